/*
 * Presents a bottom-anchored text input sheet whose send button is enabled only while the trimmed
 * text is non-empty. The constructor configures the window and inflates the layout, and initView
 * looks up the views and calls initListener. The keyboard is raised when the dialog shows and
 * lowered on dismiss through a Handler. Callers attach the send action with
 * setOnSendClickListener, and the IME Send key reuses that listener. getInputText, setInputText,
 * clearInput and initEditText read or replace the text.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.InputFilterRange;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.KeyboardUtils;

public class InputBoxDialog extends GSSDialog {

    private EditText mInputView;
    private FrameLayout mSendFrame;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the dialog. All keyboard and clear operations are posted through it.
     */
    private Handler mHandler;
    private TextView mSend;
    private final View mContentView;


    public InputBoxDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        // Adjust-resize shrinks the window when the keyboard opens, so the bottom-gravity sheet
        // stays above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContentView = LayoutInflater.from(context).inflate(R.layout.gss_res_input_box_dialog_layout, null);
        setContentView(mContentView);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width, with the height wrapping the input row, anchored to the screen bottom by the
        // gravity set just before.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHandler = new Handler();
        initView(context);
    }

    public InputBoxDialog(Context context, int inputType, int min, int max) {
        this(context, inputType, min, max, null);
    }


    public interface BeyondCallback{
        void OnBeyond();
    }

    public InputBoxDialog(Context context, int inputType, int min, int max, BeyondCallback callback) {
        // Delegating first guarantees mInputView exists before the input type and filters are
        // applied; setFilters replaces any filters the layout set.
        this(context);
        mInputView.setInputType(inputType);
        mInputView.setFilters(new InputFilter[]{new InputFilterRange(min, max, callback)});
    }

    private void initListener() {
        findViewById(R.id.root_view).setOnClickListener((v) -> dismiss());
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    mSendFrame.setEnabled(false);
                    return;
                }
                String input = s.toString().trim();
                // Because the text is trimmed, whitespace-only input such as "   " keeps send
                // disabled.
                if (TextUtils.isEmpty(input)) {
                    mSendFrame.setEnabled(false);
                } else {
                    mSendFrame.setEnabled(true);
                }
            }
        });
        // Raising the keyboard on show rather than in the constructor lets it target a window that
        // is already visible.
        setOnShowListener(dialog -> showKeyboard());
    }

    @Override
    public void dismiss() {
        // The hide request is posted, so it runs on a later message of the handler's Looper, after
        // super.dismiss has returned.
        hideKeyboard();
        super.dismiss();
    }

    @Override
    protected boolean isHideNavigationBar(){
        // True from API 30 upward; GSSDialog decides what to do with the value.
        return Build.VERSION.SDK_INT > 29 ;
    }

    @Override
    protected void initView(Context context) {
        mInputView = mContentView.findViewById(R.id.input_view);
        mInputView.setHint(getString("gss_res_write_a_comment"));
        mInputView.setOnEditorActionListener((v, actionId, event) -> {
            // The IME Send action goes to the same click listener as the send button, and like it
            // does nothing while send is disabled.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (mSendFrame.isEnabled()) {
                    mSendFrame.performClick();
                }
                return true;
            }
            return false;
        });
        mSendFrame = mContentView.findViewById(R.id.send);
        // Starts disabled because the field begins empty and the text watcher updates the state
        // only on changes.
        mSendFrame.setEnabled(false);
        mSend = mContentView.findViewById(R.id.send_tv);
        mSend.setText(getString("gss_res_send"));
        // Called last because its listeners use both mInputView and mSendFrame.
        initListener();
    }

    @Override
    protected void initTextView() {

    }

    /**
     * Returns the raw, untrimmed text, or an empty string when the field or its text is null.
     */
    public String getInputText() {
        if (mInputView == null) {
            return "";
        }
        Editable text = mInputView.getText();
        if (text == null) {
            return "";
        }
        return text.toString();
    }

    public void setInputText(String input){
        if(null!=mInputView){
            mInputView.setText(input);
        }
    }

    private void showKeyboard() {
        // A zero delay still defers the call until the current message finishes, giving the show
        // sequence time to complete.
        mHandler.postDelayed(() -> KeyboardUtils.showKeyboard(mInputView), 0);
    }

    private void hideKeyboard() {
        mHandler.post(() -> KeyboardUtils.hideKeyboard(mInputView));
    }

    /**
     * Posted like the keyboard calls, so the text is cleared on a later message; setting the text
     * fires the watcher, which then disables send.
     */
    public void clearInput() {
        mHandler.post(() -> {
            if (mInputView != null)
                mInputView.setText("");
        });
    }

    /**
     * A null or empty sendLabel restores the default send label; null or empty content clears the
     * field.
     */
    public void initEditText(String sendLabel, String content) {
        if (TextUtils.isEmpty(sendLabel)) {
            mSend.setText(getString("gss_res_send"));
        } else {
            mSend.setText(sendLabel);
        }
        // Either branch fires the text watcher, so the send button's enabled state follows the new
        // content.
        if (TextUtils.isEmpty(content)) {
            mInputView.setText("");
        } else {
            mInputView.setText(content);
        }
    }

    public void setOnSendClickListener(View.OnClickListener listener) {
        // Each call replaces the frame's click listener; the IME Send action reaches the same
        // listener through performClick.
        if (mSendFrame != null)
            mSendFrame.setOnClickListener(listener);
    }
}
