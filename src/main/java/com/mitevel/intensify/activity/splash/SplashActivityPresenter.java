/*
 * Presenter that runs the splash screen's network calls through ApiController and reports results
 * to the View callbacks. getAppParameters requests app parameters with is_smart set, scoped to the
 * selected location when one exists. On success it caches them, refreshes language data and stores
 * the code type before calling getAppParametersSuccess. login maps the server's result field to
 * loginSuccess or loginFailure. refreshFcmToken re-sends the current FCM token with the user id
 * through the login endpoint and ignores the response.
 */
package com.mitevel.intensify.activity.splash;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class SplashActivityPresenter {
    public static final String TAG = SplashActivityPresenter.class.getSimpleName();
    /**
     * Held for the presenter's lifetime, and every response callback reports to it.
     */
    private View view;

    public SplashActivityPresenter(View view) {
        this.view = view;
    }

    public void getAppParameters() {

        //Request Generation
        AppParamsRequest appParamsRequest = new AppParamsRequest();
        appParamsRequest.setIs_smart("1");
        // location_id stays unset when no location has been selected.
        if (StorageManager.getInstance().getSelectedLocation() != null) {
            appParamsRequest.setLocation_id(StorageManager.getInstance().getSelectedLocation().getLocation_id());
        }

        try {
            ApiController.getInstance().getAppParametersApiCall(RequestGenerator.createRequest(appParamsRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    // A null response counts as a failure, the same as a transport failure.
                    if (object != null) {
                        AppParamsCollection appParamsCollection = (AppParamsCollection) object;
                        if (appParamsCollection != null) {
                            // The collection is cached first because the LanguageManager updates
                            // and the CODE_TYPE lookup below read from it.
                            LocalCacheData.getInstance().setAppParamsCollection(appParamsCollection);
                            LanguageManager.getInstance().updateDefaultLanguage();
                            LanguageManager.getInstance().setLanguageListFromAppData();
                            StorageManager.getInstance().setSpKey(LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.APPLICATION_CODE_TYPE.value()), AppData.SP_KEY.CODE_TYPE);
                            // Called last, so the view sees the cache, languages and CODE_TYPE
                            // already updated.
                            view.getAppParametersSuccess();
                        } else {
                            view.getAppParametersFailure();
                        }

                    } else {
                        view.getAppParametersFailure();
                    }
                }

                @Override
                public void onFailure() {
                    view.getAppParametersFailure();
                }
            });
        } catch (Exception e) {
            // A request that throws while being built or sent is only logged, and neither view
            // callback fires.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getAppParameters ", e);
        }
    }


    public void refreshFcmToken() {
        //Request Generation
        LoginData loginData = new LoginData();
        // Needs stored user data, which is why it is called only after loginSuccess. Appending ""
        // turns the numeric id into a String.
        loginData.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id() + "");
        loginData.setAndroid_id(StorageManager.getInstance().getFcmToken());

        ApiController.getInstance().loginApiCall(RequestGenerator.createRequest(loginData), new OnResponseCallback() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void login(LoginData loginRequest) {
        try {
            ApiController.getInstance().loginApiCall(RequestGenerator.createRequest(loginRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        LoginResponse loginResponse = (LoginResponse) object;
                        // Only a result of 1 counts as success. Any other value passes the server
                        // message to loginFailure.
                        if (loginResponse.getResult() == 1) {
                            view.loginSuccess(loginResponse.getMsg());
                        } else {
                            view.loginFailure(loginResponse.getMsg());
                        }
                    } else {
                        // A null body sends loginFailure a null message, so SplashActivity shows
                        // no toast.
                        view.loginFailure(null);
                    }
                }

                @Override
                public void onFailure() {
                    // The progress dialog is hidden before failure is reported. SplashActivity's
                    // hideProgressDialog does nothing.
                    view.hideProgressDialog();
                    view.loginFailure(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "login ", e);
        }
    }


    /**
     * Callbacks that the presenter invokes from network responses, on top of BaseView's
     * progress-dialog methods.
     */
    public interface View extends BaseView {
        void getAppParametersSuccess();

        void getAppParametersFailure();

        void loginSuccess(String msg);

        void loginFailure(String msg);
    }
}
