/*
 * Presents a report form that the host adds to a FrameLayout; the user picks one reason, may add a
 * description, and submits both with the channel id to the server. show adds this view to
 * parentView, and dismiss resets the boxes and text and removes it, so only the container
 * constructor yields a dialog that can be shown. The checkbox listener makes the boxes act like a
 * radio group and enables the confirm button. Confirm shows a loading view, sends the report after
 * a short delay, and each outcome ends in cancelDialog, which hides the loading view and dismisses
 * through the handler.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ReportFeedbackBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.KeyboardUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportDialog extends LinearLayout {

    private static final String TAG = ReportDialog.class.getSimpleName();

    private Context mContext;
    private EditText mTextBox;
    /**
     * Created on the constructing thread's looper; the delayed submit and cancelDialog both run
     * through it.
     */
    private Handler mHandler;
    private CommonLoadingView mLoadingView;
    private FrameLayout mConfirmBtn;
    private StrokeTextView mConfirmTv;
    /**
     * Set by show and sent with the report; show takes a Long that is unboxed here, so it must not
     * be passed null.
     */
    private long mChannelId;

    /**
     * container for report dialog
     */
    private FrameLayout parentView;

    /**
     * Label keys for the boxes; the key at index i becomes the text of the box whose id sits at
     * mViewIds[i], so reordering this array changes which text appears in which layout slot.
     */
    private final String[] mCheckBoxesContents = {
        "gss_res_report_item_sexual",
        "gss_res_report_item_terrorism",
        "gss_res_report_item_abuse",
        "gss_res_report_item_children",
        "gss_res_report_item_danger",
        "gss_res_report_item_vulgar",
        "gss_res_report_item_spam",
        "gss_res_payment_related_issues",
    };

    private CheckBox[] mCheckBoxes;

    private int[] mViewIds;

    /**
     * Holds the label of the last checked box; unchecking does not clear it, but the confirm
     * button is disabled then.
     */
    private String mReason = "";

    private final CompoundButton.OnCheckedChangeListener mCheckBoxesListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                if(mCheckBoxes != null && mCheckBoxes.length > 0) {
                    for(CheckBox checkBox : mCheckBoxes) {
                        // Each box stays checked only if its label equals the clicked one's; the
                        // boxes this unchecks fire this listener with false, which disables
                        // confirm.
                        checkBox.setChecked(checkBox.getText().toString().equals(buttonView.getText().toString()));
                    }
                }
                // Confirm is enabled only after the loop, because the unchecks above would
                // otherwise turn it back off.
                mReason = buttonView.getText().toString();
                mConfirmBtn.setEnabled(true);
            } else {
                mConfirmBtn.setEnabled(false);
            }
        }
    };


    public ReportDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gss_res_report_dialog_layout, this);
        mContext = context;
        mHandler = new Handler();
        initView(context);
    }

    /**
     * Only this constructor sets parentView, which show and dismiss need.
     */
    public ReportDialog(FrameLayout container, Context context) {
        this(context, null);
        this.parentView = container;
    }

    public void dismiss() {

        // Unchecking the boxes here also runs the listener, leaving confirm disabled for the next
        // show.
        resetViews();

        // Removing from the parent lets a later show add this view again, since addView rejects a
        // child that already has a parent.
        parentView.removeView(this);
        setVisibility(GONE);
    }

    public void show(Long channelId) {
        mChannelId = channelId;

        // For the same reason, show must not be called twice without a dismiss in between.
        parentView.addView(this);

        setVisibility(VISIBLE);
    }

    private void resetViews() {
        if(mCheckBoxes != null && mCheckBoxes.length > 0) {
            for(CheckBox checkBox : mCheckBoxes) {
                checkBox.setChecked(false);
            }
        }

        if (mTextBox != null) {
            mTextBox.setText("");
        }
    }

    private void initCheckBoxesViews() {
        if (mCheckBoxesContents != null && mCheckBoxesContents.length > 0) {
            // Ids are paired with label indices by position; cases 0 to 7 fill one id for each of
            // the eight labels.
            mViewIds = new int[mCheckBoxesContents.length];
            for(int i = 0; i < mCheckBoxesContents.length; i++) {
                switch (i) {
                    case 0:
                        mViewIds[0] = R.id.sexual;
                        break;
                    case 1:
                        mViewIds[1] = R.id.vulgar;
                        break;
                    case 2:
                        mViewIds[2] = R.id.abuse;
                        break;
                    case 3:
                        mViewIds[3] = R.id.children;
                        break;
                    case 4:
                        mViewIds[4] = R.id.danger;
                        break;
                    case 5:
                        mViewIds[5] = R.id.terror;
                        break;
                    case 6:
                        mViewIds[6] = R.id.spam;
                        break;
                    case 7:
                        mViewIds[7] = R.id.payment;
                        break;

                    default:
                        break;
                }
            }

            // findViewById must find each of these ids in the inflated layout, or the setText
            // below fails.
            mCheckBoxes = new CheckBox[mCheckBoxesContents.length];
            for(int i = 0; i < mCheckBoxesContents.length; i++) {
                mCheckBoxes[i] = findViewById(mViewIds[i]);
                mCheckBoxes[i].setText(getString(mCheckBoxesContents[i]));
            }

            for(CheckBox checkBox : mCheckBoxes) {
                checkBox.setOnCheckedChangeListener(mCheckBoxesListener);
            }
        }
    }

    protected void initView(Context context) {
        ImageView closeBtn = findViewById(R.id.dlg_close_btn);
        closeBtn.setOnClickListener((v) -> {
            dismiss();
        });

        initCheckBoxesViews();

        EditText editText = findViewById(R.id.input_view);
        View container = findViewById(R.id.report_dialog_container);
        // Taps on the outer container hide the keyboard first and then close the form.
        container.setOnClickListener(v -> {
            if (KeyboardUtils.keyboardIsShowing(editText)) {
                KeyboardUtils.hideKeyboard(editText);
            }

            dismiss();
        });

        View content = findViewById(R.id.report_dialog_content);
        // Taps on the form content only hide the keyboard and, unlike the container, do not
        // dismiss.
        content.setOnClickListener(v -> {
            if (KeyboardUtils.keyboardIsShowing(editText)) {
                KeyboardUtils.hideKeyboard(editText);
            }
        });

        mLoadingView = findViewById(R.id.loading_view);
        mConfirmBtn = findViewById(R.id.confirm);
        mConfirmBtn.setEnabled(false);
        mConfirmTv = findViewById(R.id.confirmTv);

        mConfirmTv.setStrokeText(getString("gss_res_report_submit"));
        mConfirmBtn.setOnClickListener((v) -> {
            // Without a network the form closes and a localized error toast is shown, and no
            // request is sent.
            if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
                cancelDialog();
                toastShort(getString("gss_res_network_error"));
                return;
            }
            Editable text = editText.getText();
            // The description is read at tap time, so edits made during the delay are not sent; an
            // empty box sends "".
            String descr = text != null ? text.toString() : "";
            mLoadingView.setVisibility(VISIBLE);
            // The request and its log run 150 ms after the loading view is shown.
            mHandler.postDelayed(() -> {
                feedback(mChannelId, mReason, descr);
                LoganHelper.ixReportLoganMessage("IX_Report_Dialog_ReportBtnClick: ",
                                        "channelID = " + mChannelId + ", reason = " + mReason + ", descr = " + descr);
            }, 150);
        });
        // Called last because it looks up views in the layout inflated by the constructor.
        this.initTextView();
    }

    public void initTextView() {
        TextView dialogTitle = findViewById(R.id.dlg_title);
        TextPaint dialogTitlePaint = dialogTitle.getPaint();
        dialogTitlePaint.setFakeBoldText(true);
        dialogTitle.setText(getString("gss_res_report_label"));

        TextView dialogItemsTitle = findViewById(R.id.dlg_items_title);
        dialogItemsTitle.setText(getString("gss_res_report_dlg_instruction"));

        TextView dialogDescriptionTitle = findViewById(R.id.dlg_description_title);
        dialogDescriptionTitle.setText(getString("gss_res_report_edit_description"));

        // mTextBox is first assigned here, which is why resetViews checks it for null.
        mTextBox = findViewById(R.id.input_view);
        mTextBox.setHint(getString("gss_res_report_edit_hint"));
    }

    private void feedback(long channelID, String reason, String description) {
        ReportFeedbackBody body = new ReportFeedbackBody();
        body.channelID = channelID;
        body.reason = reason;
        body.description = description;

        RequestClient
                .getApi(AuthApi.class, mContext)
                .reportFeedback(GSSLib.getAccessToken(), body).enqueue(new Callback<BaseModel<Object>>() {
            @Override
            public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {

                // Success needs both an HTTP success status and isSuccess on the body; only then
                // is the success toast shown.
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel<Object> resp = response.body();
                    if (resp.isSuccess()) {
                        LoganHelper.DataStoreModuleReport("ReportFeedback", "SUCCESS: " + response.toString());
                        toastShort(getString("gss_res_report_submit_success"));

                    } else {
                        LogHelper.e(TAG, resp.getMessage());
                        LoganHelper.DataStoreModuleReport("ReportFeedback", "Error: message =" + resp.getMessage());
                        toastShortDebugMode(resp.getMessage());
                    }

                } else {
                    LogHelper.e(TAG, response.message());
                    LoganHelper.DataStoreModuleReport("ReportFeedback", "Error: message =" + response.message());
                    toastShortDebugMode(response.message());
                }

                // Every branch of onResponse ends here, so the form closes whatever the server
                // answered.
                cancelDialog();
            }

            @Override
            public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                LogHelper.e(TAG, t.getMessage());
                LoganHelper.DataStoreModuleReport("ReportFeedback", "NetworkError: message =" + t.getMessage());
                cancelDialog();
                toastShortDebugMode(t.getMessage());
            }
        });
    }

    private void cancelDialog() {
        // Posted to mHandler, so hiding the loading view and removing the form run on the
        // handler's looper after any work already queued there.
        mHandler.post(() -> {
            mLoadingView.setVisibility(GONE);
            LoganHelper.ixReportLoganMessage("IX_Report_Dialog: ", "Cancel.");
            dismiss();
        });
    }

    private void toastShort(String msg) {
        ToastUtils.toastShort(mContext, msg);
    }

    private void toastShortDebugMode(final String msg) {
    }

    /**
     * @return true for dialog shown; otherwise hidden;
     */
    public boolean isShowing() {
        // Reflects only this view's visibility flag, not whether it is attached to parentView.
        return getVisibility() == VISIBLE;
    }

    public String getString(String stringName) {
        return LanguageUtils.getInstance().getString(stringName);
    }
}
