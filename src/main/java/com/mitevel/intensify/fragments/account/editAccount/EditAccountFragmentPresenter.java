/*
 * Sends the edit-account screen's requests to the server and turns the replies into calls on its
 * View: loading or saving notification settings, updating the user profile, and logging out. Each
 * request method shows a progress indicator on the View first. It then builds the request with
 * RequestGenerator, attaching the stored login auth data, and passes it to ApiController with a
 * callback. A reply with result 1 goes to the View's success method, anything else goes to its
 * failure method, and the progress indicator is then hidden. Exceptions thrown while building or
 * sending a request are logged under TAG rather than rethrown.
 */
package com.mitevel.intensify.fragments.account.editAccount;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.model.register.RegisterRequest;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.model.settings.SettingsRequest;
import com.mitevel.intensify.model.settings.SettingsResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

public class EditAccountFragmentPresenter {

    public static final String TAG = EditAccountFragmentPresenter.class.getSimpleName();

    /**
     * Holds the most recent profile-update reply; each non-null reply to saveProfileDetails
     * overwrites it.
     */
    private LoginResponse loginResponse;
    /**
     * Receives every UI callback; it is set once in the constructor and used by all request
     * methods and their callbacks.
     */
    private View view;

    public EditAccountFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Lets the View set up its widgets before any request result arrives.
     */
    public void setLayout() {
        this.view.setLayoutData();
    }


    /**
     * gets Application Params
     */
    public void getAppParams(final AppParamsRequest appParamsRequest) {
        // Only forwards the request; this presenter passes no callback, so no result reaches the
        // View through it.
        CommonActionsManager.getInstance().getAppParameters(appParamsRequest);
    }

    /**
     * When isSave is true, a settings change is sent, for example isActive 1 with id_msg "3" gives
     * is_active "1" and msg_type_id "3". When it is false, a null request body is sent, which
     * loads the current settings.
     */
    public void loadAndSaveSettings(final boolean isSave, final String id_msg, final int isActive) {
        try {
            SettingsRequest settingsRequest = null;

            if (isSave) {
                // Saving shows a message dialog, while loading passes null so the View can show
                // its lighter inline indicator.
                view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));

                settingsRequest = new SettingsRequest();
                settingsRequest.setIs_active(String.valueOf(isActive));
                settingsRequest.setMsg_type_id(id_msg);

            } else {
                view.showProgressDialog(null);
            }

            // When loading, settingsRequest is still null here, so the request is created without
            // a body.
            ApiController.getInstance().loadAndSaveSettings(RequestGenerator.createRequest(settingsRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {

                @Override
                public void onSuccess(Object response) {

                    SettingsResponse settingsResponse = (SettingsResponse) response;

                    // A null reply calls neither the success nor the failure method; only the
                    // progress indicator is hidden below.
                    if (settingsResponse != null) {
                        if (settingsResponse.getResult() == 1) {
                            // isSave is passed back so the View can tell a finished load from a
                            // finished save.
                            view.loadAndSaveSettingsSuccess(settingsResponse, isSave);
                        } else {
                            view.loadAndSaveSettingsFailure(settingsResponse.getMsg());
                        }
                    }

                    // Any non-empty server message is also shown as a toast, on success as well as
                    // on failure.
                    if (settingsResponse != null && settingsResponse.getMsg() != null && !settingsResponse.getMsg().isEmpty()) {
                        Utility.showToast(settingsResponse.getMsg());
                    }

                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    // A transport failure passes a null reason here, while the other two requests
                    // pass the connection_error string.
                    view.loadAndSaveSettingsFailure(null);
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadAndSaveSettings ", e);
        }
    }

    /**
     * Sends the edited profile fields; the View gets the whole LoginResponse on success so it can
     * show the updated data.
     */
    public void saveProfileDetails(final RegisterRequest updateUserProfile) {
        try {


            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));


            ApiController.getInstance().updateUserProfile(RequestGenerator.createRequest(updateUserProfile, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {

                @Override
                public void onSuccess(Object response) {

                    if (response != null) {

                        loginResponse = (LoginResponse) response;

                        // Result 1 reports success; every other result reaches a branch that
                        // passes the server message as the failure reason.
                        if (loginResponse.getResult() == 1) {
                            view.saveProfileDetailsSuccess(loginResponse);
                        } else if (loginResponse.getResult() == 1 && !loginResponse.getMsg().isEmpty()) {
                            view.saveProfileDetailsFailure(loginResponse.getMsg());
                        } else {
                            view.saveProfileDetailsFailure(loginResponse.getMsg());
                        }

                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.saveProfileDetailsFailure(IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.connection_error));
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "saveProfileDetails ", e);
        }
    }

    public void logout() {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));

            EventRequest eventRequest = new EventRequest();
            // Requires stored user data. If getUserData returns null, the exception is caught
            // below and logged, and no logout request is sent.
            eventRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());

            ApiController.getInstance().logout(RequestGenerator.createRequest(eventRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {

                @Override
                public void onSuccess(Object response) {
                    if (response != null) {

                        BaseResponse baseResponse = (BaseResponse) response;

                        // Logout succeeds only when the result is 1 and the message is empty or
                        // missing. A result of 1 with a message is reported as a failure carrying
                        // that message.
                        if (baseResponse.getResult() == 1 && (baseResponse.getMsg() == null || baseResponse.getMsg().isEmpty())) {
                            view.logoutSuccess();
                        } else if (baseResponse.getResult() == 1 && !baseResponse.getMsg().isEmpty()) {
                            view.logoutFailure(baseResponse.getMsg());
                        } else {
                            view.logoutFailure(baseResponse.getMsg());
                        }

                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.logoutFailure(IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.connection_error));
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "logout ", e);
        }
    }

    /**
     * Callbacks this presenter invokes. showProgressDialog, hideProgressDialog and setLayoutData,
     * which are also called on it, come from BaseView.
     */
    public interface View extends BaseView {
        void saveProfileDetailsSuccess(LoginResponse loginResponse);

        void saveProfileDetailsFailure(String reason);

        void loadAndSaveSettingsSuccess(SettingsResponse settingsResponse, boolean isSave);

        void loadAndSaveSettingsFailure(String reason);

        void logoutSuccess();

        void logoutFailure(String reason);
    }
}
