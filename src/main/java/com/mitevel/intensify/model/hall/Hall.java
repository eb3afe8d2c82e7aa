/*
 * One section group of a hall, from HallDetailsResponse: its id and label, whether seats are
 * numbered, currency, limits for tickets and concessions, and the ticket types, coupons and
 * payment methods with fees on offer. The class is read-only; Gson fills it and the getters hand
 * the fields out.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Hall {
    @SerializedName("section_group_id")
    @Expose
    private int section_group_id;
    @SerializedName("section_group_label")
    @Expose
    private String section_group_label;
    /**
     * numbered is an int rather than a boolean, so callers compare its value. An absent key reads
     * as 0.
     */
    @SerializedName("numbered")
    @Expose
    private int numbered;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * ticket_limit and concession_limit are ints that read as 0 when their keys are missing, so a
     * missing limit looks the same as a limit of 0.
     */
    @SerializedName("ticket_limit")
    @Expose
    private int ticket_limit;
    @SerializedName("concession_limit")
    @Expose
    private int concession_limit;
    /**
     * has_active_concessions is a string flag, as in ConcessionDetailsData, so it is compared as
     * text.
     */
    @SerializedName("has_active_concessions")
    @Expose
    private String has_active_concessions;
    @SerializedName("tickets")
    @Expose
    private List<TicketCollection> tickets;
    @SerializedName("coupons")
    @Expose
    private List<Coupon> coupons;
    @SerializedName("pay_methods")
    @Expose
    private List<PayMethodFee> pay_methods;
    /**
     * custom is List<Object>, so each element's Java type follows its JSON value.
     */
    @SerializedName("custom")
    @Expose
    private List<Object> custom;

    public int getSection_group_id() {
        return section_group_id;
    }

    public String getSection_group_label() {
        return section_group_label;
    }

    public int getNumbered() {
        return numbered;
    }

    public String getCurrency() {
        return currency;
    }

    public int getTicket_limit() {
        return ticket_limit;
    }

    public int getConcession_limit() {
        return concession_limit;
    }

    public String getHas_active_concessions() {
        return has_active_concessions;
    }

    public List<TicketCollection> getTickets() {
        return tickets;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public List<PayMethodFee> getPay_methods() {
        return pay_methods;
    }

    public List<Object> getCustom() {
        return custom;
    }
}
