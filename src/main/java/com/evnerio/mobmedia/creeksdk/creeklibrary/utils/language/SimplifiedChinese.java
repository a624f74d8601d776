/*
 * Fills a table of Simplified Chinese display strings, all of it in the constructor, by writing
 * every entry into languageMap, which is inherited from BaseLanguage. Most values are plain text.
 * Several carry Java format placeholders, and the positional ones such as %2$s let a single
 * argument list fill several keys that read different positions.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language;

/**
 * Adds no fields or methods of its own; its whole content is the set of entries the constructor
 * writes into the inherited map.
 */
public class SimplifiedChinese extends BaseLanguage {
    /**
     * Each put stores one key-value pair, and a repeated key would replace the earlier value, so
     * order matters only for duplicates. Keys that share identical text, such as the two
     * continue-watching entries, are separate entries and must be edited one by one.
     */
    public SimplifiedChinese() {
        languageMap.put("gss_res_game_name_string", "全面尸控");
        languageMap.put("gss_res_exoplayer_hls_auto_quality", "自动");
        languageMap.put("gss_res_data_is_null", "暂无数据");
        languageMap.put("gss_res_network_error", "网络连接失败，请检查网络。");
        languageMap.put("gss_res_live_tag", "LIVE");
        // The single %s wraps one argument in square brackets, so an argument of 直播 yields [直播].
        languageMap.put("gss_res_live_state", "[%s]");
        languageMap.put("gss_res_loading", "加载中...");
        languageMap.put("gss_res_error", "此功能暂时无法使用");
        languageMap.put("gss_res_resume_context_desc", "继续观看");
        languageMap.put("gss_res_player_refresh_button", "重新加载");
        languageMap.put("gss_res_anchor_offline_hint", "主播还未上线");
        languageMap.put("gss_res_anchor_shift_hint", "马上就好，稍后见。");
        languageMap.put("gss_res_channel_off_hint", "此频道直播已停止，您可以选择其它频道继续观看精彩内容。");
        languageMap.put("gss_res_networkbreak_when_playing", "直播加载失败，请重试。");
        languageMap.put("gss_res_networkbreak_when_playing_more_than_3_times", "很抱歉，直播无法正常运行，请稍后重试。");
        languageMap.put("gss_res_treasure_bag_claim", "领取");
        languageMap.put("gss_res_connecting", "正在连接服务器...");
        languageMap.put("gss_res_send", "发送");
        languageMap.put("gss_res_write_a_comment", "说些什么...");
        languageMap.put("gss_res_tag_live", "大厅");
        languageMap.put("gss_res_tag_ranking", "排行");
        languageMap.put("gss_res_tag_schedule", "日程");
        languageMap.put("gss_res_dialog_schedule_title", "关注成功");
        languageMap.put("gss_res_dialog_schedule_notification_context", "您关注的直播已经开始，不要错过~");
        languageMap.put("gss_res_dialog_schedule_hint_context", "关注成功，将通过系统推送开播通知。");
        languageMap.put("gss_res_dialog_schedule_fail_context", "关注失败，请重试。");
        languageMap.put("gss_res_btn_submit_context", "知道了");
        languageMap.put("gss_res_live_channel", "频道");
        languageMap.put("gss_res_dialog_setting_title", "设置");
        languageMap.put("gss_res_live_setting_title", "直播设置");
        languageMap.put("gss_res_live_gifts_title", "礼物");
        languageMap.put("gss_res_live_setting_barrage_showed", "弹幕设置");
        languageMap.put("gss_res_live_setting_barrage_position_label", "位置：");
        languageMap.put("gss_res_live_setting_barrage_font_label", "字号：");
        languageMap.put("gss_res_live_paused", "直播已暂停，点击开始。");
        languageMap.put("gss_res_welcome_other_user_enter_channel", "欢迎%1s进入直播间！");
        languageMap.put("gss_res_can_not_send_blank_message", "一片空白");
        languageMap.put("gss_res_live_close_message", "直播维护中...");
        languageMap.put("gss_res_live_player_continue_tips", "继续观看");
        languageMap.put("gss_res_danmuku_close", "弹幕已关闭");
        languageMap.put("gss_res_danmuku_open", "弹幕已开启");
        languageMap.put("gss_res_gift_info_close", "礼物特效已关闭");
        languageMap.put("gss_res_gift_info_open", "礼物特效已开启");
        languageMap.put("gss_res_got_treasure_box", "You got the Treasure box!");
        languageMap.put("gss_res_got_treasure_box_click_too_early", "倒计时结束才可以打开哦～");
        languageMap.put("gss_res_got_treasure_box_click_later_than_10", "请等待倒计时结束，祝你好运～");
        languageMap.put("gss_res_coming_soon", "此功能暂时无法使用");
        languageMap.put("gss_res_back_to_the_latest", "回到最新评论");
        languageMap.put("gss_res_send_chat_message_very_frequently", "发送评论过于频繁");
        languageMap.put("gss_res_can_not_send_danmu_tip", "评论发送失败，请稍后重试。");
        // The one argument lands after the full-width colon, so any text supplied there ends the
        // message.
        languageMap.put("gss_res_send_chat_message_failure", "评论发送失败：%s");
        languageMap.put("gss_res_can_not_send_gift_tip", "礼物发送失败，请稍后重试。");
        languageMap.put("gss_res_report_label", "问题反馈");
        languageMap.put("gss_res_report_dlg_instruction", "发生了什么？");
        languageMap.put("gss_res_report_item_sexual", "色情内容");
        languageMap.put("gss_res_report_item_vulgar", "暴力或令人反感的内容");
        languageMap.put("gss_res_report_item_abuse", "仇恨或侮辱他人的内容");
        languageMap.put("gss_res_report_item_children", "虐待儿童");
        languageMap.put("gss_res_report_item_danger", "有害或危险行为");
        languageMap.put("gss_res_report_item_terrorism", "宣扬恐怖主义");
        languageMap.put("gss_res_report_item_spam", "垃圾内容或误导性内容");
        languageMap.put("gss_res_report_edit_description", "问题描述");
        languageMap.put("gss_res_report_edit_hint", "欢迎留下更详细的描述");
        languageMap.put("gss_res_report_submit", "提交");
        languageMap.put("gss_res_report_submit_success", "谢谢你的反馈！");

        languageMap.put("gss_res_authentication_error", "验证服务器出错，请退出重试。");
        languageMap.put("gss_res_rtm_login_error", "连接 RTM 服务器出错，请退出重试。");
        languageMap.put("gss_res_get_channel_error", "获取直播频道出错，请退出重试。");
        languageMap.put("gss_res_join_channel_error", "进入直播间出错，请点击刷新按钮重试。");
        languageMap.put("gss_res_get_live_error", "请求直播画面出错，请退出重试。");
        languageMap.put("gss_res_channel_no_content", "暂无直播内容。");

        languageMap.put("gss_res_exit_dialog_title", "通知");
        languageMap.put("gss_res_exit_dialog_not_available", "直播功能暂时无法使用");
        languageMap.put("gss_res_exit_dialog_confirm_btn", "退出");
        languageMap.put("gss_res_ban_reason_inappropriate_content", "不文明内容");
        languageMap.put("gss_res_ban_reason_sexual_content", "色情言论");
        languageMap.put("gss_res_ban_reason_political_content", "政治言论");
        languageMap.put("gss_res_ban_reason_deceptive_and_spam_content", "虚假广告");

        languageMap.put("gss_res_ban_owner_toast_message", "因违反绿色直播规范，您已被禁言%1$s，暂时无法发送评论。");
        languageMap.put("gss_res_ban_owner_message", "因发布%1$s言论，违反绿色直播规范，您已被禁言%2$s。");
        languageMap.put("gss_res_ban_other_message", "玩家%1$s因发布%2$s言论，违反绿色直播规范，被禁言%3$s。");
        // These four values contain no placeholders, so they come back unchanged whether or not
        // they are passed through formatting.
        languageMap.put("gss_res_ban_consist_message", "至本场直播结束");
        languageMap.put("gss_res_ban_time_second", "秒");
        languageMap.put("gss_res_ban_time_minute", "分钟");
        languageMap.put("gss_res_ban_time_hour", "小时");

        languageMap.put("gss_res_continue_text_btn", "连击");
        languageMap.put("gss_res_send_gift_module", "礼物功能暂时无法使用");
        languageMap.put("gss_res_send_out_string", "送出");
        languageMap.put("gss_res_unable_to_give_gifts", "直播未开始，暂时无法赠送礼物。");
        languageMap.put("gss_res_lottery_winners_string", "中奖名单");
        languageMap.put("gss_res_lottery_begin_string", "点击抽奖");
        languageMap.put("gss_res_lottery_join_string", "参与抽奖");
        languageMap.put("gss_res_lottery_coming_string", "即将抽奖");
        languageMap.put("gss_res_lottery_coming_toast_string", "倒计时结束才可以抽奖哦～");
        languageMap.put("gss_res_lottery_waiting_string", "等待开奖");
        languageMap.put("gss_res_every_day_task_string", "每日任务");
        languageMap.put("gss_res_gift_list_tab", "礼物");
        languageMap.put("gss_res_bag_list_tab", "背包");
        languageMap.put("gss_res_recharge_tab", "充值%1$s");
        languageMap.put("gss_res_exchange_tab", "兑换");
        languageMap.put("gss_res_gift_combo", "连击");
        languageMap.put("gss_res_gift_custom", "其它数量");
        // Only the second argument is used. Under String.format at least two arguments are still
        // needed, since a missing positional argument throws MissingFormatArgumentException.
        languageMap.put("gss_res_gold_not_enough", "%2$s不足，请先充值");
        // %1$s appears twice, so arguments A and B give A和B均不足，请先获取A或充值B。 without A being repeated
        // in the argument list.
        languageMap.put("gss_res_silver_and_gold_not_enough", "%1$s和%2$s均不足，请先获取%1$s或充值%2$s。");
        languageMap.put("gss_res_property_not_enough_string", "背包内该礼物数量不足，请重新选择赠送数量");
        languageMap.put("gss_res_gift_list_req_error_label", "请求礼物列表失败，请稍后重试。");
        languageMap.put("gss_res_prop_list_req_empty_label", "背包是空的");
        // The value starts with a space that is part of the stored text, so trimming it would
        // change any string built by appending it.
        languageMap.put("gss_res_gift_sent", " 送出");
        // The count 9999 is literal text and is not derived from any value in this class.
        languageMap.put("gss_res_gift_beyond_max_alert", "单次最多只能赠送9999个");
        languageMap.put("gss_res_gift_not_warning_string", "今日不再提醒");

        //input_dialog
        languageMap.put("gss_gift_input_dlg_hint", "请输入赠送数量");
        // Like several entries further down, these keys lack the gss_res_ prefix used elsewhere,
        // so lookups must use them exactly as written.
        languageMap.put("gss_gift_input_dlg_confirm", "确定");

        languageMap.put("gss_gift_exchange_silver_success", "兑换成功！");
        languageMap.put("gss_gift_exchange_silver_failure", "兑换失败！");
        languageMap.put("gss_res_product_list_empty", "未找到商品");
        languageMap.put("gss_res_get_sliver", "获取%1$s");
        languageMap.put("gss_res_recharge_gold", "充值%2$s");
        // Three positions appear out of order in the text. With A, B and C this gives A不足，请先获取A或使用
        // CB赠送这些礼物。, so C directly precedes B with no separator.
        languageMap.put("gss_res_recharge_warning_string", "%1$s不足，请先获取%1$s或使用 %3$s%2$s赠送这些礼物。");
        languageMap.put("gss_res_presentation_gold", "%2$s赠送");
        languageMap.put("gss_res_cancel_string", "取消");
        languageMap.put("gss_res_deal_history", "交易记录");
        languageMap.put("gss_res_payment_related_issues", "充值相关问题");
        languageMap.put("gss_res_live_tab", "直播");
        languageMap.put("gss_res_video_tab", "视频");
        languageMap.put("gss_res_lottery_waiting_result_string", "已成功参与抽奖，请等待开奖～");
        languageMap.put("gss_res_btn_guide_recharge_string", "前往充值");
        languageMap.put("gss_res_create_payment_order_failed", "创建订单失败");
        languageMap.put("gss_res_load_balance_failed", "获取账户余额失败，暂时无法赠送礼物，请稍后重试。");
        languageMap.put("gss_res_silver_not_enough", "%1$s不足，请先兑换。");
        languageMap.put("gss_gift_pay_error_dlg_confirm", "确认");
        languageMap.put("gss_gift_pay_error_dlg_title", "付款失败");
        languageMap.put("gss_gift_pay_error_dlg_content", "您必须登录您的支付账号，才能完成购买。");
        languageMap.put("gss_maintenance_dlg_confirm", "好的");
        languageMap.put("gss_maintenance_dlg_title", "直播维护中");
        languageMap.put("gss_res_barrageswitch_on", "开");
        languageMap.put("gss_res_barrageswitch_off", "关");
        languageMap.put("gss_res_live_setting_barrage_speed_label", "速度: ");
        languageMap.put("gss_res_live_setting_barrage_alpha_label", "透明度: ");

        languageMap.put("gss_res_guide_short_video_button", "去看看");
        languageMap.put("gss_res_guide_short_video_content", "主播暂时还未开播，先去看看短视频吧!");
    }
}
