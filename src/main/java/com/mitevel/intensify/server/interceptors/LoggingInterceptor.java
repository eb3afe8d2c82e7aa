/*
 * OkHttp interceptor that lets the request run to completion first and only then records the
 * reply's status code against the request URL through LogUtil.
 */
package com.mitevel.intensify.server.interceptors;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Writes the status code the server answered for each URL to the app log.
 */
public class LoggingInterceptor implements Interceptor {
    public static final String TAG = LoggingInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // proceed must run before the code can be read; an IOException thrown by it passes up with
        // nothing logged.
        Response response = chain.proceed(request);
        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addServerStatusCode(LogUtil.DEBUG, TAG, request.url().toString(), response.code());
        return response;
    }
}
