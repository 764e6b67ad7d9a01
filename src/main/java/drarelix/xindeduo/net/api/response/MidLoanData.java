/*
 * Gson target for the wallet answer: apply_record lists the products the user applied to, each
 * with its id, name, logo and url. Field names are the JSON keys, and an absent list stays null.
 */
package drarelix.xindeduo.net.api.response;

import java.util.List;

/**
 * 钱包: the user's apply records.
 */
public class MidLoanData {
    private List<ApplyRecordBean> apply_record;

    public List<ApplyRecordBean> getApply_record() {
        return apply_record;
    }

    public static class ApplyRecordBean {
        private int id;
        private String name;
        private String logo;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getUrl() {
            return url;
        }
    }
}
