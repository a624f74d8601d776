package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatPlayerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import gameserver.GameServer;
import gameserver.GameState;
import support.Await;
import support.Browser;
import support.StdoutRule;
import support.Touch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a viewer does in the open live room, by touching its views, with
 * the game server stand-in behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.class)
public class LiveRoomViewerTest {

    @Rule
    public final StdoutRule stdout = new StdoutRule();
    @Rule
    public final LiveRoom room = new LiveRoom();

    /**
     * The network info saved when the network goes off and restored when it comes back; calling
     * network(true) first would set null and leave the network off.
     */
    private NetworkInfo network;

    /** A touch, and a frame's time after it. */
    private static void tap(String id, String text) {
        Touch.tap(Touch.shown(id, text));
        // 50 ms runs the tasks and paused frames that fall due within that time on the main
        // looper.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void tap(String id) {
        tap(id, null);
    }

    private static void type(String id, String text) {
        ((TextView) Touch.shown(id, null)).setText(text);
    }

    private static void awaitShown(String id, String text) throws InterruptedException {
        Await.until(id + " " + text, () -> Touch.find(id, text) != null);
    }

    private static void awaitToast(String key) throws InterruptedException {
        LiveRoom.awaitToast(LanguageUtils.getInstance().getString(key));
    }

    private static GameState server() {
        return GameServer.current().state();
    }

    private static void awaitHits(String path, int count) throws InterruptedException {
        // The count must match exactly; a count that passes the target never satisfies the wait.
        Await.until(path + " " + count, () -> server().hits(path) == count);
    }

    /** The device left alone that long: its clock runs on at once. */
    private static void idle(long seconds) {
        // Only the main looper's due tasks run; work on other threads is not moved on.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void awaitPlayer(PlayerStatus status) throws InterruptedException {
        CompatPlayerView player = room.activity.findViewById(R.id.play_compat_view);
        Await.until(status.name(), () -> player.getStatus() == status);
    }

    private long count(String event) {
        // Counts whole-string matches, so a repeated status shows up as more than 1.
        return room.events.stream().filter(event::equals).count();
    }

    private void network(boolean on) {
        ConnectivityManager manager = room.activity.getSystemService(ConnectivityManager.class);
        if (!on) {
            // The current info is saved only when turning off, so a later network(true) restores
            // the same connection.
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    /** Picks a channel in the channel list popup, which then closes. */
    private void pick(String channel) throws InterruptedException {
        tap("ll_chanel_switch_layout");
        tap("title", channel);
        Await.until("the list closed", () -> Touch.find("title", null) == null);
        // it counts as open a moment more (GSSListPopupWindow)
        idle(1);
    }

    @Test
    public void aChannelPickedFromTheListIsJoined() throws Exception {
        room.openInChannel();
        // The baseline lets the end check count only the joins this test causes.
        int joins = server().hits("/sdk/joinChannel");
        network(false);
        pick("US Arena");
        // The first pick, made offline, shows the network error and never reaches the server.
        awaitToast("gss_res_network_error");
        network(true);
        pick("US Arena");
        room.awaitText(R.id.tv_live_title, "US Arena");
        // Rex isn't live there
        awaitPlayer(PlayerStatus.END);
        // Exactly one join for two picks shows that the offline attempt sent nothing.
        assertEquals(joins + 1, server().hits("/sdk/joinChannel"));
        // The close button shuts the room down
        tap("close_btn_container");
        room.awaitEvent(LiveRoom.status("streamStatus", "2005"));
    }

    @Test
    public void chatFromTheInputBoxShowsTheOwnLineAndDanmaku() throws Exception {
        room.openInChannel();
        tap("right_part_input_view");
        type("input_view", "Hello room");
        tap("send");
        // The own line reads as the world name with its region, then the message.
        awaitShown("info_tv", "Player One [US]: Hello room");
        assertEquals(1, server().hits("/sdk/sendRoomMessage"));
        // The DanmakuView line is printed once per message added, so exactly one means one
        // danmaku.
        assertEquals(1, stdout.linesStartingWith("DanmakuView add Hello room").size());
        Dialog box = ShadowDialog.getLatestDialog();
        TextView input = box.findViewById(R.id.input_view);
        // The latest dialog is the input box; it must both close and lose its text.
        Await.until("the input box closed and cleared", () -> !box.isShowing() && input.getText().length() == 0);
    }

    @Test
    public void chatRefusesBlankTooSoonAndBannedMessages() throws Exception {
        room.openInChannel();
        tap("right_part_input_view");
        // the keyboard's Send key on a blank box sends nothing, as the send button can't
        type("input_view", "   ");
        ((TextView) Touch.shown("input_view", null)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        type("input_view", "One");
        tap("send");
        awaitShown("info_tv", "Player One [US]: One");
        assertEquals(1, server().hits("/sdk/sendRoomMessage"));
        // Three seconds pass so that the next send is not refused as too frequent.
        idle(3);
        server().banChat(true);
        tap("right_part_input_view");
        type("input_view", "Three");
        tap("send");
        // The refused message still reaches the server, which answers with this toast.
        LiveRoom.awaitToast("You can't chat for now");
        server().banChat(false);
        // a draft left in the box goes to the player bar, shown in full screen
        tap("right_part_input_view");
        type("input_view", "Two");
        Touch.back();
        awaitShown("right_part_input_view", "Two");
        tap("zoom_in_btn");
        tap("pcl_player_control_layout");
        idle(1);
        // About 1.25 s after the refused Three (five 50 ms taps plus idle(1)), so it is refused as
        // too frequent; the refused message counts toward the limit.
        tap("send_btn");
        awaitToast("gss_res_send_chat_message_very_frequently");
        idle(3);
        tap("send_btn");
        // After a send the box shows its hint again, so the draft has been used up.
        awaitShown("edit_box", LanguageUtils.getInstance().getString("gss_res_write_a_comment"));
        // Three requests in all: One, the refused Three and Two; the blank send and the
        // too-frequent tap add none.
        assertEquals(2, server().hits("/sdk/sendRoomMessage") - 1);
        assertEquals(1, stdout.linesStartingWith("DanmakuView add Two").size());
    }

    @Test
    public void roomChatAndViewersEnteringAreShown() throws Exception {
        room.openInChannel();
        // A type 66 room message from uid 2002 on channel 101; each text is spliced between this
        // prefix and the suffix below.
        String from = "{\"to\":\"room\",\"id\":101,\"from\":2002,\"type\":66,\"message\":\"";
        String amy = "\",\"attrs\":{\"userInfo\":{\"uid\":\"player-2002\",\"nickname\":\"Amy\",\"worldRichName\":\"Amy [CN]\"}}}";
        room.push(from + "hi all" + amy);
        // Chat lines take the sender's worldRichName, not the bare nickname.
        awaitShown("info_tv", "Amy [CN]: hi all");
        Await.until("the danmaku", () -> stdout.linesStartingWith("DanmakuView add hi all").size() == 1);
        // A type 99 message with subtype 1 carries the entering user as a JSON string in attrs.m,
        // so it is escaped twice.
        room.push("{\"to\":\"room\",\"id\":101,\"type\":99,\"message\":\"\",\"attrs\":{\"subtype\":1,"
                + "\"m\":\"{\\\"userInfo\\\":{\\\"uid\\\":\\\"player-2003\\\",\\\"nickname\\\":\\\"Bo\\\"}}\"}}");
        awaitShown("label_textview", "Welcome Bo to the chat room!");
        RecyclerView list = room.activity.findViewById(R.id.chat_list);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The baseline already includes the welcome lines and the first messages.
        int lines = layout.getItemCount();
        for (int i = 0; i < 20; i++) {
            room.push(from + "line " + i + amy);
        }
        Await.until("20 lines more", () -> layout.getItemCount() == lines + 20);
        // the user scrolls back to the first lines, then back to the latest
        list.scrollToPosition(0);
        // The scroll back shows the button that leads back to the latest line.
        awaitShown("chat_smooth_scroll_btn", "Back to the latest");
        tap("chat_smooth_scroll_btn");
        Await.until("the latest line shown", () -> Touch.find("chat_smooth_scroll_btn", null) == null
                && layout.findLastVisibleItemPosition() == layout.getItemCount() - 1);
    }

    @Test
    public void audioModeHidesTheRoomUntilItOpensAgain() throws Exception {
        // the game's view takes the focus while the room is hidden, as Unity's does
        View game = new View(room.activity);
        game.setFocusable(true);
        room.activity.setContentView(game);
        room.openInChannel();
        // Audio-only hides the room and reports stream status 2004.
        tap("audio_only_btn");
        room.awaitEvent(LiveRoom.status("streamStatus", "2004"));
        assertEquals(View.GONE, room.view().getVisibility());
        // the picture stops, the sound goes on
        assertEquals(1, stdout.linesStartingWith("RtcEngine onRemoteVideoStateChanged 8001 0 3").size());
        assertTrue(stdout.linesStartingWith("RtcEngine onRemoteAudioStateChanged 8001 0").isEmpty());
        GSSLib.enterAudioMode();
        // A second enterAudioMode while already in audio mode emits no further 2004.
        assertEquals(1, count(LiveRoom.status("streamStatus", "2004")));
        int joins = server().hits("/sdk/joinChannel");
        int decoding = stdout.linesStartingWith("RtcEngine onRemoteVideoStateChanged 8001 2 4").size();
        room.send("open", "{\"entryX\":10,\"entryY\":20,\"entryWidth\":100,\"entryHeight\":50,\"path\":\"\"}");
        // The open is answered within onResponse, so two 2003 statuses (the first open and this
        // one) exist with no wait.
        assertEquals(2, count(LiveRoom.status("streamStatus", "2003")));
        assertEquals(View.VISIBLE, room.view().getVisibility());
        awaitHits("/sdk/joinChannel", joins + 1);
        Await.until("the picture back", () -> stdout.linesStartingWith("RtcEngine onRemoteVideoStateChanged 8001 2 4").size() > decoding);
        // Back, back with the room, shuts it down (once it has zoomed back in)
        Await.until("the room zoomed in", () -> room.view().getAnimation() == null);
        Touch.back();
        room.awaitEvent(LiveRoom.status("streamStatus", "2005"));
    }

    @Test
    public void playerControls() throws Exception {
        room.openInChannel();
        awaitPlayer(PlayerStatus.PLAYING);
        tap("play_pause_btn");
        awaitPlayer(PlayerStatus.PAUSING);
        network(false);
        // With the network off, the paused view's tap shows the error and the player stays paused.
        tap("pausing_view");
        awaitToast("gss_res_network_error");
        network(true);
        tap("pausing_view");
        awaitPlayer(PlayerStatus.PLAYING);

        tap("chat_close_btn");
        awaitToast("gss_res_danmuku_close");
        // The danmaku switch is persisted in BehaviorControllerConfig, turned off by the first
        // tap.
        assertFalse(BehaviorControllerConfig.getInstance(room.activity).getShowDanmu());
        tap("chat_close_btn");
        awaitToast("gss_res_danmuku_open");
        // One hide line and one show line, for the two taps.
        assertEquals(2, stdout.linesStartingWith("DanmakuView hide", "DanmakuView show").size());
        tap("gift_close_btn");
        awaitToast("gss_res_gift_info_close");
        // Closing gifts turns off the gift effect switch in AuthCheckConfig.
        assertFalse(AuthCheckConfig.getInstance(room.activity).getGiftEffectSwitch());

        // full screen: the side panels go; a tap on the player shows its panel, with the chat input
        tap("zoom_in_btn");
        // Full screen removes the right-hand panel.
        assertNull(Touch.find("right_part_container", null));
        tap("pcl_player_control_layout");
        idle(1);
        assertNotNull(Touch.find("edit_box", null));
        tap("zoom_in_btn");
        // Leaving full screen brings the panel back and takes away the player's chat input.
        assertNotNull(Touch.find("right_part_container", null));
        assertNull(Touch.find("edit_box", null));
        // the panel hides 5 s after the last touch
        tap("pcl_player_control_layout");
        idle(1);
        assertNotNull(Touch.find("controller_panel_container_bottom_half", null));
        idle(5);
        // The panel was still shown 1 s after the touch and is gone 6 s after it.
        assertNull(Touch.find("controller_panel_container_bottom_half", null));

        int joins = server().hits("/sdk/joinChannel");
        // A direct click on the refresh button rejoins the channel.
        room.activity.findViewById(R.id.refresh_button).performClick();
        awaitHits("/sdk/joinChannel", joins + 1);
    }

    @Test
    public void backClosesTheShortVideosFirstThenTheRoom() throws Exception {
        room.openInChannel();
        pick("US Arena");
        // Nobody is live in US Arena, so the offline player and its shortcut are shown.
        awaitPlayer(PlayerStatus.END);
        // the offline player's shortcut to the short videos
        tap("ll_offline_layout");
        assertNotNull(Touch.find("web_video_layout", null));
        int refreshes = server().hits("/sdk/getChannel");
        Touch.back();
        assertNull(Touch.find("web_video_layout", null));
        // Closing the short videos refetches the channel once and does not close the room.
        awaitHits("/sdk/getChannel", refreshes + 1);
        assertEquals(0, count(LiveRoom.status("streamStatus", "2005")));
        Touch.back();
        room.awaitEvent(LiveRoom.status("streamStatus", "2005"));
    }

    @Test
    public void theRankingTabGivesItsPageTheHostsParameters() throws Exception {
        room.openInChannel();
        // The rank page is looked up inside the ranking container.
        View rankPage = Touch.shown("web_view_rank_id", null).findViewById(R.id.rank_page);
        // The page registers for onShow through the bridge before the tab is shown, so switching
        // tabs can answer it.
        LiveRoom.page(rankPage, "Event", "addEventListener", "{}", "onShow");
        // the call waits behind a pending frame's barrier, so the clock goes on past it
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        tap("ranking_tab_btn");
        JSONObject parameters = LiveRoom.pageAnswer(rankPage, "onShow");
        assertEquals(101, parameters.getInt("channelId"));
        assertEquals(GSSLib.getAccessToken(), parameters.getString("token"));
        assertTrue(Touch.shown("ranking_tab_btn", null).isSelected());
        // The ranking tab hides the chat input, and the live tab brings it back.
        assertNull(Touch.find("right_part_input_container", null));
        tap("live_tab_btn");
        assertTrue(Touch.shown("live_tab_btn", null).isSelected());
        assertNotNull(Touch.find("right_part_input_container", null));
    }

    @Test
    public void theChannelTicksAndTheVideoTokenIsRenewed() throws Exception {
        room.openInChannel();
        // One minute after the join, the first tick goes out while video is watched.
        idle(60);
        awaitHits("/sdk/tickChannel", 1);
        assertEquals("Video", server().watching());
        // Switching to audio only makes the next tick report Audio.
        tap("audio_only_btn");
        String token = room.view().getCurrentChannelInfo().getAgoraToken();
        // 90 s after the join the video engine warns that the token runs out in 30 s
        idle(31);
        awaitHits("/sdk/refreshAgoraToken", 1);
        Await.until("the token renewed", () -> !token.equals(room.view().getCurrentChannelInfo().getAgoraToken()));
        // the uploaded log's renewal lines carry no video token (the stand-in's start "rtc-")
        LoganHelper.upload(room.activity);
        Await.until("the log uploaded", () -> server().uploads().size() == 1);
        for (String line : server().uploads().get(0).get("log").getAsString().split("\n")) {
            assertFalse(line, line.contains("RefreshToken") && line.contains("rtc-"));
        }
        // no tick without network
        network(false);
        // The clock reaches 120 s with the network off and 180 s after it is back, yet exactly 2
        // ticks are awaited, so the offline stretch adds none.
        idle(29);
        network(true);
        idle(60);
        awaitHits("/sdk/tickChannel", 2);
        assertEquals("Audio", server().watching());
    }

    @Test
    public void theHostActivityPausesRefreshesAndEndsTheStream() throws Exception {
        room.openInChannel();
        awaitPlayer(PlayerStatus.PLAYING);
        room.host.pause();
        // Pausing the host activity pauses the player.
        awaitPlayer(PlayerStatus.PAUSING);
        int refreshes = server().hits("/sdk/getChannel");
        room.host.resume();
        // Resuming refetches the channel once and then plays again.
        awaitHits("/sdk/getChannel", refreshes + 1);
        awaitPlayer(PlayerStatus.PLAYING);
        // Destroying the host activity ends the stream with 2005.
        room.host.pause().stop().destroy();
        room.awaitEvent(LiveRoom.status("streamStatus", "2005"));
        // the room is left and the chat logged out
        awaitHits("/sdk/leaveChannel", 1);
        assertFalse(GssRTMClient.getInstance().isLogin());
        assertNull(GSSLib.getLiveView());
    }

    @Test
    public void aFailedAuthShowsTheExitNoticeWhoseExitShutsDown() throws Exception {
        // In the JP region open waits for 2002 instead of 2003, and the room shows the
        // not-available notice.
        room.open("JP", "2002");
        awaitShown("not_available", null);
        tap("exit");
        room.awaitEvent(LiveRoom.status("streamStatus", "2005"));
    }
}
