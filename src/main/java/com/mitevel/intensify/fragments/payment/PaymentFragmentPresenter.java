/*
 * Runs the payment screen's server and card tokenization calls and reports each result to a View
 * interface that the screen implements. Each request method builds a request from its model plus
 * login auth data, sends it through ApiController, and in the callback treats a response with
 * result 1 as success and anything else, including a null response or transport failure, as
 * failure with the server message or null. Most calls show a progress dialog first, and which
 * outcomes hide it differs per call. Card payment goes through purchaseTicketsClick, which asks
 * HeartlandToken for a token and hands it back to the view.
 */
package com.mitevel.intensify.fragments.payment;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.heartland.HLCard;
import com.mitevel.intensify.heartland.HLToken;
import com.mitevel.intensify.heartland.HeartlandToken;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.POSserviceRequest;
import com.mitevel.intensify.model.booking.POSserviceResponse;
import com.mitevel.intensify.model.concessions.ConcessionOrderRequest;
import com.mitevel.intensify.model.concessions.ConcessionsOrderResponse;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsData;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsRequest;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsResponse;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

import java.util.List;

public class PaymentFragmentPresenter {
    /**
     * Log tag used by every catch block here.
     */
    public static final String TAG = PaymentFragmentPresenter.class.getSimpleName();
    /**
     * The screen receiving all callbacks; set once in the constructor and never replaced.
     */
    private View view;

    public PaymentFragmentPresenter(View v) {
        view = v;

    }

    public View getView() {
        return view;
    }

    /**
     * Delegates to the view's setLayoutData; nothing else happens here.
     */
    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * Callbacks the screen must implement, one success and one failure method per request; the
     * failure methods that take a message receive the server message or null when none is
     * available.
     */
    public interface View extends BaseView {
        void createBookingEventSuccess(String bookingId, String data);

        void createBookingEventFailure(String message);

        void BookEventConfirmationSuccess(BookEventConfirmationResponse bookEventConfirmationResponse);

        void BookEventConfirmationFailure(String message);

        void getHeartlandTokenOnComplete(HLToken token);

        void getHeartlandTokenFailure();

        void orderConcessionsSuccess(ConcessionsOrderResponse concessionsOrderResponse);

        void orderConcessionsFailure(String message);

        void getCreditCardsSuccess(List<GetUserCreditCardsData> getCreditCardsData);

        void getCreditCardsFailure(String message);
    }

    /**
     * This method is used to create booking event
     */
    public void createBookingEventCall(POSserviceRequest posServiceRequest) {
        // Each seat's seat_row is overwritten with its row label before the request is built, so
        // the server receives the label in that field.
        try {
            if (posServiceRequest.getSeats() != null) {
                for (POSseat model : posServiceRequest.getSeats()) {
                    model.setSeat_row(model.getSeat_row_label());
                }
            }
            view.showProgressDialog(null);
            // RequestGenerator wraps the model with StorageManager's login auth data; every call
            // in this class passes true as the flag.
            ApiController.getInstance().createBookingEvent(RequestGenerator.createRequest(posServiceRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    POSserviceResponse bookEventResponse = (POSserviceResponse) object;
                    // On success the progress dialog is left showing; only the failure paths hide
                    // it here.
                    if (bookEventResponse != null && bookEventResponse.getResult() == 1) {
                        view.createBookingEventSuccess(bookEventResponse.getBooking_id(), bookEventResponse.getData());
                    } else {
                        view.createBookingEventFailure((bookEventResponse != null) ? bookEventResponse.getMsg() : null);
                        view.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure() {
                    // A transport failure hides the dialog first and then passes a null message.
                    view.hideProgressDialog();
                    view.createBookingEventFailure(null);
                }
            });
        } catch (Exception e) {
            // An exception thrown while building or sending the request is only logged; the view
            // gets no failure callback and any dialog shown stays up.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "createBookingEventCall ", e);
        }
    }

    /**
     * Accepts any request model and, unlike createBookingEventCall, hides the dialog after both
     * success and rejection.
     */
    public void bookEventConfirmation(Object model) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().bookEventConfirmation(RequestGenerator.createRequest(model, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    BookEventConfirmationResponse bookEventConfirmationResponse = (BookEventConfirmationResponse) object;
                    // A null response reaches the failure branch with a null message instead of a
                    // server message.
                    if (bookEventConfirmationResponse != null && bookEventConfirmationResponse.getResult() == 1) {
                        view.BookEventConfirmationSuccess(bookEventConfirmationResponse);
                    } else {
                        view.BookEventConfirmationFailure((bookEventConfirmationResponse != null) ? bookEventConfirmationResponse.getMsg() : null);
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

    /**
     * This method is used to process payment
     */
    public void purchaseTicketsClick(AppData.PAYMETHOD payMethod,
                                     String heartlandPublicKey,
                                     HLCard hlCard) {

        // Only the RETRIEVER pay method starts card tokenization; any other method does nothing in
        // this presenter.
        try {
            if (payMethod == AppData.PAYMETHOD.RETRIEVER) {
                getHeartlandToken(heartlandPublicKey,hlCard);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "purchaseTickets ", e);
        }
    }

    /** HEARTLAND TOKEN GATEWAY CALL **/
    private void getHeartlandToken(String heartlandPublicKey, HLCard hlCard) {
        // Shows a please-wait dialog and passes the token from HeartlandToken to the view; the
        // dialog is not hidden on completion, and getHeartlandTokenFailure fires only when an
        // exception reaches this catch block.
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            HeartlandToken heartlandToken = new HeartlandToken(heartlandPublicKey);
            heartlandToken.getToken(hlCard, new HeartlandToken.TokenCallback() {
                public void onComplete(HLToken response) {
                    view.getHeartlandTokenOnComplete(response);
                }
            });
        } catch (Exception e) {
            view.getHeartlandTokenFailure();
            view.hideProgressDialog();
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getHeartlandToken ", e);
        }
    }

    /**
     * Sends a concession order; result 1 hands the whole response to the view, and the dialog is
     * hidden after either outcome.
     */
    public void orderConcessions(ConcessionOrderRequest concessionOrderRequest) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().orderConcessions(RequestGenerator.createRequest(concessionOrderRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    ConcessionsOrderResponse concessionsResponse = (ConcessionsOrderResponse) object;
                    if (concessionsResponse != null && concessionsResponse.getResult() == 1) {
                        view.orderConcessionsSuccess(concessionsResponse);
                    } else {
                        view.orderConcessionsFailure((concessionsResponse != null) ? concessionsResponse.getMsg() : null);
                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.orderConcessionsFailure(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "orderConcessions ", e);
        }

    }

    /**
     * This method is used to get saved CreditCards List
     */
    public void getCreditCardsList(GetUserCreditCardsRequest model){
        // No progress dialog is shown or hidden for the saved-card lookup; on result 1 the
        // response's data list goes to the view.
        try {
            ApiController.getInstance().getUserSavedCreditCards(RequestGenerator.createRequest(model, StorageManager.getInstance().prepareLoginAuthData(),true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    GetUserCreditCardsResponse getUserCreditCardsResponse = ( GetUserCreditCardsResponse) object;
                    if (getUserCreditCardsResponse != null && getUserCreditCardsResponse.getResult() == 1) {
                        view.getCreditCardsSuccess(getUserCreditCardsResponse.getData());
                    }
                    else {
                        view.getCreditCardsFailure((getUserCreditCardsResponse != null) ? getUserCreditCardsResponse.getMsg() : null);
                    }
                }

                @Override
                public void onFailure() {
                    // Transport failures pass null, so the view must handle a missing message.
                    view.getCreditCardsFailure(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getCreditCardsList ", e);
        }
    }
}
