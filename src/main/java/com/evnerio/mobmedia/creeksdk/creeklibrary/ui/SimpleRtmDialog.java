/*
 * initDialog fills in the text and the button word, with no title line and without showing the
 * dialog; the caller shows it afterwards, and the button only dismisses.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;

/**
 * A dialog the server pushes over RTM, in the exit notice's layout: its text and one button that
 * closes it.
 */
public class SimpleRtmDialog extends ExitNoticeDialog {

    public SimpleRtmDialog(Context context) {
        super(context);
        setExitClickListener(v -> dismiss());
    }

    public void initDialog(String content, String btnText) {
        setNoticeText(null, content, btnText);
    }
}
