/*
 * Retrofit interface in which each method maps one backend action to a POST carrying a prebuilt
 * RequestBody and names the Gson type the reply is parsed into. Callers enqueue the returned Call,
 * for example through APIHelper.enqueueWithRetry, and judge the status with
 * APIHelper.isCallSuccess. Methods typed BaseResponse read only the common reply fields; the
 * others get their own reply models. Every path is a compile-time constant from AppData, as
 * annotation values must be.
 */
package com.mitevel.intensify.server.service;

import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.beacons.BeaconResponse;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.BookingDetailsResponse;
import com.mitevel.intensify.model.booking.BookingHistoryResponse;
import com.mitevel.intensify.model.booking.POSserviceResponse;
import com.mitevel.intensify.model.concessions.ConcessionDetailsResponse;
import com.mitevel.intensify.model.concessions.ConcessionsOrderResponse;
import com.mitevel.intensify.model.concessions.ConcessionsResponse;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsResponse;
import com.mitevel.intensify.model.gift.GiftResponse;
import com.mitevel.intensify.model.giftMoney.GiftCardValueResponse;
import com.mitevel.intensify.model.hall.HallDetailsResponse;
import com.mitevel.intensify.model.hall.HallLayoutResponse;
import com.mitevel.intensify.model.location.LocationResponse;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.model.profile.PrizesResponse;
import com.mitevel.intensify.model.promotion.PromotionResponse;
import com.mitevel.intensify.model.repertoire.EventDatesResponse;
import com.mitevel.intensify.model.repertoire.PublishResponse;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireResponse;
import com.mitevel.intensify.model.settings.SettingsResponse;
import com.mitevel.intensify.model.winning.WinningHistoryResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The backend endpoints. Every call posts the form body built by RequestGenerator to an AppData path,
 * resolved against R.string.url_root.
 */
public interface ApiServices {
    @POST(AppData.URL_APP_PARAMETERS)
    Call<AppParamsCollection> appParametersApi(@Body RequestBody body);

    /**
     * Shares GiftResponse with loadGiftsApi, so both replies parse into one model.
     */
    @POST(AppData.URL_CONTEST_APPLY)
    Call<GiftResponse> applyForContestApi(@Body RequestBody body);

    @POST(AppData.URL_BOOK_EVENT_CONFIRMATION)
    Call<BookEventConfirmationResponse> bookEventConfirmationApi(@Body RequestBody body);

    /**
     * Only the common BaseResponse fields come back, as for the other cancel, password, claim,
     * logout and card removal calls.
     */
    @POST(AppData.URL_CANCEL_ORDER)
    Call<BaseResponse> cancelOrderApi(@Body RequestBody body);

    @POST(AppData.URL_CANCEL_RESERVATION)
    Call<BaseResponse> cancelReservationApi(@Body RequestBody body);

    @POST(AppData.URL_CHANGE_PASS)
    Call<BaseResponse> changeUserPasswordApi(@Body RequestBody body);

    @POST(AppData.URL_WIN_GIFTS_CLAIM_ITEM)
    Call<BaseResponse> claimPrizeListApi(@Body RequestBody body);

    @POST(AppData.URL_POS_CONNECT_USER)
    Call<BaseResponse> connectUserToPos(@Body RequestBody body);

    /**
     * Booking creation replies with POSserviceResponse, while bookEventConfirmationApi uses its
     * own confirmation model.
     */
    @POST(AppData.URL_BOOK_EVENT)
    Call<POSserviceResponse> createBookingEventApi(@Body RequestBody body);

    @POST(AppData.URL_FORGOT_PASSWORD)
    Call<BaseResponse> forgotPasswordApi(@Body RequestBody body);

    @POST(AppData.URL_POS_GET_BOOKING_DETAILS)
    Call<BookingDetailsResponse> getBookingDetailsApi(@Body RequestBody body);

    @POST(AppData.CONCESSION_DETAILS)
    Call<ConcessionDetailsResponse> getConcessionPurchaseDetailsApi(@Body RequestBody body);

    @POST(AppData.GET_CONCESSIONS)
    Call<ConcessionsResponse> getConcessionsApi(@Body RequestBody body);

    /**
     * Shares GiftCardValueResponse with transferGiftCardValue, so a transfer reply can be read
     * like a value lookup.
     */
    @POST(AppData.URL_GIFT_CARD_INFO)
    Call<GiftCardValueResponse> getGiftCardValueInfo(@Body RequestBody body);

    @POST(AppData.URL_NOTIF_REDIRECT)
    Call<BeaconResponse> getNextBeaconActionsApi(@Body RequestBody body);

    @POST(AppData.URL_PROMOTIONS)
    Call<PromotionResponse> getPromotions(@Body RequestBody body);

    @POST(AppData.GET_CREDIT_CARDS)
    Call<GetUserCreditCardsResponse> getUserCreditCardsApi(@Body RequestBody body);

    /**
     * One endpoint for both loading and saving; its reply is always a SettingsResponse carrying
     * the notification list.
     */
    @POST(AppData.URL_SETTINGS)
    Call<SettingsResponse> loadAndSaveSettingsApi(@Body RequestBody body);

    @POST(AppData.URL_BOOKING_HISTORY)
    Call<BookingHistoryResponse> loadBookingHistoryListApi(@Body RequestBody body);

    @POST(AppData.URL_ALL_EVENTS_DATES)
    Call<EventDatesResponse> loadEventDatesApi(@Body RequestBody body);

    @POST(AppData.URL_CONTEST_PAGE)
    Call<GiftResponse> loadGiftsApi(@Body RequestBody body);

    @POST(AppData.URL_BOOKING_HALL_DET)
    Call<HallDetailsResponse> loadHallDetailsApi(@Body RequestBody body);

    @POST(AppData.URL_HALL_LAYOUT)
    Call<HallLayoutResponse> loadHallLayoutApi(@Body RequestBody body);

    @POST(AppData.URL_LOCATION_DETAILS)
    Call<LocationResponse> loadLocationApi(@Body RequestBody body);

    @POST(AppData.URL_WIN_GIFTS_PRIZE_LIST)
    Call<PrizesResponse> loadPrizesListApi(@Body RequestBody body);

    /**
     * Returns the list wrapper; details for one item come from loadRepertoireDetailsApi.
     */
    @POST(AppData.URL_REPERTOIRE_COLLECTION)
    Call<RepertoireResponse> loadRepertoireApi(@Body RequestBody body);

    /**
     * Parsed straight into Repertoire rather than into the RepertoireResponse wrapper used by
     * loadRepertoireApi.
     */
    @POST(AppData.URL_REPERTOIRE_DETAILS)
    Call<Repertoire> loadRepertoireDetailsApi(@Body RequestBody body);

    /**
     * Four endpoints share LoginResponse: this one, loginApi, register and updateUserProfileApi,
     * so a profile save returns the same shape as a login.
     */
    @POST(AppData.URL_PROFILE)
    Call<LoginResponse> loadUserProfileApi(@Body RequestBody body);

    @POST(AppData.URL_WIN_GIFTS_HISTORY)
    Call<WinningHistoryResponse> loadWinningHistoryListApi(@Body RequestBody body);

    @POST(AppData.URL_LOGIN)
    Call<LoginResponse> loginApi(@Body RequestBody body);

    @POST(AppData.URL_LOGOUT)
    Call<BaseResponse> logoutApi(@Body RequestBody body);

    @POST(AppData.ORDER_CONCESSIONS)
    Call<ConcessionsOrderResponse> orderConcessionsApi(@Body RequestBody body);

    /**
     * Reply is a PublishResponse from the repertoire model package.
     */
    @POST(AppData.URL_USER_ACTION)
    Call<PublishResponse> publishUserActionApi(@Body RequestBody body);

    @POST(AppData.URL_REGISTER)
    Call<LoginResponse> register(@Body RequestBody body);

    @POST(AppData.REMOVE_CREDIT_CARD)
    Call<BaseResponse> removeUserCreditCardApi(@Body RequestBody body);

    @POST(AppData.URL_GIFT_CARD_TRANSFER_VALUE)
    Call<GiftCardValueResponse> transferGiftCardValue(@Body RequestBody body);

    @POST(AppData.URL_SAVE_DETAILS)
    Call<LoginResponse> updateUserProfileApi(@Body RequestBody body);
}
