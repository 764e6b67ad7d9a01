/*
 * A full-width popup with three text rows for choosing an avatar source. Tapping a row sends a
 * message to the given handler with the row's code as arg1, unless that code is 0, and then closes
 * the popup. The caller's handler decides what codes 1 and 2 do.
 */
package drarelix.xindeduo.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The avatar popup: 相册 sends arg1 1 and 拍照 arg1 2 to the handler, 取消 only closes it.
 */
public class PopWinAvatar extends PopupWindow {

    private final Activity mActivity;
    private final Handler mHandler;
    private final LinearLayout mLayout;

    public PopWinAvatar(Activity activity, Handler handler) {
        super(activity);
        mActivity = activity;
        mHandler = handler;
        mLayout = new LinearLayout(activity);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackgroundColor(Color.WHITE);
        addItem("相册", 1);
        addItem("拍照", 2);
        addItem("取消", 0);
        setContentView(mLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set, together with the focusable and outside-touchable flags,
        // so that touches outside the popup and the back key can dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void addItem(String text, int arg1) {
        TextView item = new TextView(mActivity);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.BLACK);
        item.setGravity(Gravity.CENTER);
        // Converts 14dp to pixels; at density 2 this gives 28px of padding above and below.
        int padding = (int) (14 * mActivity.getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(v -> {
            if (arg1 != 0) {
                Message msg = mHandler.obtainMessage();
                msg.arg1 = arg1;
                mHandler.sendMessage(msg);
            }
            dismiss();
        });
        mLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
