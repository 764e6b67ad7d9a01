package drarelix.xindeduo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.GetVerifyCodeData;
import drarelix.xindeduo.net.api.request.LoginReqData;
import drarelix.xindeduo.net.api.request.RegisterReqData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.fragment.HomeFragment;

/**
 * Each test gets a fresh server stand-in (TestXinDeDuoApplication) and the app's process-wide lists reset. The
 * server's log (where its SMS codes go) is kept for smsCode.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static final PrintStream OUT = System.out;
    private static NetworkInfo network;

    @Before
    public void keepLogAndReset() {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                LOG.write(b);
                OUT.write(b);
            }
        }, true));
        GlobalUtil.loanItemDatas.clear();
        GlobalUtil.loanCategoryDatas.clear();
        GlobalUtil.creditItems = new ArrayList<>();
        GlobalUtil.isCanLoanMore = true;
        HomeFragment.nextPage = 1;
    }

    /** An error that nothing handles reaches the thread's uncaught handler, which ends the app on a device; here it fails the test. */
    @Before
    public void crashOnUnhandledErrors() {
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app would crash", e);
        });
    }

    /** FileProvider keeps each app folder for the process; Robolectric gives each test new ones. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        ((TestXinDeDuoApplication) RuntimeEnvironment.getApplication()).server.stop();
        System.setOut(OUT);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        // ButterKnife's clicks stay off until a posted runnable runs: run it before the looper is reset.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds: RxJava answers arrive through it. */
    protected static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests fail from now on, as over a broken connection: the app is pointed at a port nothing listens on. */
    protected static void requestsFail() {
        System.setProperty("server_url", "http://127.0.0.1:1/");
    }

    /** Requests reach the server stand-in again. */
    protected static void requestsWork() {
        ((TestXinDeDuoApplication) RuntimeEnvironment.getApplication()).useServer();
    }

    /** The device loses its network (the app then makes no request), or gets it back. */
    protected static void offline(boolean off) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(off ? null : network);
    }

    /** Runs what answers arrive within half a second (a refused connection fails at once). */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What the server has logged so far. */
    protected static String serverLog() {
        return LOG.toString();
    }

    /** How many times the server has answered this call so far. */
    protected static int calls(String path) {
        return LOG.toString().split("server: " + path + " ", -1).length - 1;
    }

    /** The last SMS code the server sent to this phone. */
    protected static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + " .*验证码 (\\d+)").matcher(LOG.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** A user registered and logged in through the app's own requests; the app holds the token. */
    protected void loggedIn(String phone) {
        UserApi api = ServiceFactory.createNewRetrofitService(UserApi.class, RuntimeEnvironment.getApplication());
        api.getIdentifyCode(new GetVerifyCodeData("register", phone).encode()).toBlocking().first();
        api.register(new RegisterReqData("secret1", phone, smsCode(phone)).encode()).toBlocking().first();
        GlobalUtil.setToken(api.login(new LoginReqData(phone, "secret1").encode()).toBlocking().first().data.getAccess_token());
        GlobalUtil.setLogin(true);
        GlobalUtil.setPhone(phone);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Answers the permission prompt that the activity shows, allowing or refusing all it asks for. */
    protected static void answerPermissions(Activity activity, boolean allow) {
        Intent prompt;
        do {
            prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.getAction()));
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and runs what the click posted (ButterKnife takes no second click before that). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS code button, tapped with no network and then over a failing one, can be tapped again each time. */
    protected static void codeButtonStaysUsableWithoutAnAnswer(TextView send) {
        offline(true);
        click(send);
        assertTrue(send.isClickable());
        offline(false);
        requestsFail();
        click(send);
        waitForToast("网络加载失败");
        assertTrue(send.isClickable());
        requestsWork();
    }

    /** Types text into the activity's TextView with the given id. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The activity the given one started last. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the given activity starts a screen (after a server answer), skipping permission requests. */
    protected static Intent awaitNext(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = next(activity)) != null && started[0].getComponent() != null);
        return started[0];
    }

    /** The first shown TextView under view whose text starts with prefix, or null. */
    protected static TextView withText(View view, String prefix) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
