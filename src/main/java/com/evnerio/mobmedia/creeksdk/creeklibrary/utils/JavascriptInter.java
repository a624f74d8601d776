/*
 * Exposes a single JavaScript-callable entry point to a WebView page and routes each call to a
 * host-supplied JavascriptCallback. callNativeWithCallback receives a module name, a function
 * name, a parameter string and a function string. It moves the work onto the UI thread and picks a
 * per-module handler by module name. That handler picks a callback method by function name. The
 * shared state is mJavascriptCallback. Unknown modules or functions are silently ignored, and so
 * is every call made while no callback is set, except Common/loganSend, which writes straight to
 * LoganHelper.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.RankIntroBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调接口
 */
public class JavascriptInter {

    /*
     * 模块名
     * */
    private static final String GSS_BOX_GRAB_MODULE_NAME = "Gss_box_grab";
    /**
     * Module names are matched against the incoming moduleName with TextUtils.equals, which is an
     * exact, case-sensitive comparison where null matches nothing.
     */
    private static final String EVENT_MODULE_NAME = "Event";
    private static final String GSS_RANK_INFO_MODULE_NAME = "Gss_rank_info";
    private static final String GSS_SCHEDULE_MODULE_NAME = "Gss_schedule";
    /**
     * 流水模块
     */
    private static final String GSS_FLOW_INFO = "Gss_flow_info";
    /**
     * 观众任务
     */
    private static final String GSS_SLIVER_TASK_MODULE = "Gss_task_info";
    /**
     * 通用模块
     */
    private static final String GSS_COMMON_MODULE = "Common";
    /**
     * 短视频
     */
    private static final String GSS_VIDEO_MODULE_NAME = "ShortVideo";
    /**
     * 抽奖
     */
    private static final String GSS_LOTTERY_MODULE = "Lottery";

    /*
     * 方法名
     * */
    private static final String TAP_TO_CONTINUE_FUNCTION_NAME = "tapToContinue";

    /**
     * Function names are only matched inside a module's handler, so the same name, such as
     * getParameter, can lead to different callback methods in different modules.
     */
    private static final String ADD_EVENT_LISTENER_FUNCTION_NAME = "addEventListener";
    private static final String REMOVE_EVENT_LISTENER_FUNCTION_NAME = "removeEventListener";
    private static final String GET_PARAMETER_FUNCTION_NAME = "getParameter";
    private static final String SCHEDULE_PARAMETER_FUNCTION_NAME = "getParameter";
    /**
     * Common/loganSend is handled here directly and does not need a registered callback.
     */
    private static final String GSS_LOGAN_FUNCTION = "loganSend";
    private static final String GSS_SCHEDULE_DIALOG_FUNCTION = "subStatus";
    private static final String GSS_WEB_OPEN_FUNCTION = "webOpen";

    private static final String GSS_WEB_CLOSE_FUNCTION = "webClose";
    private static final String GSS_VIDEO_INPUT_FUNCTION = "showInput";
    private static final String GSS_INTRODUCTION_DLG_SHOW = "explanation";
    private static final String GSS_TOAST_SHOW_FUNCTION = "toastShow";
    private static final String GSS_SHOE_FUNCTION = "modalShow";
    private Context mContext;
    /**
     * Set through setJavascriptCallback. Handlers read it when the UI-thread task runs, not when
     * JavaScript makes the call, so whichever callback is registered at that moment receives the
     * call.
     */
    private JavascriptCallback mJavascriptCallback;

    /**
     * 构造器
     */
    public JavascriptInter(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void callNativeWithCallback(String moduleName, String functionName, String parameters, String function) {
        // Callback methods such as alert, toast and showInputDialog act on UI, so they must run on
        // the main thread.
        ThreadPool.runOnUi(() -> {
            // Every call is logged with all four arguments at error level, whether or not it is
            // later handled.
            LogHelper.e("JavascriptInter", "moduleName =" + moduleName + ", functionName =" + functionName + ", parameters= " + parameters + ", function=" + function);
            /*红包模块*/
            if (TextUtils.equals(GSS_BOX_GRAB_MODULE_NAME, moduleName)) {
                functionName(functionName, parameters, function);
            } else if (TextUtils.equals(EVENT_MODULE_NAME, moduleName)) {
                eventFunctionName(functionName, parameters, function);
            } else if (TextUtils.equals(GSS_RANK_INFO_MODULE_NAME, moduleName)) {
                rankfunctionName(functionName, parameters, function);
            } else if (TextUtils.equals(GSS_SCHEDULE_MODULE_NAME, moduleName)) {
                scheduleFunctionName(functionName, parameters, function);
            } else if (TextUtils.equals(GSS_COMMON_MODULE, moduleName)) {
                commonModuleFunction(functionName, parameters, function);
            } else if (TextUtils.equals(GSS_VIDEO_MODULE_NAME, moduleName)) {
                shortVideoModuleFunction(functionName, parameters, function);
            } else if (TextUtils.equals(GSS_LOTTERY_MODULE, moduleName)) {
                lotteryModuleFunction(functionName, parameters, function);
            } else if (TextUtils.equals(GSS_SLIVER_TASK_MODULE, moduleName)) {
                sliverTaskModuleFunction(functionName, parameters, function);
            } else if (TextUtils.equals(GSS_FLOW_INFO, moduleName)) {
                flowInfoModule(functionName, parameters, function);
            }
        });
    }

    /**
     * 流水
     */
    private void flowInfoModule(String functionName, String parameters, String function) {
        // Only getParameter is forwarded from this module, and the same holds for the task and
        // lottery modules below.
        if (TextUtils.equals(GET_PARAMETER_FUNCTION_NAME, functionName)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, function);
            }
        }
    }

    /**
     * 银子任务
     */
    private void sliverTaskModuleFunction(String functionName, String parameters, String function) {
        if (TextUtils.equals(GET_PARAMETER_FUNCTION_NAME, functionName)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, function);
            }
        }
    }

    private void lotteryModuleFunction(String functionName, String parameters, String function) {
        if (TextUtils.equals(GET_PARAMETER_FUNCTION_NAME, functionName)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, function);
            }
        }
    }

    private void shortVideoModuleFunction(String functionName, String parameters, String function) {
        // showInput opens the input dialog through the callback, and getParameter goes to the
        // shared getParameter callback.
        if (TextUtils.equals(functionName, GSS_VIDEO_INPUT_FUNCTION)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.showInputDialog(parameters, function);
            }
        } else if (TextUtils.equals(functionName, GET_PARAMETER_FUNCTION_NAME)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, function);
            }
        }
    }

    /**
     * 通用模块
     */
    private void commonModuleFunction(String functionName, String parameters, String function) {
        if (TextUtils.equals(functionName, GSS_LOGAN_FUNCTION)) {
            // A null or empty parameters string is skipped. Otherwise parameters must be a JSON
            // object with a "logan" key. Invalid JSON or a missing key throws a JSONException,
            // which is only printed, so nothing is logged. Example: {"logan":"abc"} writes "abc".
            if (!TextUtils.isEmpty(parameters)) {
                try {
                    JSONObject jsonObject = new JSONObject(parameters);
                    LoganHelper.w(jsonObject.getString("logan"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(functionName, GSS_SCHEDULE_DIALOG_FUNCTION)) {
            // subStatus is forwarded to scheduleEventCallback, not to a schedule-module method.
            if (mJavascriptCallback != null) {
                mJavascriptCallback.scheduleEventCallback(parameters, function);
            }
        } else if (TextUtils.equals(functionName, GSS_SHOE_FUNCTION)) {
            // modalShow is forwarded to alert.
            if (mJavascriptCallback != null) {
                mJavascriptCallback.alert(parameters, function);
            }
        } else if (TextUtils.equals(functionName, GSS_TOAST_SHOW_FUNCTION)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.toast(parameters, function);
            }
        } else if (TextUtils.equals(functionName, GSS_WEB_CLOSE_FUNCTION)) {
            // webClose and webOpen forward the raw parameters and the function string to
            // closeWebView and openModule.
            if (mJavascriptCallback != null) {
                mJavascriptCallback.closeWebView(parameters, function);
            }
        } else if (TextUtils.equals(functionName, GSS_WEB_OPEN_FUNCTION)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.openModule(parameters, function);
            }
        }
    }

    private void functionName(String functionName, String parameters, String function) {
        // The Gss_box_grab module accepts tapToContinue and getParameter.
        if (TextUtils.equals(functionName, TAP_TO_CONTINUE_FUNCTION_NAME)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.tapToContinue(parameters, function);
            }
        } else if (TextUtils.equals(functionName, GET_PARAMETER_FUNCTION_NAME)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, function);
            }
        }
    }

    private void rankfunctionName(String functionName, String parameters, String function) {
        if (TextUtils.equals(functionName, GET_PARAMETER_FUNCTION_NAME)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, function);
            }
        } else if (TextUtils.equals(functionName, GSS_INTRODUCTION_DLG_SHOW)) {
            if (mJavascriptCallback != null) {
                // parameters is converted to a RankIntroBean. Only its title and text reach
                // showIntroDlg, and the function argument is not passed on.
                RankIntroBean rankIntroBean = GsonUtils.json2Bean(parameters, RankIntroBean.class);
                mJavascriptCallback.showIntroDlg(rankIntroBean.getTitle(), rankIntroBean.getText());
            }
        }
    }

    private void eventFunctionName(String functionName, String parameters, String function) {
        // addEventListener and removeEventListener pass parameters and function through unchanged.
        if (TextUtils.equals(functionName, ADD_EVENT_LISTENER_FUNCTION_NAME)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.addEventListener(parameters, function);
            }
        } else if (TextUtils.equals(functionName, REMOVE_EVENT_LISTENER_FUNCTION_NAME)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.removeEventListener(parameters, function);
            }
        }
    }

    private void scheduleFunctionName(String functionName, String parameters, String function) {
        // The null check comes first here, but the effect matches the other handlers: with no
        // callback, the call is dropped.
        if (mJavascriptCallback == null) {
            return;
        }
        if (TextUtils.equals(GET_PARAMETER_FUNCTION_NAME, functionName)) {
            // In the schedule module, getParameter goes to scheduleParameterCallback instead of
            // the shared getParameter.
            mJavascriptCallback.scheduleParameterCallback(parameters, function);
        }
    }

    /**
     * Passing null disables every callback-based route.
     */
    public void setJavascriptCallback(JavascriptCallback javascriptCallback) {
        this.mJavascriptCallback = javascriptCallback;
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the calls it
     * handles. In the two-string methods, urlBroadcast receives the JavaScript parameters and
     * androidBroadcast receives the function string.
     */
    public interface JavascriptCallback {
        default void tapToContinue(String urlBroadcast, String androidBroadcast) {

        }

        default void getParameter(String urlBroadcast, String androidBroadcast) {

        }

        default void addEventListener(String urlBroadcast, String androidBroadcast) {

        }

        default void addEventListenerCallback() {

        }

        default void removeEventListener(String urlBroadcast, String androidBroadcast) {

        }

        default void scheduleParameterCallback(String urlBroadcast, String androidBroadcast) {
        }


        default void scheduleEventCallback(String urlBroadcast, String androidBroadcast) {
        }


        default void openModule(String urlBroadcast, String androidBroadcast) {
        }

        default void closeWebView(String urlBroadcast, String androidBroadcast) {
        }

        default void showInputDialog(String urlBroadcast, String androidBroadcast) {
        }

        /**
         * Unlike the other methods, this receives the values decoded from the rank-module
         * parameters, not the raw strings.
         */
        default void showIntroDlg(String title, String content) {
        }

        default void toast(String urlBroadcast, String androidBroadcast) {
        }

        default void alert(String urlBroadcast, String androidBroadcast) {
        }
    }
}
