/*
 * Loads the user's messages once when the screen opens and shows them in a list whose rows open a
 * detail screen. initData shows a loading dialog and fetches the messages on a new thread. On the
 * main thread it either stores the result in currentData and builds the list through initList, or
 * shows the empty layout. initList reads currentData, so it runs only after a successful response.
 * Tapping a row passes the content and its formatted time to MessageContentActivity.
 */
package drarelix.xindeduo.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.ToastUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.SimpleDateFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.MessageData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.widget.TitleBar;

public class MessageActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind because the callbacks use the bound list and empty-layout
        // views.
        initData();
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setTitle("消息中心");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        UserApi service = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());
        if (null != service) {
            // The loading dialog stays up until the request ends.
            dialogInterface = DialogUIUtils.showLoading(mActivity, "请稍候", true, true, false, false).show();
            service.getMessage(GlobalUtil.getToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseData<MessageData>>() {
                        @Override
                        public void onNext(ResponseData<MessageData> baseRespData) {
                            // Dismissed before the branch so the dialog closes on both success and
                            // failure; onError dismisses it separately.
                            DialogUIUtils.dismiss(dialogInterface);

                            if (baseRespData.success) {
                                /**
                                 * 对数据进行处理
                                 * **/
                                currentData = baseRespData.data;
                                initList();
                            } else {
                                ToastUtils.showShortToastSafe(mActivity, baseRespData.msg);
                                // The empty layout is shown both for an unsuccessful response and
                                // for a network error.
                                layoutEmpty.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            e.printStackTrace();
                            DialogUIUtils.dismiss(dialogInterface);
                            layoutEmpty.setVisibility(View.VISIBLE);

                        }
                    });
        }
    }

    @BindView(R.id.lv_message)
    ListView lvMessage;
    @BindView(R.id.layout_empty)
    ConstraintLayout layoutEmpty;
    /**
     * Latest successful response; set only in onNext, just before initList reads its items.
     */
    private MessageData currentData;

    /**
     * Makes the list visible and gives it a new adapter over currentData's item list on each call.
     */
    private void initList() {
        lvMessage.setVisibility(View.VISIBLE);
        CommonAdapter<MessageData.ItemsBean.DataBean> adapter = new CommonAdapter<MessageData.ItemsBean.DataBean>(mActivity, R.layout.item_message, currentData.getItems().getData()) {
            @Override
            protected void convert(ViewHolder viewHolder, final MessageData.ItemsBean.DataBean item, int position) {
                viewHolder.setText(R.id.tv_content, item.getContent());
                // Every row uses the same system-message icon, whatever the item.
                viewHolder.setImageResource(R.id.civ_logo, R.drawable.ic_message_sys);
                // SimpleDateFormat uses the device's default time zone, so the shown time depends
                // on the phone's zone setting.
                SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // created_at is in seconds.
                final String time = sdformat.format(item.getCreated_at() * 1000);
                viewHolder.setText(R.id.tv_message_tim, time);
                viewHolder.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, MessageContentActivity.class);
                        // The title is always the fixed notice text, and the time is the already
                        // formatted string, so the detail screen shows it without parsing.
                        intent.putExtra("title","系统公告");
                        intent.putExtra("content",item.getContent());
                        intent.putExtra("time",time);
                        startActivity(intent);
                    }
                });
            }
        };
        lvMessage.setAdapter(adapter);
    }


}
