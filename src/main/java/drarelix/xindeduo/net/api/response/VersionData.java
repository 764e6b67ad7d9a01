package drarelix.xindeduo.net.api.response;

/**
 * 最新版本: its versionName and where to get it.
 */
public class VersionData {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
