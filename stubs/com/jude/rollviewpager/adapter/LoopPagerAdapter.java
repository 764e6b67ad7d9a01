// Stand-in for com.jude rollviewpager's LoopPagerAdapter: pages that loop over the real ones.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/**
 * With more than one real page the count is practically endless and page p shows real page
 * p % getRealCount(); a tap on it goes to the pager's item click with that real position.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private final RollPagerView pager;

    public LoopPagerAdapter(RollPagerView pager) {
        this.pager = pager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int realPosition = position % getRealCount();
        View view = getView(container, realPosition);
        view.setOnClickListener(v -> pager.performItemClick(realPosition));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
