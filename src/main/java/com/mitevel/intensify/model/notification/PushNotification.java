package com.mitevel.intensify.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The data payload of a push message. It travels in Intent extras, hence Serializable.
 */
public class PushNotification implements Serializable {
    @SerializedName("message_type")
    @Expose
    private MESSAGE_TYPE message_type;
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("next_url")
    @Expose
    private String next_url;
    @SerializedName("message_id")
    @Expose
    private int message_id;

    /**
     * Matched by name from the payload. MainActivity switches on the ordinal, so the order matters:
     * 0 and 1 open a repertoire, 3 a contest, 5 the next_url, 9 the account.
     */
    public enum MESSAGE_TYPE {
        repertoire,
        event,
        spec_offer,
        contest,
        promotion,
        url,
        points,
        money,
        info,
        profile
    }

    public MESSAGE_TYPE getMessage_type() {
        return message_type;
    }

    public void setMessage_type(MESSAGE_TYPE message_type) {
        this.message_type = message_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNext_url() {
        return next_url;
    }

    public void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }
}
