// Stand-in for SmartRefreshLayout's ClassicsHeader: the progress image and text shown while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicsHeader extends LinearLayout {
    private final ImageView progress;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ImageView(context);
        addView(progress);
        TextView text = new TextView(context);
        // Fixed text here; the library's header changes its title with each pull and refresh
        // state.
        text.setText("正在刷新...");
        text.setPadding(pad / 2, 0, 0, 0);
        addView(text);
    }

    public ClassicsHeader setProgressResource(int resId) {
        progress.setImageResource(resId);
        return this;
    }
}
