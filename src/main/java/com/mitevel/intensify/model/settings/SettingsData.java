/*
 * Gson wrapper holding the notification settings under the JSON key notificationList.
 */
package com.mitevel.intensify.model.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingsData {
    @SerializedName("notificationList")
    @Expose
    private List<Notification> notificationList;

    /**
     * Null when the reply lacks that key.
     */
    public List<Notification> getNotificationList() {
        return notificationList;
    }
}
