/*
 * Listens on a free loopback port, where a daemon thread accepts connections and runs each one as
 * a Session thread that reads one JSON request per line and writes one answer, echoing the
 * request's seq. The RtmServer and its sessions share the sessions set, and each session also
 * keeps its own uid and room set; a uid of 0 means not logged in, so login must come before
 * enterRoom or sendRoomMessage, and bye resets both. Room messages from clients and admin posts go
 * through the same push methods, which take message ids from a counter seeded with the current
 * time and count only the writes that succeed. A failed write closes that session and drops it
 * from the set, and admin turns any parse or field error into code 400.
 */
package gameserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The game server stand-in's RTM endpoint (standing for the RTM service the SDK logs in to): a
 * loopback socket server speaking JSON lines. A client's quests {"seq":n,"method":...} get
 * {"seq":n,"code":0} or {"seq":n,"code":c,"error":...}: login {pid,uid,token} (the credentials the
 * game server's /sdk/login gave), enterRoom {rid}, sendRoomMessage {rid,mtype,message,attrs} (to
 * the others in the room), bye. Pushes go out as {"push":"room"|"broadcast"|"p2p","from":uid,
 * "to":id,"mtype":..,"mid":..,"message":..,"attrs":..}.
 */
public class RtmServer {

    public static final int ERROR_LOGIN = 200010;
    public static final int ERROR_NOT_LOGGED_IN = 200020;
    public static final int ERROR_NOT_IN_ROOM = 200030;
    public static final int ERROR_UNKNOWN_METHOD = 200040;

    /** Whether the credentials are ones the game server gave. */
    public interface Logins {
        boolean admits(long pid, long uid, String token);
    }

    private final ServerSocket server;
    private final Logins logins;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final AtomicLong messageIds = new AtomicLong(System.currentTimeMillis());

    public RtmServer(Logins logins) throws IOException {
        this.logins = logins;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Session session = new Session(server.accept());
                    sessions.add(session);
                    session.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "RtmServer");
        accept.setDaemon(true);
        accept.start();
    }

    /** Where clients connect: the "saddr" that login answers. */
    public String endpoint() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
        for (Session session : sessions) {
            session.close();
        }
    }

    /** Pushes to everyone in the room but the sender; returns how many got it. */
    public int pushRoom(long roomId, long fromUid, int mtype, String message, String attrs) {
        int delivered = 0;
        JsonObject push = push("room", fromUid, roomId, mtype, message, attrs);
        for (Session session : sessions) {
            if (session.uid != fromUid && session.rooms.contains(roomId) && session.send(push)) {
                delivered++;
            }
        }
        return delivered;
    }

    /** Pushes to everyone logged in. */
    public int pushBroadcast(long fromUid, int mtype, String message, String attrs) {
        int delivered = 0;
        JsonObject push = push("broadcast", fromUid, 0, mtype, message, attrs);
        for (Session session : sessions) {
            if (session.uid != 0 && session.send(push)) {
                delivered++;
            }
        }
        return delivered;
    }

    /** Pushes to one user. */
    public int pushPrivate(long toUid, long fromUid, int mtype, String message, String attrs) {
        int delivered = 0;
        JsonObject push = push("p2p", fromUid, toUid, mtype, message, attrs);
        for (Session session : sessions) {
            if (session.uid == toUid && session.send(push)) {
                delivered++;
            }
        }
        return delivered;
    }

    /**
     * The admin path: pushes the message posted, {"to":"room"|"broadcast"|"private","id":room id or
     * user id,"from":uid (0, the server, when absent),"type":mtype,"message":text,"attrs":object or
     * string}, and answers {"code":0,"delivered":n}, or {"code":400,"message":...} for a bad post.
     */
    public String admin(String body) {
        JsonObject answer = new JsonObject();
        try {
            JsonObject post = JsonParser.parseString(body).getAsJsonObject();
            String to = post.get("to").getAsString();
            long id = post.has("id") ? post.get("id").getAsLong() : 0;
            long from = post.has("from") ? post.get("from").getAsLong() : 0;
            int type = post.get("type").getAsInt();
            String message = text(post.get("message"));
            String attrsText = text(post.get("attrs"));
            int delivered;
            if (to.equals("room")) {
                delivered = pushRoom(id, from, type, message, attrsText);
            } else if (to.equals("broadcast")) {
                delivered = pushBroadcast(from, type, message, attrsText);
            } else if (to.equals("private")) {
                delivered = pushPrivate(id, from, type, message, attrsText);
            } else {
                throw new IllegalArgumentException("to must be room, broadcast or private");
            }
            answer.addProperty("code", 0);
            answer.addProperty("delivered", delivered);
        } catch (RuntimeException e) {
            answer.addProperty("code", 400);
            answer.addProperty("message", "bad RTM post: " + e.getMessage());
        }
        return answer.toString();
    }

    /** A string as it is, any other JSON value as its JSON text, nothing as "". */
    private static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private JsonObject push(String kind, long fromUid, long to, int mtype, String message, String attrs) {
        JsonObject push = new JsonObject();
        push.addProperty("push", kind);
        push.addProperty("from", fromUid);
        push.addProperty("to", to);
        push.addProperty("mtype", mtype);
        push.addProperty("mid", messageIds.incrementAndGet());
        push.addProperty("message", message);
        push.addProperty("attrs", attrs);
        return push;
    }

    private class Session extends Thread {
        private final Socket socket;
        private final Writer out;
        private final Set<Long> rooms = ConcurrentHashMap.newKeySet();
        private volatile long uid;

        Session(Socket socket) throws IOException {
            super("RtmServer session");
            setDaemon(true);
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    JsonObject quest = JsonParser.parseString(line).getAsJsonObject();
                    JsonObject answer = answer(quest);
                    answer.add("seq", quest.get("seq"));
                    send(answer);
                    if (quest.get("method").getAsString().equals("bye")) {
                        break;
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the client went away or sent what isn't a quest: the session ends
            } finally {
                close();
            }
        }

        private JsonObject answer(JsonObject quest) {
            String method = quest.get("method").getAsString();
            if (method.equals("login")) {
                long pid = quest.get("pid").getAsLong();
                long user = quest.get("uid").getAsLong();
                if (!logins.admits(pid, user, quest.get("token").getAsString())) {
                    return error(ERROR_LOGIN, "pid, uid or token not admitted");
                }
                uid = user;
                return error(0, null);
            }
            if (uid == 0) {
                return error(ERROR_NOT_LOGGED_IN, "not logged in");
            }
            switch (method) {
                case "enterRoom":
                    rooms.add(quest.get("rid").getAsLong());
                    return error(0, null);
                case "sendRoomMessage":
                    long roomId = quest.get("rid").getAsLong();
                    if (!rooms.contains(roomId)) {
                        return error(ERROR_NOT_IN_ROOM, "not in room " + roomId);
                    }
                    pushRoom(roomId, uid, quest.get("mtype").getAsInt(), text(quest.get("message")), text(quest.get("attrs")));
                    return error(0, null);
                case "bye":
                    uid = 0;
                    rooms.clear();
                    return error(0, null);
                default:
                    return error(ERROR_UNKNOWN_METHOD, "unknown method " + method);
            }
        }

        private JsonObject error(int code, String message) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            if (message != null) {
                answer.addProperty("error", message);
            }
            return answer;
        }

        synchronized boolean send(JsonObject message) {
            try {
                out.write(message + "\n");
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
