package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

/**
 * An explanation that a web page asks for (the ranking's rules): its title, text and an OK button.
 */
public class IntroductionDialog extends GSSDialog {

    public IntroductionDialog(Context context) {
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

    public void show(String title, String content) {
        setNoticeText(title, content, null);
        show();
    }
}
