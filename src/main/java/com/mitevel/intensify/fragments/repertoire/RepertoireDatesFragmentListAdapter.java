/*
 * Shows a list of date strings as selectable rows. Each row displays a weekday name or a today
 * label, a locale-formatted date split into two parts, and a pressed/selected state. While
 * isInitLoad is set, only a row whose date matches the cached search parameters is highlighted,
 * and that match ends the initial phase. After that, highlighting follows selectedIndex, which the
 * owner changes through setSelectedIndex.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.managers.DatetimeManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RepertoireDatesFragmentListAdapter extends RecyclerView.Adapter<RepertoireDatesFragmentListAdapter.ViewHolder>  {

    public static final String TAG = RepertoireDatesFragmentListAdapter.class.getSimpleName();

    private List<String> items;

    private Activity activity;

    private onClickCallback onClickCallback;

    /**
     * Stays true until a bound row matches the cached search date. While it is true, selectedIndex
     * is not consulted.
     */
    private boolean isInitLoad = true;

    private int selectedIndex;

    public RepertoireDatesFragmentListAdapter(List<String> data
            , Activity activity
            , onClickCallback onClickCallback) {
        this.items = data;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
        this.selectedIndex = -1;
    }

    @Override
    public RepertoireDatesFragmentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View dateItemHolder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_repertoire_event_date_item, parent, false);

        return new RepertoireDatesFragmentListAdapter.ViewHolder(dateItemHolder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        List<String> daysArray = Arrays.asList(activity.getResources().getStringArray(R.array.days_of_week));

        // Items must be in yyyy-MM-dd form. Anything else makes parse throw, and that row's texts
        // are not set.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outDate = new SimpleDateFormat(
                PhoneManager.getPhoneDateShortFormat(IntensifyApp.getInstance().getContextLocal()), Utility.getCurrentLocale());

        try {
            Date convertedDate = df.parse(items.get(position));

            Calendar c = Calendar.getInstance();
            c.setTime(convertedDate);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives a
            // 0-based index into days_of_week. For example, Sunday gives 0 and Saturday gives 6,
            // so the array is read in Sunday-first order.
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

            if (DatetimeManager.isDateToday(items.get(position)))
                holder.dayTitleField.setText(activity.getString(R.string.date_today_label));
            else
                holder.dayTitleField.setText(daysArray.get(dayOfWeek));

            if (convertedDate != null) {
                // The short phone date format must produce at least two space-separated tokens.
                // The first fills dateTextField and the second fills dateNumberField.
                String[] formatedDateArray = outDate.format(convertedDate).split(" ");

                holder.dateTextField.setText(formatedDateArray[0]);
                holder.dateNumberField.setText(formatedDateArray[1]);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (isInitLoad) {
            // Compares the cached on_date with the row string, ignoring case. Rows that do not
            // match are left untouched during this phase.
            if (LocalCacheData.getInstance().getSearchParams() != null && LocalCacheData.getInstance().getSearchParams().getOn_date() != null && LocalCacheData.getInstance().getSearchParams().getOn_date().equalsIgnoreCase(items.get(position))) {
                holder.dateButton.setPressed(true);
                holder.dateButton.setSelected(true);
                isInitLoad = false;
            }
        } else {
            holder.dateButton.setPressed(selectedIndex != -1 && position == selectedIndex);
            holder.dateButton.setSelected(selectedIndex != -1 && position == selectedIndex);
        }

        // The position is captured at bind time and passed to the callback together with its date
        // string.
        holder.dateButton.setOnClickListener(v -> onClickCallback.onClickItem(items.get(position), position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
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

    public interface onClickCallback {
        void onClickItem(String item, int position);
    }

    /**
     * Stores the new selection and rebinds every row, so the previous highlight is cleared. It has
     * no visible effect while isInitLoad is still true.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }
}
