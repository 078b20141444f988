/*
 * Reuses ChangePwd's screen and submit flow for the mobile number: the overrides change the title,
 * keyboard, hints, validation, server method and the step run after success.
 */
package com.belberia;

import android.text.InputType;

import com.norvalia.BeansLib.ResponseStatus;

/**
 * Change mobile number (settings): old and new 10-digit number, sent with TaskRequest's
 * "ChangeMobileNo".
 */
public class ChangeMobNo extends ChangePwd {

    @Override
    int titleRes() {
        return R.string.changemobileno;
    }

    @Override
    int inputType() {
        return InputType.TYPE_CLASS_PHONE;
    }

    @Override
    String[] hints() {
        return new String[]{"Old Mobile No", "New Mobile No", "Confirm New Mobile No"};
    }

    @Override
    String check(String oldValue, String newValue, String confirmValue) {
        // Only the lengths are checked, so both numbers need exactly 10 characters after ChangePwd
        // trims them; whether they are digits is not checked here.
        if (oldValue.length() != 10 || newValue.length() != 10) {
            return getResources().getString(R.string.plsenterdigitmobno);
        } else if (!newValue.equals(confirmValue)) {
            return "New mobile number and confirm mobile number do not match.";
        } else if (newValue.equals(oldValue)) {
            return "New mobile number must differ from the old one.";
        }
        return null;
    }

    @Override
    String method() {
        return "ChangeMobileNo";
    }

    @Override
    void changed(String newValue) {
        ResponseStatus.setMobileNo(newValue);
    }
}
