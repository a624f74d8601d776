package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

/**
 * A dialog the server pushes over RTM: its text and one button that closes it.
 */
public class SimpleRtmDialog extends GSSDialog {

    public SimpleRtmDialog(Context context) {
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
        setNoticeText(null, "", null);
    }

    public void initDialog(String content, String btnText) {
        setNoticeText(null, content, btnText);
    }
}
