/*
 * Shows one row per selected seat, with its row label, seat number, seat-type icon, price and a
 * spinner of ticket types, and reports the user's ticket choice through onClickCallback. Binding a
 * row rebuilds the shared tickets array from the seat's visible ticket types and fills the spinner
 * from it. It then restores either the stored spinner position or the ticket that matches the
 * seat's ticket code. Each bound row view is recorded by seat id in rowViewsList, and showRowItem,
 * hideRowItem and updateSpinnerTicketsTypes look rows up there by index.
 */
package com.mitevel.intensify.fragments.booking;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.payment.PaymentFragment;
import com.mitevel.intensify.fragments.payment.TicketCollectionAdapter;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NumeredListTicketsAdapter extends RecyclerView.Adapter<NumeredListTicketsAdapter.ViewHolder> {
    private Activity activity;
    private List<POSseat> items;


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rowTxt)
        TextView rowTxt;
        @BindView(R.id.seatTxt)
        TextView seatTxt;
        @BindView(R.id.iconImg)
        ImageView iconImg;
        @BindView(R.id.ticketSpn)
        Spinner ticketSpn;
        @BindView(R.id.priceValueTxt)
        TextView priceValueTxt;
        @BindView(R.id.selected_tickets_header)
        LinearLayout selected_tickets_header;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private onClickCallback onClickCallback;

    public interface onClickCallback {
        void onSelectSpinner(POSseat pos, TicketCollection ticketCollection, int rowPosition);
    }

    /**
     * Scratch array that prepareTicketsList rebuilds on every bind or update; it holds only the
     * last seat's tickets, so it must be read right after that call.
     */
    private TicketCollection[] tickets;

    /**
     * Row views in the order each seat id was first bound; a later bind of the same seat replaces
     * its entry in place, so an index here follows first-bind order, not necessarily the adapter
     * position.
     */
    private List<View> rowViewsList = null;
    private List<Spinner> rowSpinnerList = null;
    private AppData.PAYMETHOD paymethod;
    private String currency;
    /**
     * When true, every row's spinner is locked whatever number of tickets it offers.
     */
    private boolean disableSpinner;
    /**
     * Static, so one flag is shared by every adapter instance; this class only ever sets it to
     * true, on the first touch of any row's spinner.
     */
    public static boolean isSelectedByUser = false;

    /**
     * Last seat whose spinner reported a selection, including selections set by code during
     * binding.
     */
    private POSseat clickedPos;


    public NumeredListTicketsAdapter(List<POSseat> items, Activity context, AppData.PAYMETHOD paymethod, onClickCallback onClickCallback, String currency, boolean disableSpinner) {
        this.items = items;
        this.activity = context;
        this.onClickCallback = onClickCallback;
        this.paymethod = paymethod;
        this.currency = currency;
        this.disableSpinner = disableSpinner;
        rowViewsList = new ArrayList<>();
        rowSpinnerList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int position) {
        View itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_ticket_list_item, parent, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.rowTxt.setText(items.get(position).getSeat_row_label());
        holder.seatTxt.setText(String.valueOf(items.get(position).getSeat_num()));
        // Under POINTS, "%.0f" rounds to a whole number, e.g. 12.6 points shows as 13.
        if (paymethod == AppData.PAYMETHOD.POINTS)
            holder.priceValueTxt.setText(String.format("%.0f", items.get(position).getPoints()));
        else {
            String priceFormatted = Utility.formatPrice(currency, items.get(position).getSeat_price());
            holder.priceValueTxt.setText(priceFormatted);
        }
        // A seat without a type gets no icon from this code, so the image keeps whatever the
        // layout gives it.
        Drawable icon = null;
        if (items.get(position).getSeatType() != null) {
            if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.LOVE_SEAT.value()))
                icon = ContextCompat.getDrawable(activity, R.drawable.seat_loveseat);
            else if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.LEFT_LOVE_SEAT.value()))
                icon = ContextCompat.getDrawable(activity, R.drawable.seat_loveseat);
            else if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.RIGHT_LOVE_SEAT.value()))
                icon = ContextCompat.getDrawable(activity, R.drawable.seat_loveseat);
            else if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.WHEELCHAIR.value()))
                icon = ContextCompat.getDrawable(activity, R.drawable.seat_wheelchair);
            else if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.COMPANION.value()))
                icon = ContextCompat.getDrawable(activity, R.drawable.seat_companion);
            else if (items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.PREMIUM.value())
                    || items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.ROCKER.value())
                    || items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.RECLINER.value())
                    || items.get(position).getSeatType().equalsIgnoreCase(AppData.SEAT_TYPES.VIP.value()))
                icon = ContextCompat.getDrawable(activity, R.drawable.seat_vip);
            else
                icon = ContextCompat.getDrawable(activity, R.drawable.seat);
            // mutate gives this drawable its own state, so the tint does not recolour other uses
            // of the same seat drawable.
            if (icon != null) {
                icon = DrawableCompat.wrap(icon);
                //tint with the selected-seat color
                DrawableCompat.setTint(icon.mutate(), activity.getResources().getColor(R.color.seat_selected));
                holder.iconImg.setImageDrawable(icon);
            }
        }
        // Resets to the first entry without animation before the new adapter is set; the selection
        // step below may move it again.
        holder.ticketSpn.setSelection(0, false);
        List<TicketCollection> ticketList = items.get(position).getTickets();

        // Fills the tickets field for this seat; the spinner adapter built next reads that array.
        prepareTicketsList(ticketList, position);

        TicketCollectionAdapter ticketsAdapter =
                new TicketCollectionAdapter(
                        activity,
                        R.layout.spinner_item,
                        tickets);


        holder.ticketSpn.setAdapter(ticketsAdapter);
        // The spinner stays usable only with at least two tickets and spinners not disabled; a
        // single ticket, such as the placeholder for a seat without ticket types, locks it and
        // removes its background.
        if(tickets.length > 1 && !disableSpinner) {
            holder.ticketSpn.setBackgroundResource(R.drawable.spinner);
        } else {
            holder.ticketSpn.setClickable(false);
            holder.ticketSpn.setEnabled(false);
            holder.ticketSpn.setBackgroundResource(0);
        }
        //without a stored spinner selection, select the ticket matching the seat's ticket code;
        //otherwise restore the stored selection
        if(items.get(position).getSelectedSpinnerPosition() < 0) {
            String seatTicketCode = items.get(position).getTicket_code();
            // If no ticket code matches, the spinner stays on the first entry set above.
            for (int i = 0; i < tickets.length; i++) {
                final TicketCollection tc = tickets[i];
                String ticketCode = tc.getCode();
                if(ticketCode != null && ticketCode.equals(seatTicketCode)) {
                    holder.ticketSpn.setSelection(i, false);
                    break;
                }
            }
        } else {
            // A stored position of 0 is the user's choice of the first ticket and is kept too.
            holder.ticketSpn.setSelection(items.get(position).getSelectedSpinnerPosition());
        }
        // The seat id tag on the row view is what addRowView compares to find an earlier entry for
        // the same seat.
        holder.ticketSpn.setTag(items.get(position).getSeat_id());
        holder.itemView.setTag(items.get(position).getSeat_id());

        // Marks later selections as coming from the user; returning false lets the spinner still
        // handle the touch and open its list.
        holder.ticketSpn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isSelectedByUser = true;
                return false;
            }
        });

        holder.ticketSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // position is the value captured at bind time; the chosen index is stored on that
                // seat so a later rebind restores it.
                items.get(position).setSelectedSpinnerPosition(pos);
                clickedPos = items.get(position);
                if (paymethod == AppData.PAYMETHOD.POINTS)
                    holder.priceValueTxt.setText(String.format("%.0f", ((TicketCollection) holder.ticketSpn.getSelectedItem()).getPoints()));
                else {
                    // Float.parseFloat throws if the chosen ticket's price string is not a number.
                    String priceFormatted = Utility.formatPrice(currency, Float.parseFloat(((TicketCollection) holder.ticketSpn.getSelectedItem()).getPrice()));
                    holder.priceValueTxt.setText(priceFormatted);
                }
                // Selections set by code during binding, before any spinner has been touched, only
                // update the price and the stored position, with no callback.
                if (isSelectedByUser) {
                    TicketCollectionAdapter ticketsAdapter = (TicketCollectionAdapter) parent.getAdapter();
                    // A ticket with a quantity above 1, e.g. qty "2", becomes the seat's group
                    // ticket, while qty "1" or an empty slot clears it; parseInt throws on a
                    // quantity that is not a number.
                    if (ticketsAdapter.getValues()[pos] != null && Integer.parseInt(ticketsAdapter.getValues()[pos].getQty()) > 1)
                        items.get(position).setSelectedTicketCollectionForGroup(ticketsAdapter.getValues()[pos]);
                    else
                        items.get(position).setSelectedTicketCollectionForGroup(null);
                    onClickCallback.onSelectSpinner(items.get(position), ticketsAdapter.getValues()[pos], position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /* Holding items without deleting*/
        addRowView(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never reuses
        // one position's holder for another position.
        return position;
    }

    /**
     * A null or empty list yields one placeholder that takes its price, points and tax from the
     * seat itself, with quantity "1"; otherwise only visible entries are copied. Copies keep their
     * source index, so hidden entries leave null slots that are removed afterwards, e.g. [A,
     * hidden B, C] becomes [A, null, C] and then [A, C]. If every entry is hidden, the result is
     * an empty array.
     */
    private void prepareTicketsList(List<TicketCollection> ticketList, int position) {
        if (ticketList == null) {
            ticketList = new ArrayList<TicketCollection>();
        }
        tickets = new TicketCollection[(ticketList.size() == 0) ? 1 : ticketList.size()];
        if (ticketList.size() == 0) {
            tickets[0] = new TicketCollection();
            tickets[0].setCode("");
            tickets[0].setName("");
            tickets[0].setPrice(String.valueOf(items.get(position).getSeat_price()));
            tickets[0].setPoints(items.get(position).getPoints());
            tickets[0].setTax(items.get(position).getSeat_tax());
            tickets[0].setQty("1");
            // Each copy takes its pay method from PaymentFragment.selectedPayMethod, not from this
            // adapter's paymethod.
            tickets[0].setPaymethod(PaymentFragment.selectedPayMethod);
        } else {
            for (int i = 0; i < ticketList.size(); i++) {
                if (ticketList.get(i).isVisible()) {

                    tickets[i] = new TicketCollection();
                    tickets[i].setCode(ticketList.get(i).getCode());
                    tickets[i].setName(ticketList.get(i).getName());
                    tickets[i].setPrice(ticketList.get(i).getPrice());
                    tickets[i].setPoints(ticketList.get(i).getPoints());
                    tickets[i].setTax(ticketList.get(i).getTax());
                    tickets[i].setQty(ticketList.get(i).getQty());
                    tickets[i].setPaymethod(PaymentFragment.selectedPayMethod);
                }
            }

            /*drop the slots left empty by invisible tickets*/
            List<TicketCollection> visibleTickets = new ArrayList<>(Arrays.asList(tickets));
            for (Iterator<TicketCollection> iterator = visibleTickets.iterator(); iterator.hasNext(); ) {
                TicketCollection collection = iterator.next();
                if (collection == null) {
                    iterator.remove();
                }
            }
            tickets = visibleTickets.toArray(new TicketCollection[visibleTickets.size()]);
        }
    }

    /**
     * Shows the spinner, price and icon of the row recorded at this index in rowViewsList.
     */
    public void showRowItem(POSseat pos, int position) {
        View rowView = getRowViewsList().get(position);
        Spinner spnTickets = rowView.findViewById(R.id.ticketSpn);
        TextView priceValueTxt = rowView.findViewById(R.id.priceValueTxt);
        ImageView iconImg = rowView.findViewById(R.id.iconImg);
        // The price and icon are changed only when the spinner is found in that row view.
        if (spnTickets != null) {
            spnTickets.setVisibility(View.VISIBLE);
            priceValueTxt.setVisibility(View.VISIBLE);
            iconImg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Like showRowItem, but makes the views invisible while keeping their space, then notifies a
     * full data change so every row is bound again.
     */
    public void hideRowItem(POSseat pos, int position) {
        View rowView = getRowViewsList().get(position);
        Spinner spnTickets = rowView.findViewById(R.id.ticketSpn);
        TextView priceValueTxt = rowView.findViewById(R.id.priceValueTxt);
        ImageView iconImg = rowView.findViewById(R.id.iconImg);
        if (spnTickets != null) {
            spnTickets.setVisibility(View.INVISIBLE);
            priceValueTxt.setVisibility(View.INVISIBLE);
            iconImg.setVisibility(View.INVISIBLE);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds tickets for the seat at this position in items and puts them into the spinner
     * adapter of the row at the same index in rowViewsList, so both lists must refer to the same
     * seat at that index; the stored spinner position is left as it is.
     */
    public void updateSpinnerTicketsTypes(int position, List<TicketCollection> tickets) {
        prepareTicketsList(tickets, position);
        View rowView = getRowViewsList().get(position);
        Spinner spnTickets = rowView.findViewById(R.id.ticketSpn);
        if (spnTickets != null) {
            TicketCollectionAdapter ticketsAdapter = (TicketCollectionAdapter) spnTickets.getAdapter();
            ticketsAdapter.clear();
            ticketsAdapter.add(this.tickets);
            ticketsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches on the seat id tag: a matching entry is replaced in place, otherwise the view is
     * appended; a view without a tag would throw on equals.
     */
    private void addRowView(View rowView) {
        boolean isAdded = false;
        for (int i = 0; i < rowViewsList.size(); i++) {
            if (rowView.getTag().equals(rowViewsList.get(i).getTag())) {
                isAdded = true;
                rowViewsList.set(i, rowView);
            }
        }
        if (!isAdded)
            rowViewsList.add(rowView);
    }

    public void notifyData(List<POSseat> myList) {
        // An empty list is ignored and the current items stay shown.
        if (!myList.isEmpty()) {
            this.items = myList;
            this.notifyDataSetChanged();
        }
    }

    public List<View> getRowViewsList() {
        return rowViewsList;
    }

    public List<POSseat> getItems() {
        return items;
    }

    public POSseat getClickedPos() {
        return clickedPos;
    }
}
