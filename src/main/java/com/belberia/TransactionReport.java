package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.belberia.adapter.OperatorTransactionAdapter;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TransactionReportFetcher;

/**
 * Lists the transactions fetched by TransactionReportInput (TransactionReportFetcher's list);
 * the extra "tag" is the title. Back returns to the report input.
 */
public class TransactionReport extends BaseActivity {

    ListView reportList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        String title = getIntent().getStringExtra("tag");
        if (title == null) {
            title = getResources().getString(R.string.trnreport);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
        reportList = (ListView) findViewById(R.id.listTrnReport);
        reportList.setAdapter(new OperatorTransactionAdapter(this, R.layout.trnreport_custom_row, TransactionReportFetcher.transactionList));
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(this, TransactionReportInput.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppConstants.userLevel >= AppConstants.menuLevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        } else if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }
        return true;
    }
}
