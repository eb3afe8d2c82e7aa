/*
 * Customer details and a return URL, nested under the "custom" key of the ticket-order and
 * concession-order requests. The class has only setters. A field left unset stays null, and Gson
 * leaves null fields out of its output by default.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomPOSData {
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("zip")
    @Expose
    private String zip;
    @SerializedName("return_url")
    @Expose
    private String return_url;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }
}
