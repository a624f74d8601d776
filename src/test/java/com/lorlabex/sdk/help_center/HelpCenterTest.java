/*
 * Robolectric tests of the help center as Unity drives it. Before each test,
 * UnityBridge.initWithConfig and setGameObjectName run; then openFAQ is sent through
 * sendMessageToSdk. Page events are simulated by calling the WebViewClient of the window's
 * KGWebView directly. Results are read from the window's parent and children and from the
 * UnitySendMessage lines captured by StdoutRule, which carry bi and action events to the HelpGO
 * object. After each test every help center window is closed and the main looper idled, so no
 * window carries into the next test.
 */
package com.lorlabex.sdk.help_center;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlabex.common.view.KGHintView;
import com.lorlabex.common.view.KGLoading;
import com.lorlabex.sdk.help_center.unity.UnityBridge;
import com.lorlabex.ss.KGUnityPlayerActivity;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.KGWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.StdoutRule;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unity's calls through the help center's UnityBridge, page actions through the web view's client. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    /**
     * The prefix of every message sent to HelpGO's nativeHelpCenterCallback; the tests filter
     * standard output with it.
     */
    private static final String EVENT = "UnitySendMessage HelpGO nativeHelpCenterCallback ";
    /**
     * Sent by openFAQ with its biTrackKey, once per call, even when the window is already open.
     */
    private static final String BI = EVENT + "{\"code\":0,\"type\":\"bi\",\"message\":\"ok\","
            + "\"data\":{\"sdkEvent\":\"sdk_helpCenter_faq_entry\",\"biTrackKey\":\"menu\"}}";
    /**
     * Sent whenever a help center window closes, whatever closed it.
     */
    private static final String CLOSE_VIEW = EVENT + "{\"code\":0,\"type\":\"action\",\"message\":\"ok\","
            + "\"data\":{\"sdkEvent\":\"closeView\"}}";

    @Rule
    public final StdoutRule out = new StdoutRule();

    private KGUnityPlayerActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(KGUnityPlayerActivity.class).setup().get();
        // The uid holds a space to test URL encoding, and cutoutWidth has a fraction to test how
        // it is stored.
        UnityBridge.initWithConfig("{\"baseUrl\":\"https://faq.example/help\",\"cutoutWidth\":30.7,"
                + "\"userInfo\":{\"uid\":\"u 1\"}}");
        UnityBridge.setGameObjectName("HelpGO");
    }

    @After
    public void closeAll() {
        UnityBridge.cleanAllHelpCenterWindow();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void initWithConfigStoresBaseUrlCutoutAndUserInfo() {
        HelpCenterConfig config = HelpCenter.getInstance().getConfig();
        assertEquals("https://faq.example/help", config.baseUrl);
        // 30.7 is stored as 30: the fraction is dropped.
        assertEquals(30, config.cutoutWidth);
        assertEquals("{\"uid\":\"u 1\"}", config.userInfo.toString());

        // An unparseable config resets all three fields to empty defaults rather than keeping the
        // earlier values.
        UnityBridge.initWithConfig("not json");
        config = HelpCenter.getInstance().getConfig();
        assertEquals("", config.baseUrl);
        assertEquals(0, config.cutoutWidth);
        assertEquals("{}", config.userInfo.toString());
    }

    @Test
    public void openFaqShowsOneWindowLoadingTheHomePageAndSendsBiEachTime() {
        BaseFaqView faq = openFaq();
        // A second openFAQ returns the same window instead of stacking a new one.
        assertEquals(faq, openFaq());

        KGWebView web = webView(faq);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is baseUrl plus /ss/home, with parameters in alphabetical order. game_data is
        // the user info JSON, URL-encoded so the space becomes "+". track_key comes from
        // biTrackKey, and ts is a run of digits.
        assertTrue(url, url.matches("https://faq\\.example/help/ss/home\\?game_data=%7B%22uid%22%3A%22u\\+1%22%7D"
                + "&os=android&sdk_version=1\\.00&track_key=menu&ts=\\d+"));
        // The web view's right margin equals the stored cutout width, 30.
        assertEquals(30, ((ViewGroup.MarginLayoutParams) web.getLayoutParams()).rightMargin);
        // While loading, the window has 4 children: index 1 is the loading view, index 2 the web
        // view (see webView) and index 3 the close button.
        assertTrue(faq.getChildAt(1) instanceof KGLoading);
        assertEquals(4, faq.getChildCount());
        assertEquals(Arrays.asList(BI, BI), out.linesStartingWith(EVENT));
    }

    @Test
    public void pageActionsCloseReportConversationOrLoad() {
        BaseFaqView faq = openFaq();
        KGWebView web = webView(faq);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Finishing the page drops the child count from 4 to 2 and turns automatic image loading
        // on.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(2, faq.getChildCount());
        assertTrue(web.getSettings().getLoadsImagesAutomatically());

        // A page under the help path loads in the web view; false means the client does not take
        // it over.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://faq.example/help/ss/article?id=3"));
        // A concat URL is taken over: it sends openConversation with the source query value
        // ("vip") and leaves the window open.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://faq.example/concat?source=vip"));
        assertNotNull(faq.getParent());
        // A close URL is taken over too; it removes the window and sends closeView.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://faq.example/close"));
        assertNull(faq.getParent());

        assertEquals(Arrays.asList(BI, EVENT + "{\"code\":0,\"type\":\"action\",\"message\":\"ok\","
                + "\"data\":{\"sdkEvent\":\"openConversation\",\"source\":\"vip\"}}", CLOSE_VIEW),
                out.linesStartingWith(EVENT));
    }

    @Test
    public void loadFailureClosesFaqAndShowsHintThatConfirmCloses() {
        BaseFaqView faq = openFaq();
        KGWebView web = webView(faq);
        // -2 with a name-resolution message stands for a failed load. The window closes, and a
        // hint window opens in the help center's window group.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://faq.example");

        assertNull(faq.getParent());
        assertEquals(Arrays.asList(BI, CLOSE_VIEW), out.linesStartingWith(EVENT));
        KGHintView hint = (KGHintView) KGWindowManager.getNativeWindow(KGHintView.class);
        assertEquals(HelpCenter.className, hint.getWindowGroup());
        List<TextView> texts = new ArrayList<>();
        collectTexts(hint, texts);
        // The hint's texts, in view-tree order, are its title, its message and its button label.
        assertEquals("Note", texts.get(0).getText().toString());
        assertEquals("The page could not be loaded. Please try again later.", texts.get(1).getText().toString());
        assertEquals("OK", texts.get(2).getText().toString());

        ((View) texts.get(2).getParent()).performClick();
        // Clicking the OK label's parent removes the hint and leaves no KGHintView registered.
        assertNull(hint.getParent());
        assertNull(KGWindowManager.getNativeWindow(KGHintView.class));
    }

    @Test
    public void pageRendererGoneClosesFaqWithItsWebView() {
        BaseFaqView faq = openFaq();
        KGWebView web = webView(faq);
        // A renderer that was not crashed but reclaimed is reported as handled (true). The window
        // still closes and its web view is destroyed.
        assertTrue(shadowOf(web).getWebViewClient().onRenderProcessGone(web, new RenderProcessGoneDetail() {
            @Override public boolean didCrash() { return false; } // the system took its memory back
            @Override public int rendererPriorityAtExit() { return WebView.RENDERER_PRIORITY_WAIVED; }
        }));

        assertNull(faq.getParent());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals(Arrays.asList(BI, CLOSE_VIEW), out.linesStartingWith(EVENT));
    }

    @Test
    public void closeButtonAndUnityCleanAllCloseHelpCenterWindowsOnly() {
        BaseFaqView faq = openFaq();
        KGWebView web = webView(faq);
        // Child 3 is the close button; closing through it also destroys the web view.
        faq.getChildAt(3).performClick();
        assertNull(faq.getParent());
        assertTrue(shadowOf(web).wasDestroyCalled());

        BaseFaqView again = openFaq();
        // A plain KGViewGroup stands for a window outside the help center group; cleanAll must
        // leave it open.
        KGViewGroup other = new KGViewGroup(activity);
        KGTools.showKGView(other);
        UnityBridge.cleanAllHelpCenterWindow();
        shadowOf(getMainLooper()).idle();
        assertNull(again.getParent());
        assertNotNull(other.getParent());
        // Closed by hand because closeAll would not remove it, and it would otherwise stay into
        // the next test.
        other.closeCurrentWindow();

        // Each of the two openings sends BI, and each close, by button or by cleanAll, sends
        // CLOSE_VIEW.
        assertEquals(Arrays.asList(BI, CLOSE_VIEW, BI, CLOSE_VIEW), out.linesStartingWith(EVENT));
    }

    private static BaseFaqView openFaq() {
        // The same message Unity sends; the window is then looked up by its BaseFaqView class.
        UnityBridge.sendMessageToSdk("{\"method\":\"openFAQ\",\"parameters\":{\"biTrackKey\":\"menu\"}}");
        return (BaseFaqView) KGWindowManager.getNativeWindow(BaseFaqView.class);
    }

    private static KGWebView webView(ViewGroup window) {
        // Index 2 holds the web view in the window's layout.
        return (KGWebView) window.getChildAt(2);
    }

    /**
     * Depth-first, so texts are collected in the order the view tree holds them.
     */
    private static void collectTexts(View view, List<TextView> texts) {
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
