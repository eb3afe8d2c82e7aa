/*
 * Loads the signed-in user's winning history for its View. setLayout lets the View prepare its
 * widgets; getWinningsHistory then shows progress with a null message and sends a request carrying
 * the stored app user id and login auth data. A result of 1 passes the whole response to the
 * success callback. Any other result passes the server message to the failure callback, while a
 * null response or a transport failure passes null. Every callback path hides the progress
 * indicator.
 */
package com.mitevel.intensify.fragments.account.winningHistory;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.model.winning.WinningHistoryResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class WinningHistoryPresenter {
    public static final String TAG = WinningHistoryPresenter.class.getSimpleName();
    private View view;

    public WinningHistoryPresenter(View view) {
        this.view = view;
    }

    public void setLayout() {
        view.setLayoutData();
    }

    public interface View extends BaseView {

        void getWinningsHistorySuccess(WinningHistoryResponse winningHistoryResponse);

        void getWinningsHistoryFailure(String msg);
    }

    public void getWinningsHistory() {
        try {
            // Null message: in WinningHistoryFragment this selects the inline loader bar rather
            // than the dialog.
            view.showProgressDialog(null);
            EventRequest eventRequest = new EventRequest();
            // Reuses EventRequest with only the app user id set; a null getUserData() result is
            // caught below and only logged.
            eventRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
            ApiController.getInstance().loadWinningHistory(RequestGenerator.createRequest(eventRequest,
                    StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    WinningHistoryResponse winningHistoryResponse = (WinningHistoryResponse) obj;
                    if (winningHistoryResponse != null) {
                        // Only a result of exactly 1 is success, and the whole response is handed
                        // over, not just its list.
                        if (winningHistoryResponse.getResult() == 1) {
                            view.getWinningsHistorySuccess(winningHistoryResponse);
                        } else {
                            view.getWinningsHistoryFailure(winningHistoryResponse.getMsg());
                        }
                    } else {
                        view.getWinningsHistoryFailure(null);
                    }
                    // Hidden after the View callback here, but before it in onFailure; either way
                    // the indicator ends up hidden.
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.getWinningsHistoryFailure(null);

                }
            });
        } catch (Exception e) {
            // Request-building errors are only logged, so the View gets neither a result nor a
            // hideProgressDialog call.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG,
                    TAG, "getWinningsHistory ", e);
        }
    }
}
