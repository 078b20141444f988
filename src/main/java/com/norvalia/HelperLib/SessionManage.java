package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps the device's push (FCM) token and whether it has been mapped to the member on the server,
// in the app's shared preferences. One name per value: saveFcmToken/getFcmToken/getDeviceId ->
// saveToken/getToken; setMapped -> setTokenSent.
public class SessionManage {

    private static final String PREF_NAME = "session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_SENT = "token_sent";

    private final SharedPreferences prefs;

    public SessionManage(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveToken(String token) {
        // Null is stored as empty, so getToken never returns null and isTokenSaved treats null as
        // no token.
        prefs.edit().putString(KEY_TOKEN, token == null ? "" : token).apply();
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public boolean isTokenSaved() {
        return !getToken().isEmpty();
    }

    public void setTokenSent(boolean sent) {
        // apply writes to disk in the background, but readers of these preferences see the new
        // value at once.
        prefs.edit().putBoolean(KEY_TOKEN_SENT, sent).apply();
    }

    public boolean isTokenSent() {
        // False until setTokenSent(true) is called.
        return prefs.getBoolean(KEY_TOKEN_SENT, false);
    }
}
