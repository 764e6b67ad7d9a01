/*
 * Resets a password by SMS code, then logs in with it. The user is registered and logged in first,
 * then marked logged out. The forget screen's code button is tried offline and over failing
 * requests before a real send, and the code is read from the server's log.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.ForgetActivity;
import drarelix.xindeduo.view.activity.LoginActivity;

public class ForgetTest extends AppTestBase {
    private static final String PHONE = "13800000003";

    @Test
    public void newPasswordByCodeThenLoginWithIt() {
        loggedIn(PHONE);
        GlobalUtil.setLogin(false);
        ForgetActivity forget = start(ForgetActivity.class);
        type(forget, R.id.et_user, PHONE);
        TextView send = forget.findViewById(R.id.btn_send_vcode);
        codeButtonStaysUsableWithoutAnAnswer(send);
        click(send);
        // The button's countdown text appears only after the server has accepted the send, so the
        // code is in the log by then.
        waitUntil(() -> send.getText().toString().endsWith("秒后重发"));
        type(forget, R.id.et_vcode, smsCode(PHONE));
        type(forget, R.id.et_psw, "newpass1");
        click(forget.findViewById(R.id.btn_forget));
        // awaitNext skips permission prompts and returns the first intent naming a screen, here
        // the login screen.
        Intent intent = awaitNext(forget);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(forget.isFinishing());

        // The login screen is started with the very intent the forget screen sent, and only the
        // new password is typed.
        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.et_psw, "newpass1");
        click(login.findViewById(R.id.btn_login));
        waitUntil(GlobalUtil::isLogin);
    }
}
