/*
 * Keeps the whole state of an imitation game server in one object and answers each SDK request
 * from it. The state is seeded once from a JSON file by load, which puts the server's URL in place
 * of "{BASE}". A game token must go through check, which records its region, before login can open
 * a Session. Channel, money and gift calls then work on that Session. Every public and package
 * method is synchronized on the instance, except hits and hit, which use a concurrent counter map.
 * Replies take the shape {"code", "message", "data"}.
 */
package gameserver;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.SignatureUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The game server stand-in's state, all of it here: the app key, the user with a game balance,
 * silver and gold, the gifts and the bag, the products, the channels with their broadcasters, the
 * sessions that logged in, orders and uploads. Seeded from a JSON file where "{BASE}" stands for
 * the server's URL. Each method answers one request in the shape the SDK's beans read:
 * {"code": 0, "message": ..., "data": ...}, another code for a refusal the SDK handles.
 */
public class GameState {
    static final int INVALID_APP_KEY = 10001;
    static final int NOT_ENOUGH = 10000;
    static final int NO_SUCH_ITEM = 10002;
    static final int DONE_BEFORE = 10006;
    static final int NO_CHANNEL = 20001;
    static final int REGION_UNAVAILABLE = 20008;
    static final int NOT_IN_CHANNEL = 20013;
    static final int CHAT_BANNED = 20014;
    static final int MAINTENANCE = 20022;
    // the video service's reasons for refusing a join, as the engine reports them
    static final int RTC_INVALID_APP_ID = 6;
    static final int RTC_INVALID_CHANNEL_NAME = 7;
    static final int RTC_INVALID_TOKEN = 8;

    /** A logged-in user's access token, the region it checked with and the channel it is in. */
    public static final class Session {
        final String region;
        final String rtmToken;
        Long channelID;
        String rtcToken;
        String mode;

        Session(String region, String rtmToken) {
            this.region = region;
            this.rtmToken = rtmToken;
        }
    }

    /** A file's bytes and type. */
    static final class Content {
        final String type;
        final byte[] bytes;

        Content(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Channel {
        final JsonObject seed;
        final long id;
        boolean live;
        long viewers;
        String maintenance;

        Channel(JsonObject seed) {
            this.seed = seed;
            id = seed.get("channelID").getAsLong();
            live = seed.get("isLive").getAsBoolean();
            viewers = seed.get("viewers").getAsLong();
            maintenance = string(seed, "maintenance");
        }

        String agoraName() {
            return "gss-channel-" + id;
        }

        boolean visibleIn(String region) {
            return seed.has("world") && seed.get("world").getAsBoolean()
                || region != null && region.equalsIgnoreCase(string(seed, "regionID"));
        }
    }

    private final String appKey;
    private final String maintenanceNotice;
    private final long rtmPid;
    private final String agoraAppId;
    /** How long a video token lives, in seconds. */
    private final long rtcTokenLifetime;
    private final Set<String> regions = new HashSet<>();
    private final JsonObject config;
    /** What a region's settings change of the config (the way to recharge gold, ...). */
    private final JsonObject regionConfig;
    private final JsonObject user;
    private final long suid;
    private boolean chatBanned;
    private long gameBalance;
    private long silver;
    private long gold;
    private final JsonObject exchange;
    private final JsonArray nums;
    private final boolean diyNum;
    private final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    private final Map<String, Long> bag = new LinkedHashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<Long, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Long> rewards = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> checkedRegions = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Set<String> grabbed = new HashSet<>();
    private final Set<String> lotteries = new HashSet<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> uploads = new ArrayList<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger();
    private String rtmEndpoint;

    static GameState load(String seedFile, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        return new GameState(JsonParser.parseString(text.replace("{BASE}", baseUrl)).getAsJsonObject(), baseUrl);
    }

    private GameState(JsonObject seed, String baseUrl) {
        appKey = seed.get("appKey").getAsString();
        maintenanceNotice = string(seed, "maintenanceNotice");
        rtmPid = seed.get("rtmPid").getAsLong();
        agoraAppId = seed.get("agoraAppID").getAsString();
        rtcTokenLifetime = seed.get("rtcTokenLifetime").getAsLong();
        for (JsonElement region : seed.getAsJsonArray("regions")) {
            regions.add(region.getAsString().toUpperCase());
        }
        config = seed.getAsJsonObject("config");
        regionConfig = seed.getAsJsonObject("regionConfig");
        user = seed.getAsJsonObject("user");
        suid = user.get("suid").getAsLong();
        chatBanned = user.has("chatBanned") && user.get("chatBanned").getAsBoolean();
        JsonObject balance = seed.getAsJsonObject("balance");
        gameBalance = balance.get("gameBalance").getAsLong();
        silver = balance.get("silver").getAsLong();
        gold = balance.get("gold").getAsLong();
        exchange = seed.getAsJsonObject("exchange");
        nums = seed.getAsJsonArray("nums");
        diyNum = seed.get("diyNum").getAsBoolean();
        for (JsonElement element : seed.getAsJsonArray("gifts")) {
            JsonObject gift = element.getAsJsonObject().deepCopy();
            String id = gift.get("id").getAsString();
            // an animated gift gets its animation file, to download and check by MD5
            if (gift.has("animation") && gift.get("animation").getAsBoolean()) {
                byte[] animation = ("GSS gift animation placeholder: " + id + "\n").getBytes(StandardCharsets.UTF_8);
                files.put("anim_" + id + ".mp4", animation);
                gift.addProperty("gzip", baseUrl + "/files/anim_" + id + ".mp4");
                gift.addProperty("hash", md5(animation));
            }
            gifts.put(id, gift);
        }
        for (Map.Entry<String, JsonElement> item : seed.getAsJsonObject("bag").entrySet()) {
            bag.put(item.getKey(), item.getValue().getAsLong());
        }
        for (JsonElement product : seed.getAsJsonArray("products")) {
            products.put(product.getAsJsonObject().get("productID").getAsString(), product.getAsJsonObject());
        }
        for (JsonElement channel : seed.getAsJsonArray("channels")) {
            Channel c = new Channel(channel.getAsJsonObject());
            channels.put(c.id, c);
        }
        for (Map.Entry<String, JsonElement> reward : seed.getAsJsonObject("rewards").entrySet()) {
            rewards.put(reward.getKey(), reward.getValue().getAsLong());
        }
    }

    // ---- sign-in

    /** /sdk/check: the secret must be the MD5 of the app key; the config as the region has it. */
    synchronized JsonObject check(String gameToken, JsonObject body) {
        requireToken(gameToken);
        if (!SignatureUtils.getMd5ByString(appKey).equals(string(body, "secret"))) {
            return answer(INVALID_APP_KEY, "invalid app key", null);
        }
        String region = string(body, "regionID");
        checkedRegions.put(gameToken, region);
        JsonObject regional = config.deepCopy();
        JsonElement changes = region == null ? null : regionConfig.get(region.toUpperCase());
        if (changes != null) {
            changes.getAsJsonObject().entrySet().forEach(e -> regional.add(e.getKey(), e.getValue()));
        }
        return answer(0, "ok", regional);
    }

    /** /sdk/login: for a game token checked in a region the game serves. */
    synchronized JsonObject login(String gameToken, JsonObject body) {
        requireToken(gameToken);
        String region = checkedRegions.get(gameToken);
        if (region == null || !regions.contains(region.toUpperCase())) {
            return answer(REGION_UNAVAILABLE, "region is not available", null);
        }
        String accessToken = "access-" + UUID.randomUUID();
        Session session = new Session(region, "rtm-" + UUID.randomUUID());
        sessions.put(accessToken, session);
        JsonObject info = userInfo();
        info.addProperty("regionID", region);
        JsonObject data = info.deepCopy();
        data.add("userInfo", info);
        data.addProperty("suid", suid);
        data.addProperty("spid", rtmPid);
        data.addProperty("stoken", session.rtmToken);
        data.addProperty("saddr", rtmEndpoint);
        data.addProperty("accessToken", accessToken);
        data.addProperty("agoraAppID", agoraAppId);
        return answer(0, "ok", data);
    }

    synchronized Session session(String accessToken) {
        return accessToken == null ? null : sessions.get(accessToken);
    }

    /** The RTM endpoint admits the credentials a login gave. */
    synchronized boolean admitsRtm(long pid, long uid, String token) {
        if (pid != rtmPid || uid != suid) {
            return false;
        }
        for (Session session : sessions.values()) {
            if (session.rtmToken.equals(token)) {
                return true;
            }
        }
        return false;
    }

    void setRtmEndpoint(String endpoint) {
        rtmEndpoint = endpoint;
    }

    long suid() {
        return suid;
    }

    // ---- channels

    /** /sdk/isLive: the region's first live channel, else its first channel. */
    synchronized JsonObject isLive(JsonObject body) {
        String region = string(body, "regionID");
        if (string(body, "gameToken") == null) {
            throw new GameServer.Unauthorized("no game token");
        }
        Channel shown = null;
        for (Channel channel : channels.values()) {
            if (channel.visibleIn(region) && (shown == null || channel.live && !shown.live)) {
                shown = channel;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("isLive", shown != null && shown.live);
        data.addProperty("red", shown != null && shown.live);
        if (shown != null) {
            data.addProperty("streamerID", shown.seed.get("streamerID").getAsString());
            data.add("streamerAvatar", shown.seed.get("streamerAvatar"));
        }
        return answer(0, "ok", data);
    }

    synchronized JsonObject channelList(Session session) {
        JsonArray list = new JsonArray();
        for (Channel channel : channels.values()) {
            if (channel.visibleIn(session.region)) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"channelID", "channelName", "regionName", "multiRegionName", "channelBanner"}) {
                    item.add(key, channel.seed.get(key));
                }
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("channels", list);
        return answer(0, "ok", data);
    }

    /** /sdk/joinChannel: moves the user's seat and gives a video token for the channel. */
    synchronized JsonObject joinChannel(Session session, JsonObject body) {
        Channel channel = channels.get(body.get("channelID").getAsLong());
        if (channel == null || !channel.visibleIn(session.region)) {
            return answer(NO_CHANNEL, "This channel is not available", null);
        }
        if (session.channelID == null || session.channelID != channel.id) {
            leave(session);
            channel.viewers++;
            session.channelID = channel.id;
        }
        // The video token is a plain string of the channel id and a counter, and rtcJoin only
        // compares it for equality with the one the session holds. Agora's service instead issues
        // tokens signed with the project's app certificate and checks them against it.
        session.rtcToken = "rtc-" + channel.id + "-" + serial.incrementAndGet();
        if (channel.maintenance != null) {
            return answer(MAINTENANCE, channel.maintenance, null);
        }
        return answer(0, "ok", channelData(session, channel));
    }

    /**
     * The server is in maintenance from its maintenance broadcast (an RTM post of mtype 99, attrs
     * subtype 42, m {"status":"ON"}) until the one that ends it ("OFF"): every channel meanwhile
     * answers joins and refreshes with 20022 and the seed's notice.
     */
    synchronized void noteRtm(JsonObject post) {
        JsonElement attrs = post.get("attrs");
        JsonObject values = attrs.isJsonObject() ? attrs.getAsJsonObject() : JsonParser.parseString(attrs.getAsString()).getAsJsonObject();
        if (post.get("type").getAsInt() == 99 && values.get("subtype").getAsInt() == 42) {
            boolean on = "ON".equals(string(JsonParser.parseString(values.get("m").getAsString()).getAsJsonObject(), "status"));
            for (Channel channel : channels.values()) {
                channel.maintenance = on ? maintenanceNotice : null;
            }
        }
    }

    /** /sdk/getChannel: the channel the user is in, as it is now. */
    synchronized JsonObject refreshChannel(Session session, JsonObject body) {
        Channel channel = joined(session, body.get("channelID").getAsLong());
        if (channel == null) {
            return answer(NOT_IN_CHANNEL, "not in this channel", null);
        }
        if (channel.maintenance != null) {
            return answer(MAINTENANCE, channel.maintenance, null);
        }
        return answer(0, "ok", channelData(session, channel));
    }

    synchronized JsonObject leaveChannel(Session session, JsonObject body) {
        if (joined(session, body.get("channelID").getAsLong()) == null) {
            return answer(NOT_IN_CHANNEL, "not in this channel", null);
        }
        leave(session);
        return answer(0, "ok", null);
    }

    synchronized JsonObject tickChannel(Session session, JsonObject body) {
        if (joined(session, body.get("channelID").getAsLong()) == null) {
            return answer(NOT_IN_CHANNEL, "not in this channel", null);
        }
        session.mode = string(body, "mode");
        return answer(0, "ok", null);
    }

    /** /sdk/refreshAgoraToken: a new video token for the channel the user is in. */
    synchronized JsonObject refreshToken(Session session, JsonObject body) {
        Channel channel = session.channelID == null ? null : channels.get(session.channelID);
        if (channel == null || !channel.agoraName().equals(string(body, "agoraChannelName"))) {
            return answer(NOT_IN_CHANNEL, "not in this channel", null);
        }
        session.rtcToken = "rtc-" + channel.id + "-" + serial.incrementAndGet();
        JsonObject data = new JsonObject();
        data.addProperty("agoraChannelName", channel.agoraName());
        data.addProperty("agoraToken", session.rtcToken);
        return answer(0, "ok", data);
    }

    /**
     * /rtc/join, the video service: admits the app id and a token given for that channel, and tells
     * how long the token lives (expiresIn, seconds; every token lives as long).
     */
    synchronized JsonObject rtcJoin(JsonObject body) {
        JsonObject answer = new JsonObject();
        Channel channel = null;
        for (Channel c : channels.values()) {
            if (c.agoraName().equals(string(body, "channel"))) {
                channel = c;
            }
        }
        int code = 0;
        if (!agoraAppId.equals(string(body, "appId"))) {
            code = RTC_INVALID_APP_ID;
        } else if (channel == null) {
            code = RTC_INVALID_CHANNEL_NAME;
        } else {
            code = RTC_INVALID_TOKEN;
            for (Session session : sessions.values()) {
                if (string(body, "token") != null && string(body, "token").equals(session.rtcToken)
                    && session.channelID != null && session.channelID == channel.id) {
                    code = 0;
                }
            }
        }
        answer.addProperty("code", code);
        if (code == 0) {
            answer.addProperty("live", channel.live);
            answer.addProperty("broadcaster", channel.seed.get("streamerID").getAsInt());
            answer.addProperty("expiresIn", rtcTokenLifetime);
        }
        return answer;
    }

    private Channel joined(Session session, long channelID) {
        return session.channelID != null && session.channelID == channelID ? channels.get(channelID) : null;
    }

    private void leave(Session session) {
        if (session.channelID != null) {
            Channel old = channels.get(session.channelID);
            old.viewers = Math.max(0, old.viewers - 1);
            session.channelID = null;
        }
    }

    private JsonObject channelData(Session session, Channel channel) {
        JsonObject data = new JsonObject();
        data.addProperty("channelID", channel.id);
        data.addProperty("isLive", channel.live);
        data.addProperty("isWorldChannel", channel.seed.has("world") && channel.seed.get("world").getAsBoolean());
        data.addProperty("streamState", channel.live ? "ON" : "OFF");
        data.add("streamID", channel.seed.get("streamID"));
        data.addProperty("streamUrl", "rtc://" + channel.agoraName());
        data.addProperty("viewers", String.valueOf(channel.viewers));
        data.add("streamerName", channel.seed.get("streamerName"));
        data.add("streamerAvatar", channel.seed.get("streamerAvatar"));
        data.addProperty("agoraChannelName", channel.agoraName());
        data.addProperty("agoraToken", session.rtcToken);
        data.addProperty("agoraStreamerID", channel.seed.get("streamerID").getAsString());
        data.addProperty("agoraUid", String.valueOf(suid));
        data.add("lottery", channel.seed.get("lottery"));
        return data;
    }

    // ---- money, gifts and chat

    synchronized JsonObject balance(Session session) {
        JsonObject data = exchange.deepCopy();
        data.addProperty("gameBalance", gameBalance);
        data.addProperty("silver", silver);
        data.addProperty("gold", gold);
        return answer(0, "ok", data);
    }

    synchronized JsonObject bag(Session session) {
        JsonArray properties = new JsonArray();
        for (Map.Entry<String, Long> item : bag.entrySet()) {
            if (item.getValue() > 0) {
                JsonObject property = new JsonObject();
                property.addProperty("giftID", item.getKey());
                property.addProperty("num", item.getValue());
                properties.add(property);
            }
        }
        JsonObject data = new JsonObject();
        data.add("properties", properties);
        return answer(0, "ok", data);
    }

    /**
     * /sdk/exchangeSilver: amount silver in steps of silverExchangeDest, at most silverExchangeMax
     * steps, each costing silverExchangeSrc of the game balance, which must be what the user was
     * shown (expectConsume).
     */
    synchronized JsonObject exchange(Session session, JsonObject body) {
        long amount = body.get("amount").getAsLong();
        long src = exchange.get("silverExchangeSrc").getAsLong();
        long dest = exchange.get("silverExchangeDest").getAsLong();
        long steps = amount / dest;
        if (amount <= 0 || amount % dest != 0 || steps > exchange.get("silverExchangeMax").getAsLong()) {
            return answer(NOT_ENOUGH, "That amount can't be exchanged", null);
        }
        if (body.get("expectConsume").getAsLong() != steps * src) {
            return answer(NOT_ENOUGH, "The rate has changed, please try again", null);
        }
        if (gameBalance < steps * src) {
            return answer(NOT_ENOUGH, "Not enough " + string(config, "gameCurrencyName"), null);
        }
        gameBalance -= steps * src;
        silver += amount;
        JsonObject data = new JsonObject();
        data.addProperty("gameBalance", gameBalance);
        data.addProperty("silver", silver);
        return answer(0, "ok", data);
    }

    /**
     * /sdk/sendGift: num of the gift, paid in silver when it has a silver price and the silver
     * suffices, else in gold. A combo's closing send (num 0) costs nothing.
     */
    synchronized JsonObject sendGift(Session session, JsonObject body) {
        JsonObject gift = gifts.get(string(body, "giftID"));
        if (gift == null) {
            return answer(NO_SUCH_ITEM, "No such gift", null);
        }
        if (joined(session, body.get("channelID").getAsLong()) == null) {
            return answer(NOT_IN_CHANNEL, "not in this channel", null);
        }
        long num = body.get("num").getAsLong();
        long silverCost = price(gift, "silver") * num;
        long goldCost = price(gift, "gold") * num;
        if (silverCost > 0 && silver >= silverCost) {
            silver -= silverCost;
        } else if (goldCost > 0 && gold >= goldCost) {
            gold -= goldCost;
        } else if (num > 0) {
            return answer(NOT_ENOUGH, "Insufficient balance", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("gold", gold);
        return answer(0, "ok", data);
    }

    /** /sdk/sendGiftInBag: num of the gift from the bag. */
    synchronized JsonObject sendGiftInBag(Session session, JsonObject body) {
        String id = string(body, "giftID");
        long num = body.get("num").getAsLong();
        if (joined(session, body.get("channelID").getAsLong()) == null) {
            return answer(NOT_IN_CHANNEL, "not in this channel", null);
        }
        if (bag.getOrDefault(id, 0L) < num) {
            return answer(NOT_ENOUGH, "Not enough in the bag", null);
        }
        bag.put(id, bag.getOrDefault(id, 0L) - num);
        return answer(0, "ok", null);
    }

    /** The room's gift message (RTM mtype 73 attrs) for a gift sent; null for a combo's close. */
    synchronized JsonObject giftPush(JsonObject body) {
        JsonObject gift = gifts.get(string(body, "giftID"));
        long num = body.get("num").getAsLong();
        if (gift == null || num <= 0) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.add("id", gift.get("id"));
        info.add("icon", gift.get("icon"));
        info.add("name", gift.getAsJsonObject("name").get("en"));
        info.addProperty("combo", num);
        info.addProperty("topDuration", 3);
        info.addProperty("record", true);
        info.addProperty("animation", gift.has("hash"));
        info.addProperty("md5", gift.has("hash") ? gift.get("hash").getAsString() : "");
        JsonObject push = new JsonObject();
        push.add("userInfo", userInfo());
        push.add("gift", info);
        return push;
    }

    synchronized JsonObject roomMessage(Session session, JsonObject body) {
        if (chatBanned) {
            return answer(CHAT_BANNED, "You can't chat for now", null);
        }
        if (joined(session, body.get("roomID").getAsLong()) == null) {
            return answer(NOT_IN_CHANNEL, "not in this channel", null);
        }
        JsonObject data = new JsonObject();
        data.add("message", body.get("message"));
        return answer(0, "ok", data);
    }

    /** /sdk/createPayment: an order for the product; the host's store takes the payment. */
    synchronized JsonObject createPayment(Session session, JsonObject body) {
        if (!products.containsKey(string(body, "productID"))) {
            return answer(NO_SUCH_ITEM, "No such product", null);
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderID", "order-" + serial.incrementAndGet());
        order.add("productID", body.get("productID"));
        order.addProperty("status", "CREATED");
        orders.put(order.get("orderID").getAsString(), order);
        return answer(0, "ok", order);
    }

    /**
     * /sdk/paymentCallback: the host's result is kept on the order. Gold is not credited here: the
     * store's receipt, which this stand-in never sees, decides that.
     */
    synchronized JsonObject paymentCallback(Session session, JsonObject body) {
        JsonObject order = orders.get(string(body, "orderID"));
        if (order == null) {
            return answer(NO_SUCH_ITEM, "No such order", null);
        }
        order.add("reportedStatus", body.get("status"));
        order.add("reason", body.get("reason"));
        order.add("payID", body.get("payID"));
        return answer(0, "ok", order);
    }

    synchronized JsonObject feedback(Session session, JsonObject body) {
        reports.add(body);
        return answer(0, "ok", null);
    }

    synchronized JsonObject illegalComment(Session session, JsonObject body) {
        reports.add(body);
        return answer(0, "ok", null);
    }

    /** /sdk/grab: opens a treasure box once; its silver goes to the user. */
    synchronized JsonObject grab(Session session, JsonObject body) {
        String id = string(body, "rewardID");
        if (!rewards.containsKey(id)) {
            return answer(NO_SUCH_ITEM, "No such treasure box", null);
        }
        if (!grabbed.add(id)) {
            return answer(DONE_BEFORE, "Already opened", null);
        }
        silver += rewards.get(id);
        return answer(0, "ok", null);
    }

    synchronized JsonObject rank(Session session, JsonObject body) {
        return answer(0, "ok", null);
    }

    /** /lego/draw: joins a lottery once. */
    synchronized JsonObject drawLottery(Session session, JsonObject body) {
        if (!lotteries.add(string(body, "id"))) {
            return answer(DONE_BEFORE, "Already joined", null);
        }
        return answer(0, "ok", null);
    }

    // ---- files and logs

    /** DATA_URL's gifts_{GameId}_{RegionId}.json and rechargeList_{GameId}_{RegionId}.json. */
    synchronized Content dataFile(String name) {
        Matcher m = Pattern.compile("(gifts|rechargeList)_(\\d+)_(\\w+)\\.json").matcher(name);
        if (!m.matches() || !m.group(2).equals(config.get("gameID").getAsString())
            || !regions.contains(m.group(3).toUpperCase())) {
            return null;
        }
        JsonObject data = new JsonObject();
        if (m.group(1).equals("gifts")) {
            JsonArray list = new JsonArray();
            for (JsonObject gift : gifts.values()) {
                JsonObject item = gift.deepCopy();
                item.remove("animation");
                list.add(item);
            }
            data.add("nums", nums);
            data.addProperty("diyNum", diyNum);
            data.add("gifts", list);
        } else {
            JsonArray list = new JsonArray();
            products.values().forEach(list::add);
            data.add("rechargeList", list);
        }
        return new Content("application/json; charset=utf-8", answer(0, "ok", data).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A gift animation, or a placeholder picture (one colour, from the name) for any .png. */
    synchronized Content file(String name) throws IOException {
        if (files.containsKey(name)) {
            return new Content("video/mp4", files.get(name));
        }
        if (!name.endsWith(".png")) {
            return null;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Content("image/png", png.toByteArray());
    }

    synchronized JsonObject loganUpload(String date, String deviceId, byte[] log) {
        JsonObject upload = new JsonObject();
        upload.addProperty("date", date);
        upload.addProperty("deviceId", deviceId);
        upload.addProperty("log", new String(log, StandardCharsets.UTF_8));
        uploads.add(upload);
        return answer(0, "ok", null);
    }

    // ---- what tests and users read back

    /** Each Logan upload: {"date", "deviceId", "log"}. */
    public synchronized List<JsonObject> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The orders createPayment made, each with the host's result once paymentCallback reported it. */
    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    /** The reports (/sdk/feedback) and reported comments (/sdk/illegalComment) as posted. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** A gift as the gift list serves it. */
    public synchronized JsonObject gift(String id) {
        return gifts.get(id).deepCopy();
    }

    /** How many requests a path has had. */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    void hit(String path) {
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
    }

    /** The operator takes a gift off the gift list. */
    public synchronized void removeGift(String id) {
        gifts.remove(id);
    }

    /** The operator sets the gift list's count presets (none: the user types each count). */
    public synchronized void presets(long... counts) {
        while (nums.size() > 0) {
            nums.remove(0);
        }
        for (long count : counts) {
            nums.add(count);
        }
    }

    /** The operator sets the exchange's rate: src of the game balance for dest silver a step. */
    public synchronized void exchangeRate(long src, long dest) {
        exchange.addProperty("silverExchangeSrc", src);
        exchange.addProperty("silverExchangeDest", dest);
    }

    /** A moderator bans the user from the chat, or lifts the ban. */
    public synchronized void banChat(boolean banned) {
        chatBanned = banned;
    }

    /** How the user watches, as its last channel tick said ("Video" or "Audio"; null before one). */
    public synchronized String watching() {
        for (Session session : sessions.values()) {
            if (session.mode != null) {
                return session.mode;
            }
        }
        return null;
    }

    public synchronized long gameBalance() {
        return gameBalance;
    }

    public synchronized long silver() {
        return silver;
    }

    public synchronized long gold() {
        return gold;
    }

    // ---- helpers

    private JsonObject userInfo() {
        JsonObject info = new JsonObject();
        for (String key : new String[] {"uid", "nickname", "avatar", "richName", "worldRichName", "gender", "vip", "regionName"}) {
            info.add(key, user.get(key));
        }
        return info;
    }

    private static void requireToken(String gameToken) {
        if (gameToken == null || gameToken.isEmpty()) {
            throw new GameServer.Unauthorized("no game token");
        }
    }

    private static long price(JsonObject gift, String currency) {
        return gift.has(currency) && !gift.get(currency).isJsonNull() ? gift.get(currency).getAsLong() : 0;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject answer(int code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
