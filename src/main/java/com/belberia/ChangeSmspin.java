/*
 * Runs a form for changing the user's four-character SMS PIN, checking the entries on the device
 * before sending them to the server. A button click reads the old and new PIN fields and compares
 * the old one with the PIN held in ResponseStatus. Only when every check passes and the device is
 * online does it start a TaskRequest with the "ChangeSMSPin" operation. On a "0" status code the
 * stored PIN is replaced with the new entry and a confirmation dialog is shown; any other code
 * shows the server's message as an error. Back navigation and the options menu lead to the
 * settings list, the recharge-status lookup or sign-out.
 */
package com.belberia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.NewsCallback;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;

public class ChangeSmspin extends BaseActivity {


    /**
     * Set once in onCreate; its click listener holds the whole change flow.
     */
    Button smspinButton;

    @Override
    public void onBackPressed() {
        // An open navigation drawer takes the first back press, so the screen itself only closes
        // on a later press.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent i = new Intent(this, settingList.class);
            // CLEAR_TOP reuses an existing settings list already on the back stack instead of
            // stacking a new copy on top of it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changesmspin);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_changesmspin) + "</font>"));
        // The instanceof test keeps a handler that is already installed, so opening this screen
        // again does not wrap a new CrashHandler around it.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        smspinButton = (Button) findViewById(R.id.btn_smspin);

        smspinButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Both fields are final so that the server callback and the dialog's OK handler
                // can still read and clear them after this method has returned.
                final EditText oldsmspintxt  = (EditText) findViewById(R.id.oldsmspin);
                final EditText newsmspintxt = (EditText) findViewById(R.id.newsmspin);

                String oldsmspin = oldsmspintxt.getText().toString();
                String newsmspin = newsmspintxt.getText().toString();
                // The PIN kept in ResponseStatus is the only reference the old entry is checked
                // against, so a mismatch is caught before any request is sent.
                String lgntsmspin  = ResponseStatus.getSmsPassword();

                // The checks run in a fixed order and the first failure shows an alert, moves
                // focus to the field at fault and stops the click.
                if (oldsmspin.length() == 0) {
                    BasePage.showAlert(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin), R.drawable.error);
                    oldsmspintxt.requestFocus();
                    return;
                }
                else if (newsmspin.length() == 0) {
                    BasePage.showAlert(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin), R.drawable.error);
                    newsmspintxt.requestFocus();
                    return;
                }
                else if (oldsmspin.length() != 4 || newsmspin.length() != 4) {
                    BasePage.showAlert(ChangeSmspin.this, getResources().getString(R.string.plsdigitsmspin), R.drawable.error);
                    oldsmspintxt.requestFocus();
                    return;
                } else if (!oldsmspin.equals(lgntsmspin)) {
                    BasePage.showAlert(ChangeSmspin.this, "Please check your Old MPIN", R.drawable.error);
                    oldsmspintxt.requestFocus();
                    return;
                } else if (newsmspin.equals(oldsmspin)) {
                    BasePage.showAlert(ChangeSmspin.this, "New MPIN must not same as Old MPIN", R.drawable.error);
                    newsmspintxt.requestFocus();
                    return;
                }
                try {
                    // When offline, only the connectivity alert is shown and nothing is sent.
                    if (BasePage.isNetworkConnected(ChangeSmspin.this)) {
                        new TaskRequest(ChangeSmspin.this, new NewsCallback() {
                            @Override
                            public void onResult(String result) {
                                // A status code of "0" counts as success; any other code shows the
                                // server's status message as an error.
                                if (ResponseStatus.getStatusCode().equals("0")) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangeSmspin.this);
                                    builder.setTitle(R.string.app_name);
                                    builder.setMessage(ResponseStatus.getStatusMessage());
                                    builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            oldsmspintxt.setText("");
                                            newsmspintxt.setText("");
                                            oldsmspintxt.requestFocus();

                                        }
                                    });

                                    // This reads the field before the user can press OK, because
                                    // the OK handler clears both fields and the stored PIN would
                                    // otherwise become empty.
                                    String sSMSPIN = newsmspintxt.getText().toString();
                                    ResponseStatus.setSmsPassword(sSMSPIN);
                                    AlertDialog alert = builder.show();
                                }
                                else
                                {
                                    BasePage.showAlert(ChangeSmspin.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                }
                            }

                        }, oldsmspintxt.getText().toString(), newsmspintxt.getText().toString()).start("ChangeSMSPin");

                    } else {
                        BasePage.showAlert(ChangeSmspin.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }

            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above the configured level get the menu with the recharge-status action; all
        // others get only the sign-out menu.
        if (AppConstants.userLevel >= AppConstants.minRechargeStatusLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        }
        else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_recharge_status) {
            fetchLastRecharge(ChangeSmspin.this);
        }
        else if (id == R.id.action_signout) {
            logout(ChangeSmspin.this);
        }
        // True is returned even for items that match neither id, so those selections are treated
        // as handled here.
        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Dismisses the shared wait dialog so that it does not outlive the screen while a request
        // is still running.
        BasePage.dismissWaitDialog();

    }
}
