/*
 * Drives the order history screen: it asks the View to lay out its widgets, then sends
 * booking-history, reservation-cancel and order-cancel requests through ApiController and turns
 * each reply into one of the View's success or failure callbacks. Each request first shows a
 * progress indicator and hides it again in both the onSuccess and onFailure paths. Every request
 * body carries the app user id from StorageManager's stored user data. RequestGenerator wraps that
 * body together with the login auth data. Exceptions thrown while building or sending a request
 * are only logged at debug level and never reach the View.
 */
package com.mitevel.intensify.fragments.account.ordersHistory;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.model.booking.BookingCancelRequest;
import com.mitevel.intensify.model.booking.BookingHistoryResponse;
import com.mitevel.intensify.model.booking.BookingOrderCancelRequest;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

import java.util.List;

public class OrderHistoryFragmentPresenter {
    /**
     * Receives layout, progress and result calls; set once in the constructor and also used later
     * from the asynchronous response callbacks.
     */
    private View view;

    public static final String TAG = OrderHistoryFragmentPresenter.class.getSimpleName();

    public OrderHistoryFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Only delegates to setLayoutData so the View can prepare its widgets before any request
     * result comes back.
     */
    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * Contract for the hosting screen: on top of the progress methods from BaseView it gets one
     * success and one failure call per request. The cancel-order pair receives the whole
     * BaseResponse, while the other pairs receive only the message text or the booking list.
     */
    public interface View extends BaseView {

        void loadBookingHistorySuccess(List<Booking> bookingHistoryList);

        void loadBookingHistoryFailure(String msg);

        void cancelReservationSuccess(String msg);

        void cancelReservationFailure(String msg);

        void cancelOrderSuccess(BaseResponse baseResponse);

        void cancelOrderFailure(BaseResponse baseResponse);

    }

    /**
     * Passes a null progress message, unlike the two cancel requests, which pass the localized
     * please-wait text.
     */
    public void loadBookingHistory() {
        try {
            view.showProgressDialog(null);
            EventRequest eventRequest = new EventRequest();
            // If getUserData() returns null, the resulting NullPointerException is caught below
            // and only logged, and no View callback runs.
            eventRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
            ApiController.getInstance().loadBookingHistory(RequestGenerator.createRequest(eventRequest,
                    StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // The callback delivers a plain Object, so this cast relies on
                    // loadBookingHistory handing back a BookingHistoryResponse.
                    BookingHistoryResponse bookingHistoryResponse = (BookingHistoryResponse) obj;
                    if (bookingHistoryResponse != null) {
                        // Only a result of exactly 1 counts as success; any other value, for
                        // example 0, forwards the server's message to loadBookingHistoryFailure.
                        if (bookingHistoryResponse.getResult() == 1) {
                            view.loadBookingHistorySuccess(bookingHistoryResponse.getBookings());

                        } else {
                            view.loadBookingHistoryFailure(bookingHistoryResponse.getMsg());

                        }
                    }
                    // Runs after the View callback; when the response is null, only the indicator
                    // is hidden and neither result callback is called.
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    // A transport failure has no server message, so null is passed and the View
                    // decides what, if anything, to show.
                    view.hideProgressDialog();
                    view.loadBookingHistoryFailure(null);

                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG,
                    TAG, "loadBookingHistory ", e);
        }
    }

    /**
     * Both ids are copied into the request unchanged; the presenter does not check them, so zero
     * or negative values are sent as they are.
     */
    public void cancelReservation(int bookingID, int posBookingID) {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            BookingCancelRequest bookingCancelRequest = new BookingCancelRequest();
            bookingCancelRequest.setBooking_id(bookingID);
            bookingCancelRequest.setPos_booking_id(posBookingID);
            bookingCancelRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
            ApiController.getInstance().cancelReservation(RequestGenerator.createRequest(bookingCancelRequest,
                    StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    BaseResponse baseResponse = (BaseResponse) obj;
                    if (baseResponse != null) {
                        // Success and failure both forward only the server message, not the full
                        // response.
                        if (baseResponse.getResult() == 1) {
                            view.cancelReservationSuccess(baseResponse.getMsg());

                        } else {
                            view.cancelReservationFailure(baseResponse.getMsg());

                        }
                    }
                    // As in loadBookingHistory, a null response hides the indicator without
                    // calling either cancel callback.
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.cancelReservationFailure(null);

                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG,
                    TAG, "cancelReservation ", e);
        }
    }
    /**
     * Identifies the order by booking id plus location id and reports the outcome with the whole
     * BaseResponse.
     */
    public void cancelOrder(int bookingID, int locationID) {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            BookingOrderCancelRequest bookingOrderCancelRequest = new BookingOrderCancelRequest();
            bookingOrderCancelRequest.setBooking_id(bookingID);
            bookingOrderCancelRequest.setLocation_id(locationID);
            bookingOrderCancelRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
            ApiController.getInstance().cancelOrder(RequestGenerator.createRequest(bookingOrderCancelRequest,
                    StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    BaseResponse baseResponse = (BaseResponse) obj;
                    if (baseResponse != null) {
                        if (baseResponse.getResult() == 1) {
                            view.cancelOrderSuccess(baseResponse);

                        } else {
                            view.cancelOrderFailure(baseResponse);
                        }
                    } else {
                        view.cancelOrderFailure(null);
                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.cancelOrderFailure(null);

                }
            });
        } catch (Exception e) {
            // Failures while preparing the request end here; the View is not told, so callers see
            // no result callback in this case.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG,
                    TAG, "cancelOrder ", e);
        }
    }
}
