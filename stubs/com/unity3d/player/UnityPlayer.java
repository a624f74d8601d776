package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (unity-classes.jar), which can't be had here. A plain
 * view that takes the activity's calls and prints each one, as the engine would receive it; messages
 * to the game's scripts are printed as "UnitySendMessage <object> <method> <message>".
 */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Only prints; in Unity the named method of the named game object receives the message, so no
     * script hears it here.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void pause() {
        print("pause");
    }

    public void resume() {
        print("resume");
    }

    public void quit() {
        print("quit");
    }

    public void lowMemory() {
        print("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        print("configurationChanged " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        print("windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        print("injectEvent " + event);
        return true;
    }

    private static void print(String call) {
        System.out.println("UnityPlayer " + call);
    }
}
