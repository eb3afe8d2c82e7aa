/*
 * Gson model of the settings reply: the fields of BaseResponse plus a SettingsData object under
 * the key settingsData, which carries the notification list.
 */
package com.mitevel.intensify.model.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

public class SettingsResponse extends BaseResponse {
    @SerializedName("settingsData")
    @Expose
    private SettingsData settingsData;

    public SettingsData getSettingsData() {
        return settingsData;
    }
}
