/*
 * Static helpers shared across the app: toasts, price and decimal formatting, locale choice,
 * device and platform checks, and barcode setup. Many of the feature checks read server-driven
 * parameters from the LocalCacheData singleton, so they give meaningful answers only once that
 * cache is filled. Login state and language come from the StorageManager and LanguageManager
 * singletons, which formatPrice and getCurrentLocale both consult in the same order: stored user
 * data first, then the default language. No method keeps state between calls; TAG and the Play
 * Services request code are the only fields.
 */
package com.mitevel.intensify.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.mitevel.intensify.model.appParameters.Location;
import com.mitevel.intensify.model.hall.Hall;
import com.muddzdev.styleabletoast.StyleableToast;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

public class Utility {

    private static final String TAG = Utility.class.getSimpleName();
    /**
     * Shows a long, info-styled toast on the application's local context, so it can be called
     * without an Activity.
     */
    public static void showToast(String message) {
        StyleableToast toast = StyleableToast.makeText(IntensifyApp.getInstance().getContextLocal(), message, Toast.LENGTH_LONG, R.style.StyleableToastInfo);
        toast.show();
    }


    /**
     * Logs the screen's pixel size and density to debug output, then returns the logical density
     * scale (for example 2.0 on a 320 dpi screen).
     */
    public static float densityFactor(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Log.d(TAG, "heightPX=" + dm.heightPixels);
        Log.d(TAG, "widthPX=" + dm.widthPixels);
        Log.d(TAG, "density=" + dm.density);
        Log.d(TAG, "densityDpi=" + dm.densityDpi);
        return dm.density;
    }

    /**
     * Builds a price string with two decimals, putting the currency before the number for English
     * users and after it otherwise. For example ("USD", 5f) with English gives "$5.00", because
     * "$" is one character and loses the spacer, while ("EUR", 5f) with any other language gives
     * "5.00 EUR". String.format uses the default locale, so the decimal separator can differ by
     * device.
     */
    public static String formatPrice(String currencyFormat, float price) {

        Boolean formatBefore = false;
        String spacer = " ";

        if (currencyFormat.equalsIgnoreCase("USD")) {
            currencyFormat = "$";
        }

        // A logged-in user's stored language code replaces the default one; when nobody is logged
        // in, the default language decides the layout.
        String userLanguage = LanguageManager.getInstance().getDefaultLanguage();
        if (StorageManager.getInstance().isLoggedIn()) {
            userLanguage = StorageManager.getInstance().getUserData().getLanguage_code();
        }

        if (userLanguage.equalsIgnoreCase("en")) {
            formatBefore = true;

            if (currencyFormat.length()<2) {            // No spacer if the currency symbol is a single character
                spacer = "";
            }

        } else if (userLanguage.equalsIgnoreCase("rs")) {
            // Only under the "rs" language code is the RSD code replaced by the fixed escaped
            // string; every other code is printed as given.
            if (currencyFormat.equalsIgnoreCase("RSD")) {
                currencyFormat = "\u0420\u0421\u0414";
            }
        }

        if (formatBefore) {
            return currencyFormat + spacer +
                    String.format("%.2f", price);
        } else {
            return String.format("%.2f", price) + spacer +
                    currencyFormat;
        }
    }

    /**
     * Any lookup failure reads as not installed.
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        boolean app_installed = false;
        try {
            // The returned PackageInfo is ignored; only whether the lookup throws decides the
            // result.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Passed as the request code of the Play Services error dialog, so an Activity can match the
     * result that comes back.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9009;

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any status other than SUCCESS returns false, even when a recovery dialog is shown, so
        // callers must check again after the user resolves it.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.w(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * False both when the device has no Bluetooth adapter and when the adapter is present but
     * switched off.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;
    }


    /**
     * Returns true if the device is running on KitKat or later.
     */
    public static boolean hasKitKat() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns true if the device is running on Lollipop or later
     */
    public static boolean hasLollipop() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns true if the device is running on Marshmallow or later
     */
    public static boolean hasMarshmallow() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns true if the device is running on Nougat or later
     */
    public static boolean hasNougat() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Returns true if the device is running on Oreo or later
     */
    public static boolean hasOreo() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Returns the integer versionCode of this app's own package; a failed lookup of its own name
     * is turned into an unchecked RuntimeException.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Compares the manufacturer reported by the build against one fixed name, ignoring case.
     */
    public static boolean isHuaweiDevice() {
        String manufacturer = getDeviceManufacturer();
        if (manufacturer.equalsIgnoreCase("Huawei")){
            return true;
        }else{
            return false;
        }
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Chooses the app's locale from the language code: "rs" maps to Serbian in Cyrillic script,
     * "sr" to Serbian in Latin script, both for region RS, and any other code is passed straight
     * to the Locale constructor. A user id above zero means stored user data carries the language;
     * otherwise the default language is used. Without stored user data the code stays empty and
     * falls to the last branch.
     */
    public static Locale getCurrentLocale() {
        String langCode = "";

        if (StorageManager.getInstance().getUserData() != null) {       // User app parameters
            if (StorageManager.getInstance().getUserData().getApp_user_id() > 0) {
                langCode = StorageManager.getInstance().getUserData().getLanguage_code();
            } else {
                langCode = LanguageManager.getInstance().getDefaultLanguage();
            }
        }
        Locale current = null;
        if (langCode.equalsIgnoreCase("rs")) {
            current = new Locale.Builder()
                    .setLanguage("sr")
                    .setRegion("RS")
                    .setScript("Cyrl")
                    .build();
        } else if (langCode.equalsIgnoreCase("sr")) {
            current = new Locale.Builder()
                    .setLanguage("sr")
                    .setRegion("RS")
                    .setScript("Latn")
                    .build();
        } else {
            current = new Locale(langCode);
        }
        return current;
    }

    public static boolean isBookingEnabled() {
        // A missing booking parameter means disabled; Boolean.parseBoolean is true only for "true"
        // in any case.
        AppParams params = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.BOOKING_ENABLED.value(), false);
        if (params == null) {
            return false;
        }
        return Boolean.parseBoolean(params.getParam_value());
    }

    public static boolean isWinningHistoryEnabled() {
        // Unlike booking, a missing winning-history parameter counts as enabled.
        AppParams params = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.WINNING_HISTORY_ENABLED.value(), false);
        if (params == null) {
            return true;
        }
        return Boolean.parseBoolean(params.getParam_value());
    }

    public static boolean isGiftCardEnabled() {
        // Boolean.parseBoolean returns false for null, so an absent value reads as disabled.
        String params = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.GIFT_CARD_ENABLED.value());
        return Boolean.parseBoolean(params);
    }

    public static boolean isMoneyEnabled() {
        String params = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.MONEY_ENABLED.value());
        return Boolean.parseBoolean(params);
    }

    /**
     * Coupons use "1" as the enabled value, whereas concessions and saved cards compare against
     * "true".
     */
    public static boolean isCouponsEnabled() {
        String param = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.COUPONS_ENABLED.value());
        if (param.equalsIgnoreCase("1")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isConcessionsEnabled() {
        String param = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.CONCESSIONS.value());
        if (param.equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the hall's own concessions flag; only the text "true", ignoring case, counts as
     * active.
     */
    public static boolean hasActiveConcessions(Hall hall) {
        if (hall.getHas_active_concessions().equalsIgnoreCase("true")) {
                return true;
        }
        return false;
    }

    /**
     * Check if has_active_concessions is true
     */
    public static boolean hasActiveConcessionsSeparated(String has_active_concessions) {
        if (has_active_concessions.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * Check if has active concessions from app params & selected location
     */
    public static boolean hasActiveConcessionsFromAppParamsByLocation() {
        // Returns false when no location has been selected.
        if (StorageManager.getInstance().getSelectedLocation() == null) return false;

        // The cached location found by name decides, not the stored selected-location object; a
        // name with no cached match reads as inactive.
        Location selectedLocation = LocalCacheData.getInstance().
                findLocationByName(StorageManager.getInstance().getSelectedLocation().getLocation_name());
        if (selectedLocation != null) {
            if (selectedLocation.getHas_active_concessions().equalsIgnoreCase("true")) {
                return true;
            }
        }
        return false;
    }

    public static String getAppParamsText(String code) {
        return LocalCacheData.getInstance().getTexts(code);
    }

    /**
     * A payment method is enabled only when its parameter exists and its value is exactly "1";
     * "true" or " 1" would count as disabled.
     */
    public static boolean isPayMethodEnabled(String payMethodParamCode) {
        AppParams params = LocalCacheData.getInstance().getAppParamByCode(payMethodParamCode, false);
        if (params == null) {
            return false;
        }
        return params.getParam_value().equals("1");
    }

    public static boolean isSaveCreditCardAllowed() {
        String params = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.SAVE_CREDIT_CARD.value());
        return params.equalsIgnoreCase("true");
    }

    /**
     * Always gives two decimals with the "0.00" pattern, for example 7 becomes "7.00" and 3.456
     * becomes "3.46"; the separator follows the default locale.
     */
    public static String formatValueWithDecimals(double value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    /**
     * Shows the ticket code as text and as an image, choosing the symbology from the application
     * code-type parameter. The text is set before the image is encoded, so if encoding throws, the
     * text stays while the exception is only logged.
     */
    public static void setupBarcode(String barcodeString, TextView barcodeTextTxt,
                                    ImageView barcodeImg, boolean isMergedTicketLocation) {
        try {
            if (barcodeString != null) {
                barcodeTextTxt.setText(barcodeString);

                AppParams appParams = LocalCacheData.getInstance()
                        .getAppParamByCode(AppData.APP_PARAM_NAMES.APPLICATION_CODE_TYPE.value(), true);

                String codeType = null;
                if (appParams != null) {
                    codeType = LocalCacheData.getInstance()
                            .getAppParamByCode(AppData.APP_PARAM_NAMES.APPLICATION_CODE_TYPE.value(), true).getParam_value();
                }

                // Only the exact lowercase value "qr" selects a QR code; a missing parameter or
                // any other value falls through to CODE_128.
                if ("qr".equals(codeType)) {
                    barcodeImg.setImageBitmap(BarcodeGenerator.encodeAsBitmap(barcodeString,
                            BarcodeFormat.QR_CODE, 600, 150));
                } else {
                    if (!isMergedTicketLocation) {
                        barcodeImg.setImageBitmap(BarcodeGenerator.encodeAsBitmap(barcodeString,
                                BarcodeFormat.CODE_128, 600, 150));
                    } else {
                        // Merged-ticket locations get a CODE_128 image at half the height, 75
                        // instead of 150 pixels, at the same width of 600.
                        barcodeImg.setImageBitmap(BarcodeGenerator.encodeAsBitmap(barcodeString,
                                BarcodeFormat.CODE_128, 600, 75));
                    }
                }
            } else {
                // A null code shows the localized failure text and leaves the image view
                // untouched.
                barcodeTextTxt.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.barcode_failed));
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext())
                    .add(LogUtil.DEBUG, Utility.TAG, "setupBarcode ", e);
        }
    }

    public static int getCreditCardIcon(String cardType) {
        if (cardType.equalsIgnoreCase("visa")) {
            return R.drawable.visa_card;
        } else if (cardType.equalsIgnoreCase("mastercard")) {
            return R.drawable.mastercard_card;
        } else if (cardType.equalsIgnoreCase("amex")) {
            return R.drawable.ae_card;
        } else if (cardType.equalsIgnoreCase("discover")) {
            return R.drawable.discover_card;
        } else if (cardType.equalsIgnoreCase("jcb")) {
            return R.drawable.jcb_card;
        } else {
            return R.drawable.card_icon;
        }
    }

    /**
     * Logs a Base64 SHA-1 hash of each signing certificate of this app under the "KeyHash:" tag.
     * Base64.DEFAULT appends a line break to each hash, and both lookup failures are only logged.
     */
    public static void printKeyHash(Activity context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                //you will get the hashkey from LOGCAT using the TAG KeyHash:
                Log.d("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("KeyHash:", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.d("KeyHash:", e.toString());
        }
    }

    /**
     * Convert JSON into a HashMap
     */
    public static HashMap jsonToHashMap(String jsonString) {
        HashMap<String, Long> hmap = new HashMap<String, Long>();

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, Long>>(){}.getType();
            hmap = gson.fromJson(jsonString, type);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        return hmap;
    }

    /**
     * Maps the spinner position to a gender value: 1 is unspecified, 2 male and 3 female. Position
     * 0, and any position above 3, returns null, so callers must handle "no selection".
     */
    public static String getGender(Spinner spnGender) {

        String gender = null;

        switch (spnGender.getSelectedItemPosition()) {
            case 1:
                gender = AppData.GENDER.UNSPECIFIED.value();
                break;
            case 2:
                gender = AppData.GENDER.MALE.value();
                break;
            case 3:
                gender = AppData.GENDER.FEMALE.value();
                break;
        }
        return gender;
    }
}
