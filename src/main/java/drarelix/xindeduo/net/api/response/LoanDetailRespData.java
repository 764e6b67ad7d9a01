package drarelix.xindeduo.net.api.response;

import java.util.List;

/**
 * 贷款详情: the product, its apply and focus counts, and its credit items with the user's status.
 */
public class LoanDetailRespData {
    private int id;
    private String name;
    private String logo;
    private int apply;
    private int focus;
    private int min_amount;
    private int amount;
    private String rate;
    private String divide;
    private String cash_time;
    private String saas_url;
    private String url;
    private List<ItemsBean> items;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getApply() {
        return apply;
    }

    public int getFocus() {
        return focus;
    }

    public int getMin_amount() {
        return min_amount;
    }

    public int getAmount() {
        return amount;
    }

    public String getRate() {
        return rate;
    }

    public String getDivide() {
        return divide;
    }

    public String getCash_time() {
        return cash_time;
    }

    public String getSaas_url() {
        return saas_url;
    }

    public String getUrl() {
        return url;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * The product's credit items answer as the user's credit items do.
     */
    public static class ItemsBean extends CreditRespData {
    }
}
