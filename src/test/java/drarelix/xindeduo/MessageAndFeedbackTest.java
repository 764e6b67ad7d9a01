/*
 * Checks the message list and detail screens and the feedback form against the test server. A
 * fresh account's welcome message is listed with its time, and the detail screen repeats the same
 * time and text. Offline or failing requests must leave no dialog; a failure shows the empty
 * layout. Feedback is checked locally for blank input and length before it is sent.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import drarelix.xindeduo.view.activity.MessageActivity;
import drarelix.xindeduo.view.activity.MessageContentActivity;
import drarelix.xindeduo.view.activity.ReportActivity;

public class MessageAndFeedbackTest extends AppTestBase {
    private static final String WELCOME = "欢迎注册信得多！完成身份认证和紧急联系人即可获取借款额度。";

    @Test
    public void welcomeMessageListedAndOpened() {
        loggedIn("13800000004");
        MessageActivity messages = start(MessageActivity.class);
        ListView list = messages.findViewById(R.id.lv_message);
        // The adapter is set only once the answer arrives, so its presence marks the load.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(WELCOME, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        String time = ((TextView) row.findViewById(R.id.tv_message_tim)).getText().toString();
        // The time must read as yyyy-MM-dd HH:mm:ss.
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        click(row.findViewById(R.id.layout_item));
        Intent intent = next(messages);
        assertEquals(MessageContentActivity.class.getName(), intent.getComponent().getClassName());
        View detail = start(MessageContentActivity.class, intent).getWindow().getDecorView();
        assertEquals("系统公告", ((TextView) detail.findViewById(R.id.bell_title)).getText().toString());
        assertEquals(time, ((TextView) detail.findViewById(R.id.addtime)).getText().toString());
        assertEquals(WELCOME, ((TextView) detail.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void messagesWithoutAnAnswerLeaveNoDialog() {
        loggedIn("13800000009");
        offline(true);
        start(MessageActivity.class);
        assertFalse(dialogShown());
        offline(false);
        requestsFail();
        MessageActivity failed = start(MessageActivity.class);
        waitUntil(() -> failed.findViewById(R.id.layout_empty).isShown());
        assertFalse(dialogShown());
    }

    @Test
    public void feedbackOf20To100CharactersSent() {
        loggedIn("13800000005");
        // Exactly 20 characters, the lower bound.
        String twenty = "这个应用很好用但是希望审核再快一点谢谢！";
        ReportActivity report = start(ReportActivity.class);
        // Rejected in turn: spaces only (the blank message), 19 characters, 101 characters, and 19
        // characters padded to 23 with spaces, which shows the length is taken after trimming.
        for (String text : new String[]{"   ", twenty.substring(1), twenty + "好".repeat(81), "  " + twenty.substring(1) + "  "}) {
            type(report, R.id.et_report, text);
            click(report.findViewById(R.id.btn_sumbit));
            assertEquals(text.isBlank() ? "内容不能为空" : "请输入至少20个字,至多100个字的建议", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(report.isFinishing());
        type(report, R.id.et_report, twenty);
        offline(true);
        click(report.findViewById(R.id.btn_sumbit));
        assertFalse(dialogShown());
        offline(false);

        // Both bounds are accepted: 20 characters and 20 + 80 = 100.
        for (String text : new String[]{twenty, twenty + "好".repeat(80)}) {
            ReportActivity sent = start(ReportActivity.class);
            type(sent, R.id.et_report, text);
            click(sent.findViewById(R.id.btn_sumbit));
            waitUntil(sent::isFinishing);
            assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        }
    }
}
