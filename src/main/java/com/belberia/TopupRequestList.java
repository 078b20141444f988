/*
 * Lists top-up requests in an expandable list backed by the static TopupRequestFetcher.reportList.
 * This activity is also the ResponseCallback for actions taken on those requests. The adapter is
 * kept in a static field so that refreshList can redraw the list without an activity reference.
 * onResponseReceived shows the service message in a dialog when the status code is "0"; otherwise
 * it shows an error alert.
 */
package com.belberia;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TopupRequestFetcher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.ResponseCallback;
import com.crashlytics.android.Crashlytics;
import com.belberia.adapter.TopupRequestAdapter;

public class TopupRequestList extends BaseActivity implements ResponseCallback {

    /**
     * Static and assigned only in onCreate, so calling refreshList before any instance has been
     * created throws a NullPointerException.
     */
    private static TopupRequestAdapter request;

    public static void refreshList() {
        request.notifyDataSetChanged();
    }

    @Override
    public void onResponseReceived() {
        // Success is status code "0" in the shared ResponseStatus. Any other code shows the
        // service message with the error icon.
        if (ResponseStatus.getStatusCode().equals("0")) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TopupRequestList.this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(ResponseStatus.getStatusMessage());
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The OK handler builds an adapter with the no-argument constructor and
                        // calls removeSelectedGroup on that instance.
                        TopupRequestAdapter request = new TopupRequestAdapter();
                        request.removeSelectedGroup();

                    }
                });

        builder.show();
        } else
        {
            BasePage.showAlert(TopupRequestList.this, ResponseStatus.getStatusMessage(), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise this page finishes and HomePage is started
        // with CLEAR_TOP, which brings an existing home instance forward.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent home = new Intent(this, HomePage.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.topuprequestlist);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        actionBar.setTitle(
                Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprequestlist) + "</font>"));

        ExpandableListView expListView = findViewById(R.id.exp_list);
        // The adapter is built over the static TopupRequestFetcher.reportList, so that list must
        // already be filled when this screen opens.
        request = new TopupRequestAdapter(this, TopupRequestFetcher.reportList);
        expListView.setAdapter(request);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            MenuInflater inflater = getMenuInflater();
            // Users at or above retailer level get the fuller menu; all others get only sign-out.
            if (AppConstants.userLevel >= AppConstants.retailerLevel) {
                inflater.inflate(R.menu.menu_rt, menu);

            } else {
                inflater.inflate(R.menu.menu_signout, menu);

            }

        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught; other exceptions from inflation propagate.
            Crashlytics.logException(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unmatched item ids fall through, and true is still returned, so every selection is
        // consumed.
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
}
