/*
 * Holds the app's shared constants: server endpoint paths, request codes, broadcast action names,
 * date and number patterns, and enums whose value() string is what gets sent or stored, apart from
 * the Java constant name. Most fields are compile-time constants that callers inline. URL_ROOT,
 * URL_MERCURY_RETURN_URL and URL_MSU_START_PAYMENT are different: they are computed when the class
 * initializes, by reading a string resource through the IntensifyApp singleton. GENDER.toString
 * reads a string array the same way on every call. Most paths are relative and carry no host; the
 * two URL_ROOT-based fields and RAPID_ENDPOINT are already complete.
 */
package com.mitevel.intensify.constants;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;

/**
 * All members are static, and the class keeps no instance state.
 */
public class AppData {

	/**
	 * This is 1, while the platform's Activity.RESULT_OK is -1, so a result set with one constant
	 * must be checked against that same constant.
	 */
	public final static int RESULT_OK = 1;

	/**
	 * One day in milliseconds: 24*60*60 is computed as the int 86400, then the long literal 1000l
	 * widens the product to 86,400,000.
	 */
	public final static long ONE_DAY = 24 * 60 * 60 * 1000l;

	/**
	 * Must stay distinct from the other request codes here (1001 to 1018, 9000, 9001) so a result
	 * handler can tell which request returned.
	 */
	public final static int SETTINGS_REQUEST_CODE = 111;

	public static final boolean LOGGING = true;

	public static final int EVENTS_PER_PAGE = 20;

	public static final String LOGIN_FROM_APP = "loginFromApp";
	public static final String ENCODING = "UTF-8";
	/**
	 * Not a compile-time constant, so reading it triggers class initialization, which needs the
	 * IntensifyApp instance and its context to be available. Reading an inlined constant such as
	 * RESULT_OK does not trigger it.
	 */
	public final static String URL_ROOT = IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root);
	public final static String URL_REPERTOIRE_COLLECTION = "rest/repertoirerest/getRepertoireList";
	public final static String URL_ROOT_IMAGES = "img/repertoire/";
	public final static String URL_REPERTOIRE_DETAILS = "rest/repertoirerest/getRepertoireDetails";
	public final static String URL_ALL_EVENTS_DATES = "rest/repertoirerest/getAllEventsDates";
	public static final String URL_PROMOTIONS = "promotion/promotionRest/getPromotionList";
	public static final String URL_PROMOTION_IMAGES = "img/promotion/";
	public static final String URL_SPEC_OFFER_IMAGES = "img/item-list/";
	public static final String URL_SPEC_OFFER_ROOT = "winGifts/specOfferRest/";
	/**
	 * Built by concatenation, giving "winGifts/specOfferRest/getSpecialOfferList". Changing a
	 * *_ROOT value moves every path derived from it.
	 */
	public static final String URL_SPEC_OFFER_LIST = URL_SPEC_OFFER_ROOT + "getSpecialOfferList";
	public static final String URL_SPEC_OFFER_DETAILS = URL_SPEC_OFFER_ROOT + "getSpecialOfferDetails";
	public static final String URL_CONTEST_ROOT = "contest/contestRest/";
	public static final String URL_CONTEST_PAGE = URL_CONTEST_ROOT + "contestPage";
	public static final String URL_CONTEST_IMAGES = "img/contest/";
	public static final String URL_CONTEST_DETAILS = URL_CONTEST_ROOT + "getContestDetails";
	public static final String URL_CONTEST_APPLY = URL_CONTEST_ROOT + "applyForContest";
	public static final String URL_LOCATION_DETAILS = "appParam/appParamRest/getLocationDetails";
	public static final String URL_APP_PARAMETERS = "appParam/appParamRest/getAppParams";
	public static final String URL_LOGOUT = "/appUser/appUserPrivateRest/logoutUser";
	public static final String URL_FORGOT_PASSWORD = "appUser/appUserRest/forgotPassword";
	public static final String URL_REGISTER = "appUser/appUserRest/registerUser";
	public static final String URL_LOGIN = "appUser/appUserRest/loginUser";
	public static final String URL_PROFILE = "appUser/appUserPrivateRest/getAppUserProfile";
	public static final String URL_SETTINGS = "appUser/appUserPrivateRest/getUserSettings";
	public static final String URL_NEED_A_RIDE_ROOT = "needARide/needARideRest/";
	public static final String URL_NEED_A_RIDE_SEARCH = URL_NEED_A_RIDE_ROOT + "needARideSearch";
	public static final String URL_NEED_A_RIDE_PUBLISH = URL_NEED_A_RIDE_ROOT + "needARidePublish";
	public static final String URL_NEED_A_RIDE_REACH = URL_NEED_A_RIDE_ROOT + "needARideReach";
	public static final String URL_NEED_A_RIDE = URL_NEED_A_RIDE_ROOT + "needARide";
	public static final String URL_BOOKING_ROOT = "pos/bookingRest/";
	public static final String URL_GIFT_CARD_ROOT = "loyalityCard/giftCardRest/";
	public static final String URL_CHANGE_PASS = "appUser/appUserPrivateRest/changeUserPassword";
	public static final String URL_SAVE_DETAILS = "appUser/appUserPrivateRest/saveUserProfile";
	public static final String URL_USER_ACTION = "appUser/appUserPrivateRest/performUserAction";
	public static final String URL_POS_ROOT = "pos/posUserRest/";
	public static final String URL_BEACON_ROOT = "beacon/beaconRest/";
	public static final String URL_WIN_GIFTS_ROOT = "winGifts/winGiftsRest/";
	public static final String URL_WIN_GIFTS_CLAIM_ITEM = URL_WIN_GIFTS_ROOT + "claimItem";
	public static final String URL_WIN_GIFTS_PRIZE_LIST = URL_WIN_GIFTS_ROOT + "getItemsList";
	public static final String URL_POS_GET_BOOKING_DETAILS = "pos/bookingRest/getBookingDetails";
	public static final String URL_POS_CONNECT_USER = "pos/posUserRest/connectUserWithPos";
	public static final String URL_NOTIF_REDIRECT = URL_BEACON_ROOT + "getNotificationRedirection";
	public static final String URL_HALL_LAYOUT = "pos/bookingRest/getHallLayout";
	public static final String URL_BOOK_EVENT = "pos/bookingRest/bookEvent";
	public static final String URL_BOOK_EVENT_CONFIRMATION = "pos/bookingRest/bookEventConfirmation";
	public static final String URL_BOOKING_HISTORY = "pos/bookingRest/getUserBookings";
	public static final String URL_BOOKING_HALL_DET = "pos/bookingRest/getEventHallDetails";
	public static final String URL_WIN_GIFTS_HISTORY = "winGifts/winGiftsRest/getAppUserItemsList";
	public static final String URL_GIFT_CARD_INFO = URL_GIFT_CARD_ROOT + "getGiftCardValue";
	public static final String URL_GIFT_CARD_TRANSFER_VALUE = URL_GIFT_CARD_ROOT + "transferGiftCardValue";
	public final static String MINUS = "-";

	// Event Constants
	public final static int NUMERED_HALL = 1;
	/**
	 * Hall kinds are coded as plain ints, 1 for numbered and 0 for non-numbered, not as an enum.
	 */
	public final static int NON_NUMERED_HALL = 0;

	public static final String DEFAULT_LANG = "en";

	/**
	 * Computed as 1000*60*6 = 360,000 in int arithmetic and widened to long, which is six minutes
	 * in milliseconds.
	 */
	public static final long COUNTING_TIME = 1000 * 60 * 6;
	public static final int TABLE_OFFSET = 5;

	public static final String DEVICE_MANUFACTURER_HUAWEI = "Huawei";

	//=============================Sharing extending for Twitter, GP, .. =========================
	// Google service
	public static final int RC_SIGN_IN = 9000;
	/**
	 * This 9001 is a different value from REQUEST_CODE.GP_SHARE (1003), so the result must be
	 * matched against whichever code started the request.
	 */
	public static final int RC_GP_SHARE = 9001;
	public static final String TWITTER_APP_NAMESPACE = "com.twitter.android";
	/**
	 * Action strings for broadcasts. The sender and the receiver's filter must use the same
	 * constant, because a mismatch means the broadcast is never received.
	 */
	public static final String BROADCAST_NOTIFICATION_RECEIVED = "broadcastNotReceived";
	public static final String BROADCAST_LOGOUT_USER_RECEIVER = "broadcastLogoutUserReceiver";
	public static final String BROADCAST_CANCELLATION_PAYMENT_PURCHASE_RECEIVER = "broadcastCancellationPaymentPurchase";
	public static final String BROADCAST_KEY_NO_INTERNET_NETWORK_LISTENER =
		    "com.mitevel.intensify.retrieverNoInternetNetListenerInFrag";
	public static final String BROADCAST_KEY_NETWORK_STATE_LISTENER =
		    "com.mitevel.intensify.retrievernetworkStateListenerInFrag";
	public static final String BROADCAST_KEY_LOCATION_CHANGED_LISTENER =
		    "com.mitevel.intensify.retrieverlocationChangedListenerInFrag";
	public static final String BROADCAST_KEY_REFRESH_POINTS_LISTENER =
		    "com.mitevel.intensify.retrieverrefreshPointsListenerInFrag";
	public static final String INVALID_PASSWORD = "Invalid password.";
	public static final String ACCOUNT_DATA_ERROR = "Error getting user details.";

	public final static String INPUT_DATE = "yyyy-MM-dd";
	public final static String INPUT_TIME = "HH:mm:ss";
	public final static String INPUT_TIME_PICKER = "HH:mm";

	/**
	 * This equals INPUT_DATE and INPUT_TIME joined by a space. HH is the 24-hour field, so
	 * "2024-01-05 18:30:00" parses without an AM/PM marker.
	 */
	public final static String INPUT_DATETIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * A Formatter pattern that always gives two decimals: String.format(DECIMAL_PATTERN, 3.14159)
	 * yields "3.14" and 2.5 yields "2.50".
	 */
	public final static String DECIMAL_PATTERN = "%.2f";
	public final static String DOLLAR = "$ ";
	public final static String TAB_VALUE_PROFILE = "profile";
	public final static int PASSWORD_LENGTH = 6;
	public static final String CONCESSION_IMAGES = "img/concession/";
	public static final String GET_CONCESSIONS = "/concession/concessionRest/getConcessions";
	public static final String CONCESSIONS_ROOT = "/concession/concessionRest/";
	public static final String CONCESSION_DETAILS = "/concession/concessionRest/getConcessionPurchaseDetails";
	public static final String ORDER_CONCESSIONS = "pos/bookingRest/orderConcessions";
	public static final String NO_INTERNET = "no_internet";
	/**
	 * Already prefixed with URL_ROOT, so prepending the root again would duplicate it. It is also
	 * evaluated during class initialization.
	 */
	public static final String URL_MERCURY_RETURN_URL = URL_ROOT + "embed/payment_confirm_mobile";
	public static final String GET_CREDIT_CARDS = "pos/bookingRest/getUserCreditCards";
	public static final String REMOVE_CREDIT_CARD = "pos/bookingRest/removeUserCreditCard";
	public static final String URL_CANCEL_ORDER = "pos/bookingRest/refundBooking";
	public static final String URL_CANCEL_RESERVATION = "pos/bookingRest/cancelReservation";
	/**
	 * Together these give a 4:1 image of 600 by 150 pixels.
	 */
	public static final int BARCODE_IMAGE_WIDTH = 600;
	public static final int BARCODE_IMAGE_HEIGHT = 150;
	/**
	 * Card number lengths are accepted from 13 to 19 characters inclusive.
	 */
	public static final int CARD_NUMBER_LENGTH_MAX = 19;
	public static final int CARD_NUMBER_LENGTH_MIN = 13;
	public static final int EXPIRE_PERIOD_STRING_LENGTH = 6;

	/**
	 * Absolute and independent of URL_ROOT, so changing the root resource does not affect it.
	 */
	public static final String RAPID_ENDPOINT = "https://api.sandbox.ewaypayments.com/";
	public static final String URL_MSU_START_PAYMENT = URL_ROOT + "pos/bookingRest/webViewPayment";

	/**
	 * These values fall into two sets by prefix: the ACTION and other action names, and the
	 * SOCNETTYPE network names.
	 */
	public static final String PUBLISH_USER_ACTION_ACTION_REFERRAL = "referral";
	public static final String PUBLISH_USER_ACTION_ACTION_ADS_WATCH = "ads_watch";
	public static final String PUBLISH_USER_ACTION_ACTION_CONTEST_SHARE = "share_contest";
	public static final String PUBLISH_USER_ACTION_SOCNETTYPE_GP = "google+";
	public static final String PUBLISH_USER_ACTION_SOCNETTYPE_FB = "facebook";
	public static final String PUBLISH_USER_ACTION_SOCNETTYPE_TWITTER = "twitter";
	public static final String PUBLISH_USER_ACTION_SOCNETTYPE_OTHER = "other";
	public static final String PUBLISH_USER_ACTION_ACTION_WANNA_GO = "wanna_go";
	public static final String PUBLISH_USER_ACTION_ACTION_SPECOFFER_SHARE = "share_spec_offer";
	public static final String PUBLISH_USER_ACTION_ACTION_SHARE = "share";
	public static final String PUBLISH_USER_ACTION_ACTION_NOTIFICATION = "notification";
	public static final String PUBLISH_USER_ACTION_BEACON = "ibeacon";
	public static final String PUBLISH_USER_ACTION_PROMOTION = "promotion";

	/**
	 * Its strings differ from PAYMETHOD's (for example "pay_points" here and "points" there), so
	 * the value() strings of the two enums cannot be swapped.
	 */
	public enum PAYMENT_TYPES {
		PAY_PAYPAL("pay_paypal"),
		PAY_MERCURY("pay_mercury"),
		PAY_EWAY("pay_eway"),
		PAY_RETRIEVER("pay_retriever"),
		PAY_MSU("pay_msu"),
		PAY_APP_CASH("pay_app_cash"),
		PAY_POINTS("pay_points"),
		RESERVATION_BTN("reservation_btn");

		/**
		 * Assigned once by the constructor; read it through value().
		 */
		String mValue;

		PAYMENT_TYPES(final String value) {
			this.mValue = value;
		}

		public String value() {
			return mValue;
		}
	}

	// Enums
	public enum SP_KEY {
		USERNAME("username"),
		PASSWORD("password"),
		USER_ID("user_id"),
		FACEBOOK_ID("facebook_id"),
		GOOGLE_ID("google_id"),
		LOGIN_TYPE("login_type"),
		CODE_TYPE("code_type"),
		BARCODE("barcode");

		/**
		 * value() gives the lower-case key. This differs from name(), which returns the upper-case
		 * constant name such as "USER_ID".
		 */
		private final String mValue;

		SP_KEY(String mValue) {
			this.mValue = mValue;
		}

		public String value() {
			return mValue;
		}
	}

	/**
	 * value() gives the lower-case method string; RESERVATION here corresponds to RESERVATION_BTN
	 * in PAYMENT_TYPES.
	 */
	public enum PAYMETHOD {
		POINTS("points"),
		PAYPAL("paypal"),
		RESERVATION("reservation"),
		RETRIEVER("retriever"),
		EWAY("eway"),
		MERCURY("mercury"),
		APP_CURRENCY("app_currency"),
		MSU("msu");

		private final String mValue;

		private PAYMETHOD(String mValue) {
			this.mValue = mValue;
		}

		public String value() {
			return mValue;
		}
	}

	/**
	 * value() gives the fixed string to store or send, while toString gives localized display
	 * text, so string concatenation and adapters that call toString show the localized text.
	 */
	public enum GENDER {
		UNSPECIFIED("unspecified"),
		MALE("male"),
		FEMALE("female");

		private final String mValue;

		private GENDER(String mValue) {
			this.mValue = mValue;
		}

		public String value() {
			return mValue;
		}

		/**
		 * Looks up R.array.genders on every call, using index 1 for MALE, 2 for FEMALE and 0 for
		 * UNSPECIFIED through the default branch. The array therefore needs at least three entries
		 * in that order, or an ArrayIndexOutOfBoundsException is thrown.
		 */
		@Override
		public String toString() {
			switch (this) {
				case MALE: {
					return IntensifyApp.getInstance().getContextLocal().getResources().getStringArray(R.array.genders)[1];
				}
				case FEMALE: {
					return IntensifyApp.getInstance().getContextLocal().getResources().getStringArray(R.array.genders)[2];
				}
				default: {
					return IntensifyApp.getInstance().getContextLocal().getResources().getStringArray(R.array.genders)[0];
				}
			}
		}
	}

	/**
	 * Has no string values, so name() ("OK", "ACTION_REQUIRED", "ERROR") is its only textual form.
	 */
	public enum RESPONSE {OK, ACTION_REQUIRED, ERROR}

	// Parameter type for tax method
	public enum TAX_TYPE {
		/**
		 * value() gives "amount" or "percent", the string that selects how a tax figure is
		 * applied.
		 */
		AMOUNT("amount"),
		PERCENT("percent");

		String mValue;

		TAX_TYPE(final String value) {
			this.mValue = value;
		}

		public String value() {
			return mValue;
		}
	}

	/**
	 * Keys for Intent extras; the code that puts an extra and the code that reads it must use the
	 * same value().
	 */
	public enum INTENT_EXTRA {
		PUSH_NOTIF_DATA("push_notif_data"),
		PUSH_NOTIF_BEACON("push_notif_beacon"),
		BODY("body"),
		BEACON("beacon");

		String mValue;

		INTENT_EXTRA(String mValue) {
			this.mValue = mValue;
		}

		public String value() {
			return this.mValue;
		}
	}

	public enum BOOKING_DETAILS {
		MY_ORDERS("myOrders"),
		PURCHASE("purchase");

		String mValue;

		BOOKING_DETAILS(final String value) {
			this.mValue = value;
		}

		public String value() {
			return mValue;
		}
	}

	/**
	 * detail views
	 */
	public enum DETAIL_VIEW_TYPES {
		LIST("list"),
		GRID("grid"),
		TABLE("table"),
		DATE("date");

		String mValue;

		DETAIL_VIEW_TYPES(final String value) {
			this.mValue = value;
		}

		public String value() {
			return mValue;
		}
	}

	/**
	 * different seat types
	 */
	public enum SEAT_TYPES {
		/**
		 * Server strings such as "leftloveseat" do not match constant names such as
		 * "LEFT_LOVE_SEAT", so parse them by comparing with value() rather than with valueOf,
		 * which would throw IllegalArgumentException.
		 */
		LOVE_SEAT("loveseat"),
		LEFT_LOVE_SEAT("leftloveseat"),
		RIGHT_LOVE_SEAT("rightloveseat"),
		WHEELCHAIR("wheelchair"),
		COMPANION("companion"),
		PREMIUM("premium"),
		RECLINER("recliner"),
		VIP("vip"),
		ROCKER("rocker");

		String mValue;

		SEAT_TYPES(final String value) {
			this.mValue = value;
		}

		public String value() {
			return mValue;
		}
	}

	/**
	 * Each value() string is the parameter key; in several entries the constant name and the key
	 * differ.
	 */
	public enum APP_PARAM_NAMES {
		APPLICATION_CODE_TYPE("application_code_type"),
		SKIP_TEXT("skip_text"),
		PROFILE_TEXT("profile_text"),
		MONEY_NAME("money_name"),
		GUEST_ACTIONS("guest_actions"),
		GIVE_AWAYS("giveaways"),
		PURCHASE_HISTORY("purchase_history"),
		LOYALTY("loyalty"),
		CONTEST_PUBLIC_URL("contest_public_url"),
		TERMS("terms"),
		PRIVACY_POLICY("privacy_policy"),
		DETAILS_EVENT("details_event"),
		DEFAULT_WEBSITE("default_website"),
		SMART_ABOUT("smart_about"),
		SMART_HELP("smart_help"),
		HELP_EARN_POINTS("help_earn_points"),
		HELP("help"),
		HELP_SPEND_POINTS("help_spend_points"),
		NOTIFICATIONS("notifications"),
		APP_PARAM_KEY_DETAIL_VIEW("detail_view"),
		BOOKING_ENABLED("booking_enabled"),
		WINNING_HISTORY_ENABLED("winning_history_enabled"),
		GIFT_CARD_ENABLED("gift_card_enabled"),
		/**
		 * MONEY_ENABLED maps to "money" and COUPONS_ENABLED to "coupons", with no "_enabled"
		 * suffix in the key.
		 */
		MONEY_ENABLED("money"),
		COUPONS_ENABLED("coupons"),
		COUPONS_INFO("coupons_info"),
		SALE_AS_TEXT("sale_as_text"),
		SALE_GA_TEXT("sale_ga_text"),
		GIFT_CARD_CHECK("gift_card_check"),
		GIFT_CARD_TRANSFER("gift_card_transfer"),
		APP_CASH_INFO("app_cash_info"),
		CANCEL_BOOKING("cancel_booking"),
		CONCESSIONS("concessions"),
		CONCESSIONS_INFO("concessions_info"),
		ORDER_CONFIRMATION("order_confirmation"),
		SAVE_CREDIT_CARD("save_credit_card"),
		/**
		 * This is the key "default_lang", unrelated to the field AppData.DEFAULT_LANG, which holds
		 * the language code "en".
		 */
		DEFAULT_LANG("default_lang");

		private final String mValue;

		APP_PARAM_NAMES(String mValue) {
			this.mValue = mValue;
		}

		public String value() {
			return mValue;
		}
	}

	/**
	 * Integer codes from 1001 to 1018. Any new code must not collide with these or with 111, 9000
	 * and 9001.
	 */
	public enum REQUEST_CODE {
		OPEN_NETWORK_SETTINGS(1001),
		GP_SHARE(1003),
		FB_SHARE(1005),
		TWITTER_SHARE(1007),
		SHARE(1017),
		ASK_ACCOUNT_PERMISSIONS(1018);

		private final int mValue;

		REQUEST_CODE(int mValue) {
			this.mValue = mValue;
		}

		public int value() {
			return mValue;
		}
	}

	/**
	 * value() gives "once" or "daily".
	 */
	public enum BEACON_FREQUENCY {
		ONCE("once"),
		DAILY("daily");

		String mValue;

		BEACON_FREQUENCY(final String value) {
			this.mValue = value;
		}

		public String value() {
			return mValue;
		}
	}
}
