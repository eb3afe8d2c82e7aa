/*
 * Sends a registration request for RegisterActivity and turns the server's reply into one of three
 * outcomes on the view: plain success, success that needs the user to act (with the message), or
 * failure. The reply is kept in a field so the failure path can report its message. Only a plain
 * success stores the returned user data.
 */
package com.mitevel.intensify.activity.register;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.model.register.RegisterRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class RegisterActivityPresenter {

    public static final String TAG = RegisterActivityPresenter.class.getSimpleName();

    public interface View extends BaseView {
        void registerUserSuccess(AppData.RESPONSE response, String msg);
        void registerUserFailure(String msg);
    }

    private View view;
    /**
     * Reply of the current registration; it is cleared at the start of each call so that onFailure
     * never reports a message left over from an earlier request.
     */
    private LoginResponse loginResponse;

    public RegisterActivityPresenter(View view) {
        this.view = view;
    }

    public void setLayout() {
        view.setLayoutData();
    }

    public void registerUser(RegisterRequest registerRequest) {

        try {

            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.registering));
            loginResponse = null;

            ApiController.getInstance().registerUserApiCall(RequestGenerator.createRequest(registerRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {

                    // A null response reaches neither view callback; only the dialog is hidden.
                    if(null != response) {

                        loginResponse = (LoginResponse) response;

                        // Result 1 with an empty message is a finished registration: user data is
                        // stored and the view gets OK with no message. Result 1 with a message
                        // gives ACTION_REQUIRED without storing anything, and any other result is
                        // a failure.
                        if(loginResponse.getResult() == 1 && loginResponse.getMsg().isEmpty()) {

                            StorageManager.getInstance().storeUserData(loginResponse.getUser_data());
                            view.registerUserSuccess(AppData.RESPONSE.OK, null);

                        } else if(loginResponse.getResult() == 1 && !loginResponse.getMsg().isEmpty()) {
                            view.registerUserSuccess(AppData.RESPONSE.ACTION_REQUIRED, loginResponse.getMsg());

                        } else {
                            view.registerUserFailure(loginResponse.getMsg());
                        }
                    }

                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    // loginResponse is null here unless onSuccess of this request already stored a
                    // reply, so the message is then null.
                    view.registerUserFailure(loginResponse != null ? loginResponse.getMsg() : null);
                }
            });

        }
        catch (Exception ex){ LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "registerUser ", ex); }
    }
}
