/*
 * Feeds a grid of loan categories. Each cell shows the category title and a logo, loaded from its
 * URL when one is given and otherwise from a bundled drawable. Tapping a cell opens the filtered
 * loan list with the category's title and id, or the login screen when the user is not logged in.
 */
package drarelix.xindeduo.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import drarelix.xindeduo.R;
import drarelix.xindeduo.net.model.LoanCategoryData;
import drarelix.xindeduo.util.GlobalUtil;
import drarelix.xindeduo.view.activity.LoanFiltedActivity;
import drarelix.xindeduo.view.activity.LoginActivity;

/**
 * 首页贷款分类: a cell with the category's logo and title, opening its list.
 */
public class GridViewHomeAdapter extends BaseAdapter {
    private Context mContext;
    private List<LoanCategoryData> mList;

    public GridViewHomeAdapter(Context context, List<LoanCategoryData> list) {
        this.mContext = context;
        this.mList = list;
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
        // The position doubles as the id, so an id stays stable only while the list is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled views are reused as they are. Every view field below, including the click
        // listener, is set again for the new position, so a reused cell does not keep the previous
        // category.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_home, viewGroup, false);
        }
        LoanCategoryData data = mList.get(i);
        ImageView ivLogo = view.findViewById(R.id.iv_category_logo);
        ((TextView) view.findViewById(R.id.tv_category_title)).setText(data.getTitle());
        // A null or empty logo URL falls back to the drawable resource.
        if (TextUtils.isEmpty(data.getLogo())) {
            ivLogo.setImageResource(data.getDrawable());
        } else {
            Glide.with(mContext).load(data.getLogo()).into(ivLogo);
        }
        view.setOnClickListener(v -> {
            if (GlobalUtil.isLogin()) {
                Intent intent = new Intent(mContext, LoanFiltedActivity.class);
                intent.putExtra("title", data.getTitle());
                intent.putExtra("id", data.getId());
                mContext.startActivity(intent);
            } else {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        });
        return view;
    }
}
