/*
 * Places one block of seats on the hall map as Gson parses it: its code, position, size and
 * rotation, plus the rows it holds, each of which holds its seats. Nothing is computed here; the
 * floats are stored as given. The two int fields read 0 when their key is missing.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Section {
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("position_x")
    @Expose
    private float position_x;
    @SerializedName("position_y")
    @Expose
    private float position_y;
    @SerializedName("width")
    @Expose
    private float width;
    @SerializedName("height")
    @Expose
    private float height;
    @SerializedName("rotation")
    @Expose
    private float rotation;
    @SerializedName("show_row_label")
    @Expose
    private int show_row_label;
    @SerializedName("x_map_row")
    @Expose
    private int x_map_row;
    /**
     * Null when the JSON has no rows key.
     */
    @SerializedName("rows")
    @Expose
    private List<Row> rows;

    public String getCode() {
        return code;
    }

    public float getPosition_x() {
        return position_x;
    }

    public float getPosition_y() {
        return position_y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public int getShow_row_label() {
        return show_row_label;
    }

    public int getX_map_row() {
        return x_map_row;
    }

    public List<Row> getRows() {
        return rows;
    }
}
