/*
 * Gson target for the amount answer: a success flag and a nested object whose int fqlimit holds
 * the limit; data stays null if the JSON omits it.
 */
package drarelix.xindeduo.net.api.response;

/**
 * 额度: fqlimit is the user's limit.
 */
public class AmountData {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int fqlimit;

        public int getFqlimit() {
            return fqlimit;
        }
    }
}
