/*
 * String IDs shared with the JS side. Listener types name the events Java pushes into JS, and API
 * IDs pick which SDK routine a call runs. The two key constants name where a call object keeps its
 * method ID and its arguments.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method;

public class ApiConstant {
    private static final String TAG = ApiConstant.class.getSimpleName();

    //---------- method interface start -----------

    //
    // 定义java调JS的事件监听ID
    //
    // 开播、关播事件
    public static final String GSS_SDK_LISTENER_TYPE_ISLIVE = "isLiving";
    // 充值事件
    public static final String GSS_SDK_LISTENER_TYPE_BILL = "onBilling";
    // 导航的状态切换
    public static final String GSS_SDK_LISTENER_TYPE_NAVIGATION = "onNavigate";
    // 初始化状态回调
    public static final String GSS_SDK_LISTENER_TYPE_INIT = "initStatus";
    // 推流状态回调
    public static final String GSS_SDK_LISTENER_TYPE_STREAM = "streamStatus";
    // 是否显示小红点
    public static final String GSS_SDK_LISTENER_TYPE_REDDOT = "showReddot";

    //
    // 定义的Api调用ID，用于映射SDK内部调用分发
    //
    // 充值
    public static final String GSS_SDK_API_BILL = "bill";
    // SDK 初始化
    public static final String GSS_SDK_API_INIT = "init";
    // SDK 开播
    public static final String GSS_SDK_API_OPEN = "open";
    // SDK 关播
    public static final String GSS_SDK_API_CLOSE = "close";
    // 默认Product列表
    public static final String GSS_SDK_API_PRODUCT_DEFAULT = "productDefault";
    // 更新Product列表
    public static final String GSS_SDK_API_PRODUCT_UPDATE = "productUpdate";

    //
    // 定义Api调用的通用key
    //
    public static final String GSS_SDK_API_KEY_PARAM = "parameters";
    /**
     * A call object holds one of the GSS_SDK_API_* IDs under this key, with its arguments under
     * GSS_SDK_API_KEY_PARAM.
     */
    public static final String GSS_SDK_API_KEY_METHOD = "method";

    //--------- method interface end ---------

}
