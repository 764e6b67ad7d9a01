/*
 * Shows one message passed in by intent extras: initData copies the title, time and content
 * strings into the bound text views, and the title bar's back button closes the screen.
 */
package drarelix.xindeduo.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import drarelix.xindeduo.R;
import drarelix.xindeduo.view.widget.TitleBar;

public class MessageContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_content);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since it writes into the bound text views.
        initData();
        initTitle(titleBar,R.color.colorPrimary);
        titleBar.setTitle("消息详情");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.bell_title)
    TextView bellTitle;
    @BindView(R.id.addtime)
    TextView addtime;
    @BindView(R.id.content)
    TextView content;

    /**加载数据*/
    private void initData() {
        Intent intent = getIntent();
        // Reads the same "title", "time" and "content" keys that MessageActivity puts on the
        // intent.
        bellTitle.setText(intent.getStringExtra("title"));
        addtime.setText(intent.getStringExtra("time"));
        content.setText(intent.getStringExtra("content"));
    }
}
