package com.mitevel.intensify.server.interceptors;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Writes the method and URL of each request to the app log. The body is left out, since it carries
 * the login data.
 */
public class RequestInterceptor implements Interceptor {
    public static final String TAG = RequestInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addRequestInfo(LogUtil.VERBOSE, TAG, "request", request.method() + " " + request.url());
        return chain.proceed(request);
    }
}
