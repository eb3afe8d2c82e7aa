/*
 * Describes one ticket kind offered for a seat, as Seat.getTickets returns it: code, name, price,
 * points, tax and quantity, plus a count and a visibility flag. Unlike the other hall classes, it
 * has a setter for each field, so callers can change a parsed entry or build one themselves.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.constants.AppData;

public class TicketCollection {
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("tax")
    @Expose
    private String tax;
    /**
     * qty is text while amount is an int. They are separate fields, and nothing here keeps them in
     * step.
     */
    @SerializedName("qty")
    @Expose
    private String qty;
    @SerializedName("amount")
    @Expose
    private int amount;
    @SerializedName("visible")
    @Expose
    private boolean visible;
    private AppData.PAYMETHOD paymethod;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPaymethod(AppData.PAYMETHOD paymethod) {
        this.paymethod = paymethod;
    }
}
