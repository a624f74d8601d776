package gameserver;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.SignatureUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the live-streaming SDK's game server and its services (not reachable here): one
 * program on 127.0.0.1 serving every AuthApi and DataApi path, the Logan log upload, the video
 * service's join check (/rtc/join), and the RTM endpoint (RtmServer) with its admin push path
 * (/admin/rtm). It answers from the state in GameState, seeded from stubs/gameserver/seed.json
 * (or the file the system property gameserver.seed names), and from each request.
 * <p>
 * Start it in-process with {@code GameServer.start(port)} (0 takes any free port; a UnityHost line
 * {@code gameserver.GameServer start 18080}), or as a program, {@code gameserver.GameServer
 * [port]}. It sets the system property gameserver.url to its base URL, which the host's init
 * passes as BASE_URL and LOGAN_URL, with DATA_URL = base + "/data".
 * <p>
 * Every /sdk and /lego request must carry the SDK's identity header, a JWT signed as the SDK signs
 * it; the calls after login also the access token that login gave, as Authorization. Each path
 * has its handler, registered in the constructor.
 */
public class GameServer {

    /** Answers one request. */
    interface Handler {
        Reply handle(Call call) throws IOException;
    }

    private static GameServer sCurrent;

    private final HttpServer http;
    private final RtmServer rtm;
    private final GameState state;
    private final String url;
    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, Handler> folders = new HashMap<>();
    private final AtomicLong logIds = new AtomicLong();

    /**
     * Starts a server with fresh state (stopping the one before) and returns its base URL.
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        sCurrent = new GameServer(port);
        System.setProperty("gameserver.url", sCurrent.url);
        System.out.println("GameServer " + sCurrent.url);
        return sCurrent.url;
    }

    public static synchronized void stop() throws IOException {
        if (sCurrent != null) {
            sCurrent.http.stop(0);
            sCurrent.rtm.close();
            sCurrent = null;
        }
    }

    /** The running server, or null. */
    public static synchronized GameServer current() {
        return sCurrent;
    }

    /**
     * Pushes an RTM message of the running server as POST /admin/rtm does (for a UnityHost line:
     * {@code gameserver.GameServer push {"to":"room","id":101,...}}); returns how many connections
     * got it, -1 for a bad post (its answer printed).
     */
    public static int push(String json) {
        String answer = current().admin(json);
        JsonObject reply = JsonParser.parseString(answer).getAsJsonObject();
        if (reply.get("code").getAsInt() != 0) {
            System.out.println("GameServer push " + answer);
            return -1;
        }
        return reply.get("delivered").getAsInt();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    public GameState state() {
        return state;
    }

    public RtmServer rtm() {
        return rtm;
    }

    public String url() {
        return url;
    }

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        state = GameState.load(System.getProperty("gameserver.seed", "stubs/gameserver/seed.json"), url);
        rtm = new RtmServer(state::admitsRtm);
        state.setRtmEndpoint(rtm.endpoint());

        // AuthApi
        paths.put("/sdk/check", call -> json(state.check(call.authorization(), call.json())));
        paths.put("/sdk/login", call -> json(state.login(call.authorization(), call.json())));
        paths.put("/sdk/isLive", call -> json(state.isLive(call.json())));
        paths.put("/sdk/getChannelList", call -> json(state.channelList(call.session())));
        paths.put("/sdk/joinChannel", call -> json(state.joinChannel(call.session(), call.json())));
        paths.put("/sdk/getChannel", call -> json(state.refreshChannel(call.session(), call.json())));
        paths.put("/sdk/leaveChannel", call -> json(state.leaveChannel(call.session(), call.json())));
        paths.put("/sdk/tickChannel", call -> json(state.tickChannel(call.session(), call.json())));
        paths.put("/sdk/refreshAgoraToken", call -> json(state.refreshToken(call.session(), call.json())));
        paths.put("/sdk/getBalance", call -> json(state.balance(call.session())));
        paths.put("/sdk/getPropertiesInBag", call -> json(state.bag(call.session())));
        paths.put("/sdk/exchangeSilver", call -> json(state.exchange(call.session(), call.json())));
        paths.put("/sdk/sendGift", call -> gift(call, state.sendGift(call.session(), call.json())));
        paths.put("/sdk/sendGiftInBag", call -> gift(call, state.sendGiftInBag(call.session(), call.json())));
        // a chat message goes to the others in the room (RTM mtype 66); the sender shows its own
        paths.put("/sdk/sendRoomMessage", call -> {
            JsonObject answer = state.roomMessage(call.session(), call.json());
            if (answer.get("code").getAsInt() == 0) {
                JsonObject body = call.json();
                rtm.pushRoom(body.get("roomID").getAsLong(), state.suid(), 66,
                    body.get("message").getAsString(), body.has("attrs") ? body.get("attrs").getAsString() : "");
            }
            return json(answer);
        });
        paths.put("/sdk/createPayment", call -> json(state.createPayment(call.session(), call.json())));
        paths.put("/sdk/paymentCallback", call -> json(state.paymentCallback(call.session(), call.json())));
        paths.put("/sdk/feedback", call -> json(state.feedback(call.session(), call.json())));
        paths.put("/sdk/illegalComment", call -> json(state.illegalComment(call.session(), call.json())));
        paths.put("/sdk/grab", call -> json(state.grab(call.session(), call.json())));
        paths.put("/sdk/rank", call -> json(state.rank(call.session(), call.json())));
        paths.put("/lego/draw", call -> json(state.drawLottery(call.session(), call.json())));
        // DataApi: DATA_URL's files, and the files they point to
        folders.put("/data/", call -> reply(state.dataFile(call.rest())));
        folders.put("/files/", call -> reply(state.file(call.rest())));
        // Logan's upload of a day's log
        paths.put("/logan/logan/upload.json", call -> json(state.loganUpload(call.header("fileDate"),
            call.header("deviceId"), call.body)));
        // the video service asked by the engine stand-in, and RTM pushes posted by a test or a user
        paths.put("/rtc/join", call -> json(state.rtcJoin(call.json())));
        paths.put("/admin/rtm", call -> json(JsonParser.parseString(admin(call.text()))));

        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "GameServer");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    /** An RTM post pushed, the server's own state first changed by what it announces (maintenance). */
    private String admin(String post) {
        try {
            state.noteRtm(JsonParser.parseString(post).getAsJsonObject());
        } catch (RuntimeException e) {
            // a bad post: RtmServer.admin answers it
        }
        return rtm.admin(post);
    }

    /** A gift sent is pushed to everyone in the room, the sender too (RTM mtype 73). */
    private Reply gift(Call call, JsonObject answer) {
        JsonObject push = state.giftPush(call.json());
        if (answer.get("code").getAsInt() == 0 && push != null) {
            rtm.pushRoom(call.json().get("channelID").getAsLong(), 0, 73, "", push.toString());
        }
        return json(answer);
    }

    private void serve(HttpExchange exchange) throws IOException {
        long started = System.currentTimeMillis();
        Reply reply;
        try {
            Call call = new Call(exchange, state);
            // counted once handled, so that a caller who sees the hit sees what it changed
            try {
                reply = route(call);
            } finally {
                state.hit(call.path);
            }
        } catch (Unauthorized e) {
            reply = Reply.status(401, e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.status(400, "bad request: " + e);
        }
        System.out.println("GameServer " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.getResponseHeaders().set("x-logid", String.valueOf(logIds.incrementAndGet()));
        exchange.getResponseHeaders().set("x-cost", String.valueOf(System.currentTimeMillis() - started));
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Call call) throws IOException {
        Handler handler = paths.get(call.path);
        if (handler == null) {
            for (Map.Entry<String, Handler> folder : folders.entrySet()) {
                if (call.path.startsWith(folder.getKey())) {
                    call.prefix = folder.getKey();
                    handler = folder.getValue();
                }
            }
        }
        if (handler == null) {
            return Reply.status(404, "no such path: " + call.path);
        }
        if (call.path.startsWith("/sdk/") || call.path.startsWith("/lego/")) {
            checkIdentity(call.header("X-Gss-Token"));
        }
        return handler.handle(call);
    }

    /** The JWT must be header.claims.signature with the HS256 signature the SDK makes. */
    private static void checkIdentity(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) {
            throw new Unauthorized("no identity header");
        }
        String signature = SignatureUtils.hs256(parts[0] + "." + parts[1]);
        String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(Base64.getDecoder().decode(signature));
        if (!expected.equals(parts[2])) {
            throw new Unauthorized("identity header not signed by the SDK");
        }
    }

    private static Reply json(JsonElement answer) {
        return new Reply(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A file's bytes, or 404 for null. */
    private static Reply reply(GameState.Content content) {
        return content == null ? Reply.status(404, "not found") : new Reply(200, content.type, content.bytes);
    }

    /** Refused for want of credentials: HTTP 401. */
    static class Unauthorized extends RuntimeException {
        Unauthorized(String message) {
            super(message);
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** An HTTP error with {"code": status, "message": ...}. */
        static Reply status(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("code", status);
            body.addProperty("message", message);
            return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its path, headers and body. */
    static final class Call {
        final String path;
        final byte[] body;
        private final HttpExchange exchange;
        private final GameState state;
        private String prefix = "";
        private JsonObject json;

        Call(HttpExchange exchange, GameState state) throws IOException {
            this.exchange = exchange;
            this.state = state;
            path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            body = bytes.toByteArray();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String authorization() {
            return header("Authorization");
        }

        /** The user the Authorization header's access token belongs to. */
        GameState.Session session() {
            GameState.Session session = state.session(authorization());
            if (session == null) {
                throw new Unauthorized("no valid access token");
            }
            return session;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body; {} when there is none. */
        JsonObject json() {
            if (json == null) {
                json = body.length == 0 ? new JsonObject() : JsonParser.parseString(text()).getAsJsonObject();
            }
            return json;
        }

        /** The path after its folder, e.g. "gifts_1024_US.json" of "/data/gifts_1024_US.json". */
        String rest() {
            return path.substring(prefix.length());
        }
    }
}
