/*
 * Drives the two credit-check screens against the test server: the identity screen needs the
 * camera permission and three photos before it submits, and the contact screen needs a contact
 * name and phone. Each test logs in a user through the app's own requests and walks the screen's
 * validation toasts in order. It then reads the matching credit item's status straight from the
 * API to see that the accepted submit reached the server. shoot plays the camera's part by writing
 * a JPEG where the screen reads it, answering RESULT_OK and waiting for the upload dialog to
 * close.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;
import java.io.IOException;

import drarelix.xindeduo.util.FileUtil;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.CreditContactActivity;
import drarelix.xindeduo.view.activity.CreditIdentityActivity;

public class CreditChecksTest extends AppTestBase {

    @Test
    public void threePhotosUploadedThenTheIdentityItemIsDone() throws IOException {
        loggedIn("13900000031");
        // A fake activity that handles ACTION_IMAGE_CAPTURE in the default category gives the
        // screen an app to start when a photo slot is tapped; shoot reads that started intent
        // back.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("test.camera", "test.camera.Shoot");
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);

        CreditIdentityActivity a = start(CreditIdentityActivity.class);
        // Granting the permission keeps the screen open, unlike the refusal in the next test.
        answerPermissions(a, true);
        assertFalse(a.isFinishing());
        waitForToast("请拍下所需照片");
        shoot(a, R.id.ll_id_front);
        // Only front and back are shot here, so the submit below must be refused with the
        // all-photos toast.
        shoot(a, R.id.iv_id_back);
        submit(a);
        waitForToast("请完成上传所有照片后再提交");
        shoot(a, R.id.ll_id_people);
        // With all three photos in place, a failed submit must leave the screen open; requestsWork
        // then lets the same submit succeed.
        requestsFail();
        submit(a);
        waitForToast("网络加载失败");
        assertFalse(a.isFinishing());
        requestsWork();
        submit(a);
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        // Item 6 is the one this screen completes; after the accepted submit the server reports it
        // with status 2.
        assertEquals(2, status(6));
    }

    @Test
    public void refusedCameraClosesTheIdentityCheckAfterTheDeniedMessage() {
        loggedIn("13900000033");
        CreditIdentityActivity a = start(CreditIdentityActivity.class);
        // Refusing makes the screen show its denied-permission alert, which stays until answered.
        answerPermissions(a, false);
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("相机权限已关闭,如需开启,请点击\"立即开启\"", shadowOf(denied).getMessage().toString());
        assertFalse(a.isFinishing());
        // The negative button is what closes the screen, which was still open after the alert
        // appeared.
        click(denied.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(a.isFinishing());
    }

    @Test
    public void contactNeedsNameAndPhoneThenTheContactItemIsDone() {
        loggedIn("13900000032");
        CreditContactActivity a = start(CreditContactActivity.class);
        // Validation runs name first, then phone: an empty form gets the name toast, and a name
        // alone gets the phone toast.
        submit(a);
        waitForToast("请输入联系人姓名");
        ((EditText) a.findViewById(R.id.et_contact_name)).setText("王五");
        submit(a);
        waitForToast("请输入联系人电话");
        ((EditText) a.findViewById(R.id.et_contact_phone)).setText("13600000000");
        submit(a);
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        // Item 7 is the contact item; the successful submit leaves it at status 2.
        assertEquals(2, status(7));
    }

    /** A tap on a photo slot, the camera's picture where the screen reads it, and the upload's end. */
    private static void shoot(Activity a, int slot) throws IOException {
        click(a.findViewById(slot));
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picture must be at this path before the result is delivered, because the screen
        // reads the file once the capture result comes in.
        try (FileOutputStream out = new FileOutputStream(FileUtil.getTmpPath() + "/" + GlobalUtil.getTempName() + ".jpg")) {
            // A small 60×40 bitmap compressed at quality 90 gives a real JPEG the screen can
            // decode and upload.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent comes back, so the screen has only the file written above to work from.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        // The latest dialog is the upload's progress dialog; once it closes, the upload has ended
        // and the next tap is safe.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void submit(Activity a) {
        click(a.findViewById(R.id.btn_submit));
    }

    /**
     * Asks the server for all items with the current token and picks the one with this id; get()
     * throws if the server lists no such item.
     */
    private static int status(int item) {
        return LoanDetailTest.api().getAllItem(GlobalUtil.getToken()).toBlocking().first().data.stream()
                .filter(c -> c.getId() == item).findFirst().get().getStatus();
    }
}
