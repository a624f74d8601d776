package io.agora.rtc;

/**
 * Stand-in for the Agora video engine's event handler (not served here): the events the engine
 * stand-in reports, each doing nothing until overridden.
 */
public abstract class IRtcEngineEventHandler {

    public static class ClientRole {
        public static final int CLIENT_ROLE_AUDIENCE = 2;
    }

    /** What a channel session came to, reported when it is left. */
    public static class RtcStats {
        /**
         * Only these two fields are kept, while the SDK's RtcStats also carries traffic, bitrate
         * and CPU usage figures.
         */
        public int totalDuration;
        public int users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }
}
