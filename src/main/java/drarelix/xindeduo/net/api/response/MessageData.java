/*
 * Gson target for the message answer, nested as items, then data, then one entry per message.
 * created_at is read as a long count of seconds, so it needs multiplying by 1000 to become a Java
 * millisecond time. Any missing level comes back null.
 */
package drarelix.xindeduo.net.api.response;

import java.util.List;

/**
 * 消息: created_at is in seconds.
 */
public class MessageData {
    private ItemsBean items;

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String content;
            private long created_at;

            public String getContent() {
                return content;
            }

            public long getCreated_at() {
                return created_at;
            }
        }
    }
}
