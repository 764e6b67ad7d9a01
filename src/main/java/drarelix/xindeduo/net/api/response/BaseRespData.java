package drarelix.xindeduo.net.api.response;

/**
 * 通用应答: whether the call succeeded, and the server's message.
 */
public class BaseRespData {
    public boolean success;
    public String msg;
}
