/*
 * Lets the user photograph the front and back of an identity card and a picture of themselves,
 * then submits the three resulting image URLs. A tap on a slot opens the camera and records the
 * slot in clickPosition. onActivityResult compresses the photo and passes it to the inherited
 * UpdataImage. The inherited onUploadBmp hook receives an image URL and shows and stores it in the
 * slot that clickPosition names. Submission goes out only when all three URL fields are filled,
 * and a successful reply closes the screen.
 */
package drarelix.xindeduo.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.util.List;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.request.IdPicData;
import drarelix.xindeduo.net.api.response.BaseRespData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.BitmapUtils;
import drarelix.xindeduo.util.FileUtil;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.widget.TitleBar;

public class CreditIdentityActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.iv_id_back)
    ImageView ivIdBack;
    @BindView(R.id.iv_id_front)
    ImageView ivIdFront;
    @BindView(R.id.iv_id_people)
    ImageView ivIdPeople;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.ll_id_front)
    LinearLayout llIdFront;
    @BindView(R.id.ll_id_back)
    LinearLayout llIdBack;
    @BindView(R.id.ll_id_people)
    LinearLayout llIdPeople;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.textView6)
    TextView textView6;
    @BindView(R.id.textView7)
    TextView textView7;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.textView9)
    TextView textView9;
    @BindView(R.id.textView10)
    TextView textView10;

    /**
     * Each holds the URL that onUploadBmp received for its slot. The empty string means no photo
     * has been taken yet, which is what the submit check tests for.
     */
    private String frontPic = "";
    private String backPic = "";
    private String peoplePic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_identity);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setTitle("身份证认证");
        titleBar.setTitleColor(Color.WHITE);

        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs on every creation of the screen, so camera and storage permission are checked each
        // time it opens.
        requestPermissions();
    }

    private void requestPermissions() {
        Acp.getInstance(mActivity).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setDeniedMessage("相机权限已关闭,如需开启,请点击\"立即开启\"")
                        .setDeniedSettingBtn("立即开启")
                        .setDeniedCloseBtn("关闭")
                        .setRationalBtn("确定")
                        .setRationalMessage("使用此功能需要相机权限!")
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        // Granting only shows a prompt; the camera opens later, when a slot is
                        // tapped.
                        ToastUtil.shortShow("请拍下所需照片");
                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                        // Without both permissions the screen closes at once, because no slot
                        // could be photographed.
                        finish();
                    }
                });
    }

    /**
     * Each slot has two clickable views, the image and its surrounding layout. Both map to the
     * same clickPosition value: 1 front, 2 back, 3 person.
     */
    @OnClick({R.id.iv_id_front, R.id.iv_id_back, R.id.iv_id_people, R.id.btn_submit, R.id.ll_id_front, R.id.ll_id_back, R.id.ll_id_people})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_id_front:
                // clickPosition can be set after openCamera because startActivityForResult only
                // schedules the camera. The result arrives in onActivityResult after this handler
                // has returned. If no camera app exists, nothing opens but the position is still
                // recorded.
                openCamera();
                clickPosition = 1;
                break;
            case R.id.iv_id_back:
                openCamera();
                clickPosition = 2;
                break;
            case R.id.iv_id_people:
                openCamera();
                clickPosition = 3;
                break;
            case R.id.btn_submit:
                // The fields start as "" and are filled only by onUploadBmp, so a missing photo is
                // caught here before any request is built.
                if (TextUtils.isEmpty(frontPic) || TextUtils.isEmpty(backPic) || TextUtils.isEmpty(peoplePic)) {
                    ToastUtil.shortShow("请完成上传所有照片后再提交");
                    break;
                }
                IdPicData idPicData = new IdPicData(frontPic, backPic, peoplePic);
                // If the factory returns null, the tap does nothing beyond the checks above.
                UserApi mService = ServiceFactory.createNewRetrofitService(UserApi.class, mActivity);
                if (mService != null) {
                    // The request runs on a new background thread, and the callbacks run on the
                    // main thread so they can touch views and finish the activity.
                    mService.uploadId(idPicData.encode(), GlobalUtil.getToken())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseRespData>() {
                                @Override
                                public void call(BaseRespData dataBaseResp) {
                                    DialogUIUtils.dismiss(dialogInterface);
                                    // On success the screen closes. Otherwise the server's msg is
                                    // shown and the stored URLs stay, so the user can submit again
                                    // without retaking photos.
                                    if (dataBaseResp.success) {
                                        ToastUtil.shortShow("提交成功");
                                        finish();
                                    } else {
                                        ToastUtil.shortShow(dataBaseResp.msg);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A transport error shows a generic network-failure toast, and
                                    // the three URLs are kept.
                                    throwable.printStackTrace();
                                    ToastUtil.shortShow("网络加载失败");
                                }
                            });
                }

                break;
            case R.id.ll_id_front:
                openCamera();
                clickPosition = 1;
                break;
            case R.id.ll_id_back:
                openCamera();
                clickPosition = 2;
                break;
            case R.id.ll_id_people:
                openCamera();
                clickPosition = 3;
                break;
        }
    }

    /**
     * Picks a fresh five-character name from a random UUID and stores it in GlobalUtil rather than
     * in this activity. onActivityResult rebuilds the same path from that stored name. If no app
     * can handle the capture intent, nothing is launched.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 保证有拍照功能的程序处理这个Intent
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            // Create the File where the photo should go
            GlobalUtil.setTempName(UUID.randomUUID().toString().substring(0, 5));
            // This path must match the one built in onActivityResult exactly, or the taken photo
            // will not be found.
            File file = new File(FileUtil.getTmpPath() + "/" + GlobalUtil.getTempName() + ".jpg");

            // Below API 23 a file Uri is passed directly. From 23 on, the app's FileProvider hands
            // out a content Uri for the file. onActivityResult checks the same request code.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(takePictureIntent, GlobalUtil.REQ_CODE_CAMERA);
            } else {
                Uri uri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", file);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(takePictureIntent, GlobalUtil.REQ_CODE_CAMERA);
            }
        }
    }

    /**
     * Slot awaiting a photo: 1 front, 2 back, 3 person. It stays 0 until the first tap, and
     * onUploadBmp ignores 0 or any other value.
     */
    int clickPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or any other request code is ignored, which leaves the stored URLs
        // and the temporary file untouched.
        if (requestCode == GlobalUtil.REQ_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            Bitmap bmp = null;
            File avatar = new File(FileUtil.getTmpPath() + "/" + GlobalUtil.getTempName() + ".jpg");
            try {
                // The second argument is 900 * 1024 = 921600. Any exception during compression is
                // only logged and leaves bmp null, so nothing is uploaded.
                bmp = BitmapUtils.compressToResolution(avatar, 900 * 1024);//压缩图片
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bmp != null) {
                UpdataImage(bmp);
            }
            // The temporary file is deleted after every successful capture, whether or not
            // compression produced a bitmap.
            avatar.delete();
        }
    }

    @Override
    protected void onUploadBmp(String imgUrl) {
        // Routes the URL by the slot most recently tapped. The slot is read at callback time, so
        // tapping another slot before the callback arrives would route the URL to that slot
        // instead.
        switch (clickPosition) {
            case 1:
                Glide.with(mActivity).load(imgUrl).into(ivIdFront);
                frontPic = imgUrl;
                break;
            case 2:
                Glide.with(mActivity).load(imgUrl).into(ivIdBack);
                backPic = imgUrl;
                break;
            case 3:
                Glide.with(mActivity).load(imgUrl).into(ivIdPeople);
                peoplePic = imgUrl;
                break;
        }
    }
}
