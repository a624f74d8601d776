/*
 * Pushes treasure boxes and lotteries to the open live room and follows each one through the
 * user's taps. A box waits out its countdown and is then claimed; a lottery waits for its start,
 * is joined, and later opens its winners page. Both result pages open in a dialog whose web view
 * is asked for parameters through the page bridge with page(), and pageAnswer reads what the named
 * callback received. Server hit counts show how often the app asked the server to draw.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameRankDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;
import support.Await;
import support.Browser;

import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.awaitShown;
import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.awaitToast;
import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.page;
import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.pageAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Treasure boxes and lotteries: pushed over RTM to the open live room, claimed and joined
 * by the user, their pages opened with the parameters the pages ask for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.class)
public class TreasureLotteryTest {

    @Rule
    public final LiveRoom room = new LiveRoom();

    /** An RTM message of this type with its attrs; a treasure box's (type 99) m given as attrs. */
    private void push(String to, long id, int type, String attrs) throws Exception {
        JsonObject post = new JsonObject();
        post.addProperty("to", to);
        post.addProperty("id", id);
        post.addProperty("type", type);
        // attrs is written with single quotes and parsed here, so a malformed string fails the
        // test before anything is posted.
        JsonObject values = JsonParser.parseString(attrs.replace('\'', '"')).getAsJsonObject();
        // A treasure box travels as a server message: subtype 20, with the box serialized as the
        // string m, e.g. {"subtype":20,"m":"{\"rewardID\":\"box-1\",…}"}. A lottery, type 88,
        // keeps its attrs as given.
        if (type == 99) {
            JsonObject box = new JsonObject();
            box.addProperty("subtype", 20);
            box.addProperty("m", values.toString());
            values = box;
        }
        post.add("attrs", values);
        assertEquals(200, room.push(post.toString()));
    }

    @Test
    public void aTreasureBoxCountsDownAndIsClaimedOnItsPage() throws Exception {
        room.openInChannel();
        // without its delay the box is dropped
        push("room", 101, 99, "{'rewardID':'box-0','validTime':60}");
        // A delay of 1 gives the countdown shown as 00:01.
        push("private", 1001, 99, "{'rewardID':'box-1','delay':1,'validTime':60}");
        awaitShown("00:01");
        ViewPager boxes = room.activity.findViewById(R.id.gift_grab_viewpager);
        // Only box-1 reached the pager; the box without a delay added no page.
        assertEquals(1, boxes.getAdapter().getCount());
        // A tap during the countdown only toasts and opens no dialog.
        room.activity.findViewById(R.id.gift_bag).performClick();
        awaitToast("Please wait for the countdown to finish, good luck.");

        // CLAIM shows once the countdown ends, and the next tap opens the claim dialog.
        awaitShown("CLAIM");
        room.activity.findViewById(R.id.gift_bag).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TreasureBoxDialog && dialog.isShowing());
        View webView = dialog.findViewById(R.id.treasure_result_page);
        assertEquals(room.url + "/h5/gameLive/reward", shadowOf((WebView) webView).getLastLoadedUrl());
        // The token goes in a request header; the loaded url itself carries none.
        assertTrue(shadowOf((WebView) webView).getLastAdditionalHttpHeaders().containsKey("X-Gss-Token"));

        page(webView, "Gss_box_grab", "getParameter", "", "onParams");
        JSONObject params = pageAnswer(webView, "onParams");
        // The page gets the box's rewardID and the channel it was pushed in.
        assertEquals("box-1", params.getString("rewardID"));
        assertEquals(101, params.getLong("channelID"));
        page(webView, "Gss_box_grab", "tapToContinue", "", "onDone");
        Await.until("the page closed", () -> !dialog.isShowing());
        // After tapToContinue the only box is gone, so its whole container is hidden.
        assertEquals(View.GONE, room.activity.findViewById(R.id.gift_grab_container).getVisibility());
        // the user's access token went to the page, not to the device's log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(GSSLib.getAccessToken())));
    }

    @Test
    public void aLotteryIsJoinedOnceAndItsWinnersPageOpened() throws Exception {
        room.openInChannel();
        // The fields shared by all three pushes. Each push appends its own start and end times and
        // closes the object.
        String lottery = "{'id':'lot-1','eventID':'ev-1','flowID':'fl-1','resultUrl':'" + room.url + "/h5/lottery/lot-1'";
        // not started yet: a tap only says so
        push("room", 101, 88, lottery + ",'startTime':4102444800000,'endTime':4102448400000}");
        awaitShown("Coming soon");
        room.activity.findViewById(R.id.lv_lottery_view).performClick();
        awaitToast("Please wait for the countdown!");

        // startTime 0 has passed and the end is still ahead, so the lottery can now be entered.
        push("room", 101, 88, lottery + ",'startTime':0,'endTime':4102444800000}");
        awaitShown("Enter to Win");
        room.activity.findViewById(R.id.lv_lottery_view).performClick();
        awaitShown("Please wait");
        awaitToast("You have joined the lottery, please wait for the result.");
        // A second tap after joining must not draw again: the server saw /lego/draw once only.
        room.activity.findViewById(R.id.lv_lottery_view).performClick();
        assertEquals(1, GameServer.current().state().hits("/lego/draw"));

        // An endTime of 1 is long past, so the lottery is over and the view offers its winners.
        push("room", 101, 88, lottery + ",'startTime':0,'endTime':1}");
        awaitShown("Winners");
        room.activity.findViewById(R.id.lv_lottery_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GameRankDialog && dialog.isShowing());
        View webView = dialog.findViewById(R.id.rank_page);
        assertEquals(room.url + "/h5/lottery/lot-1", shadowOf((WebView) webView).getLastLoadedUrl());
        page(webView, "Lottery", "getParameter", "", "onLottery");
        JSONObject json = pageAnswer(webView, "onLottery");
        assertEquals("lot-1", json.getString("id"));
        assertEquals("ev-1", json.getString("eventID"));
        assertEquals("fl-1", json.getString("flowID"));
        // The winners page gets the lottery's ids and a non-empty token.
        assertFalse(json.getString("token").isEmpty());
    }
}
