/*
 * Holds one booking as read from JSON by Gson, with plain getters and setters and no logic of its
 * own. Each server field pairs @SerializedName, which fixes the JSON key, with @Expose, which
 * keeps the field in when Gson is built to honour only exposed fields. Every server value except
 * can_refund is kept as a String, so callers must parse numbers, dates and flags themselves. The
 * one unannotated field, isExpanded, carries screen state next to the server data.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Booking {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("event_title")
    @Expose
    private String event_title;
    @SerializedName("event_date")
    @Expose
    private String event_date;
    @SerializedName("booking_id")
    @Expose
    private String booking_id;
    @SerializedName("event_time")
    @Expose
    private String event_time;
    /**
     * Points stay as text exactly as received, and a missing key leaves null, so callers must
     * check for null before parsing.
     */
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("ticket_number")
    @Expose
    private String ticket_number;
    @SerializedName("pay_method")
    @Expose
    private String pay_method;
    @SerializedName("pos_booking_id")
    @Expose
    private String pos_booking_id;
    @SerializedName("pos_event_id")
    @Expose
    private String pos_event_id;

    /**
     * Completed is a String rather than a boolean, so its meaning rests on the text the server
     * sends, and a missing key leaves null.
     */
    @SerializedName("completed")
    @Expose
    private String completed;
    @SerializedName("barcode")
    @Expose
    private String barcode;
    @SerializedName("details")
    @Expose
    private String details;
    /**
     * A primitive boolean cannot be null, so when the JSON lacks can_refund the field stays false
     * and the booking reads as not refundable.
     */
    @SerializedName("can_refund")
    @Expose
    private boolean can_refund;


    private boolean isExpanded = false;

    public String getApp_user_id() {
        return app_user_id;
    }

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getEvent_time() {
        return event_time;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTicket_number() {
        return ticket_number;
    }

    public void setTicket_number(String ticket_number) {
        this.ticket_number = ticket_number;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getPos_booking_id() {
        return pos_booking_id;
    }

    public void setPos_booking_id(String pos_booking_id) {
        this.pos_booking_id = pos_booking_id;
    }

    public String getPos_event_id() {
        return pos_event_id;
    }

    public void setPos_event_id(String pos_event_id) {
        this.pos_event_id = pos_event_id;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Nothing in this class resets the flag, so a reused Booking instance keeps whatever state was
     * last set here.
     */
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public boolean isCan_refund() {
        return can_refund;
    }

    public void setCan_refund(boolean can_refund) {
        this.can_refund = can_refund;
    }
}
