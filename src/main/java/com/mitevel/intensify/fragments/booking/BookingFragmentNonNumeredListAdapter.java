package com.mitevel.intensify.fragments.booking;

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
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticket types of a non-numbered hall, each with an amount spinner. A ticket counts as amount
 * times its qty seats, and the seats of all rows together stay within the hall's ticket limit. The
 * chosen amount is written on the ticket before the callback, so the callback sees it.
 */
public class BookingFragmentNonNumeredListAdapter extends RecyclerView.Adapter<BookingFragmentNonNumeredListAdapter.ViewHolder> {

    public static final String TAG = BookingFragmentNonNumeredListAdapter.class.getSimpleName();

    private String currency;
    private List<TicketCollection> items;
    private int ticketLimit;
    private Activity activity;
    private onClickCallback onClickCallback;
    private List<View> rowViewsList = new ArrayList<>();

    public BookingFragmentNonNumeredListAdapter(String currency, List<TicketCollection> items, int ticketLimit, Activity activity, onClickCallback onClickCallback) {
        this.currency = currency;
        this.items = items;
        this.ticketLimit = ticketLimit;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.non_numbered_ticket_list_item, parent, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TicketCollection ticket = items.get(position);
        holder.ticketNameTxt.setText(ticket.getName());
        holder.priceTxt.setText(Utility.formatPrice(currency, Float.parseFloat(ticket.getPrice())));

        // Values 0 up to the most of this ticket that fits the limit; with a limit of 10, a
        // ticket of qty "4" offers 0, 1 and 2.
        List<Integer> listSpinnerAmount = fillSpinner(ticketLimit / getSeats(ticket));
        ArrayAdapter<Integer> spinnerArrayAdapter = new ArrayAdapter<Integer>(IntensifyApp.getInstance().getApplicationContext(), R.layout.spinner_item, listSpinnerAmount);
        holder.spnAmount.setAdapter(spinnerArrayAdapter);
        // An amount restored by the fragment is shown again.
        holder.spnAmount.setSelection(Math.min(ticket.getAmount(), listSpinnerAmount.size() - 1), false);
        holder.spnAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                int amount = (int) parentView.getItemAtPosition(pos);
                int seats = amount * getSeats(ticket);
                for (TicketCollection other : items) {
                    if (other != ticket)
                        seats += other.getAmount() * getSeats(other);
                }
                // Over the limit the spinner goes back to the ticket's previous amount.
                if (seats > ticketLimit) {
                    Utility.showToast(activity.getString(R.string.tickets_limit));
                    holder.spnAmount.setSelection(ticket.getAmount(), false);
                    return;
                }
                ticket.setAmount(amount);
                onClickCallback.onSelectSpinnerAmount(ticket);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Ticket names are unique within a hall; the fragment keys its maps by them as well.
        holder.itemView.setTag(ticket.getName());
        addRowView(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ticketNameTxt)
        TextView ticketNameTxt;

        @BindView(R.id.priceTxt)
        TextView priceTxt;

        @BindView(R.id.spnAmount)
        Spinner spnAmount;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Seats one ticket of this type takes: its qty, at least 1.
     */
    private int getSeats(TicketCollection ticket) {
        return Math.max(1, Integer.parseInt(ticket.getQty()));
    }

    private List<Integer> fillSpinner(int maxAmount) {
        List<Integer> listValues = new ArrayList<>();
        for (int index = 0; index <= maxAmount; index++) {
            listValues.add(index);
        }
        return listValues;
    }

    /**
     * Keeps one view per ticket name; a row bound again replaces its earlier view.
     */
    private void addRowView(View rowView) {
        for (int i = 0; i < rowViewsList.size(); i++) {
            if (rowView.getTag().equals(rowViewsList.get(i).getTag())) {
                rowViewsList.set(i, rowView);
                return;
            }
        }
        rowViewsList.add(rowView);
    }

    public List<View> getRowViewsList() {
        return rowViewsList;
    }

    public List<TicketCollection> getItems() {
        return items;
    }

    public interface onClickCallback {
        void onSelectSpinnerAmount(TicketCollection ticketCollection);
    }
}
