/*
 * Lists voucher rows from VoucherTask's static voucherList, so that list must be filled before
 * this screen is created, because the adapter is bound to it once in onCreate. Back navigation
 * returns to VoucherReportsInput and passes back the activity_name extra this screen was started
 * with.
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

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.VoucherTask;
import com.norvalia.BasePage;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.VoucherAdapter;

public class VoucherReports  extends BaseActivity
{
    VoucherAdapter voucherAdapter;
    ListView listView;
    /**
     * Holds the activity_name extra received on creation, so the back press can pass it on to
     * VoucherReportsInput; it is null if the extra was missing.
     */
    String activityName = null;
    @Override
    public void onBackPressed()
    {
        // An open drawer is closed first; otherwise CLEAR_TOP with finish returns to an existing
        // VoucherReportsInput.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START))
            drawerLayout.closeDrawer(androidx.core.view.GravityCompat.START);
        else {
            Intent i = new Intent(VoucherReports.this, VoucherReportsInput.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("activity_name",activityName);
            this.startActivity(i);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherreports);

        // CrashHandler is installed only when it is not already the default handler, so creating
        // this screen again does not wrap or replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(this));
        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_vouchersummary) + "</font>"));

        Intent intent = getIntent(); // get Intent which we set from Previous Activity
        activityName = intent.getStringExtra("activity_name"); // Receive the value

        listView = (ListView) findViewById(R.id.listVoucher);
        // The adapter reads the shared static list directly, so whatever VoucherTask last stored
        // there is what the list shows.
        voucherAdapter = new VoucherAdapter(this, R.layout.voucher_custom_row, VoucherTask.voucherList);
        listView.setAdapter(voucherAdapter);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // The menu choice matches VoucherEntry: retailer level and above get menu_rt, and everyone
        // else gets the sign-out menu.
        if (AppConstants.userLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;

            case R.id.action_signout:
                logout(this);
                break;

        }
        return true;
    }

    /**
     * Any BasePage wait dialog is dismissed when this screen pauses.
     */
    protected void onPause() {
        super.onPause();
        BasePage.dismissWaitDialog();
    }
}
