/*
 * Sits between the change-password screen and the server API. changeUserPassword shows a progress
 * message, then wraps the request with the stored login auth data and sends it through
 * ApiController. The asynchronous callback reports success or failure to the view and hides the
 * progress indicator. On success it also saves the new password under the PASSWORD preference key.
 */
package com.mitevel.intensify.fragments.account.editAccount;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.profile.ChangePasswordRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class ChangePasswordFragmentPresenter {
    /**
     * The screen that receives every callback; it is set once in the constructor.
     */
    private View view;
    public static final String TAG = ChangePasswordFragmentPresenter.class.getSimpleName();

    public ChangePasswordFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Starts the view's own setup; the fragment calls this right after creating the presenter.
     */
    public void setLayout() {
        view.setLayoutData();
    }

    public void changeUserPassword(final ChangePasswordRequest changeUserPassword) {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            // The request object is passed to RequestGenerator together with the current login
            // auth data.
            ApiController.getInstance().changeUserPasswordApi(RequestGenerator.createRequest(changeUserPassword, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        BaseResponse data = (BaseResponse) object;
                        // A result of 1 counts as success whether or not a message comes with it.
                        // The fragment shows a toast only when the message is non-empty.
                        if (data.getResult() == 1 && data.getMsg().isEmpty()) {
                            view.changeUserPasswordSuccess(data.getMsg());
                            // The stored password is replaced only after a confirmed success, so a
                            // rejected request leaves the saved credentials as they were.
                            StorageManager.getInstance().setSpKey(changeUserPassword.getNew_password(), AppData.SP_KEY.PASSWORD);
                        } else if (data.getResult() == 1 && !data.getMsg().isEmpty()) {
                            view.changeUserPasswordSuccess(data.getMsg());
                            StorageManager.getInstance().setSpKey(changeUserPassword.getNew_password(), AppData.SP_KEY.PASSWORD);
                        } else {
                            view.changeUserPasswordFailure(data.getMsg());
                        }
                    }
                    // Runs for both outcomes and also when the response object is null. A null
                    // response hides the progress indicator without calling success or failure.
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    // Network failures all map to the generic connection_error string, so the
                    // fragment's logout check never matches them.
                    view.changeUserPasswordFailure(IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.connection_error));
                }
            });
        } catch (Exception e) {
            // Exceptions raised while building or sending the request are logged at DEBUG level,
            // and the view gets no success or failure callback.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "changeUserPassword ", e);
        }
    }

    /**
     * Extends BaseView; the presenter calls setLayoutData, showProgressDialog and
     * hideProgressDialog on this type, so those must come from BaseView.
     */
    public interface View extends BaseView {
        void changeUserPasswordFailure(String msg);

        void changeUserPasswordSuccess(String msg);
    }
}
