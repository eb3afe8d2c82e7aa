package com.mitevel.intensify.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language in SharedPreferences and applies it to a context's configuration.
 */
public class LocaleManager {
    /**
     * A file of its own, so that clearing the user's stored data on logout keeps the language.
     */
    private static final String PREFERENCES_NAME = "locale";
    private static final String SELECTED_LANGUAGE = "selected_language";

    /**
     * Applies the saved language, or defaultLanguage when none is saved yet.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String lang = getPreferences(context).getString(SELECTED_LANGUAGE, defaultLanguage);
        return setLocale(context, lang);
    }

    /**
     * The saved language, or the default locale's language before any has been saved.
     */
    public static String getLanguage(Context context) {
        return getPreferences(context).getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    /**
     * Saves the language, switches the context's resources to it and returns a context whose
     * resources resolve in it.
     */
    public static Context setLocale(Context context, String language) {
        getPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
