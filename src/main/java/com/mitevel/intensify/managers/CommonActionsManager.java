/*
 * Issues three server calls through ApiController and reacts to their results: refreshing the
 * signed-in user's profile, loading app parameters and fetching promotions. Each builds its
 * request with RequestGenerator, passes an anonymous OnResponseCallback, and logs at debug level
 * any exception thrown while building or sending it. Results go into StorageManager,
 * LocalCacheData and LanguageManager, or out to a CommonActionsListener. The onFailure callback
 * does nothing in all three calls.
 */
package com.mitevel.intensify.managers;

import android.app.Activity;
import android.content.Intent;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.model.promotion.PromotionRequest;
import com.mitevel.intensify.model.promotion.PromotionResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class CommonActionsManager {

    public static final String TAG = CommonActionsManager.class.getSimpleName();
    private static CommonActionsManager instance;

    /**
     * Lazily creates the shared instance on first use; it holds no state of its own.
     */
    public static CommonActionsManager getInstance() {
        if (instance == null) {
            instance = new CommonActionsManager();
        }
        return instance;
    }

    /**
     * Sends the user id stored in shared preferences, together with the login auth data, to fetch
     * fresh profile data; the activity is only used if the server reports that the user details
     * could not be loaded.
     */
    public void refreshUserProfileData(Activity activity){
     try {
         LoginData loginData = new LoginData();
         loginData.setApp_user_id(StorageManager.getInstance().getSpKey(AppData.SP_KEY.USER_ID));
         ApiController.getInstance().refreshUserProfileData(RequestGenerator.createRequest(loginData,StorageManager.getInstance().prepareLoginAuthData(),true), new OnResponseCallback() {
             @Override
             public void onSuccess(Object object) {
                 LoginResponse loginResponse = (LoginResponse) object;
                 if (loginResponse != null) {
                     // A result of 1 marks success; any other value is treated as an error whose
                     // message is checked below.
                     if (loginResponse.getResult() == 1) {
                         if (loginResponse.getUser_data() != null) {
                             StorageManager.getInstance().storeUserData(loginResponse.getUser_data());
                             // The language is read back from storage after saving, not from the
                             // response, and is then applied as the app locale.
                             String lang = StorageManager.getInstance().getUserData().getLanguage_code();
                             LanguageManager.getInstance().saveLanguage(lang);
                         }

                         // Sent whenever the result is 1, even when user_data is null, so
                         // registered receivers refresh points after every successful call.
                         Intent intentToAll = new Intent().setAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
                         IntensifyApp.getInstance().sendBroadcast(intentToAll);
                     } else {
                         if (loginResponse.getMsg() != null && !loginResponse.getMsg().isEmpty()) {
                             // Only this exact message, compared ignoring case, logs the user out;
                             // any other error message is ignored.
                             if(loginResponse.getMsg().equalsIgnoreCase("Error getting user details.")){
                                 // Storage, the fragment stack and the action bar instance are
                                 // cleared first, so the splash screen starts without the old
                                 // session's data.
                                 StorageManager.getInstance().clearAll();
                                 FragmentSetter.clearStack();
                                 ActionBarManager.clear();
                                 Intent intent = new Intent(activity, SplashActivity.class);
                                 // These flags together start the splash screen in a new task and
                                 // clear the current one, so back navigation cannot return to the
                                 // old screens.
                                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                 activity.startActivity(intent);
                                 activity.finish();
                             }

                         }
                     }
                 }
             }
             @Override
             public void onFailure() {

             }
         });
     }catch (Exception e){
         LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG,"refreshUserProfileData ",e);
     }
    }

    /**
     * Loads app parameters and makes every manager that depends on them pick up the new values.
     */
    public void getAppParameters(AppParamsRequest appParamsRequest) {
        try {


            ApiController.getInstance().getAppParametersApiCall(RequestGenerator.createRequest(appParamsRequest),new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null){
                        AppParamsCollection appParamsCollection = (AppParamsCollection) object;
                        // The cache must be filled first, because the three calls below all read
                        // their values from LocalCacheData.
                        LocalCacheData.getInstance().setAppParamsCollection(appParamsCollection);
                        LanguageManager.getInstance().updateDefaultLanguage();
                        LanguageManager.getInstance().setLanguageListFromAppData();
                        // Stores the APPLICATION_CODE_TYPE parameter value under the CODE_TYPE
                        // preference key.
                        StorageManager.getInstance().setSpKey(LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.APPLICATION_CODE_TYPE.value()), AppData.SP_KEY.CODE_TYPE);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }catch (Exception e){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG,"getAppParameters ",e);
        }
    }



    /**
     * Fetches promotions for the "profile" tab, filtered by the selected location when there is
     * one.
     */
    public void getListPromotions(CommonActionsListener commonActionsListener) {
        PromotionRequest promotionRequest = new PromotionRequest();
        try {

            if (StorageManager.getInstance().getSelectedLocation() != null) {
                // Integer.valueOf throws on a non-numeric location id; the catch below then logs
                // it, no request is sent and the listener is never called.
                promotionRequest
                        .setLocation_id(Integer.valueOf(StorageManager.getInstance().getSelectedLocation().getLocation_id()));
            }
            promotionRequest.setTab("profile");

            ApiController.getInstance().getPromotionsList(RequestGenerator.createRequest(promotionRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    PromotionResponse promotionResponse = (PromotionResponse) object;
                    // A result of 1 reports success; any other result reports failure with the
                    // server message, which may be null. A null response reaches neither method of
                    // the listener.
                    if (promotionResponse != null && promotionResponse.getResult() == 1) {
                        if (commonActionsListener != null) {
                            commonActionsListener.onPromotionSuccess(promotionResponse);
                        }
                    } else if (commonActionsListener != null && promotionResponse != null) {
                        commonActionsListener.onPromotionFailure(promotionResponse.getMsg());
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getListPromotions ", e);
        }
    }


    /**
     * Implemented by callers of getListPromotions to receive the outcome of the server call.
     */
    public interface CommonActionsListener {
        void onPromotionSuccess(PromotionResponse promotionResponse);

        void onPromotionFailure(String msg);
    }
}
