/*
 * Wraps each ApiServices endpoint in a method that takes a caller-built okhttp RequestBody and
 * reports the outcome through an OnResponseCallback. Every method follows one path: it gets the
 * Retrofit instance for the application context, creates the ApiServices proxy, builds that
 * endpoint's Call, stores it in the endpoint's field, and passes it with the value 3 and a
 * Callback to APIHelper.enqueueWithRetry. The Callback sends a 2xx response with a non-null body
 * to onSuccess and every other outcome to onFailure, called with no arguments. The one shared
 * instance from getInstance holds those fields, and exceptions during setup are only logged.
 */
package com.mitevel.intensify.server.controllers;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.OnResponseCallback;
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
import com.mitevel.intensify.server.retrofit.APIHelper;
import com.mitevel.intensify.server.retrofit.RetrofitNetworkConfigurator;
import com.mitevel.intensify.server.service.ApiServices;
import com.mitevel.intensify.utils.LogUtil;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Declares no constructor, so Java supplies a public no-argument one and new ApiController()
 * compiles; only the object returned by getInstance is the shared one whose Call fields every
 * getInstance caller writes to.
 */
public class ApiController {

    /**
     * Resolves to the simple class name and is the tag on every LogUtil entry written below; being
     * public, it can also be read from other classes.
     */
    public static final String TAG = ApiController.class.getSimpleName();

    /**
     * Each Call field holds the request most recently built by one method and is overwritten on
     * every invocation. A Retrofit Call can be enqueued or executed only once, so anything reusing
     * a stored Call would need clone() first.
     */
    private Call<LoginResponse> loginApiRequest;
    private Call<BaseResponse> forgotPasswordApiRequest;
    private Call<AppParamsCollection> appParametersApiRequest;
    private Call<LoginResponse> registerApiRequest;
    private Call<RepertoireResponse> loadRepertoireApiRequest;
    /**
     * Typed as Repertoire itself rather than a response wrapper, because loadRepertoireDetailsApi
     * deserializes straight into that model.
     */
    private Call<Repertoire> loadRepertoireDetailsApiRequest;
    private Call<PublishResponse> publishUserActionApiRequest;
    /**
     * Written only by loadEventDates, although the field spells it EventsDate.
     */
    private Call<EventDatesResponse> loadEventsDateApiRequest;
    private Call<LocationResponse> loadLocationDataApiRequest;
    private Call<SettingsResponse> loadAndSaveSettingsApiRequest;
    private Call<HallDetailsResponse> loadHallDetailsApiRequest;
    private Call<HallLayoutResponse> loadHallLayoutApiRequest;
    private Call<GiftResponse> loadGiftsApiRequest;
    /**
     * Shares the GiftResponse type with loadGiftsApiRequest but is written only by
     * applyForContest.
     */
    private Call<GiftResponse> applyForContestApiRequest;
    /**
     * Written by refreshUserProfileData from loadUserProfileApi; the reply type is LoginResponse,
     * the same type that login, registration and profile update use.
     */
    private Call<LoginResponse> refreshUserProfileDataApiRequest;
    private Call<BaseResponse> changeUserPasswordApiRequest;
    private Call<LoginResponse> updateUserProfileApiRequest;
    private Call<PrizesResponse> loadPrizesListApiRequest;
    /**
     * Written by claimPrize; the List in the name comes from claimPrizeListApi, and the reply is a
     * plain BaseResponse.
     */
    private Call<BaseResponse> claimPrizeListApiRequest;
    /**
     * This field and the next both carry GiftCardValueResponse: one for the value lookup, one for
     * the transfer.
     */
    private Call<GiftCardValueResponse> getGiftCardValueApiRequest;
    private Call<GiftCardValueResponse> transferGiftCardValueApiRequest;
    /**
     * The explicit null initializers from here down match the default value Java already gives
     * instance fields, so they behave the same as the fields above.
     */
    private Call<BookingHistoryResponse> loadBookingHistoryApiRequest = null;
    private Call<WinningHistoryResponse> loadWinningHistoryApiRequest = null;
    /**
     * Written by createBookingEvent through createBookingEventApi, not by a method named after POS
     * service.
     */
    private Call<POSserviceResponse> getPOSserviceApiRequest = null;
    private Call<BookEventConfirmationResponse> bookEventConfirmationApiRequest = null;
    private Call<BaseResponse> connectUserToPosApiRequest = null;
    private Call<BaseResponse> logoutApiRequest = null;
    private Call<PromotionResponse> getPromotionsApiRequest = null;
    private Call<BookingDetailsResponse> getBookingDetailsApiRequest = null;
    private Call<BaseResponse> cancelReservationApiRequest = null;
    private Call<BeaconResponse> getNextBeaconActionsRequest = null;
    private Call<BaseResponse> cancelOrderApiRequest = null;
    private Call<ConcessionsResponse> getConcessionsApiRequest = null;
    private Call<ConcessionsOrderResponse> orderConcessionsApiRequest = null;
    private Call<ConcessionDetailsResponse> getConcessionPurchaseDetailsApiRequest = null;
    private Call<GetUserCreditCardsResponse> getUserCreditCardsApiRequest = null;
    private Call<BaseResponse> removeUserCreditCardApiRequest = null;

    /**
     * Created lazily by the first getInstance call and then returned to every later caller; the
     * Call fields above live on this one object.
     */
    private static ApiController instance;

    public static ApiController getInstance() {
        // The first call finds null and constructs the object; later calls skip straight to the
        // return.
        if (instance == null) {
            instance = new ApiController();
        }
        return instance;
    }


    /**
     * Sends the login body to ApiServices.loginApi and delivers a LoginResponse or a failure
     * through onResponseCallback; the method returns nothing itself. The callback parameter is
     * final so that the anonymous Callback below can capture it.
     */
    public void loginApiCall(RequestBody loginRequest, final OnResponseCallback onResponseCallback) {
        // The try wraps only the setup steps that follow; if any of them throws, the remaining
        // steps are skipped and control goes to the catch at the end.
        try {

            // The returned object is discarded; getRetrofit is called statically on the class
            // below, so only what getInstance does as a side effect matters here.
            RetrofitNetworkConfigurator.getInstance();
            // Retrofit.create returns a dynamic proxy implementing ApiServices; it is rebuilt on
            // each call here rather than cached in a field, and it is given the application
            // context rather than an Activity.
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // The new Call replaces whatever an earlier login left in loginApiRequest; the
            // Callback below never reads this field, so an earlier in-flight login still reports
            // to its own onResponseCallback.
            loginApiRequest = apiServices.loginApi(loginRequest);
            // The same step repeats in every method: the Call, the value 3 and a Callback built
            // fresh for this invocation go to enqueueWithRetry, and this class never calls the
            // Callback itself.
            APIHelper.enqueueWithRetry(loginApiRequest, 3, new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Success needs both checks, and && stops at the first false one. A 200 with a
                    // parsed body goes to onSuccess. A 204 or 205 makes Retrofit return a null
                    // body, so it falls to onFailure. A 401 or 500 fails isSuccessful, which
                    // accepts only codes 200 to 299, and body() is never read.
                    if (response.isSuccessful() && response.body() != null) {
                        LoginResponse loginResponse = response.body();
                        // No field inside the LoginResponse is inspected here, so any
                        // application-level status the body carries is left for the caller to
                        // check.
                        onResponseCallback.onSuccess(loginResponse);
                    } else {
                        // The caller gets no status code and no error text, because onFailure is
                        // called with no arguments and response.errorBody() is never read; a 400
                        // and a 503 look the same downstream.
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Every Throwable is logged through addJsonSyntaxError at DEBUG level, whether it
                    // came from the network or from parsing. getLocalizedMessage can return null,
                    // and that null is passed to the logger unchanged.
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loginApiCall - onFailure  ", t.getLocalizedMessage());
                    // After the log entry, the caller receives the same argument-less onFailure as
                    // for an HTTP error, so a dropped connection and a rejected login cannot be
                    // told apart from the callback alone.
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // Reached only by exceptions from the setup steps. The exception object itself is
            // logged at DEBUG level, and the method returns without calling onSuccess or
            // onFailure, so a caller waiting on the callback hears nothing.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loginApiCall", e);
        }
    }

    /**
     * Runs the same flow as loginApiCall against forgotPasswordApi; the body passed on success is
     * a BaseResponse rather than a LoginResponse.
     */
    public void forgotPasswordApiCall(RequestBody forgotPasswordRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Overwrites forgotPasswordApiRequest with this request's Call; after a second
            // invocation only the newer Call remains in the field, while both Calls still report
            // through their own callbacks.
            forgotPasswordApiRequest = apiServices.forgotPasswordApi(forgotPasswordRequest);
            APIHelper.enqueueWithRetry(forgotPasswordApiRequest, 3, new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // response.body() is read twice, once in the check and once in the assignment;
                    // Retrofit's Response keeps the converted object, so the second read does no
                    // new parsing.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse baseResponse = response.body();
                        onResponseCallback.onSuccess(baseResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Only the getLocalizedMessage text is logged, not the Throwable, so this
                    // entry has no stack trace; the catch path below instead hands the whole
                    // exception to LogUtil.add.
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "forgotPasswordApiCall - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // DEBUG level and no callback, as in loginApiCall; the message names this method, so a
            // log search by method name finds both of its entry types.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "forgotPasswordApiCall", e);
        }
    }

    /**
     * Loads the AppParamsCollection through appParametersApi.
     */
    public void getAppParametersApiCall(RequestBody appParamsRequest, final OnResponseCallback onResponseCallback) {
        // The whole setup sits in one try, so if creating the service fails,
        // appParametersApiRequest keeps the Call from the previous invocation, if any.
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // The converted body is an AppParamsCollection directly, not a class named with a
            // Response suffix, so onSuccess hands that collection object to the caller.
            appParametersApiRequest = apiServices.appParametersApi(appParamsRequest);
            APIHelper.enqueueWithRetry(appParametersApiRequest, 3, new Callback<AppParamsCollection>() {
                @Override
                public void onResponse(Call<AppParamsCollection> call, Response<AppParamsCollection> response) {
                    // For example, a 404 fails isSuccessful and goes to onFailure with its error
                    // body unread, while a 200 with a parsed body passes the collection on.
                    if (response.isSuccessful() && response.body() != null) {
                        AppParamsCollection appParamsCollection = response.body();
                        onResponseCallback.onSuccess(appParamsCollection);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<AppParamsCollection> call, Throwable t) {
                    // The entry is logged before onFailure, as in most methods here, so it is
                    // written before the caller reacts to the failure.
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "getAppParametersApiCall - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // DEBUG-level catch, like every method from loginApiCall through loadHallLayout.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getAppParametersApiCall", e);
        }
    }

    /**
     * Registers a user through ApiServices.register. The result is the same LoginResponse type
     * that loginApiCall returns, so both can share one success handler.
     */
    public void registerUserApiCall(RequestBody registerRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // ApiServices.register builds the Call from the caller's registration body, and the
            // Call stays in registerApiRequest until the next registration attempt replaces it.
            registerApiRequest = apiServices.register(registerRequest);
            APIHelper.enqueueWithRetry(registerApiRequest, 3, new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // A 201 Created with a body also passes, since isSuccessful accepts any code
                    // from 200 to 299.
                    if (response.isSuccessful() && response.body() != null) {
                        LoginResponse loginResponse = response.body();
                        onResponseCallback.onSuccess(loginResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // The message is the method name followed by " - onFailure" and two spaces,
                    // the pattern every method here uses for its onFailure entries.
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "registerUserApiCall - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // Setup exceptions for registration are logged here at DEBUG level with the exception
            // object, and the caller's callback is skipped.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "registerUserApiCall", e);
        }
    }


    /**
     * Loads a RepertoireResponse through loadRepertoireApi from the given event body and reports
     * it through onResponseCallback.
     */
    public void loadRepertoire(RequestBody eventRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // loadRepertoireApiRequest is separate from loadRepertoireDetailsApiRequest, so the
            // two loads never overwrite each other's field.
            loadRepertoireApiRequest = apiServices.loadRepertoireApi(eventRequest);
            APIHelper.enqueueWithRetry(loadRepertoireApiRequest, 3, new Callback<RepertoireResponse>() {
                @Override
                public void onResponse(Call<RepertoireResponse> call, Response<RepertoireResponse> response) {
                    // An empty 204 reply leaves body() null and is reported as onFailure, not as
                    // an empty repertoire.
                    if (response.isSuccessful() && response.body() != null) {
                        RepertoireResponse repertoireResponse = response.body();
                        onResponseCallback.onSuccess(repertoireResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<RepertoireResponse> call, Throwable t) {
                    // Unlike the methods around it, this one notifies the caller first and writes
                    // the log entry second; if onFailure throws, the log line is never reached.
                    onResponseCallback.onFailure();
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadRepertoire - onFailure  ", t.getLocalizedMessage());
                }
            });
        } catch (Exception e) {
            // Exceptions from building the repertoire Call are logged here, and neither callback
            // method is called.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadRepertoire", e);
        }
    }

    /**
     * Fetches a Repertoire through loadRepertoireDetailsApi from the caller-built body; unlike
     * loadRepertoire, it hands the Repertoire model itself to onSuccess.
     */
    public void loadRepertoireDetails(RequestBody eventRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            loadRepertoireDetailsApiRequest = apiServices.loadRepertoireDetailsApi(eventRequest);
            APIHelper.enqueueWithRetry(loadRepertoireDetailsApiRequest, 3, new Callback<Repertoire>() {
                @Override
                public void onResponse(Call<Repertoire> call, Response<Repertoire> response) {
                    // A successful status whose converted body is null, as with a 204 or 205,
                    // still counts as a failure.
                    if (response.isSuccessful() && response.body() != null) {
                        Repertoire repertoire = response.body();
                        onResponseCallback.onSuccess(repertoire);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<Repertoire> call, Throwable t) {
                    // Logs first and then notifies the caller, the order most methods use.
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadRepertoireDetails - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadRepertoireDetails", e);
        }
    }

    /**
     * Posts a user action through publishUserActionApi and passes the server's PublishResponse to
     * onSuccess.
     */
    public void publishUserAction(RequestBody publishRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // An exception from publishUserActionApi itself, such as one raised while building the
            // request, skips enqueueing and is logged by the catch below.
            publishUserActionApiRequest = apiServices.publishUserActionApi(publishRequest);
            APIHelper.enqueueWithRetry(publishUserActionApiRequest, 3, new Callback<PublishResponse>() {
                @Override
                public void onResponse(Call<PublishResponse> call, Response<PublishResponse> response) {
                    // Both parts of the test are required: isSuccessful alone would let a 204 pass
                    // a null body into onSuccess.
                    if (response.isSuccessful() && response.body() != null) {
                        PublishResponse publishResponse = response.body();
                        onResponseCallback.onSuccess(publishResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<PublishResponse> call, Throwable t) {
                    // A body the converter cannot read also ends here as a Throwable, so a
                    // malformed PublishResponse is logged under this message.
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "publishUserAction - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "publishUserAction", e);
        }
    }

    /**
     * Requests event dates through loadEventDatesApi and hands back an EventDatesResponse.
     */
    public void loadEventDates(RequestBody eventDatesRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Assigned to loadEventsDateApiRequest; the field name differs from the method name,
            // so searching for loadEventDates alone misses it.
            loadEventsDateApiRequest = apiServices.loadEventDatesApi(eventDatesRequest);
            APIHelper.enqueueWithRetry(loadEventsDateApiRequest, 3, new Callback<EventDatesResponse>() {
                @Override
                public void onResponse(Call<EventDatesResponse> call, Response<EventDatesResponse> response) {


                    // A 500 reply fails isSuccessful, skips body() through short-circuit
                    // evaluation, and goes to onFailure.
                    if (response.isSuccessful() && response.body() != null) {
                        EventDatesResponse eventDatesResponse = response.body();
                        onResponseCallback.onSuccess(eventDatesResponse);

                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<EventDatesResponse> call, Throwable t) {
                    // The message names loadEventDates, matching the method rather than the field.
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadEventDates - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadEventDates", e);
        }
    }

    /**
     * Loads location data through loadLocationApi.
     */
    public void loadLocationData(RequestBody locationRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // The caller's locationRequest is passed to loadLocationApi unchanged; this class
            // never inspects or builds any RequestBody itself.
            loadLocationDataApiRequest = apiServices.loadLocationApi(locationRequest);
            APIHelper.enqueueWithRetry(loadLocationDataApiRequest, 3, new Callback<LocationResponse>() {
                @Override
                public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {


                    // A 403 reply, for instance, fails isSuccessful and goes to onFailure with its
                    // error body unread.
                    if (response.isSuccessful() && response.body() != null) {
                        LocationResponse locationResponse = response.body();
                        onResponseCallback.onSuccess(locationResponse);

                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<LocationResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadLocationData - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // Logged at DEBUG level with the exception object; onResponseCallback is not called on
            // this path.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadLocationData", e);
        }
    }

    /**
     * Sends the settings body to loadAndSaveSettingsApi and reports the SettingsResponse the
     * server returns.
     */
    public void loadAndSaveSettings(RequestBody settingsRequestBody, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Whatever the caller put into settingsRequestBody decides what the endpoint receives;
            // this method adds nothing to it.
            loadAndSaveSettingsApiRequest = apiServices.loadAndSaveSettingsApi(settingsRequestBody);
            APIHelper.enqueueWithRetry(loadAndSaveSettingsApiRequest, 3, new Callback<SettingsResponse>() {
                @Override
                public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {


                    // Only a 2xx status with a converted body counts, so a 200 carrying a
                    // SettingsResponse is forwarded as it is.
                    if (response.isSuccessful() && response.body() != null) {
                        SettingsResponse settingsResponse = response.body();
                        onResponseCallback.onSuccess(settingsResponse);

                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<SettingsResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadAndSaveSettings - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadAndSaveSettings", e);
        }
    }


    /**
     * Loads a HallDetailsResponse through loadHallDetailsApi; loadHallLayout below uses a separate
     * endpoint, field and response type.
     */
    public void loadHallDetails(RequestBody hallDetailsRequestBody, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Stored in loadHallDetailsApiRequest, which loadHallLayout never touches, so the two
            // can be in flight together without replacing each other's Call.
            loadHallDetailsApiRequest = apiServices.loadHallDetailsApi(hallDetailsRequestBody);
            APIHelper.enqueueWithRetry(loadHallDetailsApiRequest, 3, new Callback<HallDetailsResponse>() {
                @Override
                public void onResponse(Call<HallDetailsResponse> call, Response<HallDetailsResponse> response) {


                    // A 404 and an empty 204 both end in onFailure, with no detail passed on.
                    if (response.isSuccessful() && response.body() != null) {
                        HallDetailsResponse hallDetailsResponse = response.body();
                        onResponseCallback.onSuccess(hallDetailsResponse);

                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<HallDetailsResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadHallDetails - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadHallDetails", e);
        }
    }

    /**
     * Loads the HallLayoutResponse through loadHallLayoutApi from the caller-built body.
     */
    public void loadHallLayout(RequestBody hallLayoutRequestBody, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Assigned to loadHallLayoutApiRequest, replacing any earlier layout Call.
            loadHallLayoutApiRequest = apiServices.loadHallLayoutApi(hallLayoutRequestBody);
            APIHelper.enqueueWithRetry(loadHallLayoutApiRequest, 3, new Callback<HallLayoutResponse>() {
                @Override
                public void onResponse(Call<HallLayoutResponse> call, Response<HallLayoutResponse> response) {


                    // The null test catches 204 and 205 replies, which pass isSuccessful but carry
                    // no body.
                    if (response.isSuccessful() && response.body() != null) {
                        HallLayoutResponse hallLayoutResponse = response.body();
                        onResponseCallback.onSuccess(hallLayoutResponse);

                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<HallLayoutResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadHallLayout - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // This is the last catch block at DEBUG level before the ERROR-level run that begins
            // at loadGifts.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadHallLayout", e);
        }
    }

    /**
     * Loads gifts. From this method through connectUserToPos, the catch block logs at ERROR
     * level, while onFailure still logs at DEBUG level.
     */
    public void loadGifts(RequestBody giftsRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // The caller's body goes to loadGiftsApi; applyForContest below receives the same
            // GiftResponse type from a different endpoint and keeps its Call in a separate field.
            loadGiftsApiRequest = apiServices.loadGiftsApi(giftsRequest);
            APIHelper.enqueueWithRetry(loadGiftsApiRequest, 3, new Callback<GiftResponse>() {
                @Override
                public void onResponse(Call<GiftResponse> call, Response<GiftResponse> response) {
                    // A 2xx reply with a converted GiftResponse goes to onSuccess; a 400 or an
                    // empty 204 goes to onFailure.
                    if (response.isSuccessful() && response.body() != null) {
                        GiftResponse gift = response.body();
                        onResponseCallback.onSuccess(gift);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<GiftResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadGifts - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // ERROR level here, unlike the DEBUG level used by this method's onFailure and by the
            // methods above.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "loadGifts", e);
        }
    }

    /**
     * Sends the contest entry to applyForContestApi; the parameter is named giftsRequest, but it
     * reaches only applyForContestApi, never loadGiftsApi.
     */
    public void applyForContest(RequestBody giftsRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Goes into applyForContestApiRequest, so a concurrent loadGifts call leaves this Call
            // in place.
            applyForContestApiRequest = apiServices.applyForContestApi(giftsRequest);
            APIHelper.enqueueWithRetry(applyForContestApiRequest, 3, new Callback<GiftResponse>() {
                @Override
                public void onResponse(Call<GiftResponse> call, Response<GiftResponse> response) {
                    // onSuccess receives a GiftResponse here too, so a callback shared with
                    // loadGifts cannot tell the two replies apart by type.
                    if (response.isSuccessful() && response.body() != null) {
                        GiftResponse gift = response.body();
                        onResponseCallback.onSuccess(gift);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<GiftResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "applyForContest - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // ERROR level, as in loadGifts.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "applyForContest", e);
        }
    }

    /**
     * Reloads the profile through loadUserProfileApi and returns it as a LoginResponse, the type
     * that login, registration and updateUserProfile also deliver.
     */
    public void refreshUserProfileData(RequestBody refreshUserProfileDataRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // The ApiServices method is loadUserProfileApi, not one named after refresh; look for
            // that name in ApiServices when changing this call.
            refreshUserProfileDataApiRequest = apiServices.loadUserProfileApi(refreshUserProfileDataRequest);
            APIHelper.enqueueWithRetry(refreshUserProfileDataApiRequest, 3, new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // A 401 here fails isSuccessful and reaches onFailure with no status, like
                    // every other error code.
                    if (response.isSuccessful() && response.body() != null) {
                        LoginResponse loginResponse = response.body();
                        onResponseCallback.onSuccess(loginResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "refreshUserProfileData - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // ERROR level, as in the rest of this group; the exception object is logged, not just
            // its message.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "refreshUserProfileData", e);
        }
    }

    /**
     * Changes the password. The reply is a BaseResponse.
     */
    public void changeUserPasswordApi(RequestBody changePasswordRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // The caller-built body goes to changeUserPasswordApi unchanged; this class never sees
            // its fields.
            changeUserPasswordApiRequest = apiServices.changeUserPasswordApi(changePasswordRequest);
            APIHelper.enqueueWithRetry(changeUserPasswordApiRequest, 3, new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Success here means only a 2xx status with a converted BaseResponse; whatever
                    // the body says is left for the caller to read.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse baseResponse = response.body();
                        onResponseCallback.onSuccess(baseResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "changeUserPasswordApi - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "changeUserPasswordApi", e);
        }
    }

    /**
     * Sends profile changes to updateUserProfileApi and returns the resulting LoginResponse, the
     * same type that refreshUserProfileData delivers.
     */
    public void updateUserProfile(RequestBody updateUserProfile, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Kept in updateUserProfileApiRequest, separate from the refresh field, so an update
            // and a refresh in flight together do not replace each other's Call.
            updateUserProfileApiRequest = apiServices.updateUserProfileApi(updateUserProfile);
            APIHelper.enqueueWithRetry(updateUserProfileApiRequest, 3, new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // A 400 rejection fails isSuccessful and becomes an argument-less onFailure,
                    // and the error body is not read.
                    if (response.isSuccessful() && response.body() != null) {
                        LoginResponse loginResponse = response.body();
                        onResponseCallback.onSuccess(loginResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "updateUserProfile - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // ERROR level; a failure in setup is logged with the exception object and the caller
            // hears nothing.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "updateUserProfile", e);
        }
    }

    /**
     * Loads the PrizesResponse through loadPrizesListApi from the caller-built body.
     */
    public void loadPrizes(RequestBody prizesListRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Stored in loadPrizesListApiRequest; claimPrize below uses its own field, so loading
            // and claiming do not overwrite each other.
            loadPrizesListApiRequest = apiServices.loadPrizesListApi(prizesListRequest);
            APIHelper.enqueueWithRetry(loadPrizesListApiRequest, 3, new Callback<PrizesResponse>() {
                @Override
                public void onResponse(Call<PrizesResponse> call, Response<PrizesResponse> response) {
                    // A 2xx reply with a parsed PrizesResponse goes to onSuccess; a 204 with no
                    // content goes to onFailure, not to an empty list.
                    if (response.isSuccessful() && response.body() != null) {
                        PrizesResponse prizesResponse = response.body();
                        onResponseCallback.onSuccess(prizesResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<PrizesResponse> call, Throwable t) {
                    // The onFailure message reads "loadPrizes - onFailure", while the catch below
                    // logs under the text loadPrizeso, so a log search needs both strings.
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadPrizes - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "loadPrizeso", e);
        }
    }

    /**
     * Claims a prize through claimPrizeListApi and reports the BaseResponse the server returns.
     */
    public void claimPrize(RequestBody claimPrizeRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // The Call lands in claimPrizeListApiRequest, named after the ApiServices method
            // rather than after claimPrize.
            claimPrizeListApiRequest = apiServices.claimPrizeListApi(claimPrizeRequest);
            APIHelper.enqueueWithRetry(claimPrizeListApiRequest, 3, new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // A 2xx reply with a converted body is the only success; a 409 or any other
                    // non-2xx code goes to onFailure.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse baseResponse = response.body();
                        onResponseCallback.onSuccess(baseResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "claimPrize - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "claimPrize", e);
        }
    }

    /**
     * Looks up a gift card's value through getGiftCardValueInfo and delivers a
     * GiftCardValueResponse.
     */
    public void getGiftCardValue(RequestBody giftCardValueRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // The ApiServices method has an Info suffix that the Java method lacks; the Call goes
            // into getGiftCardValueApiRequest.
            getGiftCardValueApiRequest = apiServices.getGiftCardValueInfo(giftCardValueRequest);
            APIHelper.enqueueWithRetry(getGiftCardValueApiRequest, 3, new Callback<GiftCardValueResponse>() {
                @Override
                public void onResponse(Call<GiftCardValueResponse> call, Response<GiftCardValueResponse> response) {
                    // A 404 fails isSuccessful and reaches onFailure; the caller cannot tell it
                    // apart from a connection failure, which arrives through the Throwable path
                    // below.
                    if (response.isSuccessful() && response.body() != null) {
                        GiftCardValueResponse giftCardValueResponse = response.body();
                        onResponseCallback.onSuccess(giftCardValueResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<GiftCardValueResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "getGiftCardValue - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "getGiftCardValue", e);
        }
    }

    /**
     * Sends a transfer through transferGiftCardValue on ApiServices and returns a
     * GiftCardValueResponse, the same type the value lookup above returns.
     */
    public void transferGiftCardValue(RequestBody transferGiftCardValueRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Stored in its own field, so a lookup and a transfer started together keep separate
            // Calls.
            transferGiftCardValueApiRequest = apiServices.transferGiftCardValue(transferGiftCardValueRequest);
            APIHelper.enqueueWithRetry(transferGiftCardValueApiRequest, 3, new Callback<GiftCardValueResponse>() {
                @Override
                public void onResponse(Call<GiftCardValueResponse> call, Response<GiftCardValueResponse> response) {
                    // onSuccess gets the body only when the status is 200 to 299 and the body
                    // converted to a non-null object.
                    if (response.isSuccessful() && response.body() != null) {
                        GiftCardValueResponse giftCardValueResponse = response.body();
                        onResponseCallback.onSuccess(giftCardValueResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<GiftCardValueResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "transferGiftCardValue - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // ERROR level, and as elsewhere, onResponseCallback is not reached from this block.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "transferGiftCardValue", e);
        }
    }

    /**
     * Loads the booking history through loadBookingHistoryListApi and delivers a
     * BookingHistoryResponse.
     */
    public void loadBookingHistory(RequestBody bookingHistoryRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // This field was initialized to null explicitly, which equals the default, so before
            // the first call it reads null like every other field here.
            loadBookingHistoryApiRequest = apiServices.loadBookingHistoryListApi(bookingHistoryRequest);
            APIHelper.enqueueWithRetry(loadBookingHistoryApiRequest, 3, new Callback<BookingHistoryResponse>() {
                @Override
                public void onResponse(Call<BookingHistoryResponse> call, Response<BookingHistoryResponse> response) {
                    // An empty 204 is treated as a failure, not as an empty history.
                    if (response.isSuccessful() && response.body() != null) {
                        BookingHistoryResponse bookingHistoryResponse = response.body();
                        onResponseCallback.onSuccess(bookingHistoryResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BookingHistoryResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadBookingHistory - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "loadBookingHistory", e);
        }
    }

    /**
     * Cancels a reservation through cancelReservationApi and reports the BaseResponse; cancelOrder
     * below calls a separate endpoint and uses its own field.
     */
    public void cancelReservation(RequestBody cancelReservationRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Kept in cancelReservationApiRequest until the next cancellation replaces it.
            cancelReservationApiRequest = apiServices.cancelReservationApi(cancelReservationRequest);
            APIHelper.enqueueWithRetry(cancelReservationApiRequest, 3, new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Any 2xx reply with a converted body counts as success from this method's
                    // point of view, and the body is not checked.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse baseResponse = response.body();
                        onResponseCallback.onSuccess(baseResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "cancelReservation - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "cancelReservation", e);
        }
    }

    /**
     * Cancels an order through cancelOrderApi. This method never touches the reservation
     * endpoint.
     */
    public void cancelOrder(RequestBody cancelOrderRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Stored in cancelOrderApiRequest, so an order cancel and a reservation cancel in
            // flight together keep separate Calls.
            cancelOrderApiRequest = apiServices.cancelOrderApi(cancelOrderRequest);
            APIHelper.enqueueWithRetry(cancelOrderApiRequest, 3, new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // A 404 or 500 reply gives onFailure; a 2xx with a converted BaseResponse
                    // gives onSuccess.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse baseResponse = response.body();
                        onResponseCallback.onSuccess(baseResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "cancelOrder - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "cancelOrder", e);
        }
    }

    /**
     * Loads the winning history through loadWinningHistoryListApi and delivers a
     * WinningHistoryResponse.
     */
    public void loadWinningHistory(RequestBody winningHistoryRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            loadWinningHistoryApiRequest = apiServices.loadWinningHistoryListApi(winningHistoryRequest);
            APIHelper.enqueueWithRetry(loadWinningHistoryApiRequest, 3, new Callback<WinningHistoryResponse>() {
                @Override
                public void onResponse(Call<WinningHistoryResponse> call, Response<WinningHistoryResponse> response) {
                    // For example, a 200 with a parsed body reaches onSuccess, while a 200 with a
                    // body that fails to parse arrives instead as a Throwable in onFailure below.
                    if (response.isSuccessful() && response.body() != null) {
                        WinningHistoryResponse winningHistoryResponse = response.body();
                        onResponseCallback.onSuccess(winningHistoryResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<WinningHistoryResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "loadWinningHistory - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "loadWinningHistory", e);
        }
    }

    /**
     * Creates a booking through createBookingEventApi and delivers a POSserviceResponse; its field
     * and both of its log messages use the name getPOSservice, not createBookingEvent.
     */
    public void createBookingEvent(RequestBody posServiceRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // This method writes to getPOSserviceApiRequest; no method named getPOSservice exists
            // in this class.
            getPOSserviceApiRequest = apiServices.createBookingEventApi(posServiceRequest);
            APIHelper.enqueueWithRetry(getPOSserviceApiRequest, 3, new Callback<POSserviceResponse>() {
                @Override
                public void onResponse(Call<POSserviceResponse> call, Response<POSserviceResponse> response) {
                    // Any 2xx reply with a converted POSserviceResponse goes to onSuccess, and any
                    // other outcome goes to onFailure.
                    if (response.isSuccessful() && response.body() != null) {
                        POSserviceResponse poSserviceResponse = response.body();
                        onResponseCallback.onSuccess(poSserviceResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<POSserviceResponse> call, Throwable t) {
                    // Search the log for "getPOSservice - onFailure" to find this method's
                    // failures.
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "getPOSservice - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "getPOSservice", e);
        }
    }


    /**
     * Confirms a booking through bookEventConfirmationApi. This call changes server state and uses
     * the same enqueue path and value 3 as the loads.
     */
    public void bookEventConfirmation(RequestBody bookEventConfirmRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // The Call is kept in bookEventConfirmationApiRequest; a later confirmation replaces
            // it, while the earlier one still reports through its own callback.
            bookEventConfirmationApiRequest = apiServices.bookEventConfirmationApi(bookEventConfirmRequest);
            APIHelper.enqueueWithRetry(bookEventConfirmationApiRequest, 3, new Callback<BookEventConfirmationResponse>() {
                @Override
                public void onResponse(Call<BookEventConfirmationResponse> call, Response<BookEventConfirmationResponse> response) {
                    // The BookEventConfirmationResponse reaches onSuccess only for a 2xx status
                    // with a non-null body.
                    if (response.isSuccessful() && response.body() != null) {
                        BookEventConfirmationResponse bookEventConfirmationResponse = response.body();
                        onResponseCallback.onSuccess(bookEventConfirmationResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BookEventConfirmationResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "bookEventConfirmation - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // Setup failures for the confirmation are logged at ERROR level and reported to no
            // callback.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "bookEventConfirmation", e);
        }
    }

    /**
     * Loads one booking's details as a BookingDetailsResponse.
     */
    public void getBookingDetails(RequestBody bookingDetailsRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // getBookingDetailsApi receives the caller's body unchanged, so which booking is
            // requested depends entirely on that body.
            getBookingDetailsApiRequest = apiServices.getBookingDetailsApi(bookingDetailsRequest);
            APIHelper.enqueueWithRetry(getBookingDetailsApiRequest, 3, new Callback<BookingDetailsResponse>() {
                @Override
                public void onResponse(Call<BookingDetailsResponse> call, Response<BookingDetailsResponse> response) {
                    // A 404 reply, for instance, fails isSuccessful and becomes onFailure.
                    if (response.isSuccessful() && response.body() != null) {
                        BookingDetailsResponse bookingDetailsResponse = response.body();
                        onResponseCallback.onSuccess(bookingDetailsResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BookingDetailsResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "getBookingDetails - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "getBookingDetails", e);
        }
    }

    /**
     * Loads concessions through getConcessionsApi and delivers a ConcessionsResponse; ordering and
     * purchase details use the two methods after it.
     */
    public void getConcessions(RequestBody getConcessionsRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            getConcessionsApiRequest = apiServices.getConcessionsApi(getConcessionsRequest);
            APIHelper.enqueueWithRetry(getConcessionsApiRequest, 3, new Callback<ConcessionsResponse>() {
                @Override
                public void onResponse(Call<ConcessionsResponse> call, Response<ConcessionsResponse> response) {
                    // A 204 makes body() null, so it is reported as a failure rather than as an
                    // empty concessions result.
                    if (response.isSuccessful() && response.body() != null) {
                        ConcessionsResponse concessionsResponse = response.body();
                        onResponseCallback.onSuccess(concessionsResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ConcessionsResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "getConcessions - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "getConcessions", e);
        }
    }

    /**
     * Places a concessions order through orderConcessionsApi and delivers a
     * ConcessionsOrderResponse.
     */
    public void orderConcessions(RequestBody orderConcessionsRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // The Call is kept in orderConcessionsApiRequest; getConcessions and
            // getConcessionPurchaseDetails use separate fields, so the three can overlap.
            orderConcessionsApiRequest = apiServices.orderConcessionsApi(orderConcessionsRequest);
            APIHelper.enqueueWithRetry(orderConcessionsApiRequest, 3, new Callback<ConcessionsOrderResponse>() {
                @Override
                public void onResponse(Call<ConcessionsOrderResponse> call, Response<ConcessionsOrderResponse> response) {
                    // Success needs a 2xx status and a converted ConcessionsOrderResponse; a 400
                    // or 500 becomes onFailure with the error body unread.
                    if (response.isSuccessful() && response.body() != null) {
                        ConcessionsOrderResponse concessionsOrderResponse = response.body();
                        onResponseCallback.onSuccess(concessionsOrderResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ConcessionsOrderResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "orderConcessions - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "orderConcessions", e);
        }
    }

    /**
     * Fetches purchase details through getConcessionPurchaseDetailsApi and delivers a
     * ConcessionDetailsResponse.
     */
    public void getConcessionPurchaseDetails(RequestBody getConcessionPurchaseDetailsRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            getConcessionPurchaseDetailsApiRequest = apiServices.getConcessionPurchaseDetailsApi(getConcessionPurchaseDetailsRequest);
            APIHelper.enqueueWithRetry(getConcessionPurchaseDetailsApiRequest, 3, new Callback<ConcessionDetailsResponse>() {
                @Override
                public void onResponse(Call<ConcessionDetailsResponse> call, Response<ConcessionDetailsResponse> response) {
                    // The response type is ConcessionDetailsResponse, with a singular Concession,
                    // unlike the types of the two methods above.
                    if (response.isSuccessful() && response.body() != null) {
                        ConcessionDetailsResponse concessionDetailsResponse = response.body();
                        onResponseCallback.onSuccess(concessionDetailsResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ConcessionDetailsResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "getConcessionPurchaseDetails - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // ERROR level, like the concession methods before it.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "getConcessionPurchaseDetails", e);
        }
    }

    /**
     * Links the user to the POS through connectUserToPos. The reply is a BaseResponse. This is the
     * last method whose catch block logs at ERROR level.
     */
    public void connectUserToPos(RequestBody connectUserRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // ApiServices.connectUserToPos, which has no Api suffix, builds the Call from the
            // caller's body.
            connectUserToPosApiRequest = apiServices.connectUserToPos(connectUserRequest);
            APIHelper.enqueueWithRetry(connectUserToPosApiRequest, 3, new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // A 2xx status with a converted BaseResponse goes to onSuccess; a 401, 404 or
                    // 500 goes to onFailure.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse baseResponse = response.body();
                        onResponseCallback.onSuccess(baseResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "connectUserToPos - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "connectUserToPos", e);
        }
    }

    /**
     * Loads promotions through ApiServices.getPromotions and delivers a PromotionResponse.
     */
    public void getPromotionsList(RequestBody promotionsRequest, final OnResponseCallback onResponseCallback) {
        try {
            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            getPromotionsApiRequest = apiServices.getPromotions(promotionsRequest);
            APIHelper.enqueueWithRetry(getPromotionsApiRequest, 3, new Callback<PromotionResponse>() {
                @Override
                public void onResponse(Call<PromotionResponse> call, Response<PromotionResponse> response) {
                    // An empty 204 reply leaves body() null and ends in onFailure, not in an empty
                    // promotions list.
                    if (response.isSuccessful() && response.body() != null) {
                        PromotionResponse promotionResponse = response.body();
                        onResponseCallback.onSuccess(promotionResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<PromotionResponse> call, Throwable t) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "getPromotionsList - onFailure  ", t.getLocalizedMessage());
                    onResponseCallback.onFailure();
                }
            });
        } catch (Exception e) {
            // This catch also logs at ERROR level; it is the last one in the class that does, and
            // logout below returns to DEBUG.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "getPromotionsList", e);
        }
    }

    /**
     * Logs out through logoutApi. From here on the catch blocks return to DEBUG level, and
     * onFailure is called before logging.
     */
    public void logout(RequestBody eventRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // This method changes no state of this class beyond logoutApiRequest; it only forwards
            // the server's answer.
            logoutApiRequest = apiServices.logoutApi(eventRequest);
            APIHelper.enqueueWithRetry(logoutApiRequest, 3, new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // A 204 reply, which has no body, counts as a failed logout here because the
                    // null check fails.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse baseResponse = response.body();
                        onResponseCallback.onSuccess(baseResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    onResponseCallback.onFailure();
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "logout - onFailure  ", t.getLocalizedMessage());
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "logout", e);
        }
    }

    /**
     * Loads the user's saved cards as a GetUserCreditCardsResponse.
     */
    public void getUserSavedCreditCards(RequestBody creditCardsRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // getUserCreditCardsApi receives the caller's body unchanged; the Call stays in
            // getUserCreditCardsApiRequest until the next call replaces it.
            getUserCreditCardsApiRequest = apiServices.getUserCreditCardsApi(creditCardsRequest);
            APIHelper.enqueueWithRetry(getUserCreditCardsApiRequest, 3, new Callback<GetUserCreditCardsResponse>() {
                @Override
                public void onResponse(Call<GetUserCreditCardsResponse> call, Response<GetUserCreditCardsResponse> response) {
                    // A 204 yields a null body and so onFailure, not an empty card list.
                    if (response.isSuccessful() && response.body() != null) {
                        GetUserCreditCardsResponse getUserCreditCardsResponse = response.body();
                        onResponseCallback.onSuccess(getUserCreditCardsResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<GetUserCreditCardsResponse> call, Throwable t) {
                    // As in logout, the caller is told first and the log entry is written second;
                    // an exception thrown by onFailure would skip the log line.
                    onResponseCallback.onFailure();
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "getUserSavedCreditCards - onFailure  ", t.getLocalizedMessage());
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getUserSavedCreditCards", e);
        }
    }

    /**
     * Removes a saved card through removeUserCreditCardApi and reports the BaseResponse the server
     * returns.
     */
    public void removeUserSavedCreditCard(RequestBody removeCreditCardRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // Kept in removeUserCreditCardApiRequest, separate from the card-list Call, so listing
            // and removing can overlap.
            removeUserCreditCardApiRequest = apiServices.removeUserCreditCardApi(removeCreditCardRequest);
            APIHelper.enqueueWithRetry(removeUserCreditCardApiRequest, 3, new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Any 2xx reply with a converted body is reported as success, and the
                    // BaseResponse is handed over unread.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse baseResponse = response.body();
                        onResponseCallback.onSuccess(baseResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // The caller is notified first and the entry logged second, matching the other
                    // methods from logout onward.
                    onResponseCallback.onFailure();
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "removeUserSavedCreditCard - onFailure  ", t.getLocalizedMessage());
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "removeUserSavedCreditCard", e);
        }
    }


    /**
     * Fetches the next beacon actions through getNextBeaconActionsApi. The Call is stored in
     * getNextBeaconActionsRequest, the one field without the ApiRequest suffix.
     */
    public void getNextBeaconActions(RequestBody beaconRequest, final OnResponseCallback onResponseCallback) {
        try {

            RetrofitNetworkConfigurator.getInstance();
            ApiServices apiServices = RetrofitNetworkConfigurator.getRetrofit(IntensifyApp.getInstance().getApplicationContext()).create(ApiServices.class);
            // getNextBeaconActionsApi builds the Call from the caller's beacon body, and the
            // result type is BeaconResponse.
            getNextBeaconActionsRequest = apiServices.getNextBeaconActionsApi(beaconRequest);
            APIHelper.enqueueWithRetry(getNextBeaconActionsRequest, 3, new Callback<BeaconResponse>() {
                @Override
                public void onResponse(Call<BeaconResponse> call, Response<BeaconResponse> response) {
                    // A 2xx reply with a converted BeaconResponse goes to onSuccess; an empty 204
                    // or any non-2xx code goes to onFailure.
                    if (response.isSuccessful() && response.body() != null) {
                        BeaconResponse beaconResponse = response.body();
                        onResponseCallback.onSuccess(beaconResponse);
                    } else {
                        onResponseCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<BeaconResponse> call, Throwable t) {
                    // The caller is notified before logging, like the other methods from logout
                    // onward; the log message still names getNextBeaconActions.
                    onResponseCallback.onFailure();
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addJsonSyntaxError(LogUtil.DEBUG, TAG, "getNextBeaconActions - onFailure  ", t.getLocalizedMessage());
                }
            });
        } catch (Exception e) {
            // DEBUG level with the exception object and no callback, as in every method from
            // logout on.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getNextBeaconActions", e);
        }
    }

}
