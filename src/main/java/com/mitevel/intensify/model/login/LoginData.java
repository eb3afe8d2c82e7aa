/*
 * Builds the body of a login request: the user's id, device id, email and name, plus nested
 * credentials for the app's own account, Facebook or Google. Callers fill it through setters. The
 * plain fields have no getters and are only read when Gson writes the JSON, while the three nested
 * objects can also be read back.
 */
package com.mitevel.intensify.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginData {
    @SerializedName("app_user_id")
    @Expose
    private String app_user_id;
    @SerializedName("android_id")
    @Expose
    private String android_id;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("surname")
    @Expose
    private String surname;
    /**
     * With Gson's default settings, any of these three left null is dropped from the JSON, so a
     * request can carry a single login kind.
     */
    @SerializedName("intensify")
    @Expose
    private IntensifyLogin intensify;
    @SerializedName("facebookLogin")
    @Expose
    private FacebookLogin facebookLogin;
    @SerializedName("googleLogin")
    @Expose
    private GoogleLogin googleLogin;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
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

    public IntensifyLogin getIntensify() {
        return intensify;
    }

    public void setIntensify(IntensifyLogin intensify) {
        this.intensify = intensify;
    }

    public FacebookLogin getFacebookLogin() {
        return facebookLogin;
    }

    public void setFacebookLogin(FacebookLogin facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    public GoogleLogin getGoogleLogin() {
        return googleLogin;
    }

    public void setGoogleLogin(GoogleLogin googleLogin) {
        this.googleLogin = googleLogin;
    }
}
