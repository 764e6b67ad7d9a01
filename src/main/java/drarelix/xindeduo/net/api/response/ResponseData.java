/*
 * Adds a typed data payload, which Gson fills from each service method's declared return type.
 */
package drarelix.xindeduo.net.api.response;

/**
 * 带数据的应答.
 */
public class ResponseData<T> extends BaseRespData {
    public T data;
}
