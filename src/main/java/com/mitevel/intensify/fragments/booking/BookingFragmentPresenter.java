/*
 * Sends the booking screen's three server requests (hall details for an event, the hall layout for
 * one section group, and a new booking) and reports each outcome to the nested View. Each method
 * fills a request model, wraps it with RequestGenerator.createRequest together with
 * StorageManager's login auth data, and passes it to ApiController with an anonymous
 * OnResponseCallback. A response counts as successful only when its result code is 1; any other
 * code goes to the matching failure method with the server's msg. On success of the hall-details
 * and booking calls the presenter leaves the progress dialog up, so the View's success method must
 * hide it.
 */
package com.mitevel.intensify.fragments.booking;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.POSserviceRequest;
import com.mitevel.intensify.model.booking.POSserviceResponse;
import com.mitevel.intensify.model.hall.HallDetailsResponse;
import com.mitevel.intensify.model.hall.HallLayoutResponse;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

/**
 * Connects the booking screen to ApiController. Every call shows the progress dialog before
 * sending, and each callback path decides whether to hide it. Exceptions thrown while building or
 * sending a request are logged at DEBUG level and never reach the view.
 */
public class BookingFragmentPresenter {

    /**
     * Log tag passed to LogUtil in every catch block below.
     */
    public static final String TAG = BookingFragmentPresenter.class.getSimpleName();
    /**
     * The screen that receives every result; the callbacks run later against this same reference,
     * which is set once in the constructor and never replaced.
     */
    private View view;

    public BookingFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * No request is made and no progress dialog is shown; the call only asks the View to fill its
     * layout.
     */
    public void setLayout() {
        view.setLayoutData();
    }

    public void getHallDetails(int eventId) {
        try {
            view.showProgressDialog(null);
            EventRequest eventRequest = new EventRequest();
            eventRequest.setEvent_id(eventId);

            // Only event_id is set on this request, unlike getHallLayout, which also sends a
            // section group and a user id.
            ApiController.getInstance().loadHallDetails(RequestGenerator.createRequest(eventRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    HallDetailsResponse hallDetailsResponse = (HallDetailsResponse) object;
                    if (hallDetailsResponse != null) {
                        if (hallDetailsResponse.getResult() == 1) {
                            // The dialog is not hidden on this path; hiding it is left to
                            // getHallDetailsSuccess.
                            view.getHallDetailsSuccess(hallDetailsResponse);
                        } else {
                            view.hideProgressDialog();
                            // Falls back to the localized connection_error text when the server
                            // sends a non-1 result without a msg.
                            String message = hallDetailsResponse.getMsg() != null ? hallDetailsResponse.getMsg() : IntensifyApp.getInstance().getContextLocal().getString(R.string.connection_error);
                            view.getHallDetailsFailure(message);
                        }
                    } else {
                        view.hideProgressDialog();
                        // A null response is reported as a failure with no message, so the View
                        // picks its own text.
                        view.getHallDetailsFailure(null);
                    }
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.getHallDetailsFailure(null);
                    // Only this transport failure also shows a toast; the other failure paths
                    // leave user feedback to the View.
                    Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.connection_error));
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getHallDetails ", e);
        }


    }

    public void getHallLayout(int eventid, int sectionGroupID) {
        try {
            view.showProgressDialog(null);
            EventRequest eventRequest = new EventRequest();
            eventRequest.setEvent_id(eventid);
            eventRequest.setSection_group_id(sectionGroupID);
            if (StorageManager.getInstance().isLoggedIn()) {
                // Logged-in users send their stored USER_ID parsed with Integer.valueOf; a stored
                // value that is not a whole number throws NumberFormatException, which the catch
                // below logs, and no request is sent.
                eventRequest.setApp_user_id(Integer.valueOf(StorageManager.getInstance().getSpKey(AppData.SP_KEY.USER_ID)));
            } else {
                // Guests send -1 in place of a user id.
                eventRequest.setApp_user_id(-1);
            }

            ApiController.getInstance().loadHallLayout(RequestGenerator.createRequest(eventRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    HallLayoutResponse hallLayoutResponse = (HallLayoutResponse) object;
                    if (hallLayoutResponse != null) {
                        if (hallLayoutResponse.getResult() == 1) {
                            view.getHallLayoutSuccess(hallLayoutResponse);
                        } else {
                            String message = hallLayoutResponse.getMsg() != null ? hallLayoutResponse.getMsg() : IntensifyApp.getInstance().getContextLocal().getString(R.string.connection_error);
                            view.getHallLayoutFailure(message);
                        }
                    }
                    // Runs after either branch and also for a null response, so every onSuccess
                    // path hides the dialog; a null response reaches neither View method.
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    // Unlike getHallDetails, a transport failure here shows no toast.
                    view.hideProgressDialog();
                    view.getHallLayoutFailure(null);
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getHallLayout ", e);
        }


    }

    public void createBookingEventCall(POSserviceRequest posServiceRequest) {
        try {

            // A null seat list skips the copy and the request is sent as is; otherwise each seat's
            // seat_row is overwritten with its seat_row_label on the caller's own objects, so the
            // change stays visible after this call.
            if (posServiceRequest.getSeats() != null)
                for (POSseat seat : posServiceRequest.getSeats()) {
                    seat.setSeat_row(seat.getSeat_row_label());
                }

            // Shown only after the seat loop, so an exception while copying labels is logged
            // before any dialog appears.
            view.showProgressDialog(null);

            ApiController.getInstance().createBookingEvent(RequestGenerator.createRequest(posServiceRequest,
                    StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    POSserviceResponse posServiceResponse = (POSserviceResponse) object;
                    if (posServiceResponse != null && posServiceResponse.getResult() == 1) {
                        // Passes the new booking_id and the response's data field; the dialog is
                        // left for createBookingEventSuccess to hide.
                        view.createBookingEventSuccess(posServiceResponse.getBooking_id(), posServiceResponse.getData());
                    } else {
                        // A null response and a non-1 result both land here; the failure callback
                        // runs before the dialog is hidden, the reverse of the order in onFailure
                        // below.
                        view.createBookingEventFailure(posServiceResponse != null ? posServiceResponse.getMsg() : null);
                        view.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.createBookingEventFailure(null);
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "createBookingEventCall ", e);
        }


    }

    /**
     * Callbacks the screen implements; showProgressDialog and hideProgressDialog used above come
     * from BaseView.
     */
    public interface View extends BaseView {
        void getHallDetailsSuccess(HallDetailsResponse hallDetailsResponse);

        void getHallDetailsFailure(String message);

        void getHallLayoutSuccess(HallLayoutResponse hallLayoutResponse);

        void getHallLayoutFailure(String message);

        /**
         * id receives the response's booking_id and message receives its data field.
         */
        void createBookingEventSuccess(String id, String message);

        void createBookingEventFailure(String message);
    }
}
