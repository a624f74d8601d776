/*
 * Holds the SDK's user-facing texts as a key-to-string table that the constructor builds.
 * getString looks up a key and returns null for any key not in the table. Several values are
 * java.util.Formatter patterns, so callers must pass arguments that match their placeholders.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language;

import java.util.HashMap;
import java.util.Map;

public class BaseLanguage {


    /**
     * Package-private, so classes in this package can read or replace entries after construction.
     * A later put with an existing key overwrites the earlier value.
     */
    Map<String,String> languageMap;
    /**
     * Each instance builds its own map, so changes made through one instance do not reach another.
     */
    public BaseLanguage(){
        languageMap = new HashMap<>();

        languageMap.put("gss_res_game_name_string", "State of Survival");

        // Keys must match exactly, including case and prefix, or getString returns null.
        languageMap.put("gss_res_exoplayer_hls_auto_quality", "Auto");
        languageMap.put("gss_res_data_is_null", "No data found");
        // The \n in the value starts a new line wherever the text is displayed, so the message
        // shows as two lines.
        languageMap.put("gss_res_network_error", "Failed to connect to server, \nplease check your network status.");
        languageMap.put("gss_res_live_tag", "LIVE");
        // A single %s placeholder. Formatting it with the argument LIVE gives [LIVE].
        languageMap.put("gss_res_live_state", "[%s]");
        languageMap.put("gss_res_loading", "Loading…");
        languageMap.put("gss_res_error", "Failed to load the function");
        languageMap.put("gss_res_resume_context_desc", "Resume");
        languageMap.put("gss_res_player_refresh_button", "Refresh");
        languageMap.put("gss_res_anchor_offline_hint", "Offline");
        languageMap.put("gss_res_anchor_shift_hint", "Will be back soon");
        languageMap.put("gss_res_channel_off_hint", "No signal detected in this channel, \nplease choose another one to watch.");
        languageMap.put("gss_res_networkbreak_when_playing", "Failed to load livestream, \nplease try to refresh.");
        languageMap.put("gss_res_networkbreak_when_playing_more_than_3_times", "We're sorry that livestream didn't run properly, \nplease try again later.");
        languageMap.put("gss_res_treasure_bag_claim", "CLAIM");
        languageMap.put("gss_res_connecting", "Connecting to server...");
        languageMap.put("gss_res_send", "SEND");
        languageMap.put("gss_res_write_a_comment", "Write a comment...");
        languageMap.put("gss_res_tag_live", "Chat");
        languageMap.put("gss_res_tag_ranking", "Leaderboard");
        languageMap.put("gss_res_tag_schedule", "Schedule");
        languageMap.put("gss_res_dialog_schedule_title", "Streamer Followed");
        languageMap.put("gss_res_dialog_schedule_notification_context", "The streamer you followed is now live, don't miss out!");
        languageMap.put("gss_res_dialog_schedule_hint_context", "You have followed the streamer and will receive notifications when the channel is live.");
        languageMap.put("gss_res_dialog_schedule_fail_context", "Failed to follow, please try again.");
        languageMap.put("gss_res_btn_submit_context", "OK");
        languageMap.put("gss_res_live_channel", "CHANNELS");
        languageMap.put("gss_res_dialog_setting_title", "SETTINGS");
        languageMap.put("gss_res_live_setting_title", "Settings");
        languageMap.put("gss_res_live_gifts_title", "GIFT");
        languageMap.put("gss_res_live_setting_barrage_showed", "Bullet Comments");
        // Ends in a colon and a space so that a value can be appended directly after the label.
        languageMap.put("gss_res_live_setting_barrage_position_label", "Position: ");
        languageMap.put("gss_res_live_setting_barrage_font_label", "Font Size: ");
        // %1s is a width-1 string conversion, not a positional one, so any non-empty name is
        // inserted unchanged. For example, Bob gives Welcome Bob to the chat room!
        languageMap.put("gss_res_welcome_other_user_enter_channel", "Welcome %1s to the chat room!");
        languageMap.put("gss_res_can_not_send_blank_message", "Can't send blank message");
        languageMap.put("gss_res_live_close_message", "The streaming server is now in maintenance...");
        languageMap.put("gss_res_live_player_continue_tips", "Play");
        languageMap.put("gss_res_danmuku_close", "Bullet comments turned off");
        languageMap.put("gss_res_danmuku_open", "Bullet comments turned on");
        languageMap.put("gss_res_gift_info_close", "Gift visual effects turned off");
        languageMap.put("gss_res_gift_info_open", "Gift visual effects turned on");
        languageMap.put("gss_res_got_treasure_box", "You got the Treasure box!");
        languageMap.put("gss_res_live_paused", "Livestream is paused, click to resume.");
        languageMap.put("gss_res_got_treasure_box_click_too_early", "Wait for the countdown and claim your reward.");
        languageMap.put("gss_res_got_treasure_box_click_later_than_10", "Please wait for the countdown to finish, good luck.");
        languageMap.put("gss_res_coming_soon", "Not available yet");
        languageMap.put("gss_res_back_to_the_latest", "Back to the latest");
        languageMap.put("gss_res_send_chat_message_very_frequently", "Please don't flood the chat channel");
        languageMap.put("gss_res_can_not_send_danmu_tip", "Failed to send message, \nplease try again later.");
        // The only %s takes the failure reason, for example a server message.
        languageMap.put("gss_res_send_chat_message_failure", "Failed to send message: %s");
        languageMap.put("gss_res_can_not_send_gift_tip", "Failed to send gift, \nplease try again later.");
        languageMap.put("gss_res_report_label", "Report");
        languageMap.put("gss_res_report_dlg_instruction", "What would you like to report?");
        languageMap.put("gss_res_report_item_sexual", "Sexually explicit content");
        languageMap.put("gss_res_report_item_vulgar", "Violence, gore or obscene content");
        languageMap.put("gss_res_report_item_abuse", "Hate speech or abusive content");
        languageMap.put("gss_res_report_item_children", "Child abuse");
        languageMap.put("gss_res_report_item_danger", "Harmful or dangerous acts");
        languageMap.put("gss_res_report_item_terrorism", "Terrorism");
        languageMap.put("gss_res_report_item_spam", "Spam or malicious content");
        languageMap.put("gss_res_report_edit_description", "Details");
        languageMap.put("gss_res_report_edit_hint", "Provide more detail about the issue");
        languageMap.put("gss_res_report_submit_success", "Thanks for the report!");
        languageMap.put("gss_res_report_submit", "SUBMIT");
        languageMap.put("gss_res_authentication_error", "Authentication error occurred, \nplease exit and try again.");
        languageMap.put("gss_res_rtm_login_error", "Failed to connect to RTM servers, \nplease exit and try again.");
        languageMap.put("gss_res_get_channel_error", "Failed to receive signal from the live stream channel, \nplease exit and try again.");
        languageMap.put("gss_res_join_channel_error", "An error occurred when joining the channel, \nplease click the Refresh button and try again.");
        languageMap.put("gss_res_get_live_error", "Failed to load the livestream, \nplease exit and try again. ");
        languageMap.put("gss_res_channel_no_content", "No live content at this moment. ");
        languageMap.put("gss_res_exit_dialog_title", "Notice");
        languageMap.put("gss_res_exit_dialog_not_available", "The livestream is not available at the moment.");
        languageMap.put("gss_res_exit_dialog_confirm_btn", "Exit");
        languageMap.put("gss_res_ban_reason_inappropriate_content", "Inappropriate Content");
        languageMap.put("gss_res_ban_reason_sexual_content", "Sexual Content");
        languageMap.put("gss_res_ban_reason_political_content", "Political Content");
        languageMap.put("gss_res_ban_reason_deceptive_and_spam_content", "Deceptive and Spam Content");
        // Argument 1 is the ban duration text, built for example from a number and one of the unit
        // texts below.
        languageMap.put("gss_res_ban_owner_toast_message", "You have been banned %1$s due to violating channel rules.");
        // The argument order differs from the text order: argument 1 is what was sent and argument
        // 2 is the duration. With Spam and 5 minute(s) it reads You have been banned 5 minute(s)
        // due to sending Spam.
        languageMap.put("gss_res_ban_owner_message", "You have been banned %2$s due to sending %1$s. ");
        // Takes three arguments: 1 is the player name, 2 is what was sent and 3 is the duration.
        languageMap.put("gss_res_ban_other_message", "Player %1$s has been banned %3$s due to sending %2$s.");
        // The leading space lets this text follow the word banned directly when it is used as the
        // duration argument.
        languageMap.put("gss_res_ban_consist_message", " until the end of this stream");
        // The unit texts start with a space so a number can come right before them, for example 30
        // followed by this gives 30 second(s).
        languageMap.put("gss_res_ban_time_second", " second(s)");
        languageMap.put("gss_res_ban_time_minute", " minute(s)");
        languageMap.put("gss_res_ban_time_hour", " hour(s)");
        languageMap.put("gss_res_continue_text_btn", "Continue");
        languageMap.put("gss_res_send_gift_module", "Gifting is currently not available");
        languageMap.put("gss_res_send_out_string", "send out");
        languageMap.put("gss_res_unable_to_give_gifts", "The channel is not live yet, can't send gifts.");
        languageMap.put("gss_res_lottery_winners_string", "Winners");
        languageMap.put("gss_res_lottery_begin_string", "Coming soon");
        languageMap.put("gss_res_lottery_join_string", "Enter to Win");
        languageMap.put("gss_res_lottery_coming_string", "Join");
        languageMap.put("gss_res_lottery_coming_toast_string", "Please wait for the countdown!");
        languageMap.put("gss_res_lottery_waiting_string", "Please wait");
        languageMap.put("gss_res_every_day_task_string", "Daily Quests");
        languageMap.put("gss_res_gift_list_tab", "Gifts");
        languageMap.put("gss_res_bag_list_tab", "Inventory");
        // %1$s is filled with the coin name, for example Silver gives Get Silver.
        languageMap.put("gss_res_recharge_tab", "Get %1$s");
        languageMap.put("gss_res_exchange_tab", "Exchange");
        languageMap.put("gss_res_gift_combo", "Combo");
        languageMap.put("gss_res_gift_custom", "Custom");
        languageMap.put("gss_res_gift_not_warning_string", "Don't remind me today");
        // Plain text. The 9999 limit is only stated here; nothing in this class enforces it.
        languageMap.put("gss_res_gift_beyond_max_alert", "You could't gift more than 9999 at a time");
        // Only %2$s is used, so callers must pass at least two arguments, and the first one is
        // ignored.
        languageMap.put("gss_res_gold_not_enough", "Insufficient %2$s coins, please recharge");
        // %1$s and %2$s each appear twice, and both places are filled with the same argument
        // values.
        languageMap.put("gss_res_silver_and_gold_not_enough", "Both %1$s and %2$s coins are insufficient. Please get %1$s coins or recharge %2$s coins.");
        languageMap.put("gss_res_gift_list_req_error_label", "Failed to request the list, please try again.");
        languageMap.put("gss_res_prop_list_req_empty_label", "Your inventory is empty");
        languageMap.put("gss_res_get_sliver", "Get %1$s");
        languageMap.put("gss_res_recharge_gold", "Recharge");
        // Uses arguments 1 and 3 and skips 2, so at least three arguments must be passed. With
        // fewer, Formatter throws MissingFormatArgumentException.
        languageMap.put("gss_res_recharge_warning_string", "Insufficient %1$s coins, please get %1$s coins or use %3$s coins to give these gifts.");
        // %2$s needs at least two arguments, and the first one is ignored.
        languageMap.put("gss_res_presentation_gold", "Use %2$s");
        languageMap.put("gss_res_product_list_empty", "Empty");
        languageMap.put("gss_res_cancel_string", "Cancel");
        languageMap.put("gss_res_deal_history", "History");
        languageMap.put("gss_res_payment_related_issues", "Payment related issues");
        // These keys have no res segment, so lookups must use the gss_gift_ and gss_maintenance_
        // spellings exactly as written.
        languageMap.put("gss_gift_input_dlg_hint", "Input the number you want to gift");
        languageMap.put("gss_gift_input_dlg_confirm", "OK");
        languageMap.put("gss_maintenance_dlg_confirm", "OK");
        languageMap.put("gss_maintenance_dlg_title", "Server Maintenance ");
        languageMap.put("gss_res_live_tab", "LIVE");
        languageMap.put("gss_res_video_tab", "VIDEO");
        languageMap.put("gss_res_property_not_enough_string", "You don't have enough of this gift in your inventory, please adjust the amount you want to send.");
        languageMap.put("gss_res_lottery_waiting_result_string", "You have joined the lottery, please wait for the result.");
        languageMap.put("gss_res_btn_guide_recharge_string", "Get More");
        languageMap.put("gss_res_create_payment_order_failed", "Creating order failed");
        languageMap.put("gss_gift_exchange_silver_success", "Success!");
        languageMap.put("gss_gift_exchange_silver_failure", "Oops! Something went wrong!");
        languageMap.put("gss_res_load_balance_failed", "Failed to load the balance, unable to send gifts. Please try again later.");
        // %1$s is filled with the coin name, for example Silver gives Insufficient Silver.
        languageMap.put("gss_res_silver_not_enough", "Insufficient %1$s");
        languageMap.put("gss_gift_pay_error_dlg_confirm", "Confirm");
        languageMap.put("gss_gift_pay_error_dlg_title", "Payment Failure");
        languageMap.put("gss_gift_pay_error_dlg_content", "You have to log in to an account for payment before you can complete the purchase.");
        // Ends in a colon and a space so the On or Off text below can be appended directly.
        languageMap.put("gss_res_barrageswitch", "Barrage Switch: ");
        languageMap.put("gss_res_barrageswitch_on", "On");
        languageMap.put("gss_res_barrageswitch_off", "Off");
        languageMap.put("gss_res_live_setting_barrage_speed_label", "Speed: ");
        languageMap.put("gss_res_live_setting_barrage_alpha_label", "Transparency: ");
        languageMap.put("gss_res_live_setting_label", "推送管理");
        languageMap.put("gss_res_live_setting_anchor_inform_label", "关注的主播开播时提醒我");
        languageMap.put("gss_res_live_setting_anchor_update_label", "关注的主播视频更新时提醒我");
        languageMap.put("gss_res_guide_short_video_button", "Go");
        languageMap.put("gss_res_guide_short_video_content", "The streamers aren’t online yet, lets watch some video first!");
    }

    /**
     * A plain lookup with no fallback: unknown keys and null both return null, so callers must
     * handle a missing text.
     */
    public String getString(String key){
        return languageMap.get(key);
    }
}
