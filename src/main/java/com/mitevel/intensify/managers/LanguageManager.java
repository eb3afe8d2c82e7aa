/*
 * Tracks the app's language choice: a default code that starts as "en" and can be replaced by the
 * DEFAULT_LANG app parameter, a list of available languages taken from cached app parameters or
 * from string-array resources, and lookups between codes and names. getLanguage accepts the
 * previously chosen locale only when it appears in that list. getCurrentLocale turns the user's
 * code into a Locale, treating "rs" as Serbian in Cyrillic script and "sr" as Serbian in Latin
 * script. The single shared instance is created lazily.
 */
package com.mitevel.intensify.managers;

import android.os.Build;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.appParameters.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageManager {
    public static final String TAG = LanguageManager.class.getSimpleName();
    private static LanguageManager instance;
    private String defaultLang = "en";
    private List<Language> languages = new ArrayList<>();

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public void saveLanguage(String code){
        IntensifyApp.getInstance().setLocaleLangContext(code);
    }

    /**
     * With app parameters loaded, the stored language is kept only if it matches a listed code
     * ignoring case; otherwise the default is returned. For example, a stored "de" with listed
     * codes en and sr gives defaultLang. Without app parameters, any non-null stored value is
     * used. As a side effect, the languages field is replaced with the cached list.
     */
    public String getLanguage(){
        String language = defaultLang;
        String langSelectedBefore = LocaleManager.getLanguage(IntensifyApp.getInstance().getApplicationContext());
        if(LocalCacheData.getInstance().getAppParamsCollection() != null) {
            languages = LocalCacheData.getInstance().getAppParamsCollection().getLanguages();
            for (Language l : languages) {
                if (l.getCode().equalsIgnoreCase(langSelectedBefore)) {
                    language = langSelectedBefore;
                    break;
                }
            }
        }else {
            if(langSelectedBefore != null) {
                language = langSelectedBefore;
            }
        }
        return language;
    }

    /**
     * Reads the parameter on every call and falls back to the field, which updateDefaultLanguage
     * may already have changed.
     */
    public String getDefaultLanguage(){
        if(LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.DEFAULT_LANG.value()) != null){
            return LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.DEFAULT_LANG.value());
        }else{
            return defaultLang;
        }
    }

    public String getDateFormattingLanguage(){
        String lang = LocaleManager.getLanguage(IntensifyApp.getInstance().getApplicationContext());
        // The app's "rs" code becomes "sr", the ISO 639 code for Serbian; all other codes pass
        // through unchanged.
        if(lang.equalsIgnoreCase("rs")) lang = "sr";
        return lang;
    }

    public void updateDefaultLanguage() {
          // Without the parameter the default language stays as it was.
          if (LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.DEFAULT_LANG.value()) != null) {
              defaultLang = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.DEFAULT_LANG.value());
          }
    }

    /**
     * The fallback pairs the lang_codes and lang_names arrays by index, so the names array must be
     * at least as long as the codes array. It appends to the current list without clearing it.
     */
    public void setLanguageListFromAppData(){
        if(LocalCacheData.getInstance().getAppParamsCollection() != null && LocalCacheData.getInstance().getAppParamsCollection().getLanguages() != null){
            languages = LocalCacheData.getInstance().getAppParamsCollection().getLanguages();
        }else{
            List<String> lcodes = Arrays.asList(IntensifyApp.getInstance().getContextLocal().getResources().getStringArray(R.array.lang_codes));
            List<String> lnames = Arrays.asList(IntensifyApp.getInstance().getContextLocal().getResources().getStringArray(R.array.lang_names));
            for(int i=0; i<lcodes.size(); i++){
                Language l = new Language(lnames.get(i),lcodes.get(i));
                l.setCode(lcodes.get(i));
                l.setName(lnames.get(i));
                languages.add(l);
            }
        }
    }

    /**
     * Fills the list lazily on first access.
     */
    public List<Language> getLanguages() {
        if(languages.isEmpty()){
            setLanguageListFromAppData();
        }
        return languages;
    }

    /**
     * Matches codes exactly and is case-sensitive; returns null when nothing matches. It searches
     * the current list without filling it first.
     */
    public String getLangNameByCode(String code){
        for(Language l : languages){
            if(l.getCode().equals(code)){
                return l.getName();
            }
        }
        return null;
    }

    /**
     * Returns the default language code when no name matches.
     */
    public String getLangCodeByName(String name){
        for(Language l : languages){
            if(l.getName().equals(name)){
                return l.getCode();
            }
        }
        return getDefaultLanguage();
    }

    /**
     * A signed-in user, whose id is above 0, uses their own language code, while other users get
     * the default language. With no user data the code stays empty, and new Locale("") yields the
     * root locale.
     */
    public static Locale getCurrentLocale() {
        String lang = "";
        if (StorageManager.getInstance().getUserData() != null) {
            if (StorageManager.getInstance().getUserData().getApp_user_id() > 0) {
                lang = StorageManager.getInstance().getUserData().getLanguage_code();
            } else {
                lang = LanguageManager.getInstance().getDefaultLanguage();
            }
        }
        Locale currentLocale = null;
        if (lang.equalsIgnoreCase("rs")) {
            // Before Lollipop, the method scans the available locales for a Serbian one whose
            // country field holds the script; if none matches, the result is null. From Lollipop
            // on, Locale.Builder can set the script directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                for (Locale l : Locale.getAvailableLocales()) {
                    if (l.getLanguage().equals("sr") && l.getCountry().equalsIgnoreCase("CYRL") && l.getVariant().equals("")) {
                        currentLocale = l;
                    }
                }
            } else {
                currentLocale = new Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Cyrl").build();
            }
        } else if (lang.equalsIgnoreCase("sr")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                for (Locale l : Locale.getAvailableLocales()) {
                    if (l.getLanguage().equals("sr") && l.getCountry().equalsIgnoreCase("LATN") && l.getVariant().equals("")) {
                        currentLocale = l;
                    }
                }
            } else {
                currentLocale = new Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Latn").build();
            }
        } else {
            currentLocale = new Locale(lang);
        }

        return currentLocale;
    }

    /**
     * Returns the language names in list order, filling the list first if it is empty.
     */
    public List<String> getLanguagesList() {
        List<Language> languages = LanguageManager.getInstance().getLanguages();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            items.add(languages.get(i).getName());
        }
        return items;
    }
}
