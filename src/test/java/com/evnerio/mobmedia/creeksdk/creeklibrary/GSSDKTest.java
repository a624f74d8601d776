package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatPlayerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PayerrorDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gameserver.GameServer;
import support.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The host's messages (G1-G7) and the live room's startup (R1) through GSSDK.onResponse, against
 * the game server stand-in, which the init's gameEnv points at.
 */
@RunWith(RobolectricTestRunner.class)
public class GSSDKTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private String url;

    @Before
    public void setUp() throws Exception {
        url = GameServer.start(0);
        // the live room's gift button beats on: frames come as the clock goes, not each on the last
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GSSDK.initSDKListener(events::add);
    }

    @After
    public void tearDown() throws Exception {
        if (GSSLib.getLiveView() != null) {
            send("close", "{}");
            Await.until("the live room closed", () -> GSSLib.getLiveView() == null);
        }
        GameServer.stop();
    }

    private void init(String appKey, String language) {
        init(appKey, "US", language);
    }

    private void init(String appKey, String region, String language) {
        JsonObject liveData = new JsonObject();
        liveData.addProperty("BASE_URL", url);
        liveData.addProperty("DATA_URL", url + "/data");
        liveData.addProperty("LOGAN_URL", url);
        liveData.addProperty("H5_BASE_URL", url + "/h5");
        liveData.addProperty("env", "local");
        JsonObject gameEnv = new JsonObject();
        gameEnv.addProperty("live_data", liveData.toString());
        JsonObject parameters = new JsonObject();
        parameters.addProperty("appKey", appKey);
        parameters.addProperty("gameToken", "game-token");
        parameters.addProperty("gameEnv", gameEnv.toString());
        parameters.addProperty("pkgChannel", "google");
        parameters.addProperty("regionID", region);
        parameters.addProperty("abFactor", "a");
        parameters.addProperty("language", language);
        parameters.addProperty("notch", 0);
        JsonObject message = new JsonObject();
        message.addProperty("method", "init");
        message.add("parameters", parameters);
        GSSDK.onResponse(activity, message.toString());
    }

    private void send(String method, String parameters) {
        GSSDK.onResponse(activity, "{\"method\":\"" + method + "\",\"parameters\":" + parameters + "}");
    }

    private void awaitEvent(String event) throws InterruptedException {
        Await.until(event, () -> events.contains(event));
    }

    private static String status(String type, String code) {
        return "{\"type\":\"" + type + "\",\"parameters\":{\"status\":\"" + code + "\"}}";
    }

    /** init, then open from a 100x50 entry at (10, 20) until the room plays video (2003). */
    private void open() throws InterruptedException {
        init("gss-demo-app-key", "en");
        awaitEvent(status("initStatus", "1001"));
        send("open", "{\"entryX\":10,\"entryY\":20,\"entryWidth\":100,\"entryHeight\":50,\"path\":\"\"}");
        awaitEvent(status("streamStatus", "2003"));
    }

    private void awaitText(int id, String text) throws InterruptedException {
        Await.until(text, () -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    @Test
    public void initIsInitedWithTheServersSettingsAndLiveState() throws Exception {
        init("gss-demo-app-key", "zh-cn");
        awaitEvent("{\"type\":\"initStatus\",\"parameters\":{\"status\":\"1001\"}}");
        awaitEvent("{\"type\":\"isLiving\",\"parameters\":{\"regionId\":\"US\",\"avatarUrl\":\"" + url
            + "/files/avatar_nova.png\",\"latestStreamId\":\"8001\",\"isLive\":1}}");
        awaitEvent("{\"type\":\"showReddot\",\"parameters\":{\"needShow\":1}}");

        // the server's settings are kept, read back under the names the live room uses
        AuthCheckConfig config = AuthCheckConfig.getInstance(activity);
        assertEquals("Silver", config.getSiverName());
        assertEquals(3, config.getChatInterval());
        assertEquals(1024, config.getGameId());
        // the server sent no scheduleOnoff: off, not a crash
        assertFalse(config.getSchedulePageSwitch());
        config.setGiftEffectSwitch(false);
        assertFalse(AuthCheckConfig.getInstance(activity.getApplication()).getGiftEffectSwitch());

        // texts in the init's language, English where its table has none
        LanguageUtils texts = LanguageUtils.getInstance();
        assertEquals("发送", texts.getString("gss_res_send"));
        assertEquals("Barrage Switch: ", texts.getString("gss_res_barrageswitch"));
        assertNull(texts.getString("no_such_text"));
        assertEquals("评论发送失败：timeout", String.format(texts.getString("gss_res_send_chat_message_failure"), "timeout"));
    }

    @Test
    public void aWrongAppKeyFailsAndAMissingOneIsNone() throws Exception {
        init("not-the-app-key", "ja");
        awaitEvent("{\"type\":\"initStatus\",\"parameters\":{\"status\":\"1002\"}}");
        assertEquals("SEND", LanguageUtils.getInstance().getString("gss_res_send"));
        init("", "en");
        awaitEvent("{\"type\":\"initStatus\",\"parameters\":{\"status\":\"1000\"}}");
        assertTrue(events.stream().noneMatch(e -> e.contains("isLiving")));
    }

    @Test
    public void openAuthsThenPlaysTheFirstChannelWithItsTitleViewersAndStreamer() throws Exception {
        open();
        assertTrue(events.indexOf(status("streamStatus", "2001")) < events.indexOf(status("streamStatus", "2003")));
        // channel list and RTM login, then the first channel (World Stage) joined and its stream playing
        CompatPlayerView player = activity.findViewById(R.id.play_compat_view);
        Await.until("the player playing", () -> player.getStatus() == PlayerStatus.PLAYING);
        assertTrue(GssRTMClient.getInstance().isLogin());
        awaitText(R.id.tv_live_title, "World Stage");
        awaitText(R.id.iv_live_user_name, "Nova");
        // the seed's 1280 viewers and this one
        awaitText(R.id.tv_live_viewer_counts, "1281");
    }

    @Test
    public void openInARegionTheGameDoesNotServeFailsItsAuth() throws Exception {
        init("gss-demo-app-key", "JP", "en");
        awaitEvent(status("initStatus", "1001"));
        send("open", "{\"entryX\":0,\"entryY\":0,\"entryWidth\":10,\"entryHeight\":10}");
        awaitEvent(status("streamStatus", "2002"));
        assertFalse(events.contains(status("streamStatus", "2001")));
    }

    @Test
    public void closeRemovesTheLiveRoom() throws Exception {
        open();
        GSSLiveView view = GSSLib.getLiveView();
        send("close", "{}");
        awaitEvent(status("streamStatus", "2005"));
        assertNull(view.getParent());
        assertNull(GSSLib.getLiveView());
    }

    @Test
    public void productUpdateWinsOverDefaultsUntilTheNextInit() throws Exception {
        String usd = "{\"productInfo\":{\"gss.gold.60\":{\"price\":\"0.99\",\"currency\":\"USD\"}}}";
        send("productDefault", usd);
        assertEquals("0.99", GSSLib.getProductMap("gss.gold.60").getPrice());
        send("productUpdate", "{\"productInfo\":{\"gss.gold.60\":{\"price\":\"1.09\",\"currency\":\"EUR\"}}}");
        send("productDefault", usd);
        assertEquals("EUR", GSSLib.getProductMap("gss.gold.60").getCurrency());
        init("gss-demo-app-key", "en");
        send("productDefault", usd);
        assertEquals("USD", GSSLib.getProductMap("gss.gold.60").getCurrency());
    }

    @Test
    public void billResultsGoToTheOpenLiveRoom() throws Exception {
        open();
        send("bill", "{\"code\":\"1\",\"msg\":\"cancelled\",\"productId\":\"gss.gold.60\"}");
        Await.until("the payment callback", () -> GameServer.current().state().hits("/sdk/paymentCallback") == 1);
        send("bill", "{\"code\":\"-10000\",\"msg\":\"no account\",\"productId\":\"gss.gold.60\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayerrorDialog && dialog.isShowing());
    }

    @Test
    public void unknownMethodsBadJsonAndMissingParametersAreOnlyLogged() throws Exception {
        send("dance", "{}");
        GSSDK.onResponse(activity, "{not json");
        send("open", "\"\"");
        GSSDK.onResponse(activity, "{\"method\":\"bill\"}");
        assertTrue(events.isEmpty());
        assertNull(GSSLib.getLiveView());
    }
}
