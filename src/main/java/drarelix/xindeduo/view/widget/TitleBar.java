/*
 * Builds a title bar in code with three parts: a left image, a single-line title centred in the
 * bar, and a right-aligned row of actions. The left image stays hidden until an image resource is
 * set. Each added action becomes a text view when it has text and an image view otherwise, and a
 * tap calls its performAction with the tapped view. Sizes are given in dp and converted to pixels
 * by dp.
 */
package drarelix.xindeduo.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' own title bar: a back image on the left, a centred title and actions on the right.
 */
public class TitleBar extends RelativeLayout {

    private ImageView mLeftImage;
    private TextView mTitle;
    private LinearLayout mActions;
    /**
     * This colour is read when an action is added, so setActionTextColor affects only actions
     * added after the call.
     */
    private int mActionTextColor = Color.BLACK;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));

        mLeftImage = new ImageView(context);
        mLeftImage.setPadding(dp(12), 0, dp(12), 0);
        // The image stays GONE until setLeftImageResource, so a bar without a back image takes no
        // space on the left and ignores taps there.
        mLeftImage.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftImage, leftParams);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, not in the space between the left image and the
        // actions, so a long title can overlap them.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mActions = new LinearLayout(context);
        mActions.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        actionParams.addRule(CENTER_VERTICAL);
        addView(mActions, actionParams);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        mLeftImage.setImageResource(resId);
        mLeftImage.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }

    public void setActionTextColor(int color) {
        mActionTextColor = color;
    }

    public void addAction(final Action action) {
        View view;
        // Text wins when an action has both; an ImageAction leaves text null and so takes the
        // image branch.
        if (action.text != null) {
            TextView textView = new TextView(getContext());
            textView.setText(action.text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(mActionTextColor);
            textView.setGravity(Gravity.CENTER);
            view = textView;
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(action.drawable);
            view = imageView;
        }
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(v -> action.performAction(v));
        mActions.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel: 13dp at density 1.5 is 19.5, and adding 0.5
        // gives 20.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Each subclass constructor sets one field, TextAction the text and ImageAction the drawable
     * resource, and addAction picks the view type from that field.
     */
    public static abstract class Action {
        String text;
        int drawable;

        public abstract void performAction(View view);
    }

    public static abstract class ImageAction extends Action {
        public ImageAction(int drawable) {
            this.drawable = drawable;
        }
    }

    public static abstract class TextAction extends Action {
        public TextAction(String text) {
            this.text = text;
        }
    }
}
