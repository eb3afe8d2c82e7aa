/*
 * Shows each selected non-numbered ticket type as a confirmation row with its name, quantity and
 * line total. The constructor takes the ticket list, pay method and currency. onCreateViewHolder
 * inflates a row whose ViewHolder binds its views, and onBindViewHolder computes the total from
 * the ticket's price or points string, depending on the pay method.
 */
package com.mitevel.intensify.fragments.payment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

public class NonNumberedListTicketsConfirmationAdapter extends
        RecyclerView.Adapter<NonNumberedListTicketsConfirmationAdapter.ViewHolder> {

    private List<TicketCollection> items;
    private Activity activity;
    private AppData.PAYMETHOD paymethod;
    private String currency;
    /**
     * Holds only the last row inflated; each onCreateViewHolder call overwrites it.
     */
    private View itemViewHolder;

    //Constructor for Non - Numbered Seat List Adapter
    public NonNumberedListTicketsConfirmationAdapter(List<TicketCollection> items, Activity activity, AppData.PAYMETHOD paymethodLocal,String currencyValue) {
        this.items = items;
        this.activity = activity;
        paymethod = paymethodLocal;
        currency = currencyValue;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rowTypeTxt)
        TextView rowTypeTxt;
        @BindView(R.id.qtyTxt)
        TextView qtyTxt;
        @BindView(R.id.priceValueTxt)
        TextView priceValueTxt;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemViewHolder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_non_numbered_ticket_confirmation_list_item, parent, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both strings are parsed up front, whichever pay method is used, so a non-numeric price
        // or points value makes parseFloat throw even when only the other value is shown.
        float price =  Float.parseFloat(items.get(position).getPrice());
        float pricePoints =  Float.parseFloat(items.get(position).getPoints());
        holder.rowTypeTxt.setText(items.get(position).getName());
        holder.qtyTxt.setText(String.valueOf(items.get(position).getAmount()));
        String priceFormatted = "";
        // Points pay shows amount times points as a plain float string, e.g. 2 tickets at 150
        // points show "300.0"; any other method formats amount times price with the currency.
        if (paymethod == AppData.PAYMETHOD.POINTS)
            holder.priceValueTxt.setText(String.valueOf((items.get(position).getAmount()*pricePoints)));
        else {
            priceFormatted = Utility.formatPrice(currency, items.get(position).getAmount() * price);
            holder.priceValueTxt.setText(priceFormatted);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is only recycled
        // for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
