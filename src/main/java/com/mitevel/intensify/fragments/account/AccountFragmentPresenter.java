/*
 * Presenter for the account screen that runs gift-card, prize-claim and prize-list requests
 * through ApiController. Each method shows the view's progress dialog and builds a request body.
 * It wraps the body with the stored login auth data through RequestGenerator, then turns the
 * asynchronous reply into a success or failure callback. A response counts as success only when
 * getResult() is 1. Otherwise the failure callback gets the server message, or null when there is
 * no response or the call failed. The gift-card methods answer through callbacks supplied by the
 * caller. claimPrize and loadPrizesList answer through the View passed to the constructor.
 */
package com.mitevel.intensify.fragments.account;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.giftMoney.GiftCardValueRequest;
import com.mitevel.intensify.model.giftMoney.GiftCardValueResponse;
import com.mitevel.intensify.model.profile.ClaimRequest;
import com.mitevel.intensify.model.profile.PrizesResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

/**
 * Handles backend operation for fragment
 */
public class AccountFragmentPresenter {
    /**
     * Tag passed to LogUtil when one of the methods catches an exception.
     */
    public static final String TAG = AccountFragmentPresenter.class.getSimpleName();

    /**
     * Results the presenter sends to the screen. The progress-dialog and setLayoutData calls used
     * below come from BaseView.
     */
    public interface View extends BaseView {
        /**
         * Call method when transferGiftCardValue API success and fetches response
         *
         * @param giftCardValueResponse response of API call
         */
        void transferGiftCardValueSuccess(GiftCardValueResponse giftCardValueResponse);

        /**
         * Call method when transferGiftCardValue API fails and fetches error messages
         */
        void transferGiftCardValueFailure();

        /**
         * Call method when claimPrize API succeeds with its message
         */
        void claimPrizeSuccess(String message);

        /**
         * Call method when claimPrize API fails and fetches error messages
         */
        void claimPrizeFailure(String message);

        /**
         * Call method when loadPrizesList API fails and fetches error messages
         */
        void loadPrizesListFailure(String message);

        /**
         * Call method when loadPrizesList API succeeds and fetches response
         */
        void loadPrizesListSuccess(PrizesResponse prizesResponse);

    }

    /**
     * Set once in the constructor. Every progress-dialog call and the claim and prize-list results
     * go to this instance.
     */
    private View view;


    /**
     * Per-call callback for getGiftCardValueInfo. The failure message is null when there was no
     * response, the request failed, or no user is stored.
     */
    public interface GiftCardValueInfoCallback {
        /**
         * Call method when getGiftCardValueInfo API success and fetches response
         *
         * @param giftCardValueResponse response of API call
         */
        void getGiftCardValueInfoSuccess(GiftCardValueResponse giftCardValueResponse);

        /**
         * Call method when getGiftCardValueInfo API fails and fetches error messages
         */
        void getGiftCardValueInfoFailure(String message);
    }

    /**
     * Per-call callback for transferGiftCardValue, with the same null-message cases as
     * GiftCardValueInfoCallback.
     */
    public interface GiftCardValueTransferCallback {
        /**
         * Call method when transferGiftCardValue API success and fetches response
         *
         * @param giftCardValueTransferResponse response of API call
         */
        void transferGiftCardValueSuccess(GiftCardValueResponse giftCardValueTransferResponse);

        /**
         * Call method when transferGiftCardValue API fails and fetches error messages
         */
        void transferGiftCardValueFailure(String message);
    }


    /**
     * Initial constructor instance
     * @param view view receiving the results
     */
    public AccountFragmentPresenter(View view) {
        // The view is needed by every method, because each one calls showProgressDialog and
        // hideProgressDialog on it.
        this.view = view;
    }

    /**
     * call method to set data on layout
     */
    public void setLayout() {
        // Passes the call straight to the view, so the view decides what layout data to set.
        view.setLayoutData();
    }

    /**
     * API call to get GiftCard Value information
     * @param locationId location id of place
     * @param cardPin gift card pin
     * @param giftCardInterfaceCallback interface callback
     */
    public void getGiftCardValueInfo(String locationId,String cardPin,String cardNumber, final GiftCardValueInfoCallback giftCardInterfaceCallback) {
        // An exception thrown while the request is built or sent is only logged in the catch
        // below. In that case no callback fires and the dialog shown on the next line is not
        // hidden here.
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            final StorageManager storageManager = StorageManager.getInstance();
            // The request needs the stored user's app_user_id. With no stored user, nothing is
            // sent: the dialog is hidden and the failure callback gets null.
            if (storageManager.getUserData() != null) {
                GiftCardValueRequest giftCardValueRequest = new GiftCardValueRequest();
                giftCardValueRequest.setApp_user_id(String.valueOf(storageManager.getUserData().getApp_user_id()));
                giftCardValueRequest.setLocation_id(locationId);
                giftCardValueRequest.setCard_number(cardNumber);
                giftCardValueRequest.setCard_pin(cardPin);

                // The request body, the login auth data from StorageManager and the flag true are
                // combined into the request. The result arrives later in the OnResponseCallback
                // below.
                ApiController.getInstance().getGiftCardValue(
                        RequestGenerator.createRequest(
                                giftCardValueRequest,
                                StorageManager.getInstance().prepareLoginAuthData(), true),
                        new OnResponseCallback() {
                            @Override
                            public void onSuccess(Object resultObject) {
                                // A result of 1 passes the whole response to the success callback.
                                // Any other value, for example 0, passes getMsg() to the failure
                                // callback instead.
                                GiftCardValueResponse giftCardValueResponse = (GiftCardValueResponse) resultObject;
                                if (giftCardValueResponse != null) {
                                    if (giftCardValueResponse.getResult() == 1) {
                                        giftCardInterfaceCallback.getGiftCardValueInfoSuccess(giftCardValueResponse);
                                    } else {
                                        giftCardInterfaceCallback.getGiftCardValueInfoFailure(giftCardValueResponse.getMsg());
                                    }
                                } else {
                                    giftCardInterfaceCallback.getGiftCardValueInfoFailure(null);
                                }
                                // On this path the dialog is hidden after the callback has run,
                                // while onFailure hides it first.
                                view.hideProgressDialog();
                            }

                            @Override
                            public void onFailure() {
                                // Failures at the call level carry no response, so the callback
                                // always gets a null message here.
                                view.hideProgressDialog();
                                giftCardInterfaceCallback.getGiftCardValueInfoFailure(null);
                            }
                        });
            } else {
                view.hideProgressDialog();
                giftCardInterfaceCallback.getGiftCardValueInfoFailure(null);
            }
        } catch (Exception e) {
            // Logged at DEBUG level together with the exception; the caller's callback is not
            // told.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getGiftCardValueInfo ", e);
        }
    }

    /**
     * Transfer GiftCard Value
     *
     * @param locationId location id of place
     * @param cardPin gift card pin
     * @param giftCardValueTransferCallback interface callback
     */
    public void transferGiftCardValue(String locationId, String cardPin, String cardNumber, final GiftCardValueTransferCallback giftCardValueTransferCallback) {
        // Same flow as getGiftCardValueInfo, including the stored-user guard and the exception
        // handling, but it sends to ApiController.transferGiftCardValue.
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            final StorageManager storageManager = StorageManager.getInstance();
            // With no stored user, no transfer is sent and the failure callback gets null.
            if (storageManager.getUserData() != null) {
                GiftCardValueRequest giftCardValueRequest = new GiftCardValueRequest();
                giftCardValueRequest.setApp_user_id(String.valueOf(storageManager.getUserData().getApp_user_id()));
                giftCardValueRequest.setLocation_id(locationId);
                giftCardValueRequest.setCard_number(cardNumber);
                giftCardValueRequest.setCard_pin(cardPin);

                // The request body is built the same way as the info request; only the
                // ApiController endpoint differs.
                ApiController.getInstance().transferGiftCardValue(
                        RequestGenerator.createRequest(
                                giftCardValueRequest,
                                StorageManager.getInstance().prepareLoginAuthData(), true),
                        new OnResponseCallback() {
                            @Override
                            public void onSuccess(Object resultObject) {
                                // Result 1 means the transfer succeeded. Any other result sends
                                // the server's message to the failure callback.
                                GiftCardValueResponse giftCardValueResponse = (GiftCardValueResponse) resultObject;
                                if (giftCardValueResponse != null) {
                                    if (giftCardValueResponse.getResult() == 1) {
                                        giftCardValueTransferCallback.transferGiftCardValueSuccess(giftCardValueResponse);
                                    } else {
                                        giftCardValueTransferCallback.transferGiftCardValueFailure(giftCardValueResponse.getMsg());
                                    }
                                } else {
                                    giftCardValueTransferCallback.transferGiftCardValueFailure(null);
                                }
                                // Hidden only after the callback has run; a callback that opens
                                // its own dialog runs before this.
                                view.hideProgressDialog();
                            }

                            @Override
                            public void onFailure() {
                                // No response object exists here, so the failure message is null.
                                view.hideProgressDialog();
                                giftCardValueTransferCallback.transferGiftCardValueFailure(null);
                            }
                        });
            } else {
                view.hideProgressDialog();
                giftCardValueTransferCallback.transferGiftCardValueFailure(null);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "transferGiftCardValue ", e);
        }
    }

    /**
     * API call to claim prize by user
     * @param itemListId selected prize
     * @param itemSpecOfferId id of selected prize
     */
    public void claimPrize(String itemListId, String itemSpecOfferId) {
        // Reports to the View rather than to a caller callback. The guard and the exception
        // handling are the same as in the gift-card methods.
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            final StorageManager storageManager = StorageManager.getInstance();
            // Without a stored user, claimPrizeFailure(null) is called and no request is sent.
            if (storageManager.getUserData() != null) {
                ClaimRequest claimRequest = new ClaimRequest();
                claimRequest.setApp_user_id(String.valueOf(storageManager.getUserData().getApp_user_id()));
                claimRequest.setItem_list_id(itemListId);
                claimRequest.setItem_spec_offer_id(itemSpecOfferId);

                ApiController.getInstance().claimPrize(
                        RequestGenerator.createRequest(
                                claimRequest,
                                StorageManager.getInstance().prepareLoginAuthData(), true),
                        new OnResponseCallback() {
                            @Override
                            public void onSuccess(Object resultObject) {
                                // The reply is a plain BaseResponse. On success the server's
                                // message is passed on instead of the response object.
                                BaseResponse baseResponse = (BaseResponse) resultObject;
                                if (baseResponse != null) {
                                    if (baseResponse.getResult() == 1) {
                                        view.claimPrizeSuccess(baseResponse.getMsg());
                                    } else {
                                        view.claimPrizeFailure(baseResponse.getMsg());
                                    }
                                } else {
                                    view.claimPrizeFailure(null);
                                }
                                // The dialog is hidden after either claim callback on this path.
                                view.hideProgressDialog();
                            }

                            @Override
                            public void onFailure() {
                                view.hideProgressDialog();
                                view.claimPrizeFailure(null);
                            }
                        });
            } else {
                view.hideProgressDialog();
                view.claimPrizeFailure(null);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "claimPrize ", e);
        }
    }

    /**
     * API call to get loaded prized list
     */
    public void loadPrizesList() {
        // Unlike the other calls, this one has no stored-user check and no request body.
        try {
            // A null message is passed here, while the other methods pass the please_wait string.
            view.showProgressDialog(null);

            // The request body is null, so only the login auth data from StorageManager goes with
            // the request.
            ApiController.getInstance().loadPrizes(
                    RequestGenerator.createRequest(
                            null,
                            StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object resultObject) {
                            PrizesResponse prizesResponse = (PrizesResponse) resultObject;
                            // Success needs both a response and a result of 1. The else branch
                            // then separates a response with a message from a missing response.
                            if (prizesResponse != null && prizesResponse.getResult() == 1) {
                                view.loadPrizesListSuccess(prizesResponse);
                            } else {
                                if (prizesResponse != null) {
                                    view.loadPrizesListFailure(prizesResponse.getMsg());
                                } else {
                                    view.loadPrizesListFailure(null);
                                }
                            }
                            view.hideProgressDialog();
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.loadPrizesListFailure(null);
                        }
                    });
        } catch (Exception e) {
            // A caught exception is only logged; the view is not told.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadPrizesList ", e);
        }
    }

}
