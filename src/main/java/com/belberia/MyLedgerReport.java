/*
 * Shows the ledger rows that MyLedger stored through LedgerItem.setLedgerList in a ListView, using
 * TransactionAdapter with the ledger_custom_row layout. The list is read once in onCreate, so it
 * must already be stored when this screen starts. Back closes an open drawer, or else returns
 * RESULT_OK to the launching screen; the menu and crash handler behave as they do on the ledger
 * entry screen.
 */
package com.belberia;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerItem;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.TransactionAdapter;

public class MyLedgerReport extends BaseActivity {

    ListView ledgerList;

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);

        } else {
            // The result is set before super.onBackPressed() finishes the activity, so the caller
            // receives RESULT_OK.
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger_report);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar ab = getSupportActionBar();

        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_myledger) + "</font>"));

        ledgerList = (ListView) findViewById(R.id.listLedger);
        // The adapter gets whatever list was stored last, which can be empty when the service
        // replied with a message instead of rows.
        TransactionAdapter dAdapter = new TransactionAdapter(MyLedgerReport.this, R.layout.ledger_custom_row, LedgerItem.getLedgerList());
        ledgerList.setAdapter(dAdapter);
    }

   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater inflater = getMenuInflater();
        if(AppConstants.memberType >= AppConstants.retailerType)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
        }

        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissWaitDialog();
    }
}
