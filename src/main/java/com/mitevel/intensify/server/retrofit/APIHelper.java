package com.mitevel.intensify.server.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enqueues calls through RetryableCallback and tells which responses count as successful.
 */
public class APIHelper {

    /**
     * Enqueues the call; RetryableCallback repeats it up to retries times, and the callback gets
     * only the final response or failure.
     */
    public static <T> void enqueueWithRetry(Call<T> call, final int retries, final Callback<T> callback) {
        call.enqueue(new RetryableCallback<T>(call, retries) {
            @Override
            public void onFinalResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFinalFailure(Call<T> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * True for status codes 200 to 299.
     */
    public static <T> boolean isCallSuccess(Response<T> response) {
        return response.code() >= 200 && response.code() < 300;
    }
}
