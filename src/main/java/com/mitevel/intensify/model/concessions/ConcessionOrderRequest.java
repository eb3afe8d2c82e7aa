/*
 * Body of the concession-order call: the booking it belongs to, pickup time, currency, user,
 * location, the chosen items with their counts, pay method, money, coupons and customer data.
 * Setters fill it before Gson writes it, and nothing is read back. It shares SelectedCoupon and
 * CustomPOSData with the ticket-order request.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.booking.CustomPOSData;
import com.mitevel.intensify.model.booking.SelectedCoupon;

import java.util.List;

public class ConcessionOrderRequest {
    /**
     * booking_id and app_user_id are ints, so an unset one is sent as 0 rather than left out. The
     * String and list fields, by contrast, stay null and are omitted.
     */
    @SerializedName("booking_id")
    @Expose
    private int booking_id;
    /**
     * pickup_datetime is plain text, and no format is checked here.
     */
    @SerializedName("pickup_datetime")
    @Expose
    private String pickup_datetime;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("app_user_id")
    @Expose
    private int app_user_id;
    /**
     * location_id is a String here, while other requests in these packages hold it as an int or
     * Integer, so callers convert it to fit.
     */
    @SerializedName("location_id")
    @Expose
    private String location_id;
    /**
     * Each ConcessionSelected pairs an int concession id with an int amount.
     */
    @SerializedName("concessions")
    @Expose
    private List<ConcessionSelected> concessions;
    @SerializedName("pay_method")
    @Expose
    private String pay_method;
    @SerializedName("money")
    @Expose
    private String money;
    @SerializedName("coupons")
    @Expose
    private List<SelectedCoupon> coupons;
    @SerializedName("custom")
    @Expose
    private CustomPOSData custom;

    public void setBooking_id(int booking_id) {
        this.booking_id = booking_id;
    }

    public void setPickup_datetime(String pickup_datetime) {
        this.pickup_datetime = pickup_datetime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setApp_user_id(int app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setConcessions(List<ConcessionSelected> concessions) {
        this.concessions = concessions;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCoupons(List<SelectedCoupon> coupons) {
        this.coupons = coupons;
    }

    public void setCustom(CustomPOSData custom) {
        this.custom = custom;
    }
}
