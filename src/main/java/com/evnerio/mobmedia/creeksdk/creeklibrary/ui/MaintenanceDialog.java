/*
 * Each show(title, message) call sets the notice's title and message with a fixed localised button
 * word, then shows it; the button is wired once, in the constructor, to dismiss.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;

/**
 * Full-screen notice that the streaming server is in maintenance, in the exit notice's layout.
 * Its button only dismisses it; what follows is the caller's dismiss listener.
 */
public class MaintenanceDialog extends ExitNoticeDialog {

    public MaintenanceDialog(Context context) {
        super(context);
        setExitClickListener(v -> dismiss());
    }

    public void show(String title, String message) {
        setNoticeText(title, message, getString("gss_maintenance_dlg_confirm"));
        show();
    }
}
