/*
 * Drives the login screen: the activity passes in request objects, and this presenter shows a wait
 * dialog, sends the call through ApiController and reports the result through the View callbacks.
 * A successful login (result 1) stores the returned user data, applies the user's language, and
 * writes the social ID, login type, credentials, user ID and barcode to stored keys for later
 * reads. Forgot-password follows the same show, call and report path but stores nothing. The View
 * is set in the constructor and is called from the response callbacks, so it must still be usable
 * when they arrive.
 */
package com.mitevel.intensify.activity.login;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.constants.PostParams;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.forgotPassword.ForgotPasswordRequest;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class LoginActivityPresenter {

    public static final String TAG = LoginActivityPresenter.class.getSimpleName();

    /**
     * Callbacks the screen implements; each msg is the server's message, or null when there was no
     * reply to take it from.
     */
    public interface View extends BaseView {
        void loginSuccess(String msg);

        void loginFailure(String msg);

        void forgotPasswordSuccess(String msg);

        void forgotPasswordFailure(String msg);
    }

    private View view;

    public LoginActivityPresenter(View view) {
        this.view = view;
    }

    /**
     * Hands control straight back to the view, whose setLayoutData does the actual widget setup.
     */
    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * Fetches parameters through the shared manager; nothing is shown or reported to the view
     * here.
     */
    public void getAppParams(AppParamsRequest appParamsRequest) {
        CommonActionsManager.getInstance().getAppParameters(appParamsRequest);
    }

    /**
     * loginType is saved on success unless it is GET_USER_DATA, which refreshes user data without
     * replacing the stored login type, credentials or user ID.
     */
    public void login(final LoginData loginrequest, final PostParams.LOGIN_TYPE loginType) {

        // Exceptions thrown while showing the dialog or starting the call are logged at DEBUG
        // level and swallowed; no failure callback reaches the view and this method does not hide
        // the dialog then.
        try {

            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));

            ApiController.getInstance().loginApiCall(RequestGenerator.createRequest(loginrequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {

                    if(null != response) {

                        final LoginResponse loginResponse = (LoginResponse) response;

                        // Result 1 is the only success code; any other value goes to loginFailure
                        // with the server's message.
                        if(loginResponse.getResult() == 1) {
                            StorageManager.getInstance().storeUserData(loginResponse.getUser_data());
                            // Reads the language back from the just-stored user data, so
                            // storeUserData has to run first.
                            final String lang = StorageManager.getInstance().getUserData().getLanguage_code();
                            LanguageManager.getInstance().saveLanguage(lang);


                            // Saving FB or GP ID to SP
                            if(loginrequest.getFacebookLogin() != null && loginrequest.getFacebookLogin().getFacebook_id() != null) {
                                // When both IDs are set, only this Facebook branch runs, so the
                                // Google ID is not saved.
                                StorageManager.getInstance().setSpKey(loginrequest.getFacebookLogin().getFacebook_id(), AppData.SP_KEY.FACEBOOK_ID);
                            }
                            else if(loginrequest.getGoogleLogin() != null && loginrequest.getGoogleLogin().getGoogle_id() != null){
                                StorageManager.getInstance().setSpKey(loginrequest.getGoogleLogin().getGoogle_id(), AppData.SP_KEY.GOOGLE_ID);

                            }

                            if (loginType != PostParams.LOGIN_TYPE.GET_USER_DATA) {
                                StorageManager.getInstance().setSpKey(loginType.name(),AppData.SP_KEY.LOGIN_TYPE);

                                // Username and password are kept only when the request carries an
                                // Intensify block, i.e. the app's own login.
                                if(loginrequest.getIntensify() != null){
                                    StorageManager.getInstance().setSpKey(loginrequest.getIntensify().getUsername(), AppData.SP_KEY.USERNAME);
                                    StorageManager.getInstance().setSpKey(loginrequest.getIntensify().getPassword(), AppData.SP_KEY.PASSWORD);
                                }

                                StorageManager.getInstance().setSpKey(String.valueOf(loginResponse.getUser_data().getApp_user_id()),AppData.SP_KEY.USER_ID);
                            }

                            // Barcode is written on every successful login, GET_USER_DATA
                            // included.
                            StorageManager.getInstance().setSpKey(loginResponse.getUser_data().getBarcode(),AppData.SP_KEY.BARCODE);

                            view.loginSuccess(loginResponse.getMsg());

                        } else {
                            view.loginFailure(loginResponse.getMsg());
                        }
                    } else {
                        view.loginFailure(null);
                    }

                    // Here the dialog is hidden after the success or failure callback has run,
                    // whereas onFailure hides it before reporting.
                    view.hideProgressDialog();
                }

                // Called when the request itself fails; no server message exists, so null is
                // reported.
                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.loginFailure(null);
                }
            });

        }
        catch (Exception ex){ LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "login ", ex); }
    }

    /**
     * Sends a password reset request and passes the server's message to forgotPasswordSuccess or
     * forgotPasswordFailure.
     */
    public void forgotPassword(final ForgotPasswordRequest forgotPasswordRequest) {

        try {

            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));

            ApiController.getInstance().forgotPasswordApiCall(RequestGenerator.createRequest(forgotPasswordRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {

                    // With a null response neither view callback is made; only the dialog is
                    // hidden below.
                    if(null != response) {

                        final BaseResponse baseResponse = (BaseResponse) response;

                        // Same rule as login: result 1 is success, anything else is failure with
                        // the server's message.
                        if(baseResponse.getResult() == 1) {
                            view.forgotPasswordSuccess(baseResponse.getMsg());
                        } else {
                            view.forgotPasswordFailure(baseResponse.getMsg());
                        }
                    }

                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.forgotPasswordFailure(null);
                }
            });

        }
        catch (Exception ex){ LogUtil.getInstance(IntensifyApp.getInstance().getContextLocal()).add(LogUtil.DEBUG, TAG, "forgotPassword ", ex); }
    }
}
