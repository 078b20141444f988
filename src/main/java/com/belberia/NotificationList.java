/*
 * Fetches notification strings from the server through an OtpRequest started with
 * "GetNotificationsList" and shows them in a list once the ListCallback delivers them. The request
 * runs only if the device reports a network connection. When it is offline, the list gets no
 * adapter and no message is shown. The back and menu handling match the news screen: back goes to
 * HomePage with CLEAR_TOP, and the menu depends on the user level.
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
import com.norvalia.AsyncLib.OtpRequest;
import com.norvalia.BasePage;
import com.norvalia.InterfaceLib.ListCallback;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.StringListAdapter;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {

    ListView listView;


    @Override
    public void onBackPressed() {
        // drawerLayout comes from BaseActivity and may be null; an open drawer is closed instead
        // of leaving the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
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
            // The handler is replaced only when it is not already a CrashHandler, so opening this
            // screen again does not install it again.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        //Your Title
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.notification_txt) + "</font>"));

        this.listView = ((ListView) findViewById(R.id.list_report));
        try {

            // When offline, nothing is requested and the list stays empty with no alert shown.
            if (BasePage.isNetworkConnected(this)) {

                OtpRequest nList = new OtpRequest(this, new ListCallback() {

                    @Override
                    public void onResult(ArrayList<String> nlist) {

                        // NotificationList.this is needed because a bare this here would refer to
                        // the anonymous callback. Each result builds a new adapter, which replaces
                        // whatever the list showed before.
                        StringListAdapter stringListAdapter = new StringListAdapter(NotificationList.this, R.layout.newsticker_list_item, nlist);
                        listView.setAdapter(stringListAdapter);


                    }


                });

                // The string names the server method to call; the result arrives later through
                // onResult above, not as a return value.
                nList.start("GetNotificationsList");

            }

        }catch (Exception e) {
            // Errors raised while the request is set up are logged and reported; the screen stays
            // open without a list.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuinflate = getMenuInflater();
        // At or above retailerLevel the retailer menu is used; below it, only the sign-out menu is
        // shown.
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
        // Only these two ids are acted on; any other item is still reported as handled by
        // returning true.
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
