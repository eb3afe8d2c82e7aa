/*
 * Builds a JSON card payload, posts it asynchronously with OkHttp to the token URL read from the
 * app's resources, and hands the parsed HLToken, or null, to the callback on the main thread. One
 * OkHttpClient with 60-second connect, read and write timeouts is built lazily and shared by every
 * instance, while each instance keeps only its key. A network failure, a non-200 reply, a reply
 * with an "error" object or without token_value, and an unparsable body all end in the same null
 * result, with the exception logged when one was thrown.
 */
package com.mitevel.intensify.heartland;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.utils.LogUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Exchanges card details for a single-use token at the tokenization service
 * (R.string.heartland_token_url), authenticated by the public key of the hall or concessions
 * location.
 */
public class HeartlandToken {

    public static final String TAG = HeartlandToken.class.getSimpleName();
    /**
     * UTF-8 is named here, so RequestBody.create encodes the JSON string in that charset.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all instances; only getClient reads or assigns it, and it does so under the class
     * lock.
     */
    private static OkHttpClient okHttpClient;

    private String publicKey;

    /**
     * Receives the token on the main thread, or null when the service refuses the card or cannot
     * be reached.
     */
    public interface TokenCallback {
        void onComplete(HLToken token);
    }

    public HeartlandToken(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Posts the card as {"object":"token","token_type":"supt","card":{number, exp_month "MM",
     * exp_year, cvc}} to the service with the public key as api_key.
     */
    public void getToken(HLCard card, TokenCallback callback) {
        JsonObject cardJson = new JsonObject();
        cardJson.addProperty("number", card.getNumber());
        // The month is zero-padded to two digits in the US locale, so 3 becomes "03" and 12 stays
        // "12"; the year is not padded and goes out as String.valueOf gives it.
        cardJson.addProperty("exp_month", String.format(Locale.US, "%02d", card.getExpMonth()));
        cardJson.addProperty("exp_year", String.valueOf(card.getExpYear()));
        cardJson.addProperty("cvc", card.getCvv());
        JsonObject body = new JsonObject();
        body.addProperty("object", "token");
        body.addProperty("token_type", "supt");
        body.add("card", cardJson);

        String url = IntensifyApp.getInstance().getContextLocal().getString(R.string.heartland_token_url);
        // The builder URL-encodes the key as a query parameter. HttpUrl.get throws
        // IllegalArgumentException for a resource string that is not a valid http or https URL,
        // and that happens before any request is sent.
        HttpUrl httpUrl = HttpUrl.get(url).newBuilder().addQueryParameter("api_key", publicKey).build();
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(RequestBody.create(JSON, body.toString()))
                .build();

        // OkHttp runs its callbacks on its own worker threads, so both outcomes are posted through
        // this handler to reach the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getToken ", e);
                mainHandler.post(() -> callback.onComplete(null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                HLToken token = null;
                try {
                    // A missing body becomes "", which JsonParser reads as JsonNull;
                    // getAsJsonObject then throws IllegalStateException, which is caught below, so
                    // the result stays null.
                    String reply = response.body() != null ? response.body().string() : "";
                    JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
                    // A refusal carries an "error" object, whatever the status.
                    if (response.code() == 200 && !json.has("error") && json.has("token_value")) {
                        // Gson fills HLToken's fields from the reply keys of the same names,
                        // including the nested card, and ignores keys it has no field for.
                        token = new Gson().fromJson(json, HLToken.class);
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getToken ", e);
                } finally {
                    // In finally, so the connection is released whether parsing succeeded or
                    // threw.
                    response.close();
                }
                // Copied into an effectively final local because the lambda cannot capture token,
                // which is reassigned above.
                HLToken result = token;
                mainHandler.post(() -> callback.onComplete(result));
            }
        });
    }

    /**
     * Synchronized so that two first calls on different threads cannot each build a client; every
     * later call returns the one already built.
     */
    private static synchronized OkHttpClient getClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }
}
