/*
 * Looks up a transaction's status by either a transaction number or a customer mobile number, but
 * not both. On submit, the handler makes sure exactly one field is filled. Then, when online, it
 * runs a TransactionStatusTask for GetTransactionStatus with both field texts and the response
 * field names. A status code of "0" opens TransactionStatusReport and closes this screen, while
 * other codes show a not-found alert. Building the menu also parses the user and menu levels from
 * ResponseStatus into AppConstants, where other screens read them.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TransactionStatusTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.StatusListener;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {

    EditText transactionNoInput,customerMobileInput;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.transactionstatus);
        // Installs CrashHandler once, skipping when it is already the default handler.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TransactionStatus.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +getResources().getString(R.string.trnstatus) + "</font>"));

        transactionNoInput = (EditText) findViewById(R.id.trnno);
        customerMobileInput = (EditText) findViewById(R.id.trn_custMob);
        submitButton = (Button) findViewById(R.id.btn_trnstatus);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String transxnNumber = transactionNoInput.getText().toString();
                String customerNumber = customerMobileInput.getText().toString();

                // Exactly one input must be filled: both filled shows plsenterone and neither
                // shows plsenteranyone. For example, a transaction number with an empty mobile
                // field goes on to the lookup.
                if ((transxnNumber.length() > 0) && (customerNumber.length() > 0))
                    showAlert(TransactionStatus.this, getResources().getString(R.string.plsenterone), R.drawable.error);
                else if ((transxnNumber.length() == 0) && (customerNumber.length() == 0))
                    showAlert(TransactionStatus.this, getResources().getString(R.string.plsenteranyone), R.drawable.error);

             else {
                 try {
                    if (isNetworkConnected(TransactionStatus.this)) {
                        // Both texts are read again and sent as they are, so the unused criterion
                        // arrives as an empty string.
                        new TransactionStatusTask(TransactionStatus.this, new StatusListener() {
                            @Override
                            public void onResult(ArrayList<OnlineDetailBean> response) {

                                // The returned list is not checked; the shared ResponseStatus code
                                // decides, and TransactionStatusReport later reads its rows from
                                // TransactionStatusTask.
                                if (ResponseStatus.getStatusCode().equals("0")) {
                                    Intent i = new Intent(TransactionStatus.this,
                                            TransactionStatusReport.class);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    startActivity(i);
                                    finish(); // call this to finish the current activity
                                } else {

                                    showAlert(TransactionStatus.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                }
                            }
                        }, transactionNoInput.getText().toString(), customerMobileInput.getText().toString(),
                                "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT","STATUSTEXT", "SERVICENAME",
                                "SERVICEID", "SERVICETYPE", "OPRID").execute("GetTransactionStatus");
                    } else {
                        showAlert(TransactionStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    // Exceptions are logged to Crashlytics and dropped without an alert.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
            }});

    }

    @Override
    public void onBackPressed() {

        // Closes an open drawer first. Otherwise it goes back to HomePage, clearing any activities
        // above an existing one, and finishes.
        if(drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                Intent in = new Intent(TransactionStatus.this, HomePage.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                TransactionStatus.this.finish();
            }
        }else {
            Intent in = new Intent(TransactionStatus.this, HomePage.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            TransactionStatus.this.finish();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try{
            // Stores the parsed levels in AppConstants for other screens' menus. If menuLevel
            // fails to parse, userLevel has already changed and no menu is inflated.
            AppConstants.userLevel=Integer.parseInt(ResponseStatus.getUserLevel());
            AppConstants.menuLevel=Integer.parseInt(ResponseStatus.getMenuLevel());
            MenuInflater inflater = getMenuInflater();
            // A user level at or above the menu level gets menu_rt, and otherwise only the
            // sign-out menu.
            if(AppConstants.userLevel >= AppConstants.menuLevel)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);
        }catch(NumberFormatException ex)  {
            Crashlytics.logException(ex);
        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // Unmatched item IDs fall to default, but the method still returns true.
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the shared wait dialog while the screen is paused.
        BasePage.dismissWaitDialog();
    }
}
