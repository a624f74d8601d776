/*
 * Shows a title and text with an OK button that closes it; the null button word makes
 * setNoticeText use its default text, and each show call replaces the text of the last one.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;

/**
 * An explanation that a web page asks for (the ranking's rules), in the exit notice's layout: its
 * title, text and an OK button that closes it.
 */
public class IntroductionDialog extends ExitNoticeDialog {

    public IntroductionDialog(Context context) {
        super(context);
        setExitClickListener(v -> dismiss());
    }

    public void show(String title, String content) {
        setNoticeText(title, content, null);
        show();
    }
}
