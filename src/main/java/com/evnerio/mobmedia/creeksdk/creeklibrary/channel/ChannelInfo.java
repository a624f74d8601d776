/*
 * A mutable record of the current channel, with a getter and setter per field and one derived
 * check. All fields start null or false and are filled piecemeal.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.channel;

/**
 * The channel the live room shows: what the channel list says of it (id, name, region), what
 * joining it and the RTM pushes since say (viewers, the stream and its state, the streamer) and the
 * video engine's channel, token and user ids.
 */
public class ChannelInfo {
    /**
     * Boxed, so it stays null until a channel is set; compare with equals rather than ==, since ==
     * on Long objects compares references.
     */
    private Long channelID;
    private String channelName;
    private String regionName;
    /**
     * Held as text; nothing here parses it into a number.
     */
    private String view;
    private String liveUrl;
    /**
     * Only the exact text ON counts as broadcasting in getStreamStatus; case matters, so on does
     * not.
     */
    private String streamState;
    private String streamID;
    /**
     * Defaults to false, so a fresh record reports not broadcasting.
     */
    private boolean live;
    private String ownerAvatar;
    private String ownerName;
    /**
     * The video engine ids and the token are held as strings and returned as set; none of them is
     * checked here.
     */
    private String agoraUid;
    private String agoraChannelName;
    private String agoraToken;
    private String agoraStreamerID;

    public Long getChannelID() {
        return channelID;
    }

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getStreamState() {
        return streamState;
    }

    public void setStreamState(String streamState) {
        this.streamState = streamState;
    }

    public String getStreamID() {
        return streamID;
    }

    public void setStreamID(String streamID) {
        this.streamID = streamID;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getAgoraUid() {
        return agoraUid;
    }

    public void setAgoraUid(String agoraUid) {
        this.agoraUid = agoraUid;
    }

    public String getAgoraChannelName() {
        return agoraChannelName;
    }

    public void setAgoraChannelName(String agoraChannelName) {
        this.agoraChannelName = agoraChannelName;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public String getAgoraStreamerID() {
        return agoraStreamerID;
    }

    public void setAgoraStreamerID(String agoraStreamerID) {
        this.agoraStreamerID = agoraStreamerID;
    }

    /**
     * True while the channel broadcasts: it is live and its stream is on.
     */
    public boolean getStreamStatus() {
        // Comparing from the literal side keeps a null streamState from throwing; it just yields
        // false. Example: live true with state OFF gives false, live false with ON gives false,
        // and only true with ON gives true.
        return live && "ON".equals(streamState);
    }
}
