/*
 * Supplies a second looping pager with one ImageView per advertising logo URL, and shows a single
 * small_banner page when there are none.
 */
package drarelix.xindeduo.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import drarelix.xindeduo.R;
import drarelix.xindeduo.util.GlobalUtil;

public class RollViewPagerAdapterTow  extends LoopPagerAdapter {

    /**
     * Captured once at construction from the global advertising logo list; updates made there
     * later do not reach this adapter.
     */
    private List<String> mList = null;


    public RollViewPagerAdapterTow(RollPagerView viewPager) {
        super(viewPager);
        mList = new ArrayList<>();
        // If there is no advertising object, the list stays empty and every page falls back to
        // small_banner.
        if (GlobalUtil.GetAdvertis() != null) mList.addAll(GlobalUtil.GetAdvertis().logo);
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        // A URL at this position is loaded by Glide with small_banner as the placeholder; an empty
        // list sets small_banner directly.
        if (mList.size()>0)
            Glide.with(container.getContext()).load(mList.get(position)).placeholder(R.drawable.small_banner).dontAnimate().into(view);
        else view.setImageResource(R.drawable.small_banner);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public int getRealCount() {
        // An empty list still yields one page, so 0 logos show 1 placeholder page and 2 logos show
        // 2 pages.
        return mList.size()>0?mList.size():1;
    }
}
