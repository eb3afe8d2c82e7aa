package com.mitevel.intensify.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.PostParams;
import com.mitevel.intensify.utils.LogUtil;

/**
 * Base of screens that sign in through a social network. It builds the Google sign-in client,
 * whose sign-in intent the subclass starts with request code 9000, and turns that result into a
 * googleLogin call with the account's id, email and names.
 */
public abstract class SocialNetworkActivity extends RootActivity {

    public static final String TAG = SocialNetworkActivity.class.getSimpleName();
    private static final int RC_GOOGLE_SIGN_IN = 9000;

    protected GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Logout signs out through the client kept by the application.
        IntensifyApp.getInstance().setmGoogleSignInClient(mGoogleSignInClient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // A cancelled or failed sign-in throws, and the user stays on this screen.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                googleLogin(account.getId(), account.getEmail(), account.getGivenName(), account.getFamilyName(),
                        PostParams.LOGIN_TYPE.GP_LOGIN);
            } catch (ApiException e) {
                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "google sign in failed " + e.getStatusCode(), e);
            }
        }
    }

    /**
     * Logs in to the app with the signed-in Google account.
     */
    protected abstract void googleLogin(String id, String email, String firstName, String lastName, PostParams.LOGIN_TYPE loginType);
}
