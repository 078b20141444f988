/*
 * Shows three input fields and, on submit, validates them, checks the network and sends the old
 * and new value to the server, then on success clears the fields and runs changed. The
 * package-private hooks titleRes, inputType, hints, check, method and changed hold everything that
 * differs per screen, and onCreate and the click handler read them, so a subclass such as
 * ChangeMobNo only overrides those hooks. The result is judged from ResponseStatus' status code,
 * where "0" means success, and its status message is shown in either case.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.InterfaceLib.NewsCallback;

/**
 * Change password (settings): old, new and repeated new password, sent with TaskRequest's
 * "ChangePassword". ChangeMobNo uses the same screen for the mobile number.
 */
public class ChangePwd extends BaseActivity {

    /**
     * Filled in onCreate from the shared layout; the click handler reads them and the result
     * callback clears them.
     */
    EditText oldText, newText, confirmText;

    int titleRes() {
        return R.string.txt_changepwd;
    }

    int inputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    /**
     * Must return at least three hints, because onCreate indexes it with the positions of the
     * three fields.
     */
    String[] hints() {
        return new String[]{"Old Password", "New Password", "Confirm New Password"};
    }

    /** Returns an error text, or null when the values can be sent. */
    String check(String oldValue, String newValue, String confirmValue) {
        // Checks run in order and the first failure wins: empty, shorter than 6, a quote or space,
        // then a mismatch. Values arrive trimmed, so only inner spaces are caught; for example
        // "abc12" fails the length check before anything else is looked at.
        if (oldValue.isEmpty() || newValue.isEmpty()) {
            return getResources().getString(R.string.plsenterpassword);
        } else if (newValue.length() < 6) {
            return "Password must have at least 6 characters.";
        } else if (newValue.contains("'") || newValue.contains("\"") || newValue.contains(" ")) {
            return getResources().getString(R.string.pwd_errormsg);
        } else if (!newValue.equals(confirmValue)) {
            return "New password and confirm password do not match.";
        }
        return null;
    }

    String method() {
        return "ChangePassword";
    }

    /** Called after the server accepted the change: requests and the remembered log-in (Remember me) use the new password. */
    void changed(String newValue) {
        ResponseStatus.setPassword(newValue);
        new LocalDbHelper(this).updateField(LocalDbHelper.userInfoTable, "", "", "Password", newValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_change_value);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(titleRes()) + "</font>"));
        oldText = (EditText) findViewById(R.id.belberia_old_value);
        newText = (EditText) findViewById(R.id.belberia_new_value);
        confirmText = (EditText) findViewById(R.id.belberia_confirm_value);
        EditText[] fields = {oldText, newText, confirmText};
        for (int i = 0; i < fields.length; i++) {
            // Every field gets the same input type, so on the password screen all three are
            // masked.
            fields[i].setInputType(inputType());
            fields[i].setHint(hints()[i]);
        }
        Button submit = (Button) findViewById(R.id.belberia_submit);
        submit.setText(R.string.belberia_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before both the check and the request, so the server gets the value
                // without leading or trailing spaces.
                final String oldValue = oldText.getText().toString().trim();
                final String newValue = newText.getText().toString().trim();
                String error = check(oldValue, newValue, confirmText.getText().toString().trim());
                if (error != null) {
                    showAlert(ChangePwd.this, error, R.drawable.error);
                    return;
                }
                // Validation runs before the network check, so input errors are reported even when
                // offline.
                if (!isNetworkConnected(ChangePwd.this)) {
                    showAlert(ChangePwd.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // Only the old and new value are sent; the confirmation never leaves the device.
                // method() picks the server call, so subclasses reuse this request unchanged.
                new TaskRequest(ChangePwd.this, new NewsCallback() {
                    @Override
                    public void onResult(String result) {
                        if (ResponseStatus.getStatusCode().equals("0")) {
                            // Clearing the fields does not affect newValue, which was captured as
                            // a final string at click time, so changed still receives the value
                            // that was sent.
                            oldText.setText("");
                            newText.setText("");
                            confirmText.setText("");
                            changed(newValue);
                            showAlert(ChangePwd.this, ResponseStatus.getStatusMessage(), R.drawable.success);
                        } else {
                            showAlert(ChangePwd.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, oldValue, newValue).start(method());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns to settingList instead of the previous activity; CLEAR_TOP drops activities
        // stacked above an existing settingList.
        Intent i = new Intent(this, settingList.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Users at or above minRechargeStatusLevel get menu_rt, the others menu_signout;
        // onOptionsItemSelected handles the recharge-status and sign-out ids whichever menu was
        // inflated.
        getMenuInflater().inflate(AppConstants.userLevel >= AppConstants.minRechargeStatusLevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        } else if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }
        return true;
    }
}
