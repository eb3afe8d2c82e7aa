/*
 * Runs the concessions screen's four server calls and routes each outcome to the View interface
 * declared at the end. Each call shows a progress dialog, builds a request through
 * RequestGenerator, passing the stored login auth data except in the purchase-details call, and
 * hands it to the ApiController singleton with a callback. The callback treats a non-null response
 * whose result equals 1 as success and calls the matching success method; any other response, and
 * a transport failure, go to the matching failure method with the server message or null. Both
 * paths hide the progress dialog.
 */
package com.mitevel.intensify.fragments.concessions;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.concessions.ConcessionDetailsRequest;
import com.mitevel.intensify.model.concessions.ConcessionDetailsResponse;
import com.mitevel.intensify.model.concessions.ConcessionOrderRequest;
import com.mitevel.intensify.model.concessions.ConcessionRequest;
import com.mitevel.intensify.model.concessions.ConcessionsOrderResponse;
import com.mitevel.intensify.model.concessions.ConcessionsResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class ConcessionsFragmentPresenter {

    /**
     * Log tag used by the catch blocks below.
     */
    public final static String TAG = ConcessionsFragmentPresenter.class.getSimpleName();

    /**
     * Set once in the constructor; every request and callback below reports to this same view.
     */
    private View view;

    public ConcessionsFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Forwards straight to the view without any request; the layout work happens entirely in the
     * view.
     */
    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * Fetches the concession list; the third createRequest argument is false here and in the
     * details call, but true in the order and booking calls.
     */
    public void getConcessionsList(ConcessionRequest request) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance()
                    .getConcessions(RequestGenerator.createRequest(request, StorageManager.getInstance().prepareLoginAuthData(), false), new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            ConcessionsResponse response = (ConcessionsResponse) obj;
                            // Only result 1 counts as success; a null response reaches
                            // getConcessionsFailure with a null message, just as a transport
                            // failure does.
                            if (response != null && response.getResult() == 1) {
                                view.getConcessionsSuccess(response);
                            } else {
                                view.getConcessionsFailure((response != null) ? response.getMsg() : null);
                            }
                            // On success the dialog is hidden after the view callback runs, while
                            // in onFailure below it is hidden first.
                            view.hideProgressDialog();
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.getConcessionsFailure(null);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are logged at DEBUG level
            // rather than passed to the caller.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getConcessionsList ", e);
        }
    }

    /**
     * Places a concession order with auth data attached and reports through
     * orderConcessionsSuccess or orderConcessionsFailure, using the same result-1 rule as
     * getConcessionsList.
     */
    public void orderConcessions(ConcessionOrderRequest request) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance()
                    .orderConcessions(RequestGenerator.createRequest(request, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            ConcessionsOrderResponse response = (ConcessionsOrderResponse) obj;
                            if (response != null && response.getResult() == 1) {
                                view.orderConcessionsSuccess(response);
                            } else {
                                view.orderConcessionsFailure((response != null) ? response.getMsg() : null);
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

    public void getConcessionPurchaseDetails(ConcessionDetailsRequest request) {
        try {
            view.showProgressDialog(null);
            // Unlike the other three calls, no login auth data is passed to createRequest here.
            ApiController.getInstance()
                    .getConcessionPurchaseDetails(RequestGenerator.createRequest(request, null, false), new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            ConcessionDetailsResponse response = (ConcessionDetailsResponse) obj;
                            if (response != null && response.getResult() == 1) {
                                view.getConcessionPurchaseDetailsSuccess(response);
                            } else {
                                view.getConcessionPurchaseDetailsFailure((response != null) ? response.getMsg() : null);
                            }
                            view.hideProgressDialog();
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.getConcessionPurchaseDetailsFailure(null);
                        }
                    });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "orderConcessions ", e);
        }
    }

    /**
     * Takes an untyped request object, so any model RequestGenerator accepts can be sent; the
     * response is cast to BookEventConfirmationResponse, and any other type would throw
     * ClassCastException in onSuccess.
     */
    public void bookEventConfirmation(Object objectRequest) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance()
                    .bookEventConfirmation(RequestGenerator.createRequest(objectRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            BookEventConfirmationResponse baseResponse = (BookEventConfirmationResponse) obj;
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

    /**
     * Contract the hosting screen implements; showProgressDialog, hideProgressDialog and
     * setLayoutData aren't declared here, so they come from BaseView. Each success method gets a
     * response whose result was 1, and each failure method may get a null message.
     */
    public interface View extends BaseView {

        void getConcessionsSuccess(ConcessionsResponse response);

        void getConcessionsFailure(String msg);

        void orderConcessionsSuccess(ConcessionsOrderResponse response);

        void orderConcessionsFailure(String msg);

        void getConcessionPurchaseDetailsSuccess(ConcessionDetailsResponse response);

        void getConcessionPurchaseDetailsFailure(String msg);

        void BookEventConfirmationSuccess(BookEventConfirmationResponse baseResponse);

        void BookEventConfirmationFailure(String message);
    }
}
