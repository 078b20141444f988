/*
 * Shows a news list built from NewsRequest.newsList, a static list that is filled elsewhere; this
 * screen makes no request of its own. It reuses the shared report-list layout, styles the action
 * bar, picks its menu by user level, and on back goes to HomePage instead of the previous screen.
 * Sign-out and last-recharge actions are handed to BaseActivity's logout and fetchLastRecharge.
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
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.NewsRequest;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.StringListAdapter;

public class NewsTickerActivity extends BaseActivity {

    ListView listView;


    @Override
    public void onBackPressed() {
        // drawerLayout comes from BaseActivity and may be null; an open drawer is closed first, so
        // one back press never both closes the drawer and leaves the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage forward and removes the
            // activities above it, instead of stacking a second HomePage.
            Intent homeIntent = new Intent(this, HomePage.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);

        //android default exception handler
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        //Your Title
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.news) + "</font>"));


        this.listView = ((ListView) findViewById(R.id.list_report));

        // The adapter reads the static list as it is at this moment; if the list was never filled,
        // the screen shows an empty list.
        StringListAdapter stringListAdapter = new StringListAdapter(this, R.layout.newsticker_list_item, NewsRequest.newsList);

        this.listView.setAdapter(stringListAdapter);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuinflate = getMenuInflater();
        // Users at or above retailerLevel get the retailer menu; everyone else gets only the
        // sign-out menu.
        if (AppConstants.userLevel >= AppConstants.retailerLevel)
            menuinflate.inflate(R.menu.menu_rt, menu);
        else
            menuinflate.inflate(R.menu.menu_signout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Item ids other than these two are ignored, but the method still returns true, which
        // marks the click as handled.
        switch(id) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
        }
        return true;
    }
}
