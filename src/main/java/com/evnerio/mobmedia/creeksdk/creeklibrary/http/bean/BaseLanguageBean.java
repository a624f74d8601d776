/*
 * Gson fills the three language fields; getString picks one of them by the SDK locale.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;

import java.util.Locale;

/**
 * A text in the three languages the SDK shows: {"en", "zh-cn", "zh-tw"}.
 */
public class BaseLanguageBean {
    @SerializedName("en")
    private String en;
    @SerializedName("zh-cn")
    private String zhCn;
    @SerializedName("zh-tw")
    private String zhTw;

    /**
     * The text for the SDK's locale, chosen as LanguageUtils chooses its table. A language with
     * no text falls back to English.
     */
    public String getString() {
        Locale locale = GSSLib.getLocale();
        String text = null;
        // Only language zh with country CN picks zhCn, and zh with TW picks zhTw; zh with any
        // other country, or any other language, falls to English. Example: zh-TW gives zhTw, zh-HK
        // gives en.
        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            if (Locale.SIMPLIFIED_CHINESE.getCountry().equals(locale.getCountry())) {
                text = zhCn;
            } else if (Locale.TRADITIONAL_CHINESE.getCountry().equals(locale.getCountry())) {
                text = zhTw;
            }
        }
        // An empty string counts as missing too; en itself may still be null.
        return text == null || text.isEmpty() ? en : text;
    }
}
