/*
 * Renders winning-history entries in a RecyclerView: each row shows the item name with its first
 * letter capitalised, the points, the sales date and a spent or not-spent status. The delivered
 * flag, taken as the string "1" from getIs_delivered and compared ignoring case, switches the row
 * to a main-color background with white text. Any other value gives a white background, black text
 * and a main-color status. The list passed to the constructor is stored as given and read on every
 * bind.
 */
package com.mitevel.intensify.fragments.account.winningHistory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.model.winning.WinningHistory;

import java.util.List;

public class WinningHistoryListAdapter extends RecyclerView.Adapter<WinningHistoryListAdapter.ViewHolder> {
    public static final String TAG = WinningHistoryListAdapter.class.getSimpleName();
    private List<WinningHistory> items;
    /**
     * Used only as the Context for ContextCompat.getColor; status strings come from IntensifyApp's
     * local context instead.
     */
    private Activity activity;

    public WinningHistoryListAdapter(List<WinningHistory> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemViewHolder = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.winning_history_fragment_item, viewGroup, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Upper-cases the first character, so "ticket" becomes "Ticket"; an empty name yields ""
        // and skips substring(0, 1), which would throw on an empty string.
        viewHolder.title_txt.setText(items.get(position).getItem_list_lang_item_name().isEmpty() ? "" : items.get(position).getItem_list_lang_item_name().substring(0, 1).toUpperCase() + items.get(position).getItem_list_lang_item_name().substring(1));
        viewHolder.points_txt.setText(items.get(position).getPoints());

        viewHolder.date_txt.setText(items.get(position).getSales_date());
        // "1" selects the spent string; any other value, such as "0", selects not spent.
        viewHolder.status_txt.setText(items.get(position).getIs_delivered().equalsIgnoreCase("1") ? IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.spent) : IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.not_spent));

        viewHolder.star_img.setImageResource(items.get(position).getIs_delivered().equalsIgnoreCase("1") ? R.drawable.points : R.drawable.points);
        // Delivered rows get the main_color background, and all other rows get white.
        viewHolder.main.setBackgroundResource(items.get(position).getIs_delivered().equalsIgnoreCase("1") ? R.color.main_color : R.color.white);
        viewHolder.title_txt.setTextColor(items.get(position).getIs_delivered().equalsIgnoreCase("1") ? ContextCompat.getColor(activity, R.color.white) : ContextCompat.getColor(activity, R.color.black));
        viewHolder.points_txt.setTextColor(items.get(position).getIs_delivered().equalsIgnoreCase("1") ? ContextCompat.getColor(activity, R.color.white) : ContextCompat.getColor(activity, R.color.black));
        viewHolder.date_txt.setTextColor(items.get(position).getIs_delivered().equalsIgnoreCase("1") ? ContextCompat.getColor(activity, R.color.white) : ContextCompat.getColor(activity, R.color.black));
        // Status text differs from the other texts: for rows that are not delivered it is
        // main_color rather than black.
        viewHolder.status_txt.setTextColor(items.get(position).getIs_delivered().equalsIgnoreCase("1") ? ContextCompat.getColor(activity, R.color.white) : ContextCompat.getColor(activity, R.color.main_color));
    }

    @Override
    public int getItemCount() {
        // items must not be null, because its size is read directly here.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds one row's views; ButterKnife.bind fills the annotated fields through the matching
     * ViewHolder binding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.star_img)
        ImageView star_img;

        @BindView(R.id.main)
        LinearLayout main;

        @BindView(R.id.title_txt)
        TextView title_txt;

        @BindView(R.id.points_txt)
        TextView points_txt;

        @BindView(R.id.date_txt)
        TextView date_txt;

        @BindView(R.id.description_txt)
        TextView status_txt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
