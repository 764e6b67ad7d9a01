package drarelix.xindeduo.net.api.response;

/**
 * 认证项: status 1 is pending, 2 and 3 are done; url, when set, is the item's web page.
 */
public class CreditRespData {
    private int id;
    private String title;
    private String logo;
    private String url;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
