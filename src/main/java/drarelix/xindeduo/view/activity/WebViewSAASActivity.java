package drarelix.xindeduo.view.activity;

/**
 * The product's own page (WEBVIEW_URL, with WEBVIEW_REGIST and id passed along): the same screen as
 * WebViewActivity.
 */
public class WebViewSAASActivity extends WebViewActivity {
}
