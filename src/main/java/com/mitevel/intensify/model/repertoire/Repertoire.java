/*
 * Describes one repertoire title as parsed from JSON: ids, picture, duration, rating, credits,
 * links, texts per language, categories, event groups and an optional promotion. Fields are only
 * read after parsing. The one method with logic picks the language entry for a given code and
 * falls back to the first entry when none matches.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.promotion.Promotion;

import java.util.List;

public class Repertoire {
    /**
     * The id is a String here, while Event.repertoire_id is an int.
     */
    @SerializedName("repertoire_id")
    @Expose
    private String repertoire_id;
    @SerializedName("picture_2")
    @Expose
    private String picture_2;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("content_rating")
    @Expose
    private String content_rating;
    @SerializedName("author")
    @Expose
    private String author;
    @SerializedName("performers")
    @Expose
    private String performers;
    @SerializedName("website_url")
    @Expose
    private String website_url;
    @SerializedName("trailer_url")
    @Expose
    private String trailer_url;
    @SerializedName("repertoire_lang_collection")
    @Expose
    private List<RepertoireLang> repertoire_lang_collection;
    @SerializedName("repertoire_category_collection")
    @Expose
    private List<RepertoireCategory> repertoire_category_collection;
    @SerializedName("eventGroup")
    @Expose
    private List<EventGroup> eventGroup;
    /**
     * Set on a list entry that is a promotion instead of a title.
     */
    @SerializedName("promotion")
    @Expose
    private Promotion promotion;

    public String getRepertoire_id() {
        return repertoire_id;
    }

    public String getPicture_2() {
        return picture_2;
    }

    public String getDuration() {
        return duration;
    }

    public String getContent_rating() {
        return content_rating;
    }

    public String getAuthor() {
        return author;
    }

    public String getPerformers() {
        return performers;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public String getTrailer_url() {
        return trailer_url;
    }

    public List<RepertoireLang> getRepertoire_lang_collection() {
        return repertoire_lang_collection;
    }

    public List<RepertoireCategory> getRepertoire_category_collection() {
        return repertoire_category_collection;
    }

    public List<EventGroup> getEventGroup() {
        return eventGroup;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    /**
     * The entry whose language_code matches, ignoring case, else the first entry; null when the
     * collection is empty.
     */
    public RepertoireLang getRepertoireLang(String language_code) {
        // Guards against both a missing key and an empty list, so the get(0) fallback below never
        // runs on an empty list.
        if (repertoire_lang_collection == null || repertoire_lang_collection.isEmpty()) {
            return null;
        }
        for (RepertoireLang repertoireLang : repertoire_lang_collection) {
            // language_code must not be null once the list has entries, or this call throws. An
            // entry whose own code is null simply never matches.
            if (language_code.equalsIgnoreCase(repertoireLang.getLanguage_code())) {
                return repertoireLang;
            }
        }
        // For entries en and de, asking for DE returns de. Asking for fr falls through the loop
        // and returns en.
        return repertoire_lang_collection.get(0);
    }
}
