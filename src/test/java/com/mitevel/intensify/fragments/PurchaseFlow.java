/*
 * Shared steps for purchase tests. logIn goes through the app start, picks the cinema location and
 * waits for home; tapShowTime, openSeatMap and holdSeats then walk through the preview, seat map,
 * ticket types and food screen in that order. The waiting helpers check the fragment in the main
 * container, the view helpers search only visible view trees, and the spinner helpers pick entries
 * with a touch first. backendCall posts form fields to the local backend either as a guest or as
 * the logged-in user, using the email and password kept from logIn, and seatStatus and booking
 * read the backend's state through it. Static spinner and cache settings are set before each test
 * and reset after it.
 */
package com.mitevel.intensify.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevel.intensify.AppTest;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.booking.BookingFragment;
import com.mitevel.intensify.fragments.concessions.ConcessionsFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The purchase jobs' shared steps: log in through the start, open a title's preview, tap a show
 * time as a user would, find views and dialogs, and ask the backend stand-in about its state.
 */
public abstract class PurchaseFlow extends AppTest {

    /**
     * Set by logIn. The screen helpers here and in subclasses read it, so logIn must run first.
     */
    protected MainActivity main;
    /**
     * Kept from logIn so backendCall can send the same credentials the app uses.
     */
    private String email, password;

    /** Spinners report a choice as a device does: once, after layout, and only when it changes. */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void endPurchaseFlow() {
        // The static cache flags and the separated-food switch are reset, so the next test does
        // not start as if in the middle of a purchase.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        LocalCacheData.setFlowPaymentActive(false);
        LocalCacheData.setFlowConcessionsActive(false);
        LocalCacheData.setCancellationPurchase(false);
        RootFragment.isSeparatedConcessions = false;
    }

    /** The start: splash, login with the seeded user, the home screen. */
    protected void logIn() throws Exception {
        logIn(EMAIL, PASSWORD);
    }

    /** A user who has just registered (getting pos_identity 0 from the backend). */
    protected static String newUser() throws Exception {
        // Registers through the guest form of backendCall. A result of 1 marks success, and on any
        // other result the whole response appears in the failure message.
        JsonObject r = backendCall("appUser/appUserRest/registerUser", "{\"email\":\"new@example.com\",\"firstname\":\"Nia\",\"surname\":\"New\",\"password\":\"secret2\"}", "", "", "");
        assertEquals(r.toString(), 1, r.get("result").getAsInt());
        return "new@example.com";
    }

    protected void logIn(String email, String password) throws Exception {
        this.email = email;
        this.password = password;
        main = logInToMain(email, password);
        waitFor(HomeFragmentContainer.class);
        // The location dialog must show the cinema before it is tapped, and the wait on the
        // selected location makes sure the choice is stored.
        waitUntil("the location dialog", () -> dialogText().contains("Riverside Cinema"));
        clickInDialog("Riverside Cinema");
        waitUntil("the location", () -> StorageManager.getInstance().getSelectedLocation() != null);
    }


    protected Fragment current() {
        // The fragment now in the main container, or null when there is none.
        return main.getFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitFor(Class<T> type) {
        // Waits for both the type and a created view, so callers can use getView() at once. The
        // cast matches the type the wait checked.
        waitUntil(type.getSimpleName(), () -> type.isInstance(current()) && current().getView() != null);
        return (T) current();
    }

    /**
     * Opens the title's preview (unless it is open), taps the date at dateIndex in the date bar and
     * then the time cell showing time (HH:mm:ss), and checks the app took the wanted show.
     */
    protected void tapShowTime(int repertoireId, int dateIndex, String time, int eventId) throws Exception {
        // Opens the preview for repertoireId only when another screen is showing, so a preview
        // that is already open is reused.
        if (!(current() instanceof RepertoirePreviewFragment)) FragmentSetter.getInstance(main).setRepertoirePreviewFragment(repertoireId);
        Fragment preview = waitFor(RepertoirePreviewFragment.class);
        RecyclerView dates = preview.getView().findViewById(R.id.preview_events_dates_list);
        waitUntil("the date bar", () -> dates.getAdapter() != null && dates.getAdapter().getItemCount() > dateIndex);
        // Scrolls first so the date cell is bound before it is looked up.
        dates.scrollToPosition(dateIndex);
        waitUntil("the date cell", () -> dates.findViewHolderForAdapterPosition(dateIndex) != null);
        dates.findViewHolderForAdapterPosition(dateIndex).itemView.findViewById(R.id.dateButton).performClick();
        // Formats the time as the phone shows it and keeps the part before any space. For example,
        // 18:00:00 becomes 18:00 in a 24-hour format, or 6:00 from 6:00 PM, and the cell text must
        // start with that.
        String shown = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(main), Utility.getCurrentLocale())
                .format(new SimpleDateFormat("HH:mm:ss").parse(time)).split(" ")[0];
        View times = preview.getView().findViewById(R.id.preview_events_times_list);
        // A one-element array carries the found cell out of the lambda, which can only capture
        // effectively final locals.
        View[] cell = new View[1];
        waitUntil("the time " + shown, () -> {
            cell[0] = find(times, v -> v.getId() == R.id.itemItemLinear
                    && ((TextView) v.findViewById(R.id.timeField)).getText().toString().startsWith(shown));
            return cell[0] != null;
        });
        cell[0].performClick();
        // The click must have stored the expected event as the clicked one.
        assertEquals(eventId, LocalCacheData.getInstance().getClickedEvent().getEvent_id());
    }

    protected View openSeatMap(int dateIndex, String time, int eventId) throws Exception {
        tapShowTime(1, dateIndex, time, eventId);
        View root = waitFor(BookingFragment.class).getView();
        // Seats are looked up by their seat ids as view ids, so view 1001 appearing means the map
        // is drawn.
        waitUntil("the seat map", () -> root.findViewById(1001) != null);
        // A dialog showing over the map is dismissed with OK before any seat is tapped.
        if (dialog() != null && dialog().isShowing()) clickInDialog("OK");
        return root;
    }

    /** The seat's status in the backend's seat map of the show. */
    protected String seatStatus(int eventId, int seatId) throws Exception {
        JsonObject layout = backendCall("pos/bookingRest/getHallLayout", "{\"event_id\":" + eventId + ",\"section_group_id\":1}", true);
        // Walks the sections, rows and seats for the seat id. A missing seat fails the test
        // instead of returning null.
        for (JsonElement section : layout.getAsJsonObject("hall").getAsJsonArray("sections")) {
            for (JsonElement row : section.getAsJsonObject().getAsJsonArray("rows")) {
                for (JsonElement seat : row.getAsJsonObject().getAsJsonArray("seats")) {
                    if (seat.getAsJsonObject().get("seat_id").getAsInt() == seatId) {
                        return seat.getAsJsonObject().get("seat_status").getAsString();
                    }
                }
            }
        }
        throw new AssertionError("no seat " + seatId);
    }

    /** Holds the seats of the show on day 1 at 18:00 (event 102) with their first ticket types. */
    protected ConcessionsFragment holdSeats(int... seats) throws Exception {
        View root = openSeatMap(1, "18:00:00", 102);
        // Each seat id is also its view id on the map, and the taps select the seats before Next.
        for (int seat : seats) root.findViewById(seat).performClick();
        root.findViewById(R.id.btnNext).performClick();
        waitUntil("the ticket types", () -> root.findViewById(R.id.ticketSelectionLayout).isShown());
        // Proceeds without changing the ticket types, so each seat keeps its first type.
        root.findViewById(R.id.btnProceedPayment).performClick();
        return waitFor(ConcessionsFragment.class);
    }

    /** The row at position of a list, once it is bound. */
    protected static View row(RecyclerView list, int position) {
        // Scrolling makes the list bind the position, which is waited for before its view is used.
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the spinner's entry whose text is label, with the touch a user's pick starts with. */
    protected static void choose(Spinner spinner, String label) {
        // Matches an entry by its text, or by name for ticket-type entries. The first match wins,
        // and no match fails the test.
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            if (String.valueOf(item).equals(label) || item instanceof TicketCollection && ((TicketCollection) item).getName().equals(label)) {
                chooseAt(spinner, i);
                return;
            }
        }
        throw new AssertionError("no " + label + " in the spinner");
    }

    protected static void chooseAt(Spinner spinner, int position) {
        // A down touch followed by a cancel gives the spinner the touch a user's pick starts with,
        // without a click that would open its list.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        spinner.setSelection(position);
        // With real spinner selection the change is reported after layout. The wait lets it land,
        // and the idle runs the listeners it queued.
        waitUntil("entry " + position + " chosen", () -> spinner.getSelectedItemPosition() == position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the amount of the food list's item (group, then item within it). */
    protected static void chooseFood(View root, int group, int item, int amount) {
        RecyclerView groups = root.findViewById(R.id.concessions_list);
        // The group row is bound first, then the item row inside that group's own list.
        RecyclerView items = row(groups, group).findViewById(R.id.concessionItemsList);
        chooseAt(row(items, item).findViewById(R.id.qtySpinner), amount);
    }

    /**
     * Returns the first match in depth-first order, parent before children, or null when none
     * matches.
     */
    protected static View find(View root, Predicate<View> match) {
        List<View> all = findAll(root, match);
        return all.isEmpty() ? null : all.get(0);
    }

    protected static List<View> findAll(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        // Hidden subtrees are skipped. A view with no parent, such as a dialog's decor view, is
        // searched even if it does not count as shown.
        if (root.isShown() || root.getParent() == null) {
            if (match.test(root)) found.add(root);
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(findAll(((ViewGroup) root).getChildAt(i), match));
                }
            }
        }
        return found;
    }

    /** The text of the latest dialog the app opened, or "" with none. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or a closed one, gives an empty string, so contains checks on it fail.
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder text = new StringBuilder();
        // Joins the text of each visible TextView, one per line, in tree order.
        for (View v : findAll(dialog.getWindow().getDecorView(), v -> v instanceof TextView)) {
            text.append(((TextView) v).getText()).append('\n');
        }
        return text.toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void clickInDialog(String label) {
        // Matches the label ignoring case, so "OK" also finds an Ok button. A miss fails with the
        // dialog's text in the message.
        View button = find(dialog().getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(label));
        if (button == null) throw new AssertionError("no '" + label + "' in the dialog: " + dialogText());
        button.performClick();
    }

    /** One call to the backend stand-in as the user logged in to the app, or as a guest. */
    protected JsonObject backendCall(String path, String data, boolean asUser) throws Exception {
        // As the user, this sends the stored user id with the email and password from logIn; as a
        // guest, empty values.
        return asUser ? backendCall(path, data, String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()), email, password)
                : backendCall(path, data, "", "", "");
    }

    /** One call to the backend stand-in, as the app makes it (form fields data and login_data). */
    protected static JsonObject backendCall(String path, String data, String userId, String email, String password) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // Guest calls send only an empty app_user_id, while user calls also nest the credentials
        // under intensify.
        String login = userId.isEmpty() ? "{\"app_user_id\":\"\"}" : "{\"app_user_id\":\"" + userId + "\",\"intensify\":{\"app_user_id\":\""
                + userId + "\",\"username\":\"" + email + "\",\"password\":\"" + password + "\"}}";
        // Both JSON parts are URL-encoded as form fields next to lang and version.
        String body = "lang=en&version=2.4.2&data=" + URLEncoder.encode(data, "UTF-8") + "&login_data=" + URLEncoder.encode(login, "UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The response body must be a JSON object.
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The booking as the backend reports it to its user (getBookingDetails). */
    protected JsonObject booking(String bookingId) throws Exception {
        // booking_id goes into the JSON unquoted, so the id must be numeric text.
        return backendCall("pos/bookingRest/getBookingDetails", "{\"booking_id\":" + bookingId + "}", true);
    }
}
