/*
 * One page of loan products, read by Gson into a list of DataBean. Amounts are ints, while
 * cash_time, rate and divide arrive as text and are shown as given. is_download is a three-state
 * int, and is_apply is a separate boolean.
 */
package drarelix.xindeduo.net.model;

import java.util.List;

/**
 * 一页贷款产品. is_download: 0 not applied, 1 in review, 2 applied.
 */
public class LoanItemData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String logo;
        private int min_amount;
        private int amount;
        private String cash_time;
        private String rate;
        private String divide;
        private int is_download;
        /**
         * The getter is isIs_apply because the field already starts with is; Gson reads the field
         * itself, so the JSON key is is_apply.
         */
        private boolean is_apply;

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

        public int getIs_download() {
            return is_download;
        }

        public boolean isIs_apply() {
            return is_apply;
        }
    }
}
