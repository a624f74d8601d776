/*
 * Runs WeChat login and payment for the SDK through a lazily created singleton. wechatHelperInit
 * reads the app id and secret from the SDK config, creates and registers the WeChat API, and sets
 * the init flag that wechatLogin and pay check first. Login sends an auth request. When the
 * response is passed to onWechatAuthFinish, its code is exchanged over HTTP for an access token
 * and openid, and a second request fetches the profile. Success or an error code is reported as a
 * JSON string to the SocialAuthHandler saved by wechatLogin. Payment builds a PayReq from server
 * order JSON, and onWechatPurchaseFinish reads the PayResp; the activity lifecycle callbacks are
 * registered with the SDK but do nothing.
 */
package com.lorlabex.sdk.Social;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.lorlabex.sdk.IActivityCallback;
import com.lorlabex.sdk.KGLogger;
import com.lorlabex.sdk.KGSDK;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGRequest;
import com.lorlabex.tools.http.KGResponse;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信相关逻辑通过这个类执行
 * */
public class KGWechatHelper implements IActivityCallback{

    private static final String LOG_TAG = KGWechatHelper.class.getSimpleName();
    /**
     * Created on the first getInstance call, so every caller shares one set of credentials, tokens
     * and handler.
     */
    private static KGWechatHelper instance = null;
    /**
     * Sent as the state of each auth request; onWechatAuthFinish continues only when the response
     * carries this same value back, so changing it between request and response stops the flow.
     */
    public static String Wechat_Request_State="kg_wechat_sdk";

    public static KGWechatHelper getInstance() {
        if (instance == null) {
            instance = new KGWechatHelper();
        }
        return instance;
    }

    /**
     * Both are read from the SDK config in wechatHelperInit and must be non-null for init to
     * succeed; the secret is used again when the code is exchanged for a token.
     */
    private String wechatAppID = null;
    private String wechatAppSecret = null;

    /**
     * Stays null until init succeeds; login and payment reach it only after the init flag is
     * checked.
     */
    public IWXAPI wxAPI = null;

    private String authCode = null;         // 微信验证code
    private String authToken = null;        // 微信的AccessToken
    private String authOpenId = null;       // 微信的OpenId

    /**
     * Set only after the API is created and registered, so a failed or skipped init leaves it
     * false and a later call can try again.
     */
    private boolean isWechatHelperInit = false;     // 是否init

    /**
     * Replaced by each wechatLogin that passes the init check; every later result, including those
     * of an earlier login still in flight, goes to the latest handler.
     */
    private KGSDK.SocialAuthHandler socialAuthHandler = null;

    /**
     * The activity parameter is not read; the context for the WeChat API comes from KGSDK. After
     * one successful init, further calls return at once.
     */
    public void wechatHelperInit(Activity activity) {
        if (isWechatHelperInit) {
            return;
        }

        try {
            // Registered before the credential check, so this helper becomes the activity callback
            // even when init then fails.
            KGSDK.getInstance().setActivityCallback(this);
            if (KGSDK.getInstance().getConfig() != null) {
                this.wechatAppID = KGSDK.getInstance().getConfig().getWechatAppId();
                this.wechatAppSecret = KGSDK.getInstance().getConfig().getWechatAppSecret();
            }
            // Logs only whether the secret exists, never its value.
            KGLogger.i(LOG_TAG, "[KGWechatHelper] wechatAppID = " + wechatAppID + " wechatAppSecret set = " + (this.wechatAppSecret != null));

            if (this.wechatAppID != null && this.wechatAppSecret != null) {
                this.wxAPI = WXAPIFactory.createWXAPI(KGSDK.getInstance().getContext(), wechatAppID);
                this.wxAPI.registerApp(this.wechatAppID);
                this.isWechatHelperInit = true;
            } else {
                Log.e(LOG_TAG, "[KGWechatHelper] wechatHelperInit: WechatSDK not been init !" );
            }
        } catch (Exception e) {
            KGLog.e(LOG_TAG, "[KGWechatHelper|wechatHelperInit]==> wechat init failed", e);
        }
    }

    /**
     * ====================================================================
     * Activity 生命周期事件
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permission, int[] grantResult) {

    }

    /**
     * 分割线
     * =======================================================================
     */


    public void wechatLogin(KGSDK.SocialAuthHandler handler) {

        // Before init, the handler is neither stored nor called; the caller gets only a log line.
        if (!isWechatHelperInit) {
            Log.e(LOG_TAG, "[KGWechatHelper] wechatLogin: WechatSDK not been init !" );
            return;
        }

        // Saved before the install check, so when WeChat is missing only a toast is shown, the new
        // handler still replaces the old one, and it receives no result.
        this.socialAuthHandler = handler;
       //检测用户是否安装微信客户端
        boolean installed = this.wxAPI.isWXAppInstalled();
        if(!installed){
            Toast.makeText(KGSDK.getInstance().getContext(),"请安装微信客户端",Toast.LENGTH_LONG).show();
        }else {
            // The snsapi_userinfo scope lets the later token fetch the profile, and the state is
            // checked again in onWechatAuthFinish.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = Wechat_Request_State;
            this.wxAPI.sendReq(req);
        }
    }

    /**
     *  收到微信授权结果, 继续请求微信数据
     * */
    public void onWechatAuthFinish(BaseResp resp) {
        // Denial, ERR_COMM, ERR_SENT_FAILED and ERR_UNSUPPORT report 45001, and cancel 45003. Any
        // unlisted code ends with no callback.
        int errorCode = resp.errCode;

        switch (errorCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT: {
                this.socialAuthCallback(45001, "wechat connect error");
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                this.socialAuthCallback(45003, "wechat user cancel");
                break;
            }
            case BaseResp.ErrCode.ERR_OK: {
                // The cast assumes an OK response here is a SendAuth.Resp; any other BaseResp
                // subtype throws ClassCastException.
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                String code = authResp.code;
                String state = authResp.state;
                String url = authResp.url;
                String lang = authResp.lang;
                String country = authResp.country;
                KGLogger.i("WXEntryActivity", "WXEntryActivity onResp code = " + code + " state = " + state +  " url = " + url + " lang = " + lang + " country = " + country);

                // A different state or a null code drops the response, and the handler is never
                // called for this login.
                if (Wechat_Request_State.equals(state) && code != null) {
                    this.onReceivedWechatAuthCode(code);
                }

                break;
            }
        }
    }

    /**
     * Stores the code and starts the token exchange; a null code is stored but ends the flow with
     * no callback.
     */
    public void onReceivedWechatAuthCode(String code) {
        KGLogger.i(LOG_TAG, "setWechatAuthCode code = " + code);
        this.authCode = code;

        if (this.authCode != null) {
            requestWechatTokenWithCode(code);
        }
    }

    /**
     * Exchanges the one-time auth code for an access token and openid at WeChat's OAuth endpoint.
     * The request runs asynchronously; a transport error reports 45002, and a reply is parsed and
     * handed to getWechatUserInfo.
     */
    public void requestWechatTokenWithCode(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + this.wechatAppID + "&secret=" + wechatAppSecret + "&code=" + code + "&grant_type=authorization_code";
        KGLogger.i(LOG_TAG, "requestWechatTokenWithCode appid = " + this.wechatAppID);

        new KGRequest().get().url(url).callback(new Callback() {
            @Override
            public void onResponse(KGResponse response) {
                KGLogger.i(LOG_TAG, "requestWechatTokenWithCode response = " + response);
                // A reply without access_token or openid makes getString throw in
                // getWechatUserInfo, and its catch turns that into 45002.
                getWechatUserInfo(response.toJSONObject());
            }

            @Override
            public void onError(KGResponse response) {
                socialAuthCallback(45002, "wechat get user info error");
            }
        }).start();
    }

    /**
     * 获取微信的用户数据
     * */
    public void getWechatUserInfo(JSONObject responseObject){

        // Token and openid are kept in fields; the nested callback reads authToken from the field,
        // so it sees the value current when the profile reply arrives, which a later login may
        // have replaced.
        try {
            this.authToken = responseObject.getString("access_token");
            this.authOpenId = responseObject.getString("openid");
            String url = "https://api.weixin.qq.com/sns/userinfo?openid=" + this.authOpenId + "&access_token=" + this.authToken;
            KGLogger.i(LOG_TAG, "getWechatUserInfo openid = " + this.authOpenId);

            new KGRequest().get().url(url).callback(new Callback() {
                @Override
                public void onResponse(KGResponse response) {

                    try{

                        String result = response.string();
                        KGLogger.i(LOG_TAG, "getWechatUserInfo response = " + result);

                        JSONObject resultData = new JSONObject(result);
                        // getString throws when a key is missing, so a profile without openid or
                        // nickname goes to the catch and reports 45002 instead of a partial
                        // result.
                        String openId = resultData.getString("openid");
                        String nickName = resultData.getString("nickname");     // 微信好友的名称

                        JSONObject socialData = new JSONObject();
                        // A success payload has errorCode 0 with socialId, socialName and
                        // socialToken, unlike the errorCode/errorMessage shape that
                        // socialAuthCallback builds.
                        socialData.put("errorCode",0);

                        if (openId != null) socialData.put("socialId", openId);
                        if (nickName != null) socialData.put("socialName", nickName);
                        if (authToken != null) socialData.put("socialToken", authToken);

                        // Calls the handler directly, so if it is null the exception lands in the
                        // catch below, which reports through socialAuthCallback, and that skips a
                        // null handler.
                        socialAuthHandler.socialAuthFinish(socialData.toString());
                    }catch (Exception e){
                        socialAuthCallback(45002, "wechat get user info error");
                    }
                }

                @Override
                public void onError(KGResponse response) {
                    socialAuthCallback(45002, "wechat get user info error");
                }
            }).start();
        } catch (Exception e) {
            socialAuthCallback(45002, "wechat get user info error");
        }
    }

    /**
     * Sends a failure as {errorCode, errorMessage} JSON. The codes used here are 45001 for a
     * failed or denied WeChat request, 45002 for a failed token or profile step and 45003 for a
     * user cancel. Nothing is sent when no handler is set.
     */
    private void socialAuthCallback(int errorCode, String errorMessage) {
        try {
            JSONObject socialData = new JSONObject();
            socialData.put("errorCode", errorCode);
            socialData.put("errorMessage", errorMessage);
            if (this.socialAuthHandler != null) {
                this.socialAuthHandler.socialAuthFinish(socialData.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===============================
    // 微信支付 微信支付 微信支付 微信支付
    // ===============================


    /**
     * 调起支付的入口
     * */
    public void pay(String jsonOrderData,String extData) {
        // Returns here before init, or when WeChat is missing or too old for payment, with no
        // result for the caller.
        if (!IsPaymentSupported()) {
            return;
        }

        try{
            /**
             * order 格式如下:
             *{
             * appid: "xxxxx",
             * partnerid: "xxxxx",
             * prepayid: "xxxxx",
             * package: "xxxxx",
             * noncestr: "xxxxx",
             * timestamp: "1234567890",
             * sign: "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx" } */
            JSONObject order = new JSONObject(jsonOrderData);
            String timestamp = new StringBuilder().append(new Date().getTime()/1000L).toString();
            Log.d(LOG_TAG, "TimeStamp:" + timestamp);

            // Every field comes from the order JSON built on the server, including timestamp and
            // sign. A missing key makes getString throw, and the catch below only logs, so the
            // caller hears nothing.
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.packageValue = order.getString("package");
            req.sign = order.getString("sign");
            req.extData = extData;


            // Only dispatches the request; the outcome is read by onWechatPurchaseFinish once the
            // PayResp is passed to it.
            wxAPI.sendReq(req);
        }catch(Exception e){
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * False before init. Shows the install toast as a side effect when WeChat is missing.
     */
    public boolean IsPaymentSupported() {
        if (!isWechatHelperInit) {
            Log.e(LOG_TAG, "[KGWechatHelper] IsPaymentSupported: WechatSDK not been init !" );
            return false;
        }
        // The install check comes before the version check, so a missing app shows a toast, while
        // an outdated one only writes a debug log.
        boolean isInstalled = this.wxAPI.isWXAppInstalled();
        if(!isInstalled){
            Toast.makeText(KGSDK.getInstance().getContext(),"请安装微信客户端",Toast.LENGTH_LONG).show();
            return false;
        }

        // Compares the installed app's API level with a fixed minimum, which the log line below
        // calls the pay-supported level; below it, payment is refused.
        boolean isPaySupported = this.wxAPI.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            return true;
        } else {
            Log.d(LOG_TAG, "api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT returned false");
            return false;
        }
    }

    /**
     * The cast means only payment responses may be passed in. Fields are copied as strings:
     * errCode -2 is stored as "-2", and a null transaction is stored as "invalid".
     */
    public void onWechatPurchaseFinish(BaseResp resp) {
        PayResp payResp = (PayResp)resp;

        Map<String, String> wechatData = new HashMap<>();
        wechatData.put("errCode", ""+payResp.errCode); // 注意这里返回的是Int值
        wechatData.put("errStr", payResp.errStr);
        wechatData.put("prepayId", payResp.prepayId);
        wechatData.put("transaction", payResp.transaction != null ? payResp.transaction : "invalid");
    }

}
