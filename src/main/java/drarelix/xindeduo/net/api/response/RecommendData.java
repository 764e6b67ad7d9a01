package drarelix.xindeduo.net.api.response;

import java.util.List;

/**
 * 推荐产品.
 */
public class RecommendData {
    private List<RecommendBean> data;

    public List<RecommendBean> getData() {
        return data;
    }

    public static class RecommendBean {
        private int id;
        private String name;
        private String logo;
        private int min_amount;
        private int amount;
        private String cash_time;
        private String rate;
        private String divide;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public int getMin_amount() {
            return min_amount;
        }

        public int getAmount() {
            return amount;
        }

        public String getCash_time() {
            return cash_time;
        }

        public String getRate() {
            return rate;
        }

        public String getDivide() {
            return divide;
        }
    }
}
