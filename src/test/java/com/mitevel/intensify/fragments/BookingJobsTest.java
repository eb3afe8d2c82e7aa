/*
 * Drives the booking screen through its UI for numbered and open-seating halls, then checks what
 * the backend holds. Each test logs in and opens a show time's seat map or ticket list. It clicks
 * seat views whose view id is the seat id, picks ticket types or amounts in spinners, and
 * proceeds. The held booking is read through the id that ConcessionsFragment keeps in its static
 * bookedDataLocal once it opens. Raw MotionEvents are dispatched to check how the zoomable hall
 * follows a drag while pointers lift and land.
 */
package com.mitevel.intensify.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mitevel.intensify.R;
import com.mitevel.intensify.fragments.booking.BookingFragment;
import com.mitevel.intensify.fragments.concessions.ConcessionsFragment;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.utils.ZoomView;

import org.junit.Test;

/** Jobs 15 and 16: seats in a numbered hall and tickets in an open-seating hall, held by bookEvent. */
public class BookingJobsTest extends PurchaseFlow {

    /**
     * Keeps only the digits of the quantity label, so the count is compared without the label's
     * wording; a label with no digits gives the empty string.
     */
    private static String quantity(View root) {
        return text(root, R.id.tvQuantity).replaceAll("\\D", "");
    }

    /** One touch event on the view, with pointer i (id i) at xy[2i], xy[2i + 1]. */
    private static void touch(View view, int action, float... xy) {
        // Pointers come as x, y pairs; an odd trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // The id equals the index, so a pointer index packed into the action also names the
            // pointer with that id.
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = xy[2 * i];
            places[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, with no meta or button state, precision 1, device 0 and
        // no flags; the event goes straight through the view's own touch dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, ids, places, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** The held booking's total as the backend reports it. */
    private String heldTotal() throws Exception {
        // Only valid once ConcessionsFragment has opened, because the id comes from its static
        // bookedDataLocal; the price stays the backend's string, so totals are compared with their
        // two decimals.
        return booking(ConcessionsFragment.bookedDataLocal.getBookingId()).getAsJsonObject("booking").get("price").getAsString();
    }

    /**
     * A new user logs in; the test waits until the local user data shows POS identity 1, then
     * checks that the backend profile agrees.
     */
    @Test
    public void numberedHallHoldsTheChosenSeats() throws Exception {
        logIn(newUser(), "secret2");
        tapShowTime(1, 1, "18:00:00", 102);
        View root = waitFor(BookingFragment.class).getView();
        waitUntil("the POS connection", () -> StorageManager.getInstance().getUserData().getPos_identity() == 1);
        assertEquals(1, backendCall("appUser/appUserPrivateRest/getAppUserProfile", "{}", true).getAsJsonObject("user_data").get("pos_identity").getAsInt());
        // Seat views use seat ids as view ids, so the first seat's view appearing means the map
        // has been built.
        waitUntil("the seat map", () -> root.findViewById(1001) != null);
        assertTrue(dialogText().contains("Tap free seats to select them."));
        clickInDialog("OK");
        assertEquals(app().getString(R.string.available_seats) + " 45", text(root, R.id.tvAvailableSeats));
        assertEquals("SCREEN", text(root, R.id.screenTitleTxt));
        screenshot(main, "15-seat-map");

        // Next with no seat chosen only shows the select_seats toast and stays on the map.
        root.findViewById(R.id.btnNext).performClick();
        assertEquals(app().getString(R.string.select_seats), latestToast());
        root.findViewById(1001).performClick();
        root.findViewById(1002).performClick();
        root.findViewById(1018).performClick(); // a companion place, sold at its own price
        assertEquals("3", quantity(root));
        root.findViewById(R.id.btnNext).performClick();
        waitUntil("the ticket types", () -> root.findViewById(R.id.ticketSelectionLayout).isShown());
        RecyclerView types = root.findViewById(R.id.ticketsSelectList);
        // Row 1 is set to Senior and row 0 keeps its first type, which the total below counts as
        // adult.
        choose(row(types, 1).findViewById(R.id.ticketSpn), "Senior");
        Spinner companion = row(types, 2).findViewById(R.id.ticketSpn);
        // The companion row's spinner shows its price, 10.00, in place of a type name.
        assertEquals("10.00", ((TextView) companion.getSelectedView()).getText().toString());
        screenshot(main, "15-ticket-types");
        root.findViewById(R.id.btnProceedPayment).performClick();

        waitFor(ConcessionsFragment.class);
        // The first and the companion seat are already booked for event 102 on the concessions
        // step, before any payment.
        assertEquals("booked", seatStatus(102, 1001));
        assertEquals("booked", seatStatus(102, 1018));
        assertEquals("30.24", heldTotal()); // adult and companion 10.00 + 0.80 tax, senior 8.00 + 0.64 tax
    }

    /**
     * Event 104 has reserved seats, seats not sold online, a seat with a disclaimer and a loveseat
     * pair, which this test checks one after another.
     */
    @Test
    public void seatMapKeepsTheRulesOfSeatsAndLimit() throws Exception {
        logIn();
        View root = openSeatMap(2, "19:00:00", 104);
        // Seats reserved by another booking and seats not sold online can't be chosen.
        assertFalse(root.findViewById(1001).isEnabled());
        assertFalse(root.findViewById(1024).isEnabled());
        assertTrue(root.findViewById(1003).isEnabled());
        root.findViewById(R.id.legendBtn).performClick();
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.closeImg).performClick();

        // A seat with a disclaimer asks first; no leaves it free, yes takes it with its kind's note.
        root.findViewById(1017).performClick();
        assertTrue(dialogText().contains("wheelchair users"));
        // Close declines the disclaimer: the seat stays unchecked and the count stays 0.
        clickInDialog("Close");
        assertEquals("0", quantity(root));
        assertFalse(((CheckBox) root.findViewById(1017)).isChecked());
        root.findViewById(1017).performClick();
        // The second click reopens the disclaimer; OK selects the seat and shows the seat kind's
        // note as a toast.
        clickInDialog("OK");
        assertEquals("1", quantity(root));
        assertEquals(app().getString(R.string.seat_wheelchair), latestToast());

        // The left half of a loveseat brings its right half.
        root.findViewById(1033).performClick();
        // The wheelchair seat plus both loveseat halves give 1 + 2 = 3; a second click on the left
        // half drops both halves, back to 1.
        assertEquals("3", quantity(root));
        root.findViewById(1033).performClick();
        assertEquals("1", quantity(root));

        // Six tickets at most.
        for (int seat = 1003; seat <= 1007; seat++) root.findViewById(seat).performClick();
        // Seats 1003 to 1007 add five to the one already held: 1 + 5 = 6, the limit.
        assertEquals("6", quantity(root));
        // A seventh seat is refused with the tickets_limit toast, and the count stays 6.
        root.findViewById(1008).performClick();
        assertEquals(app().getString(R.string.tickets_limit), latestToast());
        assertEquals("6", quantity(root));
        assertEquals(app().getString(R.string.available_seats) + " 37", text(root, R.id.tvAvailableSeats));
    }

    /**
     * After one of two pointers lifts and lands again, the drag must be measured from the pointer
     * that stayed down.
     */
    @Test
    public void seatMapDragFollowsTheFingerThatStayedDown() throws Exception {
        logIn();
        View root = openSeatMap(1, "18:00:00", 102);
        ZoomView hall = root.findViewById(R.id.hallScroll);
        View seats = root.findViewById(R.id.hallLayout);
        // A 1x1 bitmap is enough as a draw target; only the seat layout's translation is read
        // afterwards.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        hall.draw(canvas);
        float before = seats.getTranslationX();
        // Two fingers down, the first lifts and lands again to the left; the one that stayed moves 5 px.
        touch(hall, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 goes down; its index is packed into the action bits above
        // ACTION_POINTER_INDEX_SHIFT.
        touch(hall, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
        // With no index bits the action is for index 0, so the first pointer (id 0) lifts.
        touch(hall, MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 100);
        // Pointer 0 lands again at x 50 while pointer 1 stays at 200.
        touch(hall, MotionEvent.ACTION_POINTER_DOWN, 50, 100, 200, 100);
        // Only pointer 1 moves, from 200 to 205, so the expected shift is +5; following the
        // pointer that landed again would give 50 - 100 = -50.
        touch(hall, MotionEvent.ACTION_MOVE, 50, 100, 205, 100);
        // The hall is drawn again before the translation is read, as it was before the gesture.
        hall.draw(canvas);
        assertEquals(before + 5, seats.getTranslationX(), 0.01f);
    }

    /**
     * Seats 1009 and 1010 of event 103 are linked, and choosing the group ticket on the first row
     * covers both.
     */
    @Test
    public void groupTicketCoversItsLinkedSeat() throws Exception {
        logIn();
        View root = openSeatMap(1, "20:30:00", 103);
        root.findViewById(1009).performClick();
        root.findViewById(1010).performClick();
        root.findViewById(R.id.btnNext).performClick();
        RecyclerView types = root.findViewById(R.id.ticketsSelectList);
        waitUntil("the ticket types", () -> root.findViewById(R.id.ticketSelectionLayout).isShown());
        choose(row(types, 0).findViewById(R.id.ticketSpn), "Duo (2 seats)");
        // The linked seat's own ticket choice is hidden: the group ticket pays for it.
        assertEquals(View.INVISIBLE, row(types, 1).findViewById(R.id.ticketSpn).getVisibility());
        root.findViewById(R.id.btnProceedPayment).performClick();
        waitFor(ConcessionsFragment.class);
        assertEquals("18.36", heldTotal()); // one duo: 17.00 + 1.36 tax
    }

    @Test
    public void groupTicketGivenUpShowsItsLinkedSeatAgain() throws Exception {
        logIn();
        View root = openSeatMap(1, "20:30:00", 103);
        for (int seat = 1009; seat <= 1011; seat++) root.findViewById(seat).performClick();
        root.findViewById(R.id.btnNext).performClick();
        RecyclerView types = root.findViewById(R.id.ticketsSelectList);
        waitUntil("the ticket types", () -> root.findViewById(R.id.ticketSelectionLayout).isShown());
        choose(row(types, 0).findViewById(R.id.ticketSpn), "Duo (2 seats)");
        assertEquals(View.INVISIBLE, row(types, 1).findViewById(R.id.ticketSpn).getVisibility());
        choose(row(types, 0).findViewById(R.id.ticketSpn), "Adult");
        // Switching back to Adult shows the linked row's spinner again, so each seat is charged on
        // its own.
        assertEquals(View.VISIBLE, row(types, 1).findViewById(R.id.ticketSpn).getVisibility());
        root.findViewById(R.id.btnProceedPayment).performClick();
        waitFor(ConcessionsFragment.class);
        assertEquals("32.40", heldTotal()); // three adults at 10.00 + 0.80 tax
    }

    @Test
    public void seatTakenMeanwhileSendsBackToTheTimes() throws Exception {
        logIn();
        View root = openSeatMap(1, "18:00:00", 102);
        root.findViewById(1005).performClick();
        // Someone else holds the seat before this user proceeds.
        JsonObject other = backendCall("pos/bookingRest/bookEvent", "{\"app_user_id\":\"-1\",\"event_id\":\"102\",\"section_group_id\":\"1\",\"amount\":\"1\",\"currency\":\"USD\",\"seats\":[{\"seat_id\":1005}]}", false);
        assertEquals(1, other.get("result").getAsInt());
        root.findViewById(R.id.btnNext).performClick();
        // Proceeding now fails on the held seat, and the app goes back to the show times.
        root.findViewById(R.id.btnProceedPayment).performClick();
        waitFor(RepertoirePreviewFragment.class);
        // A newly opened map shows seat 1005 disabled, like a seat reserved by another booking.
        View again = openSeatMap(1, "18:00:00", 102);
        assertFalse(again.findViewById(1005).isEnabled());
    }

    /**
     * Event 105 is in an open-seating hall: tickets are chosen by amount spinners per type, not by
     * seat.
     */
    @Test
    public void openSeatingHoldsTheChosenTickets() throws Exception {
        logIn();
        tapShowTime(1, 3, "19:00:00", 105);
        View root = waitFor(BookingFragment.class).getView();
        RecyclerView tickets = root.findViewById(R.id.non_numbered_list);
        // The list counts as ready only once it has an adapter and is shown; the dialog about
        // unnumbered seats comes with it.
        waitUntil("the ticket types", () -> tickets.getAdapter() != null && tickets.isShown());
        assertTrue(dialogText().contains("Seats in this hall are not numbered."));
        clickInDialog("OK");
        root.findViewById(R.id.btnNext).performClick();
        // Next with no amount chosen gives the zero_tickets toast.
        assertEquals(app().getString(R.string.zero_tickets), latestToast());

        choose(row(tickets, 0).findViewById(R.id.spnAmount), "2");
        choose(row(tickets, 2).findViewById(R.id.spnAmount), "1");
        // Row 0 counts one place per ticket and row 2 two, so 2 x 1 + 1 x 2 = 4 places.
        assertEquals(app().getString(R.string.ticket_selected) + " 4", text(root, R.id.nonNumeredTvQuantity));
        // Eight places at most: three more pairs would make ten.
        choose(row(tickets, 2).findViewById(R.id.spnAmount), "4");
        assertEquals(app().getString(R.string.tickets_limit), latestToast());
        // The refused choice is undone: the spinner returns to position 1, where it stood before.
        assertEquals(1, ((Spinner) row(tickets, 2).findViewById(R.id.spnAmount)).getSelectedItemPosition());
        screenshot(main, "16-tickets");

        // Next holds the tickets and opens ConcessionsFragment, with no ticket-type step between.
        root.findViewById(R.id.btnNext).performClick();
        waitFor(ConcessionsFragment.class);
        JsonObject held = booking(ConcessionsFragment.bookedDataLocal.getBookingId()).getAsJsonObject("booking");
        // ticket_number counts places, 4, not the three tickets chosen.
        assertEquals("4", held.get("ticket_number").getAsString());
        assertEquals("36.72", held.get("price").getAsString()); // 2 x 9.72 + 1 x 17.28
    }
}
