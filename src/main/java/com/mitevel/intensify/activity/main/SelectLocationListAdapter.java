/*
 * Binds a list of location name strings to rows inflated from select_location_list_item, one text
 * view per row. Taps are forwarded to the onClickCallback given to the constructor. The
 * constructor keeps the caller's list as it is, so a change to it shows only after the owner
 * notifies the adapter.
 */
package com.mitevel.intensify.activity.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;

import java.util.List;

/**
 * Rows of the select location dialog, one location name each. A tap reports the name, which
 * MainActivity looks up among the locations.
 */
public class SelectLocationListAdapter extends RecyclerView.Adapter<SelectLocationListAdapter.ViewHolder> {

    public static final String TAG = SelectLocationListAdapter.class.getSimpleName();

    private List<String> items;
    private Activity activity;
    private onClickCallback onClickCallback;

    public SelectLocationListAdapter(List<String> items, Activity activity, onClickCallback onClickCallback) {
        this.items = items;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself; parent is passed only so
        // the row root's layout params apply.
        View itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_location_list_item, parent, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.locationNameTxt.setText(items.get(position));
        // The name is read from the list at tap time, at the position this row was bound for.
        holder.locationNameTxt.setOnClickListener(v -> onClickCallback.onClickItem(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.locationNameTxt)
        TextView locationNameTxt;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills locationNameTxt through the matching ViewHolder binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface onClickCallback {
        void onClickItem(String locationName);
    }
}
