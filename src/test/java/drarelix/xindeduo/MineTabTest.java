/*
 * Drives the mine tab of MainActivity: avatar upload from the album or the camera, the about and
 * help pages, the update dialog and logout. mineTab logs in, declines the location permission the
 * main screen asks for and switches tab. pickAvatar walks the avatar popup, grants its
 * permissions, answers the picker, and waits until GlobalUtil holds the uploaded avatar address.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import drarelix.xindeduo.util.FileUtil;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.fragment.HomeFragment;

public class MineTabTest extends AppTestBase {

    @Test
    public void mineTabUploadsAnAlbumAvatarOpensPagesAndOffersTheNewVersion() throws IOException {
        MainActivity main = mineTab();
        // The masked phone keeps the first three and last four digits of 13600000002.
        assertEquals("136****0002", ((TextView) main.findViewById(R.id.layout_mine).findViewById(R.id.tv_name)).getText().toString());
        Uri photo = Uri.parse("content://media/internal/images/media/1");
        // The picked uri resolves to three bytes, which the screen reads and uploads.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        pickAvatar(main, "相册", new Intent().setData(photo));
        assertTrue(GlobalUtil.getAvatar().endsWith("/img/0"));

        for (int id : new int[]{R.id.btn_about, R.id.btn_help}) {
            click(main.findViewById(id));
            // Both buttons start a web page whose WEBVIEW_URL lies under the API's h5 path.
            assertTrue(next(main).getStringExtra("WEBVIEW_URL").startsWith("http://api.example/api/v1/h5/"));
        }

        click(main.findViewById(R.id.btn_version));
        // The version check answers asynchronously; confirming the dialog starts a view intent for
        // the download page.
        waitUntil(() -> "发现新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最新版本 1.3.0，是否立即更新？", shadowOf(update).getMessage().toString());
        click(update.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent download = next(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/site/download"));
    }

    @Test
    public void cameraPhotoBecomesTheAvatar() throws IOException {
        MainActivity main = mineTab();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registering an activity for ACTION_IMAGE_CAPTURE makes a camera resolvable, so the
        // camera item can start the capture.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        pickAvatar(main, "拍照", null);
        assertTrue(GlobalUtil.getAvatar().endsWith("/img/0"));
    }

    @Test
    public void logoutResetsTheLoginAndReloadsTheLoans() {
        MainActivity main = mineTab();
        // Waits for the first product page (nextPage 2) before logging out; logout reloads the
        // products, so nextPage returns to 2 with 10 products.
        waitUntil(() -> HomeFragment.nextPage == 2);
        click(main.findViewById(R.id.btn_quit));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(GlobalUtil.isLogin());
        assertNull(GlobalUtil.getToken());
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.layout_mine).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_quit).getVisibility());
        waitUntil(() -> HomeFragment.nextPage == 2);
        assertEquals(10, GlobalUtil.loanItemDatas.size());
    }

    private MainActivity mineTab() {
        loggedIn("13600000002");
        MainActivity main = start(MainActivity.class);
        answerPermissions(main, false); // the location
        click(main.findViewById(R.id.tab_mine));
        return main;
    }

    /** Avatar, popup item, its permissions allowed, the picker answered with data (the camera: its photo file), then the upload. */
    private static void pickAvatar(MainActivity main, String item, Intent data) throws IOException {
        click(main.findViewById(R.id.civ_avatar));
        click(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item));
        answerPermissions(main, true);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // A camera result carries no data, so the photo file is written to the tmp path under
        // GlobalUtil's temp name with .jpg before the result is delivered.
        if (data == null) {
            Files.write(Paths.get(FileUtil.getTmpPath(), GlobalUtil.getTempName() + ".jpg"), new byte[]{1, 2, 3});
        }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, data);
        waitUntil(() -> GlobalUtil.getAvatar() != null);
    }
}
