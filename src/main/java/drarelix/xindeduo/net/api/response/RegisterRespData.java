package drarelix.xindeduo.net.api.response;

/**
 * 注册应答的数据; the app reads only success and msg.
 */
public class RegisterRespData {
}
