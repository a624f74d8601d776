/*
 * Runs a slide-in panel where the user converts the main game currency into the second unit. A
 * seek bar and plus and minus buttons pick a number of steps: each step costs mGold and yields
 * mSilver, and the count is capped by the bar maximum and the known balance. The host must call
 * setConfiguation with the rates, maximum and balance before use, and setGameBalace keeps the
 * balance labels and the cap current. Pressing confirm reads the totals off the labels and posts a
 * forEx request with the access token. On success it refreshes the balances, tells the
 * OnExchangeListener and dismisses; every reply or failure restores the confirm button.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ExchangeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.ForExBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lives inside the host's layout rather than in its own window; visibility changes and slide
 * animations do the work of opening and closing.
 */
public class ExChangeDialog extends ConstraintLayout {

    private static final String TAG = ExChangeDialog.class.getSimpleName();
    private final Context mContext;
    /**
     * Main-unit cost of one step; it stays 0 until setConfiguation runs.
     */
    private int mGold;
    /**
     * Second-unit yield of one step.
     */
    private int mSilver;
    /**
     * Main-unit balance that caps the affordable steps; it is narrowed from Long with intValue.
     */
    private int mBalanceLeft;
    private final TextView mainUnitTv;
    private final TextView silverTv;
    /**
     * Step count the plus and minus buttons start from; onStopTrackingTouch, the buttons and
     * dismiss keep it in step with the bar.
     */
    private Long mCount = 0L;
    private OnExchangeListener mExchangeListener;
    /**
     * Upper bound for the plus button, set to the same value as the bar maximum in
     * setConfiguation.
     */
    private int mMax;


    public ExChangeDialog(final Context context) {

        this(context, null);
    }

    public ExChangeDialog(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflate(context, R.layout.gss_res_exchange_dlg_layout, this);
        // An empty click listener makes the panel consume taps, so they do not reach views beneath
        // it.
        setOnClickListener(v -> {});
        findViewById(R.id.back_btn).setOnClickListener(v -> dismiss());
        this.mainUnitTv = findViewById(R.id.main_unit_count);
        this.silverTv = findViewById(R.id.second_unit_count);

        TextView everyDayTask = findViewById(R.id.tv_every_day_task);
        everyDayTask.setText(LanguageUtils.getInstance().getString("gss_res_every_day_task_string"));

        // Each icon is replaced only when the config supplies a non-empty URL; otherwise the
        // layout's default image stays. Picasso's fit() scales the image to the ImageView's
        // measured size.
        String silverIcon = AuthCheckConfig.getInstance(context).getSilversIcon();
        if (!TextUtils.isEmpty(silverIcon)){
            ImageView icon = findViewById(R.id.seconde_sub_unit);
            Picasso.get().load(silverIcon).fit().into(icon);
        }

        String currenciesIcon = AuthCheckConfig.getInstance(context).getGameCurrenciesIconUrl();
        if (!TextUtils.isEmpty(currenciesIcon)){
            ImageView icon = findViewById(R.id.main_sub_unit);
            Picasso.get().load(currenciesIcon).fit().into(icon);
        }

        String sliverIcon = AuthCheckConfig.getInstance(context).getSilverIcon();
        if (!TextUtils.isEmpty(sliverIcon)){
            ImageView icon = findViewById(R.id.silver_makr);
            Picasso.get().load(sliverIcon).fit().into(icon);
        }

        String currencyIcon = AuthCheckConfig.getInstance(context).getGameCurrencyIconUrl();
        if (!TextUtils.isEmpty(currencyIcon)){
            ImageView icon = findViewById(R.id.come_some_nime);
            Picasso.get().load(currencyIcon).fit().into(icon);
        }

        TextView mainUnitName = findViewById(R.id.main_unit_name);
        String currencyName = AuthCheckConfig.getInstance(context).getGameCurrencyName();
        if (!TextUtils.isEmpty(currencyName)){
            mainUnitName.setText(currencyName);
        }

        TextView secondUnitName = findViewById(R.id.second_unit_name);
        String silverName = AuthCheckConfig.getInstance(context).getSiverName();
        if (!TextUtils.isEmpty(silverName)){
            secondUnitName.setText(silverName);
        }

        TextView titleName = findViewById(R.id.dlg_title);
        titleName.setText(LanguageUtils.getInstance().getString("gss_res_exchange_tab"));
        // Listeners are wired last, after every view they reference has been inflated.
        initListener();
    }

    /**
     * Hides the panel at once, plays the slide-out animation, then zeroes the bar and mCount so
     * the next show starts with nothing selected. If the bar was above 0, setProgress(0) also
     * redraws both totals as 0 and disables confirm through onProgressChanged.
     */
    public void dismiss(){
            setVisibility(GONE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_right);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {

                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation);
        LoganHelper.DataStoreModuleReport("ExChange", " dismiss");
            SeekBar seekBar = findViewById(R.id.amount_seek_bar);
            seekBar.setProgress(0);
            mCount = 0L;
        }


    /**
     * Makes the panel visible before starting the slide-in, so the animation has a view to draw.
     * It does not reset the bar, because dismiss already did.
     */
    public void show() {
        LoganHelper.DataStoreModuleReport("ExChange", " show");
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }


    private void initListener() {
        // Tapping the silver-task row only hands off to the listener; nothing happens if none is
        // set.
        findViewById(R.id.ll_sliver_task_layout).setOnClickListener(v -> {
            if (this.mExchangeListener != null) {
                LoganHelper.DataStoreModuleReport("ExChange", " silver task page show.");
                this.mExchangeListener.onShowSliverDialog();
            }
        });
        final SeekBar bar = findViewById(R.id.amount_seek_bar);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
                // progress counts exchange steps; each step costs mGold of the main unit and
                // yields mSilver of the second unit. If the cost passes the balance, the bar snaps
                // back to the largest affordable step, which fires this callback again. Example:
                // mGold=10, balance=35, progress=5 gives 50>35, so it becomes 35/10=3 (integer
                // division rounds down).
                if (mGold * progress > mBalanceLeft) {
                    bar.setProgress(mBalanceLeft / mGold);
                } else {
                    ExChangeDialog.this.mainUnitTv.setText(String.valueOf(mGold * progress));
                    ExChangeDialog.this.silverTv.setText(String.valueOf(mSilver * progress));
                    FrameLayout operateBtn = findViewById(R.id.operate_btn);
                    // A zero step leaves nothing to exchange, so confirm is enabled only when an
                    // affordable progress above 0 is shown.
                    operateBtn.setEnabled(progress > 0);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

                // Only a finished touch drag lands here, so mCount takes the step the bar shows.
                // The plus and minus buttons update mCount themselves.
                mCount = (long) seekBar.getProgress();
                LogHelper.e(TAG, mCount.toString());
            }
        });

        // Minus lowers mCount by one and moves the bar to match, and it never goes below 0.
        // Example: mCount=2 gives progress 1; mCount=0 stays at 0.
        ImageView imageView = findViewById(R.id.substract_btn);
        imageView.setOnClickListener(v -> {
            if (mCount - 1 >= 0) {
                bar.setProgress((--mCount).intValue());
            } else {
                mCount = 0L;
                bar.setProgress(0);
            }
        });
        ImageView plusBtn = findViewById(R.id.plus_btn);

        plusBtn.setOnClickListener(v -> {
            // Example: with mMax=5, mCount=4 moves to 5, while mCount=5 falls to the else branch
            // and pins both values at 5.
            if (mCount + 1 <= mMax) {
                bar.setProgress((++mCount).intValue());
                // The bar may have snapped back to the most the balance affords.
                mCount = (long) bar.getProgress();
            } else {
                bar.setProgress(mMax);
                mCount = (long) mMax;
            }
        });
        // Confirm starts disabled, and onProgressChanged enables it once a positive, affordable
        // step is shown.
        FrameLayout layout = findViewById(R.id.operate_btn);
        layout.setEnabled(false);
        layout.setOnClickListener(v -> {
            // Both figures come from the labels as onProgressChanged last drew them: expectConsume
            // is the main-unit total and amount the second-unit total, as the request names them.
            final Long expectConsume = Long.parseLong(ExChangeDialog.this.mainUnitTv.getText()
                .toString());
            final Long amount = Long.parseLong(ExChangeDialog.this.silverTv
                .getText().toString());
            // The spinner replaces the label and the button stays disabled until exchange's
            // callback restores them, which blocks a second request while one is pending.
            ProgressBar progressBar = findViewById(R.id.progress_bar);
            progressBar.setVisibility(VISIBLE);
            TextView tvExchange = findViewById(R.id.exchange_tv);
            tvExchange.setVisibility(GONE);
            v.setEnabled(false);
            // The request is started from a task handed to ThreadPool.runOnUi; Retrofit's enqueue
            // then runs the network call off the calling thread.
            ThreadPool.runOnUi(() -> {
                LoganHelper.DataStoreModuleReport("ExChange", " click exchange for expense: "+ amount +" and expect: "+expectConsume);
                exchange(amount, expectConsume);

            });
        });
    }

    /**
     * Must run before the user moves the bar, because until then mGold is 0 and every step shows 0
     * totals. It gives the bar maximum and the plus-button cap the same max value and seeds the
     * balance that caps affordable steps.
     */
    public void setConfiguation(final int max, final Long balanceLeft, final int
        gold, final int silver) {
        this.mGold = gold;
        this.mSilver = silver;
        this.mBalanceLeft = balanceLeft.intValue();
        SeekBar bar = findViewById(R.id.amount_seek_bar);
        bar.setMax(max);
        this.mMax = max;
    }

    /**
     * Writes both balances into the header labels and updates the cap used by onProgressChanged.
     * The current bar position is not rechecked until the next progress change.
     */
    public void setGameBalace(final Long balanceLeft, Long silver) {
        TextView textView = findViewById(R.id.come_some_nime_count);
        textView.setText(String.valueOf(balanceLeft));
        TextView textView1 = findViewById(R.id.silver_makr_count);
        textView1.setText(String.valueOf(silver));
        this.mBalanceLeft = balanceLeft.intValue();
    }

    /**
     * Sends expectConsume (the main-unit cost) and amount (the second-unit gain) in a ForExBody
     * with the current access token; enqueue later delivers either onResponse or onFailure.
     */
    private void exchange(final Long amount, final Long expectConsume) {

        final ForExBody body = new ForExBody();
        body.setAmount(amount);
        body.setExpectConsume(expectConsume);
        RequestClient.getApi(AuthApi.class, mContext).forEx(GSSLib.getAccessToken(), body)
            .enqueue(new Callback<ExchangeBean>() {
                @Override
                public void onResponse(final Call<ExchangeBean> call, final
                Response<ExchangeBean> response) {

                    // ----------------- 此处埋点：测量出请求的耗时 --------------------------
                    LoganHelper.DataStoreModuleReport("ExChange", " TotalCost = " +
                            (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
                    // The spinner, label and button are restored before any branch below, so every
                    // reply leaves the panel usable again.
                    ProgressBar mBar = findViewById(R.id.progress_bar);
                    mBar.setVisibility(GONE);
                    TextView tvExchange = findViewById(R.id.exchange_tv);
                    tvExchange.setVisibility(VISIBLE);
                    FrameLayout operateBtn = findViewById(R.id.operate_btn);
                    operateBtn.setEnabled(true);
                    // A missing body is treated as failure and shows the generic failure toast.
                    if(response.body() == null){
                        LogHelper.e(TAG, response.message());
                        ToastUtils.toastShort(mContext, LanguageUtils.getInstance().getString("gss_gift_exchange_silver_failure"));
                        LoganHelper.w("FE_ExChange_Failure->response.message(): "+response.message());
                        return;
                    }

                    if (response.isSuccessful()) {
                        final ExchangeBean bean = response.body();
                        // Code 0 with data counts as success: the new balances go to the header
                        // and the listener, then the panel closes, which also resets the bar. Code
                        // 0 without data only restores the button.
                        if (bean.getCode() == 0) {
                            if(bean.getData() != null){
                                setGameBalace(bean.getData().getGameBalance(),bean.getData().getSilver());
                                if(mExchangeListener != null){
                                    mExchangeListener.onExchange(bean.getData().getGameBalance(), bean.getData().getSilver());
                                }
                                ToastUtils.toastShort(mContext, LanguageUtils.getInstance().getString("gss_gift_exchange_silver_success"));
                                LoganHelper.DataStoreModuleReport("ExChange", "succeed!");
                                dismiss();
                            }
                        } else if(bean.getCode() == 10000){
                            LoganHelper.DataStoreModuleReport("ExChange", " failed for "+bean.getMessage());
                            ToastUtils.toastShort(mContext, bean.getMessage());
                        }else {
                            LoganHelper.DataStoreModuleReport("ExChange", " failed for "+bean.getMessage());
                            ToastUtils.toastShort(mContext, LanguageUtils.getInstance().getString("gss_gift_exchange_silver_failure"));
                        }
                    } else {
                        LoganHelper.DataStoreModuleReport("ExChange", " failed for "+response.message());
                        ToastUtils.toastShort(mContext, LanguageUtils.getInstance().getString("gss_gift_exchange_silver_failure"));
                    }
                }

                @Override
                public void onFailure(final Call<ExchangeBean> call, final Throwable t) {

                    LogHelper.e(TAG, t.getMessage());
                    LoganHelper.w("FE_Exchange_Failure->Throwable.getMessage(): "+t.getMessage());
                    ToastUtils.toastShort(mContext, LanguageUtils.getInstance().getString("gss_gift_exchange_silver_failure"));
                    ProgressBar mBar = findViewById(R.id.progress_bar);
                    mBar.setVisibility(GONE);
                    TextView tvExchange = findViewById(R.id.exchange_tv);
                    tvExchange.setVisibility(VISIBLE);
                    FrameLayout operateBtn = findViewById(R.id.operate_btn);
                    operateBtn.setEnabled(true);
                }
            });
    }

    public void setExchangeListener(final OnExchangeListener exchangeListener) {

        this.mExchangeListener = exchangeListener;
    }

    /**
     * onExchange receives the balances returned by a successful exchange; onShowSliverDialog is
     * called when the silver-task row is tapped.
     */
    public interface OnExchangeListener {

        void onExchange(Long gameBalance, Long silver);

        void onShowSliverDialog();
    }
}
