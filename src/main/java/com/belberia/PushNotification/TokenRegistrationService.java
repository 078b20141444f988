/*
 * IntentService that, on its worker thread, broadcasts a local "token_send" intent with
 * success_dialog and progressNeed both false; if that throws, the error goes to Crashlytics and
 * SessionManage is told the token was not sent.
 */
package com.belberia.PushNotification;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class TokenRegistrationService extends IntentService {

    SessionManage sessionManage;
    public TokenRegistrationService(){
        // Name given to the service's worker thread.
        super("RegIntentService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try{

            Intent registrationComplete=new Intent("token_send");
            registrationComplete.putExtra("success_dialog",false);
            registrationComplete.putExtra("progressNeed",false);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
           sessionManage = new SessionManage(getApplicationContext());
           sessionManage.setTokenSent(false);
        }
    }


}
