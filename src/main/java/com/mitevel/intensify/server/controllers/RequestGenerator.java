package com.mitevel.intensify.server.controllers;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.PostParams;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.model.Platform;
import com.mitevel.intensify.utils.LogUtil;

import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Builds form-encoded request bodies. Every body carries the lang, version and platform fields,
 * plus data and/or auth data.
 */
public class RequestGenerator
{
    public static final String TAG = RequestGenerator.class.getSimpleName();

    /**
     * This method is used to create request for postParams
     *
     * @param objectToConvert object to be converted to json
     *
     * @return requestBody , return formbody type request
     */

    public static RequestBody createRequest(Object objectToConvert)
    {
        try
        {
            return createRequest(objectToConvert, null, false);
        }
        catch (Exception e)
        {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "createRequest ", e);
            return null;
        }
    }

    /**
     * This method is used to create a form body request, optionally with auth data
     *
     * @param dataObjectToConvert Pojo object to be converted in json string
     * @param authDataObjectToConvert Pojo object to be sent as auth data
     * @param isAuthDataRequired true/false , if auth data needs to be added to the request
     * @return formbody type request, or null on error
     */

    public static RequestBody createRequest(Object dataObjectToConvert, Object authDataObjectToConvert, boolean isAuthDataRequired)
    {
        try
        {
            RequestBody requestBody;
            // Without auth data the data field is always sent, and a null object is sent as "{}".
            if (!isAuthDataRequired)
            {
                requestBody = new FormBody.Builder().add(PostParams.POST_PARAMS.LANG.value(), getParamsForLang())
                        .add(PostParams.POST_PARAMS.VERSION.value(), getParamsForVersion())
                        .add(PostParams.POST_PARAMS.DATA.value(), convertModelToJsonString(dataObjectToConvert))
                        .add(PostParams.POST_PARAMS.PLATFORM.value(), getPlatformParameters()).build();
            }
            else
            {
                // When auth is required, a null data object drops the data field entirely, unlike
                // the path without auth where it is sent as "{}".
                if (dataObjectToConvert != null)
                {
                    requestBody = new FormBody.Builder().add(PostParams.POST_PARAMS.LANG.value(), getParamsForLang())
                            .add(PostParams.POST_PARAMS.VERSION.value(), getParamsForVersion())
                            .add(PostParams.POST_PARAMS.DATA.value(), convertModelToJsonString(dataObjectToConvert))
                            .add(PostParams.POST_PARAMS.AUTH_DATA.value(), convertModelToJsonString(authDataObjectToConvert))
                            .add(PostParams.POST_PARAMS.PLATFORM.value(), getPlatformParameters()).build();
                }
                else
                {
                    requestBody = new FormBody.Builder().add(PostParams.POST_PARAMS.LANG.value(), getParamsForLang())
                            .add(PostParams.POST_PARAMS.VERSION.value(), getParamsForVersion())
                            .add(PostParams.POST_PARAMS.AUTH_DATA.value(), convertModelToJsonString(authDataObjectToConvert))
                            .add(PostParams.POST_PARAMS.PLATFORM.value(), getPlatformParameters()).build();
                }
            }
            return requestBody;
        }
        catch (Exception e)
        {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "createRequest ", e);
            return null;
        }
    }

    /**
     * This method is used to return plain request as text to upload media type
     *
     * @param dataObjectToConvert Pojo model to be remained as json object
     * @param authDataObjectToConvert Pojo model to be uploaded as login data
     * @param isAuthDataRequired true/false , if auth data needs to be added to the request
     * @return plain text request as string
     */

    public static String createPlainTextRequest(Object dataObjectToConvert, Object authDataObjectToConvert, boolean isAuthDataRequired)
    {
        try
        {
            // Values are percent-encoded as in a form, and fields are joined in this order: lang,
            // version, auth data, data. An example is "<lang>=en&<version>=2.4.2&<auth>=%7B%7D".
            String data = PostParams.POST_PARAMS.LANG.value() + "=" + URLEncoder.encode(getParamsForLang(), "UTF-8");
            data += "&" + PostParams.POST_PARAMS.VERSION.value() + "=" + URLEncoder.encode(getParamsForVersion(), "UTF-8");
            if (isAuthDataRequired)
            {
                data += "&" + PostParams.POST_PARAMS.AUTH_DATA.value() + "=" + URLEncoder.encode(convertModelToJsonString(authDataObjectToConvert), "UTF-8");
            }
            // Data is left out when null, while auth data appears as "{}" whenever it is required.
            if (dataObjectToConvert != null)
            {
                data += "&" + PostParams.POST_PARAMS.DATA.value() + "=" + URLEncoder.encode(convertModelToJsonString(dataObjectToConvert), "UTF-8");
            }
            return data;
        }
        catch (Exception e)
        {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "createPlainTextRequest ", e);
            return null;
        }
    }

    /**
     * This method is used to convert pojo model to be converted to json sting format
     *
     * @return json string
     */

    private static String convertModelToJsonString(Object object)
    {
        try
        {
            if (object != null)
            {
                Gson gson = new GsonBuilder().create();
                return gson.toJson(object);
            }
            else
            {
                // Null becomes "{}" rather than Gson's "null", so the server always receives a
                // JSON object.
                return "{}";
            }
        }
        catch (Exception e)
        {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "convertModelToJson ", e);
            // A serialization failure also yields "{}", so callers never get null from here.
            return "{}";
        }
    }

    /**
     * This method is used to return the language which is to be sent with each request
     *
     * @return language string with en as default language
     */

    private static String getParamsForLang()
    {
        try
        {
            return LanguageManager.getInstance().getLanguage();
        }
        catch (Exception e)
        {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getParamsForLang ", e);
            return "en";
        }
    }

    /**
     * This method sets the version parameters which is to be send with request
     *
     * @return app version
     */

    private static String getParamsForVersion()
    {
        // Every request reports the fixed version "2.4.2".
        return "2.4.2";
    }
    /**
     * Builds the platform description (code, os version, device) sent with each request
     *
     * @return platform as json string
     */

    private static String getPlatformParameters()
    {
        Platform platform = new Platform();
        // The code is set before the try, so "android" is still sent if reading Build fails.
        platform.setCode("android");

        try
        {
            platform.setVersion(Build.VERSION.RELEASE);
            // The device is the manufacturer and model joined by a single space.
            platform.setDevice(Build.MANUFACTURER + " " + Build.MODEL);
        }
        catch (Exception e)
        {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getPlatformParameters ", e);
        }
        return convertModelToJsonString(platform);

    }
}
