/*
 * Static helpers for the app's forms. They check an email address's shape, a password pair's
 * length and equality, and the equality of two emails. They also format a price with a currency
 * label whose position and spelling depend on the user's language.
 */
package com.mitevel.intensify.utils;

import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldsValidators {


    public final static String TAG = FieldsValidators.class.getSimpleName();

    public static boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isPasswordLengthOk(String newPassword, String newPassword2) {
        // Both entries need at least 6 characters, so a 5-character second entry fails even if the
        // first one is long.
        return newPassword.length() >= 6 && newPassword2.length() >= 6;
    }

    public static boolean arePasswordsSame(String newPassword, String newPassword2) {
        return newPassword.equals(newPassword2);
    }

    public static boolean areEmailsSame(String email, String email1) {
        return email.equals(email1);
    }


    public static String formatPrice(String currency, float price) {
        String separator = " ";
        boolean before = false;
        if (currency.equalsIgnoreCase("USD"))
            currency = "$";
        // The stored user's language code wins over the default only when a user with a positive
        // id is stored.
        String language = LanguageManager.getInstance().getDefaultLanguage();
        if (StorageManager.getInstance().getUserData() != null &&
                StorageManager.getInstance().getUserData().getApp_user_id() > 0) {
            language = StorageManager.getInstance().getUserData().getLanguage_code();
        }
        // Example: "USD" at 5 in "en" becomes "$5.00", because "$" is one character and so takes
        // no space; "EUR" in "en" gives "EUR 5.00".
        if (language.equalsIgnoreCase("en")) {
            before = true;
            if (currency.length() < 2)
                separator = "";
        } else if (language.equalsIgnoreCase("rs")) {
            // Example: "RSD" at 5 in "rs" gives "5.00 РСД"; other languages put the code after the
            // amount, separated by a space.
            if (currency.equalsIgnoreCase("RSD"))
                currency = "РСД";
        }

        if (before) {
            // String.format uses the default locale, so the decimal mark can vary by device.
            return currency + separator + String.format("%.2f", price);
        } else {
            return String.format("%.2f", price) + separator + currency;
        }

    }

}
