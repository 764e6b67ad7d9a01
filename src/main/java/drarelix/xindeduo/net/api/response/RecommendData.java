package drarelix.xindeduo.net.api.response;

import java.util.List;

import drarelix.xindeduo.net.model.LoanItemData;

/**
 * 推荐产品.
 */
public class RecommendData {
    private List<RecommendBean> data;

    public List<RecommendBean> getData() {
        return data;
    }

    /**
     * A recommended product answers as a product of the loan list does.
     */
    public static class RecommendBean extends LoanItemData.DataBean {
    }
}
