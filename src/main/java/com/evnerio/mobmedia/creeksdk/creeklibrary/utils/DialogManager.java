/*
 * Two collections work together: mDialogs keeps every registered dialog in the order added, and
 * mHidden keeps those that hide took off screen, so resume shows exactly them. remove drops a
 * dialog from both, and release empties both, so nothing stays referenced once the room closes.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the live room's dialogs that are shown (GSSDialog adds itself when shown and removes
 * itself when dismissed), so the live room can hide them all when it goes to audio mode, show
 * again those it hid when it comes back, and release them all when it closes. UI thread only.
 */
public class DialogManager {

    private static final DialogManager sInstance = new DialogManager();

    /**
     * A LinkedHashSet ignores a second add of the same dialog and keeps insertion order.
     */
    private final Set<GSSDialog> mDialogs = new LinkedHashSet<>();
    private final List<GSSDialog> mHidden = new ArrayList<>();

    public static DialogManager getInstance() {
        return sInstance;
    }

    private DialogManager() {
    }

    public void add(GSSDialog dialog) {
        mDialogs.add(dialog);
    }

    public void remove(GSSDialog dialog) {
        mDialogs.remove(dialog);
        mHidden.remove(dialog);
    }

    /**
     * Hides every dialog on screen; they stay registered, and resume() shows them again.
     */
    public void hide() {
        for (GSSDialog dialog : mDialogs) {
            // The contains check keeps a dialog from being listed twice if hide runs again while
            // that dialog is already hidden.
            if (dialog.isShowing() && !mHidden.contains(dialog)) {
                dialog.hide();
                mHidden.add(dialog);
            }
        }
    }

    public void resume() {
        // mHidden is copied and cleared before showing, so any change a shown dialog makes to it
        // can't disturb the loop.
        List<GSSDialog> hidden = new ArrayList<>(mHidden);
        mHidden.clear();
        for (GSSDialog dialog : hidden) {
            dialog.show();
        }
    }

    /**
     * Releases every registered dialog, hidden ones too, and forgets them all.
     */
    public void release() {
        // Copied and cleared first because a released dialog may call remove, which would
        // otherwise change the set while it is being iterated.
        List<GSSDialog> dialogs = new ArrayList<>(mDialogs);
        mDialogs.clear();
        mHidden.clear();
        for (GSSDialog dialog : dialogs) {
            dialog.release();
        }
    }
}
