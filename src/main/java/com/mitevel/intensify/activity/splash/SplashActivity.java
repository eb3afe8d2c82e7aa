/*
 * Launch screen that requests an FCM token and then routes the user once the presenter has fetched
 * app parameters. With a network, a stored non-social login is replayed through the presenter
 * first, and either login result then leads to the parameter fetch. A successful fetch picks
 * MainActivity or LoginActivity and forwards any push or beacon payload from the launching intent.
 * Without a network it goes straight to LoginActivity. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, starts the parameter fetch again one second after the
 * network comes back.
 */
package com.mitevel.intensify.activity.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.base.RootActivity;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.beacons.BeaconNotificationPush;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.managers.NetworkManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.mitevel.intensify.model.login.IntensifyLogin;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.model.notification.PushNotification;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

public class SplashActivity extends RootActivity implements SplashActivityPresenter.View {
    public static final String TAG = SplashActivity.class.getSimpleName();
    private SplashActivityPresenter splashActivityPresenter;
    private ConnectivityReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The token request completes asynchronously, so tryLogin below reads whatever token
        // StorageManager holds at that moment.
        generateFcmToken();
        ButterKnife.bind(this);
        // The presenter must exist before tryLogin, the delayed fetch or the receiver can call it,
        // so it is created before the receiver is registered or any branch runs.
        splashActivityPresenter = new SplashActivityPresenter(this);
        if (getIntent().hasExtra("Invalid password.")) {
            Utility.showToast(IntensifyApp.getInstance().getApplicationContext().getString(R.string.invalid_pass));
        }

        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filterNotify = new IntentFilter();
        filterNotify.addAction("com.mitevel.intensify.retrievernetworkStateListenerInFrag");
        registerReceiver(connectivityReceiver, filterNotify);

        if (NetworkManager.isNetworkAvailable()) {
            // Only a stored login that is not social is replayed through tryLogin. Logged-out or
            // social users go straight to the parameter fetch after a one-second delay.
            if (StorageManager.getInstance().isLoggedIn() && !StorageManager.getInstance().isSocialLogin()) {
                tryLogin();
            } else {
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    splashActivityPresenter.getAppParameters();
                }, 1000);
            }
        } else {
            // With no network at launch, both login and the parameter fetch are skipped.
            // LoginActivity receives a no_internet extra, and finish removes the splash from the
            // back stack.
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("no_internet", "no_internet");
            startActivity(login);
            finish();
        }
    }

    @Override
    public void setLayoutData() {
    }

    /**
     * Chooses the next screen once parameters are cached. Logged-in users get their own language
     * and go to MainActivity. A push payload is copied under BODY, or else a beacon payload under
     * BEACON; push wins if both are present.
     */
    @Override
    public void getAppParametersSuccess() {
        if (StorageManager.getInstance().isLoggedIn()) {
            IntensifyApp.getInstance().setLocaleLangContext(StorageManager.getInstance().getUserData().getLanguage_code());
            connectUserToPOS(false);
            Intent intentMain = new Intent(IntensifyApp.getInstance().getApplicationContext(), MainActivity.class);
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                if (intent.hasExtra(AppData.INTENT_EXTRA.PUSH_NOTIF_DATA.value())) { //From Push Notification
                    PushNotification pushNotification = (PushNotification) intent.getSerializableExtra(AppData.INTENT_EXTRA.PUSH_NOTIF_DATA.value());
                    intentMain.putExtra(AppData.INTENT_EXTRA.BODY.value(), pushNotification);
                } else if (intent.hasExtra(AppData.INTENT_EXTRA.PUSH_NOTIF_BEACON.value())) { //From Push Notification
                    BeaconNotificationPush beaconNotification = intent.getParcelableExtra(AppData.INTENT_EXTRA.PUSH_NOTIF_BEACON.value());
                    intentMain.putExtra(AppData.INTENT_EXTRA.BEACON.value(), beaconNotification);
                }
            }
            startActivity(intentMain);
        } else {
            //set default language
            AppParams appParams = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.DEFAULT_LANG.value(), true);
            String lang = null;
            if (appParams != null) {
                lang = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.DEFAULT_LANG.value(), true).getParam_value();
            }
            if (lang == null || lang.equals("")) {
                lang = "en";
            }
            IntensifyApp.getInstance().setLocaleLangContext(lang);
            Intent intent = getIntent();
            // A logged-out launch that carries a push notification still opens MainActivity with
            // it under "body". Any other extras, or no extras, lead to LoginActivity.
            if (intent != null && intent.getExtras() != null) {
                //From Push Notification
                PushNotification pushNotification = (PushNotification) intent.getSerializableExtra(AppData.INTENT_EXTRA.PUSH_NOTIF_DATA.value());
                if (pushNotification == null) {
                    Intent intentLogin = new Intent(IntensifyApp.getInstance().getApplicationContext(), LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    Intent intentMain = new Intent(IntensifyApp.getInstance().getApplicationContext(), MainActivity.class);
                    intentMain.putExtra("body", pushNotification);
                    startActivity(intentMain);
                }
            } else {
                Intent intentLogin = new Intent(IntensifyApp.getInstance().getApplicationContext(), LoginActivity.class);
                startActivity(intentLogin);
            }
        }
        // Reached by every branch, so Back never returns to the splash.
        finish();
    }

    @Override
    public void getAppParametersFailure() {
        // Only a toast is shown with no navigation, so the splash stays until the connectivity
        // receiver triggers another fetch.
        Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.connection_error));
    }

    @Override
    public void showProgressDialog(String message) {
    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void loginSuccess(String msg) {
        // The FCM token is re-sent with the user id, then parameters are fetched. Navigation
        // happens later in getAppParametersSuccess.
        splashActivityPresenter.refreshFcmToken();
        splashActivityPresenter.getAppParameters();
    }

    @Override
    public void loginFailure(String msg) {
        // The server message is shown only when it is non-empty and the user is still flagged as
        // logged in. The stored user id is then cleared, and the parameter fetch still runs so the
        // user reaches a screen.
        if (msg != null && !msg.isEmpty() && StorageManager.getInstance().isLoggedIn()) {
            Utility.showToast(msg);
        }
        StorageManager.getInstance().setSpKey(null, AppData.SP_KEY.USER_ID);
        splashActivityPresenter.getAppParameters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the field is only set partway through onCreate.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action check repeats the filter's single action. Nothing happens if the network
            // is still down, and otherwise the fetch runs after one second, as at launch.
            if (intent.getAction() != null && intent.getAction().equals("com.mitevel.intensify.retrievernetworkStateListenerInFrag")) {
                if (NetworkManager.isNetworkAvailable()) {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        splashActivityPresenter.getAppParameters();
                    }, 1000);
                }
            }
        }
    }

    /**
     * Builds the login request from the stored username and password, with the saved FCM token as
     * android_id. Any exception is only logged, and no presenter callback follows.
     */
    private void tryLogin() {
        try {
            LoginData loginData = new LoginData();
            IntensifyLogin intensifyLogin = new IntensifyLogin();
            intensifyLogin.setUsername(StorageManager.getInstance().getSpKey(AppData.SP_KEY.USERNAME));
            intensifyLogin.setPassword(StorageManager.getInstance().getSpKey(AppData.SP_KEY.PASSWORD));
            loginData.setIntensify(intensifyLogin);
            loginData.setAndroid_id(StorageManager.getInstance().getFcmToken());
            splashActivityPresenter.login(loginData);
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "tryLogin ", e);
        }
    }

    private void generateFcmToken() {
        // On failure the error is logged and no token is saved. An empty token is also ignored, so
        // an earlier stored token stays in place.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w(TAG, "getInstanceId failed: ", task.getException());
                return;
            }
            String token = task.getResult().getToken();
            if (!token.isEmpty()) {
                Log.i(TAG, "Token generated");
                StorageManager.getInstance().saveFcmToken(token);
            }
        });
    }
}
