/*
 * Holds the profile of the signed-in user as the server returns it: id, names, contact data,
 * language, barcode, points, money and a POS id. Most fields are only read after parsing. Only
 * points and pos_identity have setters, so those two can be changed in place.
 */
package com.mitevel.intensify.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    /**
     * An int here, while the request classes take app_user_id as a String, so passing it to their
     * setters needs a conversion such as String.valueOf.
     */
    @SerializedName("app_user_id")
    @Expose
    private int app_user_id;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("language_code")
    @Expose
    private String language_code;
    @SerializedName("barcode")
    @Expose
    private String barcode;
    @SerializedName("points")
    @Expose
    private int points;
    /**
     * Money stays as text while points is an int. Money needs a parse before any sum, and the
     * parse throws on null.
     */
    @SerializedName("money")
    @Expose
    private String money;
    @SerializedName("pos_identity")
    @Expose
    private int pos_identity;

    public int getApp_user_id() {
        return app_user_id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public String getLanguage_code() {
        return language_code;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getMoney() {
        return money;
    }

    public int getPos_identity() {
        return pos_identity;
    }

    public void setPos_identity(int pos_identity) {
        this.pos_identity = pos_identity;
    }
}
