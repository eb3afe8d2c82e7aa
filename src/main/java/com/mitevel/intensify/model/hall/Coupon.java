/*
 * A coupon on offer for a hall or a concession order, read from the server with its id, name,
 * points and discount as strings, plus two fields of screen state.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coupon {
    @SerializedName("coupon_id")
    @Expose
    private String coupon_id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("discount")
    @Expose
    private String discount;
    private int position;
    /**
     * selectedSpinnerValue holds the count picked for this coupon. A request carries
     * SelectedCoupon, not this class.
     */
    private int selectedSpinnerValue;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getDiscount() {
        return discount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSelectedSpinnerValue() {
        return selectedSpinnerValue;
    }

    public void setSelectedSpinnerValue(int selectedSpinnerValue) {
        this.selectedSpinnerValue = selectedSpinnerValue;
    }
}
