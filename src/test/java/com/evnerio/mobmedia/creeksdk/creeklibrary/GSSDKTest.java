/*
 * Robolectric tests that drive GSSDK through the LiveRoom rule. The rule sends host messages,
 * starts the game server for the test, and records every event the SDK sends back to the host as a
 * JSON string. Tests compare events by exact text, so key order, quoting and string-typed codes
 * all matter. Asynchronous results are awaited by polling, either of the recorded events or of the
 * server's hit counters. Several tests change the server's state or restart it before the init
 * that points the SDK at it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Dialog;
import android.os.Looper;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatPlayerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PayerrorDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import gameserver.GameServer;
import support.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's messages and the live room's startup through GSSDK.onResponse, against
 * the game server stand-in, which the init's gameEnv points at.
 */
@RunWith(RobolectricTestRunner.class)
public class GSSDKTest {

    /**
     * The rule exposes the activity, the server's base url and the recorded events that the tests
     * below read.
     */
    @Rule
    public final LiveRoom room = new LiveRoom();

    /**
     * The region is fixed at US here. Tests needing another region call room.init directly.
     */
    private void init(String appKey, String language) {
        room.init(appKey, "US", language);
    }

    private void send(String method, String parameters) {
        room.send(method, parameters);
    }

    private void awaitEvent(String event) throws InterruptedException {
        room.awaitEvent(event);
    }

    @Test
    public void initIsInitedWithTheServersSettingsAndLiveState() throws Exception {
        init("gss-demo-app-key", "zh-cn");
        // With a good app key the init reports status 1001, followed by the live state and the
        // red-dot flag.
        awaitEvent("{\"type\":\"initStatus\",\"parameters\":{\"status\":\"1001\"}}");
        // The avatar url is built from room.url, so the event names the server this test started.
        awaitEvent("{\"type\":\"isLiving\",\"parameters\":{\"regionId\":\"US\",\"avatarUrl\":\"" + room.url
            + "/files/avatar_nova.png\",\"latestStreamId\":\"8001\",\"isLive\":1}}");
        awaitEvent("{\"type\":\"showReddot\",\"parameters\":{\"needShow\":1}}");

        // the server's settings are kept, read back under the names the live room uses
        AuthCheckConfig config = AuthCheckConfig.getInstance(room.activity);
        // The getter is spelled getSiverName as it stands.
        assertEquals("Silver", config.getSiverName());
        assertEquals(3, config.getChatInterval());
        assertEquals(1024, config.getGameId());
        // the server sent no scheduleOnoff: off, not a crash
        assertFalse(config.getSchedulePageSwitch());
        config.setGiftEffectSwitch(false);
        // A value set through the activity's instance is read back through the application's, so
        // both calls return the same stored settings.
        assertFalse(AuthCheckConfig.getInstance(room.activity.getApplication()).getGiftEffectSwitch());

        // texts in the init's language, English where its table has none
        LanguageUtils texts = LanguageUtils.getInstance();
        assertEquals("发送", texts.getString("gss_res_send"));
        assertEquals("Barrage Switch: ", texts.getString("gss_res_barrageswitch"));
        // A key absent from every table gives null, not the key itself.
        assertNull(texts.getString("no_such_text"));
        // The failure text takes one format argument, placed after its prefix.
        assertEquals("评论发送失败：timeout", String.format(texts.getString("gss_res_send_chat_message_failure"), "timeout"));
    }

    @Test
    public void aWrongAppKeyFailsAndAMissingOneIsNone() throws Exception {
        // A wrong key gives status 1002, but the init still switches the language, as the Japanese
        // send text shows.
        init("not-the-app-key", "ja");
        awaitEvent("{\"type\":\"initStatus\",\"parameters\":{\"status\":\"1002\"}}");
        assertEquals("SEND", LanguageUtils.getInstance().getString("gss_res_send"));
        // An empty key gives status 1000. The check runs over every recorded event, so neither
        // this init nor the wrong-key one ever sent a live state.
        init("", "en");
        awaitEvent("{\"type\":\"initStatus\",\"parameters\":{\"status\":\"1000\"}}");
        assertTrue(room.events.stream().noneMatch(e -> e.contains("isLiving")));
    }

    @Test
    public void aRegionWithNoChannelIsToldOnceWithNoStreamId() throws Exception {
        // the world channel taken off: TW has none, and the live poll answers no streamer
        File seed = File.createTempFile("seed", ".json");
        // The default seed is read relative to the working directory, and its world entries are
        // removed from every channel before it is written to a temp file.
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/gameserver/seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        state.getAsJsonArray("channels").forEach(channel -> channel.getAsJsonObject().remove("world"));
        Files.write(seed.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
        // GameServer.start reads this property. It is cleared in finally, so later servers start
        // from the default seed even if the start fails.
        System.setProperty("gameserver.seed", seed.getPath());
        try {
            // Port 0 lets the system pick a free port. room.url is repointed before the init, so
            // the init's gameEnv names this server.
            room.url = GameServer.start(0);
        } finally {
            System.clearProperty("gameserver.seed");
            seed.delete();
        }
        room.init("gss-demo-app-key", "TW", "en");
        // With no streamer, the event carries only the region and isLive 0: no avatar or stream
        // id.
        awaitEvent("{\"type\":\"isLiving\",\"parameters\":{\"regionId\":\"TW\",\"isLive\":0}}");
        // the next poll answers the same: nothing to tell
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Advancing the main looper by 30 seconds fires the next poll. Two hits on the live
        // endpoint means both the first and the second poll reached the server.
        Await.until("the next poll", () -> GameServer.current().state().hits("/sdk/isLive") == 2);
        // The sleep gives the second answer time to arrive, and idle() then runs whatever it
        // posted to the main looper. Only after that does the single isLiving event prove that an
        // unchanged answer is not told again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, room.events.stream().filter(e -> e.contains("isLiving")).count());
    }

    @Test
    public void openAuthsThenPlaysTheFirstChannelWithItsTitleViewersAndStreamer() throws Exception {
        room.open();
        // The 2001 status must be recorded before 2003.
        assertTrue(room.events.indexOf(LiveRoom.status("streamStatus", "2001")) <
                room.events.indexOf(LiveRoom.status("streamStatus", "2003")));
        // channel list and RTM login, then the first channel (World Stage) joined and its stream playing
        CompatPlayerView player = room.activity.findViewById(R.id.play_compat_view);
        // Await polls until the player reports PLAYING, since the stream starts after the channel
        // list and RTM login complete.
        Await.until("the player playing", () -> player.getStatus() == PlayerStatus.PLAYING);
        assertTrue(GssRTMClient.getInstance().isLogin());
        // Each awaitText polls the shown view until its text matches.
        room.awaitText(R.id.tv_live_title, "World Stage");
        room.awaitText(R.id.iv_live_user_name, "Nova");
        // the seed's 1280 viewers and this one
        room.awaitText(R.id.tv_live_viewer_counts, "1281");
    }

    @Test
    public void openInARegionTheGameDoesNotServeFailsItsAuth() throws Exception {
        room.init("gss-demo-app-key", "JP", "en");
        awaitEvent(LiveRoom.status("initStatus", "1001"));
        // Open takes the entry button's rectangle in the host's coordinates.
        send("open", "{\"entryX\":0,\"entryY\":0,\"entryWidth\":10,\"entryHeight\":10}");
        awaitEvent(LiveRoom.status("streamStatus", "2002"));
        // The unserved region gets 2002 in place of 2001.
        assertFalse(room.events.contains(LiveRoom.status("streamStatus", "2001")));
    }

    @Test
    public void closeRemovesTheLiveRoom() throws Exception {
        room.open();
        // The view is taken before closing, so that after close the test can check it was removed
        // from its parent and is no longer returned.
        GSSLiveView view = GSSLib.getLiveView();
        send("close", "{}");
        awaitEvent(LiveRoom.status("streamStatus", "2005"));
        assertNull(view.getParent());
        assertNull(GSSLib.getLiveView());
    }

    @Test
    public void productUpdateWinsOverDefaultsUntilTheNextInit() throws Exception {
        // Defaults and updates share one productInfo shape, keyed by product id.
        String usd = "{\"productInfo\":{\"gss.gold.60\":{\"price\":\"0.99\",\"currency\":\"USD\"}}}";
        send("productDefault", usd);
        assertEquals("0.99", GSSLib.getProductMap("gss.gold.60").getPrice());
        // The update's EUR price outlives a later defaults message with USD.
        send("productUpdate", "{\"productInfo\":{\"gss.gold.60\":{\"price\":\"1.09\",\"currency\":\"EUR\"}}}");
        send("productDefault", usd);
        assertEquals("EUR", GSSLib.getProductMap("gss.gold.60").getCurrency());
        // A new init drops the update, so the same defaults message applies again.
        init("gss-demo-app-key", "en");
        send("productDefault", usd);
        assertEquals("USD", GSSLib.getProductMap("gss.gold.60").getCurrency());
    }

    @Test
    public void billResultsGoToTheOpenLiveRoom() throws Exception {
        room.open();
        // A bill with code 1 is reported to the server's payment callback exactly once.
        send("bill", "{\"code\":\"1\",\"msg\":\"cancelled\",\"productId\":\"gss.gold.60\"}");
        Await.until("the payment callback", () -> GameServer.current().state().hits("/sdk/paymentCallback") == 1);
        // Code -10000 is not reported the same way, but shows the pay-error dialog over the live
        // room.
        send("bill", "{\"code\":\"-10000\",\"msg\":\"no account\",\"productId\":\"gss.gold.60\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayerrorDialog && dialog.isShowing());
    }

    @Test
    public void unknownMethodsBadJsonAndMissingParametersAreOnlyLogged() throws Exception {
        // In turn: an unknown method, text that is not JSON, parameters that are a string rather
        // than an object, and a message with no parameters at all. None of them may throw.
        send("dance", "{}");
        GSSDK.onResponse(room.activity, "{not json");
        send("open", "\"\"");
        GSSDK.onResponse(room.activity, "{\"method\":\"bill\"}");
        // an init whose parameters don't parse leaves no init to open with
        send("init", "\"\"");
        // This open is well formed, but it follows the failed init.
        send("open", "{\"entryX\":0,\"entryY\":0,\"entryWidth\":10,\"entryHeight\":10}");
        // No event of any kind was recorded, not even an init status.
        assertTrue(room.events.isEmpty());
        assertNull(GSSLib.getLiveView());
    }
}
