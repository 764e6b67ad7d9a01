/*
 * Feeds a ListView of loan products. Each row shows a logo, name, amount range, cash time, rate
 * and term, plus a button whose label and colour follow the item's is_download value. getView
 * reuses a recycled row through the ViewHoder kept in its tag, then rebinds every field and
 * replaces the row's click listener so the listener captures the current item. A tap first checks
 * login. A logged-in user goes to a screen chosen by is_download, and for value 2 the loan detail
 * is fetched from UserApi before a web view opens. Activities are started from the parent
 * ViewGroup's context; colours come from the constructor context.
 */
package drarelix.xindeduo.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.LoanDetailRespData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.net.model.LoanItemData;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.util.ToastUtil;
import drarelix.xindeduo.view.activity.AuditInterfaceActivity;
import drarelix.xindeduo.view.activity.LoanContentActivity;
import drarelix.xindeduo.view.activity.LoginActivity;
import drarelix.xindeduo.view.activity.WebViewSAASActivity;

public class HomeListViewAdapter extends BaseAdapter {
        /**
         * Kept as the caller's list; getCount, getItem and getView all index into it directly.
         */
        private List<LoanItemData.DataBean> mList;
        private Context mContext;

        private LayoutInflater inflater;

        public HomeListViewAdapter(Context context, List<LoanItemData.DataBean> list) {
            this.mList=list;
            this.mContext=context;
            this.inflater=LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so the same item gets a different id after an insert
            // or removal above it.
            return i;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {

            ViewHoder viewHoder;
            // A null convertView means there is no row to reuse, so item_loan is inflated, each
            // child is looked up once and the holder is parked in the tag; a recycled view goes
            // straight to its tag.
            if(null==view){
                viewHoder = new ViewHoder();
                view = inflater.inflate(R.layout.item_loan,viewGroup,false);
                viewHoder.ivLogo = view.findViewById(R.id.iv_image);

                viewHoder.tvTitle = view.findViewById(R.id.tv_name);
                viewHoder.tvEd = view.findViewById(R.id.tv_rank);
                viewHoder.tvMs = view.findViewById(R.id.tv_loan_content_1);
                //利率
                viewHoder.tvMs1 = view.findViewById(R.id.tv_loan_content_2);
                //借款天数
                viewHoder.tvMs2 = view.findViewById(R.id.tv_loan_content_3);
                viewHoder.tvSq = view.findViewById(R.id.btn_qust_loan);
                view.setTag(viewHoder);
            }else{
                viewHoder = (ViewHoder) view.getTag();
            }
            final LoanItemData.DataBean data = mList.get(i);

            Glide.with(viewGroup.getContext()).load(data.getLogo()).into(viewHoder.ivLogo);

            viewHoder.tvTitle.setText(data.getName());
            // The amount range joins the minimum and the maximum with '-', so a min_amount of 500
            // and an amount of 3000 read '500-3000'.
            viewHoder.tvEd.setText(String.valueOf(data.getMin_amount())+"-"+String.valueOf(data.getAmount()));
            viewHoder.tvMs.setText("到账："+data.getCash_time());
            viewHoder.tvMs1.setText("费率："+data.getRate());
            viewHoder.tvMs2.setText("期限："+data.getDivide());
            // Value 0 shows '申请' in red on the red button background.
            if(data.getIs_download()==0){
                viewHoder.tvSq.setText("申请");
                viewHoder.tvSq.setTextColor(mContext.getResources().getColor(R.color.red));
                viewHoder.tvSq.setBackgroundResource(R.drawable.item_loan_btton_red);
            }
            if(data.getIs_download()==1){
                viewHoder.tvSq.setText("审核中");
                viewHoder.tvSq.setTextColor(mContext.getResources().getColor(R.color.red));
                viewHoder.tvSq.setBackgroundResource(R.drawable.item_loan_btton_red);
            }
            // Value 2 shows '已申请' in gray on the gray background; value 1, above, keeps the red
            // styling with '审核中'.
            if(data.getIs_download()==2){
                viewHoder.tvSq.setText("已申请");
                viewHoder.tvSq.setTextColor(mContext.getResources().getColor(R.color.gray));
                viewHoder.tvSq.setBackgroundResource(R.drawable.item_loan_btton_gray);
            }

            // A new listener is set on every bind so it closes over this row's data, since the
            // same view can later show another item.
            view.setOnClickListener(v -> {
                //是否登录
                if (GlobalUtil.isLogin()) {
                    //判断是否申请过该借款
                    if (data.getIs_download() == 2) {
                        // For an item with is_download 2 the loan detail is requested with the
                        // stored token and the item id as a string; if no service is created, the
                        // tap does nothing.
                        UserApi api = ServiceFactory.createNewRetrofitService(UserApi.class, GlobalUtil.getContext());
                        if (api != null) {
                            // The request runs on a new thread and its result arrives on the main
                            // thread, which the activity start and the toasts in the subscriber
                            // need.
                            api.getDetail(GlobalUtil.getToken(), String.valueOf(data.getId()))
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseSubscriber<ResponseData<LoanDetailRespData>>() {
                                        @Override
                                        public void onNext(ResponseData<LoanDetailRespData> baseRespData) {
                                            // On success the SAAS web view receives the detail's
                                            // id, its saas_url as the page and its url as the
                                            // register extra; on failure the server's msg is shown
                                            // as a short toast.
                                            if (baseRespData.success) {
                                                Intent intent = new Intent(viewGroup.getContext(), WebViewSAASActivity.class);
                                                intent.putExtra("id", baseRespData.data.getId());
                                                intent.putExtra("WEBVIEW_URL", baseRespData.data.getSaas_url());
                                                intent.putExtra("WEBVIEW_REGIST", baseRespData.data.getUrl());
                                                viewGroup.getContext().startActivity(intent);
                                            } else {
                                                //baseRespData.success = false
                                                ToastUtils.showShortToastSafe(viewGroup.getContext(), baseRespData.msg);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // The base subscriber's error handling runs first,
                                            // then the stack trace is printed and a short toast
                                            // reports the failed network load.
                                            super.onError(e);
                                            e.printStackTrace();
                                            ToastUtil.shortShow("网络加载失败");
                                        }
                                    });
                        }
                    } else if (data.getIs_download()==1){
                        // is_download 1 opens the audit screen with the item id; any other value,
                        // 0 included, opens the loan detail screen.
                        Intent intent = new Intent(viewGroup.getContext(), AuditInterfaceActivity.class);
                        intent.putExtra("id", data.getId());
                        viewGroup.getContext().startActivity(intent);
                    }else {
                        //借款详情页面
                        Intent intent = new Intent(viewGroup.getContext(), LoanContentActivity.class);
                        intent.putExtra("id", data.getId());
                        viewGroup.getContext().startActivity(intent);
                    }
                } else {
                    //登录页面
                    Intent intent = new Intent(viewGroup.getContext(), LoginActivity.class);
                    // Users who are not logged in go to login whatever the item's state, and no
                    // extras are passed.
                    viewGroup.getContext().startActivity(intent);
                }
            });

            return view;
        }

    /**
     * Holds a row's child views so a recycled row skips findViewById; tvSq is the apply button.
     */
    class ViewHoder{
        TextView tvTitle;
        TextView tvEd;
        TextView tvMs;
        TextView tvMs1;
        TextView tvMs2;
        Button tvSq;
        ImageView ivLogo;
    }
}
