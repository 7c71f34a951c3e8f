/*
 * Chooses and applies the app's display language from a fixed table of Language keys to Locales.
 * The chosen key is saved through SPUtil, and its Locale is pushed both into the application
 * Resources and into contexts passed through attachBaseContext. init must run first: it captures
 * the application context that setLanguage, getLanguage and the attachBaseContext fallback read,
 * then re-applies the saved key. setLanguage clears the cached key, so the next getLanguage call
 * works it out again from the updated configuration. Registered listeners hear of every accepted
 * setLanguage call, even one that repeats the current language.
 */
package com.garrodor.sdk.component.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.garrodor.sdk.component.common.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 语言管理
 */
public final class LanguageManager {
    /**
     * Preference key under which the chosen language key is read and written through
     * SPUtil.standard().
     */
    private static final String SP_KEY_LANGUAGE = "lang";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile LanguageManager sInstance;
    /**
     * Keys are the Language constants. Every lookup ignores case. HashMap order is unspecified,
     * so nothing may rely on iteration order.
     */
    private final Map<String, Locale> supportedLanguages = new HashMap<>();
    /**
     * Result of getLanguage when the system language matches no entry in the table;
     * setDefaultLanguage only accepts keys in the table.
     */
    private String mDefaultLanguage = Language.ENGLISH;
    /**
     * Application context set by init; every method that reads it fails with a
     * NullPointerException until init has run.
     */
    private Context mContext;
    /**
     * Cached result of getLanguage; setLanguage resets it to null so that the next call recomputes
     * it.
     */
    private String mCurrentLanguage;
    /**
     * Locale from the last accepted setLanguage call; attachBaseContext tries it first.
     */
    private Locale mCurrentLocale;
    /**
     * Created on first add; a plain list, so callers must not add or remove listeners from several
     * threads at once.
     */
    private List<OnChangedListener> mOnChangedListeners;

    /**
     * Indonesian uses the legacy "in" code, and French maps to Locale.FRANCE, which also carries
     * the country FR.
     */
    private LanguageManager() {
        this.supportedLanguages.put(Language.ENGLISH, Locale.ENGLISH);
        this.supportedLanguages.put(Language.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE);
        this.supportedLanguages.put(Language.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE);
        this.supportedLanguages.put(Language.INDONESIAN, new Locale("in", ""));
        this.supportedLanguages.put(Language.THAI, new Locale("th", ""));
        this.supportedLanguages.put(Language.GERMAN, Locale.GERMAN);
        this.supportedLanguages.put(Language.FRENCH, Locale.FRANCE);
        this.supportedLanguages.put(Language.RUSSIAN, new Locale("ru", ""));
        this.supportedLanguages.put(Language.SPANISH, new Locale("es", ""));
        this.supportedLanguages.put(Language.PORTUGUESE, new Locale("pt", ""));
    }

    public static LanguageManager getInstance() {
        if (sInstance == null) {
            synchronized (LanguageManager.class) {
                if (sInstance == null) {
                    sInstance = new LanguageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Case-insensitive linear scan over the keys; a null argument matches nothing and returns
     * false.
     */
    private boolean isLanguageSupported(String language) {
        Set<String> keys = this.supportedLanguages.keySet();
        for (String key : keys) {
            if (key.equalsIgnoreCase(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null is ignored, and a listener already present by equals is not added a second time.
     */
    public void addChangedListener(OnChangedListener onChangedListener) {
        if (onChangedListener == null) {
            return;
        }
        if (this.mOnChangedListeners == null) {
            this.mOnChangedListeners = new ArrayList<>();
        }
        if (!this.mOnChangedListeners.contains(onChangedListener)) {
            this.mOnChangedListeners.add(onChangedListener);
        }
    }

    /**
     * Locale precedence: the one set by setLanguage, then the stored preference (in any case),
     * then the application's current locale. That last fallback needs init() to have run
     * first.
     */
    public Context attachBaseContext(Context newBase) {
        Locale locale = mCurrentLocale;
        if (locale == null) {
            locale = getLocale(SPUtil.standard().getString(SP_KEY_LANGUAGE));
            if (locale == null) {
                // Last fallback: the locale of the application resources, read through mContext.
                locale = mContext.getResources().getConfiguration().locale;
            }
        }
        if (locale != null) {
            Log.i("zx","attach base context" + locale.getLanguage());
            Configuration configuration = newBase.getResources().getConfiguration();
            final int version = Build.VERSION.SDK_INT;
            // setLocale needs API 17 and setLocales needs API 24; below API 17, newBase is
            // returned unchanged.
            if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            }
            if (version >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(locale));
            }
            if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newBase = newBase.createConfigurationContext(configuration);
            }
        }
        return newBase;
    }

    /**
     * The result is computed once from the application configuration and then cached until
     * setLanguage clears it.
     */
    public String getLanguage() {
        if (TextUtils.isEmpty(this.mCurrentLanguage)) {
            Configuration config = this.mContext.getResources().getConfiguration();
            Locale currentLocale = config.locale;
            this.mCurrentLanguage = this.mDefaultLanguage;
            Set<Map.Entry<String, Locale>> set = this.supportedLanguages.entrySet();
            for (Map.Entry<String, Locale> entry : set) {
                // This check does not depend on the entry, so any Chinese system locale is settled
                // on the first pass. For example, the tag zh-Hans-CN gives zh_CN, while zh-HK and
                // zh-Hant-TW give zh_TW. Below API 21 the tag stays empty, so every Chinese locale
                // gives zh_TW.
                if ("zh".equalsIgnoreCase(currentLocale.getLanguage())) {
                    String lang = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        lang = currentLocale.toLanguageTag();
                    }
                    if (lang.startsWith("zh-Hans") || lang.equalsIgnoreCase("zh-CN")) {
                        this.mCurrentLanguage = Language.SIMPLIFIED_CHINESE;
                    } else if (lang.startsWith("zh-Hant") || lang.equalsIgnoreCase("zh-TW")) {
                        this.mCurrentLanguage = Language.TRADITIONAL_CHINESE;
                    } else {
                        this.mCurrentLanguage = Language.TRADITIONAL_CHINESE;
                    }
                    break;
                }
                // Matching uses only the language part, so a system locale of pt-BR gives "pt".
                // When nothing matches, mDefaultLanguage is kept.
                if (entry.getValue().getLanguage().equalsIgnoreCase(currentLocale.getLanguage())) {
                    this.mCurrentLanguage = entry.getKey();
                    break;
                }
            }
        }
        return this.mCurrentLanguage;
    }

    /**
     * 获得系统默认语言，返回 zh_cn、zh_tw、en 等格式
     */
    public String getLocalDefaultLanguage() {
        // Reads the JVM default Locale rather than the application resources, so it ignores any
        // setLanguage call.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (language.equalsIgnoreCase("zh")) {
            String lang = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lang = locale.toLanguageTag();
            }
            if (lang.startsWith("zh-Hans") || lang.equalsIgnoreCase("zh-CN")) {
                language = Language.SIMPLIFIED_CHINESE;
            } else if (lang.startsWith("zh-Hant") || lang.equalsIgnoreCase("zh-TW")) {
                language = Language.TRADITIONAL_CHINESE;
            } else {
                language = Language.TRADITIONAL_CHINESE;
            }
        }
        if (language.equalsIgnoreCase("in")) {
            language = Language.INDONESIAN;
        }
        // Lowercasing turns zh_CN into "zh_cn", which still resolves through getLocale because
        // that lookup ignores case. An unsupported system language such as "ja" is returned as is.
        return language.toLowerCase();
    }

    /**
     * Returns null for a null or unknown key; otherwise returns the table's Locale for the key
     * matched ignoring case.
     */
    public Locale getLocale(String language) {
        Set<String> keys = this.supportedLanguages.keySet();
        for (String key : keys) {
            if (key.equalsIgnoreCase(language)) {
                return this.supportedLanguages.get(key);
            }
        }
        return null;
    }

    public String[] getSupportedLanguages() {
        return this.supportedLanguages.keySet().toArray(new String[0]);
    }

    public void init(Context context) {
        // mContext must be set before setLanguage runs, because setLanguage reads the application
        // resources through it.
        this.mContext = context.getApplicationContext();
        // If the saved value is empty or not a supported key, setLanguage ignores it and the
        // system language stays in effect.
        String language = SPUtil.standard().getString(SP_KEY_LANGUAGE);
        setLanguage(language);
    }

    public void removeChangedListener(OnChangedListener onChangedListener) {
        if (onChangedListener == null) {
            return;
        }
        if (this.mOnChangedListeners != null) {
            this.mOnChangedListeners.remove(onChangedListener);
        }
    }

    public void setDefaultLanguage(String language) {
        if (!isLanguageSupported(language)) {
            return;
        }
        this.mDefaultLanguage = language;
    }

    public void setLanguage(String language) {
        // Empty or unsupported keys leave all state, the saved preference and the listeners
        // untouched.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = getLocale(language);
        if (locale == null) {
            return;
        }
        // Cleared so that getLanguage recomputes from the configuration updated below, rather than
        // returning the old key.
        mCurrentLanguage = null;
        mCurrentLocale = locale;
        // 如果是相同的，则不重复设置
        if (!language.equalsIgnoreCase(SPUtil.standard().getString(SP_KEY_LANGUAGE))) {
            SPUtil.standard().set(SP_KEY_LANGUAGE, language);
        }
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        final int version = Build.VERSION.SDK_INT;
        // API 24 and up also sets the locale list; API 17 to 23 uses setLocale; older versions
        // assign the public locale field.
        if (version >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
        } else if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        if (this.mOnChangedListeners != null && !this.mOnChangedListeners.isEmpty()) {
            // A copy, so a listener may remove itself while being notified.
            for (OnChangedListener listener : new ArrayList<>(this.mOnChangedListeners)) {
                // Listeners get the key exactly as the caller passed it, including its case.
                listener.onChanged(language);
            }
        }
    }

    public interface OnChangedListener {
        void onChanged(String newLanguage);
    }
}
