package com.tencent.mm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WeChat app (package com.tencent.mm), which can't be had here. It is installed
 * when the package manager knows com.tencent.mm, and that package's version code is the API level
 * it supports. It takes the requests of an app that registered its app id, lets its user answer,
 * and replies as WeChat does: an intent starting the app's <package>.wxapi.WXEntryActivity (login)
 * or .wxapi.WXPayEntryActivity (pay) with the reply in its extras. On login the signed-in user
 * (account) approves unless a test sets authAnswer, and the code comes from WeChat's server
 * (WeChatServer). Nothing can be charged here: every payment is left unpaid (ERR_USER_CANCEL).
 * Prints each request it takes: "WeChat <what> ... -> <activity> errCode <n>".
 */
public final class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";

    /** The nickname of the user signed in to WeChat. */
    public static String account = "wx-player";
    /** The user's answer on the login screen: ERR_OK, ERR_USER_CANCEL or ERR_AUTH_DENIED. */
    public static int authAnswer = BaseResp.ErrCode.ERR_OK;

    /** App package -> the app id it registered. */
    private static final Map<String, String> REGISTERED = new ConcurrentHashMap<>();

    public static PackageInfo installed(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean register(Context context, String appId) {
        if (installed(context) == null || appId == null) {
            return false;
        }
        REGISTERED.put(context.getPackageName(), appId);
        System.out.println("WeChat registerApp " + appId);
        return true;
    }

    /** False when WeChat is missing, the app id is not the one the app registered, or the request is unknown. */
    public static boolean take(Context context, String appId, BaseReq req) {
        // Only the registered app id is matched here; the WeChat app also checks the calling app's
        // package name and signing certificate against its record on the open platform, which
        // nothing here does.
        if (installed(context) == null || !appId.equals(REGISTERED.get(context.getPackageName()))) {
            return false;
        }
        BaseResp resp;
        String activity;
        String what;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            SendAuth.Resp reply = new SendAuth.Resp();
            reply.errCode = authAnswer;
            reply.state = auth.state;
            if (authAnswer == BaseResp.ErrCode.ERR_OK) {
                reply.code = WeChatServer.issueCode(appId, auth.scope, account);
            }
            reply.lang = Locale.getDefault().getLanguage();
            reply.country = Locale.getDefault().getCountry();
            resp = reply;
            activity = "WXEntryActivity";
            what = "login " + appId + " scope " + auth.scope + " user " + account;
        } else if (req instanceof PayReq) {
            // The order's sign is not checked here, while the WeChat app answers an order whose
            // sign does not match with an error.
            PayReq pay = (PayReq) req;
            PayResp reply = new PayResp();
            reply.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            reply.prepayId = pay.prepayId;
            reply.extData = pay.extData;
            resp = reply;
            activity = "WXPayEntryActivity";
            what = "pay " + pay.appId + " partner " + pay.partnerId + " prepay " + pay.prepayId + " unpaid";
        } else {
            return false;
        }
        resp.transaction = req.transaction;
        System.out.println("WeChat " + what + " -> " + activity + " errCode " + resp.errCode);

        Bundle extras = new Bundle();
        resp.toBundle(extras);
        final Intent intent = new Intent()
                .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + activity)
                .putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
        return true;
    }
}
