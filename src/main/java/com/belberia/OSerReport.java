/*
 * Shows the utility service transaction report from OfflineReportRequest.reports, a static list
 * that is filled by the request OSerRptInput makes before it opens this screen. This class extends
 * AppCompatActivity, not BaseActivity. So sign-out is asked for through an in-app "drawer_menu"
 * broadcast that carries the logout label, and the recharge status goes through a fresh BasePage
 * instance. Back only finishes the screen, which returns to the screen below it.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OfflineReportRequest;
import com.norvalia.BasePage;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.OfflineTransactionAdapter;

public class OSerReport extends AppCompatActivity {
    OfflineTransactionAdapter reportAdapter;
    ListView reportList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        //android default exception handler
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            // The CrashHandler is set only when the default handler is not already one, so
            // repeated creation does not reinstall it.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        //Your Title
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.utility_service_report) + "</font>"));

        this.reportList = (ListView) findViewById(R.id.listTrnReport);


        // The adapter wraps the static report list as it stands now; it holds whatever the latest
        // OfflineReportRequest left in it.
        this.reportAdapter = new OfflineTransactionAdapter(this, R.layout.offline_report_row, OfflineReportRequest.reports);
        this.reportList.setAdapter(this.reportAdapter);


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        try {
            MenuInflater menuinflate = getMenuInflater();
            // At or above retailerLevel the retailer menu is shown; otherwise only sign-out is
            // shown.
            if (AppConstants.userLevel >= AppConstants.retailerLevel)
                menuinflate.inflate(R.menu.menu_rt, menu);
            else
                menuinflate.inflate(R.menu.menu_signout, menu);
        }catch (NumberFormatException e)
        {
            // Only NumberFormatException is caught and reported; the method still returns true, so
            // the menu is shown even if inflation stopped part way.
            Crashlytics.logException(e);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch(id) {
            case R.id.action_signout:
                // Without BaseActivity's logout, sign-out becomes a "drawer_menu" broadcast whose
                // menu_name is the logout label. Any receiver registered for that action handles
                // it; if none is registered, nothing happens.
                Intent intent = new Intent("drawer_menu");
                intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
                LocalBroadcastManager localBroadcastmanager = LocalBroadcastManager.getInstance(this);
                localBroadcastmanager.sendBroadcast(intent);
                break;

            case R.id.action_recharge_status:
                // A new BasePage is created only to call fetchLastRecharge, because this activity
                // does not inherit that method.
                new BasePage().fetchLastRecharge(this);
                break;
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        // Only finish is called, with no new intent, so control goes back to the activity beneath
        // it, normally OSerRptInput, which started it for a result.
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

}
