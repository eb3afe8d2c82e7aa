package com.mitevel.intensify.model.hall;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Ties a coupon to the spinner that picks how many of it to use.
 */
public class CouponSpinnersHolder {
    private Spinner spinner;
    private ArrayAdapter<Integer> arrayAdapter;
    private Coupon coupon;

    public CouponSpinnersHolder(Spinner spinner, ArrayAdapter<Integer> arrayAdapter, Coupon coupon) {
        this.spinner = spinner;
        this.arrayAdapter = arrayAdapter;
        this.coupon = coupon;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public ArrayAdapter<Integer> getArrayAdapter() {
        return arrayAdapter;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
