/*
 * Maps the parameter keys of POST requests and the login kinds to the exact lower-case strings,
 * kept apart from the Java constant names. POST_PARAMS exposes its string through value(), while
 * LOGIN_TYPE exposes it through toString.
 */
package com.mitevel.intensify.constants;

public class PostParams {

	private static final String LOG_TAG = "PostParams";

	//////////////////////
	//// Enum types ////
	//////////////////////
	public enum POST_PARAMS {
		SEL("sel"),
		SOON("soon"),
		SPEC("spec"),
		LANG("lang"),
		ID("id"),
		MAX("max"),
		LOGIN_DATA("login_data"),
		FORM_DATA("form_data"),
		SEARCH_DATA("search_data"),
		IS_SMART("is_smart"),
		PAGE("page"),
		REPERTOIRE_ID("repertoire_id"),
		EVENT_ID("event_id"),
		ACTION("action"),
		SOCNETWORK_TYPE("socnetwork_type"),
		DATA("data"),
		MSG_TYPE_ID("msg_type_id"),
		MSG_QUEUE_ID("msg_queue_id"),
		IS_ACTIVE("is_active"),
		APP_USER_ID("app_user_id"),
		OLD_PASSWORD("old_password"),
		NEW_PASSWORD("new_password"),
		NEW_PASSWORD_REPEATED("new_password_repeated"),
		EMAIL("email"),
		PASSWORD("password"),
		/**
		 * AUTH_DATA and LOGIN_DATA produce the same key, "login_data", so both write the same
		 * request parameter.
		 */
		AUTH_DATA("login_data"),
		ADD_ID("add_id"),
		FORGOT_PASSWORD("forgot_password"),
		ANDROID_ID("android_id"),
		VERSION("version"),
		SPEC_OFFER_ID("item_spec_offer_id"),
		ITEM_LIST_ID("item_list_id"),
		ADDITIONAL_CONTESTS("additional_contests"),
		POS_USER("pos_user"),
		POS_DATA("pos_data"),
		USERNAME("username"),
		INTENSIFY_USER("intensify_user"),
		SEAT_PRICE("seat_price"),
		/**
		 * The key sent is "amount", not the constant name.
		 */
		TICKETS_NUM("amount"),
		TICKET_CODE("ticket_code"),
		TICKETS("tickets"),
		PAY_METHOD("pay_method"),
		CURRENCY("currency"),
		BOOKING_ID("booking_id"),
		POS_BOOKING_ID("pos_booking_id"),
		SECTION_GROUP_ID("section_group_id"),
		SEATS("seats"),
		APPROVED("approved"),
		TRANSACTION_ID("transaction_id"),
		CONTEST_ID("contest_id"),
		CREATE_NEW("create_new"),
		CONNECT_TYPE("connect_type"),
		PLATFORM("platform"),
		LOCATION_ID("location_id");

		private final String mValue;

		private POST_PARAMS(String mValue) {
			this.mValue = mValue;
		}

		public String value() {
			return mValue;
		}
	}

	/**
	 * FORGOT_PASSWORD has the same string as POST_PARAMS.FORGOT_PASSWORD, but it belongs to a
	 * separate enum.
	 */
	public enum LOGIN_TYPE {
		INTENSIFY_LOGIN("intensify_login"),
		FACEBOOK_LOGIN("facebook_login"),
		GP_LOGIN("gp_login"),
		GET_USER_DATA("get_user_data"),
		FORGOT_PASSWORD("forgot_password");

		String mValue;

		LOGIN_TYPE(String value) {
			this.mValue = value;
		}

		/**
		 * String concatenation sends the wire value directly; name() still returns the constant
		 * name, such as "GP_LOGIN".
		 */
		@Override
		public String toString() {
			return mValue;
		}
	}
}
