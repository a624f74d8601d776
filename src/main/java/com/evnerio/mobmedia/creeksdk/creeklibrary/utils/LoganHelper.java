/*
 * Writes app log lines through the Logan library and uploads a day's log file to a server. init
 * chooses a log directory, configures Logan with that path, a cache path and the key and IV bytes,
 * and sets a flag that isLogaInited reports. Report calls flow from the public module methods
 * through peReportMessage or ixReportMessage into reportLoganMessage, which builds an
 * underscore-joined line and hands it to w. w counts lines in a shared static counter and forces a
 * flush every 20 calls. w and upload do not check the init flag themselves.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.SendLogCallback;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoganHelper {
    private final static String TAG = LoganHelper.class.getSimpleName();
    /**
     * Set to true only by init after Logan.init returns, and never reset, so it stays false if
     * Logan.init throws.
     */
    private static boolean sLoganInited = false;
    /**
     * Converted with getBytes() in the platform default charset and passed to Logan's
     * setEncryptKey16, together with the IV below.
     */
    private static final String sEncryptKey16 = "PLACEHOLDER_KEY1";
    private static final String sEncryptIV16 = "PLACEHOLDER_IV16";
    /**
     * Appended to GSSLib.LOGAN_URL in upload to form the full upload endpoint.
     */
    private static final String LOGAN_JSON_PATH = "/logan/logan/upload.json";
    /**
     * Number of w calls between forced flushes to the log file.
     */
    private static final int MAX_APPEND_LOG_COUNT = 20;
    /**
     * Counts w calls since the last flush that w triggered; it is static and not synchronized, so
     * concurrent writers share one count.
     */
    private static int sAppendLogCount = 0;

    //DOT file events name
    public static final String EVENT_INIT_WITH_KEY                      = "InitWithKey";
    /**
     * None of these public event-name strings is referenced inside this class; the report methods
     * take the event as a plain String argument.
     */
    public static final String EVENT_INIT_STATUS_CHANGED                = "InitStatusChanged";

    public static final String EVENT_CHECK_LIVE_STATUS                  = "CheckLiveStatus";
    public static final String EVENT_JOIN_CHANNEL                       = "JoinChannel";
    public static final String EVENT_OPEN_GAME_STREAMING                = "OpenGameStreaming";
    public static final String EVENT_CLOSE_GAME_STREAMING               = "CloseGameStreaming";
    public static final String EVENT_LEAVE_CHANNEL                      = "LeaveChannel";

    public static final String EVENT_REFRESH_TOKEN                      = "RefreshToken";
    public static final String EVENT_AUTH_CHECK                         = "AuthCheck";
    public static final String EVENT_REPORT_FEED_BACK                   = "ReportFeedback";
    public static final String EVENT_GET_GIFT                           = "GetGifts";
    public static final String EVENT_GET_BALANCE                        = "GetBalance";
    public static final String EVENT_GET_PORPERTIES                     = "GetProperties";
    public static final String EVENT_EXCHANGE                           = "ExChange";
    public static final String EVENT_SEND_GIFT                          = "SendGift";
    public static final String EVENT_SEND_GIFT_BAG                      = "SendGiftBag";
    public static final String EVENT_LOGIN                              = "Login";
    public static final String EVENT_GET_CHANNEL_LIST                   = "GetChannelList";
    public static final String EVENT_RECHARGE_LIST                      = "rechargeList";
    public static final String EVENT_REVIEW_TEXT                        = "ReviewText";
    public static final String EVENT_UPDATE_CHANNEL                     = "UpdateChannel";
    public static final String EVENT_TICK_CHANNEL                       = "TickChannel";

    public static final String EVENT_SENDROOMMESSAGE                    = "SendRoomMessage";

    public static final String EVENT_STREAMING_STATUS_CHANGED           = "StreamingStatusChanged";


    // os file reported events


    public static final String EVENT_RTM_INIT                           = "Init";
    public static final String EVENT_RTM_SEND_MESSAGE                   = "SendMessage";
    public static final String EVENT_RECEIVE_BROADCAST_MSG              = "RecieveBroadcastMsg";
    public static final String EVENT_RECEIVE_P2P_MSG                    = "RecieveP2PMsg";

    public static final String EVENT_UI_GIFT_PAGE_GIFTS                 = "GiftListGifts";
    public static final String EVENT_UI_GIFT_PAGE_PROPERTY              = "GiftListBag";
    public static final String EVENT_UI_GIFT_PAGE_RECHARGE_PAGE         = "RechargeList";

    public static final String EVENT_CHAT_INPUT_TAP                     = "ChatRoomInputTap";

    public static final String EVENT_BOTTOM_BAR_INPUT_TAP               = "BottomBarInputTap";
    public static final String EVENT_BOTTOM_SEND_BTN_CLICK              = "BottomSendBtnClick";
    public static final String EVENT_CLOSE_STREAMING_BACK_BTN_CLICK     = "CloseStreamingBackBtnClick";
    public static final String EVENT_SETTING_MENU_CLICK                 = "SettingsMenuClick";
    public static final String EVENT_AUDIO_BTN_CLICK                    = "AudioBtnClick";
    public static final String EVENT_SEND_BTN_CLICK                     = "SendBtnClick";
    public static final String EVENT_SWITCH_AUDIO_TO_VIDEO_BTN_CLICK    = "SwitchAudioToVideoBtnClick";

    public static final String EVENT_WINDOW_MODE_BTN_CLICK              = "WindowModeBtnClick";
    public static final String EVENT_RESOLUTION_BTN_CLICK               = "ResolutionMenuBtnClick";
    public static final String EVENT_PLAY_BTN_CLICK                     = "PlayBtnClick";
    public static final String EVENT_PLAY_BTN_WITH_NET_ERROR_CLICK      = "PlayBtnWithNetErrorClick";
    public static final String EVENT_CHANNELS_BTN_CLICK                 = "ChannelsBtnClick";
    public static final String EVENT_STOP_BTN_CLICK                     = "StopBtnClick";
    public static final String EVENT_CLOSE_BTN_CLICK                    = "CloseBtnClick";

    public static final String EVENT_OVERLAY_SINGLE_TAP                 = "OverlayViewSingleTap";
    public static final String EVENT_OVERLAY_DOUBLE_TAP                 = "OverlayViewDoubleTap";



    /**
     * Must run before lines can be written; the directory is computed anew on each call, and
     * Logan.init runs again each time.
     */
    public static void init(Context context) {
        String path = null;
        // getExternalFilesDir(null) returns null when shared storage is unavailable, so the logs
        // then go to the internal files directory instead; either way the folder is named
        // logan_v1.
        if (context.getApplicationContext().getExternalFilesDir(null) == null) {
            path = context.getApplicationContext().getFilesDir()
                .getAbsolutePath() + File.separator + "logan_v1";
            LogHelper.e(TAG, "logan path: " + path);
        } else {
            path = context.getApplicationContext().getExternalFilesDir(null)
                .getAbsolutePath() + File.separator + "logan_v1";
            LogHelper.e(TAG, "logan path: " + path);
        }
        // The cache path is always the internal files directory, whichever branch chose the log
        // path.
        Logan.init(new LoganConfig.Builder()
                .setCachePath(context.getApplicationContext().getFilesDir().getAbsolutePath())
                .setPath(path)
                .setEncryptKey16(sEncryptKey16.getBytes())
                .setEncryptIV16(sEncryptIV16.getBytes())
                .build());
        sLoganInited = true;
    }

    public static boolean isLogaInited(){
        return sLoganInited;
    }

    /**
     * upload日志到服务器
     */
    public static void upload(Context context) {
        String uploadUrl = GSSLib.LOGAN_URL + LOGAN_JSON_PATH;
        String brand = DeviceUtils.getDeviceBrand();
        String model = DeviceUtils.getSystemModel();
        String androidId = DeviceUtils.getAndroidId(context);
        // With brand "X", model "Y" and Android ID "abc", this gives
        // "Android-X-systemModel:Y-androidId:abc".
        String deviceId = "Android-" + brand + "-systemModel:" + model + "-androidId:" + androidId;
        String packageInfo = DeviceUtils.getPackageInfo(context);

        // The yyyy-MM-dd date selects which day's log Logan sends. upload does not call f first,
        // so lines still held in Logan's cache may not be in the sent file.
        Logan.s(uploadUrl,
            loganTodaysDate(),
            packageInfo,
            deviceId,
            androidId,
            DeviceUtils.getVersionCode(context),
            DeviceUtils.getVersionName(context),
            new SendLogCallback() {

                @Override
                public void onLogSendCompleted(int code, byte[] resp) {
                    // resp can be null, which is logged as an empty string. Bytes are decoded with
                    // the default charset.
                    String res = resp != null ? new String(resp) : "";
                    Log.d(TAG, "upload result, httpCode: " + code + ", details: " + res);
                }
            });
    }

    /**
     * Uses the device's default time zone, so "today" is the local calendar day. A new formatter
     * is built on each call.
     */
    private static String loganTodaysDate() {
        Date date = new Date();//获取当前日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//表示日期格式
        return format.format(date);
    }

    /**
     * Date and time joined by a colon, for example year-month-day then hour, minute and second,
     * all in the default time zone.
     */
    private static String nowFormatTime() {
        Date date = new Date();//获取当前日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");//表示日期格式
        return format.format(date);
    }

    /**
     * 日志会缓存 当达到 一定数目 会自动刷写到文件
     */
    public static void w(String message) {
        // Every line is written with Logan log type 16.
        Logan.w(message, 16);
        sAppendLogCount += 1;
        if (sAppendLogCount >= MAX_APPEND_LOG_COUNT) {
            sAppendLogCount = 0;
            //f() 将日志从缓存中刷写到文件
            f();
        }
    }

    /**
     * Forces Logan to write cached lines to the file. Call it before upload when the newest lines
     * must be included.
     */
    public static void f() {
        Logan.f();
    }

    /**
     * For example, ("FE", "GSS", "Login", "ok") becomes "FE_GSS_Login_ok". A null or empty msg
     * drops the last part, giving "FE_GSS_Login". A null category, module or event is appended as
     * the text "null".
     */
    public static void reportLoganMessage(String category, String module, String event, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append(category).append("_").append(module).append("_").append(event);
        if (!TextUtils.isEmpty(msg)) {
            sb.append("_").append(msg);
        }
        w(sb.toString());
    }


    //category
    private static final String IX_CATEGORY = "IX";
    /**
     * The IX category is the only one whose lines are also sent to BIEventHelper, through
     * ixReportMessage.
     */
    private static final String FE_CATEGORY = "FE";
    private static final String UI_CATEGORY = "UI";


    //Module name
    private static final String FE_MODULE_NAME_GSS      = "GSS";
    private static final String FE_MODULE_NAME_DATA_STORE = "DataStore";
    private static final String FE_MODULE_NAME_RTM        = "RTM";


    private static final String IX_MODULE_NAME_PLAYER     = "Player";

    private static final String FE_MODULE_DOWNLOAD_FILE = "DownloadFile";

    /**
     * Writes an IX line with no extra message, and unlike ixReportMessage it sends no BI event.
     */
    @Deprecated
    public static void ixReportLoganMessage(String module, String event) {
        reportLoganMessage(IX_CATEGORY, module, event, null);
    }

    /**
     * Tags every line with the FE category; exMsg is optional and is omitted when empty.
     */
    private static void peReportMessage(String module,  String message, String exMsg) {
        reportLoganMessage(FE_CATEGORY, module, message, exMsg);
    }

    /**
     * The BI event name is module_message without exMsg; for example, Player with "PlayBtnClick"
     * reports "Player_PlayBtnClick", while the log line also carries exMsg.
     */
    private static void ixReportMessage(String module,  String message, String exMsg) {
        reportLoganMessage(IX_CATEGORY, module, message, exMsg);
        BIEventHelper.getInstance().reportEvent(module + "_" + message);

    }



    public static void GssModuleReport(String message, String exMsg) {
        peReportMessage(FE_MODULE_NAME_GSS, message, exMsg);
    }


    public static void DataStoreModuleReport(String message, String exMsg) {
        peReportMessage(FE_MODULE_NAME_DATA_STORE, message, exMsg);
    }



    public static void RTMModuleReport(String message, String exMsg) {
        peReportMessage(FE_MODULE_NAME_RTM, message, exMsg);

    }


    /**
     * The only public report method that goes through the IX path, so it is the only one that also
     * feeds BIEventHelper.
     */
    public static void IXPlayerModuleReport(String message, String exMsg) {
        ixReportMessage(IX_MODULE_NAME_PLAYER, message, exMsg);
    }


    /**
     * Uses the FE category, like the GSS, DataStore and RTM reports.
     */
    public static void DownloadFileModuleReport(String message, String exMsg)  {
        peReportMessage(FE_MODULE_DOWNLOAD_FILE, message, exMsg);
    }


}
