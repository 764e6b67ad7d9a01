/*
 * Runs the account tab: it shows the logged-in user's masked phone number and avatar, sends menu
 * taps to other screens (several only after a login check), and logs the user out. Changing the
 * avatar starts with a tap on the name or the avatar, which opens a popup. The popup posts a
 * message to the handler, which asks for permissions and launches a gallery picker or a camera
 * app. onActivityResult then scales the returned image to 256x256 and hands it to the host
 * MainActivity. While the view exists, a broadcast receiver loads a new avatar URL whenever an
 * "updateAvatar" intent arrives. Login state, phone, avatar and the camera file name are read from
 * and written to GlobalUtil, not kept in the fragment.
 */
package drarelix.xindeduo.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.update.UpdateManager;
import drarelix.xindeduo.util.FileUtil;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.RequestUtils;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.activity.ApplyActivity;
import drarelix.xindeduo.view.activity.AttentionActivitiy;
import drarelix.xindeduo.view.activity.MainActivity;
import drarelix.xindeduo.view.activity.MessageActivity;
import drarelix.xindeduo.view.activity.ReportActivity;
import drarelix.xindeduo.view.activity.WebViewActivity;
import drarelix.xindeduo.view.widget.PopWinAvatar;
import drarelix.xindeduo.view.widget.TitleBar;

public class MineFragment extends BaseFragment {
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Set by ButterKnife in onCreateView and released in onDestroyView, which clears the bound
     * views.
     */
    Unbinder unbinder;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_bill)
    TextView tvBill;
    @BindView(R.id.tv_refund)
    TextView tvRefund;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.btn_history)
    ConstraintLayout btnHistory;
    @BindView(R.id.btn_attention)
    ConstraintLayout btnAttention;
    @BindView(R.id.btn_about)
    ConstraintLayout btnAbout;
    @BindView(R.id.btn_help)
    ConstraintLayout btnHelp;
    @BindView(R.id.btn_report)
    ConstraintLayout btnReport;
    @BindView(R.id.btn_version)
    ConstraintLayout btnVersion;
    @BindView(R.id.btn_quit)
    ConstraintLayout btnQuit;
    @BindView(R.id.civ_avatar)
    CircleImageView civAvatar;
    @BindView(R.id.ll_bill)
    LinearLayout llBill;
    @BindView(R.id.ll_refund)
    LinearLayout llRefund;
    @BindView(R.id.imageView11)
    ImageView imageView11;
    @BindView(R.id.imageView12)
    ImageView imageView12;
    @BindView(R.id.imageView13)
    ImageView imageView13;
    @BindView(R.id.imageView14)
    ImageView imageView14;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.imageView5)
    ImageView imageView5;
    @BindView(R.id.imageView8)
    ImageView imageView8;
    @BindView(R.id.layout_mine)
    LinearLayout layoutMine;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    private View view;
    /**
     * Assigned when the logout dialog is shown, before the user can press a button, so onNegative
     * can dismiss through it.
     */
    private DialogInterface dialogInterface;
    /**
     * Built in initView with the handler, so each choice made in the popup comes back through
     * handleMessage.
     */
    private PopWinAvatar popWinAvatar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mine_fragment,container,false);
        // Binding must come before initView, which reads titleBar, tvVersion and civAvatar.
        unbinder = ButterKnife.bind(this,view);
        initView();
        return view;
    }

    private void initView() {
        initTitle(titleBar);
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_top_message){
            @Override
            public void performAction(View view) {
                if(GlobalUtil.isLogin()) {
                    startActivity(new Intent(mActivity, MessageActivity.class));
                }else {
                    goLogin();
                }
            }
        });
        tvVersion.setText("1.2.0");
        // The handler is a field initialiser, so it already exists when onCreateView reaches this
        // line.
        popWinAvatar = new PopWinAvatar(mActivity, handler);
        receiver = new MyReceiver(this);
        // Each view creation registers a new receiver, and onDestroyView unregisters it, so
        // registrations stay paired with the view's lifetime.
        mActivity.registerReceiver(receiver, new IntentFilter("updateAvatar"));
        // With no stored avatar, the image from the layout stays in place.
        if(!TextUtils.isEmpty(GlobalUtil.getAvatar())){
            Glide.with(mActivity).load(GlobalUtil.getAvatar()).into(civAvatar);
        }
        setView();
    }
    // arg1 from the avatar popup: 1 = album, 2 = camera
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    getPicFromAlum();
                    break;
                case 2:
                    getPicFromCamera();
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * Runs on creation, on resume and on tab show or hide, so a login finished on another screen
     * appears when this tab returns.
     */
    private void setView() {
        if(GlobalUtil.isLogin()){
            try {
                // show the phone number with its middle digits masked
                tvName.setText(GlobalUtil.getPhone().substring(0, 3) + "****" + GlobalUtil.getPhone().substring(7, 11));
            }catch (Exception e){
                e.printStackTrace();
            }
            btnQuit.setVisibility(View.VISIBLE);
        }else {
            // The logged-out branch only hides the quit row; the logout handler sets the
            // placeholder name itself.
            btnQuit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if(receiver != null){
            // The receiver is never set to null, so each destroy unregisters the one registered by
            // the matching initView.
            mActivity.unregisterReceiver(receiver);
        }
    }
    @OnClick({R.id.btn_quit,R.id.tv_name, R.id.btn_attention, R.id.btn_history, R.id.btn_about, R.id.btn_help, R.id.btn_report, R.id.btn_version, R.id.civ_avatar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_name:
            case R.id.civ_avatar:
                if(!GlobalUtil.isLogin()){
                    goLogin();
                    return;
                }

                // The popup is anchored to the activity's layout_mine view and slides in at the
                // bottom.
                popWinAvatar.showAtLocation((View) mActivity.findViewById(R.id.layout_mine), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_attention:
                if(!GlobalUtil.isLogin()){
                    goLogin();
                    return;
                }
                startActivity(new Intent(mActivity, AttentionActivitiy.class));
                break;
            case R.id.btn_history:
                if(!GlobalUtil.isLogin()){
                    goLogin();
                    return;
                }
                startActivity(new Intent(mActivity, ApplyActivity.class));
                break;
            case R.id.btn_about:
                // The About and Help pages need no login; each passes a URL and a title to the
                // shared web view screen.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL", "http://api.example/api/v1/h5/about");
                intent.putExtra("WEBVIEW_TITLE", "关于我们");
                startActivity(intent);
                break;
            case R.id.btn_help:
                Intent intent1 = new Intent(mActivity, WebViewActivity.class);
                intent1.putExtra("WEBVIEW_URL","http://api.example/api/v1/h5/helper");
                intent1.putExtra("WEBVIEW_TITLE","使用帮助");
                startActivity(intent1);
                break;
            case R.id.btn_report:
                if (GlobalUtil.isLogin()) {
                    startActivity(new Intent(mActivity, ReportActivity.class));
                }else {
                    goLogin();
                }
                break;
            case R.id.btn_version:
                // The version check is handed entirely to UpdateManager.
                UpdateManager updateManager = new UpdateManager(mActivity);
                updateManager.ToastUtilsShow(false);
                break;
            case R.id.btn_quit:
                // The dialog is cancelable from both the outside and the back key (the two true
                // flags); only the positive button logs out.
                BuildBean buildBean = DialogUIUtils.showMdAlert(mActivity, "退出登录", "您确定退出登录?", true, true, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        ToastUtil.shortShow("已注销");
                        // The session fields in GlobalUtil are cleared first, so code running
                        // after this reads the logged-out state.
                        GlobalUtil.setLogin(false);
                        GlobalUtil.setAvatar(null);
                        GlobalUtil.setPhone(null);
                        GlobalUtil.setToken(null);
                        // Loan paging is reset to page 1 and the first page is requested again, so
                        // the home list starts over as a logged-out user.
                        GlobalUtil.loanItemDatas.clear();
                        HomeFragment.nextPage = 1;
                        GlobalUtil.isCanLoanMore = true;
                        RequestUtils.loadMoreLoan("1");
                        GlobalUtil.setAmount("");
                        tvName.setText("登录/注册");
                        // These broadcasts let any component listening for these actions refresh
                        // its list and amount.
                        getActivity().sendBroadcast(new Intent("updateList"));
                        getActivity().sendBroadcast(new Intent("updateAmount"));
                        civAvatar.setImageResource(R.drawable.bg_tab_mine);
                        // Login is now false, so this hides the quit row.
                        setView();
                    }

                    @Override
                    public void onNegative() {
                        dialogInterface.dismiss();
                    }
                });
                dialogInterface = buildBean.show();
                break;
        }
    }




    public void getPicFromAlum(){
        // Acp asks for both storage permissions. openAlbum runs only if both are granted; a denial
        // only logs each refused permission.
        Acp.getInstance(mActivity).request(new
                AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).setDeniedMessage("手机状态授权已关闭," +
                "如需开启,请点击\"立即开启\"").setDeniedSettingBtn("立即开启").setDeniedCloseBtn("关闭")
                .setRationalBtn("确定").setRationalMessage("使用此功能需要手机状态权限!").build(),new AcpListener() {
                    @Override
                    public void onGranted() {
                        openAlbum();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        for(String permission : permissions){
                            Log.d("权限被拒",permission);
                        }
                    }
                });
    }
    private void openAlbum(){
        Intent intent = new Intent();
        // ACTION_PICK on the external images URI is wrapped in a chooser. The result comes back to
        // onActivityResult under REQ_CODE_PICTURE.
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent,"选取图片"),GlobalUtil.REQ_CODE_PICTURE);
    }

    public void getPicFromCamera(){
        // Same flow as the album, with the camera permission added to the storage ones.
        Acp.getInstance(mActivity).request(new
                AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA, Manifest
                .permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .setDeniedMessage("手机状态授权已关闭,如需开启,请点击\"立即开启\"")
                .setDeniedSettingBtn("立即开启").setDeniedCloseBtn("关闭")
                .setRationalBtn("确定").setRationalMessage("使用此功能需要手机状态权限!").build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        openCamera();
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        for(String permission : list){
                            Log.d("权限被拒",permission);
                        }

                    }
                });
    }
    private void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, nothing happens and no temp name is set.
        if(intent.resolveActivity(mActivity.getPackageManager())!=null){
            // The first seven characters of a random UUID name the file. The name is stored in
            // GlobalUtil so onActivityResult can rebuild the same path after the camera returns.
            GlobalUtil.setTempName(UUID.randomUUID().toString().substring(0,7));
            File file = new File(FileUtil.getTmpPath()+"/"+ GlobalUtil.getTempName()+".jpg");
            // Below Android M a plain file URI is passed. From M on, a content URI comes from
            // FileProvider, whose authority, package name plus ".fileprovider", must match a
            // provider declared in the manifest.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, GlobalUtil.REQ_CODE_CAMERA);
            }else {
                Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                startActivityForResult(intent,GlobalUtil.REQ_CODE_CAMERA);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick or capture returns here, so the host activity is not called.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        Bitmap bitmap = null;
        switch (requestCode){
            case GlobalUtil.REQ_CODE_PICTURE:
                // Try-with-resources closes the stream. A decode failure, including a null decoded
                // bitmap reaching createScaledBitmap, is caught and leaves bitmap null.
                try (InputStream is = mActivity.getContentResolver().openInputStream(data.getData())) {
                    // The image is scaled to exactly 256x256 whatever its aspect ratio, with
                    // filtering off. For example, a 1024x768 photo is squeezed to 256x256.
                    bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is),256,256,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GlobalUtil.REQ_CODE_CAMERA:
                // The path is rebuilt from the same temp name that openCamera stored, which is
                // where the camera app wrote its full-size image.
                Bitmap tempBit = BitmapFactory.decodeFile(FileUtil.getTmpPath()+"/"+GlobalUtil.getTempName()+".jpg");
                // No photo (none taken, or not readable): nothing is uploaded.
                bitmap = tempBit == null ? null : Bitmap.createScaledBitmap(tempBit,256,256,false);

                break;
            // For any other request code, bitmap stays null and is still passed to the host
            // activity below.
            default:
                break;
        }
        ((MainActivity)mActivity).UpdataImage(bitmap);
    }

    /**
     * Created and registered in initView, unregistered in onDestroyView.
     */
    private MyReceiver receiver;
    /**
     * A static nested class holding an explicit fragment reference, so it can update civAvatar
     * without being tied to an inner instance.
     */
    public static class MyReceiver extends BroadcastReceiver {
        private final MineFragment fragment;

        public MyReceiver(MineFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "url" extra is saved in GlobalUtil first, so initView can load the same avatar
            // the next time the view is created.
            String url = intent.getStringExtra("url");
            GlobalUtil.setAvatar(url);
            Glide.with(context).load(GlobalUtil.getAvatar()).into(fragment.civAvatar);

        }
    }
}
