/*
 * Replaces ShadowWebView's loadUrl and evaluateJavascript in tests that declare this shadow.
 * Loading a page fires the client's successful-load callbacks before the shadow's own handling.
 * Each script is printed after being passed on, so StdoutRule.linesStartingWith("page ") can read
 * the scripts back in the order they were run.
 */
package support;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * The device's web engine for UnityHost and the live room's tests (Robolectric's renders no page):
 * a page asked for loads (its client hears it start and finish), and each script the app runs in
 * a page is printed ({@code page <script>}). What a page's own script calls is made through its
 * JavaScript bridge. Use with {@code @Config(shadows = Browser.class)}.
 */
@Implements(WebView.class)
public class Browser extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url, headers);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        // The "page " prefix keeps scripts apart from the UnitySendMessage lines in the same
        // record.
        System.out.println("page " + script);
    }
}
