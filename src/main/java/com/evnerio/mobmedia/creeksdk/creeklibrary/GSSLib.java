/*
 * A static entry point for a live-streaming SDK embedded in a host app, keeping all session state
 * in static fields shared by every caller. initWithKey validates its arguments, picks server URLs,
 * resets streaming state and sends an auth check. A successful check marks the SDK inited and
 * starts a repeating live-status poll through sHandler. openGameStreamingWithGameToken needs that
 * inited state: it adds a GSSLiveView to the activity, logs in on a worker thread and tells the
 * view whether auth passed. closeGameStreaming tears the session down and releases the view lock
 * that opening took.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelStore;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.SignatureUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthCheckBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthCheckBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.IsLiveBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.IsLiveBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSBillingRequestListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSIsLivingListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSReddotListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSStatusListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSStreamingStatusListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.EnvBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.LiveDataBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.ProductBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BIEventHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DialogManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.TimeUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GssLifecycleRegistry;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static, so one process holds one SDK session; a second initWithKey overwrites
 * the state of the first rather than creating another.
 */
public class GSSLib {
  private static final String TAG = GSSLib.class.getSimpleName();
  /**
   * initWithKey assigns these four URLs on every call, either to the built-in defaults or to the
   * values from a parsed game environment.
   */
  public static String BASE_URL;
  public static String H5_BASE_URL;
  public static String DATA_URL;
  public static String LOGAN_URL;
  public static String path;

  /**
   * Shared view-model scope for the live room: closeGameStreaming destroys the lifecycle and
   * clears the store, and a successful login starts the lifecycle again.
   */
  public static final ViewModelStore globalViewModelStore = new ViewModelStore();
  public static final GssLifecycleRegistry globalLifecycleOwner = new GssLifecycleRegistry();
  /**
   * Set to true when a live view is created and back to false by closeGameStreaming.
   */
  public static boolean isFirst = false;

  private static Locale sLocale;
  private static String sLanguage;
  private static String sStreamId;
  /**
   * Starts as an empty string so the first poll can compare it with TextUtils.equals and see the
   * streamer ID as changed.
   */
  private static String sLatestStreamId = "";
  private static String sGameId;
  private static String sAccessToken;
  private static String sUserName;
  /**
   * Login writes the user's own avatar here, and requestIsLive overwrites it with the streamer's
   * avatar, so getAvatarUrl returns whichever of the two was written last.
   */
  private static String sUserAvatar = "";
  private static UserInfoBean sUserInfo;
  private static String sRegionId;

  // 是否异形屏
  private static double sNotch;

  private static GSSLiveView mLiveInstance;
  /**
   * Stays null until setProductMap is called; getProductMap handles that case.
   */
  static Map<String, ProductBean> sDefaultProductMap;

  /**
   * The game entry position.
   */
  static Rect mEntryPos;

  /**
   * Drives the gates in requestIsLive and openGameStreamingWithGameToken; only a successful auth
   * check moves it to GSS_InitStatus_Inited.
   */
  static InitStatus sCurrentStatus = InitStatus.GSS_InitStatus_None;
  static StreamingStatus sCurrentStreamingStatus = StreamingStatus.GSS_StreamingStatus_None;

  /**
   * Lets requestLogin report its result as a StreamingStatus, either Authed or Auth_Fail, without
   * knowing about the live view.
   */
  interface OnLoginListener {
    void onLoginStatus(StreamingStatus status);
  }

  /**
   * Returns null both when no map has been set and when the product ID is absent from it.
   */
  public static ProductBean getProductMap(String productId) {
    if (sDefaultProductMap == null) {
      return null;
    } else {
      return sDefaultProductMap.get(productId);
    }
  }

  public static void setProductMap(Map<String, ProductBean> productMap) {
    sDefaultProductMap = productMap;
  }

  public static double getNotch() {
    return sNotch;
  }

  public static void setNotch(double notch) {
    sNotch = notch;
  }

  public static String geLanguage() {
    return sLanguage;
  }

  /**
   * Falls back to the device default only while sLocale is unset; once initWithKey runs, the
   * locale comes from newLocale instead.
   */
  public static Locale getLocale() {
    if (null == sLocale) {
      sLocale = Locale.getDefault();
    }
    return sLocale;
  }

  public static String getStreamId() {
    return sStreamId;
  }

  public static String getPkgChannel() {
    return sPkgChannel;
  }

  /**
   * sIsLive is null until the first successful poll, so callers see false before then.
   */
  static boolean getIsLive() {
    return sIsLive == null ? false : sIsLive;
  }

  public static String getLanguage() {
    return sLanguage;
  }

  private static String sBundleID;
  private static Long sSUid;
  private static GSSStatusListener sStatusListener;
  private static GSSStreamingStatusListener sStreamingStatusListener;
  private static GSSIsLivingListener sIsLivingListener;
  private static GSSReddotListener sReddotListener;
  private static GSSBillingRequestListener sBillingListener;
  private static GSSGameStoreRequestListener sGameStoreRequestListener;
  /**
   * Three states: null means no poll has reported yet, which forces the first isLiving callback;
   * true and false hold the last reported value.
   */
  private static Boolean sIsLive;
  /**
   * Same three-state rule as sIsLive, but for the red-dot callback.
   */
  private static Boolean sShowRedpoint;
  private static String sPkgChannel;
  public static String sAgoraAppID;
  public static String sGaid;
  private static String sGameAccessToken;
  /**
   * Kept so closeGameStreaming can cancel a login that is still in flight.
   */
  static Call<BaseModel<AuthBean>> loginRequest;
  public static final String PATH_RANK_TYPE = "4000";
  /**
   * Replaced by the env field of a parsed game environment and then appended to the bundle ID.
   */
  public static String ENV = "pro";
  /**
   * Holds the parsed live_data block when parsing succeeds; it is set to null when gameEnv is
   * empty.
   */
  public static LiveDataBean sEnvBean;
  /**
   * The Message.what code that ties the scheduled poll messages to the handler below and lets
   * sendIsLiveMsg and initWithKey remove pending polls.
   */
  private static final int IS_LIVE_MSG = 0x6666;
  private static final Handler sHandler;

  /**
   * To init with necessary parameters.
   *
   * @param context can be the Activity, application or anything.
   * @param appKey must not be empty.
   * @param gameAccessToken must not be empty.
   * @param gameEnv optional, the default server is used when it is empty or invalid.
   * @param pkgChannel optional.
   * @param regionId must not be empty.
   * @param ABFactor must not be empty.
   * @param lang must not be empty.
   * @param statusListener receives the init status.
   */
  public static void initWithKey(Context context, String appKey, String gameAccessToken, String gameEnv,
      String pkgChannel, String regionId, String ABFactor, String lang, GSSStatusListener statusListener) {
    // Order matters here: validate the arguments, pick the URLs, start the ad-ID lookup, close any
    // active stream, reset state, send the auth check, then do the log upload bookkeeping. The
    // init status only becomes Inited later, inside the auth-check callback.
    LogHelper.i(TAG, "initWithKey:");
    // Each rejected argument sets None and returns before anything else changes. sStatusListener
    // is only replaced further down, so these early failures reach the listener from an earlier
    // call, if there is one.
    if (null == context) {
      setInitStatus(InitStatus.GSS_InitStatus_None);
      LoganHelper.GssModuleReport("InitWithKey", "ERROR - Context is null");
      LoganHelper.f();
      return;
    }

    if (TextUtils.isEmpty(lang)) {
      setInitStatus(InitStatus.GSS_InitStatus_None);
      LoganHelper.GssModuleReport("InitWithKey", "LanguageError");
      LoganHelper.f();
      return;
    }


    if (TextUtils.isEmpty(appKey)) {
      setInitStatus(InitStatus.GSS_InitStatus_None);
      LoganHelper.GssModuleReport("InitWithKey", "AppKeyError");
      LoganHelper.f();
      return;
    }

    if (TextUtils.isEmpty(regionId)) {
      setInitStatus(InitStatus.GSS_InitStatus_None);
      LoganHelper.GssModuleReport("InitWithKey", "RegionIDError");
      LoganHelper.f();
      return;
    }
    if (TextUtils.isEmpty(ABFactor)) {
      setInitStatus(InitStatus.GSS_InitStatus_None);
      LoganHelper.GssModuleReport("InitWithKey", "ABFactorError");
      LoganHelper.f();
      return;
    }

    if (TextUtils.isEmpty(gameAccessToken)) {
      setInitStatus(InitStatus.GSS_InitStatus_None);
      LoganHelper.GssModuleReport("OpenGameStreaming", "GameTokenError");
      LoganHelper.f();
      return;
    }

    // The defaults are written first, so any path below that fails to parse the environment still
    // leaves usable URLs.
    sPkgChannel = pkgChannel;
    DATA_URL = "https://data.sdk-vendor.example/sdk/online";
    LOGAN_URL = "https://logan.sdk-vendor.example";
    H5_BASE_URL = "https://www.sdk-vendor.example";
    BASE_URL = "https://api-fast.sdk-vendor.example";
    sBundleID = DeviceUtils.getPackageInfo(context);
    // gameEnv is JSON whose live_data field is itself a JSON string. It is parsed twice: first
    // into EnvBean, then live_data into LiveDataBean. An empty live_data or an unparsable outer
    // JSON restores the defaults, while a live_data that fails to parse only logs a warning.
    if (TextUtils.isEmpty(gameEnv)) {
      sEnvBean = null;
      LogHelper.e(TAG, "Game Env is empty, fallback to ptr as default.");
      LoganHelper.w("GameEnv: param is empty!");
    } else {
      EnvBean envBean = GsonUtils.json2Bean(gameEnv, EnvBean.class);
      String liveData = null;
      if (null != envBean) {
        liveData = envBean.getLive_data();
      }
      if (TextUtils.isEmpty(liveData)) { // fallback to default prod server
        DATA_URL = "https://data.sdk-vendor.example/sdk/online";
        LOGAN_URL = "https://logan.sdk-vendor.example";
        H5_BASE_URL = "https://www.sdk-vendor.example";
        BASE_URL = "https://api-fast.sdk-vendor.example";
        LoganHelper.w("GameEnv: failed to parse gameEnv [" + gameEnv + "]");
      } else {
        sEnvBean = GsonUtils.json2Bean(liveData, LiveDataBean.class); // fetch env
        if (null == sEnvBean) {
          LoganHelper.w("GameEnv: failed to parse gameEnv - livedata [" + gameEnv + "]");
        } else {
          DATA_URL = sEnvBean.getDATA_URL();
          LOGAN_URL = sEnvBean.getLOGAN_URL();
          H5_BASE_URL = sEnvBean.getH5_BASE_URL();
          BASE_URL = sEnvBean.getBASE_URL();
          ENV = sEnvBean.getEnv();
          // For example, a package "com.game" with env "test" gives the bundle ID "com.game-test".
          sBundleID += "-" + ENV;
          LogHelper.e(TAG, "Game Env - " + ENV + ", is set successfully!");
        }
      }
    }

    sGameAccessToken = gameAccessToken;

    // The advertising ID lookup blocks, so it runs off the calling thread. sGaid stays at its old
    // value until onPostExecute delivers the result, which means code run right after initWithKey
    // cannot rely on it.
    new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo = null;

        try {
          adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
        } catch (GooglePlayServicesNotAvailableException e) {
          e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }

        String id = null;
        try {
          // When Play Services reports an error, adInfo is null and the ID becomes an empty
          // string. If getId throws a NullPointerException, the ID is null.
          id = adInfo != null ? adInfo.getId() : "";
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
        return id;
      }

      @Override
      protected void onPostExecute(String adId) {
        sGaid = adId;
      }
    }.execute();

    // If a stream is open or its auth failed, a re-init closes that session first, so the old live
    // view and its lock do not carry over.
    if (sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Audio
        || sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Video
        || sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Auth_Fail) {
      LoganHelper.GssModuleReport("InitWithKey", "ReInit");
      closeGameStreaming();
    }

    // The streaming listener is cleared after the None status is set, so the listener from the old
    // session gets that final status and later streaming events go nowhere until the next open
    // call supplies a listener.
    setStreamingStatus(StreamingStatus.GSS_StreamingStatus_None);
    sStreamingStatusListener = null;

    sIsLive = null;
    sShowRedpoint = null;

    sRegionId = regionId;
    sLanguage = lang;
    sStatusListener = statusListener;
    // newLocale lowercases the tag itself, but lang has already passed the empty check, so it is
    // never null at this point.
    sLocale = newLocale(lang);
    // This check runs after the streaming state has already been reset, so a missing bundle ID
    // still leaves the previous session closed.
    if (null == sBundleID) {
      setInitStatus(InitStatus.GSS_InitStatus_None);
      LoganHelper.GssModuleReport("InitWithKey", "BundleIDError");
      LoganHelper.f();
      return;
    }

    LoganHelper.GssModuleReport("InitWithKey", "SUCCESS -- Bundle = " + getBundleID()
        + ", abFactor = " + ABFactor
        + ", Region = " + sRegionId
        + ", Lang = " + lang
        + ", GSS ver. = GSS=" + DeviceUtils.getSDKversionName() + "(" + DeviceUtils.getSDKversionCode() + ")"
        + ", Android = " + DeviceUtils.getAndroidVersion()
    );
    // Picasso allows only one singleton. If the host app already set one, this throws
    // IllegalStateException, which is caught and logged so init continues with the existing
    // instance.
    try {
      // Use Picasso lib from main app and initialize it in GSS lib.
      Picasso.setSingletonInstance(new Picasso.Builder(context).build());
    } catch (IllegalStateException e) {
      LogHelper.e(TAG, "picasso already exists!");
      LoganHelper.GssModuleReport("InitWithKey", "Picasso EXCEPTION - Already exists");
    }

    // Drops any poll still queued from an earlier init so that a stale poll cannot run while the
    // new auth check is pending.
    sHandler.removeMessages(IS_LIVE_MSG);
    requestAuthCheck(context, sRegionId, ABFactor, SignatureUtils.getMd5ByString(appKey));

    // Turns all features back on in case an earlier login with code 20008 switched them off.
    AuthCheckConfig.getInstance(context).setAllFuncSwitch(true);

    // The upload only happens on a later init, when the persisted inited flag is already set. A
    // stored time of 0 never triggers it. For example, with a stored time 90 minutes old, the gap
    // exceeds ONE_HOUR, the logs upload and the stored time resets to now.
    if (AuthCheckConfig.getInstance(context).getGSSInited()) {
      long prevLatestUploadTime = AuthCheckConfig.getInstance(context).getLatestUploadTime();
      long curTime = System.currentTimeMillis();
      if (prevLatestUploadTime > 0
          && (curTime - prevLatestUploadTime) > TimeUtils.ONE_HOUR) { //超过一个小时就上传一次
        LoganHelper.upload(context);
      }
      AuthCheckConfig.getInstance(context).setLatestUploadTime(System.currentTimeMillis());
    }
    AuthCheckConfig.getInstance(context).setGSSInited(true);
    // 初始化globalViewModelStore全局Scope
    globalLifecycleOwner.onCreate();
  }

  /**
   * Guards the live view: it is taken when a view is created and released in clearLiveView, and
   * only by the thread that holds it.
   */
  private static final ReentrantLock sLock = new ReentrantLock();

  static {
    // The handler is bound to the looper of whichever thread first initializes this class, and
    // each IS_LIVE_MSG carries the Context that the next poll needs.
    sHandler = new Handler(Looper.myLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == IS_LIVE_MSG) {
          requestIsLive((Context) msg.obj);
        }
      }
    };
  }

  /**
   * The status is stored even when no listener is set; the callback and the logs only happen when
   * one is registered.
   */
  static void setInitStatus(InitStatus status) {
    sCurrentStatus = status;
    if (sStatusListener != null) {
      sStatusListener.statusListener(status);
      LoganHelper.GssModuleReport("InitStatusChanged", sCurrentStatus.name());
      LogHelper.i(TAG, "  ----   current init status : " + sCurrentStatus.name());
    }
  }

  /**
   * Same rule as setInitStatus: the status is always stored, but the callback and logs need a
   * registered listener.
   */
  static void setStreamingStatus(StreamingStatus status) {
    sCurrentStreamingStatus = status;
    if (sStreamingStatusListener != null) {
      sStreamingStatusListener.statusListener(status);
      LoganHelper.GssModuleReport("StreamingStatusChanged", sCurrentStreamingStatus.name());
      LogHelper.i(TAG, "  ----   current stream status : " + sCurrentStreamingStatus.name());
    }
  }

  /**
   * Accepts either a dash or an underscore and ignores case. "ZH_TW" lowercases to "zh_tw" and
   * gives TRADITIONAL_CHINESE, while any unlisted tag, such as "fr", falls back to ENGLISH.
   */
  static Locale newLocale(String lang) {
    switch (lang.toLowerCase(Locale.ENGLISH)) {
      case "en":
        return Locale.ENGLISH;
      case "zh-cn":
      case "zh_cn":
        return Locale.SIMPLIFIED_CHINESE;
      case "zh-tw":
      case "zh_tw":
        return Locale.TRADITIONAL_CHINESE;
    }
    return Locale.ENGLISH;
  }

  public static String getBundleID() {
    return sBundleID;
  }

  public static String getAccessToken() {
    return sAccessToken;
  }

  private static void setAccessToken(String accessToken) {
    sAccessToken = accessToken;
  }

  public static InitStatus getCurrentInitStatus() {
    return sCurrentStatus;
  }

  public static StreamingStatus getCurrentStreamingStatus() {
    return sCurrentStreamingStatus;
  }

  static GSSStatusListener getStatusListener() {
    return sStatusListener;
  }

  static GSSStreamingStatusListener getStreamingStatusListener() {
    return sStreamingStatusListener;
  }

  /**
   * Sets the current stream id.
   *
   * @param streamId the stream id
   */
  public static void setStreamId(String streamId) {
    sStreamId = streamId;
  }

  /**
   * Copies every server-side switch and display asset from the auth-check response into the
   * persisted AuthCheckConfig, which other parts of the SDK read from later. This must run before
   * the status becomes Inited.
   */
  private static void setAuthCheckInfo(Context context, AuthCheckBean body) {
    AuthCheckConfig instance = AuthCheckConfig.getInstance(context);
    instance.setGameId(body.getGameID());
    instance.setSystemMsg(body.getSystemMsg());
    instance.setGiftEffectSwitch(body.getGiftEffectSwitch());
    instance.setChatEffectSwitch(body.getChatEffectSwitch());
    instance.setChatInterval(body.getChatInterval());
    instance.setChatSwitch(body.getChatSwitch());
    instance.setChannelTickInterval(body.getChannelTickInterval());
    instance.setCheckLiveStatusInterval(body.getCheckLiveStatusInterval());
    instance.setChatMonitorSwitch(body.isChatMonitorOnoff());
    instance.setChatFuncSwitch(body.isChatFunctionOnoff());
    instance.setTipFuncSwitch(body.isTipsFunctionOnoff());
    instance.setScedulePageSwitch(body.getScheduleOnoff());
    instance.setGoldIcon(body.getGoldIcon());
    instance.setGoldName(body.getGoldName());
    instance.setSilverIcon(body.getSilverIcon());
    instance.setSilverName(body.getSilverName());
    instance.setGameCurrencyIconUrl(body.getGameCurrencyIcon());
    instance.setGameCurrencyName(body.getGameCurrencyName());
    instance.setSilverExSwitch(body.getSilverExchangeOnoff());
    instance.setGoldChargeMode(body.getGoldRechargeMode());
    instance.setGiftEntranceImg(body.getTipsEntranceIcon());
    instance.setCoinsGuideImg(body.getTipsCoinsGuideImg());
    instance.setSilversIcon(body.getSilversIcon());
    instance.setGoldsIcon(body.getGoldsIcon());
    instance.setGameCurrenciesIconUrl(body.getGameCurrenciesIcon());
    instance.setVideoFunctionOnoff(body.isVideoFunctionOnoff());
    instance.setClentRankingIcon(body.getClientRankingIconGuide());
    instance.setTagGssSerialsOnStatus(body.getSerialsFunctionOnoff());

    // String concatenation turns the game ID into its text form whatever its declared type.
    sGameId = "" + body.getGameID();
  }

  /**
   * Sends the region, AB factor and a secret derived from appKey by SignatureUtils.getMd5ByString,
   * with the game token as a separate argument to the API. Its callback is the only place that
   * moves the init status to Inited or Failed.
   */
  private static void requestAuthCheck(Context context, String regionID, String abFactor, String secret) {
    AuthCheckBody body = new AuthCheckBody();
    body.regionID = regionID;
    body.secret = secret;
    body.abFactor = abFactor;
    AuthApi api = RequestClient.getApi(AuthApi.class, context);
    Call<BaseModel<AuthCheckBean>> call = api.authCheck(sGameAccessToken, body);
    call.enqueue(new Callback<BaseModel<AuthCheckBean>>() {
      @Override
      public void onResponse(Call<BaseModel<AuthCheckBean>> call, Response<BaseModel<AuthCheckBean>> response) {
        // There are three outcomes. A transport or HTTP failure, or a business failure, sets
        // Failed. A success with null data returns early and leaves the status unchanged.
        if (response.isSuccessful() && response.body() != null) {
          BaseModel<AuthCheckBean> data = response.body();
          if (data.isSuccess()) {
            AuthCheckBean body = data.getData();
            if (body == null) {
              LogHelper.e(TAG, "authCheck() AuthCheckBean is null");
              debugToastShort(context, LanguageUtils.getInstance().getString("gss_res_data_is_null"));
              LoganHelper.DataStoreModuleReport("AuthCheck", "Error: Data is Null");
              return;
            }
            // The config is saved and the status set to Inited before requestIsLive runs, because
            // requestIsLive returns at once unless the status is Inited and reads its poll
            // interval from that config.
            setAuthCheckInfo(context, body);
            setInitStatus(InitStatus.GSS_InitStatus_Inited);
            requestIsLive(context);
            LoganHelper.DataStoreModuleReport("AuthCheck", "Success: " + new Gson().toJson(response.body()));
          } else {
            LogHelper.e(TAG, data.getMessage());
            debugToastShort(context, data.getMessage());
            setInitStatus(InitStatus.GSS_InitStatus_Failed);
            LoganHelper.DataStoreModuleReport("AuthCheck", "Error: " + data.getMessage());
          }
        } else {
          LogHelper.e(TAG, response.message());
          debugToastShort(context, response.message());
          setInitStatus(InitStatus.GSS_InitStatus_Failed);
          LoganHelper.DataStoreModuleReport("AuthCheck", "Error: code - " + response.code() + ", message -" + response.message());
        }
        // This timing log runs on every onResponse path except the null-data return above; it
        // subtracts the request send time from the response receive time.
        LoganHelper.DataStoreModuleReport("AuthCheck", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));

      }

      @Override
      public void onFailure(Call<BaseModel<AuthCheckBean>> call, Throwable t) {
        setInitStatus(InitStatus.GSS_InitStatus_Failed);
        LogHelper.e(TAG, t.getMessage());
        debugToastShort(context, t.getMessage());
        LoganHelper.DataStoreModuleReport("AuthCheck", "Error: " + t.getMessage());
      }
    });
  }

  /**
   * Logs in with the game token stored by initWithKey. Each outcome ends in exactly one
   * onLoginStatus call, and every failure path reports GSS_StreamingStatus_Auth_Fail.
   */
  private static void requestLogin(Context context, OnLoginListener listener) {
    LogHelper.e(TAG, "login() accessToken: ***");
    AuthBeanBody body = new AuthBeanBody();
    body.gameToken = sGameAccessToken;
    AuthApi api = RequestClient.getApi(AuthApi.class, context);
    loginRequest = api.login(sGameAccessToken, body);
    loginRequest.enqueue(new Callback<BaseModel<AuthBean>>() {
      @Override
      public void onResponse(Call<BaseModel<AuthBean>> call, Response<BaseModel<AuthBean>> response) {
        if (response.isSuccessful() && response.body() != null) {
          BaseModel<AuthBean> data = response.body();
          // Code 20008 is the one case that turns every feature switch off before reporting
          // Auth_Fail; the log text tags it as region not available.
          if (data.getCode() == 20008) {
            AuthCheckConfig.getInstance(context).setAllFuncSwitch(false);
            listener.onLoginStatus(StreamingStatus.GSS_StreamingStatus_Auth_Fail);
            LoganHelper.DataStoreModuleReport("Login", "Error : region is not available");
            return;
          } else {
            // Any other code turns the switches back on, even when the login then fails for a code
            // other than 0.
            AuthCheckConfig.getInstance(context).setAllFuncSwitch(true);
            if (data.getCode() == 0) {
              AuthBean body = data.getData();
              if (body == null) {
                LogHelper.e(TAG, "login() AuthBean is null");
                debugToastShort(context, LanguageUtils.getInstance().getString("gss_res_data_is_null"));
                LoganHelper.DataStoreModuleReport("Login", "Error : Data is Null");
                listener.onLoginStatus(StreamingStatus.GSS_StreamingStatus_Auth_Fail);
                return;
              }
              // Saves the user profile and the messaging credentials into GssRTMClient before
              // reporting Authed, so the Authed handler can already rely on them.
              sUserName = body.getNickname();
              sUserAvatar = body.getAvatar();
              sUserInfo = body.getUserInfo();
              sAgoraAppID = body.getAgoraAppID();
              sSUid = body.getSuid();
              GssRTMClient.getInstance().setSUid(sSUid);
              GssRTMClient.getInstance().setSToken(body.getStoken());
              GssRTMClient.getInstance().setEndPoint(body.getSaddr());
              GssRTMClient.getInstance().setSpid(body.getSpid());

              setAccessToken(body.getAccessToken());
              // The listener is called before the BI helper is initialised, so work done inside
              // the Authed callback runs before the "launch_start" event is reported.
              listener.onLoginStatus(StreamingStatus.GSS_StreamingStatus_Authed);
              String androidID = DeviceUtils.getAndroidId(context);
              // A new random UUID is generated on every successful login, so the device ID sent to
              // BI differs from one login to the next.
              UUID deviceUuid = UUID.randomUUID();
              UserInfoBean userInfo = body.getUserInfo();
              String appBiUid = userInfo != null ? userInfo.getUid() : "";
              BIEventHelper.getInstance().init(context, String.valueOf(sSUid), sRegionId, deviceUuid.toString(), appBiUid, sLanguage);
              BIEventHelper.getInstance().reportEvent("launch_start");
              LoganHelper.DataStoreModuleReport("Login", "Success : androidId = " + androidID + ",name = " + sUserName);
            } else {
              LogHelper.e(TAG, response.message());
              debugToastShort(context, response.message());
              LoganHelper.DataStoreModuleReport("Login", "Error :" + response.message());
              listener.onLoginStatus(StreamingStatus.GSS_StreamingStatus_Auth_Fail);
            }
          }
        } else {
          LogHelper.e(TAG, response.message());
          debugToastShort(context, response.message());
          LoganHelper.DataStoreModuleReport("Login", "Error :" + response.message());
          listener.onLoginStatus(StreamingStatus.GSS_StreamingStatus_Auth_Fail);
        }
        LogHelper.i(TAG, "login Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
        LoganHelper.DataStoreModuleReport("Login", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));

      }

      // A transport failure, including cancellation by closeGameStreaming, is reported to the
      // listener as Auth_Fail.
      @Override
      public void onFailure(Call<BaseModel<AuthBean>> call, Throwable t) {
        LogHelper.e(TAG, t.getMessage());
        debugToastShort(context, t.getMessage());
        LoganHelper.DataStoreModuleReport("Login", "Error :" + t.getMessage());
        listener.onLoginStatus(StreamingStatus.GSS_StreamingStatus_Auth_Fail);
      }
    });
  }

  public static String getAvatarUrl() {
    return sUserAvatar;
  }

  public static UserInfoBean getUserInfo() {
    return sUserInfo;
  }

  public static String getGameId() {
    return sGameId;
  }

  public static void setIsLivingListener(GSSIsLivingListener listener) {
    sIsLivingListener = listener;
    LogHelper.i(TAG, "IsLivingListener is set.");
  }

  public static void setReddotListener(GSSReddotListener listener) {
    sReddotListener = listener;
    LogHelper.i(TAG, "RedotListener is set.");
  }

  public static void setBillingListener(GSSBillingRequestListener listener) {
    sBillingListener = listener;
    LogHelper.i(TAG, "BillingListener is set.");
  }

  public static GSSBillingRequestListener getBillingListener() {
    return sBillingListener;
  }

  public static void setGamestoreListener(GSSGameStoreRequestListener listener) {
    sGameStoreRequestListener = listener;
    LogHelper.i(TAG, "GameStoreRequestListener is set.");
  }

  public static GSSGameStoreRequestListener getGamestoreListener() {
    return sGameStoreRequestListener;
  }

  static GSSIsLivingListener getIsLiveListener() {
    return sIsLivingListener;
  }

  public static String getLatestStreamId() {
    return sLatestStreamId;
  }

  /**
   * To check whether the streamer is broadcasting.
   */
  static void requestIsLive(Context context) {
    // Polls that are scheduled or triggered before a successful auth check, or after a failed one,
    // stop here and do not reschedule themselves.
    if (sCurrentStatus != InitStatus.GSS_InitStatus_Inited) {
      LoganHelper.DataStoreModuleReport("CheckLiveStatus", "Error : Invalid Init Status");
      return;
    }
    IsLiveBody body = new IsLiveBody();
    body.setGameToken(sGameAccessToken);
    body.setRegionId(sRegionId);
    // sSUid is null until a login succeeds, so polls sent before opening a stream carry no user
    // ID.
    body.setUserId(sSUid);
    AuthApi api = RequestClient.getApi(AuthApi.class, context);
    Call<BaseModel<IsLiveBean>> call = api.isLive(body);
    call.enqueue(new Callback<BaseModel<IsLiveBean>>() {
      @Override
      public void onResponse(Call<BaseModel<IsLiveBean>> call, Response<BaseModel<IsLiveBean>> response) {
        // A successful HTTP response with null data returns early, skipping both callbacks.
        if (response.isSuccessful() && null != response.body()) {
          IsLiveBean liveBean = response.body().getData();

          if (liveBean == null) {
            LogHelper.e(TAG, "isLive() LiveBean is null");
            debugToastShort(context, LanguageUtils.getInstance().getString("gss_res_data_is_null"));
            LoganHelper.DataStoreModuleReport("CheckLiveStatus", "ISLIVE ERROR: Data is Null");
            return;
          }

          boolean newLiveStatus = liveBean.getLive();
          LoganHelper.DataStoreModuleReport("CheckLiveStatus", "ISLIVE SUCCESS: " + new Gson().toJson(response.body()));
          if (sIsLivingListener != null) {
            // The listener fires on the first result, on a live flag change, or on a change of
            // streamer ID or avatar. The null check comes first so that comparing the Boolean with
            // the boolean never unboxes null. The cached values are only updated while a listener
            // is set, so setting a listener later still produces a first callback.
            if (
                (GSSLib.sIsLive == null) // 首次获取直播状态
                    || (GSSLib.sIsLive != newLiveStatus) // 直播状态发生改变
                    || !TextUtils.equals(sLatestStreamId, liveBean.getStreamerID()) // 主播Uid发生改变
                    || !TextUtils.equals(sUserAvatar, liveBean.getStreamerAvatar()) // 主播头像发生改变
            ) {
              sLatestStreamId = liveBean.getStreamerID();
              sUserAvatar = liveBean.getStreamerAvatar();
              sIsLivingListener.isLiving(sRegionId, sUserAvatar, newLiveStatus, sLatestStreamId);
              GSSLib.sIsLive = newLiveStatus;
              LoganHelper.DataStoreModuleReport("CheckLiveStatus", "CALLBACK [isLive]: regionID=" + GSSLib.getRegionId() + ", streamID=" + sLatestStreamId + ", avatar=" + sUserAvatar + ", isLive=" + GSSLib.getIsLive());
              LogHelper.i(TAG, "IsLivingListener.isLiving(regionId = " + sRegionId + " ,avatar = " + sUserAvatar + " ,islive = " + newLiveStatus + " ,streamId = " + sLatestStreamId);
            }

          }
          // Same change-only rule for the red dot: the cached value is only updated, and the
          // callback only fired, when sReddotListener is set.
          boolean redPointStatus = liveBean.getRed();
          if (sReddotListener != null) {
            if (
                (sShowRedpoint == null) // 首次获取小红点显示状态
                    || (sShowRedpoint != redPointStatus) // 小红点状态发生改变
            ) {
              sShowRedpoint = redPointStatus;
              sReddotListener.showReddot(sShowRedpoint);
            }
          }
        } else {
          LogHelper.e(TAG, response.message());
          debugToastShort(context, response.message());
          LoganHelper.DataStoreModuleReport("CheckLiveStatus", "ISLIVE ERROR: " + response.message());
        }
        LoganHelper.DataStoreModuleReport("CheckLiveStatus", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));

      }

      @Override
      public void onFailure(Call<BaseModel<IsLiveBean>> call, Throwable t) {
        LogHelper.e(TAG, t.getMessage());
        debugToastShort(context, t.getMessage());
        LoganHelper.DataStoreModuleReport("CheckLiveStatus", "ERROR: " + t.getMessage());
      }
    });
    // The next poll is scheduled right after the request is queued, not when it answers, so the
    // interval runs from one send to the next whatever the outcome of this request.
    sendIsLiveMsg(context);
  }

  public static String getRegionId() {
    return sRegionId;
  }

  static GSSLiveView getLiveView() {
    return mLiveInstance;
  }

  /**
   * Closes the stream only when it is active or its auth failed, then detaches the view. Closed is
   * only set here when the view had no parent. This must run on the thread that took sLock,
   * because only that thread's hold is released.
   */
  private static void clearLiveView() {
    LogHelper.e(TAG, "clearLiveView");
    if (null != mLiveInstance) {
      if (sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Audio
          || sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Video
          || sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Auth_Fail) {
        mLiveInstance.closeLive();
      }
      ViewGroup viewGroup = (ViewGroup) mLiveInstance.getParent();
      if (null != viewGroup) {
        viewGroup.removeView(mLiveInstance);
      } else {
        setStreamingStatus(StreamingStatus.GSS_StreamingStatus_Closed);
      }

      LoganHelper.w("FE_GSS_CLEAR_LIVE_VIEW");
    }
    mLiveInstance = null;
    // unlock throws for a thread that does not own the lock, so it is only called when the current
    // thread holds it.
    if (sLock.isHeldByCurrentThread()) {
      LoganHelper.w("FE_GSS_CLOSE_LIVE_VIEW: release liveview lock");
      sLock.unlock();
    }
  }

  /**
   * Does nothing when no live view exists.
   */
  public static void enterAudioMode() {
    if (mLiveInstance != null) {
      mLiveInstance.enterAudioMode();
    }
  }

  /**
   * The listener is stored before any check so that the validation failures below are delivered to
   * it.
   */
  public static void openGameStreamingWithGameToken(Activity activity, String accessToken, Rect entryPos, String pagePath, GSSStreamingStatusListener listener) {
    sStreamingStatusListener = listener;
    if (getCurrentInitStatus() != InitStatus.GSS_InitStatus_Inited) {
      setStreamingStatus(StreamingStatus.GSS_StreamingStatus_None);
      LoganHelper.GssModuleReport("OpenGameStreaming", "ERROR: reason - check init failure");
      LoganHelper.f();
      return;
    }
    if (null == activity) {
      setStreamingStatus(StreamingStatus.GSS_StreamingStatus_None);
      LoganHelper.GssModuleReport("OpenGameStreaming", "ERROR: reason - activity is null");
      LoganHelper.f();
      return;
    }
    // The view work below still runs off the UI thread; this only calls debugToastShort with a
    // warning.
    if (!ThreadPool.isUiThread()) {
      debugToastShort(activity.getApplicationContext(), "Not in a UI thread.");
    }

    LogHelper.i(TAG, "openGameStreamingWithGameToken:");

    LogHelper.i(TAG, "  ----   entryPos: " + entryPos.flattenToString());
    LogHelper.i(TAG, "  ----   current status: " + sCurrentStreamingStatus.name());

    GSSLib.mEntryPos = entryPos;

    // A view that is already in audio mode or has failed auth is switched back to video in place.
    // This path returns without touching sLock, because the existing view already holds it.
    if (sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Audio
        || sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Auth_Fail
    ) {
      if (mLiveInstance != null) {
        LoganHelper.IXPlayerModuleReport("SwitchAudioToVideoBtnClick", "OpenLiveStreaming");
        mLiveInstance.exitAudioMode(pagePath);
        DialogManager.getInstance().resume();
        LoganHelper.GssModuleReport("OpenGameStreaming", "FromAudioToVideo");
        LoganHelper.f();
        return;
      }
    }
    // isLocked followed by lock is not atomic, so it relies on callers running on one thread. A
    // second open call while a view exists is ignored.
    if (sLock.isLocked()) {
      LoganHelper.GssModuleReport("OpenGameStreaming", " ERROR - LiveView is locked");
      return;
    }
    LoganHelper.GssModuleReport("OpenGameStreaming", "SUCCESS - and locked LiveView");

    sLock.lock();
    ThreadPool.startup();

    // An open call while video is playing or auth has failed closes the session instead of opening
    // a new one; the lock taken just above is released when clearLiveView runs on the thread that
    // holds it.
    if (sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Video
        || sCurrentStreamingStatus == StreamingStatus.GSS_StreamingStatus_Auth_Fail) {
      closeGameStreaming();
      LoganHelper.GssModuleReport("OpenGameStreaming", "ERROR: While Streaming, force close streaming.");
      return;
    }

    isFirst = true;
    // The view fills the activity's content area as an overlay on top of the host layout.
    mLiveInstance = new GSSLiveView(activity);
    activity.addContentView(mLiveInstance, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    // Login runs on a worker thread. The listener checks for a null view because
    // closeGameStreaming may have cleared it before login answers.
    ThreadPool.runOnWorker(() -> {
      LoganHelper.GssModuleReport("OpenGameStreaming", "request login");
      requestLogin(activity.getApplicationContext(), new OnLoginListener() {
        @Override
        public void onLoginStatus(StreamingStatus status) {
          if (status == StreamingStatus.GSS_StreamingStatus_Auth_Fail) {
            if (mLiveInstance != null) {
              mLiveInstance.setAuthed(false, pagePath);
              LoganHelper.GssModuleReport("OpenGameStreaming", "Auth Fail");
            }
          } else {
            globalLifecycleOwner.onStart();
            DownloadTaskManage.getInstance(activity).checkLocalPath();
            if (mLiveInstance != null) {
              mLiveInstance.setAuthed(true, pagePath);
              LoganHelper.GssModuleReport("OpenGameStreaming", "Auth Success.");
            }
          }
        }
      });
    });
  }

  /**
   * Cancels login, destroys the shared view-model scope and closes BI reporting straight away,
   * then posts the view removal to the UI thread and shuts down the thread pool that
   * openGameStreamingWithGameToken started.
   */
  public static void closeGameStreaming() {
    isFirst = false;
    //关闭直播间销毁全局Scope
    globalLifecycleOwner.onDestroy();
    globalViewModelStore.clear();
    BIEventHelper.getInstance().reportEvent("session_end");
    BIEventHelper.getInstance().reportEvent("launch_end");
    LoganHelper.GssModuleReport("CloseGameStreaming", "Success");
    if (null != loginRequest) {
      loginRequest.cancel();
    }
    // clearLiveView is posted rather than called, so the view and lock are released only after the
    // UI thread runs it, which is after this method returns.
    ThreadPool.runOnUi(() -> {
      clearLiveView();
    });
    ThreadPool.shutdown();
    LoganHelper.f();
  }

  /**
   * Schedules the next live status check after the configured interval.
   */
  private static void sendIsLiveMsg(Context context) {
    // Removing pending messages first keeps at most one poll queued, even when polls are triggered
    // from both init and the handler.
    sHandler.removeMessages(IS_LIVE_MSG);
    Message msg = sHandler.obtainMessage();
    msg.what = IS_LIVE_MSG;
    msg.obj = context;
    long interval = AuthCheckConfig.getInstance(context).getCheckLiveStatusInterval();
    // An interval of 0 or less stops the poll loop. An interval of 30 is multiplied by
    // TimeUtils.ONE_SECOND to form the delay of the next message.
    if (interval > 0) { // poll only when an interval is configured
      sHandler.sendMessageDelayed(msg, interval * TimeUtils.ONE_SECOND);
    }
  }

  private static void debugToastShort(Context context, String message) {
  }

  /**
   * None is the starting state and is also set when an init argument is rejected. Only the
   * auth-check callback sets Inited or Failed.
   */
  public enum InitStatus {
    GSS_InitStatus_None, GSS_InitStatus_Inited, GSS_InitStatus_Failed
  }

  public enum StreamingStatus {
    GSS_StreamingStatus_None,  // Streaming is None
    GSS_StreamingStatus_Authed, // Authed
    GSS_StreamingStatus_Auth_Fail, // Authed fail
    GSS_StreamingStatus_Video,  // Streaming is video
    GSS_StreamingStatus_Audio,  // Streaming is audio
    GSS_StreamingStatus_Closed // Streaming is closed
  }

}
