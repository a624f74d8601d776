/*
 * Drives the live room's menu through its UI. Each test opens the room in its channel and picks an
 * item through menu(). It then checks the result on views, on the latest dialog's web view, or on
 * what the game server recorded. The LiveRoom rule supplies the activity, the server's base url
 * and the screen helpers. GameServer.current().state() shows the requests the app actually sent,
 * so a test can assert on a report's fields or on how many reports arrived.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import gameserver.GameServer;
import support.Await;
import support.Browser;
import support.Touch;

import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.awaitShown;
import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.awaitToast;
import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room's menu (the player's "More"): the danmaku settings, the deal history page and
 * the report panel, which sends /sdk/feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.class)
public class MenuTest {

    @Rule
    public final LiveRoom room = new LiveRoom();

    /**
     * Opens the menu from the report button, taps the entry whose title is the item, then waits
     * for the menu list to go. contains is case-sensitive, so the Settings panel's upper-case
     * SETTINGS heading does not keep this wait from ending. A caller must therefore wait for the
     * panel's own heading itself.
     */
    private void menu(String item) throws Exception {
        Touch.tap(Touch.shown("report_btn", null));
        awaitShown(item);
        Touch.tap(Touch.shown("title", item));
        Await.until("the menu closed", () -> !LiveRoom.screen().contains("Settings"));
    }

    @Test
    public void settingsSizeAndPlaceTheDanmaku() throws Exception {
        room.openInChannel();
        menu("Settings");
        awaitShown("SETTINGS");
        // A slide of 6 must show 16 on screen. The reopened panel later looks for the same 16 to
        // prove the size was kept.
        Touch.slide((SeekBar) Touch.shown("font_size_seek", null), 6);
        awaitShown("16");
        Touch.tap(Touch.shown("barrage_bottom", null));
        // The danmaku placement is checked on the view's FrameLayout parameters, not on screen
        // text: the bottom choice must set gravity to BOTTOM.
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) room.activity.findViewById(R.id.video_danmaku).getLayoutParams();
        assertEquals(Gravity.BOTTOM, place.gravity);

        // a tap beside the panel closes it; opened again it shows what was set
        Touch.tap(Touch.shown("settings_container", null));
        Await.until("the settings closed", () -> !LiveRoom.screen().contains("SETTINGS"));
        menu("Settings");
        awaitShown("16");
        assertTrue(((RadioButton) Touch.shown("barrage_bottom", null)).isChecked());
    }

    @Test
    public void theDealHistoryPageGetsTheUsersToken() throws Exception {
        room.openInChannel();
        menu("History");
        // The history page opens in a dialog. The latest dialog is taken right after the menu
        // closes, so no other dialog may open in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View webView = dialog.findViewById(R.id.rank_page);
        assertEquals(room.url + "/h5/gameLive/flowList", shadowOf((WebView) webView).getLastLoadedUrl());
        // The answer is checked as the exact JavaScript evaluated: an onFlow call with code 0 and
        // the token JSON as an escaped string, e.g. onFlow(0,"{\"token\":\"…\"}").
        page(webView, "Gss_flow_info", "getParameter", "", "onFlow");
        Await.until("the token", () -> ("onFlow(0,\"{\\\"token\\\":\\\"" + GSSLib.getAccessToken() + "\\\"}\")")
                .equals(shadowOf((WebView) webView).getLastEvaluatedJavascript()));
        // webClose from the page must dismiss the whole dialog, not only the page in it.
        page(webView, "Common", "webClose", "", "");
        Await.until("the page closed", () -> !dialog.isShowing());
    }

    @Test
    public void aReportIsSentWithItsReasonAndDetails() throws Exception {
        room.openInChannel();
        menu("Report");
        // no reason picked: the submit button takes no tap
        Touch.tap(Touch.shown("confirm", null));
        ConnectivityManager network = (ConnectivityManager) room.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // The saved network info is put back before the second report, so only the first attempt
        // meets no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        Touch.tap(Touch.shown("spam", null));
        Touch.tap(Touch.shown("confirm", null));
        awaitToast("Failed to connect to server, \nplease check your network status.");
        // After the failure toast the panel is gone, so the second report has to open the menu
        // again.
        assertFalse(LiveRoom.screen().contains("SUBMIT"));

        shadowOf(network).setActiveNetworkInfo(connected);
        menu("Report");
        Touch.tap(Touch.shown("spam", null));
        // Spam and then abuse are tapped, but the report carries only the abuse reason, so the
        // choices act as a single selection.
        Touch.tap(Touch.shown("abuse", null));
        ((TextView) Touch.shown("input_view", null)).setText("Links to a scam site");
        Touch.tap(Touch.shown("confirm", null));
        awaitToast("Thanks for the report!");
        Await.until("the panel closed", () -> !LiveRoom.screen().contains("SUBMIT"));
        List<JsonObject> reports = GameServer.current().state().reports();
        assertEquals(1, reports.size());
        // 101 is the channel the room was opened in.
        assertEquals(101, reports.get(0).get("channelID").getAsLong());
        assertEquals("Hate speech or abusive content", reports.get(0).get("reason").getAsString());
        assertEquals("Links to a scam site", reports.get(0).get("description").getAsString());
    }
}
