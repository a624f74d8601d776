/*
 * Builds a side panel dialog for two on-screen comment settings, text size and location, which it
 * reads from and writes back to the SettingsResultHelper singleton. The constructor inflates the
 * layout and sets up the window, then runs initView, which loads the stored values into a seek bar
 * and three radio buttons before it attaches their listeners. Text size is saved only when the
 * user lets go of the seek bar. Each location change is saved at once and then announced through
 * the optional DanmuCallback.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.SettingsResultHelper;

public class SettingsDialog extends GSSDialog {
    private final View mContentView;

    /**
     * Called after the new location has already been stored, so the host can read the new value
     * from SettingsResultHelper.
     */
    public interface DanmuCallback{
        void onDanmuLocationChanged();
    }

    /**
     * Null until setCallback is called; every use checks for null first.
     */
    private DanmuCallback callback;

    //调用此方法传值
    public void setCallback(DanmuCallback callback) {
        this.callback = callback;
    }

    /**
     * Seek bar positions 0 to 10 map to text sizes 10 to 20 through a fixed offset of 10.
     */
    private static final int SEEK_BAR_PROGRESS_MAX = 10;

    public SettingsDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        // Assigned before initView runs, because initView finds its views in this content view.
        mContentView = LayoutInflater.from(context).inflate(R.layout.gss_res_settings_dialog_layout, null);
        setContentView(mContentView);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.END);
        getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.gss_res_settings_dialog_comein_anime);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        ConstraintLayout settingsBankground = mContentView.findViewById(R.id.settings_btn);
        // An empty listener still makes the view clickable, so taps inside it are consumed here
        // instead of reaching views beneath it.
        settingsBankground.setOnClickListener(v->{
            //点击样式背景区域不做任何操作
        });
        SeekBar fontSizeSeek = mContentView.findViewById(R.id.font_size_seek);
        TextView fontSize = mContentView.findViewById(R.id.font_size);
        fontSize.setText(String.valueOf(SettingsResultHelper.getInstance(context).getDanmuTextSize()));
        fontSizeSeek.setMax(SEEK_BAR_PROGRESS_MAX);
        // Progress is set before the listener is attached, so opening the dialog neither logs nor
        // saves; a stored size of 14 starts the bar at 4.
        fontSizeSeek.setProgress(SettingsResultHelper.getInstance(context).getDanmuTextSize() - 10);
        fontSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every step while dragging: dragging to 7 shows and logs 17, but nothing
                // is stored yet.
                int fontSizeReport = progress + 10;
                fontSize.setText(String.valueOf(fontSizeReport));
                LoganHelper.IXPlayerModuleReport("BarrageFontSizeSlider", "AdjustFontSize" + " =" + fontSizeReport);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves only the final position, so releasing at 7 stores 17 and one drag writes
                // once.
                SettingsResultHelper.getInstance(context).setDanmuTextSize(seekBar.getProgress() + 10);
            }
        });

        RadioButton barrageTop = mContentView.findViewById(R.id.barrage_top);
        RadioButton barrageBottom = mContentView.findViewById(R.id.barrage_bottom);
        RadioButton barrageFull = mContentView.findViewById(R.id.barrage_full);
        int barragePosition = SettingsResultHelper.getInstance(context).getDanmuLocation();
        // The initial selection is made before any listener is attached, so it fires no report or
        // callback; an unknown stored value shows Top without saving it.
        switch (barragePosition) {
            case SettingsResultHelper.DANMU_LOCATION_TOP:
                barrageTop.setChecked(true);
                break;
            case SettingsResultHelper.DANMU_LOCATION_BOTTOM:
                barrageBottom.setChecked(true);
                break;
            case SettingsResultHelper.DANMU_LOCATION_WHOLE:
                barrageFull.setChecked(true);
                break;
            default:
                barrageTop.setChecked(true);
                break;
        }
        barrageTop.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the button that becomes checked acts, and a button being cleared is ignored;
            // the location is stored before the callback runs.
            if (isChecked) {
                LoganHelper.IXPlayerModuleReport("BarragePositionItemSelect", "ChangeBarragePosition - Top");
                SettingsResultHelper.getInstance(context).setDanmuLocation(SettingsResultHelper.DANMU_LOCATION_TOP);
                if (callback!=null){
                    callback.onDanmuLocationChanged();
                }
            }
        });
        barrageBottom.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LoganHelper.IXPlayerModuleReport("BarragePositionItemSelect", "ChangeBarragePosition - Bottom");
                SettingsResultHelper.getInstance(context).setDanmuLocation(SettingsResultHelper.DANMU_LOCATION_BOTTOM);
                if (callback!=null){
                    callback.onDanmuLocationChanged();
                }
            }
        });
        barrageFull.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LoganHelper.IXPlayerModuleReport("BarragePositionItemSelect", "ChangeBarragePosition - Full");
                SettingsResultHelper.getInstance(context).setDanmuLocation(SettingsResultHelper.DANMU_LOCATION_WHOLE);
                if (callback!=null){
                    callback.onDanmuLocationChanged();
                }
            }
        });
        initTextView();
    }

    protected void initTextView(){
        StrokeTextView mBtnSettings = findViewById(R.id.settings_title);
        mBtnSettings.setStrokeText(getString("gss_res_dialog_setting_title"));
        TextView mBarrageTv = findViewById(R.id.barrage_label);
        mBarrageTv.setText(getString("gss_res_live_setting_barrage_showed"));
        TextView mPositionTv = findViewById(R.id.position_label);
        mPositionTv.setText(getString("gss_res_live_setting_barrage_position_label"));
        TextView mFontSizeTv = findViewById(R.id.font_size_label);
        mFontSizeTv.setText(getString("gss_res_live_setting_barrage_font_label"));
    }
    /**
     * Works any time after construction, since the content view exists from the constructor on.
     */
    public void setOnContainerClickListener(View.OnClickListener onClickListener){
        mContentView.findViewById(R.id.settings_container).setOnClickListener(onClickListener);
    }
}
