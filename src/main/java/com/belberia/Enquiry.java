/*
 * Collects a non-member's enquiry, checks the fields in a fixed order when submit is tapped, and
 * posts them as one built request string to the MemberEnquiry service with Volley. The click
 * listener set up in onCreate either shows an alert or calls send(). send() opens the wait dialog,
 * and both the success listener and the error listener close it before showing any message. The
 * seven EditText fields are the only state shared between validation, request building and the
 * reset after a successful reply. Back goes to LoginActivity instead of just closing this screen.
 */
package com.belberia;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.MrRequestBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Enquiry tab of the login screen: someone who is not yet a member leaves firm, name, mobile,
 * e-mail, city and an optional referrer mobile; sent as form field sRequest (MENQ) to
 * service.asmx/MemberEnquiry. Back returns to the login tab.
 */
public class Enquiry extends AppCompatActivity {

    /**
     * Filled once in onCreate; send() reads them to build the request and clears them only when
     * the server answers with STCODE "0".
     */
    EditText firmText, fnameText, lnameText, mobileText, emailText, refMobileText, cityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_enquiry);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.enquiry);
        }
        firmText = (EditText) findViewById(R.id.firm);
        fnameText = (EditText) findViewById(R.id.fname);
        lnameText = (EditText) findViewById(R.id.lname);
        mobileText = (EditText) findViewById(R.id.mobile);
        emailText = (EditText) findViewById(R.id.email);
        refMobileText = (EditText) findViewById(R.id.ref_mobile);
        cityText = (EditText) findViewById(R.id.city);
        // The shared layout also has pincode and state inputs that this form neither validates nor
        // sends, so they are hidden.
        findViewById(R.id.pincode).setVisibility(View.GONE);
        Spinner state = (Spinner) findViewById(R.id.sState);
        state.setVisibility(View.GONE);
        Button submit = (Button) findViewById(R.id.btnSubmit);
        submit.setText(R.string.belberia_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure and each one shows a single alert, so the user
                // fixes fields from top to bottom; send() runs only when every check passes.
                if (firmText.getText().toString().trim().isEmpty()) {
                    BasePage.showAlert(Enquiry.this, getString(R.string.plsenterfirm), R.drawable.error);
                } else if (fnameText.getText().toString().trim().isEmpty()) {
                    BasePage.showAlert(Enquiry.this, getString(R.string.plsenterfname), R.drawable.error);
                } else if (lnameText.getText().toString().trim().isEmpty()) {
                    BasePage.showAlert(Enquiry.this, getString(R.string.plsenterlname), R.drawable.error);
                } else if (mobileText.getText().toString().trim().length() != 10) {
                    BasePage.showAlert(Enquiry.this, getString(R.string.plsenterdigitmobno), R.drawable.error);
                } else if (!emailText.getText().toString().trim().isEmpty()
                        && !Patterns.EMAIL_ADDRESS.matcher(emailText.getText().toString().trim()).matches()) {
                    // Reached only when an e-mail was typed and it does not match
                    // Patterns.EMAIL_ADDRESS; an empty e-mail field skips this branch, so the
                    // e-mail is optional.
                    BasePage.showAlert(Enquiry.this, getString(R.string.plsenteremailformat), R.drawable.error);
                } else if (cityText.getText().toString().trim().isEmpty()) {
                    // City is required, while the referrer mobile is not checked at all and is
                    // sent as it stands, even when empty.
                    BasePage.showAlert(Enquiry.this, getString(R.string.plsentercitynm), R.drawable.error);
                } else if (!BasePage.isNetworkConnected(Enquiry.this)) {
                    // Connectivity is tested last, so a user who is offline still sees field
                    // errors first.
                    BasePage.showAlert(Enquiry.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    send();
                }
            }
        });
    }

    void send() {
        // Values go in as typed, without the trimming used by the checks, and first name comes
        // before firm in the argument order. The result is final so the anonymous getParams()
        // below can read it.
        final String request = MrRequestBuilder.buildMemberEnquiryRequest(fnameText.getText().toString(), firmText.getText().toString(),
                lnameText.getText().toString(), mobileText.getText().toString(), emailText.getText().toString(),
                refMobileText.getText().toString(), cityText.getText().toString(), "3");
        // The dialog opens before the request is queued and stays up until one of the two
        // listeners dismisses it.
        BasePage.showWaitDialog(this);
        StringRequest req = new StringRequest(Request.Method.POST, ServiceConfig.getBaseUrl() + "service.asmx/MemberEnquiry",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissWaitDialog();
                        try {
                            // The reply is cut from its first "{" to its last "}" so any text
                            // around the JSON object is dropped before parsing. With no "{" at
                            // all, indexOf gives -1 and substring throws, which lands in the catch
                            // below.
                            JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                            // STCODE "0" means success: STMSG is shown in a plain dialog and the
                            // form is emptied for a new enquiry. Any other code keeps the entered
                            // values and shows STMSG as an error.
                            if (resp.getString("STCODE").equals("0")) {
                                new AlertDialog.Builder(Enquiry.this).setTitle(R.string.app_name)
                                        .setMessage(resp.getString("STMSG")).setPositiveButton("OK", null).show();
                                firmText.setText("");
                                fnameText.setText("");
                                lnameText.setText("");
                                mobileText.setText("");
                                emailText.setText("");
                                refMobileText.setText("");
                                cityText.setText("");
                            } else {
                                BasePage.showAlert(Enquiry.this, resp.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            // Malformed JSON, a missing MRRESP, STCODE or STMSG key, or a reply
                            // without braces all end here with a generic message.
                            BasePage.showAlert(Enquiry.this, getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BasePage.dismissWaitDialog();
                // Volley calls this instead of onResponse when the request fails at the transport
                // level, for example on a timeout or an HTTP error status.
                BasePage.showAlert(Enquiry.this, getString(R.string.networkError) + " " + getString(R.string.tryAgain), R.drawable.error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley uses this map as the form-encoded POST body, so the whole enquiry travels
                // as a single field named sRequest.
                Map<String, String> params = new HashMap<>();
                params.put("sRequest", request);
                return params;
            }
        };
        // The request is queued under the tag "Enquiry_Req" and send() returns at once; the
        // listeners above run later, when Volley delivers the result.
        AppController.getInstance().addToRequestQueue(req, "Enquiry_Req");
    }

    @Override
    public void onBackPressed() {
        Intent login = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP, a LoginActivity already in the task comes to the front and the screens
        // above it are removed, so no second copy is stacked. finish() then drops this screen.
        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(login);
        finish();
    }
}
