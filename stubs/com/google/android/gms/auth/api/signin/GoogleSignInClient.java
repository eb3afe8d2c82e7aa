package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

/**
 * Stand-in for play-services-auth's GoogleSignInClient, a sign-in service (GoogleSignInOptions and
 * GoogleSignInAccount are the real ones from play-services-base). No Google account screen is
 * shown: the sign-in intent already carries the one local identity, so the screen that answers it
 * returns the same intent as its result data, and GoogleSignIn.getSignedInAccountFromIntent reads
 * the account from it. The e-mail is included only when the options asked for it.
 */
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";

    public static final String LOCAL_ID = "100000000000000000001";
    public static final String LOCAL_EMAIL = "local.user@example.com";
    public static final String LOCAL_GIVEN_NAME = "Local";
    public static final String LOCAL_FAMILY_NAME = "User";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        boolean emailRequested = options.getScopes().contains(new Scope("email"));
        // zab(id, idToken, email, displayName, givenName, familyName, photoUrl, expirationSeconds,
        // obfuscatedIdentifier, grantedScopes) is the served class's factory.
        GoogleSignInAccount account = GoogleSignInAccount.zab(LOCAL_ID, null, emailRequested ? LOCAL_EMAIL : null,
                LOCAL_GIVEN_NAME + " " + LOCAL_FAMILY_NAME, LOCAL_GIVEN_NAME, LOCAL_FAMILY_NAME, null,
                Long.MAX_VALUE / 1000, LOCAL_ID, new HashSet<>(options.getScopes()));
        return new Intent(ACTION_SIGN_IN)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_ACCOUNT, account);
    }

    /**
     * Nothing is kept signed in by the stand-in, so signing out always succeeds.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
