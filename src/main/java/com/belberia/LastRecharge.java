/*
 * Lists the transaction entries already held in the static OnlineDetailRequest.itemList, so that
 * list must be filled before this screen opens. The launching intent's "returnPage" extra decides
 * where the back button leads. The menu offers sign-out or recharge status depending on the user
 * level.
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
import com.norvalia.AsyncLib.OnlineDetailRequest;
import com.norvalia.BasePage;
import com.belberia.CrashingReport.CrashHandler;

public class LastRecharge extends BaseActivity {

    ListView listView;
    String returnPage;
    LinearLayout buttonLayout;
    com.norvalia.AdapterLib.TransactionAdapter rechargeAdapter;

    @Override
    public void onBackPressed() {
        // An open drawer is closed first and the screen stays. Otherwise the screen finishes and
        // navigates according to returnPage.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            // returnPage must be supplied by the launching intent, because equals is called on it.
            // Any value other than "home" or "report" just finishes the screen.
            if (returnPage.equals("home")) {
                Intent j = new Intent(this, HomePage.class);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(j);
            } else if (returnPage.equals("report"))     {
                Intent j = new Intent(this, ReportList.class);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(j);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastrecharge_report);

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Do not create a new CrashHandler if already its same class object
        if (!(handler instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(LastRecharge.this));

        ActionBar actionbar = getSupportActionBar();
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        actionbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.ministatement) + "</font>"));

        Intent intent = getIntent();
        // Read once here and used only by onBackPressed.
        returnPage = intent.getStringExtra("returnPage");

        listView = (ListView) findViewById(R.id.listLastRecharge);
        buttonLayout = (LinearLayout) findViewById(R.id.btnLayout);
        // The button row in the shared layout is hidden on this screen.
        buttonLayout.setVisibility(View.GONE);

        // The adapter is given the shared static list directly rather than a list built here.
        rechargeAdapter = new com.norvalia.AdapterLib.TransactionAdapter(this, R.layout.trnreport_custom_row, OnlineDetailRequest.itemList);
        listView.setAdapter(rechargeAdapter);
    }

    @Override
    protected void onPause() {
        // Closes any wait dialog left open, such as one from a recharge-status request started
        // from the menu.
        super.onPause();
        //To close progress bar
        BasePage.dismissWaitDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Uses the same user-level rule as the other screens to choose between the two menus.
        if (AppConstants.userLevel < AppConstants.statusMenuLevel) {
            menuInflater.inflate(R.menu.menu_signout, menu);
        } else {
            menuInflater.inflate(R.menu.menu_rt, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            default:
                break;
        }
        return true;
    }

}
