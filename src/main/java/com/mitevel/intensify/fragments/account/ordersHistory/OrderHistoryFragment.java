/*
 * Shows the user's booking history in a RecyclerView and acts as the View for
 * OrderHistoryFragmentPresenter. onCreateView binds the widgets, creates the presenter, sets up
 * the list through setLayout, and starts loading the history. The presenter's results come back
 * through the override methods: a booking list builds a new adapter, and a failure or empty list
 * shows the "no history" text instead. Taps on the adapter's cancel buttons go to the presenter,
 * and a successful cancel reloads the list. The server message "Error getting user details." logs
 * the user out locally.
 */
package com.mitevel.intensify.fragments.account.ordersHistory;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

public class OrderHistoryFragment extends RootFragment implements OrderHistoryFragmentPresenter.View {

    public static final String TAG = OrderHistoryFragment.class.getSimpleName();

    private LinearLayoutManager linearLayoutManagerBookingHistory;
    private OrderHistoryListAdapter orderHistoryListAdapter;
    /**
     * Created in setLayoutData; until then a progress message cannot be shown as a dialog.
     */
    private ProgressBarManager mConnectionProgressDialog;

    private OrderHistoryFragmentPresenter orderHistoryFragmentPresenter;
    private Unbinder unbinder;

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    @BindView(R.id.booking_history_list)
    RecyclerView booking_history_list;

    @BindView(R.id.noHistory)
    TextView noHistory;

    public OrderHistoryFragment() {
        // Required empty public constructor
    }


    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static OrderHistoryFragment newInstance() {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.booking_history_fragment, container, false);

        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        orderHistoryFragmentPresenter = new OrderHistoryFragmentPresenter(this);
        // Must run before loadBookingHistory so the layout manager and progress manager exist
        // before any result callback arrives.
        orderHistoryFragmentPresenter.setLayout();
        orderHistoryFragmentPresenter.loadBookingHistory();


        // Registers with the activity for broadcasts that carry this action string.
        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter intentFilterPoints = new IntentFilter();
        intentFilterPoints.addAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        getActivity().registerReceiver(refreshPointsReceiver, intentFilterPoints);

        // Needed so the toolbar menu is offered to this fragment and manageToolbarMenu can adjust
        // it.
        setHasOptionsMenu(true);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).setHome();
        if (getActivity() != null )
            ((MainActivity)getActivity()).setTitleToolbar(getString(R.string.booking_history) , false);
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Expects both the search and location items to be in the menu; findItem would return null
        // for a missing one.
        if (menu != null) {
            MenuItem itemSearch = menu.findItem(R.id.search_menu);
            MenuItem locationItem = menu.findItem(R.id.location_menu);
            itemSearch.setVisible(false);
            locationItem.setVisible(false);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound widgets, so the result callbacks that touch them must not run after this
        // point.
        unbinder.unbind();
        ActionBarManager.getInstance(getActivity()).hideHome();
    }

    //region Override Methods

    /**
     * sets layout's data
     */
    @Override
    public void setLayoutData() {
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        // The list's size does not change with its adapter contents, which lets RecyclerView skip
        // some layout passes.
        booking_history_list.setHasFixedSize(true);
        // use a linear layout manager
        linearLayoutManagerBookingHistory = new LinearLayoutManager(getActivity());
        booking_history_list.setLayoutManager(linearLayoutManagerBookingHistory);
    }

    /**
     * shows progress dialog with message
     */
    @Override
    public void showProgressDialog(String message) {
        // A null or empty message shows the inline loader bar, and any other text shows a modal
        // dialog once it has been created.
        if (message == null || message.isEmpty()) {
            loader_bar.setVisibility(View.VISIBLE);
        } else if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.displayProgressDialogMessage(message);
        }
    }

    /**
     * hides progress dialog
     */
    @Override
    public void hideProgressDialog() {
        // Both indicators are hidden, because the caller does not say which one it showed.
        loader_bar.setVisibility(View.GONE);

        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    public void loadBookingHistorySuccess(List<Booking> bookingList) {
        setOrderHistoryListAdapter(bookingList);
    }

    @Override
    public void loadBookingHistoryFailure(String reason) {
        // A null list goes down the same path as an empty one, so the "no history" text is shown.
        setOrderHistoryListAdapter(null);
        if (reason != null && !reason.isEmpty() && reason.equalsIgnoreCase("Error getting user details.")) {
            this.logoutLocally();
        }
    }

    @Override
    public void cancelReservationSuccess(String message) {
        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
        }
        // Reloads the history so the cancelled reservation's new state is shown.
        orderHistoryFragmentPresenter.loadBookingHistory();

    }

    @Override
    public void cancelReservationFailure(String reason) {
        if (reason != null && !reason.isEmpty()) {
            Utility.showToast(reason);
            if (reason.equalsIgnoreCase("Error getting user details.")) {
                this.logoutLocally();
            }
        }
    }

    @Override
    public void cancelOrderSuccess(BaseResponse cancelOrderResponse) {
        // Nothing happens when the reply or its message is null. An empty message still reloads
        // the list but shows no alert.
        if (cancelOrderResponse != null && cancelOrderResponse.getMsg() != null) {

            if (!cancelOrderResponse.getMsg().isEmpty()) {
                DialogManager.getInstance(getActivity()).alertDialog(cancelOrderResponse.getMsg(), null);
            }
            noHistory.setVisibility(View.GONE);
            // The old adapter is dropped; the reload then installs a new one or shows the empty
            // state.
            orderHistoryListAdapter = null;
            orderHistoryFragmentPresenter.loadBookingHistory();

            Handler handler = new Handler();
            // After 2000 ms, the profile data is refreshed, for example points changed by the
            // cancellation, on the thread that created the Handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonActionsManager.getInstance().refreshUserProfileData(getActivity());
                }
            }, 2000);
        }
    }

    @Override
    public void cancelOrderFailure(BaseResponse cancelOrderResponse) {
        // A message equal, ignoring case, to "Error getting user details." logs out instead of
        // showing the alert.
        if (cancelOrderResponse != null && cancelOrderResponse.getMsg() != null && !cancelOrderResponse.getMsg().isEmpty()) {
            if (cancelOrderResponse.getMsg().equalsIgnoreCase("Error getting user details.")) {
                this.logoutLocally();
            } else
                DialogManager.getInstance(getActivity()).alertDialog(cancelOrderResponse.getMsg(), null);
        }
    }

    //endregion

    //region Custom Methods

    /**
     * sets Order History List Adapter
     */
    private void setOrderHistoryListAdapter(List<Booking> bookingList) {
        try {
            // A non-empty list builds a new adapter each time, and its click callbacks route
            // cancellations to the presenter.
            if (bookingList != null && !bookingList.isEmpty()) {
                booking_history_list.setVisibility(View.VISIBLE);
                noHistory.setVisibility(View.GONE);
                orderHistoryListAdapter = new OrderHistoryListAdapter(bookingList, getActivity(), new OrderHistoryListAdapter.onClickCallback() {
                    @Override
                    public void onCancelReservationTicket(Booking booking) {
                        // A missing id stays 0, for example booking id "42" with a null POS id
                        // sends (42, 0); a non-numeric id makes parseInt throw.
                        int booking_id = 0;
                        int pos_booking_id = 0;
                        if (booking.getBooking_id() != null)
                            booking_id = Integer.parseInt(booking.getBooking_id());
                        if (booking.getPos_booking_id() != null)
                            pos_booking_id = Integer.parseInt(booking.getPos_booking_id());
                        orderHistoryFragmentPresenter.cancelReservation(booking_id, pos_booking_id);
                    }

                    @Override
                    public void onCancelOrder(Booking booking) {
                        int booking_id = 0;

                        if (booking.getBooking_id() != null)
                            booking_id = Integer.parseInt(booking.getBooking_id());

                        // The location comes from the stored selected location, not from the
                        // booking, and its id must parse as an integer.
                        orderHistoryFragmentPresenter.cancelOrder(booking_id, Integer.parseInt(StorageManager.getInstance().getSelectedLocation().getLocation_id()));
                    }

                });
                booking_history_list.setAdapter(orderHistoryListAdapter);

            } else {
                // Both null and empty lists end up here.
                booking_history_list.setVisibility(View.GONE);
                noHistory.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setOrderHistoryListAdapter ", e);
        }
    }

    //endregion
}
