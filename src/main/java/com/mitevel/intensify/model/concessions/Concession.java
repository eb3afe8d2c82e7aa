/*
 * A named group of concession items, read from ConcessionsResponse. Gson leaves items null when
 * the JSON has no such key, so callers have to check it before iterating.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Concession {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("items")
    @Expose
    private List<ConcessionItem> items;

    public String getName() {
        return name;
    }

    public List<ConcessionItem> getItems() {
        return items;
    }
}
