/*
 * Tests the live room's web pages from outside them. It covers the short-video module in
 * web_video_layout, the ranking page in web_view_rank_id, and the calls those pages make to the
 * app through named bridge objects such as Common, ShortVideo and Gss_rank_info. page() makes a
 * call on a page's bridge with an argument and a callback name, and pageAnswer reads the JSON that
 * callback received. The player state, the visibility of views and GameServer hit counts show what
 * the app did in reply. One test calls the WebViewClient's callbacks directly to check when the
 * error view shows.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ScheduleInfoDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import gameserver.GameServer;
import support.Await;
import support.Browser;
import support.Touch;

import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.awaitShown;
import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.awaitToast;
import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.page;
import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.pageAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The short-video module (opened by its button, the offline guide or a page, closed by Back or
 * its page) and what the live room's pages ask of it through their JavaScript bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.class)
public class WebPageTest {

    @Rule
    public final LiveRoom room = new LiveRoom();

    private View videoPage() {
        // Both helpers look up the same rank_page id inside different containers. Each therefore
        // reaches its own module's web view, not just the first one with that id.
        return room.activity.findViewById(R.id.web_video_layout).findViewById(R.id.rank_page);
    }

    private View rankPage() {
        return room.activity.findViewById(R.id.web_view_rank_id).findViewById(R.id.rank_page);
    }

    private PlayerStatus player() {
        // Tests poll this state after the module opens and closes, to see the stream pause and
        // play.
        return ((GSSPlayerControlLayout) room.activity.findViewById(R.id.pcl_player_control_layout)).getPlaybackState();
    }

    @Test
    public void theShortVideoModuleOpensOverThePausedStreamAndCloses() throws Exception {
        room.openInChannel();
        Touch.tap(Touch.shown("ll_video_module_layout", null));
        assertEquals(View.VISIBLE, room.activity.findViewById(R.id.web_video_layout).getVisibility());
        // Opening the module pauses the stream underneath it.
        Await.until("the stream paused", () -> player() == PlayerStatus.PAUSING);
        // Registering onOpen for the open event lets the test read later open and close notices
        // from that callback.
        page(videoPage(), "Event", "addEventListener", "open", "onOpen");
        page(videoPage(), "ShortVideo", "getParameter", "", "onParams");
        JSONObject params = pageAnswer(videoPage(), "onParams");
        assertTrue(params.getBoolean("open"));
        assertEquals(1001, params.getLong("suid"));

        // Read before Back, so the greater-than check below shows that closing the module asked
        // for the channel again.
        int refreshes = GameServer.current().state().hits("/sdk/getChannel");
        Touch.back();
        // Closing through Back tells the page with open false on the onOpen callback.
        assertFalse(pageAnswer(videoPage(), "onOpen").getBoolean("open"));
        assertEquals(View.GONE, room.activity.findViewById(R.id.web_video_layout).getVisibility());
        Await.until("playing again", () -> player() == PlayerStatus.PLAYING);
        Await.until("the maintenance check", () -> GameServer.current().state().hits("/sdk/getChannel") > refreshes);
        assertTrue(GSSLib.getLiveView() != null);

        // from another page (an unknown module is ignored), with that page's parameters
        page(rankPage(), "Common", "webOpen", "{\"id\":9,\"params\":\"x\"}", "");
        // Module id 4 opens the short video, and the params given here reach the video page's
        // onOpen.
        page(rankPage(), "Common", "webOpen", "{\"id\":4,\"params\":\"clip-7\"}", "");
        JSONObject opened = pageAnswer(videoPage(), "onOpen");
        assertEquals("clip-7", opened.getString("params"));
        // The video page can close its own module with webClose, as Back did before.
        page(videoPage(), "Common", "webClose", "", "");
        Await.until("closed", () -> room.activity.findViewById(R.id.web_video_layout).getVisibility() == View.GONE);

        // the offline notice's guide opens it too
        room.push("{\"to\":\"room\",\"id\":101,\"type\":99,\"attrs\":{\"subtype\":4,\"m\":\"{\\\"channelID\\\":101,\\\"isLive\\\":false}\"}}");
        // The offline notice offers Go, and tapping its text opens the module.
        awaitShown("Go");
        Touch.tap(Touch.shown("tv_offline_text", null));
        assertEquals(View.VISIBLE, room.activity.findViewById(R.id.web_video_layout).getVisibility());
    }

    @Test
    public void pagesGetParametersToastsDialogsAndInput() throws Exception {
        room.openInChannel();
        page(rankPage(), "Gss_rank_info", "getParameter", "", "onRank");
        // The rank page gets the user's token, channel 101 and the user's name.
        JSONObject rank = pageAnswer(rankPage(), "onRank");
        assertEquals(GSSLib.getAccessToken(), rank.getString("token"));
        assertEquals(101, rank.getLong("channelId"));
        assertEquals("Player One", rank.getJSONObject("userInfo").getString("name"));

        page(rankPage(), "Common", "toastShow", "{\"text\":\"Rank updated\"}", "");
        awaitToast("Rank updated");
        // explanation shows a dialog with the title and text. Its exit button closes it before the
        // next call.
        page(rankPage(), "Gss_rank_info", "explanation", "{\"title\":\"How ranks work\",\"text\":\"Gifts count.\"}", "");
        awaitShown("How ranks work");
        awaitShown("Gifts count.");
        Touch.tap(Touch.shown("exit", null));

        // A modal answers through the callback named in the call. Yes gives code 0 with an empty
        // string, checked as the exact JavaScript evaluated.
        page(rankPage(), "Common", "modalShow",
                "{\"title\":\"Follow?\",\"text\":\"Follow Nova\",\"cancelText\":\"No\",\"okText\":\"Yes\"}", "onModal");
        awaitShown("Follow Nova");
        Touch.tap(Touch.shown("confirm_button", "Yes"));
        Await.until("the answer", () -> "onModal(0,\"\")".equals(shadowOf((WebView) rankPage()).getLastEvaluatedJavascript()));
        // the next question is answered to its own callback
        page(rankPage(), "Common", "modalShow", "{\"title\":\"Notify?\",\"text\":\"Notify me\",\"cancelText\":\"No\",\"okText\":\"Yes\"}", "onNotify");
        awaitShown("Notify me");
        Touch.tap(Touch.shown("confirm_button", "Yes"));
        Await.until("the second answer", () -> "onNotify(0,\"\")".equals(shadowOf((WebView) rankPage()).getLastEvaluatedJavascript()));

        // showInput opens the input box. After Send, onInput gets confirm true and the typed text.
        page(videoPage(), "ShortVideo", "showInput", "{\"confirmText\":\"Send\",\"text\":\"\"}", "onInput");
        awaitShown("Send");
        ((TextView) Touch.shown("input_view", null)).setText("Nice clip");
        Touch.tap(Touch.shown("send", null));
        JSONObject input = pageAnswer(videoPage(), "onInput");
        assertTrue(input.getBoolean("confirm"));
        assertEquals("Nice clip", input.getString("text"));
        // asked again with another function: that one gets the input
        page(videoPage(), "ShortVideo", "showInput", "{\"confirmText\":\"Send\",\"text\":\"\"}", "onReply");
        awaitShown("Send");
        ((TextView) Touch.shown("input_view", null)).setText("Thanks");
        Touch.tap(Touch.shown("send", null));
        assertEquals("Thanks", pageAnswer(videoPage(), "onReply").getString("text"));
    }

    /** A request of the page's: its own (the main frame's), or one of its parts (an icon, a script). */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Only the url and whether the request is for the main frame vary. The rest is fixed as a
        // plain GET with no headers, no gesture and no redirect.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void aPageFailsOnlyByItsOwnLoadAndNotForLongerThanThatLoad() throws Exception {
        room.openInChannel();
        // the web engine loads the ranking page as a device's does, part by part
        WebView page = (WebView) rankPage();
        // The client the app installed on the rank page is taken from the shadow. Its callbacks
        // are then called in the order a device's engine uses: started, errors, finished.
        WebViewClient engine = shadowOf(page).getWebViewClient();
        // The error view sits beside the web view in the same container.
        View error = room.activity.findViewById(R.id.web_view_rank_id).findViewById(R.id.error_page);
        String url = room.url + "/h5/rank";
        // an icon that answers 404, then a tracking script that can't be reached: the page shows
        engine.onPageStarted(page, url, null);
        engine.onReceivedHttpError(page, request(url + "/icon.png", false),
                new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        engine.onPageFinished(page, url);
        assertEquals(View.GONE, error.getVisibility());
        engine.onPageStarted(page, url, null);
        // A host-lookup failure on a script from another host, also not for the main frame.
        engine.onReceivedError(page, request("https://tracker.invalid/t.js", false), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        engine.onPageFinished(page, url);
        assertEquals(View.GONE, error.getVisibility());
        // the page itself answers 500: the error view; the page it goes on to shows again
        engine.onPageStarted(page, url, null);
        // Now the failing request is for the main frame, so the 500 shows the error view once the
        // load finishes.
        engine.onReceivedHttpError(page, request(url, true),
                new WebResourceResponse("text/html", "utf-8", 500, "Server Error", null, null));
        engine.onPageFinished(page, url);
        assertEquals(View.VISIBLE, error.getVisibility());
        // A new load, here with ?week=2, hides the error view again, so an error lasts only as
        // long as the load that had it.
        engine.onPageStarted(page, url + "?week=2", null);
        engine.onPageFinished(page, url + "?week=2");
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void followingTheScheduleAndThePagesLog() throws Exception {
        room.openInChannel();
        // subStatus with status 1 toasts a failure. Status 0 with isFirst false toasts success,
        // while status 0 with isFirst true shows the schedule notice dialog instead.
        page(rankPage(), "Common", "subStatus", "{\"status\":1,\"isFirst\":true}", "");
        awaitToast("Failed to follow, please try again.");
        page(rankPage(), "Common", "subStatus", "{\"status\":0,\"isFirst\":false}", "");
        awaitToast("You have followed the streamer and will receive notifications when the channel is live.");
        page(rankPage(), "Common", "subStatus", "{\"status\":0,\"isFirst\":true}", "");
        Await.until("the schedule notice", () -> ShadowDialog.getLatestDialog() instanceof ScheduleInfoDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());

        // loganSend writes the page's text into the app's log.
        page(rankPage(), "Common", "loganSend", "{\"logan\":\"rank page opened\"}", "");
        // a frame passes (the dialog's layout holds the page's call back till then)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The upload is started by the test itself. The wait expects exactly one upload, and its
        // log must hold the page's text.
        LoganHelper.upload(room.activity);
        Await.until("the log uploaded", () -> GameServer.current().state().uploads().size() == 1);
        String log = GameServer.current().state().uploads().get(0).get("log").getAsString();
        assertTrue(log, log.contains("rank page opened"));
    }
}
