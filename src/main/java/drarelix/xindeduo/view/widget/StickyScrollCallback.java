package drarelix.xindeduo.view.widget;

/**
 * What a StickyListView asks of the screen whose header it moves.
 */
public interface StickyScrollCallback {

    void onScrollChanged(int translationY);

    int getCurrentItem();

    int getHeaderViewHeight();

    int getStickyViewTop();
}
