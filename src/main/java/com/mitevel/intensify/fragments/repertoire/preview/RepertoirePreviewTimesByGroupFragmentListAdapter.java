/*
 * Shows the show times of a group of events as a list, one row per Event, with the time split into
 * digits and an am/pm part when the phone's format has one. Each bind sets the time text, a click
 * listener that reports the event and its repertoire id, and the enabled state. Past or sold-out
 * events are dimmed and disabled, and sold-out rows get a Timer that swaps the label with a
 * sold-out text until the row leaves the window. When booking is turned off app-wide, every row is
 * dimmed and disabled.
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
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RepertoirePreviewTimesByGroupFragmentListAdapter extends
        RecyclerView.Adapter<RepertoirePreviewTimesByGroupFragmentListAdapter.ViewHolder> {

    public static final String TAG = RepertoirePreviewTimesByGroupFragmentListAdapter.class.getSimpleName();

    private List<Event> items;
    private Activity activity;
    private RepertoirePreviewTimesByGroupFragmentListAdapter.onClickCallback onClickCallback;
    private boolean isInitLoad = true;
    private int selectedIndex;

    public RepertoirePreviewTimesByGroupFragmentListAdapter(List<Event> list,
                                                            Activity activity,
                                                            RepertoirePreviewTimesByGroupFragmentListAdapter.onClickCallback onClickCallback) {
        this.items = list;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
        selectedIndex = -1;
    }

    @NonNull
    @Override
    public RepertoirePreviewTimesByGroupFragmentListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_preview_repertoire_event_time_item, parent, false);
        return new RepertoirePreviewTimesByGroupFragmentListAdapter.ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull RepertoirePreviewTimesByGroupFragmentListAdapter.ViewHolder holder, final int position) {
       List<String> days = Arrays.asList(activity.getResources().getStringArray(R.array.days_of_week));

        // Event times are expected as HH:mm:ss; the output pattern follows the phone's 12- or
        // 24-hour setting in the app's current locale.
        SimpleDateFormat timeIn = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat timeOut = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(IntensifyApp.getInstance().getContextLocal()), Utility.getCurrentLocale());
        try {
            String time_text = timeOut.format(timeIn.parse(items.get(position).getEvent_time()));
            if(items.get(position).getIs_special_offer() == 1) {
                // The star marks a special offer and ends up on the last space-separated part of
                // the text.
                time_text = time_text+"*";
            }
            String[] timeArray = time_text.split(" ");
            // Two parts means a 12-hour style: "7:30 PM*" shows "7:30" and "pm*". A 24-hour
            // "19:30" is one part and fills timeField alone.
            if(timeArray.length == 2) {
                holder.timeField.setText(timeArray[0]);
                holder.timeFieldFormat.setText(timeArray[1].toLowerCase());
            }else {
                holder.timeField.setText(time_text);
            }
        } catch (ParseException e) {
            // On a time that does not parse, the labels are not set in this bind, and a sold-out
            // blink would alternate with whatever text timeField already held.
            e.printStackTrace();
        }

        holder.itemItemLinear.setOnClickListener(v -> {
            onClickCallback.onClickItem(items.get(position), items.get(position).getRepertoire_id());
        });

        // Past or sold-out rows are disabled and drawn at 20% opacity. Sold-out rows also start
        // blinking after 1.5 s, then every 1.5 s. A rebound row first stops its earlier blink.
        if (holder.timing != null) {
            holder.timing.cancel();
        }
        if (items.get(position).getIs_past() == 1 || items.get(position).getIs_sold_out() == 1) {
            if (items.get(position).getIs_sold_out() == 1) {
                holder.timing = new Timer();
                // The text is read after it was set above, so the blink alternates between the
                // shown time and the sold-out label; the first swap comes 1.5 s after binding.
                holder.timing.schedule(new SoldOutBlink(holder.timing, holder.timeField, holder.timeField.getText().toString()), 1500, 1500);
            }
            holder.itemItemLinear.setEnabled(false);
            holder.itemItemLinear.setAlpha(.2f);
            holder.itemItemLinear.setOnClickListener(null);
        }

        if (Utility.isBookingEnabled()) {
            // This branch runs after the past or sold-out step and sets the listener again, but a
            // row disabled there stays disabled and dimmed.
            holder.itemItemLinear.setOnClickListener(v -> {
                onClickCallback.onClickItem(items.get(position), items.get(position).getRepertoire_id());
            });
        }else {
            holder.itemItemLinear.setEnabled(false);
            holder.itemItemLinear.setAlpha(.2f);
            holder.itemItemLinear.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are reused only for the same position, so a row
        // dimmed here is not handed to another position.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.timeField)
        TextView timeField;
        @BindView(R.id.timeFieldFormat)
        TextView timeFieldFormat;
        @BindView(R.id.itemItemLinear)
        LinearLayout itemItemLinear;
        /**
         * Holds the row's running blink timer so the next bind of this holder can cancel it; null
         * until a sold-out row is bound.
         */
        Timer timing;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Runs on the Timer's own thread, so the view changes are posted to the UI thread. Once the
     * row has left the window (its list replaced or the screen closed) the timer is cancelled.
     */
    private class SoldOutBlink extends TimerTask {
        private final Timer timer;
        private final TextView btn;
        private final String text;

        public SoldOutBlink(Timer timer, TextView btn, String text){
            this.timer = timer;
            this.btn = btn;
            this.text = text;
        }

        @Override
        public void run() {
            // Checked on the Timer's thread before posting, so a detached row stops the timer
            // instead of queueing more UI work.
            if (!btn.isAttachedToWindow()) {
                timer.cancel();
                return;
            }
            btn.post(new Runnable() {

                @Override
                public void run() {
                    // The size is read before the text swap and set again after it, so the row
                    // keeps its width and height whichever of the two texts is shown.
                    int width = btn.getWidth();
                    int height = btn.getHeight();
                    // Any text other than the saved time, including the sold-out label, switches
                    // back to the saved time, so the two values strictly alternate.
                    if (btn.getText().equals(text)) {
                        btn.setText(R.string.sold_out);
                    } else {
                        btn.setText(text);
                    }
                    btn.setWidth(width);
                    btn.setHeight(height);
                }
            });
        }
    }

    public interface onClickCallback {
        /**
         * The callback gets the repertoire id of the event, not the row position as the dates list
         * does.
         */
        void onClickItem(Event item, int repertoireId);
    }
}
