/*
 * Connects a credit card list screen to the API. It loads the user's saved cards and removes a
 * card, and it reports each outcome back through the View interface. Both operations follow the
 * same steps: show a progress dialog, wrap the request with login auth data from StorageManager,
 * send it through ApiController, and then, in the asynchronous callback, hide the dialog and call
 * the matching success or failure method. A response counts as a success only when it is non-null
 * and its result equals 1.
 */
package com.mitevel.intensify.fragments.payment.creditCards;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsData;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsRequest;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsResponse;
import com.mitevel.intensify.model.creditCards.RemoveUserCreditCardRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

import java.util.List;

public class CreditCardsListFragmentPresenter {

    /**
     * Callbacks the screen implements. The failure methods receive the server message, or null
     * when there was no response object or the call itself failed.
     */
    public interface View extends BaseView {

        void getCreditCardsSuccess(List<GetUserCreditCardsData> data);

        void getCreditCardsFailure(String msg);

        void removeCreditCardSuccess(String msg);

        void removeCreditCardFailure(String msg);
    }

    public static final String TAG = CreditCardsListFragmentPresenter.class.getSimpleName();

    private View view;

    public CreditCardsListFragmentPresenter(View view) {
        this.view = view;
    }

    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * Starts an asynchronous fetch. The View learns the outcome only through getCreditCardsSuccess
     * or getCreditCardsFailure.
     */
    public void getCreditCardsList(GetUserCreditCardsRequest request) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().getUserSavedCreditCards(RequestGenerator.createRequest(request, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The cast assumes that ApiController passes this callback a
                    // GetUserCreditCardsResponse.
                    GetUserCreditCardsResponse creditCardsResponse = (GetUserCreditCardsResponse) response;
                    if (creditCardsResponse != null && creditCardsResponse.getResult()==1) {
                        view.getCreditCardsSuccess(creditCardsResponse.getData());
                    } else {
                        view.getCreditCardsFailure(creditCardsResponse != null ? creditCardsResponse.getMsg() : null);
                    }

                    // On success the result is delivered before the dialog is hidden, whereas
                    // onFailure hides the dialog first.
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();

                    view.getCreditCardsFailure(null);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or dispatching the request are only logged at debug
            // level, and the View receives no success or failure call for them.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getCreditCardsList ", e);
        }
    }

    /**
     * Same flow as getCreditCardsList, except that the response is a plain BaseResponse and
     * success passes the server message instead of data.
     */
    public void removeCreditCard(RemoveUserCreditCardRequest request) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().removeUserSavedCreditCard(RequestGenerator.createRequest(request, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    BaseResponse removeCardResponse = (BaseResponse) response;
                    if (removeCardResponse != null && removeCardResponse.getResult()==1) {
                        view.removeCreditCardSuccess(removeCardResponse.getMsg());
                    } else {
                        view.removeCreditCardFailure(removeCardResponse != null ? removeCardResponse.getMsg() : null);
                    }

                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();

                    view.removeCreditCardFailure(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "removeCreditCard ", e);
        }
    }
}
