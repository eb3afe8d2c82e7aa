/*
 * Gson model of a repertoire list reply: the fields of BaseResponse plus the Repertoire items
 * under the JSON key collection.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

public class RepertoireResponse extends BaseResponse {
    @SerializedName("collection")
    @Expose
    private List<Repertoire> collection;

    /**
     * Null when the reply carries no collection key, since Gson leaves absent fields unset.
     */
    public List<Repertoire> getCollection() {
        return collection;
    }
}
