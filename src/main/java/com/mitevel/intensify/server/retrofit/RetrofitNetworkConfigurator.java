/*
 * Builds one Retrofit and one OkHttpClient and caches them in static fields, together with a
 * lenient Gson that serves as both the instance's Gson and the Retrofit converter. getRetrofit
 * creates the client on its first call. Later calls return the cached objects whatever context is
 * passed. cancelAllRequests acts on that shared client, so it reaches every request made through
 * it.
 */
package com.mitevel.intensify.server.retrofit;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitevel.intensify.BuildConfig;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.server.interceptors.HeaderInterceptor;
import com.mitevel.intensify.server.interceptors.LoggingInterceptor;
import com.mitevel.intensify.server.interceptors.NetworkConnectionInterceptor;
import com.mitevel.intensify.server.interceptors.RequestInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitNetworkConfigurator
{
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;
    private static RetrofitNetworkConfigurator instance;
    private static Gson gson;

    /**
     * Lazily creates the single instance and fills the shared Gson. Being synchronized, concurrent
     * first calls still create only one instance.
     */
    public static synchronized RetrofitNetworkConfigurator getInstance()
    {
        if (instance == null)
        {
            instance = new RetrofitNetworkConfigurator();
            gson = getGson();
        }
        return instance;
    }

    /**
     * returns retrofit instance with logging interceptor
     *
     * @return Retrofit instance
     */
    public static Retrofit getRetrofit(Context context)
    {
        // Built once, so the base URL, converters and client chosen here hold for the rest of the
        // process, and later contexts are ignored.
        if (retrofit == null)
        {
            HttpLoggingInterceptor logging = setUpHttpLogging();
            // Full request and response bodies are logged only in debug builds. Otherwise the
            // interceptor keeps its default level and logs nothing.
            if (BuildConfig.DEBUG)
            {
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            }
            // The base URL comes from the url_root string resource of the application context, not
            // from the context argument.
            retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient(logging, context))
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .baseUrl(IntensifyApp.getInstance().getApplicationContext().getString(R.string.url_root))
                    .build();
        }
        return retrofit;
    }

    /**
     * returns okhttp instance with logging And handling Network Connection
     *
     * @param logging logging parameters
     * @param context context of the caller
     * @return OkHttpClient instance
     */
    private static OkHttpClient getOkHttpClient(HttpLoggingInterceptor logging, Context context)
    {
        if (okHttpClient == null)
        {
            // The cache is disabled. Reads may wait 120 seconds, while connect and write may wait
            // 60. Application interceptors run in the order added: the connection check first,
            // then request, header and custom logging, and the HTTP logger last, so it sees the
            // request as changed by the earlier ones.
            okHttpClient = new OkHttpClient.Builder()
                    .cache(null)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new NetworkConnectionInterceptor()
                    {
                        // Hook of NetworkConnectionInterceptor. Here it sends a fixed broadcast
                        // action through the application so listeners can show the offline state.
                        @Override
                        public void onInternetUnavailable()
                        {
                            Intent i = new Intent().setAction("com.mitevel.intensify.retrieverNoInternetNetListenerInFrag");
                            IntensifyApp.getInstance().sendBroadcast(i);
                        }
                    })
                    .addInterceptor(new RequestInterceptor())
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new LoggingInterceptor())
                    .addInterceptor(logging)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Setup an HTTP Logging Interceptor
     *
     * @return HttpLoggingInterceptor instance
     */
    private static HttpLoggingInterceptor setUpHttpLogging()
    {
        // Each log line goes to Logcat under the tag "HTTP" at info level.
        return new HttpLoggingInterceptor(message -> Log.i("HTTP", message));
    }

    /**
     * Provide a configured Gson instance
     *
     * @return Gson instance
     */
    private static Gson getGson()
    {
        // setLenient lets Gson parse loosely formed JSON, such as unquoted names or single-quoted
        // strings, instead of throwing.
        if (gson == null)
        {
            gson = new GsonBuilder()
                    .setLenient()
                    .create();
        }
        return gson;
    }

    /**
     * Cancel All Request Calls
     */
    public void cancelAllRequests()
    {
        // The client is null until getRetrofit first runs. cancelAll cancels both queued and
        // running calls on the shared dispatcher.
        if (okHttpClient != null)
        {
            okHttpClient.dispatcher().cancelAll();
        }
    }
}
