/*
 * A venue as listed in the app parameters: its id and name, whether it has active concessions, and
 * its address, city, country, phone, website and GPS position, all held as strings. Gson fills it
 * through the annotated keys, and every field has a getter.
 */
package com.mitevel.intensify.model.appParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Also the per-location override inside Texts, where only location_id, title and value are set.
 */
public class Location {
    @SerializedName("location_id")
    @Expose
    private String location_id;
    @SerializedName("location_name")
    @Expose
    private String location_name;
    /**
     * Kept as the raw string from the reply; no conversion to a boolean happens here, and a
     * missing key leaves it null.
     */
    @SerializedName("has_active_concessions")
    @Expose
    private String has_active_concessions;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("website_url")
    @Expose
    private String website_url;
    /**
     * The only field with a setter, so the position can be replaced after parsing while every
     * other field keeps the value that was received.
     */
    @SerializedName("gps_location")
    @Expose
    private String gps_location;
    /**
     * In a venue entry whose reply has no title or value key, both of these stay null.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("value")
    @Expose
    private String value;

    public String getLocation_id() {
        return location_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getHas_active_concessions() {
        return has_active_concessions;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public String getGps_location() {
        return gps_location;
    }

    public void setGps_location(String gps_location) {
        this.gps_location = gps_location;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
