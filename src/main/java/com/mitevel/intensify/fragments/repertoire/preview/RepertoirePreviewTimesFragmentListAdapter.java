/*
 * Shows time groups as rows of a RecyclerView, each with a title, an optional restrictions
 * subtitle and a nested grid of event times. Each bind builds a nested
 * RepertoirePreviewTimesByGroupFragmentListAdapter over the group's events and passes its clicks
 * to the onClickCallback given to the constructor. The fragment therefore only hears about event
 * clicks, never group clicks. The holder binds its views through ButterKnife when it is created.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.EventGroup;
import com.mitevel.intensify.utils.AutofitGridRecyclerView;

import java.util.List;

public class RepertoirePreviewTimesFragmentListAdapter extends RecyclerView.Adapter<RepertoirePreviewTimesFragmentListAdapter.ViewHolder> {

    public static final String TAG = RepertoirePreviewTimesFragmentListAdapter.class.getSimpleName();

    private List<EventGroup> items;
    private onClickCallback onClickCallback;
    private Activity activity;


    /**
     * Callback for clicks on an event time
     */
    public interface onClickCallback {
        /**
         * Called with the event and repertoire id passed up from the nested time grid.
         */
        void onClickItem(Event eventClicked, int repertoire_id);
    }

    /**
     * Constructor for the adapter
     */
    public RepertoirePreviewTimesFragmentListAdapter(List<EventGroup> items, Activity activity, onClickCallback callback) {
        this.items = items;
        this.activity = activity;
        onClickCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewHolder;
        itemViewHolder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_preview_repertoire_event_time_group_title_item, parent, false);
        return new ViewHolder(itemViewHolder);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The title is the choose_time format filled with the group's details, or with the
        // choose_standard_time text when details are null or empty.
        if (items.get(position).getDetails() != null && !items.get(position).getDetails().isEmpty()) {
            holder.tvTitleGroup.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.choose_time, items.get(position).getDetails()));
        } else {
            holder.tvTitleGroup.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.choose_time, IntensifyApp.getInstance().getContextLocal().getString(R.string.choose_standard_time)));
        }
        // With no restrictions the subtitle text is not set here, so it keeps whatever the layout
        // or an earlier bind of this holder gave it.
        if (items.get(position).getRestrictions() != null && !items.get(position).getRestrictions().isEmpty()) {
            holder.tvSubTitleGroup.setText(items.get(position).getRestrictions());
        }
        // A fresh nested adapter is built on every bind. Its clicks go unchanged to the outer
        // callback, the event's repertoire id included.
        RepertoirePreviewTimesByGroupFragmentListAdapter adapter = new RepertoirePreviewTimesByGroupFragmentListAdapter(items.get(position).getEventsCollection(), activity, new RepertoirePreviewTimesByGroupFragmentListAdapter.onClickCallback() {
            @Override
            public void onClickItem(Event eventClicked, int repertoireId) {
                onClickCallback.onClickItem(eventClicked, repertoireId);
            }
        });
        holder.preview_events_times_by_group_list.setAdapter(adapter);


    }

    /**
     * @return the number of groups
     */
    @Override
    public int getItemCount() {
        // Counts groups, not events; an empty list shows no rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position it was built for.
        return position;
    }

    /**
     * Class that implements binding data
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitleGroup)
        TextView tvTitleGroup;
        @BindView(R.id.tvSubTitleGroup)
        TextView tvSubTitleGroup;
        @BindView(R.id.preview_events_times_by_group_list)
        AutofitGridRecyclerView preview_events_times_by_group_list;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tells the nested grid that changes to its adapter do not alter its own size, so it
            // can skip a full relayout on them.
            preview_events_times_by_group_list.setHasFixedSize(true);
        }
    }
}
