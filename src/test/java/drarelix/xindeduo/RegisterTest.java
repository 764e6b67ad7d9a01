/*
 * Walks registration from start to finish: sending a code with no phone shows the empty-phone
 * toast, a sent code starts a countdown that disables the button, a wrong code keeps the screen
 * open, and the code the server issued for PHONE, read back through smsCode, registers and
 * finishes the screen.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import drarelix.xindeduo.view.activity.RegistActivity;

public class RegisterTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    @Test
    public void codeSentThenRegisterWithIt() {
        RegistActivity reg = start(RegistActivity.class);
        TextView send = reg.findViewById(R.id.btn_send_vcode);
        click(send);
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.et_user, PHONE);
        codeButtonStaysUsableWithoutAnAnswer(send);
        click(send);
        waitUntil(() -> send.getText().toString().endsWith("秒后重发"));
        // During the countdown the button must not take a second send.
        assertFalse(send.isClickable());

        type(reg, R.id.et_vcode, "1");
        type(reg, R.id.et_psw, "secret1");
        click(reg.findViewById(R.id.btn_reg));
        waitForToast("验证码错误");
        assertFalse(reg.isFinishing());

        type(reg, R.id.et_vcode, smsCode(PHONE));
        click(reg.findViewById(R.id.btn_reg));
        waitForToast("注册成功,请登录");
        assertTrue(reg.isFinishing());
    }
}
