/*
 * Reacts to connectivity broadcasts. When the active network is connected and a non-empty token is
 * stored but not yet marked as sent, it fires an in-app "token_send" broadcast so that a listener
 * inside the app can send the token. When there is no connectivity, it only logs. Any exception is
 * printed and reported to Crashlytics instead of being rethrown, so a failure never crashes the
 * receiver.
 */
package com.belberia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class NetworkStateReceiver extends BroadcastReceiver {
    SessionManage session;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that carry no extras are ignored completely, so neither the connected branch
        // nor the no-connectivity branch runs for them.
        if (intent.getExtras() != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network, so the null
                // check must come before the state is read.
                if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    // A new SessionManage is built for each broadcast from the receiver's context;
                    // the field keeps only the latest one.
                    session = new SessionManage(context);
                    String stoken = session.getToken();
                    if (!stoken.isEmpty()) {
                        // Once connected again, ask for the stored token to be sent if it has not been yet
                        if (!session.isTokenSent()) {
                            Intent refreshIntent = new Intent("token_send");
                            // Both extras are set to false and are read by whatever handles
                            // "token_send" through LocalBroadcastManager in this process.
                            refreshIntent.putExtra("success_dialog", false);
                            refreshIntent.putExtra("progressNeed", false);
                            LocalBroadcastManager localBroadcastmanager = LocalBroadcastManager.getInstance(context);
                            localBroadcastmanager.sendBroadcast(refreshIntent);
                        }
                    }

                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    Log.d("NetworkStateReceiver", "There's no network connectivity");
                }
            }
            catch (NullPointerException NE)
            {
                NE.printStackTrace();
                Crashlytics.logException(NE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }
}
