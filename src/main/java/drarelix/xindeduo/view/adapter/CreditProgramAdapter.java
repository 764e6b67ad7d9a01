/*
 * Shows a RecyclerView list of CreditRespData items, each row with a title, a logo image and a
 * status label, and turns a tap on a row with status 1 into navigation. onCreateViewHolder wires
 * the view references and one click listener per holder. onBindViewHolder only refreshes text,
 * image and label, so the listener looks up the item by the holder's adapter position at tap time
 * instead of capturing a bound item. The hosting BaseActivity is the context, launches the next
 * screen and supplies the couldEnterSDK flag.
 */
package drarelix.xindeduo.view.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.List;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.api.response.CreditRespData;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.BaseActivity;
import drarelix.xindeduo.view.activity.CreditContactActivity;
import drarelix.xindeduo.view.activity.CreditIdentityActivity;
import drarelix.xindeduo.view.activity.WebViewActivity;

public class CreditProgramAdapter extends RecyclerView.Adapter<CreditProgramAdapter.ViewHolder> {
    /**
     * Kept as the caller's list, not copied; getItemCount and both callbacks index into it
     * directly, so the caller's changes show once the adapter is notified.
     */
    private List<CreditRespData> mDatas;
    private LayoutInflater mInflater;
    /**
     * Typed as BaseActivity rather than a plain Context because the click handler reads its
     * couldEnterSDK flag and calls its gotoLMSDK method.
     */
    private BaseActivity mContext;
    public CreditProgramAdapter(BaseActivity context, List<CreditRespData> data){
        mInflater = LayoutInflater.from(context);
        mDatas = data;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.item_credit_list,viewGroup,false);
        final ViewHolder viewHolder = new ViewHolder(v);
        viewHolder.mTitle = v.findViewById(R.id.tv_credit_title);
        viewHolder.mStatus = v.findViewById(R.id.iv_credit_button);
        viewHolder.mLogo = v.findViewById(R.id.iv_credit_logo);
        viewHolder.rootView = v.findViewById(R.id.rl_item);
        // Set once per holder; because the item is resolved at click time, the listener stays
        // correct after the holder is rebound to another row.
        viewHolder.rootView.setOnClickListener(view -> {
            CreditRespData info = mDatas.get(viewHolder.getAdapterPosition());
            // Rows whose status is anything other than 1 ignore taps.
            if(info.getStatus() == 1) {
                if (!TextUtils.isEmpty(info.getUrl())) {//网页授权页
                    Intent it = new Intent(mContext, WebViewActivity.class);
                    it.putExtra("id", info.getId());
                    it.putExtra("WEBVIEW_TITLE", info.getTitle());
                    // The token is added as a query parameter: a URL that already holds '?' gets
                    // '&access_token=' plus the token, any other URL gets '?access_token=', so
                    // 'page?x=1' becomes 'page?x=1&access_token=' followed by the token.
                    if(info.getUrl().contains("?"))
                        it.putExtra("WEBVIEW_URL", info.getUrl()+"&access_token="+ GlobalUtil.getToken());
                    else
                        it.putExtra("WEBVIEW_URL", info.getUrl()+"?access_token="+ GlobalUtil.getToken());
                    mContext.startActivity(it);
                } else {//原生页面，或者陆米的H5页面
                    // With no URL, the item id picks a screen: 6 opens identity, 7 opens contact,
                    // and 13 and 14 enter the SDK flow with their own key; any other id does
                    // nothing.
                    switch (info.getId()){
                        case 6:
                            mContext.startActivity(new Intent(mContext,CreditIdentityActivity.class));
                            break;
                        case 7:
                            mContext.startActivity(new Intent(mContext,CreditContactActivity.class));
                            break;
                        case 13://淘宝
                            // The SDK flow needs couldEnterSDK on the activity; without it a long
                            // toast asks the user to complete the basic profile first.
                            if(mContext.couldEnterSDK) {
                                mContext.gotoLMSDK("taobao");
                            }else{
                                ToastUtils.showLongToast(mContext,"请先完成基本资料");
                            }
                            break;
                        case 14://账单
                            if(mContext.couldEnterSDK) {
                                mContext.gotoLMSDK("bill");
                            }else{
                                ToastUtils.showLongToast(mContext,"请先完成基本资料");
                            }
                            break;
                    }
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        CreditRespData info = mDatas.get(i);
        viewHolder.mTitle.setText(info.getTitle());
        Glide.with(mContext).load(info.getLogo()).into(viewHolder.mLogo);
        // Status 1 shows the '去认证' prompt on bg_credit_off, while 2 and 3 share the '已认证' label on
        // bg_credit_on.
        switch (info.getStatus()){
            case 1:
                viewHolder.mStatus.setText("去认证");
                viewHolder.mStatus.setBackgroundResource(R.drawable.bg_credit_off);
                break;
            case 2:
            case 3:
                viewHolder.mStatus.setText("已认证");
                viewHolder.mStatus.setBackgroundResource(R.drawable.bg_credit_on);
                break;
            default:
                // Any other status shows no label, also on a reused row.
                viewHolder.mStatus.setText("");
                viewHolder.mStatus.setBackgroundResource(0);
                break;
        }
    }

    /**
     * Its fields are filled by onCreateViewHolder after construction, so they stay null until that
     * method has run.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView mTitle,mStatus;
        ImageView mLogo;
        RelativeLayout rootView;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
