/*
 * Lists the orders found by the report search. It takes the list from OrderListLoader's static
 * orders field, closing at once if that field is null, and binds it to a ListView through
 * OrderAdapter. The options menu offers sign-out and last-recharge items, as on the other screens.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommAdapter.OrderAdapter;

public class EcommReport extends AppCompatActivity {

    ListView listView;
    OrderAdapter adapter;

    @Override
    public void onBackPressed() {
        finish();
    }
    /*
     * END METHOD
     * */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_report_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.ecomm_report_list);
        // The list is filled before this screen is opened. If it is still null here, the screen
        // closes before any adapter is built.
        if (OrderListLoader.orders == null) {
            finish();
            return;
        }
        adapter = new OrderAdapter(this, R.layout.ecomm_report_row, OrderListLoader.orders);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            /*override this method for create option menu*/
            MenuInflater inflater = getMenuInflater();
            if (AppConstants.userLevel >= AppConstants.rtMenuLevel)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);
        } catch (NumberFormatException e) {
            // A NumberFormatException is only logged, and the method still returns true.
            Crashlytics.logException(e);
        }
        return true;
    }
    /*
     * END METHOD
     * */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /*use this method for item event item selection*/
        int id = item.getItemId();

        if(id == R.id.action_signout)
        {

            // Sends the same local "drawer_menu" sign-out broadcast as the home page, then closes.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name",getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
        else if(id == R.id.action_recharge_status)
        {
            BasePage bp=new BasePage();
            bp.fetchLastRecharge(EcommReport.this);

        }
        else if(id == android.R.id.home)
        {
            finish();
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }
    /*
     * END METHOD
     * */

    @Override
    protected void onPause() {

        super.onPause();

    }




}
