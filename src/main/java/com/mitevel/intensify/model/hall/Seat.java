/*
 * Describes one seat in a row of the hall map, filled by Gson from JSON: its ids, its drawing
 * position, its flags and status, its prices and the ticket kinds that can be sold for it. Every
 * field has only a getter, so a Seat is only read after parsing. Any key missing from the JSON
 * leaves its field at 0, null or false.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Seat {
    @SerializedName("seat_id")
    @Expose
    private int seat_id;
    @SerializedName("seat_num")
    @Expose
    private int seat_num;
    @SerializedName("position_x")
    @Expose
    private float position_x;
    @SerializedName("position_y")
    @Expose
    private float position_y;
    /**
     * Kept as the number the JSON sends. A missing key reads as 0, which looks the same as an
     * explicit 0.
     */
    @SerializedName("is_clickable")
    @Expose
    private int is_clickable;
    @SerializedName("internet")
    @Expose
    private int internet;
    @SerializedName("seat_type")
    @Expose
    private String seat_type;
    @SerializedName("seat_status")
    @Expose
    private String seat_status;
    /**
     * Price, tax and points stay as text exactly as received. Any arithmetic needs a parse first,
     * and that parse throws on null or non-numeric text.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("tax")
    @Expose
    private String tax;
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("ticket_code")
    @Expose
    private String ticket_code;
    @SerializedName("tickets")
    @Expose
    private List<TicketCollection> tickets;
    @SerializedName("group")
    @Expose
    private int group;
    /**
     * Plain seat ids. The list is null, not empty, when the key is missing.
     */
    @SerializedName("related_seats")
    @Expose
    private List<Integer> related_seats;
    @SerializedName("disclaimer")
    @Expose
    private String disclaimer;

    public int getSeat_id() {
        return seat_id;
    }

    public int getSeat_num() {
        return seat_num;
    }

    public float getPosition_x() {
        return position_x;
    }

    public float getPosition_y() {
        return position_y;
    }

    public int getIs_clickable() {
        return is_clickable;
    }

    public int getInternet() {
        return internet;
    }

    public String getSeat_type() {
        return seat_type;
    }

    public String getSeat_status() {
        return seat_status;
    }

    public String getPrice() {
        return price;
    }

    public String getTax() {
        return tax;
    }

    public String getPoints() {
        return points;
    }

    public String getTicket_code() {
        return ticket_code;
    }

    public List<TicketCollection> getTickets() {
        return tickets;
    }

    public int getGroup() {
        return group;
    }

    public List<Integer> getRelated_seats() {
        return related_seats;
    }

    public String getDisclaimer() {
        return disclaimer;
    }
}
