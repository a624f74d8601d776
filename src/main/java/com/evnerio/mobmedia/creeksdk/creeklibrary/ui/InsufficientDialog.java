/*
 * Shows an in-layout prompt, not a window, for when a balance is too low, with the text and button
 * labels chosen by a status code. show stores the status and fills in the texts. The cancel and
 * confirm buttons hide the view and report that status to the listener, and confirm also reports
 * the checkbox state; the close icon only hides the view. Labels come from LanguageUtils, and the
 * status 2 message highlights the gift amount through getWarningText.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

/**
 * Description : 余额不足提示弹窗View
 */
public class InsufficientDialog  extends LinearLayout {

    private TextView contextText;
    private CheckBox checkBox;
    private FrameLayout cancelBtn;
    /**
     * Status from the last show call, passed back to the listener on button clicks.
     */
    private int status;
    private InsufficientDialogListener insufficientDialogListener;
    private StrokeTextView confirmTextView,cancelTextView;
    private View reminderLayout;

    public InsufficientDialog(Context context) {
        this(context,null);
    }

    public InsufficientDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context,R.layout.gss_resgift_insufficient_dlg,this);
        initView(context);
    }

    private void initView(Context context) {
        // An empty listener makes the whole view clickable, so taps on its background are consumed
        // instead of reaching views beneath it.
        setOnClickListener(v -> {});
        contextText = findViewById(R.id.insuf_text);
        reminderLayout = findViewById(R.id.ll_reminder_layout);
        checkBox = findViewById(R.id.confirm_checkbox);
        cancelBtn = findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(v -> {
            // The view hides itself before the listener runs, so the listener sees it already
            // gone.
            setVisibility(View.GONE);
            if(insufficientDialogListener!=null){
                insufficientDialogListener.cancelBtnClick(status);
            }
        });
        FrameLayout confirmBtn = findViewById(R.id.confirm);
        confirmBtn.setOnClickListener(v -> {
            setVisibility(View.GONE);
            if(insufficientDialogListener!=null){
                insufficientDialogListener.confirmBtnClick(status,checkBox.isChecked());
            }
        });
        TextView warningText = findViewById(R.id.tv_warning_text);
        warningText.setText(getKey("gss_res_gift_not_warning_string"));
        cancelTextView = findViewById(R.id.concelTv);
        confirmTextView = findViewById(R.id.confirmTv);
        // Closing this way hides the view without calling the listener.
        findViewById(R.id.view_close_btn).setOnClickListener(v->setVisibility(View.GONE));
    }

    /**
     * @param status 1余额不足 2余额+赠送余额不足 3充值余额不足
     */
    public void show(int status, Long goldSend){
        this.status = status;
        setVisibility(View.VISIBLE);
        // The checkbox is reset on every show, so confirm reports true only if it was ticked
        // during the current showing.
        checkBox.setChecked(false);
        // Handled statuses are 1, 4, 2, 3 and -1. Any other value shows the view with whatever
        // texts the previous call left.
        if(status==1){
            reminderLayout.setVisibility(View.GONE);
            contextText.setText(getReplace("gss_res_silver_not_enough"));
            confirmTextView.setStrokeText(getReplace("gss_res_get_sliver"));
            cancelTextView.setStrokeText(getKey("gss_res_cancel_string"));
        }else if(status==4){
            reminderLayout.setVisibility(View.GONE);
            contextText.setText(getReplace("gss_res_silver_and_gold_not_enough"));
            // For status 4 the cancel button carries the get-silver label and the confirm button
            // carries the recharge-gold label.
            cancelTextView.setStrokeText(getReplace("gss_res_get_sliver"));
            confirmTextView.setStrokeText(getReplace("gss_res_recharge_gold"));
        }else if(status==2){
            reminderLayout.setVisibility(View.GONE);
            // A null amount is shown as 0, so the formatted text always contains a number.
            if(goldSend==null) {
                goldSend = 0L;
            }
            contextText.setText(getWarningText(goldSend));
            confirmTextView.setStrokeText(getReplace("gss_res_presentation_gold"));
            cancelTextView.setStrokeText(getReplace("gss_res_get_sliver"));
        }else if(status==3){
            reminderLayout.setVisibility(View.GONE);
            contextText.setText(getReplace("gss_res_gold_not_enough"));
            confirmTextView.setStrokeText(getReplace("gss_res_recharge_gold"));
            cancelTextView.setStrokeText(getKey("gss_res_cancel_string"));
        }else if(status==-1){
            reminderLayout.setVisibility(View.GONE);
            contextText.setText(getKey("gss_res_can_not_send_gift_tip"));
            confirmTextView.setStrokeText(getKey("gss_res_btn_submit_context"));
            cancelTextView.setStrokeText(getKey("gss_res_cancel_string"));
        }
    }

    /**
     * Formats the warning string with the silver name, the gold name and the amount, in that
     * order, then colors the first occurrence of the amount. For goldSend 120, the three
     * characters of "120" starting at the index that indexOf returns get the span.
     */
    private SpannableString getWarningText(Long goldSend){
        String warningString = getKey("gss_res_recharge_warning_string");
        AuthCheckConfig instance = AuthCheckConfig.getInstance(getContext());
        String gold = instance.getGoldName();
        String silverName = instance.getSiverName();
        String goldSendStr = String.valueOf(goldSend);
        String content = String.format(warningString,silverName,gold,goldSendStr);
        int start = content.indexOf(goldSendStr);
        SpannableString text = new SpannableString(content);
        // If the formatted text does not contain the amount, the plain text is returned without
        // color.
        if(start<0){
            return text;
        }
        text.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),R.color.gss_rescolor_ffffa94d,null)),start,start+goldSendStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return text;
    }

    private String getKey(String key){
        return LanguageUtils.getInstance().getString(key);
    }
    /**
     * Differs from getKey by passing the context to LanguageUtils.getReplaceString.
     */
    private String getReplace(String key){
        return LanguageUtils.getInstance().getReplaceString(getContext(),key);
    }

    public void setInsufficientDialogListener(InsufficientDialogListener insufficientDialogListener) {
        this.insufficientDialogListener = insufficientDialogListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface InsufficientDialogListener{
        void cancelBtnClick(int status);
        void confirmBtnClick(int status,boolean check);
    }
}
