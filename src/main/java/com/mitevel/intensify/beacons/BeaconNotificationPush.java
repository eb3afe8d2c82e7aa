/*
 * Carries one beacon notification's messages, frequency and last-use time, together with the three
 * content ids the server returns, so it can travel as an Intent extra. Fields are filled through
 * setters before parcelling, and the Parcel constructor reads them back in exactly the order
 * writeToParcel writes them.
 */
package com.mitevel.intensify.beacons;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitevel.intensify.model.appParameters.IBeacon;

public class BeaconNotificationPush implements Parcelable {
    /**
     * Content ids stay 0 unless set, and a non-zero value is what marks which content the
     * notification leads to.
     */
    private int contest_id;
    private int repertoire_id;
    private int item_spec_offer_id;

    private String frequency;

    private String entryMessage;
    private String exitMessage;
    private String id;

    /**
     * Not written to the Parcel, so a copy rebuilt from a Parcel has this field set to null.
     */
    private IBeacon iBeacon;

    private long lastUsed;

    public BeaconNotificationPush(){
    }

    /**
     * Reads the strings, then the long, then the three ints. Changing this order without making
     * the same change in writeToParcel shifts every later field.
     */
    protected BeaconNotificationPush(Parcel in) {
        id = in.readString();
        entryMessage = in.readString();
        exitMessage = in.readString();
        frequency = in.readString();
        lastUsed = in.readLong();
        repertoire_id = in.readInt();
        contest_id = in.readInt();
        item_spec_offer_id = in.readInt();
    }

    public static final Creator<BeaconNotificationPush> CREATOR = new Creator<BeaconNotificationPush>() {
        @Override
        public BeaconNotificationPush createFromParcel(Parcel in) {
            return new BeaconNotificationPush(in);
        }

        @Override
        public BeaconNotificationPush[] newArray(int size) {
            return new BeaconNotificationPush[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntryMessage() {
        return entryMessage;
    }

    public void setEntryMessage(String entryMessage) {
        this.entryMessage = entryMessage;
    }

    public String getExitMessage() {
        return exitMessage;
    }

    public void setExitMessage(String exitMessage) {
        this.exitMessage = exitMessage;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public int getRepertoire_id() {
        return repertoire_id;
    }

    public void setRepertoire_id(int repertoire_id) {
        this.repertoire_id = repertoire_id;
    }

    public int getContest_id() {
        return contest_id;
    }

    public void setContest_id(int contest_id) {
        this.contest_id = contest_id;
    }

    public int getItem_spec_offer_id() {
        return item_spec_offer_id;
    }

    public void setItem_spec_offer_id(int item_spec_offer_id) {
        this.item_spec_offer_id = item_spec_offer_id;
    }

    public IBeacon getiBeacon() {
        return iBeacon;
    }

    public void setiBeacon(IBeacon iBeacon) {
        this.iBeacon = iBeacon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, entry message, exit message, frequency, lastUsed, then the repertoire, contest
     * and offer ids, in that order. A null string is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(entryMessage);
        dest.writeString(exitMessage);
        dest.writeString(frequency);
        dest.writeLong(lastUsed);
        dest.writeInt(repertoire_id);
        dest.writeInt(contest_id);
        dest.writeInt(item_spec_offer_id);
    }
}
