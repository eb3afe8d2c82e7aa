/*
 * Parsed form of a section group's seat map: a count of free seats, the size of one seat, the
 * stage and the sections. Seat width and height are floats, so fractional sizes survive parsing;
 * they are in whatever unit the server sends.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The seat map of one section group, as getHallLayout sends it.
 */
public class HallLayout {
    /**
     * available_seats reads as 0 when the key is missing.
     */
    @SerializedName("available_seats")
    @Expose
    private int available_seats;
    @SerializedName("seat_width")
    @Expose
    private float seat_width;
    @SerializedName("seat_height")
    @Expose
    private float seat_height;
    @SerializedName("stage")
    @Expose
    private Stage stage;
    @SerializedName("sections")
    @Expose
    private List<Section> sections;

    public int getAvailable_seats() {
        return available_seats;
    }

    public float getSeat_width() {
        return seat_width;
    }

    public float getSeat_height() {
        return seat_height;
    }

    public Stage getStage() {
        return stage;
    }

    public List<Section> getSections() {
        return sections;
    }
}
