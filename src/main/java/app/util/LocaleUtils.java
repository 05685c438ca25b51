/*
 * setLocale stores an index in AppSettings and applies the matching Locale to the context's
 * Resources. getLocaleName reads the same index back to show its label. Any index outside the
 * arrays, including -1, falls back to the system locale.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's languages. The chosen one is kept as an index into localeCodes (AppSettings index,
 * -1 = the system language).
 */
public class LocaleUtils {

    /**
     * The code at position i pairs with localeNames[i], so both arrays must keep the same length
     * and order. Codes go through Locale.forLanguageTag and must use hyphens, as in "zh-CN".
     */
    public static final String[] localeCodes = {
            "en", "ar", "de", "es", "fr", "hi", "in", "it", "ja", "ko",
            "pt", "ru", "th", "tr", "vi", "zh-CN", "zh-TW"
    };

    public static final String[] localeNames = {
            "English", "العربية", "Deutsch", "Español", "Français", "हिन्दी", "Bahasa Indonesia",
            "Italiano", "日本語", "한국어", "Português", "Русский", "ไทย", "Türkçe", "Tiếng Việt",
            "简体中文", "繁體中文"
    };

    /**
     * Applies the language at index to the context's resources and stores the choice.
     */
    public static void setLocale(Context context, int index) {
        AppSettings settings = AppSettings.getInstance(context);
        // Saves only when the index changed, so repeated calls with the same index do not rewrite
        // the preferences.
        if (settings.getIndex() != index) {
            settings.setIndex(index);
            settings.save(context);
        }
        // Index 3 gives "es". Index -1, or 17 (one past the 17 entries), gives the device language
        // from Resources.getSystem(), not from this context's earlier override.
        Locale locale = index >= 0 && index < localeCodes.length
                ? Locale.forLanguageTag(localeCodes[index])
                : Resources.getSystem().getConfiguration().locale;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Changes the configuration of this context's Resources only.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getLocaleName(Context context) {
        int index = AppSettings.getInstance(context).getIndex();
        if (index >= 0 && index < localeNames.length) {
            return localeNames[index];
        }
        // Names the system language in that language itself, for example "Deutsch (Deutschland)"
        // for de-DE.
        Locale locale = Resources.getSystem().getConfiguration().locale;
        return locale.getDisplayName(locale);
    }
}
