package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gameserver.GameServer;
import support.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The host's "init" (G1, G2) against the game server stand-in, which the init's gameEnv points at.
 */
@RunWith(RobolectricTestRunner.class)
public class GSSDKTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private String url;

    @Before
    public void setUp() throws Exception {
        url = GameServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GSSDK.initSDKListener(events::add);
    }

    @After
    public void tearDown() throws Exception {
        GameServer.stop();
    }

    private void init(String appKey, String language) {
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
        parameters.addProperty("regionID", "US");
        parameters.addProperty("abFactor", "a");
        parameters.addProperty("language", language);
        parameters.addProperty("notch", 0);
        JsonObject message = new JsonObject();
        message.addProperty("method", "init");
        message.add("parameters", parameters);
        GSSDK.onResponse(activity, message.toString());
    }

    private void awaitEvent(String event) throws InterruptedException {
        Await.until(event, () -> events.contains(event));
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
}
