/*
 * One coupon applied to an order, with its id, amount and discount all kept as strings. It is the
 * element type of the coupons lists in both the ticket-order and concession-order requests. Unlike
 * the hall Coupon, it has setters, so it is built on the client and sent.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectedCoupon {
    @SerializedName("coupon_id")
    @Expose
    private String coupon_id;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("discount")
    @Expose
    private String discount;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
