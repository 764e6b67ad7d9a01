/*
 * Draws a one-pixel gray line under every visible row of a RecyclerView. It reserves one pixel of
 * space below each row for the line, which spans the list's width inside its padding.
 */
package drarelix.xindeduo.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import drarelix.xindeduo.R;

/**
 * A 1px line under each row of a RecyclerView.
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public SimpleDividerDecoration(Context context) {
        mPaint.setColor(context.getResources().getColor(R.color.gray));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // getBottom does not include the offset, so the line fills exactly the pixel that
            // getItemOffsets reserved below the row.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }
}
