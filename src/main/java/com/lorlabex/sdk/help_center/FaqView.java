/*
 * FAQ window with a 1280x720 design size. It shows a top-right close button only while the first
 * page loads and a confirm-only hint when loading fails, and it draws a fixed-size background
 * image. It consumes no extra URLs, so only the base class's /close and /concat paths are
 * intercepted.
 */
package com.lorlabex.sdk.help_center;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlabex.common.view.KGHintView;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.imgloader.ImgLoader;
import com.lorlabex.tools.imgloader.Request;
import com.lorlabex.tools.imgloader.transgorm.TransformBitmap;

public final class FaqView extends BaseFaqView {
    /**
     * Assigned in addCloseButton while the base constructor runs; it has no initialiser, so the
     * assignment survives.
     */
    private ImageView closeButton;

    public FaqView(Activity activity, String url) {
        super(activity, url);
    }

    private void onCloseButtonClicked(View v) {
        closeCurrentWindow();
    }

    private static void onHintConfirmClicked(KGHintView hintView, View clicked) {
        hintView.closeCurrentWindow();
    }

    private static void onHintCloseClicked(KGHintView hintView, View clicked) {
        hintView.closeCurrentWindow();
    }

    @Override
    protected void onFinishedLoading() {
        // The button exists only until the page has loaded; after that, the page closes the window
        // through the base class's /close path.
        removeView(closeButton);
    }

    @Override
    protected void addCloseButton(Context context, int cutoutWidth) {
        closeButton = new ImageView(context);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);

        // At scale 1.5 the button is 120 px square with 15 px padding on each side.
        int width = realSize(80);
        int padding = realSize(10);
        closeButton.setPadding(padding, padding, padding, padding);


        RelativeLayout.LayoutParams closeButtonLP = new RelativeLayout.LayoutParams(width, width);
        closeButtonLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right margin adds the cutout width, so the button stays inside the margin the web
        // view keeps on that side.
        closeButtonLP.setMargins(0, 0, realSize(10) + cutoutWidth, 0);

        addView(closeButton, closeButtonLP);

        ImgLoader.load("android_asset://kg-common-view/sdk__pop_close.png")
                .skipMemoryCache()
                .size(width)
                .asBitmap()
                .into(closeButton);

        closeButton.setOnClickListener(this::onCloseButtonClicked);
    }

    @Override
    protected boolean handleUrl(WebView view, Uri uri, String url, String path) {
        return false;
    }

    @Override
    protected void onLoadFailed() {
        KGLog.i("[sdk-log-help]", "[KGFAQViewImpl|loadFailedHintView]==> show failed hint view");

        KGHintView.create()
                .setWindowGroupId(HelpCenter.className)
                .setWindowId(KGHintView.class.getName())
                .setTitleText(UIUtil.getString(getContext(), "kg_common__note"))
                .setFirstBtnBackground("android_asset://kg-common-view/sdk__pop_btn_3.png")
                .setFirstBtnText(UIUtil.getString(getContext(), "kg_common__confirm"))
                .setMessage(UIUtil.getString(getContext(), "kg_common__load_failed"))
                .setMessageGravity(Gravity.CENTER)
                .setFirstBtnClickListener(FaqView::onHintConfirmClicked)
                .setCloseBtnClickListener(FaqView::onHintCloseClicked)
                .show();

    }

    @Override
    public float calculateScale() {
        // The scale comes from a 1280x720 design size, and every realSize call in this view uses
        // it.
        return UIUtil.calculateScale(new int[]{1280, 720});
    }


    @Override
    protected void setParentContainerBackground(ImageView parentContainerBackgroundView) {
        ImgLoader.load("android_asset://kg-help-center/sdk__window_bg.jpg")
                .skipMemoryCache()
                .transformBitmap(new TransformBitmap() {
                    @Override
                    public Bitmap transform(Request request, Bitmap bitmap) {
                        // Scales the decoded image to a fixed 842x485 and recycles the decoded
                        // bitmap; a null decode result stays null. CENTER_CROP, set in the base
                        // class, then fills the window from it.
                        Bitmap newBitmap = null;
                        if (bitmap != null) {
                            newBitmap = Bitmap.createScaledBitmap(bitmap,
                                    842,
                                    485,
                                    true);
                            bitmap.recycle();
                        }
                        return newBitmap;
                    }

                })
                .into(parentContainerBackgroundView);
    }
}
