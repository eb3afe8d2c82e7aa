/*
 * Runs the login screen: email and password, Facebook and Google sign-in, registration, skipping,
 * password reset, and an offline barcode view. Sign-in and reset requests go through
 * LoginActivityPresenter, which reports back through the View callbacks here (loginSuccess,
 * loginFailure, forgotPasswordSuccess, forgotPasswordFailure, setLayoutData and the
 * progress-dialog methods). onCreate must bind the views before the presenter is built, because
 * setLayoutData wires listeners onto those bound views and creates the progress dialog and
 * Facebook callback manager. App parameters are fetched on create, after a login, and whenever the
 * connectivity broadcast arrives while the network is up. getAppParameters fetches them directly
 * and then opens MainActivity.
 */
package com.mitevel.intensify.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.zxing.BarcodeFormat;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.base.SocialNetworkActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.register.RegisterActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.constants.PostParams;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.NetworkManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.forgotPassword.ForgotPasswordRequest;
import com.mitevel.intensify.model.login.FacebookLogin;
import com.mitevel.intensify.model.login.GoogleLogin;
import com.mitevel.intensify.model.login.IntensifyLogin;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.BarcodeGenerator;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.Arrays;

/**
 * The activity is the presenter's view, so results of login and reset requests arrive through the
 * overridden View methods. It also serves as the click listener for most buttons, which share the
 * onClick switch below.
 */
public class LoginActivity extends SocialNetworkActivity implements LoginActivityPresenter.View, View.OnClickListener {

    public static final String TAG = LoginActivity.class.getSimpleName();

    @BindView(R.id.edEmail)
    EditText username;
    @BindView(R.id.edPassword)
    EditText password;
    @BindView(R.id.btnIntensifyLogin)
    TextView normalLogin;
    @BindView(R.id.btnFbLogin)
    ImageView facebookLogin;
    @BindView(R.id.btnGpLogin)
    ImageView gpLogin;
    @BindView(R.id.progress_bar)
    ProgressBar loader;
    @BindView(R.id.tvForgotPassword)
    TextView forgotPassword;
    @BindView(R.id.btnSkip)
    TextView skip;
    @BindView(R.id.btnTryLogin)
    TextView btnTryLogin;
    @BindView(R.id.btnRegister)
    TextView register;
    @BindView(R.id.privacyTxt)
    TextView privacyTxt;
    @BindView(R.id.loginButtonsLinear)
    LinearLayout loginButtonsLinear;
    @BindView(R.id.loginBarcodeHolder)
    LinearLayout loginBarcode;
    @BindView(R.id.loginBarcodeText)
    TextView txtBarcode;
    @BindView(R.id.loginBarcode)
    ImageView imgBarcode;

    /**
     * Registered in onCreate and unregistered in onDestroy when non-null, so the two calls stay
     * paired for the activity's lifetime.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Stays null unless the launching intent carries a "loginFromApp" extra, which setLayoutData
     * reads. When it is non-null, loginSuccess only finishes and returns to the caller instead of
     * opening MainActivity with a cleared task.
     */
    private String loginFromApp = null;

    /**
     * Created in setLayoutData. onActivityResult forwards every result to it, so it must exist
     * before any activity result comes back.
     */
    CallbackManager callbackManager;

    /**
     * Null until setLayoutData creates it, which is why showProgressDialog and hideProgressDialog
     * check for null first.
     */
    private ProgressBarManager mConnectionProgressDialog;
    private LoginActivityPresenter loginActivityPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the layout is set and before setLayoutData
        // registers the LoginManager callback.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_login);
        // Binding has to happen before the presenter runs setLayout, since every @BindView field
        // is null until then.
        ButterKnife.bind(this);

        // The receiver listens only for this app-specific action string, not for system
        // connectivity broadcasts; ConnectivityReceiver checks the same string again.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filterNotify = new IntentFilter();
        filterNotify.addAction("com.mitevel.intensify.retrievernetworkStateListenerInFrag");
        registerReceiver(connectivityReceiver, filterNotify);

        loginActivityPresenter = new LoginActivityPresenter(this);
        // The presenter gets this activity as its view before setLayout is called, so callbacks
        // made during setLayout can reach the bound views.
        loginActivityPresenter.setLayout();

        getAppParams();
        Intent intent = getIntent();
        if (intent != null) {
            String noInternet = intent.getStringExtra("no_internet");
            // The extra is compared case-insensitively. The no-internet dialog is always shown in
            // this case, but the barcode view is only tried for a user who is already logged in.
            if (noInternet != null && noInternet.equalsIgnoreCase("no_internet")) {
                DialogManager.getInstance(this).noInternetDialog();
                if (StorageManager.getInstance().isLoggedIn()) {
                    setBarCode();
                }
            }
        }
    }

    /**
     * Replaces the login buttons and the skip button with the stored barcode, but only while the
     * network is still unavailable and a barcode is stored; otherwise the normal layout stays.
     * Errors while drawing the bitmap are caught and logged, so a bad code leaves the screen
     * partly switched rather than crashing.
     */
    private void setBarCode() {
        String barcode = StorageManager.getInstance().getSpKey(AppData.SP_KEY.BARCODE);
        if (!NetworkManager.isNetworkAvailable() && !barcode.isEmpty()) {
            try {
                loginButtonsLinear.setVisibility(View.GONE);
                skip.setVisibility(View.GONE);
                loginBarcode.setVisibility(View.VISIBLE);
                txtBarcode.setText(barcode);
                // The stored code type decides: "qr" is drawn square at 150x150, any other type as a
                // wide CODE_128 at 400x100.
                if (StorageManager.getInstance().getSpKey(AppData.SP_KEY.CODE_TYPE).equalsIgnoreCase("qr")) {
                    imgBarcode.setImageBitmap(BarcodeGenerator.encodeAsBitmap(barcode, BarcodeFormat.QR_CODE, 150, 150));
                } else {
                    imgBarcode.setImageBitmap(BarcodeGenerator.encodeAsBitmap(barcode, BarcodeFormat.CODE_128, 400, 100));
                }
                // Retrying only acts once the network is back: it reloads the parameters and moves
                // to MainActivity. Pressing it while still offline does nothing.
                btnTryLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NetworkManager.isNetworkAvailable()) {
                            getAppParameters();
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "login barcode error " +
                        e.getMessage(), e);
            }
        }
    }

    @Override
    public void loginSuccess(String message) {
        // Parameters are refreshed first. For a normal launch, MainActivity starts with NEW_TASK
        // and CLEAR_TASK, which removes the existing task, so Back cannot return to this screen.
        // connectUserToPOS(false) runs only on that path, after the start.
        getAppParams();
        if (loginFromApp == null) {
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            connectUserToPOS(false);
        } else {
            finish();
        }
    }

    @Override
    public void loginFailure(String message) {
        // A server message is shown in an alert dialog. A null or empty message falls back to a
        // generic toast.
        if (message != null && !message.isEmpty()) {
            DialogManager.getInstance(this).alertDialog(message, null);
        } else {
            Utility.showToast("Login failure.");
        }
    }

    @Override
    public void forgotPasswordSuccess(String message) {
        Utility.showToast(message);
    }

    @Override
    public void forgotPasswordFailure(String message) {
        // As with login failures, a null or empty message falls back to a fixed text, but a toast
        // is used here instead of a dialog.
        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
        } else {
            Utility.showToast("Reset password failure.");
        }
    }

    /**
     * Asks the presenter for parameters with is_smart "1" and adds the location id only when a
     * location has been selected. Unlike getAppParameters, it shows no progress dialog and starts
     * no navigation itself.
     */
    private void getAppParams() {
        AppParamsRequest appParamsRequest = new AppParamsRequest();
        appParamsRequest.setIs_smart("1");
        if (StorageManager.getInstance().getSelectedLocation()!=null)
            appParamsRequest.setLocation_id(StorageManager.getInstance().getSelectedLocation().getLocation_id());
        loginActivityPresenter.getAppParams(appParamsRequest);
    }

    @Override
    public void setLayoutData() {

        mConnectionProgressDialog = new ProgressBarManager(this);
        // The Facebook button gets its own lambda further down, and the try-login button is only
        // given a listener in setBarCode, so neither is routed through onClick.
        normalLogin.setOnClickListener(this);
        gpLogin.setOnClickListener(this);
        register.setOnClickListener(this);
        skip.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);

        // The privacy policy parameter is looked up twice, once for the null check and once for
        // its value. A missing or empty value hides the text. Otherwise the value is inserted into
        // the privacy_policy string, rendered as HTML, and given LinkMovementMethod so its links
        // respond to taps.
        String privacy = null;
        if (LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.PRIVACY_POLICY.value(), true) !=null)
            privacy = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.PRIVACY_POLICY.value(), true).getParam_value();
        if(privacy==null || privacy.isEmpty()){
            privacyTxt.setVisibility(View.GONE);
        } else {
            privacyTxt.setText(Html.fromHtml(String.format(getString(R.string.privacy_policy), privacy)));
            privacyTxt.setMovementMethod(LinkMovementMethod.getInstance());
            privacyTxt.setVisibility(View.VISIBLE);
        }

        if (getIntent().hasExtra("loginFromApp")) {
            loginFromApp = getIntent().getStringExtra("loginFromApp");
        }
        // Pressing Done on the keyboard in the password field hides the keyboard and submits the
        // same email-and-password LoginData as the login button. Returning true consumes Done; any
        // other action returns false so the default handling still runs.
        password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Both fields are trimmed before the check, so a value such as "   " has length 0
                // and counts as empty.
                if (username.getText().toString().trim().length() == 0 || password.getText().toString().trim().length() == 0) {
                    Utility.showToast(getString(R.string.login_empty));
                } else {
                    LoginData loginData = new LoginData();
                    IntensifyLogin intensifyLogin = new IntensifyLogin();
                    intensifyLogin.setUsername(username.getText().toString().trim());
                    intensifyLogin.setPassword(password.getText().toString().trim());
                    loginData.setIntensify(intensifyLogin);
                    // The FCM token is sent as android_id with every login type.
                    loginData.setAndroid_id(StorageManager.getInstance().getFcmToken());
                    loginActivityPresenter.login(loginData, PostParams.LOGIN_TYPE.INTENSIFY_LOGIN);
                }

                return true;
            }

            return false;
        });

        callbackManager = CallbackManager.Factory.create();
        // After a successful Facebook login, a Graph "me" request fetches the profile; the backend
        // login is sent only from its asynchronous callback.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        (object, response) -> {
                            LoginData loginData = new LoginData();

                            // optString does not throw when a field is absent, so a profile
                            // without an email still produces a request.
                            loginData.setEmail(object.optString("email"));
                            loginData.setFirstname(object.optString("first_name"));
                            loginData.setSurname(object.optString("last_name"));
                            loginData.setFacebookLogin(new FacebookLogin(object.optString("id")));
                            loginData.setAndroid_id(StorageManager.getInstance().getFcmToken());

                            loginActivityPresenter.login(loginData, PostParams.LOGIN_TYPE.FACEBOOK_LOGIN);
                        });
                Bundle parameters = new Bundle();
                // Only these four fields are requested, matching the keys read in the callback
                // above.
                parameters.putString("fields", "id,first_name,last_name,email");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // Cancelling is only logged; no message is shown to the user.
                Log.d(TAG, "fb canceled");
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "fb error login ", e);
                Utility.showToast(IntensifyApp.getInstance().getApplicationContext().getString(R.string.facebook_login_er));

            }
        });


        facebookLogin.setOnClickListener(v -> {
            if (NetworkManager.isNetworkAvailable()) {
                // Only the "email" read permission is requested, which the Graph request above
                // relies on for the email field.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
            } else {
                DialogManager.getInstance(this).noInternetDialog();
            }
        });
    }

    @Override
    public void showProgressDialog(String message) {
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.displayProgressDialogMessage(message);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {
        LoginData loginData;
        // Every branch first checks the network and shows the no-internet dialog when it is down,
        // so no request or navigation starts offline.
        switch (v.getId()) {
            case R.id.btnIntensifyLogin:
                if (NetworkManager.isNetworkAvailable()) {
                    if (username.getText().toString().trim().length() == 0 || password.getText().toString().trim().length() == 0) {
                        Utility.showToast(getString(R.string.login_empty));
                    } else {

                        loginData = new LoginData();
                        IntensifyLogin intensifyLogin = new IntensifyLogin();

                        intensifyLogin.setUsername(username.getText().toString().trim());
                        intensifyLogin.setPassword(password.getText().toString().trim());

                        loginData.setIntensify(intensifyLogin);
                        loginData.setAndroid_id(StorageManager.getInstance().getFcmToken());

                        loginActivityPresenter.login(loginData, PostParams.LOGIN_TYPE.INTENSIFY_LOGIN);
                    }
                } else {
                    DialogManager.getInstance(this).noInternetDialog();
                }
                break;
            case R.id.btnGpLogin:
                if (NetworkManager.isNetworkAvailable()) {
                    // Uses the Google sign-in client inherited from the base activity, with
                    // AppData.RC_SIGN_IN as the request code.
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, AppData.RC_SIGN_IN);
                } else {
                    DialogManager.getInstance(this).noInternetDialog();

                }
                break;
            case R.id.btnRegister:
                if (NetworkManager.isNetworkAvailable()) {
                    startActivity(new Intent(this, RegisterActivity.class));
                } else {
                    DialogManager.getInstance(this).noInternetDialog();
                }
                break;
            case R.id.btnSkip:
                if (NetworkManager.isNetworkAvailable()) {
                    // The user goes straight to MainActivity when needHideDialog() is true or no
                    // skip text is configured. Otherwise the skip text is shown and only "skip
                    // anyway" continues.
                    if (StorageManager.getInstance().needHideDialog()) {
                        finish();
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        String skipText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.SKIP_TEXT.value());
                        if (skipText == null || skipText.isEmpty()) {
                            finish();
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            // The dialog offers "skip anyway" and "cancel". Cancel does nothing,
                            // which leaves the user on the login screen.
                            DialogManager.getInstance(this).showQuestionDialog(skipText, null,
                                    IntensifyApp.getInstance().getContextLocal().getString(R.string.skip_anyway), IntensifyApp.getInstance().getContextLocal().getString(R.string.cancel),
                                    DialogManager.ACTION_TYPE.CHECKBOX_SKIP, new DialogManager.baseButtonsCallback() {
                                        @Override
                                        public void positiveClick() {
                                            finish();
                                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void negativeClick() {

                                        }
                                    });
                        }
                    }
                } else {
                    DialogManager.getInstance(this).noInternetDialog();
                }
                break;
            case R.id.tvForgotPassword:
                if (NetworkManager.isNetworkAvailable()) {
                    // The reset request reuses the username field as its email. Only emptiness is
                    // checked here; the address format is not.
                    if (username.getText().toString().trim().isEmpty()) {
                        Utility.showToast(getString(R.string.login_error_invalid_email));
                    } else {
                        ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
                        forgotPasswordRequest.setAndroid_id(StorageManager.getInstance().getFcmToken());
                        forgotPasswordRequest.setEmail(username.getText().toString().trim());
                        loginActivityPresenter.forgotPassword(forgotPasswordRequest);
                    }
                } else {
                    DialogManager.getInstance(this).noInternetDialog();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The progress dialog is dismissed on stop so it cannot outlive the visible screen.
        hideProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including Google's RC_SIGN_IN, is passed to the Facebook callback manager
        // after super has handled it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void googleLogin(String id, String email, String firstName, String lastName, PostParams.LOGIN_TYPE loginType) {
        LoginData loginData = new LoginData();

        loginData.setEmail(email);
        loginData.setFirstname(firstName);
        loginData.setSurname(lastName);
        loginData.setGoogleLogin(new GoogleLogin(id));
        loginData.setAndroid_id(StorageManager.getInstance().getFcmToken());

        loginActivityPresenter.login(loginData, PostParams.LOGIN_TYPE.GP_LOGIN);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the account permission is granted, the Google button is clicked again to restart
        // sign-in. A denial, or empty results, leaves the screen unchanged.
        if (requestCode == AppData.REQUEST_CODE.ASK_ACCOUNT_PERMISSIONS.value()) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                gpLogin.performClick();


            }
        }
    }

    /**
     * Used by the barcode view's retry button. It shows a progress dialog and calls ApiController
     * directly rather than the presenter. On a non-null response it caches the parameters, updates
     * languages, stores the code type, then opens MainActivity and finishes. A null response or a
     * failure only hides the dialog, leaving the user here.
     */
    public void getAppParameters() {
        AppParamsRequest appParamsRequest = new AppParamsRequest();
        appParamsRequest.setIs_smart("1");
        if (StorageManager.getInstance().getSelectedLocation()!=null)
            appParamsRequest.setLocation_id(StorageManager.getInstance().getSelectedLocation().getLocation_id());
        showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.login_signing_in));
        try {
            ApiController.getInstance().getAppParametersApiCall(RequestGenerator.createRequest(appParamsRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response != null) {
                        AppParamsCollection appParamsCollection = (AppParamsCollection) response;
                        LocalCacheData.getInstance().setAppParamsCollection(appParamsCollection);
                        LanguageManager.getInstance().updateDefaultLanguage();
                        //Update language list from app data
                        LanguageManager.getInstance().setLanguageListFromAppData();
                        // The value comes first and the key second. This stores the CODE_TYPE that
                        // setBarCode later reads to choose between QR and CODE_128.
                        StorageManager.getInstance().setSpKey(LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.APPLICATION_CODE_TYPE.value()), AppData.SP_KEY.CODE_TYPE);
                        Intent intentMain = new Intent(IntensifyApp.getInstance().getApplicationContext(), MainActivity.class);
                        startActivity(intentMain);
                        finish();
                    }
                    hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    hideProgressDialog();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are logged at DEBUG level
            // and not shown to the user.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getAppParameters ", e);
        }


    }

    /**
     * A non-static inner class, so it can call the activity's getAppParams directly. It re-checks
     * the action and fetches only when the network is available.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.mitevel.intensify.retrievernetworkStateListenerInFrag")) {
                if (NetworkManager.isNetworkAvailable()) {
                    getAppParams();
                }
            }
        }
    }
}
