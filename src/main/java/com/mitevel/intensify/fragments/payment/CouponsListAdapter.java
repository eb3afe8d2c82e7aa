/*
 * Lists redeemable coupons, each with a quantity spinner whose choices are capped both by the
 * user's points and by PaymentFragment.totalAmount. Binding a row builds its values with
 * generateSpinnerValues and records the spinner, its adapter and its coupon in
 * couponSpinnersHolders. A selection stores the count on the coupon and reports it through
 * onClickCallback. recalculateCouponSpinners, given the coupon that just changed, rebuilds the
 * other recorded spinners from the points and amount the other selections already use.
 */
package com.mitevel.intensify.fragments.payment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.hall.Coupon;
import com.mitevel.intensify.model.hall.CouponSpinnersHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CouponsListAdapter extends RecyclerView.Adapter<CouponsListAdapter.CouponsViewHolder> {

    /**
     * One entry per coupon: a bind replaces the coupon's earlier entry.
     */
    private List<CouponSpinnersHolder> couponSpinnersHolders = new ArrayList<>();
    private List<Coupon> items;
    private List<Integer> spinnerItems;
    private Activity activity;
    private onClickCallback onClickCallback;

    public CouponsListAdapter(List<Coupon> items, Activity activity, onClickCallback onClickCallback) {
        this.items = items;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
        couponSpinnersHolders.clear();
    }

    @Override
    public CouponsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewHolder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rewards_list_item, parent, false);
        return new CouponsViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(CouponsViewHolder holder, final int position) {
        // The subtitle reads as points, an equals sign, then the name, e.g. "100 = name".
        holder.couponsSubtitle.setText(items.get(position).getPoints() + " = " + items.get(position).getName());
        List<Integer> spinnerValues = generateSpinnerValues(items.get(position), null, false);
        final ArrayAdapter<Integer> spinnerArrayAdapter =
                new ArrayAdapter<>(IntensifyApp.getInstance().getApplicationContext(),
                        R.layout.spinner_item_rewards,
                        spinnerValues
                );
        holder.spnQuantityCoupons.setAdapter(spinnerArrayAdapter);
        // Each bind starts the spinner at 0 without animation, whatever count the coupon already
        // holds.
        holder.spnQuantityCoupons.setSelection(0,false);

        items.get(position).setPosition(position);

        holder.spnQuantityCoupons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Spinner values run 0..n in order, so the chosen value is also its index; it is
                // saved on the coupon before the callback sees it.
                int selectedValueTicket = (int) parent.getItemAtPosition(pos);
                items.get(position).setSelectedSpinnerValue(selectedValueTicket);
                onClickCallback.onSelectSpinner(items.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Walks backwards so that removals don't shift entries not yet checked; coupons are
        // matched by identity, not by id.
        for (int i = couponSpinnersHolders.size() - 1; i >= 0; i--) {
            if (couponSpinnersHolders.get(i).getCoupon() == items.get(position)) couponSpinnersHolders.remove(i);
        }
        couponSpinnersHolders.add(new CouponSpinnersHolder(holder.spnQuantityCoupons, spinnerArrayAdapter, items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses a
     * holder bound at one position for another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Generates the values in the coupon spinner
     * @param coupon - is current coupon from which the value of can be bought
     * @param skipCoupon - is the coupon that we need to skip so we can apply different logic
     * @param isRecalculateAction - if we recalculate then different logic has to apply
     * @return - return the list of digits in the coupon spinner
     */
    public List<Integer> generateSpinnerValues(Coupon coupon, Coupon skipCoupon, boolean isRecalculateAction) {
        // Returns 0..val, where val is the smaller of how many of this coupon the points allow and
        // how many are needed to cover the allowed amount, never below 0. E.g. without
        // recalculation, 250 points, coupon points "100", discount "5" and totalAmount 12 give 2
        // by points and ceil(12/5)=3 by amount, so the result is [0,1,2].
        List<Integer> spinnerItems = new ArrayList<>();
        int totalCoupons;
        double totalAmountCurrentCoupon = 0;
        double totalAmountAllowedToSpend = 0;
        double ticketUnitPrice = Double.parseDouble(coupon.getDiscount());
        double totalPointsPossible = StorageManager.getInstance().getUserData().getPoints();
        if(isRecalculateAction && skipCoupon != null) {
            double totalPointsForCouponsBefore = 0;
            // Sums the points and discounts chosen on every spinner except this coupon's.
            for(CouponSpinnersHolder c : getCouponSpinnersHolders()) {
                if(!coupon.getCoupon_id().equals(c.getCoupon().getCoupon_id())) {
                    totalPointsForCouponsBefore = totalPointsForCouponsBefore + Integer.parseInt(c.getCoupon().getPoints()) * c.getCoupon().getSelectedSpinnerValue();
                    totalAmountCurrentCoupon = totalAmountCurrentCoupon + Double.parseDouble(c.getCoupon().getDiscount()) * c.getCoupon().getSelectedSpinnerValue();
                }
            }

            // E.g. one other coupon at 50 points and discount 3, chosen twice, adds 100 points and
            // 6 in amount. 250 points then leave floor(150/100)=1, the cap becomes 12-6=6 with
            // ceil(6/5)=2, so the result is [0,1].
            double spnPointsDouble = totalPointsPossible - totalPointsForCouponsBefore;
            double couponsForRemainingPoints = spnPointsDouble / Integer.parseInt(coupon.getPoints());
            // Remaining points divided by this coupon's points, rounded down.
            totalCoupons = (int) Math.floor(couponsForRemainingPoints);
            // The amount cap is reduced by the other coupons' discounts times their selected counts.
            totalAmountAllowedToSpend = PaymentFragment.totalAmount - totalAmountCurrentCoupon;
        } else {
            double totalCouponsDouble = totalPointsPossible/Integer.parseInt(coupon.getPoints());
            totalCoupons = (int) totalCouponsDouble;
        }
        // When recalculation is requested without a skipCoupon, neither branch sets the cap, so it
        // stays 0 and only [0] is returned.
        if(!isRecalculateAction) totalAmountAllowedToSpend = PaymentFragment.totalAmount;
        double totalCouponsPossible = totalAmountAllowedToSpend / ticketUnitPrice;
        int totalCouponsRounded = (int) Math.ceil(totalCouponsPossible);
        int val = Math.min(totalCoupons, totalCouponsRounded);
        // Other selections can use more points or amount than remain, which makes val negative;
        // clamping keeps 0 as the one choice, so the list is never empty.
        if(val < 0) val = 0;
        for(int i = 0; i <= val; i++) {
            spinnerItems.add(i);
        }

        return spinnerItems;
    }

    /**
     * Updates all coupons spinner after one coupon spinner selection
     * @param skipCoupon - coupon we skip
     */
    public void recalculateCouponSpinners(Coupon skipCoupon) {
        // Refreshes in place every recorded spinner except skipCoupon's, reusing each spinner's
        // own adapter. The values come from generateSpinnerValues in recalculation mode, which
        // subtracts what all other recorded coupons, the changed one included, already use.
        for(int i = 0; i < getCouponSpinnersHolders().size(); i++) {
            if(!skipCoupon.getCoupon_id().equals(getCouponSpinnersHolders().get(i).getCoupon().getCoupon_id())) {
                Spinner spinnerCoupon = getCouponSpinnersHolders().get(i).getSpinner();
                ArrayAdapter<Integer> arrayAdapterCoupon = getCouponSpinnersHolders().get(i).getArrayAdapter();
                ArrayList<Integer> spinnerValues = (ArrayList<Integer>) generateSpinnerValues(getCouponSpinnersHolders().get(i).getCoupon(), skipCoupon, true);

                ArrayList<Integer> spnValues = (ArrayList<Integer>) spinnerValues.clone();
                int maxVal = 0;
                int index = 0;

                // The list always holds at least 0, and its largest value is the last one, at an
                // index equal to that value.
                if (!spnValues.isEmpty()) {
                    maxVal = Collections.max(spnValues);
                    index = spnValues.indexOf(maxVal);
                }

                arrayAdapterCoupon.clear();
                arrayAdapterCoupon.addAll(spnValues);
                arrayAdapterCoupon.notifyDataSetChanged();
                // A count above the new maximum drops to the maximum, e.g. 3 with values [0,1]
                // selects 1; otherwise the stored count is used as the index, since values equal
                // their indexes.
                if (maxVal != 0) {
                    if (getCouponSpinnersHolders().get(i).getCoupon().getSelectedSpinnerValue() > maxVal) {
                        spinnerCoupon.setSelection(index);
                    } else {
                        spinnerCoupon.setSelection(getCouponSpinnersHolders().get(i).getCoupon().getSelectedSpinnerValue());
                    }
                } else {
                    spinnerCoupon.setSelection(getCouponSpinnersHolders().get(i).getCoupon().getSelectedSpinnerValue());
                }
            }
        }
    }

    class CouponsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.couponsSubtitle)
        TextView couponsSubtitle;

        @BindView(R.id.spnQuantityCoupons)
        Spinner spnQuantityCoupons;

        CouponsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public List<Coupon> getItems() {
        return items;
    }

    /**
     * Live list read by generateSpinnerValues and recalculateCouponSpinners; it holds one entry
     * per coupon bound so far.
     */
    public List<CouponSpinnersHolder> getCouponSpinnersHolders() {
        return couponSpinnersHolders;
    }

    /**
     * Called after a spinner choice has been stored on its coupon.
     */
    public interface onClickCallback {
        void onSelectSpinner(Coupon coupon);
    }
}
