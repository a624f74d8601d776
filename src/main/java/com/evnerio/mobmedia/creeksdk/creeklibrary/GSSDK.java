/*
 * Bridges a host app and GSSLib through JSON strings. onResponse parses an incoming message of the
 * form {"method": ..., "parameters": ...} and sends it to one private handler per method, each of
 * which turns the parameters into a bean with GsonUtils and calls GSSLib. In the other direction,
 * GSSLib callbacks are wrapped in a BaseListenerBean with a type string, serialized with Gson and
 * handed to the GSSLiveListener set by initSDKListener. The shared static state (listener, init
 * bean, price flag) means initSDKListener must be called before "init", and "init" must succeed
 * before "open".
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.google.gson.Gson;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSBillingRequestListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSIsLivingListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSReddotListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSStatusListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSStreamingStatusListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean.BaseListenerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean.BillListenerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean.InitListenerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean.IsLiveListenerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean.NavigationListenerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean.RedotListenerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean.StreamListenerBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.BillBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.InitBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.OpenBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.ProductInfoBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GSSDK {

    private static final String TAG = GSSDK.class.getSimpleName();
    /**
     * Receives every outbound JSON event through sendMessage. Only initSDKListener sets it, and
     * init stops early while it is null.
     */
    private static GSSLiveListener sGssListener;
    /**
     * Replaced on every "init" message, even when parsing fails and yields null. open needs it
     * non-null and reads the game token from it.
     */
    private static InitBean sInitBean;
    /**
     * Becomes true once a "productUpdate" is applied, and only init resets it to false. While it
     * is true, "productDefault" messages are ignored so default prices cannot overwrite updated
     * ones.
     */
    private static boolean sPriceUpdated = false;

    public static void initSDKListener(GSSLiveListener listener) {
        LogHelper.i(TAG, "GSSDK::initSDKListener");
        sGssListener = listener;
    }



    /**
     * optString returns "" for a missing key, so a message without "method" reaches the default
     * branch. An object value under "parameters" comes back as its JSON text, which the handlers
     * then parse again into beans.
     */
    public static void onResponse(Activity activity, String message) {
        // Runs before any handler so that the Logan writes in the handlers and in the catch block
        // have a logger, even for the first message.
        initLogan(activity.getApplicationContext());
        LogHelper.i(TAG, "GSSDK::onResponse::" + message);

        try {
            JSONObject jsonObject = new JSONObject(message);
            String method = jsonObject.optString("method");
            String parameters = jsonObject.optString("parameters");

            switch (method) {
                case "init":
                    init(activity.getApplicationContext(), parameters);
                    break;
                case "open":
                    open(activity, parameters);
                    break;
                case "close":
                    close(parameters);
                    break;
                case "productDefault":
                    setDefaultProduct(parameters);
                    break;
                case "productUpdate":
                    setUpdateProduct(parameters);
                    break;
                case "bill":
                    bill(activity.getApplicationContext(), parameters);
                    break;
                default:
                    // Reuses JSONException so an unknown method takes the same log-only path as
                    // malformed JSON. Nothing is sent back to the host in either case.
                    throw new JSONException("Unexpected value: " + method);
            }
        } catch (JSONException e) {
            LogHelper.i(TAG, "onResponse exception: " + e.getMessage());
            LoganHelper.w("onResponse Exception::" + e.getMessage() + " [" + message + "]");
        }
    }

    private static void init(Context context, String jsonStr) {
        LogHelper.i(TAG, "GSSDK::init:" + jsonStr);
        LoganHelper.w("method_init: " + jsonStr);
        // Cleared on every init, so after a re-init the default product list is accepted again
        // until the next update.
        sPriceUpdated = false;

        // Assigned before the null check, so a failed parse also clears a bean stored by an
        // earlier init. After that, open refuses until a later init succeeds.
        sInitBean = GsonUtils.json2Bean(jsonStr, InitBean.class);
        if (sInitBean == null) {
            LogHelper.e(TAG, "init error: message issue");
            LoganHelper.w("method_init error bean is null: " + jsonStr);
            return;
        }

        // Without a listener the callbacks below would have nowhere to send, so GSSLib is left
        // uninitialized.
        if (sGssListener == null) {
            LogHelper.e(TAG, "init Listener first!");
            return;
        }

        // Registers fresh callback instances on each successful init, before GSSLib.initWithKey is
        // called.
        initListeners();

        GSSLib.setNotch(sInitBean.getNotch());

        GSSLib.initWithKey(context, sInitBean.getAppKey(), sInitBean.getGameToken(),
            sInitBean.getGameEnv(),
            sInitBean.getPkgChannel(), sInitBean.getRegionID(), sInitBean.getAbFactor(),
            sInitBean.getLanguage(),
            new GSSStatusListener() {
                @Override
                public void statusListener(GSSLib.InitStatus status) {
                    // Sends type "initStatus" with the code from initStatusToStrCode, for example
                    // "1001" once initialized.
                    BaseListenerBean<InitListenerBean> bean = new BaseListenerBean<>();
                    bean.setType("initStatus");
                    InitListenerBean listenerBean = new InitListenerBean();
                    listenerBean.setStatus(initStatusToStrCode(status));
                    bean.setParameters(listenerBean);
                    LogHelper.i(TAG, "initStatus::" + status.name());
                    sendMessage(bean);
                }
            });
    }

    /**
     * Expects a prior successful "init": the game token is read from sInitBean. Without one the
     * message is only logged.
     */
    private static void open(Activity activity, String jsonStr) {
        LogHelper.i(TAG, "GSSDK::open:" + jsonStr);
        LoganHelper.w("method_open: " + jsonStr);
        if (sInitBean == null) {
            LogHelper.e(TAG, "open error: init first");
            return;
        }
        OpenBean openBean = GsonUtils.json2Bean(jsonStr, OpenBean.class);
        if (openBean == null) {
            LogHelper.e(TAG, "open error: message issue");
            LoganHelper.w("method_open error bean is null: " + jsonStr);
            return;
        }
        int entryX = openBean.getEntryX();
        int entryY = openBean.getEntryY();
        int w = openBean.getEntryWidth();
        int h = openBean.getEntryHeight();
        String path = openBean.getPath();

        // Turns origin plus size into edges. For example, x=10, y=20, width=100, height=50 gives
        // Rect(10, 20, 110, 70).
        Rect entryRect = new Rect(entryX, entryY, entryX + w, entryY + h);

        GSSLib.openGameStreamingWithGameToken(activity, sInitBean.getGameToken(), entryRect, path,
            new GSSStreamingStatusListener() {
                @Override
                public void statusListener(GSSLib.StreamingStatus status) {
                    // Sends type "streamStatus" with a code from streamStatusToStrCode, for
                    // example "2005" when closed.
                    BaseListenerBean<StreamListenerBean> bean = new BaseListenerBean<>();
                    bean.setType("streamStatus");
                    StreamListenerBean listenerBean = new StreamListenerBean();
                    listenerBean.setStatus(streamStatusToStrCode(status));
                    bean.setParameters(listenerBean);
                    LogHelper.i(TAG, "StreamingStatus::" + status.name());
                    sendMessage(bean);
                }
            });
    }

    private static void close(String jsonStr) {
        LogHelper.i(TAG, "GSSDK::close:" + jsonStr);
        LoganHelper.w("method_close: " + jsonStr);
        GSSLib.closeGameStreaming();
    }

    /**
     * Applies the default product map only while no update has been applied since the last init.
     */
    private static void setDefaultProduct(String jsonStr) {
        LogHelper.i(TAG, "GSSDK::setDefaultProduct:" + jsonStr);
        LoganHelper.w("method_setDefaultProduct: " + jsonStr);
        if (sPriceUpdated) {
            return;
        }


        ProductInfoBean infoBean = GsonUtils.json2Bean(jsonStr, ProductInfoBean.class);
        if (infoBean != null) {
            GSSLib.setProductMap(infoBean.getProductInfo());
        } else {
            LoganHelper.w("method_setDefaultProduct error bean is null: " + jsonStr);
        }
    }

    /**
     * Always applies the map when it parses, and then sets the flag that blocks later defaults.
     */
    private static void setUpdateProduct(String jsonStr) {
        LogHelper.i(TAG, "GSSDK::setUpdateProduct:" + jsonStr);
        LoganHelper.w("method_setUpdateProduct: " + jsonStr);
        ProductInfoBean infoBean = GsonUtils.json2Bean(jsonStr, ProductInfoBean.class);
        if (infoBean != null) {
            GSSLib.setProductMap(infoBean.getProductInfo());
            sPriceUpdated = true;
        } else {
            LoganHelper.w("method_setUpdateProduct error bean is null: " + jsonStr);
        }
    }

    /**
     * A code of "0" counts as success, but only for the debug toast. The code, message and product
     * id go to the live view either way, whenever a live view exists.
     */
    private static void bill(Context context, String jsonStr) {
        LogHelper.i(TAG, "GSSDK::bill:" + jsonStr);
        LoganHelper.w("method_bill: " + jsonStr);
        BillBean billBean = GsonUtils.json2Bean(jsonStr, BillBean.class);
        if(billBean != null) {
            if (billBean.getCode().equals("0")) {
                ToastUtils.debugToastShort(context,
                    "Successful payment of " + billBean.getProductId());
            } else {
                ToastUtils.debugToastShort(context,
                    "Payment of " + billBean.getProductId() + " failed, for code: " + billBean.getCode() + ", msg = " + billBean.getMsg());
            }
            GSSLiveView liveView = GSSLib.getLiveView();
            if(liveView != null) {
                liveView.setBillResult(billBean.getCode(), billBean.getMsg(), billBean.getProductId());
            }
        }
        else {
            LoganHelper.w("method_bill error bean is null: " + jsonStr);
        }
    }

    /**
     * Any status other than Inited (1001) or Failed (1002) keeps the fallback "1000".
     */
    private static String initStatusToStrCode(GSSLib.InitStatus status) {
        String code = "1000";

        switch (status) {
            case GSS_InitStatus_Inited:
                code = "1001";
                break;
            case GSS_InitStatus_Failed:
                code = "1002";
                break;
        }

        return code;
    }

    /**
     * Authed through Closed map to 2001–2005 in order. Any other status keeps the fallback "2000".
     */
    private static String streamStatusToStrCode(GSSLib.StreamingStatus status) {
        String code = "2000";

        switch (status) {

            case GSS_StreamingStatus_Authed:
                code = "2001";
                break;
            case GSS_StreamingStatus_Auth_Fail:
                code = "2002";
                break;
            case GSS_StreamingStatus_Video:
                code = "2003";
                break;
            case GSS_StreamingStatus_Audio:
                code = "2004";
                break;
            case GSS_StreamingStatus_Closed:
                code = "2005";
                break;
        }

        return code;
    }

    /**
     * Each of the four callbacks copies its arguments into a bean, logs them and forwards them
     * with a distinct type: isLiving, showReddot, onBilling or onNavigate.
     */
    private static void initListeners() {
        GSSLib.setIsLivingListener(new GSSIsLivingListener() {
            @Override
            public void isLiving(String regionId, String avatarUrl, boolean islive,
                String streamId) {
                BaseListenerBean<IsLiveListenerBean> bean = new BaseListenerBean<>();
                bean.setType("isLiving");
                IsLiveListenerBean listenerBean = new IsLiveListenerBean();
                listenerBean.setRegionId(regionId);
                listenerBean.setAvatarUrl(avatarUrl);
                listenerBean.setLatestStreamId(streamId);
                // Booleans go to the host as 1 or 0, not as JSON true or false.
                listenerBean.setIsLive(booleanValToInt(islive));
                bean.setParameters(listenerBean);
                LogHelper.i(TAG,
                    "isLiving listener::regionId = " + regionId + " ,avatar = " + avatarUrl + " ,islive = " + islive + " ,streamId = " + streamId);
                LoganHelper.w("isLiving listener: regionId = " + regionId + " ,avatar = " + avatarUrl + " ,islive = " + islive + " ,streamId = " + streamId);
                sendMessage(bean);
            }
        });

        GSSLib.setReddotListener(new GSSReddotListener() {
            @Override
            public void showReddot(boolean needShow) {
                BaseListenerBean<RedotListenerBean> bean = new BaseListenerBean<>();
                bean.setType("showReddot");
                RedotListenerBean listenerBean = new RedotListenerBean();
                listenerBean.setNeedShow(booleanValToInt(needShow));
                bean.setParameters(listenerBean);
                LogHelper.i(TAG, "showReddot listener::needShow = " + needShow);
                LoganHelper.w("showReddot listener: needShow = " + needShow);
                sendMessage(bean);
            }
        });

        GSSLib.setBillingListener(new GSSBillingRequestListener() {
            @Override
            public void OnBilling(String productId) {
                BaseListenerBean<BillListenerBean> bean = new BaseListenerBean<>();
                bean.setType("onBilling");
                BillListenerBean listenerBean = new BillListenerBean();
                listenerBean.setProductId(productId);
                bean.setParameters(listenerBean);
                LogHelper.i(TAG, "OnBilling listener::productId = " + productId);
                LoganHelper.w("OnBilling listener: productId = " + productId);
                sendMessage(bean);
            }
        });

        GSSLib.setGamestoreListener(new GSSGameStoreRequestListener() {
            @Override
            public void OnNavigateTo(String path) {
                BaseListenerBean<NavigationListenerBean> bean = new BaseListenerBean<>();
                bean.setType("onNavigate");
                NavigationListenerBean listenerBean = new NavigationListenerBean();
                listenerBean.setPath(path);
                bean.setParameters(listenerBean);
                LogHelper.i(TAG, "OnNavigateTo listener::path = " + path);
                LoganHelper.w("OnNavigateTo listener: path = " + path);
                sendMessage(bean);
            }
        });
    }

    /**
     * Serializes the whole wrapper, so the host receives the type and the parameters together in
     * one JSON string.
     */
    private static void sendMessage(Serializable data) {
        String json = new Gson().toJson(data);
        sGssListener.sendMessage(json);
    }

    /**
     * Guarded by isLogaInited, so calling it on every onResponse initializes Logan only once.
     */
    private static void initLogan(Context context) {
        if (!LoganHelper.isLogaInited()) {
            LoganHelper.init(context);
        }
    }

    private static int booleanValToInt(boolean value) {
        return value ? 1 : 0;
    }
}
