/*
 * Bridges Unity script calls to the help center and sends its JSON callbacks back to Unity.
 * initWithConfig registers sendCallbackToUnity as the callback, and that callback addresses each
 * reply to the game object name stored by setGameObjectName, so the name has to be set before
 * replies arrive. Messages from Unity reach the help center on the UI thread.
 */
package com.lorlabex.sdk.help_center.unity;

import com.lorlabex.sdk.help_center.HelpCenter;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.ThreadUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public final class UnityBridge {
    
    /**
     * Target object for UnitySendMessage. It is null until setGameObjectName runs, and each later
     * call replaces it.
     */
    private static String GAME_OBJECT;
    
    
    public static void initWithConfig(String config) {
        KGLog.i("[sdk-log-help]", "[from-unity|initWithConfig]==> ", config);
        HelpCenter.getInstance().initWithConfig(config, (msg) -> sendCallbackToUnity(msg));
    }
    
    public static void setGameObjectName(String gameObjectName) {
        KGLog.i("[sdk-log-help]", "[from-unity|setGameObjectName]==> ", gameObjectName);
        GAME_OBJECT = gameObjectName;
    }
    
    public static void sendMessageToSdk(String msg) {
        KGLog.i("[sdk-log-help]", "[from-unity|sendMessageToSdk]==> ", msg);
        ThreadUtil.runOnUI(() -> sendToSdk(msg));
    }
    
    public static void cleanAllHelpCenterWindow() {
        KGWindowManager.closeWindowsByGroup(HelpCenter.className);
    }
    
    private static void sendToSdk(String msg) {
        HelpCenter.getInstance().handleMessage(msg);
    }
    
    private static void sendCallbackToUnity(JSONObject msg) {
        String json = msg.toString();
        KGLog.i("[sdk-log-help]", "[to-unity|onCallback]==> msg: ", json);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "nativeHelpCenterCallback", json);
    }
    
}
