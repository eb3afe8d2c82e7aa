/*
 * Lists each selected numbered seat as a confirmation row showing its row label, seat number,
 * ticket name, price and a tinted icon for its seat type. Rows are inflated in onCreateViewHolder
 * and filled in onBindViewHolder, which looks up the seat's chosen ticket through getTicketTitle
 * and switches the price between points and currency by the pay method given to the constructor.
 * Seats grouped under a main seat keep their row and seat number but have ticket, price and icon
 * hidden through hideRowItem, while every other row calls showRowItem.
 */
package com.mitevel.intensify.fragments.payment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

public class NumeredListTicketsConfirmationAdapter extends
        RecyclerView.Adapter<NumeredListTicketsConfirmationAdapter.ViewHolder> {

    private List<POSseat> items;
    private Activity activity;
    /**
     * Holds only the last row inflated, overwritten by each onCreateViewHolder call.
     */
    private View itemViewHolder;
    private AppData.PAYMETHOD paymethod;
    private String currency;


    //Constructor for Numbered Seat List Adapter
    public NumeredListTicketsConfirmationAdapter(List<POSseat> items, Activity activity, AppData.PAYMETHOD paymethodLocal,String currencyValue) {
        this.items = items;
        this.activity = activity;
        paymethod = paymethodLocal;
        currency = currencyValue;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rowTxt)
        TextView rowTxt;
        @BindView(R.id.seatTxt)
        TextView seatTxt;
        @BindView(R.id.iconImg)
        ImageView iconImg;
        @BindView(R.id.ticketTxt)
        TextView ticketTxt;
        @BindView(R.id.priceValueTxt)
        TextView priceValueTxt;
        @BindView(R.id.selected_tickets_header)
        LinearLayout selected_tickets_header;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemViewHolder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_numbered_ticket_confirmation_list_item, parent, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.rowTxt.setText(items.get(position).getSeat_row_label());
        holder.seatTxt.setText(String.valueOf(items.get(position).getSeat_num()));
        // The ticket name comes from the seat's tickets list at its selected spinner position.
        holder.ticketTxt.setText(getTicketTitle(items.get(position)).getName());
        String priceFormatted = "";
        if (paymethod == AppData.PAYMETHOD.POINTS)
            holder.priceValueTxt.setText(String.format("%.0f", Float.valueOf(items.get(position).getPoints())));
        else {
            priceFormatted = Utility.formatPrice(currency, Float.valueOf(items.get(position).getSeat_price()));
            holder.priceValueTxt.setText(priceFormatted);
        }

        // With no seat type the icon is left unchanged; otherwise every type maps to a drawable,
        // and unknown types fall back to the plain seat.
        if(items.get(position).getSeatType()!=null) {
            Drawable drawable = null;
            // Comparisons ignore case; the three love seat variants share one drawable, and
            // premium, rocker, recliner and VIP all share the VIP drawable.
            if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.LOVE_SEAT.value())) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.seat_loveseat);
            } else if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.LEFT_LOVE_SEAT.value())) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.seat_loveseat);
            } else if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.RIGHT_LOVE_SEAT.value())) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.seat_loveseat);
            } else if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.WHEELCHAIR.value())) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.seat_wheelchair);
            } else if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.COMPANION.value())) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.seat_companion);
            } else if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.PREMIUM.value())
                    || items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.ROCKER.value())
                    || items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.RECLINER.value())
                    || items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.VIP.value())) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.seat_vip);
            } else {
                drawable = ContextCompat.getDrawable(activity, R.drawable.seat);
            }
            if (drawable != null) {
                // The drawable is wrapped and mutated before tinting so the seat_selected tint
                // applies to this instance and not to state shared with other uses of the same
                // resource.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), activity.getResources().getColor(R.color.seat_selected));
                holder.iconImg.setImageDrawable(drawable);
            }
        }

        // Seats grouped under another seat hide their ticket, price and icon
        if (!items.get(position).isMainInGroup() && items.get(position).getRelationId() != 0) {
            hideRowItem(holder.itemView);
        } else {
            showRowItem(holder.itemView);
        }
    }


    /**
     * Returns the ticket at s's selected spinner position from the first item whose seat id equals
     * s's, or null if items is null or no id matches; an out-of-range spinner position makes get
     * throw.
     */
    private TicketCollection getTicketTitle(POSseat s) {
        if (items != null) {
            for (POSseat original : this.items) {
                if (original.getSeat_id() == s.getSeat_id()) {
                    return original.getTickets().get(s.getSelectedSpinnerPosition());
                }
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Views are found by id on the row rather than taken from the holder; only ticketTxt is
     * null-checked, so the layout is expected to define all three together.
     */
    public void showRowItem(View itemView) {
        TextView ticketTxt = itemView.findViewById(R.id.ticketTxt);
        TextView priceValueTxt = itemView.findViewById(R.id.priceValueTxt);
        ImageView iconImg = itemView.findViewById(R.id.iconImg);

        if (ticketTxt != null) {
            ticketTxt.setVisibility(View.VISIBLE);
            priceValueTxt.setVisibility(View.VISIBLE);
            iconImg.setVisibility(View.VISIBLE);
        }
    }

    public void hideRowItem(View itemView) {
        TextView ticketTxt = itemView.findViewById(R.id.ticketTxt);
        TextView priceValueTxt = itemView.findViewById(R.id.priceValueTxt);
        ImageView iconImg = itemView.findViewById(R.id.iconImg);

        if (ticketTxt != null) {
            // INVISIBLE hides the views but keeps their layout space, so the row keeps its size.
            ticketTxt.setVisibility(View.INVISIBLE);
            priceValueTxt.setVisibility(View.INVISIBLE);
            iconImg.setVisibility(View.INVISIBLE);
        }
    }

}
