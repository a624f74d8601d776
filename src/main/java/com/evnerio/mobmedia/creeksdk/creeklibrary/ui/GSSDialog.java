/*
 * Wraps Android's Dialog with three duties: hiding the navigation bar before each show, keeping
 * DialogManager's list in step with the dialog's start and stop, and a release() that closes it
 * without side effects. onStart adds and onStop removes, so a dialog is listed from its start
 * until its stop, except during release, when the removal is skipped. Subclass texts are looked up
 * by key through getString.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

/**
 * Base of the live room's dialogs. A dialog is registered with DialogManager while it is shown,
 * so the live room can hide it in audio mode, show it again on return, and release it on close.
 * Subclasses set their content view and then call initView themselves.
 */
public abstract class GSSDialog extends Dialog {

    public enum TYPE {
        NORMAL, WEB
    }

    private TYPE mType = TYPE.NORMAL;
    /**
     * Set by release(): DialogManager is clearing its list then, so the dismiss does not remove
     * the dialog from it.
     */
    private boolean mReleased = false;

    public GSSDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract void initView(Context context);

    protected abstract void initTextView();

    protected String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    protected void setType(TYPE type) {
        mType = type;
    }

    /**
     * True by default: the navigation bar is hidden while the dialog shows, as the game is full
     * screen.
     */
    protected boolean isHideNavigationBar() {
        return true;
    }

    @Override
    public void show() {
        Window window = getWindow();
        // The flags are set before super.show() so the first frame already lacks the navigation
        // bar; IMMERSIVE_STICKY lets a swipe reveal the bar briefly before it hides again.
        if (window != null && isHideNavigationBar()) {
            View decor = window.getDecorView();
            // ORed with the current flags so any other system UI flags already on the decor view
            // are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogManager.getInstance().add(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!mReleased) {
            DialogManager.getInstance().remove(this);
        }
    }

    /**
     * Closes the dialog for good, without telling its dismiss listener (the live room is closing
     * then, and those listeners would close it once more).
     */
    public void release() {
        mReleased = true;
        // Cleared before dismiss() so the dismiss does not reach the listener; a listener set in a
        // subclass constructor, such as WarningDialog's, is dropped as well.
        setOnDismissListener(null);
        // Skipped when not showing, so release() on a dialog that was never shown or is already
        // dismissed only marks it as released.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * For the notices of gss_res_exit_notice_dialog_layout (ExitNoticeDialog and its kin): their
     * title, message and button word. An empty title hides the title line; an empty button word
     * gives "OK".
     */
    protected void setNoticeText(String title, String message, String button) {
        // The views are looked up on every call, so a content view holding these ids must be set
        // first; otherwise findViewById returns null and setText throws.
        TextView titleView = findViewById(R.id.dlg_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.not_available)).setText(message);
        ((TextView) findViewById(R.id.exit)).setText(TextUtils.isEmpty(button) ? getString("gss_res_btn_submit_context") : button);
    }
}
