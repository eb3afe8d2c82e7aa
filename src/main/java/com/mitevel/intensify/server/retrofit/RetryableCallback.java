/*
 * Retrofit callback that re-sends an unsuccessful call up to totalRetries times before passing the
 * result to onFinalResponse or onFinalFailure. A non-successful response with code 401 broadcasts
 * a logout action instead, and neither final hook runs. For totalRetries 2, the first miss raises
 * retryCount to 1 and retries, and the second raises it to 2, shows a toast and retries. The third
 * goes to a final hook, so there are three attempts in all.
 */
package com.mitevel.intensify.server.retrofit;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetryableCallback<T> implements Callback<T> {
    private static final String TAG = RetryableCallback.class.getSimpleName();

    /**
     * Retries already issued. One counter is shared by onResponse and onFailure, so HTTP errors
     * and network failures count against the same limit.
     */
    private int retryCount = 0;
    /**
     * Kept so retry can clone it, because a Retrofit Call can run only once.
     */
    private final Call<T> call;
    private int totalRetries;

    public RetryableCallback(Call<T> call, int totalRetries) {
        this.call = call;
        this.totalRetries = totalRetries;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (!APIHelper.isCallSuccess(response)) {
                if (response.code() == 401) {
                    Intent i = new Intent().setAction("broadcastLogoutUserReceiver");
                    IntensifyApp.getInstance().sendBroadcast(i);
                } else {
                    // The post-increment compares the old value, so with totalRetries 0 there is
                    // never a retry.
                    if (retryCount++ < totalRetries) {
                        Log.v(TAG, "Retrying API Call -  (" + retryCount + " / " + totalRetries + ")");
                        // The toast appears when the last allowed retry is sent, before its result
                        // is known.
                        if (retryCount == totalRetries)
                            Toast.makeText(IntensifyApp.getInstance().getApplicationContext(), "Time out request", Toast.LENGTH_LONG).show();
                        retry();
                    } else {
                        onFinalResponse(call, response);
                    }
                }
            } else {
                onFinalResponse(call, response);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown by a subclass's onFinalResponse, which are
            // logged rather than rethrown.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onResponse", e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            Log.e(TAG, String.valueOf(t.getMessage()));
            if (retryCount++ < totalRetries) {
                Log.v(TAG, "Retrying API Call -  (" + retryCount + " / " + totalRetries + ")");
                if (retryCount == totalRetries)
                    Toast.makeText(IntensifyApp.getInstance().getApplicationContext(), "Time out request", Toast.LENGTH_LONG).show();
                retry();
            } else {
                onFinalFailure(call, t);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onFailure", e);
        }
    }

    /*
    called when retrying is over or not needed*/
    public void onFinalResponse(Call<T> call, Response<T> response) {
        //nothing to do here
    }

    /**
     * Default no-op that subclasses override to handle failures that are out of retries.
     */
    public void onFinalFailure(Call<T> call, Throwable t) {
        //nothing to do here
    }

    private void retry() {
        // The clone carries the same request, and this callback is reused, so retryCount continues
        // across attempts.
        call.clone().enqueue(this);
    }
}
