package com.solrilor;

import android.content.Context;

import com.fpnn.sdk.ErrorCode;
import com.fpnn.sdk.ErrorRecorder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the RTM SDK's client core (not served here). It talks to the game server stand-in's
 * RTM endpoint ("host:port", which login answers) over one loopback socket in JSON lines:
 * each quest is {"seq":n,"method":...} and gets {"seq":n,"code":0} or {"seq":n,"code":c,"error":...};
 * login sends pid, uid, token, lang and attrs. The server's pushes are
 * {"push":"room"|"broadcast"|"p2p","mtype":..,"mid":..,"message":..,"attrs":..}, handed to the push
 * processor on the reading thread. Quests wait RTMConfig.globalQuestTimeoutSeconds for their answer.
 */
public class RTMCore {

    public enum ClientStatus {
        Closed,
        Connecting,
        Connected
    }

    private String endpoint;
    private long pid;
    private long uid;
    private RTMPushProcessor processor;
    private RTMConfig config;
    private ErrorRecorder errorRecorder;
    private volatile ClientStatus status = ClientStatus.Closed;
    private volatile Socket socket;
    private Writer out;
    private final AtomicLong seq = new AtomicLong();
    private final Map<Long, BlockingQueue<JsonObject>> pending = new ConcurrentHashMap<>();

    protected void RTMInit(String endpoint, long pid, long uid, RTMPushProcessor processor, Context context, RTMConfig config) {
        this.endpoint = endpoint;
        this.pid = pid;
        this.uid = uid;
        this.processor = processor;
        this.config = config != null ? config : new RTMConfig();
        this.errorRecorder = this.config.defaultErrorRecorder;
    }

    public long getPid() {
        return pid;
    }

    public long getUid() {
        return uid;
    }

    public ClientStatus getClientStatus() {
        return status;
    }

    public void setErrorRecoder(ErrorRecorder recorder) {
        errorRecorder = recorder;
    }

    public RTMStruct.RTMAnswer login(String token, String lang, Map<String, String> attr, String addrType) {
        closeConnection();
        status = ClientStatus.Connecting;
        try {
            int colon = endpoint.lastIndexOf(':');
            Socket s = new Socket();
            s.connect(new InetSocketAddress(endpoint.substring(0, colon), Integer.parseInt(endpoint.substring(colon + 1))),
                    config.globalQuestTimeoutSeconds * 1000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            synchronized (this) {
                socket = s;
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            }
            Thread reader = new Thread(() -> read(s, in), "RTM reader " + uid);
            reader.setDaemon(true);
            reader.start();
        } catch (IOException | RuntimeException e) {
            status = ClientStatus.Closed;
            errorRecorder.recordError("can't connect to " + endpoint, e);
            return new RTMStruct.RTMAnswer(ErrorCode.FPNN_EC_CONNECTION_FAILED.value(), "can't connect to " + endpoint + ": " + e.getMessage());
        }
        JsonObject quest = quest("login");
        quest.addProperty("pid", pid);
        quest.addProperty("uid", uid);
        quest.addProperty("token", token);
        quest.addProperty("lang", lang);
        JsonObject attrs = new JsonObject();
        if (attr != null) {
            for (Map.Entry<String, String> entry : attr.entrySet()) {
                attrs.addProperty(entry.getKey(), entry.getValue());
            }
        }
        quest.add("attrs", attrs);
        RTMStruct.RTMAnswer answer = call(quest);
        if (answer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
            status = ClientStatus.Connected;
        } else {
            closeConnection();
        }
        return answer;
    }

    public void login(UserInterface.IRTMEmptyCallback callback, String token, String lang, String addrType, Map<String, String> attr) {
        new Thread(() -> callback.onResult(login(token, lang, attr, addrType)), "RTM login " + uid).start();
    }

    /** Logs out and closes the connection; async does not wait for the server's answer. */
    public void bye(boolean async) {
        if (status == ClientStatus.Connected) {
            JsonObject quest = quest("bye");
            if (async) {
                try {
                    send(quest);
                } catch (IOException e) {
                    errorRecorder.recordError("bye", e);
                }
            } else {
                call(quest);
            }
        }
        closeConnection();
    }

    public void realClose() {
        closeConnection();
    }

    protected JsonObject quest(String method) {
        JsonObject quest = new JsonObject();
        quest.addProperty("seq", seq.incrementAndGet());
        quest.addProperty("method", method);
        return quest;
    }

    /** Sends a quest and waits for its answer. */
    protected RTMStruct.RTMAnswer call(JsonObject quest) {
        long id = quest.get("seq").getAsLong();
        BlockingQueue<JsonObject> slot = new ArrayBlockingQueue<>(1);
        pending.put(id, slot);
        try {
            send(quest);
            JsonObject answer = slot.poll(config.globalQuestTimeoutSeconds, TimeUnit.SECONDS);
            if (answer == null) {
                return new RTMStruct.RTMAnswer(ErrorCode.FPNN_EC_TIMEOUT.value(), "no answer in " + config.globalQuestTimeoutSeconds + " s");
            }
            return new RTMStruct.RTMAnswer(answer.get("code").getAsInt(), answer.has("error") ? answer.get("error").getAsString() : "");
        } catch (IOException e) {
            errorRecorder.recordError(quest.get("method").getAsString(), e);
            return new RTMStruct.RTMAnswer(ErrorCode.FPNN_EC_CONNECTION_CLOSED.value(), "not connected: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new RTMStruct.RTMAnswer(ErrorCode.FPNN_EC_TIMEOUT.value(), "interrupted");
        } finally {
            pending.remove(id);
        }
    }

    private synchronized void send(JsonObject quest) throws IOException {
        if (out == null) {
            throw new IOException("no connection");
        }
        out.write(quest + "\n");
        out.flush();
    }

    private void read(Socket s, BufferedReader in) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject message = JsonParser.parseString(line).getAsJsonObject();
                if (message.has("push")) {
                    push(message);
                } else {
                    BlockingQueue<JsonObject> slot = pending.get(message.get("seq").getAsLong());
                    if (slot != null) {
                        slot.offer(message);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            if (socket == s) {
                errorRecorder.recordError("connection to " + endpoint + " lost", e);
            }
        } finally {
            synchronized (this) {
                if (socket == s) {
                    socket = null;
                    out = null;
                    status = ClientStatus.Closed;
                }
            }
            JsonObject closed = new JsonObject();
            closed.addProperty("code", ErrorCode.FPNN_EC_CONNECTION_CLOSED.value());
            closed.addProperty("error", "connection closed");
            for (BlockingQueue<JsonObject> slot : pending.values()) {
                slot.offer(closed);
            }
        }
    }

    private void push(JsonObject message) {
        RTMStruct.RTMMessage msg = new RTMStruct.RTMMessage();
        msg.messageType = (byte) message.get("mtype").getAsInt();
        msg.messageId = message.get("mid").getAsLong();
        msg.stringMessage = message.has("message") ? message.get("message").getAsString() : "";
        msg.attrs = message.has("attrs") ? message.get("attrs").getAsString() : "";
        try {
            switch (message.get("push").getAsString()) {
                case "room":
                    processor.pushRoomMessage(msg);
                    break;
                case "broadcast":
                    processor.pushBroadcastMessage(msg);
                    break;
                case "p2p":
                    processor.pushMessage(msg);
                    break;
                default:
                    errorRecorder.recordError("unknown push " + message);
            }
        } catch (RuntimeException e) {
            // a processor's failure costs that one message, not the connection
            errorRecorder.recordError("push processor failed on " + message, e);
        }
    }

    private void closeConnection() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            out = null;
            status = ClientStatus.Closed;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                errorRecorder.recordError("close", e);
            }
        }
    }
}
