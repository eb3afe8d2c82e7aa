/*
 * Drives the account screen and the screens it opens through a logged-in MainActivity, and checks
 * each result in two places: on the device (views, toasts, dialogs, started intents, logs) and on
 * the backend, through the profile, points and call helpers that query the server directly. Every
 * test that touches the UI calls logIn first, so that the inherited main field is set before open,
 * row or openEditProfile use it. When a test rebuilds or relaunches the activity, it reassigns
 * main, because current() and toolbarNumber read from it. Some tests change the backend first
 * through restartBackend. passwordChecks and cardExpiresAfterItsMonth also call the static
 * validators and date helpers directly.
 */
package com.mitevel.intensify.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.beacons.BeaconsManager;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.account.AccountFragment;
import com.mitevel.intensify.fragments.account.editAccount.ChangePasswordFragment;
import com.mitevel.intensify.fragments.account.editAccount.EditAccountFragment;
import com.mitevel.intensify.fragments.account.ordersHistory.OrderHistoryFragment;
import com.mitevel.intensify.fragments.account.winningHistory.WinningHistoryFragment;
import com.mitevel.intensify.fragments.account.winningHistory.WinningHistoryListAdapter;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;
import com.mitevel.intensify.fragments.payment.creditCards.CreditCardsListFragment;
import com.mitevel.intensify.managers.DatetimeManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.model.winning.WinningHistory;
import com.mitevel.intensify.utils.FieldsValidators;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Year;
import java.time.YearMonth;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

/** Jobs 21-25 and 27-29: the account screen and the screens it opens. */
public class AccountJobsTest extends AccountAreaTest {

    /**
     * Points are read from the backend before the first tap. Later waits then compare against
     * offsets from that starting value and not against fixed totals.
     */
    @Test
    public void accountShowsCardPromotionsAndClaimsAPrize() throws Exception {
        logIn();
        AccountFragment account = open(main.findViewById(R.id.profile_menu_item_btn), AccountFragment.class);
        View v = account.getView();
        assertTrue(text(v, R.id.profile_txt).contains("Show this code at the box office"));
        assertEquals("4000000001", text(v, R.id.barcodeText));
        // The barcode image must already be a bitmap, so the screen has rendered the code and not
        // only its text.
        assertTrue(((ImageView) v.findViewById(R.id.barcode)).getDrawable() instanceof BitmapDrawable);

        LinearLayout promotions = v.findViewById(R.id.promotions_holder);
        waitUntil("the promotions", () -> promotions.getChildCount() > 0);
        // This snapshot is taken after the promotions appear and before the tap, so the later "+5"
        // is credited to this single promotion click.
        int points = points();
        promotions.getChildAt(0).performClick();
        assertEquals("http://localhost:8089/promo/1", waitForIntent(Intent.ACTION_VIEW).getDataString());
        // Opening a promotion's link credits 5 points on the server.
        waitUntil("the promotion's points", () -> points() == points + 5);

        row(v, R.id.claim_prices_list, 0).performClick();
        Dialog question = latestDialog();
        question.findViewById(R.id.btnYes).performClick();
        // With a starting balance of 1000, for example, the promotion raises it to 1005 and the
        // 100-point prize lowers it to 905.
        waitUntil("the claim", () -> points() == points + 5 - 100);
        waitUntil("the toast", () -> latestToast() != null && latestToast().contains("small popcorn"));
        // The toolbar number is parsed as a double, but it must equal the same integer that the
        // backend reports.
        waitUntil("the points in the toolbar", () -> toolbarNumber(R.id.points_menu, R.id.points_txt) == points + 5 - 100);
    }

    /**
     * Covers the booking-details dialog from order history: an odd booking, then share,
     * save-as-image, cancelling a reservation, and refunding a points order.
     */
    @Test
    public void bookingHistoryShowsSharesSavesAndCancels() throws Exception {
        logIn();
        AccountFragment account = open(main.findViewById(R.id.profile_menu_item_btn), AccountFragment.class);
        OrderHistoryFragment history = open(account.getView().findViewById(R.id.btnBookingHistory), OrderHistoryFragment.class);
        View v = history.getView();

        // A booking whose time comes without seconds shows no details; the next booking's still show.
        Booking odd = new Booking();
        odd.setEvent_date("2030-01-01");
        odd.setEvent_time("19:30");
        // The two trailing arguments are null. The test only needs this call to return normally so
        // that the next dialog still opens.
        DialogManager.getInstance(main).showBookingDetailsDialog(AppData.BOOKING_DETAILS.MY_ORDERS, odd, null, null);
        // The newest first: the order paid with points (refundable), then the reservation.
        row(v, R.id.booking_history_list, 1).performClick();
        Dialog details = latestDialog();
        assertEquals("7700001001", text(details.findViewById(R.id.barcode_layout), R.id.barcodeText));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnCancelReservation).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btnCancelOrder).getVisibility());
        // The media store keeps the images it is given in memory (its files need the JDK's java.io
        // opened to Robolectric).
        ByteArrayOutputStream sharedImage = new ByteArrayOutputStream(), savedImage = new ByteArrayOutputStream();
        // Inserts into the fake content resolver are numbered from 1. Share inserts first and gets
        // /1; save inserts second and gets /2. That order is why the streams below are registered
        // as they are.
        shadowOf(app().getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(app().getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), sharedImage);
        shadowOf(app().getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), savedImage);
        // Share and save are pressed only after the dialog window has a measured width.
        waitUntil("the details", () -> details.getWindow().getDecorView().getWidth() > 0);
        details.findViewById(R.id.btnShare).performClick();
        // Sharing asks for storage permission through Dexter. The permission screen is granted and
        // run to its end here, before the share intent can appear.
        grantThroughDexter(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The share is wrapped in a chooser, so the ACTION_SEND intent is unwrapped from its
        // EXTRA_INTENT.
        Intent share = waitForIntent(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Something must already have been written to the first media-store image when the chooser
        // is started.
        assertTrue(sharedImage.size() > 0);
        details.findViewById(R.id.btnSaveAsImage).performClick(); // the permission is granted by now
        waitUntil("the saved image", () -> savedImage.size() > 0);

        details.findViewById(R.id.btnCancelReservation).performClick();
        waitUntil("the cancelled reservation", () -> "Your reservation has been cancelled.".equals(latestToast()));
        RecyclerView list = v.findViewById(R.id.booking_history_list);
        // Cancelling the reservation reloads the history, which drops from two rows to one.
        waitUntil("the reloaded list", () -> list.getAdapter().getItemCount() == 1);

        // The balance is taken just before the refund, so any increase comes from the cancelled
        // order.
        int points = points();
        row(v, R.id.booking_history_list, 0).performClick();
        latestDialog().findViewById(R.id.btnCancelOrder).performClick();
        Dialog terms = latestDialog();
        // Yes stays disabled until the terms checkbox is ticked.
        assertFalse(terms.findViewById(R.id.btnYes).isEnabled());
        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        terms.findViewById(R.id.btnYes).performClick();
        waitUntil("the refund", () -> points() > points);
        // With the last order refunded, the list is empty and the no-history view shows.
        waitUntil("the empty history", () -> v.findViewById(R.id.noHistory).getVisibility() == View.VISIBLE);
        // The refund message is read from the latest dialog's decor view.
        assertEquals("Your order has been refunded.", text(latestDialog().getWindow().getDecorView(), R.id.tvMessage));
    }

    /**
     * Spent and not-spent items from the seeded winning history, plus an adapter fed an item with
     * an empty name.
     */
    @Test
    public void winningHistoryShowsSpentAndNotSpent() throws Exception {
        logIn();
        AccountFragment account = open(main.findViewById(R.id.profile_menu_item_btn), AccountFragment.class);
        View v = open(account.getView().findViewById(R.id.btnWinningHistory), WinningHistoryFragment.class).getView();
        // Row 0 is the mug and row 1 the popcorn, in the order the server returns them.
        View mug = row(v, R.id.winning_history_list, 0), popcorn = row(v, R.id.winning_history_list, 1);
        assertEquals("Cinema mug", text(mug, R.id.title_txt));
        assertEquals("300", text(mug, R.id.points_txt));
        assertEquals("Spent", text(mug, R.id.description_txt));
        assertEquals("Small popcorn", text(popcorn, R.id.title_txt));
        assertEquals("Not spent", text(popcorn, R.id.description_txt));

        // An item with an empty name is shown with an empty title.
        RecyclerView.Adapter adapter = new WinningHistoryListAdapter(Collections.singletonList(new Gson().fromJson(
                "{\"item_list_lang_item_name\":\"\",\"points\":\"50\",\"sales_date\":\"\",\"is_delivered\":\"0\"}", WinningHistory.class)), main);
        // The view holder is created against the real list as its parent, with view type 0, then
        // bound at position 0 of the one-item list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(v.findViewById(R.id.winning_history_list), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("", text(holder.itemView, R.id.title_txt));
        assertEquals("50", text(holder.itemView, R.id.points_txt));
    }

    /**
     * Saved cards show their expiry, and an expired card is dimmed. One card is removed after
     * confirming the question.
     */
    @Test
    public void savedCardsShowExpiryAndOneIsRemovedAfterTheQuestion() throws Exception {
        logIn();
        AccountFragment account = open(main.findViewById(R.id.profile_menu_item_btn), AccountFragment.class);
        View v = open(account.getView().findViewById(R.id.btnCreditCards), CreditCardsListFragment.class).getView();
        View visa = row(v, R.id.credit_cards_list, 0), mastercard = row(v, R.id.credit_cards_list, 1);
        assertEquals("**** **** **** 1111", text(visa, R.id.cardTitleTv));
        // The seeded Visa expires in December two years from now, so the expected label is "12/"
        // plus the current year plus 2.
        assertEquals("12/" + (Year.now().getValue() + 2), text(visa, R.id.cardExpireTv));
        assertEquals(1f, visa.findViewById(R.id.contentLinear).getAlpha(), 0f);
        assertEquals("**** **** **** 4444", text(mastercard, R.id.cardTitleTv));
        assertEquals("Expired", text(mastercard, R.id.cardExpireTv));
        // An expired card's content is drawn at 0.3 alpha; a valid card's is drawn at full alpha.
        assertEquals(0.3f, mastercard.findViewById(R.id.contentLinear).getAlpha(), 0f);

        mastercard.findViewById(R.id.removeCardImg).performClick();
        Dialog question = latestDialog();
        // In this dialog the view with id btnNo carries the YES label, so clicking it confirms the
        // removal.
        assertEquals("YES", text(question.getWindow().getDecorView(), R.id.btnNo));
        question.findViewById(R.id.btnNo).performClick();
        waitUntil("the removal", () -> "The card has been removed.".equals(latestToast()));
        RecyclerView list = v.findViewById(R.id.credit_cards_list);
        waitUntil("the reloaded list", () -> list.getAdapter().getItemCount() == 1);
        // The server itself must list only one card afterwards, not just the reloaded adapter.
        assertEquals(1, call("pos/bookingRest/getUserCreditCards", "{\"app_user_id\":1}", PASSWORD).getAsJsonArray("data").size());
    }

    /**
     * Saves the profile fields, then checks that an empty surname is stopped on the device and
     * that a language change recreates the screens.
     */
    @Test
    public void editProfileSavesDetailsRefusesAnEmptySurnameAndChangesLanguage() throws Exception {
        logIn();
        View v = openEditProfile();
        assertEquals(EMAIL, text(v, R.id.viewEmail));
        assertEquals("Alex", text(v, R.id.edName));
        ((EditText) v.findViewById(R.id.edName)).setText("Sam");
        ((EditText) v.findViewById(R.id.edSurname)).setText("Rivers");
        ((EditText) v.findViewById(R.id.edPhoneNumber)).setText("+1 555 0199");
        ((EditText) v.findViewById(R.id.edBirthday)).setText(new SimpleDateFormat(PhoneManager.getPhoneDateFormat(main))
                .format(new GregorianCalendar(1985, Calendar.JULY, 2).getTime()));
        ((Spinner) v.findViewById(R.id.spnGender)).setSelection(3); // female
        // The birthday is typed in the phone's date format, and the server stores it as
        // 1985-07-02.
        v.findViewById(R.id.btnSaveDetails).performClick();
        waitUntil("the saved profile", () -> "Your profile has been saved.".equals(latestToast()));
        JsonObject user = profile(PASSWORD);
        assertEquals("Sam", user.get("firstName").getAsString());
        assertEquals("Rivers", user.get("surname").getAsString());
        assertEquals("+1 555 0199", user.get("phone").getAsString());
        assertEquals("1985-07-02", user.get("birthday").getAsString());
        assertEquals("female", user.get("gender").getAsString());

        ((EditText) v.findViewById(R.id.edSurname)).setText("");
        v.findViewById(R.id.btnSaveDetails).performClick();
        // No wait is needed: the empty-surname check runs on the click itself, before any request.
        assertEquals(main.getString(R.string.name_mandatory), latestToast());
        // The server still holds the earlier surname, so the invalid save was never sent.
        assertEquals("Rivers", profile(PASSWORD).get("surname").getAsString());

        ((EditText) v.findViewById(R.id.edSurname)).setText("Rivers");
        Spinner languages = v.findViewById(R.id.spnLanguage);
        assertEquals(View.VISIBLE, v.findViewById(R.id.languageLayout).getVisibility());
        // Spinner position 1 is Deutsch in the seeded language list.
        languages.setSelection(1); // Deutsch
        v.findViewById(R.id.btnSaveDetails).performClick();
        waitUntil("the language saved", () -> "de".equals(profile(PASSWORD).get("language_code").getAsString()));
        // The activity is recreated in the new language, on Account and then Edit profile.
        waitUntil("the recreated screens", () -> resumed(MainActivity.class) != null && resumed(MainActivity.class) != main);
        main = resumed(MainActivity.class);
        waitUntil("edit profile again", () -> current() instanceof EditAccountFragment && current().getView() != null);
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The recreated activity restores two back-stack entries, Account and then Edit profile.
        assertEquals(2, main.getFragmentManager().getBackStackEntryCount());
        assertEquals("Deutsch", ((Spinner) current().getView().findViewById(R.id.spnLanguage)).getSelectedItem());
    }

    @Test
    public void profileIsSavedWithTheDefaultLanguageWhenNoneIsListed() throws Exception {
        // The backend restarts with an empty language list, so the language row is hidden.
        restartBackend(seed -> seed.add("languages", new JsonArray()));
        logIn();
        View v = openEditProfile();
        assertEquals(View.GONE, v.findViewById(R.id.languageLayout).getVisibility());
        // The backend restarts again with its usual seed before saving.
        restartBackend(seed -> { }); // a server that takes the default language
        ((EditText) v.findViewById(R.id.edName)).setText("Sam");
        v.findViewById(R.id.btnSaveDetails).performClick();
        waitUntil("the saved profile", () -> "Your profile has been saved.".equals(latestToast()));
        assertEquals("Sam", profile(PASSWORD).get("firstName").getAsString());
        // With no language chosen, the save falls back to en.
        assertEquals("en", profile(PASSWORD).get("language_code").getAsString());
    }

    /**
     * Notification switches are saved to the server one at a time as they change; the beacons
     * switch acts only on the device.
     */
    @Test
    public void notificationSwitchesAreSavedAndTheBeaconSwitchStopsAndStartsBeacons() throws Exception {
        logIn();
        View v = openEditProfile();
        LinearLayout rows = v.findViewById(R.id.llCheckBoxes);
        // The test waits for the last switch, Nearby offers, so that all rows exist before any is
        // looked up.
        waitUntil("the switches", () -> switchLabelled(rows, "Nearby offers") != null);
        Switch offers = switchLabelled(rows, "Special offers");
        assertTrue(offers.isChecked());
        assertTrue(switchLabelled(rows, "New titles").isChecked() && switchLabelled(rows, "Contests").isChecked());
        offers.setChecked(false);
        waitUntil("the saved switch", () -> "Your settings have been saved.".equals(latestToast()));
        JsonObject saved = call("appUser/appUserPrivateRest/getUserSettings", "{}", PASSWORD);
        // Entry 1 of notificationList is Special offers, and its is_active value is the string
        // "0".
        assertEquals("0", saved.getAsJsonObject("settingsData").getAsJsonArray("notificationList").get(1).getAsJsonObject().get("is_active").getAsString());

        // The beacons switch is local: it stops and starts the beacon service (BeaconsManager logs both).
        Switch beacons = switchLabelled(rows, "Nearby offers");
        assertTrue(beacons.isChecked());
        // The log is cleared so that the checks below only see messages from these two toggles.
        ShadowLog.clear();
        beacons.setChecked(false);
        assertTrue(logged("Beacon services stopped."));
        assertFalse(BeaconsManager.getInstance().areBeaconsNotificationsTurnedOn());
        beacons.setChecked(true);
        // Turning beacons back on starts monitoring, which BeaconsManager logs.
        assertTrue(logged("Start monitoring UUID b9407f30-f5f8-466e-aff9-25556b57fe6d"));
        assertTrue(BeaconsManager.getInstance().areBeaconsNotificationsTurnedOn());
    }

    /**
     * A mismatched repeat is stopped on the device. A valid change is then stored and used by a
     * later launch that skips the login screen.
     */
    @Test
    public void changedPasswordIsSavedAndUsedByTheNextLogin() throws Exception {
        logIn();
        View edit = openEditProfile();
        View v = open(edit.findViewById(R.id.changePassTxt), ChangePasswordFragment.class).getView();
        ((EditText) v.findViewById(R.id.edOldPassword)).setText(PASSWORD);
        ((EditText) v.findViewById(R.id.edNewPassword)).setText("newpass1");
        ((EditText) v.findViewById(R.id.edRepeatPassword)).setText("newpass2");
        v.findViewById(R.id.btnSavePass).performClick();
        // The mismatch is reported on the click itself, with no request made.
        assertEquals(main.getString(R.string.paswords_dont_match), latestToast());

        ((EditText) v.findViewById(R.id.edRepeatPassword)).setText("newpass1");
        v.findViewById(R.id.btnSavePass).performClick();
        waitUntil("the new password", () -> "Your password has been changed.".equals(latestToast()));
        // A successful change returns to Edit profile.
        waitUntil("edit profile again", () -> current() instanceof EditAccountFragment);
        assertNotNull(profile("newpass1"));
        // With the old password the server returns no user_data, so profile yields null.
        assertNull(profile(PASSWORD));

        // Back out of the app; the next start logs in silently with the stored password.
        while (!main.isFinishing()) {
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The launcher intent is launched first. MainActivity, started from it, is then launched
        // directly because the stored login is accepted.
        launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        main = launch(waitForStartedActivity(MainActivity.class));
        waitUntil("the home screen", () -> current() instanceof HomeFragmentContainer);
        assertTrue(StorageManager.getInstance().isLoggedIn());
    }

    /**
     * The activity is recreated while the password request is in flight, and the new password must
     * still reach storage.
     */
    @Test
    public void passwordChangedWhileTheScreenIsRebuiltIsStillStored() throws Exception {
        logIn();
        View v = open(openEditProfile().findViewById(R.id.changePassTxt), ChangePasswordFragment.class).getView();
        ((EditText) v.findViewById(R.id.edOldPassword)).setText(PASSWORD);
        ((EditText) v.findViewById(R.id.edNewPassword)).setText("newpass1");
        ((EditText) v.findViewById(R.id.edRepeatPassword)).setText("newpass1");
        v.findViewById(R.id.btnSavePass).performClick();
        main.recreate(); // the screen is rebuilt before the answer arrives
        // This polls shared preferences, because the answer arrives after the recreate.
        waitUntil("the stored password", () -> "newpass1".equals(StorageManager.getInstance().getSpKey(AppData.SP_KEY.PASSWORD)));
        assertNotNull(profile("newpass1"));
        assertTrue(StorageManager.getInstance().isLoggedIn());
    }

    /**
     * Logout asks first, then clears the stored user and starts splash in a fresh task.
     */
    @Test
    public void logoutClearsTheUserAndGoesThroughSplashToLogin() throws Exception {
        logIn();
        View v = openEditProfile();
        v.findViewById(R.id.logout_tv).performClick();
        latestDialog().findViewById(R.id.btnYes).performClick();
        Intent splash = waitForStartedActivity(SplashActivity.class);
        // Both CLEAR_TASK and NEW_TASK must be set. Masking ignores any other flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(main.isFinishing());
        assertFalse(StorageManager.getInstance().isLoggedIn());
        assertNull(StorageManager.getInstance().getUserData());
        launch(splash);
        // Splash must go on to start LoginActivity, because no user is stored any more.
        launch(waitForStartedActivity(LoginActivity.class));
    }

    /**
     * Saying No sends nothing. Saying Yes without enough points is refused by the server and
     * leaves points and item history as they were.
     */
    @Test
    public void prizeIsClaimedOnlyAfterYesAndWithEnoughPoints() throws Exception {
        logIn();
        View v = open(main.findViewById(R.id.profile_menu_item_btn), AccountFragment.class).getView();
        int points = points();
        View ticket = row(v, R.id.claim_prices_list, 2); // free ticket, 800 points
        assertEquals("800", text(ticket, R.id.prizePointsTxt));
        ticket.performClick();
        // Declining must not send a claim; the unchanged balance below covers both taps.
        latestDialog().findViewById(R.id.btnNo).performClick();
        ticket.performClick();
        latestDialog().findViewById(R.id.btnYes).performClick();
        waitUntil("the refusal", () -> "You don't have enough points.".equals(latestToast()));
        assertEquals(points, points());
        // The item history still holds its two seeded entries, so no item was added.
        assertTrue(call("winGifts/winGiftsRest/getAppUserItemsList", "{\"app_user_id\":\"1\"}", PASSWORD)
                .getAsJsonArray("historyResponseList").size() == 2);

        // With no user data stored the claim is not sent and its progress is hidden.
        StorageManager.getInstance().storeUserData(null);
        // With user data cleared, Yes must not leave a progress dialog showing.
        ticket.performClick();
        latestDialog().findViewById(R.id.btnYes).performClick();
        assertFalse(latestDialog() instanceof ProgressDialog && latestDialog().isShowing());
    }

    /**
     * The validators need at least six characters in both arguments and compare case-sensitively.
     * The screen then shows the short-password message and a server refusal.
     */
    @Test
    public void passwordChecks() throws Exception {
        // Six characters pass; five fail in either the first or the second argument.
        assertTrue(FieldsValidators.isPasswordLengthOk("abcdef", "abcdef"));
        assertFalse(FieldsValidators.isPasswordLengthOk("abcde", "abcdef"));
        assertFalse(FieldsValidators.isPasswordLengthOk("abcdef", "abcde"));
        assertFalse(FieldsValidators.arePasswordsSame("abcdef", "abcdeF"));

        logIn();
        View v = open(openEditProfile().findViewById(R.id.changePassTxt), ChangePasswordFragment.class).getView();
        ((EditText) v.findViewById(R.id.edOldPassword)).setText(PASSWORD);
        ((EditText) v.findViewById(R.id.edNewPassword)).setText("short");
        ((EditText) v.findViewById(R.id.edRepeatPassword)).setText("short");
        v.findViewById(R.id.btnSavePass).performClick();
        // The length check runs on the click, before any request.
        assertEquals(main.getString(R.string.short_password), latestToast());

        // A wrong old password is refused by the server; the stored one stays in use.
        ((EditText) v.findViewById(R.id.edOldPassword)).setText("wrong1");
        ((EditText) v.findViewById(R.id.edNewPassword)).setText("newpass1");
        ((EditText) v.findViewById(R.id.edRepeatPassword)).setText("newpass1");
        v.findViewById(R.id.btnSavePass).performClick();
        waitUntil("the refusal", () -> "The old password is not correct.".equals(latestToast()));
        // A refused change leaves the user on the change-password screen.
        assertTrue(current() instanceof ChangePasswordFragment);
        assertNotNull(profile(PASSWORD));
        // The stored password is not replaced when the server refuses the change.
        assertEquals(PASSWORD, StorageManager.getInstance().getSpKey(AppData.SP_KEY.PASSWORD));
    }

    /**
     * A card counts as expired only once its month is over.
     */
    @Test
    public void cardExpiresAfterItsMonth() {
        YearMonth now = YearMonth.now();
        // The current month is not in the past, while last month and December of last year are.
        // Next month and January of next year are not.
        assertFalse(DatetimeManager.isDateInPast(now.getYear(), now.getMonthValue()));
        assertTrue(DatetimeManager.isDateInPast(now.minusMonths(1).getYear(), now.minusMonths(1).getMonthValue()));
        assertFalse(DatetimeManager.isDateInPast(now.plusMonths(1).getYear(), now.plusMonths(1).getMonthValue()));
        assertTrue(DatetimeManager.isDateInPast(now.getYear() - 1, 12));
        assertFalse(DatetimeManager.isDateInPast(now.getYear() + 1, 1));
    }

    /**
     * Opens Account from the toolbar button, then Edit profile from it, and returns the edit
     * screen's view. main must already be set.
     */
    private View openEditProfile() {
        AccountFragment account = open(main.findViewById(R.id.profile_menu_item_btn), AccountFragment.class);
        return open(account.getView().findViewById(R.id.btnProfileSettings), EditAccountFragment.class).getView();
    }

    /**
     * Looks through every row of the settings list, treating each child as a Switch. It returns
     * null when no label matches, which the wait above relies on while the rows are still being
     * built.
     */
    private static Switch switchLabelled(LinearLayout rows, String label) {
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                Switch s = (Switch) row.getChildAt(i);
                // contentEquals compares against the switch text as a CharSequence, whatever the
                // text's concrete type.
                if (label.contentEquals(s.getText())) return s;
            }
        }
        return null;
    }

    /**
     * Reports whether any log entry under BeaconsManager's tag has exactly this message.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag(BeaconsManager.TAG).stream().anyMatch(l -> message.equals(l.msg));
    }
}
