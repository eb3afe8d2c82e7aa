/*
 * Shows the chosen concession items as read-only RecyclerView rows, filling each row with the
 * item's name, unit price, selected quantity and line total, with both prices formatted for the
 * currency given to the constructor.
 */
package com.mitevel.intensify.fragments.concessions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;
import com.mitevel.intensify.model.concessions.ConcessionItem;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

public class ConcessionsConfirmationAdapter extends RecyclerView.Adapter<ConcessionsConfirmationAdapter.ViewHolder> {

    private View itemViewHolder;
    private List<ConcessionItem> items;
    private Activity activity;
    private String currency;

    public ConcessionsConfirmationAdapter(List<ConcessionItem> list, Activity activity, String curr) {
        items = list;
        this.activity = activity;
        currency = curr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last inflated row is kept in itemViewHolder; the parent supplies layout params,
        // while false stops the inflater from attaching the row, which RecyclerView does itself.
        itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_concessions_confirm_subitem, parent, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemTitleTxt.setText(items.get(position).getName());
        // The price is stored as a string, so a value that isn't a parsable number throws
        // NumberFormatException here.
        String price = Utility.formatPrice(currency, Float.valueOf(items.get(position).getPrice()));
        holder.priceTxt.setText(price);
        holder.qtyTxt.setText(String.valueOf(items.get(position).getSelectedAmount()));

        // Line total is unit price times quantity, e.g. price "2.50" with 3 selected gives 7.5
        // before formatting.
        float priceTotal = Float.parseFloat(items.get(position).getPrice()) * items.get(position).getSelectedAmount();
        holder.priceTotalTxt.setText(Utility.formatPrice(currency, priceTotal));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the row at the same position.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.itemTitleTxt)
        TextView itemTitleTxt;

        @BindView(R.id.priceTxt)
        TextView priceTxt;

        @BindView(R.id.qtyTxt)
        TextView qtyTxt;

        @BindView(R.id.priceTotalTxt)
        TextView priceTotalTxt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
