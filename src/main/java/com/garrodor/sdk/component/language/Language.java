/*
 * Holds the string keys that LanguageManager uses to name each language. Each key indexes its
 * Locale table and is the value saved as the language preference.
 */
package com.garrodor.sdk.component.language;

public final class Language {
    public static final String SIMPLIFIED_CHINESE = "zh_CN"; // Locale.SIMPLIFIED_CHINESE
    public static final String TRADITIONAL_CHINESE = "zh_TW"; // Locale.TRADITIONAL_CHINESE

    public static final String ENGLISH = "en"; // Locale.ENGLISH

    /**
     * The key is "id", but LanguageManager builds its Locale with "in", and
     * getLocalDefaultLanguage turns a system "in" back into this key.
     */
    public static final String INDONESIAN = "id"; // new Locale("in")

    public static final String THAI = "th"; // Locale("th");

    public static final String GERMAN = "de"; // Locale.GERMAN

    public static final String FRENCH = "fr"; // Locale.FRANCE

    public static final String RUSSIAN = "ru"; // new Locale("ru");

    public static final String SPANISH = "es"; // new Locale("es");

    public static final String PORTUGUESE = "pt"; // new Locale("pt");

    /**
     * Region is a non-static inner class, but its compile-time constant can still be read as
     * Language.Region.Global without an instance.
     */
    public class Region {

        public static final String Global = "global"; // 全球版

    }

}
