/*
 * Covers LoginActivity: the local password check, no dialog when offline, a wrong password, then a
 * good login that restores the same token, and the location upload when the screen starts.
 * loggedIn registers the account first, so the token can be compared after logging out.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.LoginActivity;

public class LoginTest extends AppTestBase {
    private static final String PHONE = "13800000002";

    @Test
    public void goodLoginStoresTokenFlagAndPhone() {
        loggedIn(PHONE);
        String token = GlobalUtil.getToken();
        loggedOut();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user, PHONE);
        type(login, R.id.et_psw, "12345");
        click(login.findViewById(R.id.btn_login));
        // "12345" is refused locally before any request.
        assertEquals("密码格式有误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_psw, "secret1");
        offline(true);
        click(login.findViewById(R.id.btn_login));
        // Offline, the tap shows no progress dialog.
        assertFalse(dialogShown());
        offline(false);

        type(login, R.id.et_psw, "secret2");
        click(login.findViewById(R.id.btn_login));
        waitForToast("手机号或密码错误");
        assertFalse(GlobalUtil.isLogin());

        type(login, R.id.et_psw, "secret1");
        click(login.findViewById(R.id.btn_login));
        waitForToast("登录成功");
        assertTrue(GlobalUtil.isLogin());
        // The server gives back the token the earlier login received.
        assertEquals(token, GlobalUtil.getToken());
        assertEquals(PHONE, GlobalUtil.getPhone());
        assertTrue(login.isFinishing());
    }

    @Test
    public void locationUploadedAtStart() {
        loggedIn(PHONE);
        GlobalUtil.setLocation(new double[]{30.5, 114.25});
        start(LoginActivity.class);
        // The log line the upload must produce: lng before lat, taken from the stored array
        // {latitude 30.5, longitude 114.25}.
        String line = "server: user/location {\"token\":\"" + GlobalUtil.getToken() + "\",\"lng\":114.25,\"lat\":30.5} -> {\"success\":true";
        waitUntil(() -> serverLog().contains(line));
        requestsFail();
        start(LoginActivity.class);
        settle(); // a failed upload is only printed
    }

    /**
     * Clears the token, the login flag and the phone, so the screen starts as a logged-out user.
     */
    private static void loggedOut() {
        GlobalUtil.setToken(null);
        GlobalUtil.setLogin(false);
        GlobalUtil.setPhone(null);
    }
}
