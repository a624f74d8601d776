/*
 * Hosts the Unity player as the activity's whole content view and forwards lifecycle steps,
 * results and input events to it and to the SDK singleton. The pause, resume, memory,
 * configuration, focus and input handlers all rely on onCreate having created mUnityPlayer.
 * onNewIntent also rebuilds a Firebase RemoteMessage from the intent extras and writes it on a
 * worker thread. Back presses go to the window manager first and reach Unity only when it does not
 * consume them.
 */
package com.lorlabex.ss;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.MessageWriter;
import com.lorlabex.sdk.KGSDK;
import com.lorlabex.tools.KGActivityLifecycle;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGPermissions;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.ThreadPools;
import com.unity3d.player.UnityPlayer;

public class KGUnityPlayerActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Created in onCreate and quit in onDestroy; it is protected, so subclasses can reach it.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A player still held from earlier is quit before a new one is created, so the old
        // instance is shut down rather than left running beside the new one.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // This runs before KGSDK.onCreate, so the activity is already registered as current when
        // the SDK starts.
        KGTools.setCurrentActivity(this);
        // start init sdk
        KGSDK.getInstance().onCreate(this);
        mUnityPlayer = new UnityPlayer(this);
        this.setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // fix android 9.0 cut out
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets content extend into the cutout area on the screen's short edges. The attributes
            // must be set back on the window for the change to take effect.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Stores the new intent so later getIntent calls return it instead of the launch intent.
        setIntent(intent);

        KGSDK.getInstance().onNewIntent(intent);
                
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        
        // Rebuilds a push message from the extras. Intents without a sender or a message id are
        // ignored.
        final RemoteMessage message = new RemoteMessage(extras);
        if (message.getFrom() == null || message.getMessageId() == null) {
            return;
        }
        
        // The write runs on a pool thread, and any exception is logged rather than thrown back
        // into the activity.
        ThreadPools.getInstance().start(new Runnable() {
            
            @Override
            public void run() {
                try {
                    MessageWriter.defaultInstance().writeMessage(getApplicationContext(), message, true, intent.getData());
                } catch (Exception e) {
                    KGLog.e("[sdk-log]", "[KGUnityPlayerActivity|onNewIntent]==> write message failed", e);
                }
            }
            
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        KGActivityLifecycle.instance().onActivityResult(this, requestCode, resultCode, data);
        KGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KGPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KGSDK.getInstance().onRestart(this);
    }

    @Override protected void onStart() {
        super.onStart();

        // The current activity is set again on every start, not only in onCreate.
        KGTools.setCurrentActivity(this);
        KGSDK.getInstance().onStart(this);
    }

    @Override protected void onStop() {
        super.onStop();

        KGSDK.getInstance().onStop(this);
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        // Unity is paused first and then the lifecycle helper and SDK are told; onResume follows
        // the same order.
        mUnityPlayer.pause();
        KGActivityLifecycle.instance().onPaused(this);
        KGSDK.getInstance().onPause(this);
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();

        mUnityPlayer.resume();
        KGActivityLifecycle.instance().onResumed(this);
        KGSDK.getInstance().onResume(this);
    }

    // Destroy Unity
    @Override protected void onDestroy() {
        super.onDestroy();

        KGSDK.getInstance().onDestroy(this);
        // The SDK is notified before the player quits, so the Unity player still exists when the
        // SDK handles destroy.
        mUnityPlayer.quit();
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is passed on; other trim levels leave Unity untouched.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity. All other key events take the normal
        // dispatch path, which ends in onKeyDown or onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);

        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If an open window consumes the back press, the event is swallowed and Unity never
            // sees it. Other keys, and back presses that no window consumes, go to Unity.
            if (KGWindowManager.isConsumeBackPressed()) {
                return true;
            }
        }

        return mUnityPlayer.injectEvent(event);

    }

    /**
     * Touch and generic motion events that no view took are handed to Unity, and its result is
     * returned.
     */
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
}
