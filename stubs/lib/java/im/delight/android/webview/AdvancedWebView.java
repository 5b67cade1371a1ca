// Stand-in for the AdvancedWebView library's im.delight.android.webview.AdvancedWebView (not on
// Maven Central): the app uses it as a plain WebView (settings, loadUrl, a WebViewClient), so it is
// a WebView subclass that layouts can inflate.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
