/*
 * Checks phone validation: the static prefix rule in LoginActivity, the order of local checks on
 * the login and register forms, and code requests on the register and forgot screens.
 * refusedInOrder types each step's values, taps and compares the toast, then asserts that no
 * dialog appeared, which stands for no request having been made.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import drarelix.xindeduo.view.activity.ForgetActivity;
import drarelix.xindeduo.view.activity.LoginActivity;
import drarelix.xindeduo.view.activity.RegistActivity;

public class PhoneRulesTest extends AppTestBase {
    private static final String PHONE = "13800000010";

    @Test
    public void chinaPhonePrefixes() {
        // Each accepted prefix is padded with eight digits to 11.
        for (String p : new String[]{"130", "139", "145", "147", "150", "153", "159", "170", "178", "180", "189"}) {
            assertTrue(p, LoginActivity.isChinaPhoneLegal(p + "12345678"));
        }
        // Rejected: prefixes 154, 179, 146, 160, 190 and 120, 10 and 12 digits, empty, and a
        // number with a country code.
        for (String n : new String[]{"15412345678", "17912345678", "14612345678", "16012345678", "19012345678",
                "12012345678", "1381234567", "138123456789", "", "+8613812345678"}) {
            assertFalse(n, LoginActivity.isChinaPhoneLegal(n));
        }
    }

    @Test
    public void loginChecksPhoneThenPasswordThenPrefixBeforeAnyRequest() {
        // Each step fails at the next check: a blank phone; then a padded 5-character password;
        // then a good password with a 154 prefix.
        refusedInOrder(start(LoginActivity.class), R.id.btn_login, new int[]{R.id.et_user, R.id.et_psw},
                new String[][]{{" ", "secret1", "手机号不能为空"}, {"15412345678", " 12345 ", "密码格式有误"},
                        {"15412345678", "secret1", "请输入正确的手机号码"}});
    }

    @Test
    public void registerChecksPhoneCodePasswordThenLengthBeforeAnyRequest() {
        // The order is phone, code, blank password, then a password that is too short.
        refusedInOrder(start(RegistActivity.class), R.id.btn_reg, new int[]{R.id.et_user, R.id.et_vcode, R.id.et_psw},
                new String[][]{{"", "123456", " 12345 ", "手机号码不能为空"}, {PHONE, "", " 12345 ", "验证码不能为空"},
                        {PHONE, "123456", " ", "密码不能为空"}, {PHONE, "123456", " 12345 ", "密码长度过短"}});
    }

    /** Each step types its texts into the fields, taps the button and expects its last text as the toast; no request
     * is made. */
    private static void refusedInOrder(Activity screen, int button, int[] fields, String[][] steps) {
        for (String[] s : steps) {
            for (int i = 0; i < fields.length; i++) {
                type(screen, fields[i], s[i]);
            }
            click(screen.findViewById(button));
            assertEquals(s[fields.length], ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void codeRequestsCheckThePhoneThenTheServerAndFreeTheButton() {
        loggedIn(PHONE);
        // Register is tried with an already registered phone and forgot with an unknown one; every
        // case, local or from the server, must leave the send button clickable again.
        Object[][] screens = {{RegistActivity.class, PHONE, "该手机号已注册"}, {ForgetActivity.class, "13800000011", "该手机号未注册"}};
        for (Object[] s : screens) {
            Activity screen = start(((Class<?>) s[0]).asSubclass(Activity.class));
            TextView send = screen.findViewById(R.id.btn_send_vcode);
            // 199 and a 10-digit number fail the format check, a blank phone fails the empty
            // check, and the last case gets the server's answer.
            for (String[] c : new String[][]{{"19912345678", "手机号格式不正确"}, {" ", "电话不能为空"},
                    {"1380000000", "手机号格式不正确"}, {(String) s[1], (String) s[2]}}) {
                type(screen, R.id.et_user, c[0]);
                click(send);
                waitForToast(c[1]);
                assertTrue(send.isClickable());
            }
        }
    }
}
