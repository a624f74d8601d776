/*
 * Chooses a string table from the locale that GSSLib reports and keeps one shared instance,
 * rebuilt whenever that locale changes. getReplaceString fills format placeholders with the
 * currency names from AuthCheckConfig. A static table maps ban-reason codes to resource names.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language.BaseLanguage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language.SimplifiedChinese;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language.TraditionalChinese;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtils {
    /**
     * An unknown ban reason gives null from getBanReasonMessage.
     */
    private static final Map<String, String> sBanReasonsMap = new HashMap<String, String>() {
        {
            put("inappropriate_content", "gss_res_ban_reason_inappropriate_content");
            put("sexual_content", "gss_res_ban_reason_sexual_content");
            put("political_content", "gss_res_ban_reason_political_content");
            put("deceptive_and_spam_content", "gss_res_ban_reason_deceptive_and_spam_content");
        }
    };
    private static Locale sLocale;
    private static LanguageUtils sInstance;
    private BaseLanguage language;

    public static String getBanReasonMessage(String banReason) {
        return sBanReasonsMap.get(banReason);
    }

    private LanguageUtils() {

        // sLocale must be set before construction, which getInstance does. zh_CN selects
        // SimplifiedChinese, zh_TW selects TraditionalChinese, and any other locale, including
        // other Chinese regions, falls back to BaseLanguage.
        if (sLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {

            if (sLocale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                language = new SimplifiedChinese();

            } else if (sLocale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                language = new TraditionalChinese();

            } else {
                language = new BaseLanguage();
            }
        } else {
            // 不是中文，默认用户英文
            language = new BaseLanguage();

        }
    }

    public static Locale getLocale() {

        return sLocale;
    }

    public static LanguageUtils getInstance() {
        Locale locale = GSSLib.getLocale();
        // The locale is checked on every call. Example: a switch from en_US to zh_TW fails the
        // equals check and rebuilds the instance with TraditionalChinese.
        if (sInstance == null || sLocale == null) {
            sLocale = locale;
            sInstance = new LanguageUtils();
        } else {
            if (!sLocale.equals(locale)) {
                sInstance = null;
                sLocale = null;
                sLocale = locale;
                sInstance = new LanguageUtils();
            }
        }

        return sInstance;
    }

    public String getString(String key) {
        return language.getString(key);
    }

    public String getReplaceString(Context context, String key) {
        String text = getString(key);
        AuthCheckConfig config = AuthCheckConfig.getInstance(context);
        String goldName = config.getGoldName();
        String silverName = config.getSiverName();
        // The first %s receives the silver name and the second the gold name. Example: "%s / %s"
        // becomes "silver / gold". Extra arguments are ignored when text has fewer placeholders.
        return String.format(text, silverName, goldName);
    }

}
