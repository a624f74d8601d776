/*
 * Drives the GssRTMClient singleton through RTM login, room entry and message pushes against a
 * GameServer. setUp logs in over HTTP with blocking execute calls and copies the suid, endpoint
 * and spid from that login onto the singleton. Each test then sets its own sToken, calls init with
 * a login callback and setRoomId with an entry callback, and waits on the lists those callbacks
 * fill. tearDown calls bye and waits until getInstance returns a different object, so the next
 * test starts from a new client before the server stops. admin posts messages to the server for it
 * to push to the client.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.rtm;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.SignatureUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthCheckBody;
import com.google.gson.JsonParser;
import com.solrilor.RTMStruct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import gameserver.GameServer;
import support.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * GssRTMClient against the game server stand-in's RTM endpoint, with the credentials its /sdk/login
 * gives (handed on as GSSLib does), and RTM messages posted to the admin path reaching the live
 * room's callback through RTMQuestProcessor.
 */
@RunWith(RobolectricTestRunner.class)
public class GssRTMClientTest {

    /**
     * The room id the tests enter, and the one the room push in the first test targets.
     */
    private static final long ROOM = 101;
    /**
     * Both lists are filled from client callback threads while the test thread polls them, which
     * is why they are copy-on-write lists.
     */
    private final List<RTMStruct.RTMAnswer> logins = new CopyOnWriteArrayList<>();
    private final List<RTMStruct.RTMAnswer> entries = new CopyOnWriteArrayList<>();
    private AuthBean login;

    @Before
    public void setUp() throws Exception {
        GSSLib.BASE_URL = GameServer.start(0);
        AuthApi api = RequestClient.getApi(AuthApi.class, RuntimeEnvironment.getApplication());
        AuthCheckBody check = new AuthCheckBody();
        check.regionID = "US";
        check.secret = SignatureUtils.getMd5ByString("gss-demo-app-key");
        api.authCheck("game-token", check).execute();
        AuthBeanBody body = new AuthBeanBody();
        body.gameToken = "game-token";
        // Blocking execute is used because the credentials are needed before the test body runs.
        // The sToken is left for each test to set, so the refused test can pass one the server
        // never issued.
        login = api.login("game-token", body).execute().body().getData();
        GssRTMClient client = GssRTMClient.getInstance();
        client.setSUid(login.getSuid());
        client.setEndPoint(login.getSaddr());
        client.setSpid(login.getSpid());
    }

    @After
    public void tearDown() throws Exception {
        GssRTMClient old = GssRTMClient.getInstance();
        old.bye();
        // Waits for the singleton to be replaced after bye, so a later getInstance never returns
        // this stopped client.
        Await.until("the client released", () -> GssRTMClient.getInstance() != old);
        GameServer.stop();
    }

    @Test
    public void logsInEntersTheRoomAndHandsOnRoomBroadcastAndPrivatePushes() throws Exception {
        GssRTMClient client = GssRTMClient.getInstance();
        client.setSToken(login.getStoken());
        client.init(RuntimeEnvironment.getApplication(), logins::add);
        // as the live room does once its channel is joined, whether or not login has finished
        client.setRoomId(ROOM, entries::add);
        Await.until("the room entered", () -> !entries.isEmpty());
        // Exactly one login answer is expected, so a successful login is not tried again, and room
        // entry waits for it.
        assertEquals(1, logins.size());
        assertEquals(0, logins.get(0).errorCode);
        assertTrue(client.isLogin());
        assertEquals(0, entries.get(0).errorCode);

        List<String> pushes = new CopyOnWriteArrayList<>();
        // The callback is installed before any admin post, so none of the three pushes can arrive
        // without it.
        client.getRTMQuestProcessor().setCallback(new RTMQuestProcessor.Callback() {
            @Override
            public void onPushRoomMessage(RTMStruct.RTMMessage msg) {
                pushes.add("room " + msg.messageType + " " + msg.stringMessage + " " + msg.attrs);
            }

            @Override
            public void onPushBroadcastMessage(RTMStruct.RTMMessage msg) {
                pushes.add("broadcast " + msg.messageType + " " + msg.stringMessage + " " + msg.attrs);
            }

            @Override
            public void onPushP2PMessage(RTMStruct.RTMMessage msg) {
                pushes.add("private " + msg.messageType + " " + msg.stringMessage + " " + msg.attrs);
            }
        });
        // Each admin call returns only after the server answered code 0. All three are therefore
        // posted before the wait starts, and they are expected to arrive in posting order.
        admin("{\"to\":\"room\",\"id\":" + ROOM + ",\"type\":99,\"attrs\":{\"subtype\":72,\"m\":\"{}\"}}");
        admin("{\"to\":\"broadcast\",\"type\":99,\"attrs\":{\"subtype\":42}}");
        admin("{\"to\":\"private\",\"id\":" + login.getSuid() + ",\"type\":99,\"message\":\"hi\",\"attrs\":\"{}\"}");
        Await.until("three pushes", () -> pushes.size() == 3);
        // A message posted with no text arrives as an empty string, which gives the double space
        // in "room 99  {...}". attrs sent as a JSON object come back as its compact text, and the
        // string "{}" comes back unchanged.
        assertEquals(Arrays.asList("room 99  {\"subtype\":72,\"m\":\"{}\"}", "broadcast 99  {\"subtype\":42}",
                "private 99 hi {}"), pushes);
    }

    @Test
    public void aRefusedLoginIsTriedThreeTimesAndEntersNoRoom() throws Exception {
        GssRTMClient client = GssRTMClient.getInstance();
        client.setSToken("a token the server never gave");
        client.init(RuntimeEnvironment.getApplication(), logins::add);
        client.setRoomId(ROOM, entries::add);
        // Three refused answers must arrive, each with a non-zero errorCode.
        Await.until("three login answers", () -> logins.size() == 3);
        for (RTMStruct.RTMAnswer answer : logins) {
            assertNotEquals(0, answer.errorCode);
        }
        assertFalse(client.isLogin());
        // The 200 ms gives a fourth attempt or a room entry time to show up; the test requires
        // neither to happen.
        Thread.sleep(200);
        assertEquals(3, logins.size());
        assertTrue(entries.isEmpty());
    }

    /** Posts an RTM message to the game server's admin path, which pushes it. */
    private static void admin(String message) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(GSSLib.BASE_URL + "/admin/rtm").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The request body is written and closed before getInputStream, which sends the request
        // and reads the reply.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(message.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner text = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole body,
            // whose code must be 0.
            assertEquals(0, JsonParser.parseString(text.useDelimiter("\\A").next()).getAsJsonObject().get("code").getAsInt());
        }
    }
}
