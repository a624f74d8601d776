/*
 * Wraps the Retrofit calls for the gift panel. Each request enqueues a call whose answer passes
 * through callback, which turns HTTP errors and failures into a model with a failure code; the
 * caller's handler then sets the matching LiveData. Besides the LiveData, the class keeps a local
 * silver and gold balance. requestBalanceData fills it and sendGift spends from it before the send
 * request goes out, so rapid sends are checked without waiting for the server. Every send answer
 * triggers a fresh balance or bag request whose answer replaces the local numbers.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.DataApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertiesBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertyEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendGiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The gift panel's data, shared by every user of GSSLib.globalViewModelStore: the gift list (and
 * the last list that loaded), the bag, the balance and the results of sending gifts. Each request's
 * answer, or its failure as a model with a failure code, goes to its LiveData on the main thread.
 *
 * It also checks a send against the balance it last heard of, and takes what the send costs off
 * it, so combo taps stop when the money runs out (see sendGift for the statuses).
 */
public class GiftDialogViewModel extends ViewModel {
    private static final String TAG = GiftDialogViewModel.class.getSimpleName();

    /** The request got no answer, an HTTP error or an empty body. */
    public static final int CODE_REQUEST_FAILED = -1;
    /** A balance request is on its way; until it answers, nothing is sent. */
    public static final int CODE_LOADING = -3;

    /** The send may go ahead; its cost is taken off the balance. */
    public static final int SEND_OK = 0;
    /** Not enough silver for a gift priced in silver only. */
    public static final int SEND_SILVER_SHORT = 1;
    /** Not enough silver, but the gift's gold price can be paid: the user may choose gold. */
    public static final int SEND_PAY_WITH_GOLD = 2;
    /** Not enough gold for a gift priced in gold only. */
    public static final int SEND_GOLD_SHORT = 3;
    /** Neither the silver nor the gold price can be paid. */
    public static final int SEND_BOTH_SHORT = 4;
    /** No balance known yet, no count, or a gift with no price: it can't be sent. */
    public static final int SEND_IMPOSSIBLE = -1;

    /**
     * Gets every answer to requestGiftList, failures included, carrying a GiftListEntity built
     * from the list on success.
     */
    private final MutableLiveData<BaseModel<GiftListEntity>> mGiftList = new MutableLiveData<>();
    private final MutableLiveData<BaseModel<GiftListEntity>> mGiftListCache = new MutableLiveData<>();
    private final MutableLiveData<BaseModel<PropertiesBean>> mProperties = new MutableLiveData<>();
    private final MutableLiveData<BaseModel<SendGiftBean>> mSendGiftResult = new MutableLiveData<>();
    private final MutableLiveData<BaseModel<BalanceBean>> mBalance = new MutableLiveData<>();

    /**
     * False until a balance request succeeds, and sendGift refuses everything before then. Later
     * failures leave this flag and the numbers as they were.
     */
    private boolean mBalanceKnown;
    /**
     * Local silver balance: set from the server on each successful balance answer and lowered by
     * sendGift on SEND_OK.
     */
    private long mSilver;
    /**
     * Local gold balance, kept the same way as mSilver.
     */
    private long mGold;
    /** Streams for which the user chose to pay in gold when silver runs short. */
    private final Set<String> mGoldStreamIds = new HashSet<>();

    public LiveData<BaseModel<GiftListEntity>> getGiftListMutableLiveData() {
        return mGiftList;
    }

    /**
     * The last gift list that loaded; a later failure leaves it.
     */
    public LiveData<BaseModel<GiftListEntity>> getGiftListLiveDataCache() {
        return mGiftListCache;
    }

    public LiveData<BaseModel<PropertiesBean>> getPropertiesMutableLiveData() {
        return mProperties;
    }

    public LiveData<BaseModel<SendGiftBean>> getSendGiftResultLiveData() {
        return mSendGiftResult;
    }

    public LiveData<BaseModel<BalanceBean>> getBalanceLiveData() {
        return mBalance;
    }

    /**
     * The gift list file of the game and region. Each animated gift's file (its gzip URL, checked
     * by its hash) is queued for download, so its animation plays when the gift is sent.
     */
    public void requestGiftList(Context context) {
        Context app = context.getApplicationContext();
        // Retrofit on Android runs Callback methods on the main thread, which setValue requires.
        RequestClient.getApi(DataApi.class, context)
                .getGifts(GSSLib.DATA_URL, GSSLib.getGameId(), GSSLib.getRegionId())
                .enqueue(callback((BaseModel<GiftListBean> model) -> {
                    // Code and message are kept as the server gave them. The data is converted
                    // only for a success, so a failed answer carries null data.
                    BaseModel<GiftListEntity> result = new BaseModel<>(model.getCode(), model.getMessage(),
                            model.isSuccess() ? toEntity(app, model.getData()) : null);
                    // Checked on the converted model, so the cache only ever holds a successful
                    // list.
                    if (result.isSuccess()) {
                        mGiftListCache.setValue(result);
                    }
                    // Set after the cache, so an observer of mGiftList that reads the cache
                    // already sees this list there.
                    mGiftList.setValue(result);
                }));
    }

    /**
     * Returns null for a null body. A duplicate id appears twice in giftIds, while giftsData keeps
     * the last gift for that id.
     */
    private static GiftListEntity toEntity(Context context, GiftListBean bean) {
        if (bean == null) {
            return null;
        }
        GiftListEntity entity = new GiftListEntity();
        entity.nums = bean.getNums();
        entity.diyNum = bean.isDiyNum();
        entity.giftIds = new ArrayList<>();
        entity.giftsData = new HashMap<>();
        if (bean.getGifts() != null) {
            for (GiftBean gift : bean.getGifts()) {
                // Gifts without an id are dropped, because they can be neither ordered nor looked
                // up.
                if (gift == null || gift.getId() == null) {
                    continue;
                }
                entity.giftIds.add(gift.getId());
                entity.giftsData.put(gift.getId(), gift);
                // Only gifts with both a hash and a gzip URL get a download task, and the manager
                // is handed the application context.
                if (!TextUtils.isEmpty(gift.getHash()) && !TextUtils.isEmpty(gift.getGzip())) {
                    DownloadTaskManage.getInstance(context).addDownloadTask(gift.getHash(), gift.getGzip());
                }
            }
        }
        return entity;
    }

    public void requestProperties(Context context) {
        RequestClient.getApi(AuthApi.class, context).getProperties(GSSLib.getAccessToken())
                .enqueue(callback(mProperties::setValue));
    }

    /**
     * @param reload true when the balance shown may be stale (the panel opens, an exchange was
     *               made): until the answer comes the balance reads as loading (CODE_LOADING), so
     *               the panel shows none and sends wait; false refreshes it behind the one shown.
     */
    public void requestBalanceData(Context context, boolean reload) {
        if (reload) {
            // Overwrites the shown balance before the call goes out. The local numbers are not
            // touched, so sendGift still checks against the last balance it knew.
            mBalance.setValue(new BaseModel<>(CODE_LOADING, null, null));
        }
        RequestClient.getApi(AuthApi.class, context).getBalance(GSSLib.getAccessToken(), new BalanceBody())
                .enqueue(callback((BaseModel<BalanceBean> model) -> {
                    BalanceBean balance = model.getData();
                    // A missing silver or gold value counts as 0. A failed answer still reaches
                    // mBalance but leaves the local balance as it was.
                    if (model.isSuccess() && balance != null) {
                        mSilver = balance.getSilver() == null ? 0 : balance.getSilver();
                        mGold = balance.getGold() == null ? 0 : balance.getGold();
                        mBalanceKnown = true;
                    }
                    mBalance.setValue(model);
                }));
    }

    /**
     * The balance is fetched again after each answer: the panel shows what the send took, and a
     * send the server refused leaves the balance taken off here too low.
     */
    public void sendGiftRequest(Context context, SendBeanBody body) {
        Context app = context.getApplicationContext();
        RequestClient.getApi(AuthApi.class, context).sendGift(GSSLib.getAccessToken(), body)
                .enqueue(callback((BaseModel<SendGiftBean> model) -> {
                    // Enqueued before the result is posted, for every answer including failures.
                    // With reload false, the shown balance stays until the fresh one arrives,
                    // which then replaces what sendGift took off.
                    requestBalanceData(app, false);
                    mSendGiftResult.setValue(model);
                }));
    }

    /**
     * Sends from the bag. A refusal is shown as a failed send. The bag is fetched again after each
     * answer, so the panel shows the counts left (after a refusal, the counts taken off here are
     * wrong).
     */
    public void sendPropertiesRequest(Context context, SendBeanBody body) {
        Context app = context.getApplicationContext();
        RequestClient.getApi(AuthApi.class, context).sendGiftBag(GSSLib.getAccessToken(), body)
                .enqueue(callback((BaseModel<Object> model) -> {
                    // A success posts nothing to mSendGiftResult; only a refusal shows, with its
                    // code and message and no data.
                    if (!model.isSuccess()) {
                        mSendGiftResult.setValue(new BaseModel<>(model.getCode(), model.getMessage(), null));
                    }
                    requestProperties(app);
                }));
    }

    /**
     * Checks count of the gift against the balance last heard of, and takes the cost off when the
     * send may go. A gift with a silver price is paid in silver; when the silver is short and it
     * has a gold price too, gold pays once the user has agreed to pay in gold for this stream
     * (addStreamId), else the user is asked (SEND_PAY_WITH_GOLD). A gift priced in gold only is
     * paid in gold.
     *
     * @return SEND_OK, or the InsufficientDialog status: SEND_SILVER_SHORT, SEND_PAY_WITH_GOLD,
     * SEND_GOLD_SHORT, SEND_BOTH_SHORT or SEND_IMPOSSIBLE.
     */
    public int sendGift(Context context, GiftBean gift, String streamId, long count) {
        // An unknown balance, a null gift or a count below 1 is refused before any price is read.
        if (!mBalanceKnown || gift == null || count < 1) {
            return SEND_IMPOSSIBLE;
        }
        // Null and negative prices count as 0. Example: silver price 10, gold price 2 and count 3
        // give silverCost 30 and goldCost 6.
        long silverCost = price(gift.getSilver()) * count;
        long goldCost = price(gift.getGold()) * count;
        if (silverCost > 0) {
            // With 50 silver the example sends and leaves 20 silver; with 20 silver it falls
            // through to the gold checks below.
            if (mSilver >= silverCost) {
                mSilver -= silverCost;
                return SEND_OK;
            }
            if (goldCost <= 0) {
                return SEND_SILVER_SHORT;
            }
            if (mGold < goldCost) {
                return SEND_BOTH_SHORT;
            }
            // With 20 silver and 10 gold, the example returns SEND_PAY_WITH_GOLD until
            // addStreamId(streamId) is called. After that it falls through to the gold deduction
            // and leaves 4 gold.
            if (!mGoldStreamIds.contains(streamId)) {
                return SEND_PAY_WITH_GOLD;
            }
        } else if (goldCost <= 0) {
            LogHelper.e(TAG, "gift " + gift.getId() + " has no price");
            return SEND_IMPOSSIBLE;
        } else if (mGold < goldCost) {
            return SEND_GOLD_SHORT;
        }
        // Reached by a gold-only gift with enough gold, or by a silver gift paid in gold after the
        // user agreed.
        mGold -= goldCost;
        return SEND_OK;
    }

    private static long price(Long price) {
        return price == null || price < 0 ? 0 : price;
    }

    /**
     * Checks count against the prop's count in the bag, and takes it off when there are enough.
     */
    public boolean sendProperties(PropertyEntity property, long count) {
        // No prop, or a prop with no count, can't be sent.
        Long left = property == null ? null : property.getCount();
        if (left == null || count < 1 || left < count) {
            return false;
        }
        // Changes the entity in place, so whoever holds it sees the new count: 3 left and a count
        // of 2 leave 1.
        property.setCount(left - count);
        return true;
    }

    /**
     * The user agreed to pay in gold, when silver is short, for gifts to this stream.
     */
    public void addStreamId(String streamId) {
        // The set only grows in this class, so the choice holds for the stream as long as this
        // view model lives.
        mGoldStreamIds.add(streamId);
    }

    /**
     * Handler for an answer that has already been made into a model, whether it succeeded or not.
     */
    private interface Result<T> {
        void on(BaseModel<T> model);
    }

    /**
     * An answer's envelope, or a failure model (the HTTP code, or CODE_REQUEST_FAILED) when there
     * is none.
     */
    private static <T> Callback<BaseModel<T>> callback(Result<T> result) {
        return new Callback<BaseModel<T>>() {
            @Override
            public void onResponse(Call<BaseModel<T>> call, Response<BaseModel<T>> response) {
                // A 2xx with a null body counts as a failure with CODE_REQUEST_FAILED. A non-2xx
                // passes its HTTP status as the code, for example 500.
                if (response.isSuccessful() && response.body() != null) {
                    result.on(response.body());
                } else {
                    result.on(new BaseModel<>(response.isSuccessful() ? CODE_REQUEST_FAILED : response.code(),
                            response.message(), null));
                }
            }

            @Override
            public void onFailure(Call<BaseModel<T>> call, Throwable t) {
                LogHelper.e(TAG, call.request().url() + " failed: " + t.getMessage());
                // No HTTP status exists here (no connection, a timeout or a parse error), so the
                // code is CODE_REQUEST_FAILED and the message is the exception's.
                result.on(new BaseModel<>(CODE_REQUEST_FAILED, t.getMessage(), null));
            }
        };
    }
}
