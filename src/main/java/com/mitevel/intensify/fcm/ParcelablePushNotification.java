/*
 * Wraps a PushNotification so it can be passed through a Parcel, for example as an Intent extra.
 * writeToParcel writes five fields, and the private Parcel constructor, reached through CREATOR,
 * reads them back into a new PushNotification in the same order.
 */
package com.mitevel.intensify.fcm;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitevel.intensify.model.notification.PushNotification;

/**
 * Class to make custom parcelable object for Push Notifications
 */
public class ParcelablePushNotification implements Parcelable {
    PushNotification pushNotification;

    public PushNotification getPushNotification() {
        return pushNotification;
    }

    public ParcelablePushNotification(PushNotification pushNotification) {
        this.pushNotification = pushNotification;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: message type, id, message,
     * next URL, message id. If the order or a type changes on only one side, values land in the
     * wrong fields or the read fails.
     */
    private ParcelablePushNotification(Parcel in) {
        this.pushNotification = new PushNotification();
        pushNotification.setMessage_type((PushNotification.MESSAGE_TYPE) in.readSerializable());
        pushNotification.setId(in.readInt());
        pushNotification.setMessage(in.readString());
        pushNotification.setNext_url(in.readString());
        pushNotification.setMessage_id(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The message type goes in as a Serializable, so the constructor must cast
        // readSerializable back to PushNotification.MESSAGE_TYPE.
        parcel.writeSerializable(pushNotification.getMessage_type());
        parcel.writeInt(pushNotification.getId());
        parcel.writeString(pushNotification.getMessage());
        parcel.writeString(pushNotification.getNext_url());
        parcel.writeInt(pushNotification.getMessage_id());
    }

    /**
     * Android uses this static CREATOR to rebuild instances when unparcelling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<ParcelablePushNotification> CREATOR = new Creator<ParcelablePushNotification>() {
        @Override
        public ParcelablePushNotification createFromParcel(Parcel in) {
            return new ParcelablePushNotification(in);
        }

        @Override
        public ParcelablePushNotification[] newArray(int size) {
            return new ParcelablePushNotification[size];
        }
    };
}
