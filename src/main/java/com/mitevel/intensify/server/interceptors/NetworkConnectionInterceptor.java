package com.mitevel.intensify.server.interceptors;

import com.mitevel.intensify.managers.NetworkManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails every request while NetworkManager finds no network, after telling onInternetUnavailable.
 * The IOException reaches the Retrofit callback as a failure.
 */
public abstract class NetworkConnectionInterceptor implements Interceptor {

    public abstract void onInternetUnavailable();

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!NetworkManager.isNetworkAvailable()) {
            onInternetUnavailable();
            throw new IOException("No internet connection");
        }
        return chain.proceed(chain.request());
    }
}
