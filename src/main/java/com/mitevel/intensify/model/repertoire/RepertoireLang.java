/*
 * Gson model of one language's texts for an event: a language code, a title and a description,
 * each read from its snake_case JSON key and exposed only through getters.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RepertoireLang {
    @SerializedName("language_code")
    @Expose
    private String language_code;
    @SerializedName("event_title")
    @Expose
    private String event_title;
    @SerializedName("description")
    @Expose
    private String description;

    public String getLanguage_code() {
        return language_code;
    }

    public String getEvent_title() {
        return event_title;
    }

    public String getDescription() {
        return description;
    }
}
