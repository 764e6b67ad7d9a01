/*
 * Gson target for the followed-products answer: follow_list has one entry per followed product,
 * with its member_id, name and logo. The field names are the JSON keys, since no serialized-name
 * annotations are used, and a missing list stays null, not empty.
 */
package drarelix.xindeduo.net.api.response;

import java.util.List;

/**
 * 我的关注: member_id is the followed product's id (AttentionActivitiy opens it as "id").
 */
public class AttentionData {
    private List<FollowListBean> follow_list;

    public List<FollowListBean> getFollow_list() {
        return follow_list;
    }

    public static class FollowListBean {
        private int member_id;
        private String name;
        private String logo;

        public int getMember_id() {
            return member_id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
