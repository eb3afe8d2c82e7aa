package com.mitevel.intensify.managers;

import com.fxn.stash.Stash;
import com.google.gson.Gson;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.constants.PostParams;
import com.mitevel.intensify.model.appParameters.Location;
import com.mitevel.intensify.model.login.FacebookLogin;
import com.mitevel.intensify.model.login.GoogleLogin;
import com.mitevel.intensify.model.login.IntensifyLogin;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.HashMap;

/**
 * Helper class to manage storing and retrieving data from SharedPrefs.
 */
public class StorageManager {

    /**
     * The constant TAG.
     */
    public static final String TAG = StorageManager.class.getSimpleName();
    /**
     * All state lives in Stash. This instance only holds key names.
     */
    private static StorageManager instance;
    /**
     * Changing any key string leaves values saved under the old key unread.
     */
    private final String USER_DATA_KEY = "userData";
    private final String SELECTED_LOCATION = "selectedLoc";
    private final String FCM_TOKEN = "fcmToken";
    private final String DO_NOT_SHOW_CHECKBOX = "dontShowAnymore";
    private final String BEACONS_LIST = "beaconsList";
    private final String BEACON_NOTIF = "beaconNotifications";


    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();

        }

        return instance;
    }

    /**
     * Method to store the user data in shared prefs.
     *
     * @param user User data returned in login response
     */
    public void storeUserData(User user) {
        Stash.put(USER_DATA_KEY, user);
    }

    /**
     * Method to retrieve the User data
     *
     * @return the user data
     */
    public User getUserData() {
        return (User) Stash.getObject(USER_DATA_KEY, User.class);
    }

    /**
     * Logged in means USER_ID is non-empty. The stored User object is not checked.
     */
    public boolean isLoggedIn() {
        String userId = getSpKey(AppData.SP_KEY.USER_ID);
        return userId != null && !userId.isEmpty();
    }

    /**
     * Storing fcm token in shared prefs.
     *
     * @param token FCM registration id token
     */
    public void saveFcmToken(String token) {
        Stash.put(FCM_TOKEN, token);
    }

    /**
     * Method to get FCM registration token
     *
     * @return the stored token, or an empty string
     */
    public String getFcmToken() {
        return Stash.getString(FCM_TOKEN, "");
    }

    /**
     * Method used to temporarily save the show hide state of dont' show anymore checkbox
     *
     * @param value TRUE - DONT SHOW, FALSE - Show
     */
    public void saveCheckboxShowHideState(boolean value) {
        Stash.put(DO_NOT_SHOW_CHECKBOX, value);
    }

    /**
     * Method to check if the checked checkbox state is stored in shared prefs
     *
     * @return the stored checkbox state
     */
    public boolean needHideDialog() {
        return Stash.getBoolean(DO_NOT_SHOW_CHECKBOX);
    }

    /**
     * Method used to save any random key.
     *
     * @param value the value to be saved
     * @param idType type of value
     */
    public void setSpKey(String value, AppData.SP_KEY idType) {
        Stash.put(idType.value(), value);
    }

    /**
     * Method used to get the value of specific key.
     *
     * @param idType the key type
     * @return the value of key
     */
    public String getSpKey(AppData.SP_KEY idType) {
        return Stash.getString(idType.value());
    }

    /**
     * Method to check if user is logged in with G+
     * or FB.
     *
     * @return TRUE If social Login
     */
    public boolean isSocialLogin() {
        String googleLoginValue = getSpKey(AppData.SP_KEY.GOOGLE_ID);
        String fbLogin = getSpKey(AppData.SP_KEY.FACEBOOK_ID);
        // Either non-empty id counts as social login. && binds tighter than ||, so each null check
        // stays with its own id.
        return (googleLoginValue != null && !googleLoginValue.isEmpty() || (fbLogin != null && !fbLogin.isEmpty()));
    }

    /**
     * Clears all SharedPrefs.
     */
    public void clearAll() {
        // Removes every Stash entry, not just the login keys. The FCM token, selected location and
        // beacon data go too.
        Stash.clearAll();
    }

    public LoginData prepareLoginAuthData() {
        // Stays null only if creating the login objects throws.
        LoginData loginData = null;

        try {
            IntensifyLogin intensifyLogin = new IntensifyLogin();
                        loginData = new LoginData();
                        loginData.setApp_user_id(getSpKey(AppData.SP_KEY.USER_ID));

            String loginType = getSpKey(AppData.SP_KEY.LOGIN_TYPE);
            // valueOf needs the exact, case-sensitive constant name and throws on any other value.
            // The catch then returns a LoginData that carries only the user id. An empty type
            // gives the same result with no exception.
            if (!loginType.trim().isEmpty() && PostParams.LOGIN_TYPE.valueOf(loginType) == PostParams.LOGIN_TYPE.INTENSIFY_LOGIN) {
                intensifyLogin.setApp_user_id(getSpKey(AppData.SP_KEY.USER_ID));
                intensifyLogin.setUsername(getSpKey(AppData.SP_KEY.USERNAME));
                // The stored password goes into every request built from this data.
                intensifyLogin.setPassword(getSpKey(AppData.SP_KEY.PASSWORD));
                loginData.setIntensify(intensifyLogin);
            } else if (!loginType.trim().isEmpty() && PostParams.LOGIN_TYPE.valueOf(loginType) == PostParams.LOGIN_TYPE.FACEBOOK_LOGIN) {
                loginData.setFacebookLogin(new FacebookLogin(getSpKey(AppData.SP_KEY.FACEBOOK_ID)));
            } else if (!loginType.trim().isEmpty() && PostParams.LOGIN_TYPE.valueOf(loginType) == PostParams.LOGIN_TYPE.GP_LOGIN) {
                loginData.setGoogleLogin(new GoogleLogin(getSpKey(AppData.SP_KEY.GOOGLE_ID)));
            }


        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "prepareLoginAuthData ", e);
        }
        return loginData;
    }

    public void saveSelectedLocation(Location location) {
        Stash.put(SELECTED_LOCATION, location);
    }

    public Location getSelectedLocation() {
        return (Location) Stash.getObject(SELECTED_LOCATION, Location.class);
    }

    public String getLocationId() {
        Location location = (Location) Stash.getObject(SELECTED_LOCATION, Location.class);
        // "-1" stands in for the id when no location has been selected.
        return location != null ? location.getLocation_id() : "-1";
    }

    public void saveUsedBeacons(HashMap<String, Long> usedBeacons) {
        Gson gson = new Gson();
        // Saved as a JSON string. getUsedBeacons must parse the same format back.
        Stash.put(BEACONS_LIST, gson.toJson(usedBeacons));
    }

    public HashMap<String, Long> getUsedBeacons() {
        return Utility.jsonToHashMap(Stash.getString(BEACONS_LIST));
    }

    public void saveBeaconSettings(boolean value) {
        Stash.put(BEACON_NOTIF, value);
    }

    public boolean getBeaconSettings() {
        // Defaults to true, so beacon notifications stay on until the user turns them off.
        return Stash.getBoolean(BEACON_NOTIF, true);
    }


}
