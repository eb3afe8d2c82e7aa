/*
 * Body of the ticket-order call: ids, money amounts and the pay method as strings, plus coupons,
 * customer data, picked seats and ticket types as nested objects and lists. Callers fill it
 * through setters before Gson writes it, and null fields are left out of the JSON under Gson's
 * default settings. getSeats is the only getter, so the seat list can still be read back after it
 * has been set.
 */
package com.mitevel.intensify.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.TicketCollection;

import java.util.List;

public class POSserviceRequest {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("event_id")
    @Expose
    private String event_id;
    @SerializedName("section_group_id")
    @Expose
    private String section_group_id;
    @SerializedName("booking_id")
    @Expose
    private String booking_id;
    /**
     * amount and money are separate strings. No arithmetic is done on either here; they are sent
     * as the caller set them.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("pay_method")
    @Expose
    private String pay_method;
    @SerializedName("money")
    @Expose
    private String money;
    /**
     * Each SelectedCoupon carries its coupon id, amount and discount as strings.
     */
    @SerializedName("coupons")
    @Expose
    private List<SelectedCoupon> coupons;
    @SerializedName("custom")
    @Expose
    private CustomPOSData custom;
    /**
     * Each POSseat is written with its exposed fields, including its own tickets list. seat_row
     * goes out as whatever object it holds when Gson runs, so it has to be set before serializing.
     */
    @SerializedName("seats")
    @Expose
    private List<POSseat> seats;
    /**
     * These ticket types are sent at order level, separate from the tickets list inside each seat.
     */
    @SerializedName("tickets")
    @Expose
    private List<TicketCollection> tickets;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setSection_group_id(String section_group_id) {
        this.section_group_id = section_group_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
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

    public List<POSseat> getSeats() {
        return seats;
    }

    public void setSeats(List<POSseat> seats) {
        this.seats = seats;
    }

    public void setTickets(List<TicketCollection> tickets) {
        this.tickets = tickets;
    }
}
