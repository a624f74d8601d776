/*
 * Collects key names and numeric subtype codes for messages whose base object is under "m", plus
 * two helpers that turn JSON text into maps. getMap copies only top-level keys into a HashMap, so
 * nested objects and arrays stay as org.json values. getList parses a JSON array and feeds each
 * element through getMap. Parse errors are caught in both helpers: getMap returns null, and
 * getList returns null or the part of the list built before the failure.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several constants share a string value: "channelID" appears four times, and "streamState",
 * "name", "avatar" and "regionID" are each reused. The constants are interchangeable at runtime
 * and differ only in which message they describe.
 */
public class JsonMap {
    // m
    public static final String RTM_MSG_KEY_M = "m";//基本键值，始终有此字段

    //m.subtype
    public static final String RTM_MSG_KEY_99_SUBTYPE = "subtype";//弹出公告    对应(RTM_MSG_KEY_M)m.subtype: 99
    /**
     * Subtype codes are ints, the values expected at m.subtype, while the keys below are the field
     * names inside that message.
     */
    public static final int RTM_MSG_KEY_M_SUBTYPE_1_ENTER_ROOM = 1;//进入房间    对应(RTM_MSG_KEY_M)m.subtype: 1
    public static final int RTM_MSG_KEY_M_SUBTYPE_4_SYN_UP = 4;//直播间实时人气同步    对应(RTM_MSG_KEY_M)m.subtype: 4
    public static final int RTM_MSG_KEY_M_SUBTYPE_5_ANCHOR_SWITCH = 5;//主播状态切换    对应(RTM_MSG_KEY_M)m.subtype: 5
    public static final int RTM_MSG_KEY_M_SUBTYPE_6_STATE_SWITCH = 6;//直播间状态切换    对应(RTM_MSG_KEY_M)m.subtype: 6
    public static final int RTM_MSG_KEY_M_SUBTYPE_7_CHAT_BAN = 7;//聊天封禁    对应(RTM_MSG_KEY_M)m.subtype: 7
    public static final int RTM_MSG_KEY_M_SUBTYPE_20_TREASURE_BOX = 20;//宝箱    对应(RTM_MSG_KEY_M)m.subtype: 20
    public static final int RTM_MSG_KEY_M_SUBTYPE_40_LIVE_CONF = 40;//直播间全局设置    对应(RTM_MSG_KEY_M)m.subtype: 40
    public static final int RTM_MSG_KEY_M_SUBTYPE_41_CHANNEL_OFF = 41;//下线指定channelID所有观众    对应(RTM_MSG_KEY_M)m.subtype: 41
    public static final int RTM_MSG_KEY_M_SUBTYPE_42_MAINTENANCE_MODE = 42;//维护模式    对应(RTM_MSG_KEY_M)m.subtype: 42
    public static final int RTM_MSG_KEY_M_SUBTYPE_70_PM = 70;//对应(RTM_MSG_KEY_M)m.subtype: 70
    public static final int RTM_MSG_KEY_M_SUBTYPE_71_DIALOG = 71;//sendMsg中的value的格式为，msg/title/btn包装到key/value中，其中msg为对应的消息
    public static final int RTM_MSG_KEY_M_SUBTYPE_72_TOAST = 72;//sendMsg中的value的格式为，msg包装到key/value中
    public static final int RTM_MSG_KEY_M_SUBTYPE_73_H5_PAGE = 73;//H5 页面全局通知，value中的格式为，msg/msg_param/type包装到key/value中

    //=========================m.subtype=xx
    public static final String RTM_MSG_KEY_M_SUB1_NAME = "name";//主播昵称    对应(RTM_MSG_KEY_M)m.subtype: 1
    public static final String RTM_MSG_KEY_M_SUB1_TYPE = "type";//类型    对应(RTM_MSG_KEY_M)m.subtype: 1

    public static final String RTM_MSG_KEY_M_SUB4_VIEW = "viewers";//观看人数    对应(RTM_MSG_KEY_M)m.subtype: 4
    /**
     * The same "channelID" string serves subtypes 4, 5, 6 and 41.
     */
    public static final String RTM_MSG_KEY_M_SUB4_CHANNELID = "channelID";//对应视频流

    public static final String RTM_MSG_KEY_M_SUB5_STREAMSTATE = "streamState";//OFF/ON    对应(RTM_MSG_KEY_M)m.subtype: 5
    public static final String RTM_MSG_KEY_M_SUB5_CHANNELID = "channelID";//channel id    对应(RTM_MSG_KEY_M)m.subtype: 5
    public static final String RTM_MSG_KEY_M_SUB5_STREAMID = "streamID";//stream id    对应(RTM_MSG_KEY_M)m.subtype: 5 streamState=ON
    public static final String RTM_MSG_KEY_M_SUB5_LIVEURL = "streamUrl";//播流地址    对应(RTM_MSG_KEY_M)m.subtype: 5 streamState=ON

    public static final String RTM_MSG_KEY_M_SUB6_STREAMSTATE = "streamState";//OFF/ON    对应(RTM_MSG_KEY_M)m.subtype: 6
    public static final String RTM_MSG_KEY_M_SUB6_CHANNELID = "channelID";//channel id    对应(RTM_MSG_KEY_M)m.subtype: 6
    public static final String RTM_MSG_KEY_M_SUB6_STREAMID = "streamID";//stream id    对应(RTM_MSG_KEY_M)m.subtype: 6

    public static final String RTM_MSG_KEY_M_SUB6_STREAMSTATE_VALUE_ON = "ON";//开播
    public static final String RTM_MSG_KEY_M_SUB6_STREAMSTATE_VALUE_OFF = "OFF";//流中断
    // ON    开播    对应(RTM_MSG_KEY_M)m.subtype: 6 streamState
    // OFF    流中断    对应(RTM_MSG_KEY_M)m.subtype: 6 streamState

    public static final String RTM_MSG_KEY_M_SUB20_REWARDID = "rewardID";//奖励ID    收到箱子消息之后可以用来领取宝箱
    public static final String RTM_MSG_KEY_M_SUB20_REWARDICON = "rewardIcon";//奖励图标地址
    public static final String RTM_MSG_KEY_M_SUB20_REWARDNAME = "rewardName";//奖励名称
    /**
     * validTime and delay are in seconds, so a millisecond clock value must be divided by 1000
     * before comparing. Example: 1500 ms corresponds to 1 s.
     */
    public static final String RTM_MSG_KEY_M_SUB20_VALIDTIME = "validTime";//有效期时间戳，单位秒
    public static final String RTM_MSG_KEY_M_SUB20_DELAY = "delay";//服务端延时整数，单位秒，用于倒计时控制

    public static final String RTM_MSG_KEY_M_SUB40_GAME_ID = "gameID";//游戏ID
    public static final String RTM_MSG_KEY_M_SUB40_REGION_ID = "regionID";//大区ID
//    gameID和regionID可以为 ALL_REGIONS
    public static final String RTM_MSG_KEY_M_SUB40_ALL_FUNCTION_ON_OFF = "allFunctionOnoff";//总开关
    public static final String RTM_MSG_KEY_M_SUB40_TIPS_FUNCTION_ON_OFF = "tipsFunctionOnoff";
    public static final String RTM_MSG_KEY_M_SUB40_CHAT_FUNCTION_ON_OFF = "chatFunctionOnoff";//礼物、公聊、私聊、用户进入房间等功能
//        allFunctionOnoff为on/off字符串，除该字段外，还可能携带以下字段，用于客户端重置默认值:
//    tipsFunctionOnoff
//    chatFunctionOnoff：有礼物、公聊、私聊、用户进入房间等功能

    public static final String RTM_MSG_KEY_M_SUBTYPE_40_LIVE_CONF_VALUE_ALL_REGION = "ALL_REGIONS";//所有大区
    //=========================m.subtype=xx END

    //send entity
    public static final String RTM_MSG_KEY_M_SUB41_CHANNELID = "channelID";//下线指定观众的channelID


    //!!!=========================value 66
    public static final String RTM_MSG_KEY_66_STYLE = "style";//公聊消息特有格式（以下所有key 均生于key/value的value中）
    /**
     * The sender and style keys are read from inside the message's value object, and name, avatar,
     * font, color and size are nested one level deeper under sender or style.
     */
    public static final String RTM_MSG_KEY_66_SENDER = "sender";//公聊消息特有格式（以下所有key 均生于key/value的value中）
    public static final String RTM_MSG_KEY_66_SENDER_NAME = "name";//公聊消息特有格式（以下所有key 均生于key/value的value中） 66>value>sender 里的
    public static final String RTM_MSG_KEY_66_SENDER_AVATAR = "avatar";//公聊消息特有格式（以下所有key 均生于key/value的value中）
    public static final String RTM_MSG_KEY_66_STYLE_FONT = "font";//公聊消息特有格式（以下所有key 均生于key/value的value中）
    public static final String RTM_MSG_KEY_66_STYLE_COLOR = "color";//公聊消息特有格式（以下所有key 均生于key/value的value中） 66>value>style 里的
    public static final String RTM_MSG_KEY_66_STYLE_size = "size";//公聊消息特有格式（以下所有key 均生于key/value的value中）
//=============================

    //!!!============ 有attrs的，m.subtype * , value.attrs>

    public static final String RTM_MSG_KEY_ATTRS_USERINFO = "userInfo";
    /**
     * These keys are read inside attrs.userInfo. "avatar" and "regionID" repeat strings used by
     * other message keys.
     */
    public static final String RTM_MSG_KEY_ATTRS_USERINFO_UID = "uid";
    public static final String RTM_MSG_KEY_ATTRS_USERINFO_NICKNAME = "nickname";
    public static final String RTM_MSG_KEY_ATTRS_USERINFO_RICHNAME = "richName";
    public static final String RTM_MSG_KEY_ATTRS_USERINFO_WORLDRICHNAME = "worldRichName";
    public static final String RTM_MSG_KEY_ATTRS_USERINFO_AVATAR = "avatar";
    public static final String RTM_MSG_KEY_ATTRS_USERINFO_REGIONID = "regionID";
    public static final String RTM_MSG_KEY_ATTRS_USERINFO_REGIONNAME = "regionName";
    public static final String RTM_MSG_KEY_ATTRS_USERINFO_GENDER = "gender";
    public static final String RTM_MSG_KEY_ATTRS_USERINFO_VIP = "vip";

    /**
     * json 转为 list
     */
    public static List<Map<String, Object>> getList(String json) {
        // Stays null when the input is not a parseable JSON array, so callers get null rather than
        // an empty list.
        List<Map<String, Object>> list = null;
        try {
            JSONArray array = new JSONArray(json);
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into text and parsed again by getMap. A non-object
                // element throws, which ends the loop. Example: [{"a":1},5] returns a one-element
                // list holding {a=1}.
                list.add(getMap(array.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * json 转为 map
     */
    public static Map<String, Object> getMap(String json) {
        try {
            // Text that is not a JSON object throws a JSONException and leads to the null return
            // below.
            JSONObject jsObj = new JSONObject(json);
            Iterator<String> it = jsObj.keys();
            // A HashMap does not keep the key order of the JSON text.
            Map<String, Object> map = new HashMap<String, Object>();
            while (it.hasNext()) {
                String key = it.next();
                // Values keep their org.json types. Example: {"m":{"subtype":4}} maps "m" to a
                // JSONObject, and a JSON null becomes JSONObject.NULL, not Java null.
                map.put(key, jsObj.get(key));
            }
            return map;
        } catch (JSONException e) {
            // The full raw text is written to the Logan log with a fixed prefix before null is
            // returned.
            LoganHelper.w("IX_RTM_MESSAGE_PARSE_ERROR: " + json);
            e.printStackTrace();
        }
        return null;
    }

}
