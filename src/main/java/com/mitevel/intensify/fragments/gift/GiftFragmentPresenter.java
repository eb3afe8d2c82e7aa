/*
 * Builds gift and contest requests from stored user data and the selected location, sends them
 * through ApiController, and turns each async response into a call on the nested View interface
 * that GiftFragment implements. loadGifts and joinContest show a loader before sending and hide it
 * on each outcome they reach, including an exception while building the request. Only load
 * failures are reported to the view as messages; a failed join just hides the loader.
 */
package com.mitevel.intensify.fragments.gift;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.gift.GiftRequest;
import com.mitevel.intensify.model.gift.GiftResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

/**
 * Presenter class for {@link GiftFragment}
 */
public class GiftFragmentPresenter {

    public static final String TAG = GiftFragmentPresenter.class.getSimpleName();
    /**
     * This reference is held for the presenter's whole life, so responses still call the view
     * after its widgets are unbound.
     */
    private View view;

    public GiftFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Method to load gift data from server
     */
    public void loadGifts(boolean isPullSwipeRefresh) {
        // If building or sending the request throws, for example on a non-numeric location id, the
        // error is logged and the loader hidden; loadGiftFailure is not called.
        try {
            GiftRequest giftRequest = new GiftRequest();
            giftRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
            giftRequest.setLocation_id(Integer.valueOf(StorageManager.getInstance().getSelectedLocation().getLocation_id()));
            // A pull-to-refresh already shows the swipe spinner, so the loader is shown only for
            // other loads.
            if (!isPullSwipeRefresh) {
                view.showProgressDialog(null);
            }
            ApiController.getInstance().loadGifts(RequestGenerator.createRequest(giftRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    GiftResponse giftResponse = (GiftResponse) object;
                    if (giftResponse != null) {
                        // Success requires result 1 and a non-null contest list. Any other
                        // response passes the server message to loadGiftFailure, and a null
                        // response passes null.
                        if (giftResponse.getResult() == 1 && giftResponse.getContestData() != null)
                            view.loadGiftSuccess(giftResponse);
                        else
                            view.loadGiftFailure(giftResponse.getMsg());
                    } else
                        view.loadGiftFailure(null);
                    // The loader is hidden after the view has handled the response.
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    // A transport failure reports null, so the fragment stops the spinner but
                    // shows no toast.
                    view.loadGiftFailure(null);
                }
            });
        } catch (Exception ex) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadGifts", ex);
            view.hideProgressDialog();
        }
    }

    public void setLayout() {
        // The presenter only forwards this call, so the fragment configures its views once the
        // presenter exists.
        view.setLayoutData();
    }

    public void joinContest(int contestId) {
        try {
            GiftRequest giftRequest = new GiftRequest();
            giftRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
            giftRequest.setContest_id(contestId);
            view.showProgressDialog(null);
            ApiController.getInstance().applyForContest(RequestGenerator.createRequest(giftRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    GiftResponse giftResponse = (GiftResponse) object;
                    // Both branches call applyForContestSuccess. The first needs result 1 and a
                    // non-empty message; the second passes any message or null. The fragment
                    // therefore acts on the message text alone.
                    if (giftResponse != null && giftResponse.getResult() == 1 && giftResponse.getMsg() != null && !giftResponse.getMsg().isEmpty())
                        view.applyForContestSuccess(giftResponse.getMsg());
                    else
                        view.applyForContestSuccess(giftResponse != null ? giftResponse.getMsg() : null);
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    // A transport failure on join only hides the loader and shows the user no
                    // message.
                    view.hideProgressDialog();
                }
            });
        } catch (Exception ex) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "joinContest", ex);
            view.hideProgressDialog();
        }
    }

    /**
     * showProgressDialog, hideProgressDialog and setLayoutData, which the presenter also calls,
     * come from BaseView.
     */
    public interface View extends BaseView {
        void loadGiftSuccess(GiftResponse giftResponse);

        void loadGiftFailure(String err);

        void applyForContestSuccess(String msg);
    }
}
