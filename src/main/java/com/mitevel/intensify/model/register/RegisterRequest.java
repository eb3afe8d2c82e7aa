/*
 * Builds the body of a sign-up request: the account id, contact and personal data, password,
 * device id and two language fields. There are only setters, so the object is filled field by
 * field and then turned into JSON. Any setter that is never called leaves its field null.
 */
package com.mitevel.intensify.model.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * The birthday is plain text. No format is enforced here, so it is sent in whatever form the
     * caller set.
     */
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("android_id")
    @Expose
    private String android_id;
    /**
     * lang and language_code are separate keys. Each must be set on its own, since neither setter
     * touches the other.
     */
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("language_code")
    @Expose
    private String language_code;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }
}
