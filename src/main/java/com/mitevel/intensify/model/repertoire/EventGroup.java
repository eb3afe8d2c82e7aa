/*
 * Groups the events of a repertoire title that share details and restrictions, and holds them in
 * eventsCollection. A clone keeps the same details and restrictions and can be given a different
 * list of events through setEventsCollection.
 */
package com.mitevel.intensify.model.repertoire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventGroup implements Cloneable {
    @SerializedName("details")
    @Expose
    private String details;
    @SerializedName("restrictions")
    @Expose
    private String restrictions;
    @SerializedName("eventsCollection")
    @Expose
    private List<Event> eventsCollection;

    public String getDetails() {
        return details;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public List<Event> getEventsCollection() {
        return eventsCollection;
    }

    public void setEventsCollection(List<Event> eventsCollection) {
        this.eventsCollection = eventsCollection;
    }

    /**
     * A shallow copy: the copy gets its own events list only when setEventsCollection is called on
     * it.
     */
    @Override
    public EventGroup clone() {
        try {
            return (EventGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            // This branch cannot be reached while the class implements Cloneable. The
            // AssertionError makes any break of that rule fail loudly.
            throw new AssertionError(e);
        }
    }
}
