/*
 * Shows the signed-in user's profile for editing, builds on/off switches for notification
 * settings, and handles saving the profile and logging out. Work is handed to
 * EditAccountFragmentPresenter, which reports back through the View methods implemented here:
 * profile save, settings load/save and logout each have a success and a failure callback. Views
 * are bound in onCreateView before the presenter is created and before any view is filled, and
 * unbound in onDestroyView. A saved profile whose language code differs from the stored one
 * triggers a fresh app-parameters request and a recreation of the hosting activity.
 */
package com.mitevel.intensify.fragments.account.editAccount;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.estimote.coresdk.common.requirements.SystemRequirementsChecker;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.beacons.BeaconsManager;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.constants.PostParams;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.model.register.RegisterRequest;
import com.mitevel.intensify.model.settings.Notification;
import com.mitevel.intensify.model.settings.SettingsResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.DatePickerHelper;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class EditAccountFragment extends RootFragment implements EditAccountFragmentPresenter.View {

    /**
     * Log tag passed to LogUtil in every catch block of this fragment.
     */
    public static final String TAG = EditAccountFragment.class.getSimpleName();
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view
     * fields below are only usable between those two calls.
     */
    private Unbinder unbinder;

    @BindView(R.id.edName)
    EditText edName;
    @BindView(R.id.edSurname)
    EditText edSurname;
    @BindView(R.id.edPhoneNumber)
    EditText edPhoneNumber;
    @BindView(R.id.edBirthday)
    EditText edBirthday;
    @BindView(R.id.spnGender)
    Spinner spnGender;

    @BindView(R.id.viewEmail)
    TextView viewEmail;
    @BindView(R.id.btnSaveDetails)
    TextView btnSaveDetails;
    @BindView(R.id.changePass)
    LinearLayout changePass;
    @BindView(R.id.changePassTxt)
    TextView changePassTxt;
    @BindView(R.id.llCheckBoxes)
    LinearLayout llCheckBoxes;
    @BindView(R.id.logout_tv)
    TextView logout_tv;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.notificationsContainer)
    LinearLayout notificationsContainer;
    @BindView(R.id.spnLanguage)
    Spinner spnLanguage;
    @BindView(R.id.languageLayout)
    LinearLayout languageLayout;


    /**
     * Created in onCreateView with this fragment as its View; every server result comes back
     * through the callback methods further down.
     */
    private EditAccountFragmentPresenter editAccountFragmentPresenter;
    /**
     * Only created in setLayoutData, so it is null before that call, which is why
     * showProgressDialog and hideProgressDialog check it.
     */
    private ProgressBarManager mConnectionProgressDialog;
    /**
     * Display format taken from the phone's date settings, while serverDateFormat is the fixed
     * yyyy-MM-dd used with the server; for example, "1990-05-17" from the server is parsed by
     * serverDateFormat and shown as "17/05/1990" when the phone format is dd/MM/yyyy.
     */
    private SimpleDateFormat birthdayFormat;
    private SimpleDateFormat serverDateFormat;
    private LayoutInflater inflater;
    private OnClickMenuButtonCallback onClickMenuButtonCallback;
    /**
     * One switch per notification, plus one extra slot for the beacons switch when beacons are
     * enabled; filled by index in createNotificationsView.
     */
    private Switch[] checkBoxes;


    /**
     * Stored in onAttach and used for the beacon services and for the logout intent, where a
     * Context is needed from inside listeners.
     */
    private Activity activity;
    /**
     * Set in saveProfileDetailsSuccess by comparing the stored language code with the one the
     * server returned.
     */
    boolean isLanguageChanged = false;


    /**
     * Arguments bundle is empty; the fragment reads all its data from StorageManager and
     * LanguageManager rather than from arguments.
     */
    public static EditAccountFragment newInstance() {
        EditAccountFragment profileFragment = new EditAccountFragment();
        Bundle args = new Bundle();
        profileFragment.setArguments(args);
        return profileFragment;
    }


    @Override
    public void onAttach(Activity attachedActivity) {
        super.onAttach(attachedActivity);
        // The activity is stored before the cast, so it stays set even when the host does not
        // implement OnClickMenuButtonCallback; in that case the exception is logged and the
        // callback stays null, which onCreateView checks.
        try {
            activity = attachedActivity;
            onClickMenuButtonCallback = (OnClickMenuButtonCallback) attachedActivity;
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onAttach ", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        // Must run before anything touches a bound view; updateViews and the presenter callbacks
        // all rely on these fields.
        unbinder = ButterKnife.bind(this, view);

        editAccountFragmentPresenter = new EditAccountFragmentPresenter(this);

        // Both formats must exist before updateViews, which converts the stored birthday from the
        // server format to the display format.
        this.birthdayFormat = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(getActivity()));
        this.serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Utility.getCurrentLocale());



        //Make a call to retrieve the settings, to create the views (checkboxes)
        editAccountFragmentPresenter.loadAndSaveSettings(false, null, -1);

        // The presenter's layout step comes after binding and the formats, since setLayoutData
        // uses the bound spinners and birthdayFormat.
        editAccountFragmentPresenter.setLayout();

        // Fills the text fields from the stored user and sets up the change-password link.
        updateViews();


        // Opts this fragment into options-menu callbacks so the toolbar items can be adjusted.
        setHasOptionsMenu(true);
        if (onClickMenuButtonCallback != null)
            onClickMenuButtonCallback.setMenuButton(MainActivity.BOTTOM_MENU.ACCOUNT);

        //Listen for points refresh broadcasts
        refreshPointsReceiver = new RootFragment.RefreshPointsReceiver();
        // The action string must match the one broadcast in saveProfileDetailsSuccess, so a
        // successful save also reaches this fragment's own receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);

        return view;
    }

    /**
     * Hides the search and location items while this screen is shown; a null menu is ignored.
     */
    @Override
    protected void manageToolbarMenu(Menu menu) {
        if (menu != null) {
            MenuItem item_search = menu.findItem(R.id.search_menu);
            MenuItem item_location = menu.findItem(R.id.location_menu);
            item_search.setVisible(false);
            item_location.setVisible(false);
        }
    }

    /**
     * No reaction to connectivity changes on this screen.
     */
    @Override
    protected void onNetworkStateChanged(boolean isOnline) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Home button is hidden only when the purchase-history parameter is present and not "1"; a
        // missing parameter (null) or "1" shows it.
        String packagePurchaseHistory = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.PURCHASE_HISTORY.value());
        if (packagePurchaseHistory != null && !packagePurchaseHistory.equals("1")) {
            ActionBarManager.getInstance(getActivity()).hideHome();
        }else{
            //CALL SET HOME BUTTON
            ActionBarManager.getInstance(getActivity()).setHome();
        }
        // Logged-in users see their full name as the title; otherwise the selected location's
        // name, or the app name when no location is selected.
        if(StorageManager.getInstance().isLoggedIn()){
            if(getActivity()!=null)
            ((MainActivity) getActivity())
                    .setTitleToolbar(StorageManager.getInstance().getUserData().getFullName(), false);
        }else
        {
            if(getActivity()!=null)
            ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation()!=null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), false);
        }
        ((MainActivity) getActivity()).setToolbarColor(false);
    }

    @Override
    public void onDestroyView() {
        // Unbinding happens first, so nothing below may touch bound views.
        super.onDestroyView();
        unbinder.unbind();
        ActionBarManager.getInstance(getActivity()).hideHome();
        // Asks the presenter to refresh app parameters for the selected location, if any, as the
        // screen is left.
        AppParamsRequest appParamsRequest = new AppParamsRequest();
        appParamsRequest.setIs_smart("1");
        if (StorageManager.getInstance().getSelectedLocation() != null) {
            appParamsRequest.setLocation_id(StorageManager.getInstance().getSelectedLocation().getLocation_id());
        }
        editAccountFragmentPresenter.getAppParams(appParamsRequest);
    }

    /*
     * Create the checkboxes, and assign them status depending on settings persisted
     */
    private void createNotificationsView(SettingsResponse settingsResponse) {
        // The whole body runs in one try block: any exception, such as a non-numeric is_active
        // value, is logged at debug level and skips the remaining steps, including the visibility
        // toggle at the end.
        try {

            // With a null or empty list no switches are built and the existing ones stay; only the
            // container visibility below is updated.
            if (settingsResponse.getSettingsData().getNotificationList() != null && !settingsResponse.getSettingsData().getNotificationList().isEmpty()) {
                inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Old rows are removed so that each reload, including the one after every saved
                // setting, replaces the switches instead of adding to them.
                llCheckBoxes.removeAllViews();
                LinearLayout[] rows = null;
                // The beacons feature is switched by a string resource compared case-insensitively
                // with "true".
                if(IntensifyApp.getInstance().getApplicationContext().getString(R.string.beacons_enabled).equalsIgnoreCase("true")) {
                    checkBoxes = new Switch[settingsResponse.getSettingsData().getNotificationList().size()+1];
                    // Rows hold two switches each. Example: 3 notifications with beacons enabled
                    // gives 4 switch slots and 3/2+1+1 = 3 rows; the 4 switches fill rows 0 and 1,
                    // two each. Without beacons, 3 notifications give 3/2+1 = 2 rows, filled as 0,
                    // 0, 1.
                    rows = new LinearLayout[(settingsResponse.getSettingsData().getNotificationList().size() / 2)+1+1];
                }else{
                    checkBoxes = new Switch[settingsResponse.getSettingsData().getNotificationList().size()];
                    rows = new LinearLayout[(settingsResponse.getSettingsData().getNotificationList().size() / 2)+1];
                }

                //Add a row
                for (int i = 0; i < rows.length; i++) {
                    LinearLayout row = (LinearLayout) inflater.inflate(R.layout.inc_settings_checkbox_row, null);
                    rows[i] = row;
                    llCheckBoxes.addView(row);
                }

                // The beacons entry is appended to the response's own list after the arrays were
                // sized, so it takes the last checkBoxes slot. It carries only a label and an
                // active flag and no message type id.
                if(IntensifyApp.getInstance().getApplicationContext().getString(R.string.beacons_enabled).equalsIgnoreCase("true")) {
                    Notification notification = new Notification();
                    notification.setMsg_description(IntensifyApp.getInstance().getApplicationContext().getString(R.string.beacons));
                    if (StorageManager.getInstance().getBeaconSettings()) {
                        notification.setIs_active("1");
                    } else {
                        notification.setIs_active("0");
                    }
                    settingsResponse.getSettingsData().getNotificationList().add(notification);
                }

                //Fill them with checkboxes
                for (int i = 0; i < settingsResponse.getSettingsData().getNotificationList().size(); i++) {

                    final Notification notif = settingsResponse.getSettingsData().getNotificationList().get(i);
                    // Integer division places two switches per row; for example i = 4 and i = 5
                    // both go to row 2.
                    int row = i / 2;

                    final Switch cb = (Switch) inflater.inflate(R.layout.inc_settings_switch, null);
                    LinearLayout llRow = rows[row];
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are given in pixels: 10 on the right and 20 at the bottom.
                    layoutParams.setMargins(0, 0, 10, 20);



                    llRow.addView(cb, layoutParams);

                    cb.setText(notif.getMsg_description());

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cb.getLayoutParams();
                    // Zero width with weight 1 makes the two switches in a row share its width
                    // equally.
                    params.width = 0;
                    params.weight = 1.0f;
                    cb.setLayoutParams(params);

                    boolean isChecked = false;
                    // A value of 1 means checked; any other number means unchecked.
                    if (Integer.valueOf(notif.getIs_active()) == 1)
                        isChecked = true;
                    cb.setChecked(isChecked);

                    cb.setTextColor(isChecked ? getResources().getColor(R.color.default_text) : getResources().getColor(R.color.light_grey));

                    checkBoxes[i] = cb;

                    // Text colour follows the checked state both when built and on each toggle.
                    cb.setOnCheckedChangeListener((buttonView, checked) -> {
                        buttonView.setTextColor(checked ? getResources().getColor(R.color.default_text) : getResources().getColor(R.color.light_grey));

                        // The beacons switch is recognised only by its label matching the beacons
                        // string, case-insensitively; any other switch is treated as a server
                        // notification.
                        if(cb.getText().toString().equalsIgnoreCase(IntensifyApp.getInstance().getApplicationContext().getString(R.string.beacons))){
                            // Beacon preference is stored only on the device and is not sent to
                            // the server.
                            StorageManager.getInstance().saveBeaconSettings(checked);
                            if(checked){
                                //Initialize estimote beacons SDK
                                SystemRequirementsChecker.checkWithDefaultDialogs(activity);
                                BeaconsManager.getInstance().startEstimoteBeaconsServices(activity);
                            }else{
                                //Stop monitoring for Estimote beacons
                                BeaconsManager.getInstance().stopEstimoteBeaconsServices();
                            }
                        }else {
                            // Sends the notification's type id with 1 or 0; on success the
                            // presenter calls loadAndSaveSettingsSuccess, which rebuilds all
                            // switches from the returned settings.
                            editAccountFragmentPresenter.loadAndSaveSettings(true, notif.getMsg_type_id(), checked ? 1 : 0);
                        }
                    });
                }
            }

            //SHOW/HIDE NOTIFICATIONS
            String packageNotifications = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.NOTIFICATIONS.value());
            // Notifications section is hidden only when the parameter is present and not "1"; a
            // missing parameter shows it.
            if (packageNotifications != null && !packageNotifications.equals("1")) {
                notificationsContainer.setVisibility(View.GONE);
            } else {
                notificationsContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "createNotificationsView ", e);
        }
    }


    /**
     * Copies the stored user into the form; with no stored user the fields are left unchanged, but
     * the change-password link is still set up.
     */
    private void updateViews() {
        User user = StorageManager.getInstance().getUserData();
        if (user != null) {
            viewEmail.setText(user.getEmail());
            edName.setText(user.getFirstName());
            edSurname.setText(user.getSurname());

            try {
                // A null or differently formatted birthday makes parse throw; the error is logged
                // and the birthday field keeps its current text.
                edBirthday.setText(birthdayFormat.format(serverDateFormat.parse(user.getBirthday())));
            } catch (Exception e) {
                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "updateViews - error while parsing date -> ", e);
            }

            edPhoneNumber.setText(user.getPhone());
        }
        // Change password is offered only when the stored login type is the app's own login.
        if (StorageManager.getInstance().getSpKey(AppData.SP_KEY.LOGIN_TYPE).equalsIgnoreCase(PostParams.LOGIN_TYPE.INTENSIFY_LOGIN.toString())) {
            changePass.setVisibility(View.VISIBLE);
        } else {
            changePass.setVisibility(View.GONE);
        }

        changePassTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentSetter.getInstance(getActivity()).setChangePasswordFragment();
            }
        });
    }

    /**
     * Language comparison must happen before storeUserData overwrites the stored user, or the old
     * code would be lost and no change would be detected.
     */
    @Override
    public void saveProfileDetailsSuccess(LoginResponse loginResponse) {
        //Refresh the points and toast; if the language changed, reload the app parameters and recreate the interface
        isLanguageChanged = false;
        if (!StorageManager.getInstance().getUserData().getLanguage_code().equalsIgnoreCase(loginResponse.getUser_data().getLanguage_code())) {
            isLanguageChanged = true;
        }
        StorageManager.getInstance().storeUserData(loginResponse.getUser_data());

        String lang = StorageManager.getInstance().getUserData().getLanguage_code();

        // LanguageManager is updated with the code the server returned, whether or not it changed.
        LanguageManager.getInstance().saveLanguage(lang);
        // Uses the same action registered in onCreateView, so every registered receiver, including
        // this fragment's own, refreshes its points.
        Intent intentToAll = new Intent().setAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        IntensifyApp.getInstance().sendBroadcast(intentToAll);

        Utility.showToast(loginResponse.getMsg());

        // Only a language change leads to reloading app parameters, which ends in recreating the
        // activity.
        if (isLanguageChanged) {
            AppParamsRequest appParamsRequest = new AppParamsRequest();
            appParamsRequest.setIs_smart("1");
            if (StorageManager.getInstance().getSelectedLocation() != null) {
                appParamsRequest.setLocation_id(StorageManager.getInstance().getSelectedLocation().getLocation_id());
            }
            getAppParameters(appParamsRequest);
        }
    }

    @Override
    public void saveProfileDetailsFailure(String errorMessage) {
        // Null or empty messages are ignored; the exact text "Error getting user details." also
        // triggers logoutLocally after the toast.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            Utility.showToast(errorMessage);
            if(errorMessage.equalsIgnoreCase("Error getting user details.")){
                logoutLocally();
            }
        }
    }

    /**
     * isSave is not used; the initial load and each saved toggle both rebuild the switch grid.
     */
    @Override
    public void loadAndSaveSettingsSuccess(SettingsResponse settingsResponse, boolean isSave) {
        createNotificationsView(settingsResponse);
    }

    @Override
    public void loadAndSaveSettingsFailure(String errorMessage) {
        // Same handling as the profile failure: toast the message, and log out locally on the
        // user-details error text.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            Utility.showToast(errorMessage);
            if(errorMessage.equalsIgnoreCase("Error getting user details.")){
                logoutLocally();
            }
        }
    }

    @Override
    public void logoutSuccess() {
        // Local state is cleared before navigating so the splash screen starts without the
        // previous user's data or fragment stack.
        StorageManager.getInstance().clearAll();
        FragmentSetter.clearStack();
        ActionBarManager.clear();

        // Google sign-out runs only when a Google sign-in client exists.
        if (IntensifyApp.getInstance().getmGoogleSignInClient() != null) {
            IntensifyApp.getInstance().getmGoogleSignInClient().signOut();
        }


        Intent intent = new Intent(activity, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the existing activities, so Back cannot return
        // to this account screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        getActivity().finish();
    }

    @Override
    public void logoutFailure(String errorMessage) {
        // Same handling as the other failures: toast the message, and log out locally on the
        // user-details error text.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            Utility.showToast(errorMessage);
            if(errorMessage.equalsIgnoreCase("Error getting user details.")){
                logoutLocally();
            }
        }
    }

    @Override
    public void setLayoutData() {
        mConnectionProgressDialog = new ProgressBarManager(getActivity());

        setLanguageSpinner();

        // Labels and codes are parallel arrays matched by index; index 0 is the "select gender"
        // placeholder with an empty code.
        String[] genders = {IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.select_gender), AppData.GENDER.UNSPECIFIED.toString(), AppData.GENDER.MALE.toString(), AppData.GENDER.FEMALE.toString()};
        String[] gender_codes = {"", AppData.GENDER.UNSPECIFIED.value(), AppData.GENDER.MALE.value(), AppData.GENDER.FEMALE.value()};
        ArrayAdapter<String> genderArrayAdapter = new ArrayAdapter<String>(IntensifyApp.getInstance().getApplicationContext(), R.layout.spinner_item, genders);
        spnGender.setAdapter(genderArrayAdapter);
        // Null or blank stored gender selects the placeholder; otherwise the trimmed code is
        // looked up among the codes to find the spinner position.
        if (StorageManager.getInstance().getUserData().getGender() == null || StorageManager.getInstance().getUserData().getGender().trim().isEmpty()) {
            spnGender.setSelection(0);
        } else {
            spnGender.setSelection(Arrays.asList(gender_codes).indexOf(StorageManager.getInstance().getUserData().getGender().trim()));
        }


        //Show a date picker when the birthday text is clicked
        edBirthday.setOnClickListener(view -> {
            // Picker opens on today's date when the field is empty or cannot be parsed with
            // birthdayFormat.
            Date date = new Date();
            try {
                date = birthdayFormat.parse(edBirthday.getText().toString().trim());
            } catch (ParseException e) {
                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "setLayoutData - error while parsing date -> ", e);
            }


            DialogFragment newFragment = new DatePickerHelper(getActivity(), date, edBirthday);
            newFragment.show(getActivity().getFragmentManager(), "datePicker");
        });
        edBirthday.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press clears the birthday; a later save then fails to parse it and leaves
                // the birthday out of the request.
                edBirthday.setText(null);
                return true;
            }
        });

        //Call the presenter to update profile details on the server
        btnSaveDetails.setOnClickListener(view -> {
            // First name and surname are the only required fields; without them no request is
            // built and a toast is shown.
            if (edName.getText() != null && !edName.getText().toString().isEmpty() && edSurname.getText() != null && !edSurname.getText().toString().isEmpty()) {
                RegisterRequest updateUserProfile = new RegisterRequest();


                // Request is keyed by the stored user's id, so a stored user is required here.
                updateUserProfile.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                updateUserProfile.setFirstname(edName.getText().toString().trim());
                updateUserProfile.setSurname(edSurname.getText().toString().trim());
                updateUserProfile.setGender(Utility.getGender(spnGender));

                try {
                    // Converts the display format back to yyyy-MM-dd; an empty or unparsable field
                    // throws and is logged, so the request carries no birthday.
                    Date date = birthdayFormat.parse(edBirthday.getText().toString().trim());
                    updateUserProfile.setBirthday(serverDateFormat.format(date));
                } catch (Exception e) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "setLayoutData - error while parsing date -> ", e);
                }
                updateUserProfile.setPhone(edPhoneNumber.getText().toString().trim());
                // The FCM token from storage is sent in the android_id field.
                updateUserProfile.setAndroid_id(StorageManager.getInstance().getFcmToken());
                // The spinner shows language names, and the request carries the code looked up by
                // name; with no language listed it carries the default language.
                updateUserProfile.setLanguage_code(spnLanguage.getSelectedItem() != null ? LanguageManager.getInstance().getLangCodeByName(spnLanguage.getSelectedItem().toString().trim()) : LanguageManager.getInstance().getDefaultLanguage());

                // The result arrives in saveProfileDetailsSuccess or saveProfileDetailsFailure.
                editAccountFragmentPresenter.saveProfileDetails(updateUserProfile);
            } else {
                Utility.showToast(getString(R.string.name_mandatory));
            }
        });

        //Show a dialog and ask the user whether they want to logout
        logout_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout runs only after the positive button of the confirmation dialog; the
                // negative button does nothing.
                DialogManager.getInstance(getActivity()).logoutDialog(new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {
                        editAccountFragmentPresenter.logout();
                    }

                    @Override
                    public void negativeClick() {

                    }
                });

            }
        });
    }

    private void setLanguageSpinner() {
        // The spinner lists language names; the current language code is converted to its name to
        // find the selected position.
        ArrayAdapter<String> languageArrayAdapter = new ArrayAdapter<String>(IntensifyApp.getInstance().getApplicationContext(), R.layout.spinner_item, LanguageManager.getInstance().getLanguagesList());
        spnLanguage.setAdapter(languageArrayAdapter);
        int spinnerPosition = languageArrayAdapter.getPosition(LanguageManager.getInstance().getLangNameByCode(LanguageManager.getInstance().getLanguage()));
        spnLanguage.setSelection(spinnerPosition);

        // Language choice is hidden when fewer than two languages are available.
        if (LanguageManager.getInstance().getLanguagesList() == null || LanguageManager.getInstance().getLanguagesList().isEmpty() || LanguageManager.getInstance().getLanguagesList().size() <= 1) {
            languageLayout.setVisibility(View.GONE);
        } else {
            languageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgressDialog(String message) {
        // A non-empty message uses the modal progress dialog; a null or empty message shows only
        // the inline loader bar.
        if (message != null && !message.isEmpty()) {
            if (mConnectionProgressDialog != null)
                mConnectionProgressDialog.displayProgressDialogMessage(message);
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Hides both indicators, since either one may have been shown.
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.dismissProgressDialog();
    }

    /**
     * Calls the API directly instead of going through the presenter; any exception while building
     * or sending the request is logged at debug level.
     */
    private void getAppParameters(AppParamsRequest appParamsRequest) {
        try {
            ApiController.getInstance().getAppParametersApiCall(RequestGenerator.createRequest(appParamsRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    // A null result or a failure leaves the screen unchanged and the activity is
                    // not recreated.
                    if (object != null) {
                        AppParamsCollection appParamsCollection = (AppParamsCollection) object;

                        LocalCacheData.getInstance().setAppParamsCollection(appParamsCollection);
                        // The default language and the language list are refreshed from the newly
                        // cached parameters before the UI is rebuilt.
                        LanguageManager.getInstance().updateDefaultLanguage();
                        LanguageManager.getInstance().setLanguageListFromAppData();

                        StorageManager.getInstance().setSpKey(LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.APPLICATION_CODE_TYPE.value()),
                                AppData.SP_KEY.CODE_TYPE);

                        // Flags the language change in the cache, then clears the fragment stack
                        // and action bar state so the recreated activity starts fresh in the new
                        // language.
                        LocalCacheData.getInstance().setLanguageChanged(true);
                        FragmentSetter.clearStack();
                        ActionBarManager.clear();
                        // Recreating the activity destroys this fragment, so its onDestroyView
                        // runs and the UI is rebuilt in the new language.
                        getActivity().recreate();
                    }
                }

                @Override
                public void onFailure() {

                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getAppParameters ", e);
        }
    }

}
