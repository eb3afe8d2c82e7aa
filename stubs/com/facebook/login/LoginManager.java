package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashSet;

/**
 * Stand-in for the Facebook SDK's LoginManager, a sign-in service. No Facebook app or page is
 * shown: a login signs in the one local identity (user id LOCAL_USER_ID, its profile in
 * GraphRequest) with the asked read permissions and hands the token to the registered callback on
 * the main thread. Without FacebookSdk.sdkInitialize the callback gets onError.
 */
public class LoginManager {
    public static final String LOCAL_USER_ID = "1000000000000001";

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        Handler mainThread = new Handler(Looper.getMainLooper());
        if (!FacebookSdk.isInitialized()) {
            mainThread.post(() -> target.onError(new FacebookException("The SDK has not been initialized")));
            return;
        }
        final AccessToken token = new AccessToken(LOCAL_USER_ID, new HashSet<>(permissions));
        mainThread.post(() -> target.onSuccess(new LoginResult(token)));
    }
}
