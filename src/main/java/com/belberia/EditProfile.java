/*
 * Prefills a profile form from the values held in ResponseStatus, validates the required fields on
 * submit and sends the whole form to the server. When the reply's status code is "0", the same
 * trimmed values are written back into ResponseStatus; any other code shows the server's message
 * as an error. Aadhaar and PAN are neither prefilled nor written back; they are only sent.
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

import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.NewsCallback;

/**
 * Edit profile (from MyProfile): firm, name, address, Aadhaar, PAN, pincode, city and state,
 * sent with TaskRequest's "EditMyProfile"; the stored profile values are updated on success.
 */
public class EditProfile extends BaseActivity {

    EditText firmText, fnameText, lnameText, addressText, aadharText, panText, pincodeText, cityText;
    Spinner stateSpinner;
    /**
     * Parallel to the stateOption array shown in stateSpinner, so a spinner position indexes it
     * directly.
     */
    String[] stateIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_edit_profile);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.mydetails) + "</font>"));
        firmText = (EditText) findViewById(R.id.firm);
        fnameText = (EditText) findViewById(R.id.fname);
        lnameText = (EditText) findViewById(R.id.lname);
        addressText = (EditText) findViewById(R.id.et_address);
        aadharText = (EditText) findViewById(R.id.aadharno);
        panText = (EditText) findViewById(R.id.pancard);
        pincodeText = (EditText) findViewById(R.id.pincode);
        cityText = (EditText) findViewById(R.id.city);
        stateSpinner = (Spinner) findViewById(R.id.sState);
        stateSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.stateOption)));
        stateIds = getResources().getStringArray(R.array.stateID);
        // Prefilling happens once in onCreate, so values changed elsewhere while this screen is
        // open are not picked up.
        firmText.setText(ResponseStatus.getFirmName());
        fnameText.setText(ResponseStatus.getFirstName());
        lnameText.setText(ResponseStatus.getLastName());
        addressText.setText(ResponseStatus.getAddress());
        cityText.setText(ResponseStatus.getCity());
        pincodeText.setText(ResponseStatus.getPincode());
        // Looks up the stored state id among stateIds as text; indexOf gives -1 when it is absent,
        // and Math.max turns that into position 0.
        stateSpinner.setSelection(Math.max(0, java.util.Arrays.asList(stateIds).indexOf(String.valueOf(ResponseStatus.getStateId()))));

        Button submit = (Button) findViewById(R.id.btnSubmit);
        submit.setText(R.string.belberia_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed and captured as finals so that the reply callback stores
                // exactly what was sent.
                final String firm = firmText.getText().toString().trim();
                final String fname = fnameText.getText().toString().trim();
                final String lname = lnameText.getText().toString().trim();
                final String address = addressText.getText().toString().trim();
                final String city = cityText.getText().toString().trim();
                final String pincode = pincodeText.getText().toString().trim();
                // Firm, first name, last name and city are required, in that order, and only the
                // first missing one is reported; address and pincode may be empty.
                if (firm.isEmpty()) {
                    showAlert(EditProfile.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                } else if (fname.isEmpty()) {
                    showAlert(EditProfile.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                } else if (lname.isEmpty()) {
                    showAlert(EditProfile.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                } else if (city.isEmpty()) {
                    showAlert(EditProfile.this, getResources().getString(R.string.plsentercitynm), R.drawable.error);
                } else if (!isNetworkConnected(EditProfile.this)) {
                    showAlert(EditProfile.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // Position 0 sends an empty state id instead of stateIds[0]; any other
                    // position sends the id at that position.
                    String state = stateSpinner.getSelectedItemPosition() > 0 ? stateIds[stateSpinner.getSelectedItemPosition()] : "";
                    // The request sends firm, first and last name, address, Aadhaar, PAN, pincode,
                    // city and state in that order, all trimmed.
                    new TaskRequest(EditProfile.this, new NewsCallback() {
                        @Override
                        public void onResult(String result) {
                            if (ResponseStatus.getStatusCode().equals("0")) {
                                // Runs only after success, so ResponseStatus keeps the old profile
                                // when the server refuses the change; the values stored are those
                                // captured at click time, not the fields' current text.
                                ResponseStatus.setFirmName(firm);
                                ResponseStatus.setFirstName(fname);
                                ResponseStatus.setLastName(lname);
                                ResponseStatus.setAddress(address);
                                ResponseStatus.setCity(city);
                                ResponseStatus.setPincode(pincode);
                                ResponseStatus.setStateId(Integer.parseInt(stateIds[stateSpinner.getSelectedItemPosition()]));
                                showAlert(EditProfile.this, ResponseStatus.getStatusMessage(), R.drawable.success);
                            } else {
                                showAlert(EditProfile.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, firm, fname, lname, address, aadharText.getText().toString().trim(), panText.getText().toString().trim(),
                            pincode, city, state).start("EditMyProfile");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns to MyProfile rather than HomePage, clearing activities stacked above an
        // existing MyProfile.
        Intent i = new Intent(this, MyProfile.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only sign-out is offered on this screen.
        getMenuInflater().inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }
        return true;
    }
}
