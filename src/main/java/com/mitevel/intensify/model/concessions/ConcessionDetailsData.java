/*
 * Ordering settings for concessions at a location, parsed from the data key of
 * ConcessionDetailsResponse: currency, a limit, an active flag, opening hours, payment methods
 * with fees, and coupons. The class is read-only; Gson fills the private fields by reflection and
 * the getters hand them out.
 */
package com.mitevel.intensify.model.concessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.hall.Coupon;
import com.mitevel.intensify.model.hall.PayMethodFee;

import java.util.List;

public class ConcessionDetailsData {
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * concession_limit is an int, so it reads as 0 when the key is missing; 0 cannot be told apart
     * from an absent value.
     */
    @SerializedName("concession_limit")
    @Expose
    private int concession_limit;
    /**
     * has_active_concessions arrives as a string rather than a boolean, so callers compare its
     * text.
     */
    @SerializedName("has_active_concessions")
    @Expose
    private String has_active_concessions;
    @SerializedName("location_workhour")
    @Expose
    private List<ConcessionsWorkhour> location_workhour;
    @SerializedName("pay_methods")
    @Expose
    private List<PayMethodFee> pay_methods;
    @SerializedName("coupons")
    @Expose
    private List<Coupon> coupons;
    /**
     * custom is typed List<Object>, so Gson builds each element from the JSON value itself, for
     * example a map for a JSON object.
     */
    @SerializedName("custom")
    @Expose
    private List<Object> custom;

    public String getCurrency() {
        return currency;
    }

    public int getConcession_limit() {
        return concession_limit;
    }

    public String getHas_active_concessions() {
        return has_active_concessions;
    }

    public List<ConcessionsWorkhour> getLocation_workhour() {
        return location_workhour;
    }

    public List<PayMethodFee> getPay_methods() {
        return pay_methods;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public List<Object> getCustom() {
        return custom;
    }
}
