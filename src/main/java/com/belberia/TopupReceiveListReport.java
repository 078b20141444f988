/*
 * Shows the rows from the last top-up receive query in a ListView, using WalletStatusReportAdapter
 * over the static ReceiptLoader.resultList. That list is filled by the load TopupReceiveList runs
 * before starting this screen, so this page must follow a successful load. Because
 * TopupReceiveList finishes itself, back navigation starts it again. The menu and pause behaviour
 * match that page.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.ReceiptLoader;
import com.norvalia.BasePage;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;

public class TopupReceiveListReport extends BaseActivity {

    ListView reportList;
    com.belberia.adapter.WalletStatusReportAdapter adapter;
    LinearLayout outstandingLayout;

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise this page finishes and TopupReceiveList is
        // started with CLEAR_TOP, since the query page is no longer on the stack.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent homepage = new Intent(this, TopupReceiveList.class);
            homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homepage);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);
        // The handler is installed only when one is not already in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        actionBar.setTitle(
                Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprcv) + "</font>"));

        outstandingLayout = findViewById(R.id.outstandinglayout);
        // The outstanding summary section of this layout is hidden on this screen.
        outstandingLayout.setVisibility(View.GONE);
        reportList = findViewById(R.id.listTopupReceiveReport);

        // The adapter gets the static ReceiptLoader.resultList as it stands when this screen is
        // created.
        adapter = new com.belberia.adapter.WalletStatusReportAdapter(this, R.layout.card_item_topupreceivelist, ReceiptLoader.resultList);
        reportList.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            MenuInflater inflater = getMenuInflater();
            // The menu is chosen by user level, as on the query page.
            if (AppConstants.userLevel >= AppConstants.retailerLevel) {
                inflater.inflate(R.menu.menu_rt, menu);

            } else {
                inflater.inflate(R.menu.menu_signout, menu);

            }

        } catch (NumberFormatException e) {
            Crashlytics.logException(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unmatched items are ignored, yet true is returned for every item.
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


    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any wait dialog still shown when this screen pauses.
        BasePage.dismissWaitDialog();
    }
}
