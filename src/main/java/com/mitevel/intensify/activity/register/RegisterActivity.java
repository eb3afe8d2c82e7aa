/*
 * Collects sign-up details from a form, checks them field by field and hands a RegisterRequest to
 * RegisterActivityPresenter, which calls back into this activity. Setup runs through the
 * presenter: onCreate builds it, and it calls setLayoutData, which creates the progress manager,
 * the date format and the spinner adapters. A click on the register button runs the validation
 * chain and builds the request; a click on the birthday field opens a date picker. The presenter's
 * callbacks either open a dialog whose closing moves to the login or main screen, or show a toast
 * with the server message.
 */
package com.mitevel.intensify.activity.register;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.base.RootActivity;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.register.RegisterRequest;
import com.mitevel.intensify.utils.DatePickerHelper;
import com.mitevel.intensify.utils.FieldsValidators;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterActivity extends RootActivity implements RegisterActivityPresenter.View, View.OnClickListener {

    public static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Created in setLayoutData, so progress calls made before that point do nothing because of the
     * null checks.
     */
    private ProgressBarManager mConnectionProgressDialog;
    private RegisterActivityPresenter registerActivityPresenter;
    /**
     * Date pattern taken from the phone's settings, used both to read the birthday field and to
     * seed the picker.
     */
    SimpleDateFormat birthdayFormat;

    /**
     * Filled by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.edPassword)              EditText edPassword;
    @BindView(R.id.edEmail)                 EditText edEmail;
    @BindView(R.id.edConfirmEmail)          EditText edConfirmEmail;
    @BindView(R.id.edPasswordRepeate)       EditText edRepeatPassword;
    @BindView(R.id.edName)                  EditText edName;
    @BindView(R.id.edSurname)               EditText edSurname;
    @BindView(R.id.spnLanguage)             Spinner spnLanguage;
    @BindView(R.id.edBirthday)              EditText edBirthday;
    @BindView(R.id.edPhoneNumber)           EditText edPhoneNumber;
    @BindView(R.id.spnGender)               Spinner spnGender;
    @BindView(R.id.btnRegister)             TextView btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which looks up every bound view in it.
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // The presenter calls back into setLayoutData, so widget setup happens through that
        // callback.
        registerActivityPresenter = new RegisterActivityPresenter(this);
        registerActivityPresenter.setLayout();
    }

    @Override
    public void setLayoutData() {

        mConnectionProgressDialog = new ProgressBarManager(this);
        birthdayFormat = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(RegisterActivity.this));

        edBirthday.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        // The adapter lists language names, and the spinner preselects the name for the current
        // language code; ArrayAdapter.getPosition returns -1 when that name is not in the list.
        ArrayAdapter<String> languageArrayAdapter = new ArrayAdapter<>(IntensifyApp.getInstance().getApplicationContext(), R.layout.spinner_item, LanguageManager.getInstance().getLanguagesList());
        spnLanguage.setAdapter(languageArrayAdapter);
        int spinnerPosition = languageArrayAdapter.getPosition(LanguageManager.getInstance().getLangNameByCode(LanguageManager.getInstance().getLanguage()));
        spnLanguage.setSelection(spinnerPosition);

        // The spinner shows only when there is more than one language; a null, empty or
        // single-entry list hides it.
        if(LanguageManager.getInstance().getLanguagesList() != null && !LanguageManager.getInstance().getLanguagesList().isEmpty() && LanguageManager.getInstance().getLanguagesList().size() > 1) {
            spnLanguage.setVisibility(View.VISIBLE);
        } else {
            spnLanguage.setVisibility(View.GONE);
        }


        // Position 0 holds the prompt text, followed by the AppData.GENDER values UNSPECIFIED,
        // MALE and FEMALE; the choice is read through Utility.getGender when the request is built.
        String gender[] = {
                IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.select_gender),
                AppData.GENDER.UNSPECIFIED.toString(),
                AppData.GENDER.MALE.toString(),
                AppData.GENDER.FEMALE.toString(),
        };
        ArrayAdapter<String> genderArrayAdapter = new ArrayAdapter<>(IntensifyApp.getInstance().getApplicationContext(), R.layout.spinner_item, gender);
        spnGender.setAdapter(genderArrayAdapter);

    }

    @Override
    public void showProgressDialog(String msg) {
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.displayProgressDialogMessage(msg);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    public void registerUserSuccess(AppData.RESPONSE response, String msg) {

        // Only ACTION_REQUIRED and OK are handled, and any other value shows nothing; closing the
        // dialog leads to the login screen for ACTION_REQUIRED and to the main screen for OK.
        if(response == AppData.RESPONSE.ACTION_REQUIRED) {

            DialogManager.getInstance(RegisterActivity.this).showRegistrationDialog(msg, new DialogManager.registrationDialogButtons() {
                @Override
                public void onClose() {
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    // SINGLE_TOP reuses the target activity if it is already on top of the stack
                    // instead of starting another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }

        if(response == AppData.RESPONSE.OK) {

            DialogManager.getInstance(RegisterActivity.this).showRegistrationDialog(msg, new DialogManager.registrationDialogButtons() {
                @Override
                public void onClose() {
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void registerUserFailure(String msg) {

        // The toast is skipped once the activity is finishing, since the callback can arrive after
        // the user has left.
        if(!isFinishing()) {
            Utility.showToast(msg);
        }

    }

    //method for switch cases for RegisterActivity
    @Override
    public void onClick(View v) {

        // Only the register button and the birthday field get this listener in setLayoutData;
        // other IDs match no case.
        switch (v.getId()) {

            case R.id.btnRegister:

                // Checks run in a fixed order and stop at the first failure with its own toast:
                // both emails valid, emails equal, password length, passwords equal, name, then
                // surname. An empty name and an empty surname share the name_mandatory message.
                if (FieldsValidators.isEmailValid(edEmail.getText().toString()) && FieldsValidators.isEmailValid(edConfirmEmail.getText().toString())) {

                    //email and confirm email are same
                    if(FieldsValidators.areEmailsSame(edEmail.getText().toString(), edConfirmEmail.getText().toString())) {

                        //password length is ok
                        if (FieldsValidators.isPasswordLengthOk(edPassword.getText().toString(), edRepeatPassword.getText().toString())) {

                            //password and confirm password are same
                            if(FieldsValidators.arePasswordsSame(edPassword.getText().toString(), edRepeatPassword.getText().toString())) {

                                //checking null for edName
                                if (edName != null && edName.getText().toString().trim().length() != 0) {

                                    //checking null for edSurname
                                    if (edSurname != null && edSurname.getText().toString().trim().length() != 0) {


                                        // An empty or unparsable birthday field is logged and
                                        // leaves birthday as an empty string, which is still sent;
                                        // registration is not blocked.
                                        String birthday = "";
                                        Date dateBirthday = new Date();
                                        try {
                                            // Converts from the phone's pattern to yyyy-MM-dd; for
                                            // example, with a dd/MM/yyyy pattern, 05/03/1990
                                            // becomes 1990-03-05.
                                            dateBirthday = birthdayFormat.parse(edBirthday.getText().toString().trim());
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                            birthday = sdf.format(dateBirthday);
                                        } catch (ParseException e) {
                                            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "onClick - error while parsing birthdate -> ", e);
                                        }


                                        RegisterRequest registerRequest = new RegisterRequest();

                                        registerRequest.setEmail(edEmail.getText().toString().trim());
                                        registerRequest.setFirstname(edName.getText().toString().trim());
                                        registerRequest.setSurname(edSurname.getText().toString().trim());
                                        // The password is trimmed before sending, while the length
                                        // and match checks above saw the untrimmed text.
                                        registerRequest.setPassword(edPassword.getText().toString().trim());
                                        registerRequest.setGender(Utility.getGender(spnGender));
                                        registerRequest.setBirthday(birthday);
                                        registerRequest.setPhone(edPhoneNumber.getText().toString().trim());
                                        // android_id carries the stored FCM token.
                                        registerRequest.setAndroid_id(StorageManager.getInstance().getFcmToken());

                                        // The selected language name is mapped back to its code;
                                        // with no selection the default language is used.
                                        registerRequest.setLang(spnLanguage.getSelectedItem() != null ? LanguageManager.getInstance().getLangCodeByName(spnLanguage.getSelectedItem().toString().trim()) : LanguageManager.getInstance().getDefaultLanguage());

                                        registerActivityPresenter.registerUser(registerRequest);

                                    } else {
                                        Utility.showToast(getString(R.string.name_mandatory));
                                    }

                                } else {
                                    Utility.showToast(getString(R.string.name_mandatory));
                                }

                            } else {
                                Utility.showToast(getString(R.string.paswords_dont_match));
                            }

                        } else {
                            Utility.showToast(getString(R.string.short_password));
                        }

                    } else {
                        Utility.showToast(getString(R.string.emails_dont_match));
                    }


                } else{
                    Utility.showToast(getString(R.string.invalid_email));
                }
                break;

            case R.id.edBirthday:

                // The picker starts from the field's current date, or from now when the field is
                // empty or does not parse.
                Date date = new Date();
                try {
                    date = birthdayFormat.parse(edBirthday.getText().toString().trim());
                } catch (ParseException e) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "onClick - error while parsing date -> ", e);
                }

                // The picker receives the birthday field itself along with the start date.
                DialogFragment newFragment = new DatePickerHelper(RegisterActivity.this, date, edBirthday);
                newFragment.show(getFragmentManager(), "datePicker");
                break;
        }
    }



    @Override
    public void onBackPressed() {
        // finish() follows the inherited back handling, so the activity is closed here whatever
        // that handling does.
        super.onBackPressed();

        finish();
    }
}
