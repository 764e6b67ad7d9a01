/*
 * Loads the page named by the WEBVIEW_URL extra in a WebView with JavaScript on, titled from
 * WEBVIEW_TITLE. The back image steps back through the page history first and closes the screen
 * only when no history is left.
 */
package drarelix.xindeduo.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import drarelix.xindeduo.R;
import drarelix.xindeduo.view.widget.TitleBar;

/**
 * Shows the page of the WEBVIEW_URL extra under the WEBVIEW_TITLE title.
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        initTitle(titleBar, R.color.colorPrimary);
        titleBar.setTitle(getIntent().getStringExtra("WEBVIEW_TITLE"));
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white);
        titleBar.setLeftClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("WEBVIEW_URL"));
    }
}
