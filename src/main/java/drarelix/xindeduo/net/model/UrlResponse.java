package drarelix.xindeduo.net.model;

/**
 * 一个地址: an uploaded image's, or an ad's target.
 */
public class UrlResponse {
    public String url;
}
