/*
 * One application parameter from the server: a code, a value, and language variants of that value,
 * each variant holding only its own param_value. Gson fills all three from the annotated keys, and
 * the class exposes only getters.
 */
package com.mitevel.intensify.model.appParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppParams {
    @SerializedName("app_param_code")
    @Expose
    private String app_param_code;
    @SerializedName("param_value")
    @Expose
    private String param_value;
    /**
     * Null, not empty, when the reply leaves out this key.
     */
    @SerializedName("app_param_lang_collection")
    @Expose
    private List<AppParamLangCollection> app_param_lang_collection;

    public String getApp_param_code() {
        return app_param_code;
    }

    public String getParam_value() {
        return param_value;
    }

    public List<AppParamLangCollection> getApp_param_lang_collection() {
        return app_param_lang_collection;
    }

    public static class AppParamLangCollection {
        @SerializedName("param_value")
        @Expose
        private String param_value;

        public String getParam_value() {
            return param_value;
        }
    }
}
