/*
 * Binds Booking objects to order history rows and routes the dialog's cancel actions back to the
 * owner. onBindViewHolder fills the title, date-time and price, then sets a row click that opens
 * DialogManager's booking details dialog in MY_ORDERS mode. That dialog's buttons call an
 * anonymous orderDetailsDialogButtons. A cancel-reservation press goes straight to
 * onClickCallback. A cancel-order press reaches onClickCallback.onCancelOrder only through the
 * positive button of a second question dialog. Beyond the list, activity and callback, the adapter
 * holds no state.
 */
package com.mitevel.intensify.fragments.account.ordersHistory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The user's bookings: title, date and time, and total. A tap opens the booking details dialog,
 * whose cancel reservation and cancel order buttons are passed on through the callback. Cancelling
 * an order (a refund) first asks for confirmation with the refund terms checkbox.
 */
public class OrderHistoryListAdapter extends RecyclerView.Adapter<OrderHistoryListAdapter.ViewHolder> {

    public static final String TAG = OrderHistoryListAdapter.class.getSimpleName();

    private List<Booking> items;
    private Activity activity;
    private onClickCallback onClickCallback;

    public OrderHistoryListAdapter(List<Booking> items, Activity activity, onClickCallback onClickCallback) {
        this.items = items;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_list_item, parent, false);
        return new ViewHolder(itemViewHolder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Booking booking = items.get(position);
        holder.titleTxt.setText(booking.getEvent_title());

        // Dates arrive as yyyy-MM-dd and HH:mm:ss and are shown in the phone's formats. Text that
        // does not parse is shown as it came.
        SimpleDateFormat inDate = new SimpleDateFormat("yyyy-MM-dd", Utility.getCurrentLocale());
        SimpleDateFormat inTime = new SimpleDateFormat("HH:mm:ss", Utility.getCurrentLocale());
        // The output patterns come from PhoneManager for the local context, so the row follows the
        // phone's date and time settings. All four formats are built anew on each bind.
        SimpleDateFormat outDate = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(IntensifyApp.getInstance().getContextLocal()), Utility.getCurrentLocale());
        SimpleDateFormat outTime = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(IntensifyApp.getInstance().getContextLocal()), Utility.getCurrentLocale());
        try {
            // Both parts must parse. If either one fails, the whole line falls back to the raw
            // date and time strings.
            holder.dateTimeTxt.setText(outDate.format(inDate.parse(booking.getEvent_date())) + " " + outTime.format(inTime.parse(booking.getEvent_time())));
        } catch (ParseException e) {
            holder.dateTimeTxt.setText(booking.getEvent_date() + " " + booking.getEvent_time());
        }

        // As in the details dialog, points take precedence over the price.
        if (booking.getPoints() != null) {
            // Points are shown as given, and the star marks the amount as points.
            holder.priceTxt.setText(booking.getPoints());
            holder.starImg.setVisibility(View.VISIBLE);
        } else {
            // The price text must parse as a float before it is formatted with the booking's
            // currency. With neither points nor a price, the field is left empty.
            holder.priceTxt.setText(booking.getPrice() != null ? Utility.formatPrice(booking.getCurrency(), Float.valueOf(booking.getPrice())) : "");
            // Both branches set the star's visibility because holders are recycled. A row reused
            // from a points booking would otherwise keep its star.
            holder.starImg.setVisibility(View.GONE);
        }

        // The listener captures this bind's booking, so the dialog opens for the booking the row
        // showed when it was last bound.
        holder.orderItemLinear.setOnClickListener(v -> DialogManager.getInstance(activity).showBookingDetailsDialog(AppData.BOOKING_DETAILS.MY_ORDERS, booking, null, new DialogManager.orderDetailsDialogButtons() {
            @Override
            public void onCancelOrder(Booking bookingToCancel) {
                // The question uses ACTION_TYPE.CHECKBOX_TERMS. Only positiveClick calls the
                // owner, so pressing No cancels nothing.
                DialogManager.getInstance(activity).showQuestionDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.cancel_purchase_question), null,
                        IntensifyApp.getInstance().getContextLocal().getString(R.string.yes_upper), IntensifyApp.getInstance().getContextLocal().getString(R.string.no_upper),
                        DialogManager.ACTION_TYPE.CHECKBOX_TERMS, new DialogManager.baseButtonsCallback() {
                            @Override
                            public void positiveClick() {
                                // bookingToCancel is the booking the details dialog handed over,
                                // not the row's captured booking.
                                onClickCallback.onCancelOrder(bookingToCancel);
                            }

                            @Override
                            public void negativeClick() {
                            }
                        });
            }

            @Override
            public void onCancelReservation() {
                // Unlike cancelling an order, this asks for no confirmation here and passes the
                // row's booking straight on.
                onClickCallback.onCancelReservationTicket(booking);
            }

            // Closing the details dialog needs no action from the list.
            @Override
            public void onClose() {
            }
        }));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.orderItemLinear)
        LinearLayout orderItemLinear;

        @BindView(R.id.titleTxt)
        TextView titleTxt;

        @BindView(R.id.dateTimeTxt)
        TextView dateTimeTxt;

        @BindView(R.id.priceTxt)
        TextView priceTxt;

        @BindView(R.id.starImg)
        ImageView starImg;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The owner performs the cancellations; the adapter only decides when each method is called.
     */
    public interface onClickCallback {
        void onCancelReservationTicket(Booking booking);

        void onCancelOrder(Booking booking);
    }
}
