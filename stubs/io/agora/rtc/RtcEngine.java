package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import io.agora.rtc.video.VideoCanvas;

/**
 * Stand-in for the Agora video engine and its cloud service (not served here). Joining a channel
 * asks the service - the game server stand-in at the system property gameserver.url, path
 * /rtc/join - whether the app id and token admit this user and who broadcasts there. The engine
 * then reports the join and, when the broadcaster is live, that user joining and its first video
 * and sound decoded, as the real engine does once the first frames arrive. Muting the remote
 * streams reports them stopped (local mute), unmuting decoding again. A token lives as long as the
 * service says at the join (expiresIn); 30 s before it runs out, timed on the device's clock, the
 * engine reports that it will expire (a renewed token lives as long again). Events reach the
 * handlers on the engine's own thread and are printed as "RtcEngine <event> <args>". A renderer
 * view is a plain SurfaceView: no picture is drawn.
 */
public class RtcEngine {

    private static final int REMOTE_STOPPED = 0;
    private static final int REMOTE_DECODING = 2;
    private static final int REASON_INTERNAL = 0;
    private static final int REASON_LOCAL_MUTED = 3;
    private static final int REASON_LOCAL_UNMUTED = 4;
    // why the connection state changed; the service answers its own reasons (invalid token, ...)
    private static final int CHANGED_CONNECTING = 0;
    private static final int CHANGED_JOIN_SUCCESS = 1;
    private static final int CHANGED_JOIN_FAILED = 4;
    private static final int CHANGED_LEAVE_CHANNEL = 5;
    private static final int ERR_INVALID_ARGUMENT = 2;
    private static final int ERR_REFUSED = 5;
    private static final int ERR_JOIN_CHANNEL_REJECTED = 17;

    /** How long before its token runs out the engine warns. */
    private static final long TOKEN_WARNING_MS = 30_000;

    private static RtcEngine sInstance;

    private final String appId;
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RtcEngine");
        thread.setDaemon(true);
        return thread;
    });
    private volatile int state = Constants.CONNECTION_STATE_DISCONNECTED;
    /** Bumped by every join, switch and leave; a service answer for an older one is dropped. */
    private int session;
    private String channel;
    private String token;
    private int uid;
    private int broadcaster;
    private long joinedAt;
    private volatile boolean videoMuted;
    private volatile boolean audioMuted;
    /** The token's lifetime the service gave, in ms (0: it doesn't run out). */
    private long tokenLifetime;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable tokenExpiring = () -> {
        String expiring = token;
        report("onTokenPrivilegeWillExpire " + expiring, h -> h.onTokenPrivilegeWillExpire(expiring));
    };

    private RtcEngine(String appId) {
        this.appId = appId;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("RtcEngine: no app id");
        }
        sInstance = new RtcEngine(appId);
        sInstance.addHandler(handler);
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.handlers.clear();
            sInstance.leaveChannel();
            sInstance.events.shutdown();
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * Only these three codes get their own text here, and any other gives "error" and the number,
     * while the SDK's getErrorDescription describes each code it defines.
     */
    public static String getErrorDescription(int error) {
        switch (error) {
            case ERR_INVALID_ARGUMENT:
                return "invalid argument";
            case ERR_REFUSED:
                return "refused: not in a channel";
            case ERR_JOIN_CHANNEL_REJECTED:
                return "join rejected: already in a channel";
            default:
                return "error " + error;
        }
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    // The engine plays every stream it receives to the audience; these settings change nothing here.
    public int setDefaultAudioRoutetoSpeakerphone(boolean speakerphone) {
        return Constants.ERR_OK;
    }

    public int setChannelProfile(int profile) {
        return Constants.ERR_OK;
    }

    public int setClientRole(int role) {
        return Constants.ERR_OK;
    }

    public int setAudioProfile(int profile, int scenario) {
        return Constants.ERR_OK;
    }

    public int enableVideo() {
        return Constants.ERR_OK;
    }

    public int enableAudio() {
        return Constants.ERR_OK;
    }

    /** No picture is drawn, so the view a user's video goes to is only taken. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        return Constants.ERR_OK;
    }

    public int getConnectionState() {
        return state;
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channelName)) {
            return -ERR_INVALID_ARGUMENT;
        }
        if (state != Constants.CONNECTION_STATE_DISCONNECTED) {
            return -ERR_JOIN_CHANNEL_REJECTED;
        }
        // A uid of 0 is kept as 0 and reported that way in onJoinChannelSuccess, whereas the SDK
        // picks a uid of its own when given 0 and reports that one.
        this.uid = uid;
        connect(token, channelName);
        return Constants.ERR_OK;
    }

    /** Leaves the joined channel for another one with the same user. */
    public synchronized int switchChannel(String token, String channelName) {
        if (state != Constants.CONNECTION_STATE_CONNECTED) {
            return -ERR_REFUSED;
        }
        reportLeave();
        connect(token, channelName);
        return Constants.ERR_OK;
    }

    public synchronized int renewToken(String token) {
        this.token = token;
        if (state == Constants.CONNECTION_STATE_CONNECTED) {
            expireToken();
        }
        return Constants.ERR_OK;
    }

    public synchronized int leaveChannel() {
        if (state == Constants.CONNECTION_STATE_DISCONNECTED) {
            return Constants.ERR_OK;
        }
        session++;
        clock.removeCallbacks(tokenExpiring);
        reportLeave();
        state = Constants.CONNECTION_STATE_DISCONNECTED;
        report("onConnectionStateChanged " + state, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, CHANGED_LEAVE_CHANNEL));
        return Constants.ERR_OK;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        videoMuted = muted;
        remoteState(true, muted ? REASON_LOCAL_MUTED : REASON_LOCAL_UNMUTED);
        return Constants.ERR_OK;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        audioMuted = muted;
        remoteState(false, muted ? REASON_LOCAL_MUTED : REASON_LOCAL_UNMUTED);
        return Constants.ERR_OK;
    }

    private void connect(String token, String channelName) {
        this.token = token;
        this.channel = channelName;
        final int current = ++session;
        state = Constants.CONNECTION_STATE_CONNECTING;
        report("onConnectionStateChanged " + state, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, CHANGED_CONNECTING));
        events.execute(() -> {
            JsonObject answer = askService(channelName, token);
            synchronized (RtcEngine.this) {
                if (current != session) {
                    return;
                }
                int code = answer == null ? CHANGED_JOIN_FAILED : answer.get("code").getAsInt();
                if (code != 0) {
                    state = Constants.CONNECTION_STATE_FAILED;
                    report("onConnectionStateChanged " + state + " " + code, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_FAILED, code));
                    return;
                }
                state = Constants.CONNECTION_STATE_CONNECTED;
                joinedAt = SystemClock.elapsedRealtime();
                tokenLifetime = answer.has("expiresIn") ? answer.get("expiresIn").getAsLong() * 1000 : 0;
                expireToken();
                int me = uid;
                report("onConnectionStateChanged " + state, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, CHANGED_JOIN_SUCCESS));
                // The elapsed argument is always 0 here, while the SDK passes the milliseconds
                // from the joinChannel call until the join succeeded.
                report("onJoinChannelSuccess " + channelName + " " + me, h -> h.onJoinChannelSuccess(channelName, me, 0));
                if (answer.get("live").getAsBoolean()) {
                    broadcaster = answer.get("broadcaster").getAsInt();
                    int user = broadcaster;
                    report("onUserJoined " + user, h -> h.onUserJoined(user, elapsed()));
                    remoteState(true, videoMuted ? REASON_LOCAL_MUTED : REASON_INTERNAL);
                    remoteState(false, audioMuted ? REASON_LOCAL_MUTED : REASON_INTERNAL);
                }
            }
        });
    }

    /** The token's time starts: the warning comes 30 s before it runs out. */
    private void expireToken() {
        clock.removeCallbacks(tokenExpiring);
        if (tokenLifetime > TOKEN_WARNING_MS) {
            clock.postDelayed(tokenExpiring, tokenLifetime - TOKEN_WARNING_MS);
        }
    }

    /** Reports the video (or sound) of the broadcaster in the channel as the mute flags now have it. */
    private synchronized void remoteState(boolean video, int reason) {
        if (broadcaster == 0 || state != Constants.CONNECTION_STATE_CONNECTED) {
            return;
        }
        int user = broadcaster;
        int remote = (video ? videoMuted : audioMuted) ? REMOTE_STOPPED : REMOTE_DECODING;
        if (video) {
            report("onRemoteVideoStateChanged " + user + " " + remote + " " + reason, h -> h.onRemoteVideoStateChanged(user, remote, reason, elapsed()));
        } else {
            report("onRemoteAudioStateChanged " + user + " " + remote + " " + reason, h -> h.onRemoteAudioStateChanged(user, remote, reason, elapsed()));
        }
    }

    private void reportLeave() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        // Only this user and the one broadcaster the service named are counted, so users is 1 or
        // 2, while the SDK's RtcStats.users counts everyone in the channel.
        stats.users = broadcaster == 0 ? 1 : 2;
        stats.totalDuration = state == Constants.CONNECTION_STATE_CONNECTED ? elapsed() / 1000 : 0;
        broadcaster = 0;
        report("onLeaveChannel " + channel, h -> h.onLeaveChannel(stats));
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    private void report(String event, Consumer<IRtcEngineEventHandler> call) {
        if (events.isShutdown()) {
            return;
        }
        events.execute(() -> {
            System.out.println("RtcEngine " + event);
            for (IRtcEngineEventHandler handler : handlers) {
                call.accept(handler);
            }
        });
    }

    /** The service's answer to a join: {"code":0,"live":..,"broadcaster":uid}; null when unreachable. */
    private JsonObject askService(String channelName, String token) {
        String base = System.getProperty("gameserver.url");
        // Without this property every join fails with connection state 5 and reason 4, just as an
        // unreachable service does, whereas the SDK needs no such setting and reaches its own
        // cloud.
        if (base == null) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("appId", appId);
        body.addProperty("channel", channelName);
        body.addProperty("token", token);
        body.addProperty("uid", uid);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "/rtc/join").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
            return JsonParser.parseString(text.toString("UTF-8")).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            System.out.println("RtcEngine service unreachable: " + e);
            return null;
        }
    }
}
