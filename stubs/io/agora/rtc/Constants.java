package io.agora.rtc;

/**
 * Stand-in for the Agora video engine's constants (not served here): the ones this project passes
 * to or compares with the engine stand-in.
 */
public class Constants {
    public static final int ERR_OK = 0;

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO = 5;
    public static final int AUDIO_SCENARIO_GAME_STREAMING = 3;

    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    /**
     * The SDK also defines CONNECTION_STATE_RECONNECTING as 4, which is missing here, and the
     * engine stub never enters that state.
     */
    public static final int CONNECTION_STATE_FAILED = 5;
}
