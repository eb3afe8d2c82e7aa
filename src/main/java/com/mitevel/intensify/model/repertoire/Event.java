/*
 * Describes one performance date of a repertoire title as parsed from JSON: ids, date and time
 * text, venue, details, restrictions, a booking link and three status flags. All fields are only
 * read after parsing.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {
    @SerializedName("event_id")
    @Expose
    private int event_id;
    /**
     * Links the event back to its Repertoire. That class keeps its own id as a String, so
     * comparing the two needs a conversion.
     */
    @SerializedName("repertoire_id")
    @Expose
    private int repertoire_id;
    /**
     * Date and time are separate strings as sent. Nothing here parses or combines them.
     */
    @SerializedName("event_date")
    @Expose
    private String event_date;
    @SerializedName("event_time")
    @Expose
    private String event_time;
    @SerializedName("event_timetable")
    @Expose
    private String event_timetable;
    @SerializedName("details")
    @Expose
    private String details;
    @SerializedName("restrictions")
    @Expose
    private String restrictions;
    @SerializedName("venue_name")
    @Expose
    private String venue_name;
    /**
     * The three flags are ints from the JSON. A missing key leaves 0, which reads the same as an
     * explicit 0.
     */
    @SerializedName("is_past")
    @Expose
    private int is_past;
    @SerializedName("is_sold_out")
    @Expose
    private int is_sold_out;
    @SerializedName("is_special_offer")
    @Expose
    private int is_special_offer;
    @SerializedName("booking_url")
    @Expose
    private String booking_url;

    public int getEvent_id() {
        return event_id;
    }

    public int getRepertoire_id() {
        return repertoire_id;
    }

    public String getEvent_date() {
        return event_date;
    }

    public String getEvent_time() {
        return event_time;
    }

    public String getEvent_timetable() {
        return event_timetable;
    }

    public String getDetails() {
        return details;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public int getIs_past() {
        return is_past;
    }

    public int getIs_sold_out() {
        return is_sold_out;
    }

    public int getIs_special_offer() {
        return is_special_offer;
    }

    public String getBooking_url() {
        return booking_url;
    }
}
