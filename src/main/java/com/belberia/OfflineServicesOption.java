/*
 * Lists three offline service types, electricity, gas and internet, each with an icon, and opens
 * OServicesInput for the one tapped. The tap handler reads the title text from the tapped row and
 * compares it with the same string resources used to build the list, then passes the matching
 * service id resource as the ServiceId extra. Back navigation returns to HomePage, and the options
 * menu offers recharge status or sign-out depending on the user level.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.belberia.Beans.IndexedText;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.IconTitleAdapter;

public class OfflineServicesOption extends BaseActivity {


    String electricityLabel;
    String gasLabel;
    String internetLabel;
    /**
     * Rows for the list adapter, in the order electricity, gas, internet, each paired with the
     * icon at the same index of reportIcon.
     */
    IndexedText[] serviceOptions;

    ListView reportList;

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent all = new Intent(OfflineServicesOption.this, HomePage.class);
            all.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(all);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        // The crash handler is installed only when the current default handler is not already one,
        // so reopening this screen does not replace it with a fresh instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                    this));
        }

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.offlineservices) + "</font>"));

        gasLabel = getResources().getString(R.string.gas);
        electricityLabel = getResources().getString(R.string.electricity);
        internetLabel = getResources().getString(R.string.internet);
        reportList = (ListView) findViewById(R.id.list_report);

        // Icon order must match the label order below, since entries are paired by index.
        int[] reportIcon = new int[]{R.drawable.electricity, R.drawable.gas, R.drawable.internet};

        // Create an array with all the titles
        serviceOptions = new IndexedText[]{new IndexedText(reportIcon[0], electricityLabel), new IndexedText(reportIcon[1], gasLabel), new IndexedText(reportIcon[2], internetLabel)};
        // Set the adapter to the list
        IconTitleAdapter myAdapter = new IconTitleAdapter(OfflineServicesOption.this, R.layout.listview_item_row, serviceOptions);

        reportList.setAdapter(myAdapter);

        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View selectedView = view;
                LinearLayout ll = (LinearLayout) selectedView;
                // The service is chosen by the visible title rather than by position, so the
                // labels and the comparisons below must come from the same resources; a title
                // matching none of them does nothing.
                TextView txtTitle = (TextView) ll.findViewById(R.id.txtTitle);
                String title = txtTitle.getText().toString();


                if (title.equals(getResources().getString(R.string.gas))) {
                    // The branches differ only in the service id resource; finish closes this
                    // list, and the back handler of OServicesInput starts it again.
                    Intent inputPage = new Intent((OfflineServicesOption) OfflineServicesOption.this,OServicesInput.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    inputPage.putExtra("ServiceId", getResources().getString(R.string.gasserviceid));
                    startActivity(inputPage);
                    finish();
                }
                else if (title.equals(getResources().getString(R.string.electricity))) {
                    Intent inputPage = new Intent((OfflineServicesOption) OfflineServicesOption.this,OServicesInput.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    inputPage.putExtra("ServiceId", getResources().getString(R.string.electricityserviceid));
                    startActivity(inputPage);
                    finish();
                }

                else if (title.equals(getResources().getString(R.string.internet))) {
                    Intent inputPage = new Intent((OfflineServicesOption) OfflineServicesOption.this,OServicesInput.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    inputPage.putExtra("ServiceId", getResources().getString(R.string.internetserviceid));
                    startActivity(inputPage);
                    finish();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Same level rule as in OServicesInput: menu_rt at or above minRechargeLevel, otherwise
        // the sign-out menu.
        if (AppConstants.userLevel >= AppConstants.minRechargeLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Any item other than recharge status or sign-out is ignored but still reported as
        // consumed.
        if (itemId == R.id.action_recharge_status) {
            fetchLastRecharge(OfflineServicesOption.this);
        } else if (itemId == R.id.action_signout) {
            logout(OfflineServicesOption.this);
        }
        return true;
    }



    @Override
    protected void onPause() {
        // Closes any wait dialog left open by a request started from the menu before this screen
        // is paused.
        super.onPause();
        BasePage.dismissWaitDialog();
    }

}
