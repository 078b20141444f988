/*
 * Lets the user pick a complaint type from a fixed resource list and type details, then sends both
 * to the server once the details are non-empty and the network is up. The reply is read from
 * ResponseStatus: status "0" clears the details and shows a success alert, and any other code
 * shows the message as an error.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.NewsCallback;

/**
 * Registers a complaint (type and details) with the server method "ComplaintRegister".
 */
public class ComplaintRegister extends BaseActivity {

    Spinner typeSpinner;
    EditText detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_complaint_register);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_complaint) + "</font>"));

        typeSpinner = (Spinner) findViewById(R.id.belberia_complaint_type);
        detailText = (EditText) findViewById(R.id.belberia_complaint_detail);
        // Allows line breaks in the details and gives the box a height of at least three lines.
        detailText.setSingleLine(false);
        detailText.setMinLines(3);
        // The types come from the belberia_complaint_types array, and the request sends the
        // selected entry's text, not its position.
        typeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.belberia_complaint_types)));
        Button submit = (Button) findViewById(R.id.belberia_submit);
        submit.setText(R.string.belberia_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String detail = detailText.getText().toString().trim();
                // Only the details are validated, after trimming, so text made only of spaces
                // counts as empty.
                if (detail.isEmpty()) {
                    showAlert(ComplaintRegister.this, "Please enter complaint details.", R.drawable.error);
                    return;
                }
                if (!isNetworkConnected(ComplaintRegister.this)) {
                    showAlert(ComplaintRegister.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // The arguments are the type text and the trimmed details, in that order, for the
                // server method ComplaintRegister.
                new TaskRequest(ComplaintRegister.this, new NewsCallback() {
                    @Override
                    public void onResult(String result) {
                        if (ResponseStatus.getStatusCode().equals("0")) {
                            // Only the details are cleared on success; the chosen type stays
                            // selected for a further complaint.
                            detailText.setText("");
                            showAlert(ComplaintRegister.this, ResponseStatus.getStatusMessage(), R.drawable.success);
                        } else {
                            showAlert(ComplaintRegister.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, typeSpinner.getSelectedItem().toString(), detail).start("ComplaintRegister");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns to HomePage; CLEAR_TOP removes activities stacked above an existing
        // HomePage and finish closes this one.
        Intent home = new Intent(this, HomePage.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Retailer level and above get menu_rt, the others menu_signout; unlike ChangePwd, the
        // threshold here is retailerLevel.
        getMenuInflater().inflate(AppConstants.userLevel >= AppConstants.retailerLevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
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
