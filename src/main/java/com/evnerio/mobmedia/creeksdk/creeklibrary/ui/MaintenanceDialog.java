package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

/**
 * Full-screen notice that the streaming server is in maintenance. Its button only dismisses it;
 * what follows is the caller's dismiss listener.
 */
public class MaintenanceDialog extends GSSDialog {

    public MaintenanceDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        setNoticeContentView();
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        initTextView();
    }

    @Override
    protected void initTextView() {
        setNoticeText(getString("gss_maintenance_dlg_title"), "", getString("gss_maintenance_dlg_confirm"));
    }

    public void show(String title, String message) {
        setNoticeText(title, message, getString("gss_maintenance_dlg_confirm"));
        show();
    }
}
