/*
 * Lists transaction status results with OperatorTransactionAdapter, backed by the static
 * TransactionStatusTask.serviceList. TransactionStatus opens it after that task reports a success
 * code, and back navigation returns there. Its menu compares the AppConstants levels as already
 * set elsewhere.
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
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TransactionStatusTask;
import com.norvalia.BasePage;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.OperatorTransactionAdapter;

public class TransactionStatusReport extends BaseActivity {


    ListView reportList;
    OperatorTransactionAdapter reportAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.transactionreport);
        // Same one-time CrashHandler install as the other screens.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TransactionStatusReport.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +getResources().getString(R.string.trnstatus) + "</font>"));

        reportList = (ListView) findViewById(R.id.listTrnReport);

        // Binds the static list directly, so the rows are whatever the latest
        // TransactionStatusTask left there; the layout is the transaction report one.
        reportAdapter = new OperatorTransactionAdapter(TransactionStatusReport.this, R.layout.trnreport_custom_row, TransactionStatusTask.serviceList);
        reportList.setAdapter(reportAdapter);


    }

    @Override
    public void onBackPressed() {

        // Closes an open drawer first; otherwise it returns to TransactionStatus with CLEAR_TOP
        // and finishes.
        if(drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                Intent in = new Intent(TransactionStatusReport.this, TransactionStatus.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                TransactionStatusReport.this.finish();
            }
        }else {
            Intent in = new Intent(TransactionStatusReport.this, TransactionStatus.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            TransactionStatusReport.this.finish();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Levels are only compared here, as already stored in AppConstants, never parsed.
        if(AppConstants.userLevel >= AppConstants.menuLevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the shared wait dialog on pause.
        BasePage.dismissWaitDialog();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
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
}
