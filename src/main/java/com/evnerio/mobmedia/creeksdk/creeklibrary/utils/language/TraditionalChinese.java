/*
 * Supplies Traditional Chinese display text by filling the languageMap inherited from BaseLanguage
 * with key-to-text pairs, all inside the constructor. The entries cover live playback status, chat
 * and danmaku, gifts and payment, lottery, reporting and chat-ban notices. Nothing is looked up or
 * formatted here, so the text exists only once an instance has been constructed. Several values
 * are format patterns whose placeholders must match the arguments the caller supplies.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language;

public class TraditionalChinese extends BaseLanguage {
    /**
     * Every entry is written by a put call in this constructor, so a lookup before construction
     * finds none of this text. Because the pairs are written in sequence, a key repeated further
     * down would replace the earlier value.
     */
    public TraditionalChinese() {
        languageMap.put("gss_res_game_name_string", "全面屍控");
        languageMap.put("gss_res_exoplayer_hls_auto_quality", "自動");
        languageMap.put("gss_res_data_is_null", "暫無數據");
        languageMap.put("gss_res_network_error", "網路連線失敗，請檢查網路。");
        languageMap.put("gss_res_live_tag", "LIVE");
        // The bare %s places the single argument between square brackets, so an argument of LIVE
        // gives [LIVE].
        languageMap.put("gss_res_live_state", "[%s]");
        languageMap.put("gss_res_loading", "加載中...");
        languageMap.put("gss_res_error", "此功能暫時無法使用");
        languageMap.put("gss_res_resume_context_desc", "持續觀看");
        languageMap.put("gss_res_player_refresh_button", "重新加載");
        languageMap.put("gss_res_anchor_offline_hint", "主播尚未開播");
        languageMap.put("gss_res_anchor_shift_hint", "馬上就好，稍後見。");
        languageMap.put("gss_res_channel_off_hint", "此頻道直播已經停止，您可以選擇其他頻道繼續觀看精彩內容。");
        languageMap.put("gss_res_networkbreak_when_playing", "直播加載失敗，請重試。");
        // This key is a separate message from the one above it, with a different wording, so the
        // caller's count of failed retries decides which of the two texts is shown.
        languageMap.put("gss_res_networkbreak_when_playing_more_than_3_times", "直播加載失敗，請稍後重試。");

        languageMap.put("gss_res_treasure_bag_claim", "領取");
        languageMap.put("gss_res_got_treasure_box_click_too_early", "秒數結束才可以打開哦~");
        languageMap.put("gss_res_got_treasure_box_click_later_than_10", "請等待秒數結束，祝你好運~");

        languageMap.put("gss_res_connecting", "正在連線伺服器中...");
        languageMap.put("gss_res_send", "發送");
        languageMap.put("gss_res_write_a_comment", "說些什麼...");
        languageMap.put("gss_res_tag_live", "大廳");
        languageMap.put("gss_res_tag_ranking", "排行");
        languageMap.put("gss_res_tag_schedule", "日程");
        languageMap.put("gss_res_dialog_schedule_title", "關注成功");
        languageMap.put("gss_res_dialog_schedule_notification_context", "您關注的直播已經開始，不要錯過~");
        languageMap.put("gss_res_dialog_schedule_hint_context", "關注成功，將通過系統推送開播通知。");
        languageMap.put("gss_res_dialog_schedule_fail_context", "關注失敗，請重試。");
        languageMap.put("gss_res_btn_submit_context", "知道了");

        languageMap.put("gss_res_live_paused", "直播已暫停，點擊開始。");
        languageMap.put("gss_res_live_channel", "頻道");
        languageMap.put("gss_res_dialog_setting_title", "設置");
        languageMap.put("gss_res_live_setting_title", "直播設置");
        languageMap.put("gss_res_live_gifts_title", "禮物");
        languageMap.put("gss_res_live_setting_barrage_showed", "彈幕設置");
        languageMap.put("gss_res_live_setting_barrage_position_label", "位置：");
        languageMap.put("gss_res_live_setting_barrage_font_label", "字號：");

        // Here %1s is a minimum field width of one, not an argument index, so it still consumes
        // the next argument in order; a name such as Amy is inserted whole.
        languageMap.put("gss_res_welcome_other_user_enter_channel", "歡迎%1s進入直播間！");
        languageMap.put("gss_res_can_not_send_blank_message", "一片空白");

        languageMap.put("gss_res_live_close_message", "直播維護中...");

        languageMap.put("gss_res_live_player_continue_tips", "繼續觀看");

        languageMap.put("gss_res_danmuku_close", "彈幕已關閉");
        languageMap.put("gss_res_danmuku_open", "彈幕已開啟");

        languageMap.put("gss_res_gift_info_close", "禮物特效已關閉");
        languageMap.put("gss_res_gift_info_open", "禮物特效已開啟");

        languageMap.put("gss_res_got_treasure_box", "You got the Treasure box!");

        // This value is the same text as gss_res_error; the two keys are kept apart, so changing
        // one does not change the other.
        languageMap.put("gss_res_coming_soon", "此功能暫時無法使用");

        languageMap.put("gss_res_back_to_the_latest", "回到最新評論");

        languageMap.put("gss_res_send_chat_message_very_frequently", "發送評論過於頻繁");// 発言が早すぎます

        languageMap.put("gss_res_can_not_send_danmu_tip", "評論發送失敗，請稍後重試。");
        languageMap.put("gss_res_send_chat_message_failure", "評論發送失敗：%s");
        languageMap.put("gss_res_can_not_send_gift_tip", "禮物發送失敗，請稍後重試。");

        languageMap.put("gss_res_report_label", "問題反饋");
        languageMap.put("gss_res_report_dlg_instruction", "發生了什麼？");
        languageMap.put("gss_res_report_item_sexual", "色情内容");
        languageMap.put("gss_res_report_item_vulgar", "暴力或令人反感的内容");
        languageMap.put("gss_res_report_item_abuse", "仇恨或侮辱他人的内容");
        languageMap.put("gss_res_report_item_children", "虐待兒童");
        languageMap.put("gss_res_report_item_danger", "有害或危險行為");
        languageMap.put("gss_res_report_item_terrorism", "宣揚恐怖主義");
        languageMap.put("gss_res_report_item_spam", "垃圾内容或誤導性内容");
        languageMap.put("gss_res_report_edit_description", "問題描述");
        languageMap.put("gss_res_report_edit_hint", "歡迎留下更詳細的描述");
        languageMap.put("gss_res_report_submit", "提交");
        languageMap.put("gss_res_report_submit_success", "感謝您的反饋！");

        languageMap.put("gss_res_authentication_error", "驗證伺服器出現錯誤，請退出重試。");
        languageMap.put("gss_res_rtm_login_error", "連線 RTM 伺服器出現錯誤，請退出重試。");
        languageMap.put("gss_res_get_channel_error", "擷取直播頻道錯誤，請退出重試。");
        languageMap.put("gss_res_join_channel_error", "進入直播間出錯，請點擊刷新按鍵重試。");
        languageMap.put("gss_res_get_live_error", "請求直播畫面錯誤，請退出重試。");
        languageMap.put("gss_res_channel_no_content", "暫無直播內容。");

        languageMap.put("gss_res_exit_dialog_title", "通知");
        languageMap.put("gss_res_exit_dialog_not_available", "直播功能暫時無法使用");
        languageMap.put("gss_res_exit_dialog_confirm_btn", "退出");

        languageMap.put("gss_res_ban_reason_inappropriate_content", "不文明內容");
        languageMap.put("gss_res_ban_reason_sexual_content", "色情言論");
        languageMap.put("gss_res_ban_reason_political_content", "政治言論");
        languageMap.put("gss_res_ban_reason_deceptive_and_spam_content", "虛假廣告");
        languageMap.put("gss_res_ban_consist_message", "至本場直播結束");
        // The single %1$s slot receives the ban duration from the first argument, for example 10分鐘
        // built from a number plus the gss_res_ban_time_minute unit below.
        languageMap.put("gss_res_ban_owner_toast_message", "由於違反綠色直播規範, 您已被禁言%1$s，暫時無法發送評論。");
        languageMap.put("gss_res_ban_owner_message", "由於發布%1$s言論, 違反綠色直播規範, 您已被禁言%2$s。");
        // Three indexed slots take the player name, the reason and the duration in that order;
        // arguments Tom, 色情, 5分鐘 give 玩家Tom因發布色情言論, followed by the rule text and 被禁言5分鐘.
        languageMap.put("gss_res_ban_other_message", "玩家%1$s因發布%2$s言論,  違反綠色直播規範，被禁言%3$s。");
        // These three unit words are plain text with no placeholders, so the number in front of
        // them has to be joined on by the caller.
        languageMap.put("gss_res_ban_time_second", "秒");
        languageMap.put("gss_res_ban_time_minute", "分鐘");
        languageMap.put("gss_res_ban_time_hour", "小時");

        languageMap.put("gss_res_continue_text_btn", "連擊");
        languageMap.put("gss_res_send_gift_module", "禮物功能暫時無法使用");
        languageMap.put("gss_res_send_out_string", "送出");
        languageMap.put("gss_res_unable_to_give_gifts", "實況未開始，暫時無法贈送禮物。");

        languageMap.put("gss_res_lottery_winners_string", "中獎名單");
        languageMap.put("gss_res_lottery_begin_string", "點擊抽獎");
        languageMap.put("gss_res_lottery_join_string", "參加抽獎");
        languageMap.put("gss_res_lottery_coming_string", "即將抽獎");
        languageMap.put("gss_res_lottery_coming_toast_string", "秒數結束後才開獎呦～");
        languageMap.put("gss_res_lottery_waiting_string", "等待開獎");

        languageMap.put("gss_res_every_day_task_string", "每日任務");

        // The limit of 9999 is fixed text inside the message; changing the actual gift limit does
        // not update this string.
        languageMap.put("gss_res_gift_beyond_max_alert", "單次最多只能贈送9999個");

        languageMap.put("gss_res_gift_list_tab", "禮物");
        languageMap.put("gss_res_bag_list_tab", "背包");
        // The currency name goes in through %1$s, so an argument of 金幣 makes the tab read 儲值金幣.
        languageMap.put("gss_res_recharge_tab", "儲值%1$s");
        languageMap.put("gss_res_exchange_tab", "兌換");

        languageMap.put("gss_res_gift_combo", "連擊");
        languageMap.put("gss_res_gift_custom", "其它數量");
        languageMap.put("gss_res_gift_not_warning_string", "今日不再提醒");
        languageMap.put("gss_res_gift_list_req_error_label", "請求禮物列表失敗，請稍後重試。");
        languageMap.put("gss_res_prop_list_req_empty_label", "背包是空的");
        // Only %2$s appears here, so the caller still passes two arguments and the second one is
        // printed; Formatter ignores the unused first argument.
        languageMap.put("gss_res_gold_not_enough", "%2$s不足，請先充值");
        // %1$s occurs twice, so the first argument is inserted in both places; with 銀幣 and 金幣 the
        // text names 銀幣 twice and 金幣 once.
        languageMap.put("gss_res_silver_and_gold_not_enough", "%1$s和%2$s均不足，請先獲取%1$s或充值%2$s。");

        languageMap.put("gss_res_property_not_enough_string", "背包內該禮物數量不足，請重新選擇贈送數量");

        languageMap.put("gss_gift_input_dlg_hint", "請輸入贈送數量");
        languageMap.put("gss_gift_input_dlg_confirm", "確定");

        languageMap.put("gss_res_get_sliver", "獲取%1$s");
        // Like gss_res_gold_not_enough, this text reads the second argument, so the same
        // two-argument call can fill both strings.
        languageMap.put("gss_res_recharge_gold", "充值%2$s");
        // The indexes appear in the order 1, 3, 2, so the text is filled from argument positions
        // rather than from their order in the sentence. Three arguments are needed, or formatting
        // fails when it reaches %3$s.
        languageMap.put("gss_res_recharge_warning_string", "%1$s不足，請先獲取%1$s或使用%3$s%2$s贈送這些禮物。");
        // Only the second argument is used, matching the currency slot used by
        // gss_res_recharge_gold.
        languageMap.put("gss_res_presentation_gold", "%2$s贈送");
        languageMap.put("gss_res_cancel_string", "取消");
        languageMap.put("gss_gift_exchange_silver_success", "兌換成功！");
        languageMap.put("gss_gift_exchange_silver_failure", "兌換失敗！");
        languageMap.put("gss_res_product_list_empty", "没有");
        languageMap.put("gss_res_deal_history", "交易記錄");
        languageMap.put("gss_res_payment_related_issues", "儲值相關問題");

        languageMap.put("gss_res_live_tab", "直播");
        languageMap.put("gss_res_video_tab", "視頻");

        languageMap.put("gss_res_lottery_waiting_result_string", "已成功參加抽獎，請等待開獎～");

        languageMap.put("gss_res_btn_guide_recharge_string", "前往儲值");
        languageMap.put("gss_res_create_payment_order_failed", "創建訂單失敗");

        languageMap.put("gss_res_load_balance_failed", "獲取賬戶餘額失敗，暫時無法贈送禮物，請稍後重試。");
        // The single %1$s slot receives the first currency name, the same slot that
        // gss_res_get_sliver fills.
        languageMap.put("gss_res_silver_not_enough", "%1$s不足，請先兌換。");

        languageMap.put("gss_gift_pay_error_dlg_confirm", "確認");
        languageMap.put("gss_gift_pay_error_dlg_title", "付款失敗");
        languageMap.put("gss_gift_pay_error_dlg_content", "您必須登入您的支付賬號，才能完成購買。");
        languageMap.put("gss_maintenance_dlg_confirm", "好的");
        languageMap.put("gss_maintenance_dlg_title", "直播維護中");
      // These last two entries supply the button and message for the short-video prompt shown
      // while the anchor has not started streaming.
      languageMap.put("gss_res_guide_short_video_button", "去看看");
      languageMap.put("gss_res_guide_short_video_content", "主播暫時還未開播，先去看看短視頻吧!");        
    }
}
