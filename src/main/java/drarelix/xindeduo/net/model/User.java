/*
 * Gson target for the login payload: the access token at the top level and a nested user object,
 * of which only mobile is read.
 */
package drarelix.xindeduo.net.model;

/**
 * 登录应答: the token and the user.
 */
public class User {
    private String access_token;
    private UserBean user;

    public String getAccess_token() {
        return access_token;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
