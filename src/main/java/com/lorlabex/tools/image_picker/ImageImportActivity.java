/*
 * Bridges an image pick to Unity. onCreate launches the camera or the gallery, onActivityResult
 * decodes the chosen image, save crops and writes it, and sendResult reports to Unity before
 * finish. The extras are reread from the intent in every onCreate, so they survive recreation
 * without saved state.
 */
package com.lorlabex.tools.image_picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lorlabex.tools.FileUtil;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.unity.UnityBridge;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;

/**
 * Started by UnityBridge.selectPicture with the int extras image_from_type (1 takes a photo with the
 * camera, any other value picks from the gallery), output_width and output_height. The image is
 * scaled to cover the size asked and cut to it from the centre (a size of 0 keeps the image's
 * own), saved as a JPEG in the app's cache, and the result goes to Unity through
 * UnityBridge.notifyUnity: {"code":0,"message":"success","path":...}; a cancelled pick gives
 * {"code":1,"message":"cancel"}, an image that can't be read or saved {"code":2,"message":"save fail"}.
 */
public class ImageImportActivity extends Activity {

    private static final int FROM_CAMERA = 1;
    private static final int REQUEST_CODE = 1006;
    private static final String DIR_NAME = "kg_image_picker";

    /**
     * outWidth and outHeight cause a crop only when both are positive; otherwise the decoded size
     * is kept.
     */
    private int fromType;
    private int outWidth;
    private int outHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromType = getIntent().getIntExtra("image_from_type", 0);
        outWidth = getIntent().getIntExtra("output_width", 0);
        outHeight = getIntent().getIntExtra("output_height", 0);
        // Recreated while the picker is open: its result is still on the way
        if (savedInstanceState != null) {
            return;
        }
        Intent pick;
        if (fromType == FROM_CAMERA) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full-size photo to this file instead of returning a thumbnail,
            // and decode later reads the same path.
            pick.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, captureFile()));
            pick.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(pick, REQUEST_CODE);
    }

    private File captureFile() {
        return new File(FileUtil.getAppCacheDir(this, DIR_NAME), "capture.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // The camera may return a null data Intent when EXTRA_OUTPUT is set, so data is checked
        // only for the gallery, whose URI comes from data.getData().
        if (resultCode != RESULT_OK || (fromType != FROM_CAMERA && (data == null || data.getData() == null))) {
            sendResult(1, "cancel", null);
        } else {
            File saved = save(decode(data));
            // A bitmap that could not be decoded and a file left empty both become code 2, with no
            // path in the result.
            sendResult(saved == null ? 2 : 0, saved == null ? "save fail" : "success", saved);
        }
        // Finishes after every result for REQUEST_CODE, so the activity never stays open once it
        // has reported.
        finish();
    }

    private Bitmap decode(Intent data) {
        if (fromType == FROM_CAMERA) {
            // Decodes at full resolution; decodeFile returns null when the capture file is missing
            // or unreadable.
            return BitmapFactory.decodeFile(captureFile().getPath());
        }
        InputStream input = null;
        try {
            input = getContentResolver().openInputStream(data.getData());
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            KGLog.w("[sdk-log-tools]", "[ImageImportActivity|decode]==> " + data.getData(), e);
            return null;
        } finally {
            // Runs whether decoding succeeded or threw; closeIO skips the stream when opening it
            // failed and left it null.
            KGTools.closeIO(input);
        }
    }

    private File save(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (outWidth > 0 && outHeight > 0) {
            bitmap = cropTo(bitmap, outWidth, outHeight);
        }
        File file = new File(FileUtil.getAppCacheDir(this, DIR_NAME), FileUtil.buildPictureName());
        FileUtil.saveBitmap2File(bitmap, file);
        // A length of 0, which also covers a file that was never written, counts as a failed save.
        return file.length() > 0 ? file : null;
    }

    private static Bitmap cropTo(Bitmap bitmap, int width, int height) {
        // The larger ratio makes the image cover the target on both sides, and the overflow is
        // trimmed equally from each edge. For example, 1000x500 to 400x400 gives a scale of 0.8, a
        // scaled image of 800x400, and a cut starting at x=200.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // Math.max keeps rounding from leaving a side one pixel short of the target, which
        // createBitmap would reject.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(width, Math.round(bitmap.getWidth() * scale)),
                Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2,
                width, height);
    }

    private static void sendResult(int code, String message, File file) {
        JSONObject result = new JSONObject();
        JsonUtil.put(result, "code", code);
        JsonUtil.put(result, "message", message);
        if (file != null) {
            JsonUtil.put(result, "path", file.getPath());
        }
        UnityBridge.notifyUnity(result.toString());
    }
}
