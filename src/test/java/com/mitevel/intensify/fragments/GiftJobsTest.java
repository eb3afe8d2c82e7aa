/*
 * Robolectric tests cover redeeming a gift card from the account screen and using the gifts list
 * of contests. On the gift card path the serial comes either from the scanner or from typing, and
 * is followed by a PIN, a balance check, a confirm tick and a transfer. Results are checked
 * against the backend profile's money and the toolbar. For contests, joining costs points, sharing
 * through the app's own share-target dialog earns points, and an expired contest vanishes when the
 * list reloads. frameShowing builds the synthetic camera frame that the scanner decodes.
 */
package com.mitevel.intensify.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.scanner.ScannerActivity;
import com.mitevel.intensify.fragments.account.AccountFragment;
import com.mitevel.intensify.fragments.gift.GiftFragment;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.utils.BarcodeGenerator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Jobs 26 (gift card, with the scanner) and 30 (gifts and contests). */
public class GiftJobsTest extends AccountAreaTest {

    /**
     * This serial is seeded with a 25.50 balance, and with PIN 1234 the profile goes from 20.00 to
     * 45.50.
     */
    private static final String SERIAL = "6001000000000001";

    @Test
    public void giftCardReadByTheScannerIsCheckedAndTransferredToTheApp() throws Exception {
        logIn();
        AccountFragment account = open(main.findViewById(R.id.profile_menu_item_btn), AccountFragment.class);
        account.getView().findViewById(R.id.btnGiftCard).performClick();
        Dialog dialog = latestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tvMessage).contains("Enter the card number and PIN"));
        EditText serial = dialog.findViewById(R.id.edSerialNumber);
        // A width above zero means the field is laid out, which is needed because the tap
        // coordinates come from its size.
        waitUntil("the gift card dialog", () -> serial.getWidth() > 0);

        // A tap on the camera icon at the field's right end opens the scanner after the camera permission.
        float x = serial.getRight() - serial.getTotalPaddingRight() / 2f, y = serial.getHeight() / 2f;
        // The tap point is the middle of the right padding, where the camera icon is drawn. The
        // down and up events 50 ms apart form a tap.
        long now = SystemClock.uptimeMillis();
        serial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        serial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        grantThroughDexter(Manifest.permission.CAMERA);
        // The scanner is built from the same Intent the app started, so it gets whatever extras
        // the app passed.
        Intent scan = waitForStartedActivity(ScannerActivity.class);
        ActivityController<ScannerActivity> scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup();
        scanner.get().onPreviewFrame(new byte[640 * 480 * 3 / 2], null); // a blank frame is skipped
        assertFalse(scanner.get().isFinishing());
        scanner.get().onPreviewFrame(frameShowing(SERIAL), null);
        // Decoding a code finishes the scanner at once.
        assertTrue(scanner.get().isFinishing());
        // Feeding the scanner's result back to the main activity is what fills the serial field.
        shadowOf(main).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        assertEquals(SERIAL, serial.getText().toString());

        dialog.findViewById(R.id.btnProceed).performClick();
        // Proceeding without a PIN is refused with the all-mandatory toast.
        assertEquals(main.getString(R.string.all_mandatory), latestToast());
        ((EditText) dialog.findViewById(R.id.edPinNumber)).setText("1234");
        dialog.findViewById(R.id.btnProceed).performClick();
        View info = dialog.findViewById(R.id.lvCardDetailsInfo);
        waitUntil("the balance", () -> info.getVisibility() == View.VISIBLE);
        assertEquals("Gift card number: " + SERIAL, text(info, R.id.tvSerialNumber).trim());
        assertEquals("Balance: $25.50", text(info, R.id.tvGiftCardBalance).trim());
        View transfer = dialog.findViewById(R.id.btnProceed);
        // The transfer stays disabled until the confirm box is ticked.
        assertFalse(transfer.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.chkConfirmCard)).setChecked(true);
        assertTrue(transfer.isEnabled());
        transfer.performClick();
        // Waits on the backend rather than the screen: the dialog must close and the money must
        // reach 20.00 + 25.50 = 45.50.
        waitUntil("the transfer", () -> !dialog.isShowing() && profile(PASSWORD).get("money").getAsDouble() == 45.5);
        assertEquals("Transfer success.", text(latestDialog().getWindow().getDecorView(), R.id.tvMessage));
        // The toolbar money figure updates on its own after the transfer.
        waitUntil("the money in the toolbar", () -> toolbarNumber(R.id.money_menu, R.id.money_txt) == 45.5);
    }

    @Test
    public void contestsAreListedJoinedSharedAndAnExpiredOneIsReloadedAway() throws Exception {
        logIn();
        View v = open(main.findViewById(R.id.gifts_menu_item_btn), GiftFragment.class).getView();
        RecyclerView list = v.findViewById(R.id.gifts_list);
        View year = row(v, R.id.gifts_list, 0), premiere = row(v, R.id.gifts_list, 1);
        assertEquals("Win a year of movies", text(year, R.id.contestNameTxt));
        assertEquals("Premiere night for two", text(premiere, R.id.contestNameTxt));
        // The list has three rows even though only two contests are checked by name.
        assertEquals(3, list.getAdapter().getItemCount()); // two contests and a promotion

        int points = points();
        premiere.findViewById(R.id.btnJoin).performClick();
        waitUntil("the joined contest", () -> latestDialog() != null && latestDialog().isShowing()
                && "You have joined the contest. Good luck!".equals(text(latestDialog().getWindow().getDecorView(), R.id.tvMessage)));
        // Joining the premiere contest costs 50 points.
        assertEquals(points - 50, points());
        latestDialog().findViewById(R.id.btnOk).performClick();

        // Sharing goes through the app's own list of share targets; the share earns points.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        // The text/plain type lets the registered messenger match the share Intent.
        send.addDataType("text/plain");
        ComponentName messenger = new ComponentName("org.example.messenger", "org.example.messenger.Share");
        // The fake messenger activity is added to the shadow package manager so it shows up among
        // the share targets.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(messenger, send);
        year.findViewById(R.id.btnShare).performClick();
        // Picks the first entry of the app's own share dialog, which is the messenger.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent shared = waitForIntent(Intent.ACTION_SEND);
        assertEquals(messenger, shared.getComponent());
        assertEquals("Win a year of movies http://localhost:8089/contest/1", shared.getStringExtra(Intent.EXTRA_TEXT));
        // Returning RESULT_OK from the share is what earns the points.
        shadowOf(main).receiveResult(shared, Activity.RESULT_OK, null);
        // Sharing earns 10 points on top of the 50 already spent.
        waitUntil("the points for sharing", () -> points() == points - 50 + 10);

        // The premiere contest ends while the list is shown: joining says so and reloads the list.
        restartBackend(seed -> seed.getAsJsonArray("contests").get(1).getAsJsonObject().addProperty("end_day", -1));
        premiere.findViewById(R.id.btnJoin).performClick();
        waitUntil("the expired contest", () -> latestDialog().isShowing()
                && "This contest has expired.".equals(text(latestDialog().getWindow().getDecorView(), R.id.tvMessage)));
        // After the expired answer the list reloads without it, leaving two rows.
        waitUntil("the reloaded list", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Win a year of movies", text(row(v, R.id.gifts_list, 0), R.id.contestNameTxt));

        // A refresh that fails stops its spinner.
        settle();
        // Stops the backend so that the next refresh fails.
        backend.stop();
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipeGiftsContainer);
        pullToRefresh(swipe, list);
        waitUntil("the spinner to stop", () -> !swipe.isRefreshing());
    }

    @Test
    public void giftCardWithAWrongPinOrNoBalanceIsNotTransferred() throws Exception {
        logIn();
        View account = open(main.findViewById(R.id.profile_menu_item_btn), AccountFragment.class).getView();
        account.findViewById(R.id.btnGiftCard).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edSerialNumber)).setText("6001000000000003");
        ((EditText) dialog.findViewById(R.id.edPinNumber)).setText("9999");
        dialog.findViewById(R.id.btnProceed).performClick();
        // The refusal shows a dialog with an OK button; the wait needs that button to exist.
        waitUntil("the refusal", () -> latestDialog().findViewById(R.id.btnOk) != null && latestDialog().isShowing());
        assertEquals("The gift card number or PIN is not correct.", text(latestDialog().getWindow().getDecorView(), R.id.tvMessage));
        latestDialog().findViewById(R.id.btnOk).performClick();

        ((EditText) dialog.findViewById(R.id.edPinNumber)).setText("0000");
        dialog.findViewById(R.id.btnProceed).performClick();
        waitUntil("the balance", () -> dialog.findViewById(R.id.lvCardDetailsInfo).getVisibility() == View.VISIBLE);
        // PIN 0000 is accepted but the card holds nothing.
        assertEquals("Balance: $0.00", text(dialog.findViewById(R.id.lvCardDetailsInfo), R.id.tvGiftCardBalance).trim());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvNoAmount).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.chkConfirmCard).getVisibility());
        // With no balance, the confirm box is hidden and the button cannot be enabled, so no
        // transfer can start.
        assertFalse(dialog.findViewById(R.id.btnProceed).isEnabled());
        // The money stays at the 20.00 seeded for the profile.
        assertEquals(20.0, profile(PASSWORD).get("money").getAsDouble(), 0);
    }

    @Test
    public void giftCardIsCheckedWithNoLocationAndEndsItsRequestsWithNoUserData() throws Exception {
        logIn();
        View account = open(main.findViewById(R.id.profile_menu_item_btn), AccountFragment.class).getView();
        // Clears the selected location so the balance check runs without one.
        StorageManager.getInstance().saveSelectedLocation(null);
        account.findViewById(R.id.btnGiftCard).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edSerialNumber)).setText(SERIAL);
        ((EditText) dialog.findViewById(R.id.edPinNumber)).setText("1234");
        dialog.findViewById(R.id.btnProceed).performClick();
        // The balance still loads with no location.
        waitUntil("the balance", () -> dialog.findViewById(R.id.lvCardDetailsInfo).getVisibility() == View.VISIBLE);

        // Logged in with no stored user data: the transfer and a new check send nothing and hide their progress.
        StorageManager.getInstance().storeUserData(null);
        ((CheckBox) dialog.findViewById(R.id.chkConfirmCard)).setChecked(true);
        dialog.findViewById(R.id.btnProceed).performClick();
        // No progress dialog may be left showing once the transfer has been refused for lack of
        // user data.
        assertFalse(latestDialog() instanceof ProgressDialog && latestDialog().isShowing());
        dialog.dismiss();
        // A fresh dialog tests the balance check under the same missing user data.
        account.findViewById(R.id.btnGiftCard).performClick();
        Dialog again = latestDialog();
        ((EditText) again.findViewById(R.id.edSerialNumber)).setText(SERIAL);
        ((EditText) again.findViewById(R.id.edPinNumber)).setText("1234");
        again.findViewById(R.id.btnProceed).performClick();
        assertFalse(latestDialog() instanceof ProgressDialog && latestDialog().isShowing());
        // Neither attempt changed the backend money.
        assertEquals(20.0, profile(PASSWORD).get("money").getAsDouble(), 0);
    }

    /** An NV21 preview frame (640 x 480) showing the QR code of the text on white. */
    private static byte[] frameShowing(String text) throws Exception {
        // The QR code is 300 x 300 pixels.
        Bitmap code = BarcodeGenerator.encodeAsBitmap(text, BarcodeFormat.QR_CODE, 300, 300);
        // An NV21 frame is 640 x 480 luma bytes plus half as many again for chroma: 460,800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Luma 255 is white.
        Arrays.fill(frame, (byte) 255);
        // The interleaved chroma bytes after the luma plane are set to 128, which is neutral (no
        // colour).
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The code is centred: (640 - 300) / 2 = 170 and (480 - 300) / 2 = 90. The low
                // byte of each ARGB pixel is its blue channel, which for a black and white bitmap
                // is its brightness.
                frame[(90 + y) * 640 + 170 + x] = (byte) (code.getPixel(x, y) & 0xff);
            }
        }
        return frame;
    }
}
