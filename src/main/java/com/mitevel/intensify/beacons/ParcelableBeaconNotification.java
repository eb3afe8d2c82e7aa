/*
 * Wraps a BeaconNotification so its id, messages, frequency and last-use time can be written to a
 * Parcel and rebuilt as a new BeaconNotification. The id is a String in the model but travels as
 * an int, so writeToParcel and the private Parcel constructor must keep the same field order and
 * agree on that conversion.
 */
package com.mitevel.intensify.beacons;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitevel.intensify.model.appParameters.BeaconNotification;

public class ParcelableBeaconNotification implements Parcelable{

    BeaconNotification beaconNotification;

    public BeaconNotification getBeaconNotification() {
        return beaconNotification;
    }

    public ParcelableBeaconNotification(BeaconNotification beaconNotification) {
        this.beaconNotification = beaconNotification;
    }

    private ParcelableBeaconNotification(Parcel in) {
        this.beaconNotification = new BeaconNotification();
        // The int is turned back into its decimal string, so an id written from "007" comes back
        // as "7".
        this.beaconNotification.setId(String.valueOf(in.readInt()));
        this.beaconNotification.setEntryMessage(in.readString());
        this.beaconNotification.setExitMessage(in.readString());
        this.beaconNotification.setFrequency(in.readString());
        this.beaconNotification.setLastUsed(in.readLong());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
         // Integer.parseInt throws NumberFormatException for a null or non-numeric id, so only
         // numeric ids can be parcelled.
         parcel.writeInt(Integer.parseInt(this.beaconNotification.getId()));
         parcel.writeString(this.beaconNotification.getEntryMessage());
         parcel.writeString(this.beaconNotification.getExitMessage());
         parcel.writeString(this.beaconNotification.getFrequency());
         parcel.writeLong(this.beaconNotification.getLastUsed());
    }

    public static final Parcelable.Creator<ParcelableBeaconNotification> CREATOR = new Parcelable.Creator<ParcelableBeaconNotification>() {
        public ParcelableBeaconNotification createFromParcel(Parcel in) {
            return new ParcelableBeaconNotification(in);
        }

        public ParcelableBeaconNotification[] newArray(int size) {
            return new ParcelableBeaconNotification[size];
        }
    };
}
