/*
 * Robolectric tests drive the food and drink screens end to end against a local test backend. Food
 * is covered both as an add-on to a seat hold and as a stand-alone pickup order from the home
 * screen's third tab. Inherited PurchaseFlow helpers do the log-in, seat hold, item picking and
 * waiting. Each test then checks the screen and the booking the backend stored, by id from
 * PaymentFragment.bookedDataLocal. One test sets the static BackendServer.paid flag, and unpaid
 * clears it after every test so a paid state cannot carry into the next one.
 */
package com.mitevel.intensify.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.mitevel.intensify.R;
import com.mitevel.intensify.fragments.booking.BookingFragment;
import com.mitevel.intensify.fragments.concessions.ConcessionsFragment;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;
import com.mitevel.intensify.fragments.payment.PaymentFragment;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.utils.Utility;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import backend.BackendServer;

/** Jobs 17 and 18: food and drink added to a booking, and ordered alone from the home tab. */
public class FoodJobsTest extends PurchaseFlow {

    /**
     * Waits until the concessions list has an adapter, which these tests take as the sign that the
     * menu has loaded; it is called before items are picked or the clock is advanced.
     */
    private static void waitForFood(View root) {
        waitUntil("the food list", () -> ((RecyclerView) root.findViewById(R.id.concessions_list)).getAdapter() != null);
    }

    /** Opens the home screen's Food & Drink tab and waits for its pickup dates. */
    private View openFoodTab() {
        // Tab index 2 is the Food & Drink page; the spinners are searched for under the whole home
        // view because they sit inside that tab's page.
        View home = waitFor(HomeFragmentContainer.class).getView();
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(2).select();
        // More than one entry is needed because entry 0 is the "select date" placeholder, so a
        // count of 1 means no real dates have arrived yet.
        waitUntil("the pickup dates", () -> find(home, v -> v.getId() == R.id.spnDate && ((Spinner) v).getCount() > 1) != null);
        return home;
    }

    @Test
    public void foodAddedToTheBookingGoesToPayment() throws Exception {
        logIn();
        View root = holdSeats(1001).getView();
        waitForFood(root);
        // The hold counter reads mm:ss, and the pattern accepts 05:xx or 06:xx so the seconds
        // spent before the read do not fail the test.
        assertTrue(text(root, R.id.txtConcessionsCounter), text(root, R.id.txtConcessionsCounter).matches("0[56]:\\d\\d"));
        chooseFood(root, 0, 0, 2); // 2 x Popcorn small at 4.50
        chooseFood(root, 1, 0, 1); // 1 x Soda at 3.00
        screenshot(main, "17-food");
        root.findViewById(R.id.proceedBtn).performClick();

        View payment = waitFor(PaymentFragment.class).getView();
        JsonObject held = booking(PaymentFragment.bookedDataLocal.getBookingId()).getAsJsonObject("booking");
        // Worked total: food is 2 x 4.50 + 3.00 = 12.00, tax is 8% of that (0.96), and 10.80 +
        // 12.00 + 0.96 + 0.50 = 24.26.
        assertEquals("24.26", held.get("price").getAsString()); // seat 10.80, food 12.00 + 0.96 tax + 0.50 fee
        assertTrue(held.get("details").getAsString().contains("2 x Popcorn small"));
        // The payment screen shows the food subtotal alone, without the tax and fee that are in
        // the stored price.
        assertEquals("$12.00", text(payment, R.id.foodDrinkTotalTxt));
    }

    @Test
    public void foodHoldRunningOutReleasesTheSeats() throws Exception {
        logIn();
        View root = holdSeats(1003).getView();
        waitForFood(root);
        // Advances the main looper 361 seconds, one second past the six minutes the counter starts
        // from, so the hold timer has surely fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(361));
        assertTrue(dialogText().contains(app().getString(R.string.time_expired_details)));
        clickInDialog("OK");
        waitFor(BookingFragment.class);
        // After the expiry dialog the app returns to seat booking, and the backend must report the
        // held seat free again.
        assertEquals("free", seatStatus(102, 1003));
    }

    @Test
    public void foodAloneIsOrderedForAPickupTime() throws Exception {
        logIn();
        View home = waitFor(HomeFragmentContainer.class).getView();
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(2).select();
        // A one-element array lets the lambda hand back the view it found, since captured locals
        // must be effectively final.
        View[] food = new View[1];
        waitUntil("the pickup dates", () -> {
            food[0] = find(home, v -> v.getId() == R.id.timeDatePickerLinear);
            return food[0] != null && ((Spinner) food[0].findViewById(R.id.spnDate)).getCount() > 1;
        });
        // The date-picker row's parent holds both spinners, so it is used as the root for finding
        // them.
        View root = (View) food[0].getParent();
        View proceed = find(home, v -> v.getId() == R.id.proceedBtn);
        Spinner dates = root.findViewById(R.id.spnDate), times = root.findViewById(R.id.spnTime);
        // 8 = the placeholder plus seven days.
        assertEquals(8, dates.getCount()); // "select date" and a week of opening days

        proceed.performClick();
        assertEquals(app().getString(R.string.no_selected_datepicker), latestToast());
        chooseAt(dates, 2); // tomorrow
        waitUntil("the pickup times", () -> times.getCount() > 1);
        proceed.performClick();
        // A date without a time still shows the same "no date" toast, so both choices are required
        // before the food is checked.
        assertEquals(app().getString(R.string.no_selected_datepicker), latestToast());
        // Noon is formatted in the phone's own time format (12- or 24-hour) so that choose matches
        // the spinner's label text.
        String noon = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(main), Utility.getCurrentLocale())
                .format(new SimpleDateFormat("HH:mm").parse("12:00"));
        choose(times, noon);
        waitForFood(home);
        proceed.performClick();
        // With date and time set, an empty basket gives the no-concessions toast instead.
        assertEquals(app().getString(R.string.no_selected_concessions), latestToast());

        chooseFood(home, 1, 2, 2); // 2 x Coffee at 2.50
        proceed.performClick();
        waitFor(PaymentFragment.class);
        JsonObject order = booking(PaymentFragment.bookedDataLocal.getBookingId()).getAsJsonObject("booking");
        // Spinner index 2 is tomorrow (index 1 is today), and the order stores that date in ISO
        // form.
        assertEquals(LocalDate.now().plusDays(1).toString(), order.get("event_date").getAsString());
        // The stored time is 24-hour with seconds, whatever format the spinner displayed.
        assertEquals("12:00:00", order.get("event_time").getAsString());
        // Worked total: 2 x 2.50 = 5.00, plus 8% tax (0.40), plus the 0.50 fee, gives 5.90.
        assertEquals("5.90", order.get("price").getAsString()); // 5.00 + 0.40 tax + 0.50 fee
    }

    @Test
    public void anotherPickupTimeEndsTheWatchOnTheTimeChosenForToday() throws Exception {
        // Open all day, and local noon by the clock's zone, so a time later today is always offered.
        TimeZone zone = TimeZone.getDefault();
        // The offset is 12 minus the current UTC hour, so local time becomes noon. For example, at
        // 15:xx UTC the offset is -3 and local time is 12:xx; all such offsets lie between -11 and
        // +12.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        // The default zone is process-wide, so the finally block restores it even if an assertion
        // fails.
        try {
            // Reseeds the backend so that concession site "1" is open 00:00 to 23:59, which
            // guarantees pickup times remain for today.
            restartBackend(seed -> {
                JsonObject hours = seed.getAsJsonObject("concession_details").getAsJsonObject("1");
                hours.addProperty("time_from", "00:00");
                hours.addProperty("time_to", "23:59");
            });
            logIn();
            View home = openFoodTab();
            Spinner dates = (Spinner) find(home, v -> v.getId() == R.id.spnDate), times = (Spinner) find(home, v -> v.getId() == R.id.spnTime);
            chooseAt(dates, 1);
            waitUntil("today's pickup times", () -> times.getCount() > 1);
            chooseAt(times, 1); // within the next quarter hour
            waitForFood(home);
            // Picking tomorrow after a time for today is the switch whose effect is checked below.
            chooseAt(dates, 2);
            waitUntil("tomorrow's pickup times", () -> times.getCount() > 1);
            chooseAt(times, 1);
            waitForFood(home);
            // Today's time passes: no alert for a time no longer chosen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
            // 16 minutes is past the quarter hour of today's first slot; an empty dialog text
            // means no expiry alert fired for the abandoned time.
            assertEquals("", dialogText());
        } finally {
            // Restores the zone saved before the test changed it.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void foodAloneIsPaidWithASavedCard() throws Exception {
        logIn();
        View home = openFoodTab();
        Spinner dates = (Spinner) find(home, v -> v.getId() == R.id.spnDate), times = (Spinner) find(home, v -> v.getId() == R.id.spnTime);
        chooseAt(dates, 2);
        waitUntil("the pickup times", () -> times.getCount() > 1);
        // Index 1 is the first real time, after the placeholder.
        chooseAt(times, 1); // 10:00 tomorrow
        waitForFood(home);
        chooseFood(home, 0, 2, 1); // 1 x Nachos at 5.00
        find(home, v -> v.getId() == R.id.proceedBtn).performClick();

        View root = waitFor(PaymentFragment.class).getView();
        // Same sum as the stand-alone coffee order: 5.00 + 0.40 tax + 0.50 fee.
        assertEquals("$5.90", text(root, R.id.totAmt)); // 5.00 + 0.40 tax + 0.50 fee
        waitUntil("the saved cards to load", () -> ((RecyclerView) root.findViewById(R.id.creditCardsList)).getAdapter() != null);
        // Payment options are found by their view tag inside the options holder; this one is kept
        // to check it stays enabled after the refusal.
        View retriever = find(root.findViewById(R.id.payment_options_buttons_holder), v -> "pay_retriever".equals(v.getTag()));
        ((CheckBox) root.findViewById(R.id.chkConfirm)).setChecked(true);
        // Food is not sold for points: the refusal leaves the form and the counter going.
        find(root.findViewById(R.id.payment_options_buttons_holder), v -> "pay_points".equals(v.getTag())).performClick();
        // Confirming with the points option selected must be refused, because points cannot pay
        // for food.
        root.findViewById(R.id.btnConfirm).performClick();
        waitUntil("the refusal", () -> "This payment method is not available.".equals(latestToast()));
        assertTrue(root.findViewById(R.id.btnConfirm).isEnabled());
        assertTrue(retriever.isEnabled());
        // Reading the counter twice, 2 idle seconds apart, shows the countdown kept running
        // through the refusal.
        String counter = text(root, R.id.txtPaymentCouponsCounter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(counter, text(root, R.id.txtPaymentCouponsCounter));
        // Switching to the saved-card option and confirming again reveals the saved card list.
        retriever.performClick();
        root.findViewById(R.id.btnConfirm).performClick();
        waitUntil("the saved cards", () -> root.findViewById(R.id.creditCardsListLinear).isShown());
        row(root.findViewById(R.id.creditCardsList), 0).findViewById(R.id.item).performClick();
        // Static flag read by the test backend; unpaid resets it after each test.
        BackendServer.paid = true;
        root.findViewById(R.id.btnPurchaseTickets).performClick();
        // The order dialog counts as shown only once its barcode text view exists.
        waitUntil("the order dialog", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.barcodeText) != null);
        JsonObject order = booking(PaymentFragment.bookedDataLocal.getBookingId()).getAsJsonObject("booking");
        // The backend marks the order completed with "1".
        assertEquals("1", order.get("completed").getAsString());
        assertEquals("Food & drink", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        // Closing the order dialog must lead back to the home screen.
        dialog().findViewById(R.id.closeImg).performClick();
        waitFor(HomeFragmentContainer.class);
    }

    @After
    public void unpaid() {
        // Clears the static flag so the next test starts unpaid.
        BackendServer.paid = false;
    }
}
