/*
 * Shows a fixed menu of seven reports and, for most entries, opens the matching input screen with
 * activity_name "ReportList" and finishes itself. The mini statement entry first runs
 * GetLastRecharge and moves to LastRecharge only when the reply status is "0". The order of
 * reportItems and the switch in the click listener must stay in step, because the tapped position
 * alone picks the target. Back goes to HomePage, and the options menu depends on the user level.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.belberia.Beans.IndexedText;
import com.belberia.adapter.IconTitleAdapter;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OnlineDetailRequest;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.OnlineDetailCallback;

import java.util.ArrayList;

/**
 * Reports menu: the report input screens (and the last recharges list) open from here and return
 * here with Back.
 */
public class ReportList extends BaseActivity {

    ListView reportList;
    /**
     * Array index equals list position, and the switch below maps each position to a screen.
     */
    IndexedText[] reportItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_reports) + "</font>"));

        // Order matters: entry 1 (mini statement) is handled by openLastRecharges, and every other
        // entry by a target class in the switch.
        reportItems = new IndexedText[]{
                new IndexedText(R.drawable.icon, getResources().getString(R.string.trnreport)),
                new IndexedText(R.drawable.icon, getResources().getString(R.string.ministatement)),
                new IndexedText(R.drawable.icon, getResources().getString(R.string.lbl_myledger)),
                new IndexedText(R.drawable.icon, getResources().getString(R.string.lbl_memberdiscledger)),
                new IndexedText(R.drawable.icon, getResources().getString(R.string.topuprcv)),
                new IndexedText(R.drawable.icon, getResources().getString(R.string.utility_service_report)),
                new IndexedText(R.drawable.icon, getResources().getString(R.string.txt_vouchersummary))};
        reportList = (ListView) findViewById(R.id.list_report);
        reportList.setAdapter(new IconTitleAdapter(this, R.layout.listview_item_row, reportItems));
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class<?> target = null;
                // Position 1 returns early because its screen opens only after a network fetch
                // succeeds.
                switch (position) {
                    case 0: target = TransactionReportInput.class; break;
                    case 1: openLastRecharges(); return;
                    case 2: target = MyLedger.class; break;
                    case 3: target = MemberDiscLedgerReportInput.class; break;
                    case 4: target = TopupReceiveList.class; break;
                    case 5: target = OSerRptInput.class; break;
                    case 6: target = VoucherReportsInput.class; break;
                }
                Intent i = new Intent(ReportList.this, target);
                // This marks ReportList as the caller in the opened screen's Intent.
                i.putExtra("activity_name", "ReportList");
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(i);
                // This menu is finished, so it shows again only if another screen starts it.
                finish();
            }
        });
    }

    /** Last recharges (GetLastRecharge) shown by LastRecharge, which returns here ("report"). */
    void openLastRecharges() {
        // Checked first so no request is made while offline.
        if (!isNetworkConnected(this)) {
            showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        new OnlineDetailRequest(this, new OnlineDetailCallback() {
            @Override
            public void onResult(ArrayList<OnlineDetailBean> mList) {
                // Success is read from ResponseStatus.getStatusCode() after the request, not from
                // the list passed to onResult.
                if (ResponseStatus.getStatusCode().equals("0")) {
                    Intent i = new Intent(ReportList.this, LastRecharge.class);
                    // "report" marks the reports menu as the page LastRecharge was opened from.
                    i.putExtra("returnPage", "report");
                    startActivity(i);
                    finish();
                } else {
                    showAlert(ReportList.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                }
            }
        }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute("GetLastRecharge");
    }

    @Override
    public void onBackPressed() {
        // With CLEAR_TOP, a HomePage already in the task is reused and the screens above it are
        // removed.
        Intent home = new Intent(this, HomePage.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Users at or above AppConstants.retailerLevel get menu_rt; lower levels get menu_signout.
        getMenuInflater().inflate(AppConstants.userLevel >= AppConstants.retailerLevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_recharge_status) {
            // Only the recharge-status and sign-out items trigger an action, yet true is returned
            // for every item.
            fetchLastRecharge(this);
        } else if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }
        return true;
    }
}
