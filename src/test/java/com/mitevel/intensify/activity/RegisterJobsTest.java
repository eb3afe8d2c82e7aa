/*
 * Exercises the register form opened from the login screen: a sign-up followed by a login with the
 * new account, a sign-up after the backend is restarted with no languages, the birthday picker
 * surviving a recreation of the form, and a table of bad inputs, each expected to give one toast.
 * openRegisterForm starts every test but the picker test at the login screen; fill overwrites all
 * six text fields each time, so no case keeps a value from the one before it. The last step sends
 * valid input for an e-mail the seeded backend already holds.
 */
package com.mitevel.intensify.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.register.RegisterActivity;
import com.mitevel.intensify.managers.StorageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Job 3: register from the login screen, and the form's rules (utils/FieldsValidators). */
public class RegisterJobsTest extends EntryJobs {

    /**
     * Goes from the login screen's register button to the form, which is launched so its views
     * exist.
     */
    private static RegisterActivity openRegisterForm() throws Exception {
        startAtLogin().findViewById(R.id.btnRegister).performClick();
        return launch(waitForStartedActivity(RegisterActivity.class));
    }

    /**
     * Arguments follow the field order; all six are written on every call.
     */
    private static void fill(RegisterActivity form, String email, String confirmEmail, String password,
                             String repeatPassword, String name, String surname) {
        type(form, R.id.edEmail, email);
        type(form, R.id.edConfirmEmail, confirmEmail);
        type(form, R.id.edPassword, password);
        type(form, R.id.edPasswordRepeate, repeatPassword);
        type(form, R.id.edName, name);
        type(form, R.id.edSurname, surname);
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        RegisterActivity form = openRegisterForm();
        fill(form, "new.user@example.com", "new.user@example.com", "secret9", "secret9", "New", "Person");
        form.findViewById(R.id.btnRegister).performClick();
        Dialog reply = waitForDialog(R.id.btnOk);
        assertEquals("Your account has been created. Please log in.", text(reply.getWindow().getDecorView(), R.id.tvMessage));
        reply.findViewById(R.id.btnOk).performClick();

        LoginActivity login = launch(waitForStartedActivity(LoginActivity.class));
        type(login, R.id.edEmail, "new.user@example.com");
        type(login, R.id.edPassword, "secret9");
        login.findViewById(R.id.btnIntensifyLogin).performClick();
        waitForStartedActivity(MainActivity.class);
        // The full name joins name and surname with one space.
        assertEquals("New Person", StorageManager.getInstance().getUserData().getFullName());
    }

    @Test
    public void registerWithNoLanguageListedSendsTheDefaultLanguage() throws Exception {
        // Restarts the backend with its seed's languages replaced by an empty array before the
        // form loads them.
        restartBackend(seed -> seed.add("languages", new JsonArray()));
        RegisterActivity form = openRegisterForm();
        // With no language listed, the language spinner is GONE.
        assertEquals(View.GONE, form.findViewById(R.id.spnLanguage).getVisibility());
        fill(form, "new.user@example.com", "new.user@example.com", "secret9", "secret9", "New", "Person");
        form.findViewById(R.id.btnRegister).performClick();
        Dialog reply = waitForDialog(R.id.btnOk);
        assertEquals("Your account has been created. Please log in.", text(reply.getWindow().getDecorView(), R.id.tvMessage));
    }

    @Test
    public void birthdayPickedAfterTheFormIsRecreated() throws Exception {
        startAtLogin().findViewById(R.id.btnRegister).performClick();
        ActivityController<RegisterActivity> form = Robolectric.buildActivity(RegisterActivity.class,
                waitForStartedActivity(RegisterActivity.class)).setup();
        form.get().findViewById(R.id.edBirthday).performClick();
        // Idling lets the picker dialog show before the recreation.
        shadowOf(Looper.getMainLooper()).idle();
        form.recreate(); // as on a rotation: the picker comes back through its empty constructor
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, so MAY is 4; the field shows month/day/year, here
        // 05/17/1990.
        picker.updateDate(1990, Calendar.MAY, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's callback that writes the field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/17/1990", text(form.get(), R.id.edBirthday));
    }

    @Test
    public void registerFormRulesAndTheServersRefusal() throws Exception {
        RegisterActivity form = openRegisterForm();
        // Each row holds six inputs and, at index 6, the expected toast read from resources. The
        // rows show the rules: a domain without a dot, a space in the address, or a confirm
        // address ending in a dot is invalid; the confirm address must match case for case; five
        // characters are too short but six pass; a short repeat gives short_password before any
        // mismatch; a blank or empty name or surname gives name_mandatory.
        String[][] cases = {
                // e-mail, confirm e-mail, password, repeat, name, surname -> message
                {"new.user@localhost", "new.user@localhost", "secret9", "secret9", "New", "Person", form.getString(R.string.invalid_email)},
                {"new user@example.com", "new user@example.com", "secret9", "secret9", "New", "Person", form.getString(R.string.invalid_email)},
                {"new.user@example.com", "new.user@example.", "secret9", "secret9", "New", "Person", form.getString(R.string.invalid_email)},
                {"new.user@example.com", "New.User@example.com", "secret9", "secret9", "New", "Person", form.getString(R.string.emails_dont_match)},
                {"new.user@example.com", "new.user@example.com", "abcde", "abcde", "New", "Person", form.getString(R.string.short_password)},
                {"new.user@example.com", "new.user@example.com", "abcdef", "abcde", "New", "Person", form.getString(R.string.short_password)},
                {"new.user@example.com", "new.user@example.com", "abcdef", "abcdeg", "New", "Person", form.getString(R.string.paswords_dont_match)},
                {"new.user@example.com", "new.user@example.com", "abcdef", "abcdef", "  ", "Person", form.getString(R.string.name_mandatory)},
                {"new.user@example.com", "new.user@example.com", "abcdef", "abcdef", "New", "", form.getString(R.string.name_mandatory)},
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3], c[4], c[5]);
            form.findViewById(R.id.btnRegister).performClick();
            // The row joined by " / " is the failure message, so a failing assert names its case.
            assertEquals(String.join(" / ", c), c[6], latestToast());
        }
        // Valid in every field, but the e-mail is the seeded user's, so only the server can refuse
        // it.
        fill(form, EMAIL, EMAIL, "abcdef", "abcdef", "New", "Person");
        form.findViewById(R.id.btnRegister).performClick();
        // Waited for, since the refusal comes back from the server.
        waitUntil("the server's refusal", () -> "An account with this e-mail already exists.".equals(latestToast()));
    }
}
