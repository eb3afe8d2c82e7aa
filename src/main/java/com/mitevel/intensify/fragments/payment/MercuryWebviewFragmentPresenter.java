/*
 * Sits between the payment fragment and the server API and reports every outcome back to the View
 * it was built with. setLayout passes straight through to setLayoutData. Each of the two request
 * methods builds a request with the stored login auth data and sends it through ApiController. A
 * response counts as success only when it is non-null and its result is 1; otherwise the View gets
 * the response message, or null when there is no response or the call failed. Exceptions thrown
 * while building or sending a request are logged at debug level and not passed on.
 */
package com.mitevel.intensify.fragments.payment;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.BookingDetailsRequest;
import com.mitevel.intensify.model.booking.BookingDetailsResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class MercuryWebviewFragmentPresenter {
    public static final String TAG = MercuryWebviewFragmentPresenter.class.getSimpleName();
    /**
     * Set once in the constructor and used by every callback.
     */
    private View view;

    /**
     * Callbacks the fragment implements; setLayoutData, showProgressDialog and hideProgressDialog,
     * used below, come from BaseView.
     */
    public interface View extends BaseView {
        void getBookingDetailsSuccess(BookingDetailsResponse bookingDetailsResponse, String msg);
        void getBookingDetailsFailure(String message);
        void BookEventConfirmationSuccess(BookEventConfirmationResponse bookEventConfirmationResponse);
        void BookEventConfirmationFailure(String message);
    }

    public MercuryWebviewFragmentPresenter(View view) {
        this.view = view;
    }

    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * msg is not part of the request. It is handed back unchanged with the details so the dialog
     * can show the payment page's message. Guests are sent with user id -1.
     */
    public void getBookingDetails(String bookingId, String msg) {
        BookingDetailsRequest bookingDetailsRequest = new BookingDetailsRequest();
        try {
            if (StorageManager.getInstance().isLoggedIn()) {
                bookingDetailsRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
            } else {
                bookingDetailsRequest.setApp_user_id("-1");
            }
            bookingDetailsRequest.setBooking_id(bookingId);
            ApiController.getInstance().getBookingDetails(RequestGenerator.createRequest(bookingDetailsRequest, StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    BookingDetailsResponse bookingDetailsResponse = (BookingDetailsResponse) object;
                    if (bookingDetailsResponse != null && bookingDetailsResponse.getResult() == 1) {
                        view.getBookingDetailsSuccess(bookingDetailsResponse, msg);
                    } else {
                        view.getBookingDetailsFailure((bookingDetailsResponse != null) ? bookingDetailsResponse.getMsg() : null);
                    }
                    // On success the loader is hidden after the View callback; on failure it is
                    // hidden before it.
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.getBookingDetailsFailure(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getBookingDetails ", e);
        }
    }

    /**
     * Takes the request as Object, so any model that RequestGenerator accepts can be passed; both
     * callers in the fragment pass a BookEventConfirmationRequest. The loader is shown before the
     * call is sent.
     */
    public void bookEventConfirmation(Object objectRequest) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().bookEventConfirmation(RequestGenerator.createRequest(objectRequest, StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    BookEventConfirmationResponse baseResponse = (BookEventConfirmationResponse) object;
                    if (baseResponse != null && baseResponse.getResult() == 1) {
                        view.BookEventConfirmationSuccess(baseResponse);
                    } else {
                        view.BookEventConfirmationFailure((baseResponse != null) ? baseResponse.getMsg() : null);
                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.BookEventConfirmationFailure(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "bookEventConfirmation ", e);
        }
    }
}
