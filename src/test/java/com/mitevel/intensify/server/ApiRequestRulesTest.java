package com.mitevel.intensify.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevel.intensify.AppTest;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.Utility;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Issue 4: the requests the app sends through ApiController, RetryableCallback and APIHelper, seen
 * by a server of this test's own on url_root's port (the backend stand-in is stopped), and the
 * language they are sent in.
 */
public class ApiRequestRulesTest extends AppTest {

    private HttpServer server;
    /** Path and raw form body of each request received. */
    private final List<String[]> received = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the HttpServer's dispatcher thread reads it on every exchange while the
     * test thread changes it between requests, as the 500-then-401 test does.
     */
    private volatile int status = 200;
    /**
     * An empty reply is sent with no body at all, because the handler then passes -1 as the
     * length.
     */
    private volatile String reply = "";

    /** The presenter's side: what reaches the callback, and on which looper. */
    private static class Presenter implements OnResponseCallback {
        /**
         * Volatile because these are written on whatever thread delivers the callback and read in
         * the test's wait condition.
         */
        volatile Object response;
        volatile int failures;
        volatile Looper looper;

        @Override
        public void onSuccess(Object object) {
            // Recorded so a test can assert that the callback ran on the main looper; on a thread
            // without a looper this would be null.
            looper = Looper.myLooper();
            response = object;
        }

        @Override
        public void onFailure() {
            looper = Looper.myLooper();
            failures++;
        }
    }

    @Before
    public void ownServer() throws Exception {
        // Stops the shared server so that the app's requests to port 8089 reach only this one.
        backend.stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        // The "/" context matches every path, so every endpoint the app calls lands in this one
        // handler.
        server.createContext("/", exchange -> {
            // Stores the path without its query, and reads the whole body before any reply is
            // sent.
            received.add(new String[]{exchange.getRequestURI().getPath(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // For sendResponseHeaders, -1 means no response body follows, while 0 would mean a
            // chunked body of any length; so an empty reply must use -1.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            // Closing the body stream ends the exchange, even when nothing is written.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Splits an application/x-www-form-urlencoded body. For example, "lang=en&data=%7B%7D" gives
     * lang=en and data={}. Each pair is split at its first '=', and a repeated key keeps its last
     * value. The body must be non-empty and every pair must contain '=', or kv[1] does not exist.
     */
    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            // Decoding turns '+' into a space and %XX escapes into their UTF-8 characters, which
            // is what the ampersand-and-plus test relies on.
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** As CommonActionsManager asks for the profile of the logged-in user. */
    private static void askForProfile(Presenter presenter) {
        // These stored values are what prepareLoginAuthData reads; the login_data assertions below
        // expect them back under "intensify".
        StorageManager storage = StorageManager.getInstance();
        storage.setSpKey("1", AppData.SP_KEY.USER_ID);
        storage.setSpKey(EMAIL, AppData.SP_KEY.USERNAME);
        storage.setSpKey(PASSWORD, AppData.SP_KEY.PASSWORD);
        storage.setSpKey("INTENSIFY_LOGIN", AppData.SP_KEY.LOGIN_TYPE);
        LoginData loginData = new LoginData();
        loginData.setApp_user_id("1");
        // The callback is the Presenter, so the test sees exactly what a presenter would receive.
        ApiController.getInstance().refreshUserProfileData(RequestGenerator.createRequest(loginData, storage.prepareLoginAuthData(), true), presenter);
    }

    @Test
    public void requestCarriesItsFieldsAndTheParsedReplyReachesThePresenterOnTheMainLooper() {
        // A successful profile reply; points 42 is checked after parsing to show that the reply
        // was turned into a LoginResponse.
        reply = "{\"result\":1,\"msg\":\"\",\"user_data\":{\"app_user_id\":1,\"email\":\"" + EMAIL + "\",\"points\":42,\"language_code\":\"en\"}}";
        Presenter presenter = new Presenter();
        askForProfile(presenter);
        waitUntil("the reply", () -> presenter.response != null);

        // The HTTP reply arrives on a background thread, yet the callback must be delivered on the
        // main looper.
        assertSame(Looper.getMainLooper(), presenter.looper);
        LoginResponse response = (LoginResponse) presenter.response;
        assertEquals(1, response.getResult());
        // A delta of 0 requires exactly 42 after parsing.
        assertEquals(42, response.getUser_data().getPoints(), 0);
        // A success is not retried, so exactly one request arrives.
        assertEquals(1, received.size());
        assertEquals("/" + AppData.URL_PROFILE, received.get(0)[0]);
        Map<String, String> fields = form(received.get(0)[1]);
        assertEquals("en", fields.get("lang"));
        assertEquals("2.4.2", fields.get("version"));
        // data, login_data and platform are JSON documents carried as string values inside the
        // form.
        assertEquals("1", JsonParser.parseString(fields.get("data")).getAsJsonObject().get("app_user_id").getAsString());
        JsonObject login = JsonParser.parseString(fields.get("login_data")).getAsJsonObject().getAsJsonObject("intensify");
        assertEquals(EMAIL, login.get("username").getAsString());
        assertEquals(PASSWORD, login.get("password").getAsString());
        assertEquals("android", JsonParser.parseString(fields.get("platform")).getAsJsonObject().get("code").getAsString());
    }

    @Test
    public void paymentPageBodyKeepsAPasswordWithAnAmpersandAndAPlus() {
        StorageManager storage = StorageManager.getInstance();
        storage.setSpKey("1", AppData.SP_KEY.USER_ID);
        storage.setSpKey(EMAIL, AppData.SP_KEY.USERNAME);
        storage.setSpKey("fish&chips+1", AppData.SP_KEY.PASSWORD);
        storage.setSpKey("INTENSIFY_LOGIN", AppData.SP_KEY.LOGIN_TYPE);
        Booking booking = new Booking();
        booking.setBooking_id("7");
        // As MsuWebviewFragment posts it: the server reads it as a form.
        Map<String, String> fields = form(RequestGenerator.createPlainTextRequest(booking, storage.prepareLoginAuthData(), true));
        assertEquals("fish&chips+1", JsonParser.parseString(fields.get("login_data")).getAsJsonObject()
                .getAsJsonObject("intensify").get("password").getAsString());
        assertEquals("7", JsonParser.parseString(fields.get("data")).getAsJsonObject().get("booking_id").getAsString());
    }

    @Test
    public void nonSuccessIsRetriedThenReportedAsFailureAndUnauthorizedLogsOut() {
        // Every attempt gets a 500, so the retry path runs until it gives up.
        status = 500;
        Presenter presenter = new Presenter();
        askForProfile(presenter);
        waitUntil("the failure", () -> presenter.failures > 0);
        // Four requests means the first attempt plus three retries, followed by a single
        // onFailure.
        assertEquals(4, received.size());
        assertEquals(1, presenter.failures);
        assertSame(Looper.getMainLooper(), presenter.looper);
        // The failure is also shown to the user as this toast text.
        assertEquals("Time out request", latestToast());

        // 401: not retried, no callback; the logout broadcast goes out instead.
        status = 401;
        // Cleared so that the count below covers only the 401 request.
        received.clear();
        Presenter unauthorized = new Presenter();
        askForProfile(unauthorized);
        waitUntil("the logout broadcast", () -> shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "broadcastLogoutUserReceiver".equals(i.getAction())));
        // Runs anything still queued on the main looper, so a callback that had been posted would
        // have run before the null and zero checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request: a 401 is not retried.
        assertEquals(1, received.size());
        assertNull(unauthorized.response);
        assertEquals(0, unauthorized.failures);
    }

    @Test
    public void parametersWithoutADefaultLanguageLeaveAGuestsPricesInEnglish() {
        // The reply has no parameters and lists only English, so no default language is named.
        reply = "{\"params\":[],\"languages\":[{\"code\":\"en\",\"name\":\"English\"}]}";
        CommonActionsManager.getInstance().getAppParameters(new AppParamsRequest());
        // Waits until the parameters have been parsed into the cache, after which formatPrice runs
        // with whatever language they left in place.
        waitUntil("the parameters", () -> LocalCacheData.getInstance().getAppParamsCollection() != null);
        // Expects the English form: the dollar sign before the number and a dot before two
        // decimals.
        assertEquals("$10.00", Utility.formatPrice("USD", 10f));
    }

    @Test
    public void chosenLanguageOutlivesARestartOfTheAppAndGoesWithTheRequests() {
        // The saved language lives in app-wide state, so the finally block sets it back to "en"
        // for the tests that follow.
        LanguageManager.getInstance().saveLanguage("de");
        try {
            // The restarted application object, on a base context still in English.
            Configuration english = new Configuration(app().getResources().getConfiguration());
            english.setLocale(Locale.ENGLISH);
            Context base = app().getBaseContext().createConfigurationContext(english);
            IntensifyApp restarted = new IntensifyApp();
            // attachBaseContext is protected, so it is called by reflection, as the framework
            // would call it for a new application object.
            ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext", ClassParameter.from(Context.class, base));
            assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());

            // Any JSON object counts as a reply here; only the request's lang field matters.
            reply = "{}";
            Presenter presenter = new Presenter();
            ApiController.getInstance().getAppParametersApiCall(RequestGenerator.createRequest(new AppParamsRequest()), presenter);
            waitUntil("the reply", () -> presenter.response != null);
            // The parameters request carries the saved "de" as its lang field.
            assertEquals("de", form(received.get(0)[1]).get("lang"));
        } finally {
            LanguageManager.getInstance().saveLanguage("en");
        }
    }
}
