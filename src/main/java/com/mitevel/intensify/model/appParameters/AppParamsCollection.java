/*
 * Parsed reply of the app-parameters call, keeping parameters, texts, locations, languages,
 * categories and iBeacons as separate lists, each reached through a getter.
 */
package com.mitevel.intensify.model.appParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppParamsCollection {
    @SerializedName("params")
    @Expose
    private List<AppParams> params;
    @SerializedName("texts")
    @Expose
    private List<Texts> texts;
    @SerializedName("locations")
    @Expose
    private List<Location> locations;
    @SerializedName("languages")
    @Expose
    private List<Language> languages;
    @SerializedName("categories")
    @Expose
    private List<Category> categories;
    /**
     * The JSON key is "iBeacons" with a lowercase i, while the getter is getIBeacons; this list,
     * like any other whose key is missing from the reply, stays null.
     */
    @SerializedName("iBeacons")
    @Expose
    private List<IBeacon> iBeacons;

    public List<AppParams> getParams() {
        return params;
    }

    public List<Texts> getTexts() {
        return texts;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<IBeacon> getIBeacons() {
        return iBeacons;
    }
}
