// Stand-in for com.jude rollviewpager's RollPagerView: a looping ViewPager that plays by itself.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends FrameLayout {
    private static final long PLAY_DELAY = 3000;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemClickListener onItemClickListener;
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            handler.postDelayed(this, PLAY_DELAY);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts far from page 0 on the first real page, so the loop can be swiped both ways.
     */
    public void setAdapter(LoopPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        int realCount = adapter.getRealCount();
        viewPager.setCurrentItem(realCount > 1 ? realCount * 1000 : 0, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Called by LoopPagerAdapter with the real position of the tapped page.
     */
    public void performItemClick(int realPosition) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(realPosition);
    }

    /**
     * Starts the auto-play: the next page every three seconds.
     */
    public void resume() {
        handler.removeCallbacks(playNext);
        handler.postDelayed(playNext, PLAY_DELAY);
    }

    public void pause() {
        handler.removeCallbacks(playNext);
    }
}
