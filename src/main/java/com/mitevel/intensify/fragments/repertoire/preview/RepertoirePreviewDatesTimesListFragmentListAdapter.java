/*
 * Each schedule row is built from one Event. Its date and time strings are parsed from fixed
 * formats and reformatted with the phone's date and time patterns. The book button is enabled or
 * dimmed from the event's flags and the app-wide booking switch, and taps on an enabled button
 * send the event and its repertoire id to the callback given at construction.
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

/**
 * The "list" schedule of the preview: one row per event with its day, date, time and a book
 * button. Past and sold-out events, and every event while booking is off, cannot be booked.
 */
public class RepertoirePreviewDatesTimesListFragmentListAdapter extends RecyclerView.Adapter<RepertoirePreviewDatesTimesListFragmentListAdapter.ViewHolder> {

    public static final String TAG = RepertoirePreviewDatesTimesListFragmentListAdapter.class.getSimpleName();

    private List<Event> items;
    private Activity activity;
    private onClickCallback onClickCallback;

    public RepertoirePreviewDatesTimesListFragmentListAdapter(List<Event> items, Activity activity, onClickCallback onClickCallback) {
        this.items = items;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.repertoire_preview_date_time_list_item, parent, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Event event = items.get(position);
        List<String> days = Arrays.asList(activity.getResources().getStringArray(R.array.days_of_week));
        // Dates must arrive as yyyy-MM-dd and times as HH:mm:ss. Output uses whatever patterns
        // PhoneManager returns, in the current locale.
        SimpleDateFormat inDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat inTime = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outDate = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(IntensifyApp.getInstance().getContextLocal()), Utility.getCurrentLocale());
        SimpleDateFormat outTime = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(IntensifyApp.getInstance().getContextLocal()), Utility.getCurrentLocale());
        try {
            Date date = inDate.parse(event.getEvent_date());
            Calendar cal = Calendar.getInstance();
            // Example: an event on a Tuesday gives DAY_OF_WEEK 3, so days.get(2) is used. An event
            // dated today shows the today label instead.
            cal.setTime(date);
            // days_of_week starts with Sunday, as DAY_OF_WEEK does.
            String day = DatetimeManager.isDateToday(event.getEvent_date()) ? activity.getString(R.string.date_today_label) : days.get(cal.get(Calendar.DAY_OF_WEEK) - 1);
            holder.dateTxt.setText(day + " " + outDate.format(date));
            // The time is parsed separately. If only the time fails to parse, the date text is
            // already set and the time text stays as it was.
            String time = outTime.format(inTime.parse(event.getEvent_time()));
            // Special offers are marked with an asterisk, as in the times grid.
            holder.timeTxt.setText(event.getIs_special_offer() == 1 ? time + "*" : time);
        } catch (ParseException e) {
            // A ParseException only prints its trace, and the book button below is still set up.
            e.printStackTrace();
        }

        // Example: is_past 0 and is_sold_out 0 is bookable only while Utility.isBookingEnabled()
        // returns true. is_past 1 or is_sold_out 1 disables the button whatever the switch says.
        boolean bookable = event.getIs_past() != 1 && event.getIs_sold_out() != 1 && Utility.isBookingEnabled();
        // Only sold-out events get the sold-out label. Past events keep their current text and are
        // only dimmed.
        if (event.getIs_sold_out() == 1)
            holder.btnBook.setText(R.string.sold_out);
        holder.btnBook.setEnabled(bookable);
        holder.btnBook.setAlpha(bookable ? 1f : .2f);
        holder.btnBook.setOnClickListener(bookable ? v -> onClickCallback.onBookEventClick(event, event.getRepertoire_id()) : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the same position.
        // onCreateViewHolder ignores the type and always inflates the same row.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dateTxt)
        TextView dateTxt;

        @BindView(R.id.timeTxt)
        TextView timeTxt;

        @BindView(R.id.btnBook)
        TextView btnBook;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface onClickCallback {
        void onBookEventClick(Event event, int repertoireId);
    }
}
