/*
 * Displays the member discount ledger by binding the static list MemberLedgerRequest.ledgerItems
 * to a ListView through TransactionAdapter. It makes no request of its own, so that list must
 * already be filled, which the input screen does before opening this one. Back closes an open
 * drawer first; otherwise it returns to MemberDiscLedgerReportInput. The options menu depends on
 * user level, and its items lead to the recharge-status and logout helpers inherited from
 * BaseActivity.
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

import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.MemberLedgerRequest;
import com.norvalia.BasePage;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.TransactionAdapter;

public class MemberDiscLedgerReport extends BaseActivity {
    ListView ledgerList;

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent homeIntent = new Intent(MemberDiscLedgerReport.this, MemberDiscLedgerReportInput.class);
            // CLEAR_TOP reuses an existing input screen in the back stack instead of stacking a
            // new copy, and finish removes this report.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in an HTML font tag so it renders in white on the
        // status-bar-coloured background.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + "" + getResources().getString(R.string.lbl_memberdiscledger) + "" + "</font>"));

        ledgerList = findViewById(R.id.listmLedger);
        // The adapter is handed the shared static list directly, so the rows show whatever the
        // most recent ledger request stored there.
        TransactionAdapter adapter = new TransactionAdapter(
                MemberDiscLedgerReport.this,
                R.layout.ledger_custom_row, MemberLedgerRequest.ledgerItems);

        ledgerList.setAdapter(adapter);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any wait dialog still open from the ledger request when this screen leaves the
        // foreground.
        BasePage.dismissWaitDialog();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above retailer level get the retailer menu; all others get only the sign-out
        // menu.
        if (AppConstants.userLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                fetchLastRecharge(MemberDiscLedgerReport.this);
                break;
            case R.id.action_signout:
                logout(MemberDiscLedgerReport.this);

                break;

        }
        // Returns true for every item, including ids not handled by the switch.
        return true;
    }

}
