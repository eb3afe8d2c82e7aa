/*
 * Request fragment describing the client by code, version and device, written under those JSON
 * keys; it has only setters, so it is built for sending, not read back.
 */
package com.mitevel.intensify.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Platform {
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("device")
    @Expose
    private String device;

    public void setCode(String code) {
        this.code = code;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
