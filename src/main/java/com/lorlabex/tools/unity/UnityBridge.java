/*
 * Static entry points that Unity calls, plus the messages sent back to it through
 * UnityPlayer.UnitySendMessage. Every outgoing message targets the game object stored by
 * setGameObject, so that call has to come first. Picture selection opens ImageImportActivity, and
 * data-handler registration is forwarded to KGUnityHelper on the UI thread. Saving a picture to
 * the album goes through a storage-permission check, and its outcome reaches Unity as a JSON
 * object with a numeric code and a message.
 */
package com.lorlabex.tools.unity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.lorlabex.tools.FileUtil;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGPermissions;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.ThreadUtil;
import com.lorlabex.tools.image_picker.ImageImportActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONObject;

public final class UnityBridge {

    /**
     * Ties the permission result in savePicture2Album back to its own request; results carrying
     * any other code are ignored.
     */
    private static final int REQUEST_CODE = 1005;
    private static String GAME_OBJECT_NAME;

    public static void setGameObject(final String gameObjectName) {
        GAME_OBJECT_NAME = gameObjectName;
    }

    /**
     * Passes the crop type and the requested output size to ImageImportActivity as intent extras
     * and starts it from the current activity.
     */
    public static void selectPicture(final int cropType,
                                     final int outWidth,
                                     final int outHeight) {

        KGLog.i_F("[sdk-log-tools]", "[selectPicture|from-unity]==> type={0}, width={1}, height={2}", cropType, outWidth, outHeight);
        Intent intent = new Intent(KGTools.getActivity(), ImageImportActivity.class);
        intent.putExtra("image_from_type", cropType);
        intent.putExtra("output_width", outWidth);
        intent.putExtra("output_height", outHeight);
        KGTools.getActivity().startActivity(intent);
    }

    public static void setUpdateNativeDataHandler(final String callbackKey) {
        KGLog.i("[sdk-log-tools]", "[setUpdateNativeDataHandler|from-unity]");
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                KGUnityHelper.setUpdateNativeDataHandler(callbackKey);
            }
        });
    }

    /**
     * Sends msg to the nativeKGToolsCallback method of the registered game object; any exception
     * from the send is logged rather than thrown.
     */
    public static void notifyUnity(final String msg) {
        try {
            KGLog.i("[sdk-log-tools]", "[notifyUnity|to-unity]==> msg: ", msg);
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "nativeKGToolsCallback", msg);
        } catch (Exception e) {
            KGLog.w("[sdk-log-tools]", "[notifyUnity]==> UnitPlayer.UnitSendMessage Error", e);
        }
    }

    public static void notifyUnityUpdateData(final String data) {
        try {
            KGLog.i("[sdk-log-tools]", "[notifyUnityUpdateData|to-unity]==> data: ", data);
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "nativeKGToolsUpdateDataCallback", data);
        } catch (Exception e) {
            KGLog.w("[sdk-log-tools]", "[notifyUnityUpdateData]==> UnitPlayer.UnitSendMessage Error", e);
        }
    }

    public static void savePicture2Album(final String imgPath) {
        Activity activity = KGTools.getActivity();
        // The callback is registered before the permission check, so it is in place before any
        // permission request made by that check can return.
        KGPermissions.registerRequestPermissionsResultCallback(new ActivityCompat.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                if (REQUEST_CODE == requestCode) {
                    // Permission counts as granted only if every result is PERMISSION_GRANTED; an
                    // empty grantResults array leaves it true.
                    boolean granted = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }

                    if (granted) {
                        boolean success = FileUtil.saveImageToSystemAlbum(new File(imgPath));
                        callbackSavePictureResult(success);

                    } else {
                        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME,
                                "nativeKGToolsSavePictureCallback",
                                getCallback(1, "no permission"));
                    }
                }
            }
        });
        // When no request is needed the picture is saved at once; otherwise saving waits for the
        // callback above.
        if (!KGPermissions.isNeedRequestPermissions(activity,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE)) {
            boolean success = FileUtil.saveImageToSystemAlbum(new File(imgPath));
            callbackSavePictureResult(success);
        }
    }

    private static void callbackSavePictureResult(boolean result) {
        if (result) {
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME,
                    "nativeKGToolsSavePictureCallback",
                    getCallback(0, "success"));
        } else {
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME,
                    "nativeKGToolsSavePictureCallback",
                    getCallback(2, "save fail"));
        }
    }

    /**
     * Builds the save result payload. Codes used here are 0 for success, 1 for missing permission
     * and 2 for a failed save, e.g. {"code":2,"message":"save fail"}.
     */
    private static String getCallback(int code, String msg) {
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "code", code);
        JsonUtil.put(json, "message", msg);
        return json.toString();
    }

}
