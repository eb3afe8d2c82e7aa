package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest. The Graph API is not reached: a "me" request is
 * answered from the one local identity that the stand-in LoginManager signs in, with the fields
 * that the "fields" parameter asks for (id and name when none are asked). The e-mail is given only
 * when the token holds the "email" permission. The callback runs on the main thread.
 */
public class GraphRequest {
    public static final String LOCAL_FIRST_NAME = "Local";
    public static final String LOCAL_LAST_NAME = "User";
    public static final String LOCAL_EMAIL = "local.user@example.com";

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = readMe();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse(me)));
    }

    private JSONObject readMe() {
        JSONObject me = new JSONObject();
        String fields = parameters.getString("fields", "id,name");
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", accessToken.getUserId());
                        break;
                    case "name":
                        me.put("name", LOCAL_FIRST_NAME + " " + LOCAL_LAST_NAME);
                        break;
                    case "first_name":
                        me.put("first_name", LOCAL_FIRST_NAME);
                        break;
                    case "last_name":
                        me.put("last_name", LOCAL_LAST_NAME);
                        break;
                    case "email":
                        if (accessToken.getPermissions().contains("email")) {
                            me.put("email", LOCAL_EMAIL);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return me;
    }
}
