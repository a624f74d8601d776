/*
 * Builds a modal hint dialog in code: a dimmed full-screen backdrop holding a centred white panel.
 * The panel has a header (centred title, close button at the right), a message, and one button
 * made of an image behind a text. Every size is given in 1280x720 reference pixels and multiplied
 * by scale through px() and text(). Callers chain the setters, which only change views or store
 * listeners, then call show(). A click on either button reaches its stored listener, or is ignored
 * if none is set.
 */
package com.lorlabex.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlabex.common.view.interfaces.OnKGClickListener;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.imgloader.ImgLoader;
import com.lorlabex.tools.widget.KGViewGroup;

/**
 * A hint window over the current activity: title, close button, message and one button, sized
 * against a 1280x720 reference. Built with create(), set up by its setters, shown by show().
 */
public class KGHintView extends KGViewGroup {

    /**
     * Factor from the 1280x720 reference to this screen, fixed when the view is built; every px()
     * and text() size goes through it.
     */
    private final float scale = UIUtil.calculateScale(new int[]{1280, 720});
    private final TextView titleView;
    private final TextView messageView;
    private final ImageView firstBtnBackground;
    private final TextView firstBtnText;
    /**
     * Read when a click happens, not when it is wired, so a listener set after the constructor
     * still takes effect; null means the click does nothing.
     */
    private OnKGClickListener<KGHintView> firstBtnClickListener;
    private OnKGClickListener<KGHintView> closeBtnClickListener;

    private KGHintView(Activity activity) {
        super(activity);
        // Half-transparent black backdrop that dims the activity behind the panel.
        setBackgroundColor(0x99000000);
        // A clickable view consumes its touches, so taps on the backdrop do not fall through to
        // views underneath; they also do not close the hint.
        setClickable(true);

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(px(24), px(16), px(24), px(24));
        // 600 reference pixels wide, with height following the content, centred in this view.
        RelativeLayout.LayoutParams panelLP = new RelativeLayout.LayoutParams(px(600), LayoutParams.WRAP_CONTENT);
        panelLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(panel, panelLP);

        RelativeLayout header = new RelativeLayout(activity);
        panel.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = text(activity, 0xFF222222, 30);
        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(titleView, titleLP);
        ImageView closeButton = new ImageView(activity);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams(px(56), px(56));
        closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        header.addView(closeButton, closeLP);
        // The close icon is decoded at 56 reference pixels, the same size as its slot.
        ImgLoader.load("android_asset://kg-common-view/sdk__pop_close.png").size(px(56)).into(closeButton);
        closeButton.setOnClickListener(v -> click(closeBtnClickListener, v));

        messageView = text(activity, 0xFF444444, 26);
        LinearLayout.LayoutParams messageLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageLP.setMargins(0, px(24), 0, px(32));
        panel.addView(messageView, messageLP);

        FrameLayout firstBtn = new FrameLayout(activity);
        LinearLayout.LayoutParams firstBtnLP = new LinearLayout.LayoutParams(px(240), px(80));
        firstBtnLP.gravity = Gravity.CENTER_HORIZONTAL;
        panel.addView(firstBtn, firstBtnLP);
        firstBtnBackground = new ImageView(activity);
        firstBtnBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        firstBtn.addView(firstBtnBackground, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        firstBtnText = text(activity, Color.WHITE, 28);
        firstBtn.addView(firstBtnText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        firstBtn.setOnClickListener(v -> click(firstBtnClickListener, v));
    }

    public static KGHintView create() {
        return new KGHintView(KGTools.getActivity());
    }

    public KGHintView setWindowGroupId(String group) {
        setWindowGroup(group);
        return this;
    }

    public KGHintView setWindowId(String id) {
        setWindowIdentifier(id);
        return this;
    }

    public KGHintView setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public KGHintView setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public KGHintView setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    /**
     * The button's background image, e.g. android_asset://path.
     */
    public KGHintView setFirstBtnBackground(String imageUri) {
        // Loaded with no size hint, unlike the close icon; FIT_XY stretches the image to the
        // button.
        ImgLoader.load(imageUri).into(firstBtnBackground);
        return this;
    }

    public KGHintView setFirstBtnText(String text) {
        firstBtnText.setText(text);
        return this;
    }

    public KGHintView setFirstBtnClickListener(OnKGClickListener<KGHintView> listener) {
        firstBtnClickListener = listener;
        return this;
    }

    public KGHintView setCloseBtnClickListener(OnKGClickListener<KGHintView> listener) {
        closeBtnClickListener = listener;
        return this;
    }

    public void show() {
        KGTools.showKGView(this);
    }

    /**
     * Passes this hint view along with the tapped control; a null listener leaves the click
     * unhandled.
     */
    private void click(OnKGClickListener<KGHintView> listener, View clicked) {
        if (listener != null) {
            listener.onClick(this, clicked);
        }
    }

    private TextView text(Activity activity, int color, float size) {
        TextView view = new TextView(activity);
        view.setTextColor(color);
        // COMPLEX_UNIT_PX makes the size raw pixels rather than scaled pixels, so text scales by
        // the same factor as the layout; with scale 0.5, size 30 becomes 15 px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale);
        return view;
    }

    /**
     * Truncates toward zero: with scale 0.75, px(30) is 22.5 and becomes 22.
     */
    private int px(float size) {
        return (int) (size * scale);
    }
}
