/*
 * Shows a member signup form, validates it on submit and posts it to the remote MemberSignup
 * service with Volley. onCreate first fills the state spinner. It uses the list returned by
 * loadStates, or, when that list is empty, two bundled string arrays paired by index into
 * stateIds. On submit, the handler branches on the same states.isEmpty() test to turn the selected
 * item into a numeric state id. A valid form is packed into one request string and sent as the
 * sRequest form field; the JSON inside the reply decides between a success dialog that closes the
 * screen and an error alert. Back navigation returns to LoginActivity.
 */
package com.belberia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AdapterLib.DescriptionTextAdapter;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.belberia.adapter.SearchableStringAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberRegistration extends androidx.appcompat.app.AppCompatActivity {

    EditText firstNameInput, lastNameInput, mobileInput, emailInput, firmInput, refMobileInput, cityInput, pincodeInput, passwordInput;
    Button submitButton;
    /**
     * Copies of the field texts, taken at each submit and read by the anonymous listeners;
     * fullName and lastName are overwritten by the name split before the request is built.
     */
    String fullName="", lastName="", mobile="", email="", firm="", city="", refMobile="", pincode="", password="";
    Spinner stateSpinner;
    HashMap<String,String> stateIds;
    DescriptionTextAdapter stateAdapter;
    /**
     * Used here only to call loadStates.
     */
    BaseActivity baseActivity;
    /**
     * Starts empty and is replaced in onCreate; whether it is empty afterwards selects both how
     * the spinner is filled and how the selected state id is found on submit.
     */
    ArrayList<StateBean> states = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Finishes this screen and opens LoginActivity instead of returning to whatever lay below;
        // the transition override follows startActivity so the slide animation applies to that
        // switch.
        finish();
        startActivity(new Intent(MemberRegistration.this, LoginActivity.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberregistration);

        TextView mtype = (TextView)findViewById(R.id.enquiry_mtype);
        firstNameInput = (EditText)findViewById(R.id.fname);
        lastNameInput = (EditText)findViewById(R.id.lname);
        firmInput = (EditText)findViewById(R.id.firm);
        emailInput = (EditText)findViewById(R.id.email);
        mobileInput = (EditText)findViewById(R.id.mobile);
        refMobileInput = (EditText)findViewById(R.id.ref_mobile);
        cityInput = (EditText)findViewById(R.id.city);
        pincodeInput = (EditText)findViewById(R.id.pincode);
        passwordInput = (EditText)findViewById(R.id.password);
        stateSpinner = (Spinner)findViewById(R.id.sState);
        submitButton = (Button)findViewById(R.id.btnSubmit);

        baseActivity = new BaseActivity();

        states = new ArrayList<StateBean>();
        // The returned list backs the spinner adapter in populateStates and is indexed by spinner
        // position on submit, so both must use this same list.
        states = baseActivity.loadStates(MemberRegistration.this, LocalDbHelper.stateInfoTable);

        if (!states.isEmpty()) {
            populateStates();
        } else {
            // With no loaded states, the spinner shows the bundled stateOption names and stateIds
            // maps each name to the entry at the same index of stateID; the loop needs stateID to
            // be at least as long as stateOption, or it throws ArrayIndexOutOfBoundsException.
            stateIds = new HashMap<String, String>();
            String[] stateArry = getResources().getStringArray(R.array.stateOption);
            String[] stateIDArry = getResources().getStringArray(R.array.stateID);

            ArrayList<String> stateOptions = new ArrayList<>(Arrays.asList(stateArry));

            // A local adapter, separate from the stateAdapter field, which only populateStates
            // sets.
            SearchableStringAdapter stateAdapter = new SearchableStringAdapter(MemberRegistration.this, R.layout.listview_raw, R.id.desc, stateOptions);
            stateSpinner.setAdapter(stateAdapter);
            // Preselects a fixed entry so the spinner already has a selection when the form opens.
            stateSpinner.setSelection(2);

            for (int i = 0; i < stateArry.length; i++) {
                stateIds.put(stateArry[i], stateIDArry[i]);
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All inputs are read up front; the checks below run in a fixed order and stop at
                // the first failure, showing its message and focusing that field.
                fullName = firstNameInput.getText().toString();
                lastName = lastNameInput.getText().toString();
                firm = firmInput.getText().toString();
                email  = emailInput.getText().toString();
                mobile = mobileInput.getText().toString();
                refMobile = refMobileInput.getText().toString();
                city = cityInput.getText().toString();
                pincode = pincodeInput.getText().toString();
                password = passwordInput.getText().toString();

                if (firmInput.getText().toString().isEmpty()) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmInput.requestFocus();
                    return;
                }

                if (firstNameInput.getText().toString().isEmpty()) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterfullname), R.drawable.error);
                    firstNameInput.requestFocus();
                    return;
                }

                if (mobileInput.getText().toString().isEmpty()) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileInput.requestFocus();
                    return;
                }

                // Exactly ten characters are required, so a 9 or 11 character number is rejected
                // with the mobilelength message.
                if (mobileInput.getText().toString().length() != 10) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    mobileInput.requestFocus();
                    return;
                }

                if (emailInput.getText().toString().isEmpty()) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenteremail), R.drawable.error);
                    emailInput.requestFocus();
                    return;
                }

                if (!BasePage.isValidEmail(email)) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                    emailInput.requestFocus();
                    return;
                }

                if (cityInput.getText().toString().isEmpty()) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsentercitynm), R.drawable.error);
                    cityInput.requestFocus();
                    return;
                }

                if (pincodeInput.getText().toString().isEmpty()) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterpincode), R.drawable.error);
                    pincodeInput.requestFocus();
                    return;
                }

                // Passwords under six characters are rejected, an empty one included, so no
                // separate emptiness check is needed.
                if (passwordInput.getText().toString().length() < 6) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    passwordInput.requestFocus();
                    return;
                }

                // The reference mobile is optional; only a non-empty value must have ten
                // characters, and it reuses the main mobile length message.
                if ((refMobileInput.getText().toString().isEmpty())==false) {
                    if (refMobileInput.getText().toString().length() != 10) {
                        BasePage.showAlert(MemberRegistration.this,  getResources().getString(R.string.mobilelength), R.drawable.error);
                        refMobileInput.requestFocus();
                        return;
                    }
                }

                // A position below zero means the spinner has no selected item.
                if (stateSpinner.getSelectedItemPosition() < 0) {
                    stateSpinner.requestFocus();
                    BasePage.showAlert(MemberRegistration.this, "Please Select State", R.drawable.error);
                    return;
                }
                int sStateID;

                // Mirrors the branch in onCreate: with the bundled arrays the selected name is
                // looked up in stateIds and a missing or empty id becomes 0; with loaded states
                // the position indexes states directly because that list backs the adapter.
                if (states.isEmpty()) {
                    String selectState = stateSpinner.getSelectedItem().toString();
                    String stateID = stateIds.get(selectState);
                    if (stateID != null && !stateID.isEmpty()) {
                        sStateID = Integer.parseInt(stateID);
                    } else {
                        sStateID = 0;
                    }
                } else {
                    sStateID = states.get(stateSpinner.getSelectedItemPosition()).getStateId();
                }

                // The first name box must hold exactly two words split by one space, which become
                // first and last name and replace the value read from the last name box. Example:
                // "Asha Rao" gives "Asha" and "Rao". "Asha" gives one element, and "Asha  Rao" or
                // " Asha Rao" give three, so all of these are rejected. A trailing space passes
                // because split drops trailing empty strings.
                String[] nameWithoutSpace = fullName.split(" ");

                if (nameWithoutSpace.length == 2) {
                    fullName = nameWithoutSpace[0];
                    lastName = nameWithoutSpace[1];
                } else {
                    BasePage.showAlert(MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenterspacename), R.drawable.error);
                    firstNameInput.requestFocus();
                    return;
                }

                try {
                    // The wait dialog opened here is dismissed in the error listener, in the catch
                    // of the success listener and on a success status code.
                    BasePage.showWaitDialog(MemberRegistration.this);

                    String generatedUrl=ServiceConfig.getBaseUrl()+"service.asmx/MemberSignup";

                    // Builds the single request string from the validated fields; "MSUP" and "3"
                    // are passed as they stand.
                    final String loginrequest = MrRequestBuilder.buildRetailerRegistrationRequest("MSUP", fullName, firm,
                            lastName, mobile, email, refMobile, city, "3", sStateID, pincode, password);

                    Response.Listener mSuccessListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("MemberRegistration", response);
                            // Volley delivers this on the main thread, so the dialogs below can be
                            // shown directly; it also cancels any other queued request carrying
                            // the tag this one was added with.
                            AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                            String temp = "";
                            try {
                                // The JSON object is cut out from the first "{" through the last
                                // "}", dropping any text wrapped around it. If no "{" exists,
                                // substring gets -1 and throws; if only "}" is missing, the cut is
                                // empty or invalid. Either way the catch below shows the generic
                                // apology.
                                int ind1 = response.indexOf("{");
                                int ind2 = response.lastIndexOf("}") + 1;

                                temp = response.substring(ind1, ind2);

                                JSONObject result = new JSONObject(temp);
                                JSONObject chRESP = result.getJSONObject("MRRESP");

                                // The message and code are stored in the shared static
                                // ResponseStatus before the code is compared, so later readers of
                                // ResponseStatus see this reply's status.
                                ResponseStatus.setStatusMessage(chRESP.getString("STMSG"));
                                ResponseStatus.setStatusCode(chRESP.getString("STCODE"));


                                // Code "0" is treated as success; any other code shows the
                                // server's own message as an error.
                                if (ResponseStatus.getStatusCode().equals("0")) {
                                    BasePage.dismissWaitDialog();
                                    AlertDialog.Builder alert = new AlertDialog.Builder(MemberRegistration.this);

                                    alert.setTitle(R.string.app_name);
                                    alert.setMessage(chRESP.getString("STMSG"));

                                    // Pressing OK clears every input, resets the spinner to its
                                    // first item and finishes the activity.
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dBox, int whichButton) {
                                            emailInput.setText("");
                                            firmInput.setText("");
                                            firstNameInput.setText("");
                                            lastNameInput.setText("");
                                            mobileInput.setText("");
                                            refMobileInput.setText("");
                                            cityInput.setText("");
                                            pincodeInput.setText("");
                                            passwordInput.setText("");
                                            firmInput.requestFocus();
                                            stateSpinner.setSelection(0);
                                            dBox.dismiss();
                                            finish();
                                        }
                                    });
                                    alert.show();
                                } else {
                                    BasePage.showAlert(MemberRegistration.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                }
                            } catch (Exception e) {
                                // Any parse failure ends here, including a missing MRRESP, STMSG
                                // or STCODE key, and is reported to Crashlytics.
                                BasePage.dismissWaitDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.showAlert(MemberRegistration.this, "MemberRegistration " + " " + "Sorry for the inconvenience." + " \n " + "Please Try Later", R.drawable.error);
                            }
                        }
                    };

                    StringRequest eDMRService = new StringRequest(Request.Method.POST,
                            generatedUrl,
                            mSuccessListener,
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Every failure is logged and reported and the wait dialog
                                    // closed before a message is picked by error type.
                                    VolleyLog.d("MemberRegistration", "Error: " + error.getMessage());
                                    Crashlytics.logException(error);
                                    BasePage.dismissWaitDialog();
                                    // Order matters: in Volley NoConnectionError is a subclass of
                                    // NetworkError, so testing NetworkError first would hide the
                                    // no-connection message. Each message is prefixed with the
                                    // screen name.
                                    if (error instanceof TimeoutError) {
                                        BasePage.showAlert(MemberRegistration.this,  "MemberRegistration " +" "+getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof NoConnectionError) {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration " + " " + getResources().getString(R.string.checkinternet), R.drawable.error);
                                    } else if (error instanceof AuthFailureError) {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration " + " " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof ServerError) {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration " + " " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof NetworkError) {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration " + " " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else {
                                        BasePage.showAlert(MemberRegistration.this, "MemberRegistration " + " " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    }
                                }
                            }) {

                        /**
                         * Passing request parameters
                         */
                        @Override
                        protected Map<String, String> getParams() {
                            // The whole signup travels as one form-encoded field, sRequest, in the
                            // POST body.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", loginrequest);
                            return params;
                        }
                    };

                    int socketTimeout = BasePage.requestTimeout;
                    // One retry is allowed; with a backoff multiplier of 1.0 Volley doubles the
                    // timeout for it, so with requestTimeout T the first attempt waits T and the
                    // retry 2T.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                    eDMRService.setRetryPolicy(policy);
                    // This tag is the one cancelled in the success listener.
                    AppController.getInstance().addToRequestQueue(eDMRService, "Enquiry_Req");

                } catch (Exception e) {
                    // Exceptions while building or queueing the request are logged and reported to
                    // Crashlytics here.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        });
    }

    /**
     * Binds the loaded states to the spinner through DescriptionTextAdapter and preselects
     * position 1; any exception is logged and reported rather than thrown back to onCreate.
     */
    public void populateStates() {
        try {
            if (states != null) {
                stateAdapter = new DescriptionTextAdapter(MemberRegistration.this, R.layout.listview_raw, states);
                stateAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(stateAdapter);
                stateSpinner.setSelection(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

}
