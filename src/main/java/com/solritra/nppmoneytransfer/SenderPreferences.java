/*
 * Keeps the selected sender's details in private shared preferences. Every key name starts with
 * ServiceConfig.getKeyPrefix(), so the stored names depend on that configuration. saveSenderInfo
 * writes all eight values in one batch, and callers read single values back through readInt or
 * readString with the matching key. senderMobNoKey is public and four keys are package-visible, so
 * other classes can pass them to the readers.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.ServiceConfig;

public class SenderPreferences {

    /**
     * Computed once, when the class is initialised, from the prefix ServiceConfig returns at that
     * moment.
     */
    private static final String
            sendTokenKey = ServiceConfig.getKeyPrefix() + "_isSendToken",
            senderNoKey = ServiceConfig.getKeyPrefix() + "_Sender_No_KEY";
    public static final String
            senderMobNoKey = ServiceConfig.getKeyPrefix() + "_Sender_Mob_No_KEY";
    private static final String
            senderNameKey = ServiceConfig.getKeyPrefix() + "_Sender_Name_KEY",
            senderLimitKey = ServiceConfig.getKeyPrefix() + "_Sender_Limit_KEY";
    static final String
            verifyChargeKey = ServiceConfig.getKeyPrefix() + "_Verify_Charge_KEY",
            impsStatusKey = ServiceConfig.getKeyPrefix() + "_IMPS_Status_KEY",
            neftStatusKey = ServiceConfig.getKeyPrefix() + "_NEFT_Status_KEY",
            locationEnableKey = ServiceConfig.getKeyPrefix() + "_LOCATION_Enable_KEY";

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    public SenderPreferences(Context context) {
        // The preferences file is named after the send-token key, so it also changes with the
        // configured prefix. MODE_PRIVATE keeps it readable by this app only.
        preferences = context.getSharedPreferences(sendTokenKey, Context.MODE_PRIVATE);
    }

    /**
     * Returns the given default when the key has never been saved. Pass the same key constant used
     * by saveSenderInfo, or the lookup misses.
     */
    int readInt(String key, int value) {
        return preferences.getInt(key, value);
    }

    public String readString(String key, String value) {
        return preferences.getString(key, value);
    }

    /**
     * Overwrites every stored sender value, so the last call wins. No field is merged with earlier
     * data.
     */
    public void saveSenderInfo(int id, String mobileNo, String senderName, String senderLimit, String verifyCharge, int ImpsStatus, int NeftStatus, int locationEnable) {

        // A new editor is taken for each save; the field keeps only the latest one.
        editor = preferences.edit();
        editor.putInt(senderNoKey, id);
        editor.putString(senderMobNoKey, mobileNo);
        editor.putString(senderNameKey, senderName);
        editor.putString(senderLimitKey, senderLimit);
        editor.putString(verifyChargeKey, verifyCharge);
        editor.putInt(impsStatusKey, ImpsStatus);
        editor.putInt(neftStatusKey, NeftStatus);
        editor.putInt(locationEnableKey, locationEnable);
        // apply updates the in-memory values at once and writes the file in the background, so
        // reads made right after this call already see the new sender.
        editor.apply();
    }
}
