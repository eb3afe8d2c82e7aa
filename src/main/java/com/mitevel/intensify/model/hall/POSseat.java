/*
 * A picked seat as sent in a ticket order: its ids, row, price, tax, section, points, ticket code,
 * ticket types, seat type and group number. The exposed fields go into the JSON. The fields after
 * group are screen state that links seats of a group ticket and remembers the spinner choice and
 * the ticket type picked for a group. The price travels as text but is read as a float, and clone
 * makes a shallow copy.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A seat the user picked, as it is sent in the booking request. Group tickets link seats through
 * relationId and mainInGroup, which are screen state.
 */
public class POSseat implements Cloneable {
    /**
     * seat_id is a long, so ids beyond the int range still fit.
     */
    @SerializedName("seat_id")
    @Expose
    private long seat_id;
    @SerializedName("seat_num")
    @Expose
    private int seat_num;
    /**
     * The row number while seats are picked, which the seat lists sort by; the presenters put the
     * row label here just before the request goes out, since the server reads the label.
     */
    @SerializedName("seat_row")
    @Expose
    private Object seat_row;
    /**
     * seat_row_label holds the label while seat_row still holds the number, so both are at hand
     * until the swap.
     */
    @SerializedName("seat_row_label")
    @Expose
    private String seat_row_label;
    @SerializedName("seat_price")
    @Expose
    private String seat_price;
    @SerializedName("seat_tax")
    @Expose
    private String seat_tax;
    @SerializedName("section")
    @Expose
    private String section;
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("ticket_code")
    @Expose
    private String ticket_code;
    /**
     * tickets is a List reference, so a clone shares the same list with the original.
     */
    @SerializedName("tickets")
    @Expose
    private List<TicketCollection> tickets;
    @SerializedName("seatType")
    @Expose
    private String seatType;
    /**
     * group is an exposed int, so an unset value goes out as 0.
     */
    @SerializedName("group")
    @Expose
    private int group;
    private long relationId;
    private boolean mainInGroup;
    private int selectedSpinnerPosition;
    private TicketCollection selectedTicketCollectionForGroup;

    public long getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(long seat_id) {
        this.seat_id = seat_id;
    }

    public int getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(int seat_num) {
        this.seat_num = seat_num;
    }

    public Object getSeat_row() {
        return seat_row;
    }

    /**
     * The parameter is any Object, so the same field can hold the row number first and the label
     * later.
     */
    public void setSeat_row(Object seat_row) {
        this.seat_row = seat_row;
    }

    public String getSeat_row_label() {
        return seat_row_label;
    }

    public void setSeat_row_label(String seat_row_label) {
        this.seat_row_label = seat_row_label;
    }

    public void setSeat_price(String seat_price) {
        this.seat_price = seat_price;
    }

    public String getSeat_tax() {
        return seat_tax;
    }

    public void setSeat_tax(String seat_tax) {
        this.seat_tax = seat_tax;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getTicket_code() {
        return ticket_code;
    }

    public void setTicket_code(String ticket_code) {
        this.ticket_code = ticket_code;
    }

    public List<TicketCollection> getTickets() {
        return tickets;
    }

    public void setTickets(List<TicketCollection> tickets) {
        this.tickets = tickets;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public boolean isMainInGroup() {
        return mainInGroup;
    }

    public void setMainInGroup(boolean mainInGroup) {
        this.mainInGroup = mainInGroup;
    }

    public int getSelectedSpinnerPosition() {
        return selectedSpinnerPosition;
    }

    public void setSelectedSpinnerPosition(int selectedSpinnerPosition) {
        this.selectedSpinnerPosition = selectedSpinnerPosition;
    }

    public TicketCollection getSelectedTicketCollectionForGroup() {
        return selectedTicketCollectionForGroup;
    }

    public void setSelectedTicketCollectionForGroup(TicketCollection selectedTicketCollectionForGroup) {
        this.selectedTicketCollectionForGroup = selectedTicketCollectionForGroup;
    }

    /**
     * seat_price travels as text; the screens add it up as a number.
     */
    public float getSeat_price() {
        // Float.parseFloat turns "12.50" into 12.5f, throws NullPointerException for a null
        // seat_price and NumberFormatException for non-numeric text, so the price must be set
        // before this is called. Gson reads and writes the field itself, so the String is what
        // goes into the JSON even though this getter returns a float.
        return Float.parseFloat(seat_price);
    }

    /**
     * Object.clone copies every field as it stands: primitives are duplicated, while tickets and
     * selectedTicketCollectionForGroup still point at the original's objects. Implementing
     * Cloneable is what keeps Object.clone from throwing CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
