/*
 * Keeps three per-group structures indexed by adapter position: the Concession list, one
 * ConcessionsListItemAdapter per group, and an expanded flag. The constructor sizes the last two
 * from the list, so the number of groups must not change while this adapter is in use.
 * onBindViewHolder connects a row to its group's item adapter and open state. enableDisableHeaders
 * reaches every header created so far through headerViewsList. Callers read the chosen quantities
 * back through getConcessionsListItemAdapterList or getItems.
 */
package com.mitevel.intensify.fragments.concessions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;
import com.mitevel.intensify.model.concessions.Concession;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per concession group: a header with the group name and the group's items in a nested
 * ConcessionsListItemAdapter. Groups start open; tapping a header closes or opens its items, and
 * opening reports the group's position. The item adapters are built once, so chosen quantities
 * survive rebinding the rows.
 */
public class ConcessionsAdapter extends RecyclerView.Adapter<ConcessionsAdapter.ViewHolder> {

    public static final String TAG = ConcessionsAdapter.class.getSimpleName();

    private List<Concession> items;
    private Activity activity;
    private onClickCallback onClickCallback;
    /**
     * Index i holds the item adapter of group i.
     */
    private List<ConcessionsListItemAdapter> concessionsListItemAdapterList = new ArrayList<>();
    /**
     * Headers are added in onCreateViewHolder and never removed.
     */
    private List<TextView> headerViewsList = new ArrayList<>();
    /**
     * The open state is kept per group position here rather than in the holder, so it outlasts
     * rebinding.
     */
    private boolean[] expanded;
    /**
     * Also applied on every bind, so rows bound after enableDisableHeaders follow the latest
     * setting.
     */
    private boolean headersEnabled = true;

    /**
     * items must not be null. A group whose getItems() is null gets an empty item list. currency
     * and limitSpinnerValues go only to the item adapters.
     */
    public ConcessionsAdapter(List<Concession> items, Activity activity, String currency, int limitSpinnerValues, onClickCallback onClickCallback) {
        this.items = items;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
        expanded = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            expanded[i] = true;
            // The selected amount is stored on the item itself, where the fragment reads it.
            concessionsListItemAdapterList.add(new ConcessionsListItemAdapter(
                    items.get(i).getItems() != null ? items.get(i).getItems() : new ArrayList<>(),
                    activity, concessionItem -> { }, currency, limitSpinnerValues));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.concessions_list_item, parent, false);
        // Each new holder's header is recorded here so that enableDisableHeaders can reach it.
        ViewHolder holder = new ViewHolder(itemViewHolder);
        headerViewsList.add(holder.concessionTitleTxt);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.concessionTitleTxt.setText(items.get(position).getName());
        ConcessionsListItemAdapter itemAdapter = concessionsListItemAdapterList.get(position);
        // Setting the same adapter again would rebind its rows and reset their spinners to 0.
        if (holder.concessionItemsList.getAdapter() != itemAdapter)
            holder.concessionItemsList.setAdapter(itemAdapter);
        // Visibility and arrow are reapplied from expanded on every bind, so a rebound row shows
        // its group's current state.
        showItems(holder, expanded[position]);
        holder.concessionTitleTxt.setEnabled(headersEnabled);
        holder.concessionTitleTxt.setClickable(headersEnabled);
        // The click flips the flag of the position captured at bind. Only opening calls
        // onClickConcession. Example: an open group 2 is closed by a tap with no callback; a
        // second tap opens it and reports 2.
        holder.concessionTitleTxt.setOnClickListener(v -> {
            expanded[position] = !expanded[position];
            showItems(holder, expanded[position]);
            if (expanded[position])
                onClickCallback.onClickConcession(position);
        });
    }

    private void showItems(ViewHolder holder, boolean show) {
        // GONE removes the nested list from layout, so a closed group takes only its header's
        // height. arrow_up marks an open group.
        holder.concessionItemsList.setVisibility(show ? View.VISIBLE : View.GONE);
        holder.concessionTitleTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.arrow_up : R.drawable.arrow_down, 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each group its own view type, so a holder is reused only
        // for the same group and its nested list keeps its adapter.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.concessionTitleTxt)
        TextView concessionTitleTxt;

        @BindView(R.id.concessionItemsList)
        RecyclerView concessionItemsList;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each nested list gets its own vertical layout manager. With nested scrolling off,
            // the outer list does the scrolling.
            concessionItemsList.setLayoutManager(new LinearLayoutManager(activity));
            concessionItemsList.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Passing true lets the group headers be tapped, false blocks them.
     */
    public void enableDisableHeaders(boolean enable) {
        // Stored first, so that rows bound later get the same state.
        headersEnabled = enable;
        for (TextView header : headerViewsList) {
            header.setEnabled(enable);
            header.setClickable(enable);
        }
    }

    /**
     * Returns the live list in group order, for reading the chosen amounts.
     */
    public List<ConcessionsListItemAdapter> getConcessionsListItemAdapterList() {
        return concessionsListItemAdapterList;
    }

    public List<Concession> getItems() {
        return items;
    }

    /**
     * position is the adapter position of the group that was just opened.
     */
    public interface onClickCallback {
        void onClickConcession(int position);
    }
}
