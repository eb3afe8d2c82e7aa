/*
 * In-memory, process-wide store for the app parameter collection and for state carried between
 * screens, such as the clicked event, search parameters, booking and language flags and a counter
 * value. It also offers lookups over that collection: parameters by code, texts with per-location
 * overrides keyed by the location id in StorageManager, categories, locations, enabled payment
 * types and beacons. The collection must be set through setAppParamsCollection before any lookup
 * returns data. getCategoryID, getLocationsForAdapter, findLocationByName and getInfoTexts read it
 * without a null check, so they need it set before they are called. The payment and concession
 * flags are static, so they live outside the instance.
 */
package com.mitevel.intensify.cache;

import android.util.Log;

import com.estimote.coresdk.recognition.packets.Beacon;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.appParameters.Category;
import com.mitevel.intensify.model.appParameters.IBeacon;
import com.mitevel.intensify.model.appParameters.Location;
import com.mitevel.intensify.model.appParameters.Texts;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.RepertoireLang;
import com.mitevel.intensify.model.repertoire.SearchParams;
import com.mitevel.intensify.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalCacheData {

    private static final String TAG = LocalCacheData.class.getSimpleName();

    /**
     * Stays null until the first getInstance call. After clearInstance, the next call builds a
     * fresh object with default field values.
     */
    private static LocalCacheData instance = null;

    private AppParamsCollection appParamsCollection;

    /**
     * Starts as an empty SearchParams, so getSearchParams returns non-null unless null is passed
     * to the setter.
     */
    private SearchParams searchParams = new SearchParams();

    private Event clickedEvent;

    private String clickedPreviewDate;

    private boolean isLanguageChanged = false;

    private boolean isBookingConfirmed = false;

    private long remainCounterValue;

    /**
     * These static flags belong to the class, not the instance, so clearInstance does not reset
     * them.
     */
    private static boolean cancellationPurchase = false;

    private static boolean flowPaymentActive = false;
    private static boolean flowConcessionsActive = false;

    public static LocalCacheData getInstance() {
        if (instance == null) {
            instance = new LocalCacheData();
        }
        return instance;
    }


    /**
     * Only the reference is dropped. Callers still holding the old object keep its state, and the
     * static flags keep their values.
     */
    public static void clearInstance() {
        instance = null;
    }


    public AppParamsCollection getAppParamsCollection() {
        return appParamsCollection;
    }

    public void setAppParamsCollection(AppParamsCollection appParamsCollection) {
        this.appParamsCollection = appParamsCollection;
    }

    public SearchParams getSearchParams() {
        return searchParams;
    }

    public void setSearchParams(SearchParams searchParams) {
        this.searchParams = searchParams;
    }

    public boolean isLanguageChanged() {
        return isLanguageChanged;
    }

    public void setLanguageChanged(boolean languageChanged) {
        isLanguageChanged = languageChanged;
    }

    public Event getClickedEvent() {
        return clickedEvent;
    }

    public void setClickedEvent(Event clickedEvent) {
        this.clickedEvent = clickedEvent;
    }

    public String getClickedPreviewDate() {
        return clickedPreviewDate;
    }

    public void setClickedPreviewDate(String clickedPreviewDate) {
        this.clickedPreviewDate = clickedPreviewDate;
    }

    public boolean isBookingConfirmed() {
        return isBookingConfirmed;
    }

    public void setBookingConfirmed(boolean bookingConfirmed) {
        isBookingConfirmed = bookingConfirmed;
    }

    public long getRemainCounterValue() {
        return remainCounterValue;
    }

    public void setRemainCounterValue(long remainCounterValue) {
        this.remainCounterValue = remainCounterValue;
    }

    public static boolean isCancellationPurchase() {
        return cancellationPurchase;
    }

    public static void setCancellationPurchase(boolean cancellationPurchase) {
        LocalCacheData.cancellationPurchase = cancellationPurchase;
    }

    public static boolean isFlowPaymentActive() {
        return flowPaymentActive;
    }

    public static void setFlowPaymentActive(boolean flowPaymentActive) {
        LocalCacheData.flowPaymentActive = flowPaymentActive;
    }

    public static boolean isFlowConcessionsActive() {
        return flowConcessionsActive;
    }

    public static void setFlowConcessionsActive(boolean flowConcessionsActive) {
        LocalCacheData.flowConcessionsActive = flowConcessionsActive;
    }

     /**
      * With no collection loaded, getAppParamByCode returns null and guest mode is reported as on.
      * Otherwise the parameter is looked up a second time and its value must equal "1" exactly;
      * this check is case-sensitive, unlike the lookup by code.
      */
     public boolean isGuestMode() {
         AppParams appParams = getAppParamByCode(
                 AppData.APP_PARAM_NAMES.GUEST_ACTIONS.value(),true);

         if (appParams != null) {
             return
                     getAppParamByCode(
                             AppData.APP_PARAM_NAMES.GUEST_ACTIONS.value(),
                             true)
                             .getParam_value()
                             .equals("1");
         } else {
             return true;
         }
    }

    /**
     * Returns the value of the first parameter whose code matches, ignoring case. It returns null
     * both when no collection is set and when no code matches.
     */
    public String getAppParamValueByCode(String app_param_code) {
        if(getAppParamsCollection() != null) {
            for (AppParams appParams : getAppParamsCollection().getParams()) {
                if (appParams.getApp_param_code().equalsIgnoreCase(app_param_code)) {
                    return appParams.getParam_value();
                }
            }
        }
        return null;
    }

    /**
     * There are three outcomes: the first case-insensitive match, a new empty AppParams when
     * nothing matches and the flag is true, or null. Null comes back whenever the collection is
     * unset, whatever the flag. For example, an unknown code with the flag false also gives null.
     */
    public AppParams getAppParamByCode(String app_param_code, boolean returnNewIfNotFound) {

        AppParamsCollection appParamsCollection = getAppParamsCollection();

        if (appParamsCollection != null) {

            for (AppParams appParams : getAppParamsCollection().getParams()) {

                if (appParams.getApp_param_code().equalsIgnoreCase(app_param_code)) {
                    return appParams;
                }
            }

            return (returnNewIfNotFound) ? new AppParams() : null;
        }
        return null;
    }

    /**
     * Only the first Texts entry whose code matches is used. The skip text always returns its
     * default value. For other codes, a location entry whose id matches the stored location id
     * wins; without one, the default value is returned. If no collection is set, the text list is
     * empty, or no code matches, the result is null.
     */
    public String getTexts(String paramName) {

        if(getAppParamsCollection() != null) {

            String selectedLocationId = StorageManager.getInstance().getLocationId();

            if(getAppParamsCollection().getTexts() != null &&
                    !getAppParamsCollection().getTexts().isEmpty()) {

                for(Texts texts : getAppParamsCollection().getTexts()) {

                    if(texts.getCode().equalsIgnoreCase(paramName)) {

                        if (paramName.equalsIgnoreCase(AppData.APP_PARAM_NAMES.SKIP_TEXT.value())) {
                            return texts.getValue();

                        } else if (texts.getLocationList() != null &&
                                !texts.getLocationList().isEmpty()) {

                            for (Location loc : texts.getLocationList()) {

                                if (loc.getLocation_id().equalsIgnoreCase(selectedLocationId)) {
                                    return loc.getValue();
                                }
                            }
                            return texts.getValue();

                        } else {
                            return texts.getValue();
                        }

                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty string, not null, when no category name matches.
     */
    public String getCategoryID(String categoryName) {

        for(Category ctg : getAppParamsCollection().getCategories()) {

            if(ctg.getCategory_name().equalsIgnoreCase(categoryName)) {

                return ctg.getCategory_id();
            }
        }
        return "";
    }

    /**
     * lang must be non-null, because equalsIgnoreCase is called on it for every entry.
     */
    public RepertoireLang getRepertoireLang(List<RepertoireLang> repertoireLangs, String lang) {

        if (repertoireLangs != null) {
            for (RepertoireLang repertoireLang : repertoireLangs) {

                String language = repertoireLang.getLanguage_code();

                if (lang.equalsIgnoreCase(language)) {
                    return repertoireLang;
                }
            }
            // Without an entry in the language asked for, the first entry is returned.
            if (!repertoireLangs.isEmpty()) {
                return repertoireLangs.get(0);
            }
        }
        return null;
    }

    /**
     * Event ids are compared as ints and the first match is returned. eventList must be non-null.
     */
    public Event getEventByID(int eventID, List<Event> eventList) {

        for(Event ev: eventList) {
            if(ev.getEvent_id() == eventID) {
                return ev;
            }
        }
        return null;
    }

    /**
     * Payment types are checked in the enum's declaration order. Passing false means a missing
     * parameter yields null and the type is skipped. A type is listed only when its value equals
     * "1", ignoring case.
     */
    public List<String> checkPaymentOptions() {

        List<String> paymentButtonNames = new ArrayList<>();

        try {
            for (AppData.PAYMENT_TYPES type : AppData.PAYMENT_TYPES.values()) {

                Log.i(TAG, "TypeL :" + type.value());

                AppParams appParams = LocalCacheData.getInstance()
                        .getAppParamByCode(type.value(), false);

                if(appParams != null) {

                    if (appParams.getParam_value().equalsIgnoreCase("1")) {
                        paymentButtonNames.add(type.value());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp
                    .getInstance()
                    .getApplicationContext())
                    .add(LogUtil.DEBUG, TAG,
                            "checkPaymentOptions ", e);
        }
        return paymentButtonNames;
    }

    /**
     * Labels keep the collection's order. An empty list is returned when no locations are loaded.
     */
    public List<String> getLocationsForAdapter() {

        List<String> locationLabels = new ArrayList<>();

        if(getAppParamsCollection().getLocations() != null) {
            for(Location location : getAppParamsCollection().getLocations()) {
                locationLabels.add(location.getLocation_name());
            }
        }

        return locationLabels;
    }

    /**
     * Returns the first location whose name matches, ignoring case. locationName must be non-null.
     */
    public Location findLocationByName(String locationName) {

        if (getAppParamsCollection().getLocations() != null) {

            for (Location location : getAppParamsCollection().getLocations()) {

                if (locationName.equalsIgnoreCase(location.getLocation_name())) {
                    return location;
                }
            }
        }
        return null;
    }

    /**
     * Collects every text whose type equals the help type, comparing case-sensitively. A matching
     * location's title and value are written into the cached Texts object itself. Later reads of
     * that entry, including getTexts, then see the location's wording in place of the default.
     */
    public List<Texts> getInfoTexts() {

        List<Texts> infoTexts = new ArrayList<>();

        String selectedLocationId = StorageManager.getInstance().getLocationId();

        if(getAppParamsCollection().getTexts() != null &&
                !getAppParamsCollection().getTexts().isEmpty()) {

            for (Texts texts : getAppParamsCollection().getTexts()) {

                if(texts.getType().equals(AppData.APP_PARAM_NAMES.HELP.value())) {

                    if(texts.getLocationList() != null &&
                            !texts.getLocationList().isEmpty()) {

                        // Each location whose id matches adds the same object again, so two
                        // matching locations put it in the list twice.
                        for(Location loc : texts.getLocationList()) {

                            if(loc.getLocation_id().equalsIgnoreCase(selectedLocationId)) {
                                texts.setTitle(loc.getTitle());
                                texts.setValue(loc.getValue());
                                infoTexts.add(texts);
                            }
                        }
                        // If no location matched, the text is added with its default title and
                        // value. This way every help text appears at least once.
                        if(!infoTexts.contains(texts)) {
                            infoTexts.add(texts);
                        }
                    } else {
                        infoTexts.add(texts);
                    }
                }
            }
        }

        return infoTexts;
    }

    /**
     * A beacon matches when its proximity UUID, major and minor, all turned into strings, equal
     * the stored strings, ignoring case. For example, a major of 42 is compared as "42". The
     * IBeacon list must be non-null once the collection is set.
     */
    public IBeacon getIBeaconByBeacon(Beacon beacon) {

        if(getAppParamsCollection() != null) {

            for (IBeacon ib : getAppParamsCollection().getIBeacons()) {

                if (ib.getUUID().equalsIgnoreCase(beacon.getProximityUUID().toString()) &&
                        ib.getMajor().equalsIgnoreCase(String.valueOf(beacon.getMajor())) &&
                        ib.getMinor().equalsIgnoreCase(String.valueOf(beacon.getMinor()))) {

                    // A match with no notifications is logged and skipped, and the search goes on.
                    // A later entry with the same identity can still be returned.
                    if(ib.getBeaconNotifications() == null) {
                        Log.e(TAG, "getBeaconNotifications collection is null");
                        continue;
                    }
                    return ib;
                }
            }
        }

        return null;
    }
}
