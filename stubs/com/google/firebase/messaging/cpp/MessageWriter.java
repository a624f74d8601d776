package com.google.firebase.messaging.cpp;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for Firebase's C++/Unity messaging writer (not served here). Appends each message as
 * one JSON line to the file in the app's storage that the Unity side reads.
 */
public class MessageWriter {

    public static final String STORAGE_FILE = "firebase_messages.jsonl";

    private static final MessageWriter INSTANCE = new MessageWriter();

    public static MessageWriter defaultInstance() {
        return INSTANCE;
    }

    public void writeMessage(Context context, RemoteMessage message, boolean notificationOpened, Uri linkUri) {
        try {
            // Each message is written as one line of plain JSON, whereas Firebase's C++ messaging
            // writer stores FlatBuffers-encoded records instead.
            JSONObject line = new JSONObject();
            line.put("from", message.getFrom());
            line.put("message_id", message.getMessageId());
            line.put("data", new JSONObject(message.getData()));
            line.put("notification_opened", notificationOpened);
            line.put("link", linkUri == null ? JSONObject.NULL : linkUri.toString());
            synchronized (this) {
                try (Writer out = new FileWriter(new File(context.getFilesDir(), STORAGE_FILE), true)) {
                    out.write(line.toString());
                    out.write('\n');
                }
            }
        } catch (IOException | org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
