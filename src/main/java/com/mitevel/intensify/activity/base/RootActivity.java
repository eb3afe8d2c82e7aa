/*
 * Activity base that gives subclasses a root layout, locale handling, a connectivity broadcast
 * receiver and two account actions. connectUserToPOS links a logged-in user to the point-of-sale
 * backend and records success in the stored user, so later calls skip the request. logoutLocally
 * wipes stored data, fragment and action bar state and any Google session, then restarts the task
 * at the splash screen.
 */
package com.mitevel.intensify.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mitevel.intensify.BuildConfig;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.LocaleManager;
import com.mitevel.intensify.managers.NetworkManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.model.pos.ConnectUserPosData;
import com.mitevel.intensify.model.pos.ConnectUserPosRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class RootActivity extends AppCompatActivity {

    public static final String TAG = RootActivity.class.getSimpleName();
    protected ConnectivityLostReceiver connectivityLostReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens before onCreate, so setContentView already inflates with the
        // locale-adjusted resources.
        super.attachBaseContext(LocaleManager.onAttach(newBase, "en"));

    }

    public class ConnectivityLostReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores every broadcast except the app-specific action formed by appending the
            // suffix to the application id.
            if (intent.getAction() != null && intent.getAction().equals(BuildConfig.APPLICATION_ID + "NoInternetNetListenerInFrag")) {
                // When offline, the dialog is shown only while the app is in the foreground. Once
                // the network returns, any shown dialog is dismissed whatever the foreground
                // state.
                if (!NetworkManager.isNetworkAvailable()) {
                    if (!IntensifyApp.getInstance().isAppIsInBackground()) {
                        DialogManager.getInstance(RootActivity.this).noInternetDialog();
                    }
                } else {
                    DialogManager.getInstance(RootActivity.this).dismissInternetDialog();
                }
            }
        }
    }

    /**
     * @param showErrorDialog -> boolean | whether an error dialog is shown when connecting fails
     **/

    protected void connectUserToPOS(boolean showErrorDialog) {
        try {
            // Runs only for a logged-in user whose pos_identity is still 0; a successful link sets
            // it to 1, so repeated calls send no further request.
            if (StorageManager.getInstance().isLoggedIn()
                    && StorageManager.getInstance().getUserData().getPos_identity() == 0) {
                String email = StorageManager.getInstance().getUserData().getEmail();
                String uname = StorageManager.getInstance().getSpKey(AppData.SP_KEY.USERNAME);
                String psswd = StorageManager.getInstance().getSpKey(AppData.SP_KEY.PASSWORD);

                ConnectUserPosData connectUserPosData = new ConnectUserPosData();
                connectUserPosData.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));

                ConnectUserPosRequest pos_user = new ConnectUserPosRequest();

                // Credentials are attached only when both username and password are stored;
                // otherwise the request carries just the app user id.
                if (uname != null && psswd != null) {
                    pos_user.setConnect_type("email");
                    pos_user.setEmail(email);
                    pos_user.setUsername(uname);
                    pos_user.setPassword(psswd);
                    pos_user.setCreate_new("1");

                    connectUserPosData.setPos_user(pos_user);
                }

                // An exception while reading storage or building the request, such as no stored
                // user, is caught below and logged, and no request goes out.
                ApiController.getInstance(). connectUserToPos(RequestGenerator.createRequest(connectUserPosData,
                        StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        BaseResponse baseResponse = (BaseResponse) object;
                        // Only result 1 counts as success. At that point the user is read from
                        // storage again and saved with pos_identity 1.
                        if (baseResponse != null && baseResponse.getResult() == 1) {
                            User user = StorageManager.getInstance().getUserData();
                            user.setPos_identity(1);
                            StorageManager.getInstance().storeUserData(user);
                        } else {
                            // With showErrorDialog false, failures are silent. Otherwise the
                            // server message is shown, or the generic connection error when no
                            // response came back.
                            if (!showErrorDialog) {
                                return;
                            }
                            DialogManager.getInstance(RootActivity.this).alertDialog(baseResponse != null ? baseResponse.getMsg() : getString(R.string.connection_error),
                                    new DialogManager.baseButtonsCallback() {
                                        @Override
                                        public void positiveClick() {
                                            // Confirming the error dialog leaves the screen
                                            // through the normal back action.
                                            onBackPressed();
                                        }

                                        @Override
                                        public void negativeClick() {
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed call follows the same rule as an unsuccessful result but always
                        // shows the generic connection error.
                        if (!showErrorDialog) {
                            return;
                        }
                        DialogManager.getInstance(RootActivity.this).alertDialog(getString(R.string.connection_error),
                                new DialogManager.baseButtonsCallback() {
                                    @Override
                                    public void positiveClick() {
                                        onBackPressed();
                                    }

                                    @Override
                                    public void negativeClick() {
                                    }
                                });
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "connectUserToPOS ", e);
        }
    }


    protected void logoutLocally() {
        try {
            // Local state is cleared before navigation. If any step throws, the remaining steps,
            // including the restart, are skipped and only a log entry remains.
            StorageManager.getInstance().clearAll();
            FragmentSetter.clearStack();
            ActionBarManager.clear();

            // Sign-out runs only when a Google client was stored on the application.
            if (IntensifyApp.getInstance().getmGoogleSignInClient() != null) {
                IntensifyApp.getInstance().getmGoogleSignInClient().signOut();
            }
            Intent intent = new Intent(this, SplashActivity.class);
            // CLEAR_TASK together with NEW_TASK replaces the whole task, so back cannot return to
            // screens of the logged-out session.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Invalid password.", "Invalid password.");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "logout ", e);
        }
    }

}
