/*
 * Turns a list of Prize objects into prizes_list_item rows, showing the item list language name
 * and the points. Taps on a row's container go to the ClickableItem given to the constructor,
 * which does the claiming. The adapter keeps no selection of its own, so each bind depends only on
 * the prize at that position.
 */
package com.mitevel.intensify.fragments.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;
import com.mitevel.intensify.model.profile.Prize;

import java.util.List;

/**
 * Prizes the user can claim with points: name and price in points. A tap reports the prize's item
 * list id and special offer id, which the claim request sends.
 */
public class PrizesListAdapter extends RecyclerView.Adapter<PrizesListAdapter.ViewHolder> {

    public static final String TAG = PrizesListAdapter.class.getSimpleName();

    private List<Prize> items;
    private Activity activity;
    private ClickableItem clickableItem;

    public PrizesListAdapter(List<Prize> items, Activity activity, ClickableItem clickableItem) {
        this.items = items;
        this.activity = activity;
        this.clickableItem = clickableItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.prizes_list_item, parent, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.prizeNameTxt.setText(items.get(position).getItem_list_lang_item_name());
        // getPoints is turned into text first; an int passed straight to setText would be read as
        // a string resource id.
        holder.prizePointsTxt.setText(String.valueOf(items.get(position).getPoints()));
        // Because the listener is on the row container, a tap anywhere in the row counts. Both ids
        // are read from the list when the tap happens.
        holder.prizeItemLinear.setOnClickListener(v ->
                clickableItem.onClickedItem(items.get(position).getItem_list_id(), items.get(position).getItem_spec_offer_id()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.prizeItemLinear)
        LinearLayout prizeItemLinear;

        @BindView(R.id.prizeNameTxt)
        TextView prizeNameTxt;

        @BindView(R.id.prizePointsTxt)
        TextView prizePointsTxt;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields from itemView before the holder is used.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ClickableItem {
        void onClickedItem(String itemListId, String itemSpecOfferId);
    }
}
