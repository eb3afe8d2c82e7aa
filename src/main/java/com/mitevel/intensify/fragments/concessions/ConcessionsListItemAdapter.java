/*
 * Shows the selectable concession items with a quantity spinner in each row and keeps each item's
 * chosen amount in step with its spinner. Binding a row fills the name, unit price and line total,
 * offers spinner choices 0 through limitSpinnerValues, and selects the item's current amount.
 * Picking a value writes it to the item, reports the item through onClickCallback and redraws that
 * row's total. Each bound row view is also recorded in rowViewsList, one entry per concession id,
 * which callers read through getRowViewsList.
 */
package com.mitevel.intensify.fragments.concessions;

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
import com.mitevel.intensify.model.concessions.ConcessionItem;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ConcessionsListItemAdapter extends RecyclerView.Adapter<ConcessionsListItemAdapter.ViewHolder> {

    /**
     * Implemented by the host to hear each quantity change; it receives the item after its new
     * amount is stored.
     */
    public interface onClickCallback {
        void onSelectSpinnerQuantity(final ConcessionItem concessionItem);
    }

    private View itemViewHolder;
    private List<ConcessionItem> items;
    private Activity activity;
    private String currency;
    private onClickCallback onClickCallback;
    private int limitSpinnerValues;
    /**
     * Row views keyed by their tag, the concession id; a rebound row replaces the older view
     * stored for the same id.
     */
    private List<View> rowViewsList = null;

    public ConcessionsListItemAdapter(List<ConcessionItem> list, Activity activity, onClickCallback callback, String curr, int limitSpinnerValues) {
        items = list;
        this.activity = activity;
        onClickCallback = callback;
        currency = curr;
        this.limitSpinnerValues = limitSpinnerValues;
        rowViewsList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_concessions_subitem, parent, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemTitleTxt.setText(items.get(position).getName());
        // The concession id goes into the row's tag, which addRowView compares to keep one entry
        // per id.
        holder.itemView.setTag(items.get(position).getConcession_id());
        String price = Utility.formatPrice(currency, Float.valueOf(items.get(position).getPrice()));
        holder.priceTxt.setText(price);
        holder.priceTotalTxt.setText(Utility.formatPrice(currency, Float.parseFloat(items.get(position).getPrice()) * items.get(position).getSelectedAmount()));

        List<Integer> listSpinnerQty = fillSpinner();
        ArrayAdapter<Integer> spinnerArrayAdapter = new ArrayAdapter<Integer>(IntensifyApp.getInstance().getApplicationContext(), R.layout.spinner_item, listSpinnerQty);
        holder.qtySpinner.setAdapter(spinnerArrayAdapter);
        // Each bind shows the amount the item holds (0 until one is picked), matching the total
        // shown above.
        holder.qtySpinner.setSelection(items.get(position).getSelectedAmount(), false);
        holder.qtySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                // Spinner entries are Integers equal to their index, so the cast yields the chosen
                // quantity, e.g. index 3 gives 3.
                int itemAmount = (int) parentView.getItemAtPosition(pos);
                // Uses the position captured at bind time; the stored amount is what the next bind
                // selects and what the host reads.
                items.get(position).setSelectedAmount(itemAmount);
                onClickCallback.onSelectSpinnerQuantity(items.get(position));
                // Only this row's total text is redrawn, e.g. price "4.00" with amount 2 gives 8.0
                // before formatting.
                float priceTotal = Float.parseFloat(items.get(position).getPrice()) * itemAmount;
                holder.priceTotalTxt.setText(Utility.formatPrice(currency, priceTotal));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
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

        @BindView(R.id.itemTitleTxt)
        TextView itemTitleTxt;

        @BindView(R.id.priceTxt)
        TextView priceTxt;

        @BindView(R.id.qtySpinner)
        Spinner qtySpinner;

        @BindView(R.id.priceTotalTxt)
        TextView priceTotalTxt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private List<Integer> fillSpinner() {
        List<Integer> listValues = new ArrayList<>();
        // Inclusive bound: a limit of 5 gives [0, 1, 2, 3, 4, 5], six entries, so index and value
        // match and setSelection can take the amount directly.
        for (int index = 0; index <= limitSpinnerValues; index++) {
            listValues.add(index);
        }
        return listValues;
    }

    /**
     * Scans the whole list comparing tags with equals; a matching entry is overwritten in place,
     * and the row is appended only when nothing matched.
     */
    private void addRowView(final View rowView) {
        boolean isAdded = false;
        for (int i = 0; i < rowViewsList.size(); i++) {
            if (rowView.getTag().equals(rowViewsList.get(i).getTag())) {
                isAdded = true;
                rowViewsList.set(i, rowView);
            }
        }
        if (!isAdded) {
            rowViewsList.add(rowView);
        }
    }

    /**
     * Returns the live list rather than a copy, so the caller's changes affect later addRowView
     * calls.
     */
    public List<View> getRowViewsList() {
        return rowViewsList;
    }
}
