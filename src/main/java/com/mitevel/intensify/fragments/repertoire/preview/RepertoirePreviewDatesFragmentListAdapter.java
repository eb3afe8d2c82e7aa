/*
 * Shows a horizontal list of event dates, one row per Event, with a weekday title and the date
 * split into a text part and a number part. Each bind reads the shared LocalCacheData to decide
 * whether the row is drawn pressed and selected. A date clicked in the cache wins over the
 * search's on_date, and setSelectedIndex adds one more highlighted position on top of either. Taps
 * are passed back through onClickCallback with the event and its position.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.managers.DatetimeManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RepertoirePreviewDatesFragmentListAdapter extends
        RecyclerView.Adapter<RepertoirePreviewDatesFragmentListAdapter.ViewHolder> {

    public static final String TAG = RepertoirePreviewDatesFragmentListAdapter.class.getSimpleName();

    private List<Event> items;
    private Activity activity;
    private RepertoirePreviewDatesFragmentListAdapter.onClickCallback onClickCallback;
    private boolean isInitLoad = true;
    /**
     * -1 means no position was picked through setSelectedIndex; any other value highlights that
     * row, but only inside one of the two cache branches in onBindViewHolder.
     */
    private int selectedIndex;

    public RepertoirePreviewDatesFragmentListAdapter(List<Event> items,
                                                     Activity activity,
                                                     RepertoirePreviewDatesFragmentListAdapter.onClickCallback onClickCallback) {
        this.items = items;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
        selectedIndex = -1;
    }

    @NonNull
    @Override
    public RepertoirePreviewDatesFragmentListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_preview_repertoire_event_date_item, parent, false);
        return new RepertoirePreviewDatesFragmentListAdapter.ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull RepertoirePreviewDatesFragmentListAdapter.ViewHolder holder, final int position) {
        List<String> days = Arrays.asList(activity.getResources().getStringArray(R.array.days_of_week));

        // Event dates are expected as yyyy-MM-dd; the output pattern comes from the phone's short
        // date setting in the app's current locale.
        SimpleDateFormat inViewDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outDate = new SimpleDateFormat(PhoneManager.getPhoneDateShortFormat(IntensifyApp.getInstance().getContextLocal()), Utility.getCurrentLocale());

        boolean defaultValue = false;

        try {
            Date date = inViewDate.parse(items.get(position).getEvent_date());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6, and
            // days_of_week is read with Sunday at index 0.
            int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if(DatetimeManager.isDateToday(items.get(position).getEvent_date())){
                holder.dayTitleField.setText(activity.getString(R.string.date_today_label));
            }else {
                holder.dayTitleField.setText(days.get(day));
            }
            if(date != null) {
                // Expects the formatted date to hold at least two space-separated parts: the first
                // goes to dateTextField and the second to dateNumberField, so "Mar 14" shows "Mar"
                // and "14".
                String[] dateStringSplited = outDate.format(date).split(" ");
                holder.dateTextField.setText(dateStringSplited[0]);
                holder.dateNumberField.setText(dateStringSplited[1]);
            }

        } catch (ParseException e) {
            // On a date that does not parse, the row's texts are not set in this bind.
            e.printStackTrace();
        }

        // If a clicked date is cached, only rows whose date equals it (ignoring case) or whose
        // position equals selectedIndex are highlighted; e.g. a cached "2024-03-14" with
        // selectedIndex 2 lights that date's row and row 2. If neither a clicked date nor an
        // on_date is set, pressed and selected state is not touched at all.
        if(LocalCacheData.getInstance().getClickedPreviewDate() != null && !LocalCacheData.getInstance().getClickedPreviewDate().isEmpty()) {
            if(LocalCacheData.getInstance().getClickedPreviewDate().equalsIgnoreCase(items.get(position).getEvent_date())) {
                holder.dateButton.setPressed(true);
                holder.dateButton.setSelected(true);
            }else {
                holder.dateButton.setPressed((selectedIndex != -1 && position == selectedIndex)?true:defaultValue);
                holder.dateButton.setSelected((selectedIndex != -1 && position == selectedIndex)?true:defaultValue);
            }
        } else if(LocalCacheData.getInstance().getSearchParams() != null && LocalCacheData.getInstance().getSearchParams().getOn_date() != null) {
            if(LocalCacheData.getInstance().getSearchParams().getOn_date().equalsIgnoreCase(items.get(position).getEvent_date())) {
                holder.dateButton.setPressed(true);
                holder.dateButton.setSelected(true);
            }else {
                holder.dateButton.setPressed((selectedIndex != -1 && position == selectedIndex)?true:defaultValue);
                holder.dateButton.setSelected((selectedIndex != -1 && position == selectedIndex)?true:defaultValue);
            }
        }

        holder.dateButton.setOnClickListener(v -> {
            // The lambda captures the bind-time position, so it reports the position the row had
            // when it was last bound.
            onClickCallback.onClickItem(items.get(position), position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dayTitleField)
        TextView dayTitleField;
        @BindView(R.id.dateTextField)
        TextView dateTextField;
        @BindView(R.id.dateNumberField)
        TextView dateNumberField;

        @BindView(R.id.dateButton)
        LinearLayout dateButton;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setSelectedIndex(int index) {
        // A full rebind is needed because both the old and the new highlighted rows must redraw.
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public interface onClickCallback {
        void onClickItem(Event item, int position);
    }
}
