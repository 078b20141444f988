/*
 * Offers a one-entry menu of SMS-based services. Tapping the entry opens SMSPrepaid and finishes
 * this screen, and the only menu action signs out through SMSPrepaid.signOut. The class extends
 * AppCompatActivity directly instead of BaseActivity.
 */
package com.belberia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.belberia.Beans.IndexedText;
import com.belberia.adapter.IconTitleAdapter;

/**
 * Menu of the services that work by SMS (offline); SMSPrepaid returns here with Back.
 */
public class SMSActivityList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.offlineservices);
        }
        ListView list = (ListView) findViewById(R.id.list_report);
        IndexedText[] items = {new IndexedText(R.drawable.icon, getResources().getString(R.string.lbl_prepaidrecharge))};
        list.setAdapter(new IconTitleAdapter(this, R.layout.listview_item_row, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position opens SMSPrepaid; with more entries in the list, every entry would
                // still open SMSPrepaid as this is written.
                startActivity(new Intent(SMSActivityList.this, SMSPrepaid.class));
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            // Sign out goes through SMSPrepaid's static helper instead of the logout used by the
            // online screens.
            SMSPrepaid.signOut(this);
        }
        return true;
    }
}
