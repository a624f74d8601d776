/*
 * Checks that messages the server pushes over RTM change the open live room. Each message is
 * posted as JSON to the game server through room.push, which must answer 200. The test then waits
 * for screen text, toasts, dialogs, standard-output lines, or hit counts on server paths. Server
 * messages share type 99 and are told apart by subtype, with their payload m carried as a JSON
 * string inside attrs; push() builds that shape. The room is opened in channel 101 for user 1001,
 * and messages for another channel or region are sent too, to show they change nothing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;
import support.Await;
import support.Browser;
import support.StdoutRule;
import support.Touch;

import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.awaitShown;
import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.awaitToast;
import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the server pushes over RTM (posted to the game server's admin path) reaches the open
 * live room: viewers and gifts, the stream's state, moderation, maintenance, notices and pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.class)
public class RtmPushTest {

    @Rule
    public final LiveRoom room = new LiveRoom();
    @Rule
    public final StdoutRule out = new StdoutRule();

    /** A server message (mtype 99) of this subtype to a room, a user or everyone; m's quotes as '. */
    private void push(String to, long id, int subtype, String m) throws Exception {
        // attrs holds the subtype beside m. m stays a string, so the payload is JSON nested as
        // text in the outer JSON.
        JsonObject attrs = new JsonObject();
        attrs.addProperty("subtype", subtype);
        // A null m leaves the key out entirely. This is how the first test sends a message the app
        // has to drop.
        if (m != null) {
            // Single quotes become double ones, so callers write JSON without escaping, e.g.
            // {'isLive':false} becomes {"isLive":false}.
            attrs.addProperty("m", m.replace('\'', '"'));
        }
        JsonObject post = new JsonObject();
        post.addProperty("to", to);
        post.addProperty("id", id);
        post.addProperty("type", 99);
        post.add("attrs", attrs);
        // A non-200 answer fails the test here, before any wait on the room's reaction.
        assertEquals(200, room.push(post.toString()));
    }

    /**
     * How many requests the game server has had on this path so far. Tests compare it with an
     * expected count or with one read earlier.
     */
    private int hits(String path) {
        return GameServer.current().state().hits(path);
    }

    @Test
    public void viewersGiftsAndTheChannelGoingOffAndOn() throws Exception {
        room.openInChannel();
        // a message without its m is dropped; the next one still arrives
        push("room", 101, 1, null);
        push("room", 101, 1, "{'userInfo':{'uid':'player-2002','nickname':'Kim'}}");
        // Only the second message's welcome is checked. If the first message, which has no m, had
        // stopped the handler, this text would never appear.
        room.awaitText(R.id.label_textview, "Welcome Kim to the chat room!");

        // another viewer's animated gift: chat line, banner and its animation file, once downloaded, found by MD5
        String md5 = GameServer.current().state().gift("rocket").get("hash").getAsString();
        // The wait comes before the gift is pushed. A gift arriving earlier would find no file for
        // this MD5, and no animation line would be printed.
        Await.until("the animation downloaded", () -> !TextUtils.isEmpty(DownloadTaskManage.getInstance(room.activity).getPath(md5)));
        // A gift is type 73 rather than a type-99 server message, so it is posted directly instead
        // of through push(). Its combo of 2 shows up as x2 in the chat line.
        room.push(("{'to':'room','id':101,'from':2002,'type':73,'attrs':{'userInfo':{'uid':'player-2002',"
                + "'nickname':'Kim'},'gift':{'id':'rocket','combo':2,'record':true,'animation':true}}}").replace('\'', '"'));
        awaitShown("Kim send out :x2");
        awaitShown("Kim\nsend out Rocket");
        // The animation is seen only on standard output, where the play line names the file: the
        // MD5 plus .mp4.
        Await.until("the animation", () -> !out.linesStartingWith("AnimView play " + md5 + ".mp4").isEmpty());

        // the streamer goes off: the player stops at the offline notice; back on: joined again
        push("room", 101, 4, "{'channelID':101,'viewers':'12','isLive':false}");
        awaitShown("The streamers aren’t online yet, lets watch some video first!");
        push("room", 101, 4, "{'channelID':101,'viewers':'15','isLive':true}");
        // Two joins: the one made when the room opened and the one after isLive turns true again.
        Await.until("the join again", () -> hits("/sdk/joinChannel") == 2);
        // A second onUserJoined line for 8001 shows the stream played again after the rejoin.
        Await.until("playing", () -> out.linesStartingWith("RtcEngine onUserJoined 8001").size() == 2);
    }

    @Test
    public void streamStateAndAnchorShift() throws Exception {
        room.openInChannel();
        // Subtype 6 carries streamState. OFF for this channel shows the back-soon notice.
        push("room", 101, 6, "{'channelID':101,'streamID':'stream-101','streamState':'OFF'}");
        awaitShown("Will be back soon");
        // another channel's state is not this one's
        push("room", 102, 6, "{'channelID':102,'streamID':'stream-102','streamState':'ON'}");
        push("room", 101, 6, "{'channelID':101,'streamID':'stream-101','streamState':'ON'}");
        // Had channel 102's ON been taken as this channel's, the count could reach 2 before the
        // 101 ON. The wait would then not prove that the right message caused the join.
        Await.until("the join again", () -> hits("/sdk/joinChannel") == 2);
        // the streamer shifts once the app took the join's channel
        Await.until("playing", () -> out.linesStartingWith("RtcEngine onUserJoined 8001").size() == 2);

        // Subtype 5 changes the streamer. The app reports an isLiving event to the host with the
        // new avatar and joins a third time.
        push("room", 101, 5, ("{'channelID':101,'streamID':'stream-101b','streamUrl':'rtmp://live/101b',"
                + "'streamState':'ON','streamerAvatar':'" + room.url + "/files/avatar_rex.png','streamerName':'Rex'}"));
        room.awaitEvent("{\"type\":\"isLiving\",\"parameters\":{\"regionId\":\"US\",\"avatarUrl\":\"" + room.url
                + "/files/avatar_rex.png\",\"latestStreamId\":\"8001\",\"isLive\":1}}");
        Await.until("the join with the new streamer", () -> hits("/sdk/joinChannel") == 3);
    }

    @Test
    public void chatBansSwitchesAndTheChannelShut() throws Exception {
        room.openInChannel();
        // Channel 102's ban must show nothing. The later check that the screen never mentions spam
        // proves it was ignored.
        push("room", 101, 7, "{'channelID':102,'uid':2002,'nickname':'Kim','reasonCode':'spam','duration':600,'btype':1}");
        // duration is in seconds: 600 is shown as 10 minute(s).
        push("room", 101, 7, "{'channelID':101,'uid':2002,'nickname':'Kim','reasonCode':'sexual_content','duration':600,'btype':1}");
        awaitShown("Player Kim has been banned 10 minute(s) due to sending Sexual Content.");
        // btype 2 with duration 0, sent privately to 1001, is shown as a ban until the stream
        // ends. The expected text's double space and trailing space must match exactly.
        push("private", 1001, 7, "{'channelID':101,'uid':1001,'reasonCode':'political_content','duration':0,'btype':2}");
        awaitShown("You have been banned  until the end of this stream due to sending Political Content. ");
        assertFalse(screen().toString(), screen().toString().contains("spam"));

        // chat off in another region is not this one's: the chat input still opens (a message after it shown first)
        push("room", 101, 40, "{'gameID':1024,'regionID':'CN','allFunctionOnoff':true,'chatFunctionOnoff':false,'tipsFunctionOnoff':true}");
        // nor is another channel's shutdown
        push("room", 101, 41, "{'channelID':102}");
        // The test relies on this text appearing only after the region-CN switch and the
        // channel-102 shutdown were handled. The checks that follow are therefore not made too
        // early.
        push("private", 1001, 70, "{'content':'after the switch'}");
        awaitShown("after the switch");
        assertFalse(screen().toString(), screen().toString().contains("No signal detected"));
        // The input box opening proves chat is still on here. Back closes it so it does not cover
        // the later steps.
        Touch.tap(Touch.shown("right_part_input_view", null));
        Await.until("the input box", () -> ShadowDialog.getLatestDialog() instanceof InputBoxDialog);
        Dialog box = ShadowDialog.getLatestDialog();
        Touch.back();
        Await.until("the input box closed", () -> !box.isShowing());
        // chat off in every region: the input says so
        push("broadcast", 0, 40, "{'gameID':1024,'regionID':'ALL_REGIONS','allFunctionOnoff':true,'chatFunctionOnoff':false,'tipsFunctionOnoff':true}");
        // With chat off in every region, the input view's own text becomes the failure message.
        room.awaitText(R.id.right_part_input_view, "Failed to load the function");

        push("room", 101, 41, "{'channelID':101}");
        awaitShown("No signal detected in this channel, \nplease choose another one to watch.");
        // Shutting this channel makes the app leave it, so leaveChannel is called once.
        Await.until("the channel left", () -> hits("/sdk/leaveChannel") == 1);

        // every function off: the exit notice, whose button leaves the live room
        push("broadcast", 0, 40, "{'gameID':1024,'allFunctionOnoff':false,'chatFunctionOnoff':false,'tipsFunctionOnoff':false}");
        awaitShown("The livestream is not available at the moment.");
        // The exit button of the latest dialog leaves the room, which the host sees as a
        // streamStatus event of 2005.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        room.awaitEvent(LiveRoom.status("streamStatus", "2005"));
    }

    @Test
    public void maintenanceOnAndOff() throws Exception {
        room.openInChannel();
        push("broadcast", 0, 42, "{'status':'ON'}");
        awaitShown("The live room is under maintenance. Please come back in a few minutes.");
        // Kept so the test can see this exact notice dismissed once maintenance turns OFF.
        Dialog notice = ShadowDialog.getLatestDialog();
        push("broadcast", 0, 42, "{'status':'OFF'}");
        Await.until("the notice gone", () -> !notice.isShowing());
        // Maintenance off rejoins the channel, a second joinChannel, and the live view still
        // exists afterwards.
        Await.until("the channel joined again", () -> hits("/sdk/joinChannel") == 2);
        assertTrue(GSSLib.getLiveView() != null);
    }

    @Test
    public void dialogsToastsPagesAndPrivateMessages() throws Exception {
        room.openInChannel();
        // Subtype 71 is a dialog with its own button text, 72 a toast with a ttl, and 70 a private
        // message shown on screen.
        push("broadcast", 0, 71, "{'content':'Servers restart at 02:00','btnText':'Got it'}");
        awaitShown("Servers restart at 02:00");
        awaitShown("Got it");
        push("room", 101, 72, "{'content':'Double silver tonight','ttl':3}");
        awaitToast("Double silver tonight");
        push("private", 1001, 70, "{'content':'Thanks for watching!'}");
        awaitShown("Thanks for watching!");

        // a page for everyone: loaded, then shown; an income page also refreshes the balance
        int balances = hits("/sdk/getBalance");
        push("broadcast", 0, 73, "{'url':'" + room.url + "/h5/event','type':'INCOME'}");
        // The latest dialog can be null before any dialog exists, so it is checked before its
        // views are looked up.
        Await.until("the page shown", () -> {
            Dialog page = ShadowDialog.getLatestDialog();
            return page != null && page.isShowing() && page.findViewById(R.id.web_view_rtm_dialog) != null;
        });
        Await.until("the balance", () -> hits("/sdk/getBalance") > balances);
        // The pushed url must be loaded in the rank_page web view inside that dialog.
        assertEquals(room.url + "/h5/event", shadowOf((WebView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.rank_page)).getLastLoadedUrl());
    }
}
