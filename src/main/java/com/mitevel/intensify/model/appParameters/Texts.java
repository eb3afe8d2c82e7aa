/*
 * One text entry from the app parameters, made of a code, a type, a title, a value and a list of
 * per-location Location entries. Title and value have setters, so they can be replaced after
 * parsing.
 */
package com.mitevel.intensify.model.appParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Texts {
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("locationList")
    @Expose
    private List<Location> locationList;
    /**
     * State held on the client, not taken from the reply: it has no annotations, starts false and
     * changes only through setExpanded.
     */
    private boolean expanded;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<Location> getLocationList() {
        return locationList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
