/*
 * Drives the payment screen end to end in the app under Robolectric, against a local backend whose
 * static flags BackendServer.paid and RapidAPI.paymentsEnabled decide whether a charge goes
 * through. Each test reaches the payment screen through toPayment, which holds seats with the
 * shared PurchaseFlow steps and keeps the screen's root view and booking id in fields. payWith,
 * confirm, toCardStage and enterCard act on that root, while held and profile read the backend's
 * record of the booking and the user. Card and hosted-page tests flip the flags between attempts
 * so that a refusal comes first and a payment after it, and the @After method clears the flags
 * again.
 */
package com.mitevel.intensify.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eway.payment.sdk.android.RapidAPI;
import com.google.gson.JsonObject;
import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.fragments.account.AccountFragment;
import com.mitevel.intensify.fragments.booking.BookingFragment;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;
import com.mitevel.intensify.fragments.payment.MercuryWebviewFragment;
import com.mitevel.intensify.fragments.payment.MsuWebviewFragment;
import com.mitevel.intensify.fragments.payment.PaymentFragment;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.constants.AppData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/** Job 19: the payment summary and each pay route to its confirmation. */
public class PaymentJobsTest extends PurchaseFlow {

    /**
     * The payment screen's view and the id of the booking it holds. toPayment sets both, so it
     * must run before any helper that reads them.
     */
    private View root;
    private String bookingId;

    /**
     * Both flags are static and outlive a test, so clearing them keeps a later test from starting
     * with payments already on.
     */
    @After
    public void unpaid() {
        BackendServer.paid = false;
        RapidAPI.paymentsEnabled = false;
    }

    /** Seat A1 of the show on day 1 at 18:00 (adult 10.00 + 0.80 tax), no food, on to payment. */
    private void toPayment() throws Exception {
        // Logs in as the seeded user first. Tests that hold other seats call logIn themselves and
        // then use the varargs overload.
        logIn();
        toPayment(1001);
    }

    /**
     * Takes the held seats through the food screen without choosing any food and stops on the
     * payment screen. It waits for the food list's adapter so that the proceed click lands on a
     * loaded screen.
     */
    private void toPayment(int... seats) throws Exception {
        View food = holdSeats(seats).getView();
        waitUntil("the food list", () -> ((RecyclerView) food.findViewById(R.id.concessions_list)).getAdapter() != null);
        food.findViewById(R.id.proceedBtn).performClick();
        root = waitFor(PaymentFragment.class).getView();
        // The booking id comes from the payment screen's static booking data, and held() then
        // looks it up in the backend.
        bookingId = PaymentFragment.bookedDataLocal.getBookingId();
    }

    private void payWith(String method) {
        // Taps the payment option whose tag equals method, searching only the visible views under
        // the options holder. With an unknown tag, find returns null and the click throws.
        find(root.findViewById(R.id.payment_options_buttons_holder), v -> method.equals(v.getTag())).performClick();
    }

    private void confirm() {
        ((CheckBox) root.findViewById(R.id.chkConfirm)).setChecked(true);
        // The box must be ticked first, because summaryAddsTaxAndFeePerMethod shows the confirm
        // button stays disabled until it is.
        root.findViewById(R.id.btnConfirm).performClick();
    }

    /**
     * Returns the booking as the backend holds it now, so its completed, pay_method and barcode
     * fields show what the app's payment did.
     */
    private JsonObject held() throws Exception {
        return booking(bookingId).getAsJsonObject("booking");
    }

    /**
     * Reads the logged-in user's points and money balance, which is used to check what a payment
     * took.
     */
    private JsonObject profile() throws Exception {
        return backendCall("appUser/appUserPrivateRest/getAppUserProfile", "{}", true).getAsJsonObject("user_data");
    }

    /** The booking dialog shows the confirmed booking with its barcode; closing it goes home. */
    private void assertBookingDialog() throws Exception {
        // Waits for a dialog that has a barcode field, so an earlier alert that is still the
        // latest dialog does not pass the wait.
        waitUntil("the booking dialog", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.barcodeText) != null);
        // The barcode on screen must equal the one the backend stored for this booking.
        String barcode = held().get("barcode").getAsString();
        assertEquals(barcode, ((TextView) dialog().findViewById(R.id.barcodeText)).getText().toString());
        assertEquals("The Quiet Harbor", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        // Closing the dialog must land on the home container, which the wait checks.
        dialog().findViewById(R.id.closeImg).performClick();
        waitFor(HomeFragmentContainer.class);
    }

    /** The card stage of a card route, with the new-card form open. */
    private void toCardStage(String method) {
        // Waits for the saved cards to load before the route is chosen, so the card stage opens
        // with its list filled.
        waitUntil("the saved cards to load", () -> ((RecyclerView) root.findViewById(R.id.creditCardsList)).getAdapter() != null);
        payWith(method);
        confirm();
        // The purchase button and the saved-card list both showing mark the card stage.
        waitUntil("the card stage", () -> root.findViewById(R.id.btnPurchaseTickets).isShown());
        waitUntil("the saved cards", () -> root.findViewById(R.id.creditCardsListLinear).isShown());
    }

    private void enterCard(String number, String expires, String cvv, String zip) {
        // The arrow toggles the new-card form, so it is tapped only while the form is hidden.
        // Repeated calls in one test leave the form open and just overwrite its fields.
        if (!root.findViewById(R.id.newCreditCardFormLinear).isShown()) root.findViewById(R.id.arrowNewCloseOpenImg).performClick();
        ((TextView) root.findViewById(R.id.rtCardNumber)).setText(number);
        ((TextView) root.findViewById(R.id.rtExpires)).setText(expires);
        ((TextView) root.findViewById(R.id.rtCvv)).setText(cvv);
        ((TextView) root.findViewById(R.id.rtZip)).setText(zip);
        // Each call submits straight away, so the validation toasts can be read right after it.
        root.findViewById(R.id.btnPurchaseTickets).performClick();
    }

    @Test
    public void summaryAddsTaxAndFeePerMethod() throws Exception {
        toPayment();
        // The first method (Mercury) is chosen at once: its 1.00 fee per ticket joins the 0.80 tax.
        assertEquals("$10.00", text(root, R.id.ticketTotalTxt));
        // The tax and the fee show as separate lines in the seat specification: 10.00 + 0.80 +
        // 1.00 gives the 11.80 total checked below.
        assertTrue(find(root.findViewById(R.id.seatSpecification), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("$0.80")) != null);
        assertTrue(find(root.findViewById(R.id.seatSpecification), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("$1.00")) != null);
        assertEquals("$11.80", text(root, R.id.totAmt));
        assertEquals("$11.80", text(root, R.id.tvTotalDue));
        // Just after the screen opens, the hold countdown reads 05:xx or 06:xx.
        assertTrue(text(root, R.id.txtPaymentCouponsCounter).matches("0[56]:\\d\\d"));
        assertFalse(root.findViewById(R.id.btnConfirm).isEnabled());
        ((CheckBox) root.findViewById(R.id.chkConfirm)).setChecked(true);
        assertTrue(root.findViewById(R.id.btnConfirm).isEnabled());
        // Switching to points shows the total in points, and the one ticket costs 100.
        payWith("pay_points");
        assertEquals("100", text(root, R.id.totAmt));
        screenshot(main, "19-summary");
    }

    @Test
    public void pointsPayTheBooking() throws Exception {
        toPayment();
        payWith("pay_points");
        confirm();
        assertBookingDialog();
        assertEquals(400, profile().get("points").getAsInt()); // 500 less the ticket's 100
        // Paying in points completes the booking at once.
        assertEquals("1", held().get("completed").getAsString());

        // The next purchase lists its tickets by price again, as its first method is paid in money.
        toPayment(1002);
        assertEquals(app().getString(R.string.price), text(root, R.id.priceTxt));
        assertEquals("$10.00", text(root, R.id.priceValueTxt));
    }

    @Test
    public void reservationIsConfirmed() throws Exception {
        toPayment();
        // The dialog appears although nothing is paid, and the backend keeps the booking
        // uncompleted.
        payWith("reservation_btn");
        confirm();
        assertBookingDialog();
        assertEquals("0", held().get("completed").getAsString());
        assertEquals("reservation", held().get("pay_method").getAsString());
    }

    @Test
    public void appCashCoveringTheTotalPays() throws Exception {
        toPayment();
        ((TextView) root.findViewById(R.id.etNcgCashValue)).setText("50");
        assertEquals("11.80", text(root, R.id.etNcgCashValue)); // capped at the total, under the 20.00 held
        // With cash covering all of the 11.80, nothing is due, and the button turns from
        // proceeding to a payment into confirming it.
        assertEquals("$0.00", text(root, R.id.tvTotalDue));
        assertEquals(app().getString(R.string.confirm_payment), text(root, R.id.btnConfirm));
        confirm();
        assertBookingDialog();
        assertEquals("app_currency", held().get("pay_method").getAsString());
        assertEquals("9.20", profile().get("money").getAsString());
    }

    @Test
    public void ewayCardPaysOncePaymentsAreOn() throws Exception {
        toPayment();
        toCardStage("pay_eway");
        // With payments off, the first charge is declined and the booking stays open. The form
        // keeps its values, so the click below retries the same card.
        enterCard("4111111111111111", "12/2031", "123", "10001");
        waitUntil("the decline", () -> "The card could not be charged.".equals(latestToast()));
        assertEquals("0", held().get("completed").getAsString());
        // Turning on both static flags before the same click makes the second attempt go through.
        RapidAPI.paymentsEnabled = true;
        BackendServer.paid = true;
        root.findViewById(R.id.btnPurchaseTickets).performClick();
        assertBookingDialog();
        assertEquals("1", held().get("completed").getAsString());
    }

    @Test
    public void heartlandCardPaysAndIsKept() throws Exception {
        toPayment();
        toCardStage("pay_retriever");
        ((CheckBox) root.findViewById(R.id.chkSave)).setChecked(true);
        // The save box is ticked before submitting, so the card is kept once the payment succeeds.
        enterCard("4012888888881881", "12/2031", "123", "10001");
        waitUntil("the refused token", () -> "Heartland communication error.".equals(latestToast()));
        // The first try is refused while the backend reports the booking unpaid. Setting paid and
        // clicking again completes the purchase with the same form.
        BackendServer.paid = true;
        root.findViewById(R.id.btnPurchaseTickets).performClick();
        assertBookingDialog();
        assertEquals("1", held().get("completed").getAsString());
        // The kept card is recognised by its last four digits in the user's saved-card list.
        assertTrue(backendCall("pos/bookingRest/getUserCreditCards", "{}", true).toString().contains("\"last_four\":\"1881\""));
    }

    @Test
    public void savedCardPays() throws Exception {
        toPayment();
        toCardStage("pay_retriever");
        // Submitting with no saved card chosen and no new card entered is refused with a toast.
        root.findViewById(R.id.btnPurchaseTickets).performClick();
        assertEquals(app().getString(R.string.require_select_card), latestToast());
        RecyclerView cards = root.findViewById(R.id.creditCardsList);
        // Tapping the first saved card's row selects it for the next submit.
        row(cards, 0).findViewById(R.id.item).performClick();
        BackendServer.paid = true;
        root.findViewById(R.id.btnPurchaseTickets).performClick();
        assertBookingDialog();
        assertEquals("retriever", held().get("pay_method").getAsString());
    }

    @Test
    public void cardFormMistakesAreNamed() throws Exception {
        toPayment();
        toCardStage("pay_eway");
        // Each wrong field is tried on its own with the others valid: an empty number, a 12-digit
        // number, a 2-digit code, month 0, then a malformed email. Each one gives its own message.
        enterCard("", "12/2031", "123", "10001");
        assertEquals(app().getString(R.string.all_mandatory), latestToast());
        enterCard("411111111111", "12/2031", "123", "10001");
        assertEquals(app().getString(R.string.invalid_credit_card), latestToast());
        enterCard("4111111111111111", "12/2031", "12", "10001");
        assertEquals(app().getString(R.string.invalid_ccv), latestToast());
        enterCard("4111111111111111", "0/2031", "123", "10001");
        assertEquals(app().getString(R.string.invalid_credit_card_expire), latestToast());
        ((TextView) root.findViewById(R.id.rtEmail)).setText("alex@");
        enterCard("4111111111111111", "12/2031", "123", "10001");
        assertEquals(app().getString(R.string.invalid_email), latestToast());
        // After all of the refused forms, the booking is still uncompleted.
        assertEquals("0", held().get("completed").getAsString());
    }

    @Test
    public void couponsKeepToThePointsBudget() throws Exception {
        toPayment(); // 11.80 due, 500 points
        // Parameters without the coupons_info text: its info button shows nothing.
        LocalCacheData.getInstance().getAppParamsCollection().getTexts().removeIf(t -> t.getCode().equals("coupons_info"));
        // The latest dialog before the tap. Finding the same one after the tap shows the info
        // button opened nothing new.
        Dialog before = dialog();
        root.findViewById(R.id.imgInfoCoupons).performClick();
        assertSame(before, dialog());
        root.findViewById(R.id.arrowCouponsImg).performClick();
        RecyclerView coupons = root.findViewById(R.id.couponsList);
        // Each spinner lists quantities starting at 0, so its count is the highest quantity on
        // offer plus one.
        Spinner twoOff = row(coupons, 0).findViewById(R.id.spnQuantityCoupons), fiveOff = row(coupons, 1).findViewById(R.id.spnQuantityCoupons);
        assertEquals(7, twoOff.getCount()); // 0..6: six cover the total before the points run out
        assertEquals(4, fiveOff.getCount()); // 0..3: three cover the total; 500 points buy four
        // Three 5.00 coupons take 15.00 off. Since 140 points are left of 500, they cost 360
        // points, which is 120 each.
        chooseAt(fiveOff, 3);
        assertEquals("-$15.00", text(root, R.id.tvRewards));
        assertEquals(1, twoOff.getCount()); // the 140 points left buy no more that the total needs
        // The over-budget warning comes after a delay, so the clock is run on one second before
        // the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialogText().contains(app().getString(R.string.overbudget_coupons_value)));
        clickInDialog("OK");
        // Going back to one 5.00 coupon leaves 11.80 - 5.00 = 6.80 due.
        chooseAt(fiveOff, 1);
        assertEquals("$6.80", text(root, R.id.tvTotalDue));
    }

    @Test
    public void couponTakenBackGivesItsPointsBack() throws Exception {
        logIn();
        toPayment(1001, 1002, 1003); // 35.40 due, 500 points
        root.findViewById(R.id.arrowCouponsImg).performClick();
        RecyclerView coupons = root.findViewById(R.id.couponsList);
        // The second row first, so the rows are bound out of order.
        Spinner fiveOff = row(coupons, 1).findViewById(R.id.spnQuantityCoupons), twoOff = row(coupons, 0).findViewById(R.id.spnQuantityCoupons);
        assertEquals(11, twoOff.getCount()); // 0..10: 500 points buy ten
        // One 5.00 coupon costs 120 points, leaving 380. Since 500 points buy ten 2.00 coupons,
        // each costs 50, and 380 buys seven.
        chooseAt(fiveOff, 1);
        assertEquals(8, twoOff.getCount()); // the 380 points left buy seven
        // Setting the quantity back to zero returns the 120 points, so the 2.00 spinner offers
        // 0..10 again.
        chooseAt(fiveOff, 0);
        assertEquals(11, twoOff.getCount());
    }

    @Test
    public void appCashIsCappedAtBalanceAndDue() throws Exception {
        logIn();
        toPayment(1001, 1002); // 2 x 10.80 + 2 x 1.00 fee = 23.60
        assertEquals("$23.60", text(root, R.id.totAmt));
        ((TextView) root.findViewById(R.id.etNcgCashValue)).setText("50");
        assertEquals("20.00", text(root, R.id.etNcgCashValue)); // all the 20.00 held
        // 23.60 - 20.00 leaves 3.60 due.
        assertEquals("$3.60", text(root, R.id.tvTotalDue));
        root.findViewById(R.id.arrowCouponsImg).performClick();
        // One 5.00 coupon from row 1 lowers what cash may cover to 23.60 - 5.00 = 18.60, so the
        // entered 20.00 is cut down to that.
        chooseAt(row(root.findViewById(R.id.couponsList), 1).findViewById(R.id.spnQuantityCoupons), 1);
        assertEquals("18.60", text(root, R.id.etNcgCashValue)); // no more than the 18.60 left after the coupon
        assertEquals("$0.00", text(root, R.id.tvTotalDue));
        assertEquals(app().getString(R.string.confirm_payment), text(root, R.id.btnConfirm));
        ((TextView) root.findViewById(R.id.etNcgCashValue)).setText("5");
        assertEquals("$13.60", text(root, R.id.tvTotalDue));
        assertEquals(app().getString(R.string.proceed_with_payment), text(root, R.id.btnConfirm));
    }

    // ---------------------------------------------------------------- job 20: cancelling

    @Test
    public void bottomMenuTapAsksThenReleasesAndOpensTheTab() throws Exception {
        toPayment();
        // A bottom menu tap during payment first asks whether to cancel, and No keeps the seat
        // held.
        main.findViewById(R.id.profile_menu_item_btn).performClick();
        assertTrue(dialogText().contains(app().getString(R.string.cancel_purchase_question)));
        clickInDialog(app().getString(R.string.no_upper));
        assertEquals("booked", seatStatus(102, 1001));
        main.findViewById(R.id.profile_menu_item_btn).performClick();
        // Yes releases the seat and opens the tab that was tapped.
        clickInDialog(app().getString(R.string.yes_upper));
        waitFor(AccountFragment.class);
        assertEquals("free", seatStatus(102, 1001));

        // A later hold that runs out goes back to the seats, not to the tab asked for before.
        toPayment(1002);
        // Running the clock 361 seconds takes it past the countdown, which starts at 05:xx or
        // 06:xx.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(361));
        clickInDialog("OK");
        waitFor(BookingFragment.class);
        assertEquals("free", seatStatus(102, 1002));
    }

    @Test
    public void backArrowAndTimeoutReleaseTheHold() throws Exception {
        logIn();
        toPayment(1001);
        // Going back from the payment screen releases the hold and returns to the seat map.
        main.onBackPressed();
        waitFor(BookingFragment.class);
        assertEquals("free", seatStatus(102, 1001));

        // This hold stops at the food screen, where the first visible ImageButton in the toolbar,
        // its up arrow, releases it too.
        holdSeats(1002);
        find(main.getToolbar(), v -> v instanceof ImageButton).performClick();
        waitFor(BookingFragment.class);
        assertEquals("free", seatStatus(102, 1002));

        toPayment(1003);
        // The clock is run past the countdown so that the time-expired dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(361));
        assertTrue(dialogText().contains(app().getString(R.string.time_expired_details)));
        clickInDialog("OK");
        waitFor(BookingFragment.class);
        assertEquals("free", seatStatus(102, 1003));
    }

    /** What the hosted page does in the browser: the last URL it loads. */
    private static String page(String url, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // With a body the request is a POST, otherwise a GET, and the response body is returned as
        // UTF-8 text.
        if (body != null) {
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Returns group 1 of the last match of regex in html, or null when nothing matches.
     */
    private static String last(String html, String regex) {
        Matcher m = Pattern.compile(regex).matcher(html);
        String found = null;
        while (m.find()) found = m.group(1);
        return found;
    }

    @Test
    public void mercuryPagePays() throws Exception {
        toPayment();
        // Confirming while the default route's zip field is empty is refused as incomplete.
        confirm();
        assertEquals(app().getString(R.string.all_mandatory), latestToast());
        ((TextView) root.findViewById(R.id.rtMercuryZip)).setText("10001");
        root.findViewById(R.id.btnConfirm).performClick();
        MercuryWebviewFragment mercury = waitFor(MercuryWebviewFragment.class);
        WebView web = (WebView) find(mercury.getView(), v -> v instanceof WebView);
        // The URL the app loaded into the web view is fetched below directly, as the web view
        // would load it.
        String url = shadowOf(web).getLastLoadedUrl();
        // paid is set before the fetch, so the page the backend serves reports the booking as
        // paid.
        BackendServer.paid = true;
        // The page's image whose src contains intensify_1x1 is handed to the web client's
        // onLoadResource, which is how the app learns the page's outcome.
        String pixel = last(page(url, null), "src='([^']*intensify_1x1[^']*)'");
        shadowOf(web).getWebViewClient().onLoadResource(web, pixel);
        assertBookingDialog();
        assertEquals("mercury", held().get("pay_method").getAsString());
        assertEquals("1", held().get("completed").getAsString());

        // A later page, cancelled from the menu, releases its own hold and leaves the paid one be.
        BackendServer.paid = false;
        // A second hold, on seat 1002, is cancelled from the menu while its page is open.
        toPayment(1002);
        ((TextView) root.findViewById(R.id.rtMercuryZip)).setText("10001");
        confirm();
        waitFor(MercuryWebviewFragment.class);
        main.findViewById(R.id.profile_menu_item_btn).performClick();
        clickInDialog(app().getString(R.string.yes_upper));
        waitFor(AccountFragment.class);
        assertEquals("free", seatStatus(102, 1002));
        // No toast saying the booking is already completed shows, so the cancel left the first,
        // paid booking alone.
        assertFalse(ShadowToast.showedToast("This booking is already completed."));
    }

    /** The MSU page the app posts to, as the backend serves it; its end URL handed to the app's client. */
    private boolean msuPageEnds(WebView web) throws Exception {
        // Builds the request the app would post: the user's id, this booking and the route's pay
        // method, in the plain-text request format with login data.
        Booking sent = new Booking();
        sent.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
        sent.setBooking_id(bookingId);
        sent.setPay_method(AppData.PAYMETHOD.MSU.value());
        String html = page(AppData.URL_MSU_START_PAYMENT, RequestGenerator.createPlainTextRequest(sent, StorageManager.getInstance().prepareLoginAuthData(), true));
        // The last link on the returned page is its end URL.
        Uri target = Uri.parse(last(html, "href='([^']*)'"));
        // Hands that URL to the web view's client as a main-frame GET. The result tells whether
        // the client took the navigation over.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return target; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    @Test
    public void msuPagePays() throws Exception {
        toPayment();
        payWith("pay_msu");
        confirm();
        WebView web = (WebView) find(waitFor(MsuWebviewFragment.class).getView(), v -> v instanceof WebView);
        // paid is set before the page is requested, so the page ends in success.
        BackendServer.paid = true;
        // The client must claim the end URL, after which the app shows its success dialog and the
        // booking is completed.
        assertTrue(msuPageEnds(web));
        assertTrue(dialogText().contains(app().getString(R.string.order_successful)));
        assertEquals("1", held().get("completed").getAsString());
        clickInDialog("OK");
    }

    @Test
    public void unpaidPaymentPagesReleaseTheHold() throws Exception {
        toPayment();
        ((TextView) root.findViewById(R.id.rtMercuryZip)).setText("10001");
        confirm();
        WebView web = (WebView) find(waitFor(MercuryWebviewFragment.class).getView(), v -> v instanceof WebView);
        // The page is fetched with paid still false, so the image it carries reports no payment.
        shadowOf(web).getWebViewClient().onLoadResource(web, last(page(shadowOf(web).getLastLoadedUrl(), null), "src='([^']*intensify_1x1[^']*)'"));
        // An unpaid page goes back home, shows the cancellation toast and frees the seat.
        waitFor(HomeFragmentContainer.class);
        assertEquals(app().getString(R.string.payment_canceled), latestToast());
        assertEquals("free", seatStatus(102, 1001));

        toPayment(1002);
        payWith("pay_msu");
        confirm();
        web = (WebView) find(waitFor(MsuWebviewFragment.class).getView(), v -> v instanceof WebView);
        // The posted page ends unpaid too, with an error dialog and the seat freed.
        assertTrue(msuPageEnds(web));
        assertTrue(dialogText().contains(app().getString(R.string.order_error)));
        assertEquals("free", seatStatus(102, 1002));
        clickInDialog("OK");
        // After OK, neither the web page nor the payment screen may remain in the main container.
        waitUntil("the payment screens closed", () -> !(current() instanceof MsuWebviewFragment) && !(current() instanceof PaymentFragment));
    }
}
