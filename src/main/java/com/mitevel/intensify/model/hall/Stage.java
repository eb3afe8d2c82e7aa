/*
 * Says whether a stage is shown on the hall map and gives its label, as parsed by Gson. The flag
 * is an int and reads 0 when missing.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stage {
    @SerializedName("is_stage_visible")
    @Expose
    private int is_stage_visible;
    @SerializedName("label")
    @Expose
    private String label;

    public int getIs_stage_visible() {
        return is_stage_visible;
    }

    public String getLabel() {
        return label;
    }
}
