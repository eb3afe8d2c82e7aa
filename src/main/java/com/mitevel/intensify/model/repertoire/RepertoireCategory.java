/*
 * Gson model holding one category name, read from the JSON key category_name and exposed only
 * through a getter.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RepertoireCategory {
    @SerializedName("category_name")
    @Expose
    private String category_name;

    public String getCategory_name() {
        return category_name;
    }
}
