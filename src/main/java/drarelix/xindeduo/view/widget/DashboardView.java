/*
 * Draws a credit gauge: a gray 240-degree track, a coloured arc over it, and the value as text in
 * the centre. The coloured arc's sweep is proportional to the value between 350 and 950.
 * setCreditValueWithAnim moves the value from its current one to the target over 1.5 seconds,
 * redrawing at each step.
 */
package drarelix.xindeduo.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import drarelix.xindeduo.R;

/**
 * A credit gauge: an arc filled from 350 to 950 by the credit value, with the value in its middle.
 */
public class DashboardView extends View {

    private static final int MIN = 350;
    private static final int MAX = 950;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mCreditValue = MIN;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCreditValueWithAnim(int value) {
        ValueAnimator animator = ValueAnimator.ofInt(mCreditValue, value);
        animator.setDuration(1500);
        animator.addUpdateListener(animation -> {
            mCreditValue = (int) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 15;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The square box is inset by one stroke width on each side, so the thick stroke stays
        // inside the view.
        mRect.set(cx - size / 2 + stroke, cy - size / 2 + stroke, cx + size / 2 - stroke, cy + size / 2 - stroke);
        int color = getResources().getColor(R.color.colorPrimary);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        // The arc starts at 150 degrees, measured clockwise from three o'clock, and sweeps 240,
        // leaving a 120-degree gap at the bottom.
        canvas.drawArc(mRect, 150, 240, false, mPaint);
        mPaint.setColor(color);
        // Example: a value of 650 gives 240 * 300 / 600 = 120 degrees, which fills half the track.
        canvas.drawArc(mRect, 150, 240f * (mCreditValue - MIN) / (MAX - MIN), false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size / 5);
        canvas.drawText(String.valueOf(mCreditValue), cx, cy + size / 15, mPaint);
    }
}
