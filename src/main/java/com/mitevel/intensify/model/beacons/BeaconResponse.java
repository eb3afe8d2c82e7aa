/*
 * Reply of the beacon call: the ids of a repertoire, a contest and an item spec offer. Each is a
 * primitive int, so a key missing from the reply reads as 0 rather than null.
 */
package com.mitevel.intensify.model.beacons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeaconResponse {
    @SerializedName("repertoire_id")
    @Expose
    private int repertoire_id;
    @SerializedName("contest_id")
    @Expose
    private int contest_id;
    @SerializedName("item_spec_offer_id")
    @Expose
    private int item_spec_offer_id;

    public int getRepertoire_id() {
        return repertoire_id;
    }

    public int getContest_id() {
        return contest_id;
    }

    public int getItem_spec_offer_id() {
        return item_spec_offer_id;
    }
}
