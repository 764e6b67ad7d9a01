/*
 * A ListView that moves a header floating over it and pages in more rows. A placeholder header row
 * as tall as the floating header reserves its space. On each scroll, if this list is the page
 * currently shown, it reports a translation that follows the placeholder up until the sticky part
 * reaches the top. When the last row comes into view, it calls the load-more listener once and
 * does not call it again until setLoadCompleted.
 */
package drarelix.xindeduo.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView under a floating header: a placeholder row keeps the header's height, the header is
 * moved up as the list scrolls until its sticky part reaches the top, and reaching the end of the
 * list asks for more until setLoadCompleted.
 */
public class StickyListView extends ListView implements AbsListView.OnScrollListener {

    private StickyScrollCallback mCallback;
    private int mPagePosition;
    private View mPlaceHolder;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoading;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public StickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setStickyScrollCallback(StickyScrollCallback callback) {
        mCallback = callback;
    }

    public void setPagePosition(int position) {
        mPagePosition = position;
    }

    public void setupHeadPlaceHolder(View view) {
        // setStickyScrollCallback must be called first, because the placeholder's height comes
        // from the callback.
        view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mCallback.getHeaderViewHeight()));
        mPlaceHolder = view;
        addHeaderView(view);
    }

    public void setONLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadCompleted() {
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mCallback != null && mPlaceHolder != null && mCallback.getCurrentItem() == mPagePosition) {
            int stickyTop = -mCallback.getStickyViewTop();
            // While the placeholder is the first visible row, the header follows its top, but
            // never above minus the sticky view's top. With a sticky top of 200, a placeholder top
            // of -50 gives -50 and one of -300 gives -200; once the placeholder scrolls off, -200
            // holds.
            mCallback.onScrollChanged(firstVisibleItem == 0 ? Math.max(mPlaceHolder.getTop(), stickyTop) : stickyTop);
        }
        // Header rows are excluded, so a list holding only the placeholder does not trigger
        // loading.
        if (mLoadMoreListener != null && !mLoading && totalItemCount > getHeaderViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
