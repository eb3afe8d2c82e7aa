package com.mitevel.intensify.managers;

import android.app.Activity;
import android.content.Intent;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.model.repertoire.PublishRequest;
import com.mitevel.intensify.model.repertoire.PublishResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

/**
 * Singleton that sends one user action to the server, adds any points it returns to the stored
 * user and sends a broadcast so the screens refresh.
 */
public class PublishUserActionManager {

    private static PublishUserActionManager instance;
    public static final String TAG = PublishUserActionManager.class.getSimpleName();

    /**
     * Created on first call and reused after that. There is no locking, so the first call is
     * expected to come from one thread.
     */
    public static PublishUserActionManager getInstance() {
        if (instance == null) {
            instance = new PublishUserActionManager();
        }

        return instance;
    }

    /**
     * Publishes a user action to the server and updates the stored points on success.
     *
     * @param action   - the user action
     * @param id       - id of the item the action refers to
     * @param provider - social network type
     * @param activity - activity used to restart the app when the user details are invalid
     */
    public void publishUserAction(String action, String id, String provider, Activity activity) {
        try {
            PublishRequest publishRequest = new PublishRequest();
            // The id is read from the stored User and made into a string. If no user is stored,
            // this throws before any request is sent, and the catch below logs it.
            publishRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id() + "");
            publishRequest.setAdd_id(id);
            publishRequest.setAction(action);
            publishRequest.setSocnetwork_type(provider);
            // Auth data is built from the stored login keys, not from the User object read above.
            ApiController.getInstance().publishUserAction(RequestGenerator.createRequest(publishRequest,
                    StorageManager.getInstance().prepareLoginAuthData(),true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    PublishResponse publishResponse = (PublishResponse) object;
                    if (publishResponse != null) {
                        // Only a result of 1 counts as success. Any other result only goes to the
                        // logout check below.
                        if (publishResponse.getResult() == 1) {//if result equal to 1
                            // With zero points, nothing is stored or broadcast. Any other value is
                            // added to the total, negative values included.
                            if (publishResponse.getPoints() != 0) {//if get points not equal to zero
                                //get the user data from local storage and store in user object
                                User user = StorageManager.getInstance().getUserData();
                                //set the get points to user object by using user and get points
                                user.setPoints(StorageManager.getInstance().getUserData().getPoints() + publishResponse.getPoints());
                                //store value in storage
                                StorageManager.getInstance().storeUserData(user);
                                //Broadcast intent for refreshing points value on front screen
                                Intent intentToAll = new Intent()
                                        .setAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
                                // Receivers refresh only if their filter uses exactly this action
                                // string.
                                IntensifyApp.getInstance().sendBroadcast(intentToAll);
                            }
                        } else {
                            // The match ignores case but needs this exact text. Any other error
                            // message is dropped without any action.
                            if (publishResponse.getMsg() != null && !publishResponse.getMsg().isEmpty() && publishResponse.getMsg().equalsIgnoreCase("Error getting user details.")) {//if the user details could not be found the user is logged out
                                //Storage clear after logout
                                StorageManager.getInstance().clearAll();
                                //function used to clear the stored fragment from stack after logout
                                FragmentSetter.clearStack();
                                //Function called to clear action bar status and show hide of widgets
                                ActionBarManager.clear();
                                //For logging out from the system we redirect user to splash screen and finish activity
                                Intent intent = new Intent(activity, SplashActivity.class);
                                //Used to add flags in intent in order to clear the stack of upper intent so, user cannot use back key. And finish from the system.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // CLEAR_TASK only takes effect together with NEW_TASK, so both
                                // flags are needed to empty the back stack.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                //start the splash activity
                                activity.startActivity(intent);
                                // Finishing after the start stops the old screen staying behind
                                // the splash screen.
                                activity.finish();
                            }
                        }
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            // If building or sending the request throws, the action is dropped and only logged.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "publishUserAction ", e);
        }
    }
}
