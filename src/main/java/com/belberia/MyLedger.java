/*
 * Lets the user choose a from and to date, requests the member ledger for that range from the SOAP
 * service, and hands the parsed rows to MyLedgerReport for display. The two date pickers write
 * into static day, month and year fields and into the two date views. The submit button checks
 * both views, validates the numeric range through validateDateRange, and then either shows a
 * wallet choice (when the wallet type is 2) or calls fetchLedger(1) directly. onProgress, from
 * ResultCallback, also runs fetchLedger with whatever selectedWallet holds. fetchLedger stores the
 * parsed rows with LedgerItem.setLedgerList before it starts MyLedgerReport, which reads that list
 * back.
 */
package com.belberia;

import android.app.DatePickerDialog;
import com.norvalia.BeansLib.ServiceConfig;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerItem;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.Interfaces.ResultCallback;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLedger extends BaseActivity implements ResultCallback {

    /**
     * fromDate and toDate hold the trimmed text of the two date views at submit time, and
     * fetchLedger sends them as the range; defaultDate is today's date as day/month/year with no
     * zero padding.
     */
    String fromDate, toDate, defaultDate;
    Button submitButton;
    private DatePickerDialog fromPicker, toPicker;
    Calendar calendar;
    /**
     * These are static, so they outlive a single instance of this screen and are shared by all
     * listeners created in onCreate.
     */
    static TextView fromDateView, toDateView;
    /**
     * Months are stored 1-based (Calendar or picker month plus one) and converted back to 0-based
     * whenever they are passed into a DatePickerDialog.
     */
    private static int fromYear, fromMonth, fromDay;
    private static int toYear, toMonth, toDay;

    @Override
    public void onBackPressed() {

        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);

        } else {
            finish();
            Intent a = new Intent(this, ReportList.class);
            a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(a);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);

        // The process-wide crash handler is installed only when the current default is not already
        // a CrashHandler, so reopening this screen does not replace one that is already in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The label is wrapped in a white font tag so that Html.fromHtml renders the title white
        // on the status-bar-coloured background.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_myledger) + "</font>"));

        // Each new instance starts on wallet 1, the default that fetchLedger uses unless a wallet
        // choice changes it.
        selectedWallet = 1;
        fromDateView = (TextView) findViewById(R.id.setLedgerFromdate);
        toDateView = (TextView) findViewById(R.id.setLedgerTodate);
        submitButton = (Button) findViewById(R.id.btn_ledgerSubmit);
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so the fourth month reads 3 and is stored as 4.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Both views start with today's date, so submitting without picking anything asks for a
        // single day; for day 5 of the fourth month, the text is 5/4/ followed by the year.
        defaultDate = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(defaultDate);
        toDateView.setText(defaultDate);


        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new dialog is built on every tap and is preset to the last chosen from date,
                // with the stored 1-based month turned back into the 0-based month that
                // DatePickerDialog expects.
                fromPicker = new DatePickerDialog(MyLedger.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp,
                                                  int year, int month, int day) {
                                fromDay = day;
                                // The picker reports a 0-based month, so one is added to keep the
                                // stored month 1-based like the rest of this class.
                                fromMonth = month + 1;
                                fromYear = year;
                                // The trailing space appended here is removed by trim() when
                                // submit reads the text.
                                fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                            }

                        }, fromYear, fromMonth - 1, fromDay);

                fromPicker.show();
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // This mirrors the from picker and is preset to the last chosen to date.
                toPicker = new DatePickerDialog(MyLedger.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp,
                                                  int year, int month, int day) {
                                toDay = day;
                                // This applies the same 0-based to 1-based conversion as the from
                                // picker.
                                toMonth = month + 1;
                                toYear = year;
                                toDateView.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                            }
                        }, toYear, toMonth - 1, toDay);

                toPicker.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If either view is empty, the same alert is shown and nothing is sent.
                if (fromDateView.getText().toString().length() == 0) {
                    BasePage.showAlert(MyLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }
                if (toDateView.getText().toString().length() == 0) {
                    BasePage.showAlert(MyLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }
                // trim() removes the trailing space that the picker callbacks add to the text.
                fromDate = fromDateView.getText().toString().trim();
                toDate = toDateView.getText().toString().trim();

                BasePage base = MyLedger.this;
                // The range is checked using the static numeric fields, not the text strings, and
                // the mode string is passed as it stands; a false result stops the request.
                boolean isDatebothfrmTo = base.validateDateRange(MyLedger.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate");
                if (isDatebothfrmTo) {

                    try {
                        // A wallet type of 2 offers a choice between two wallets, and any other
                        // type fixes the wallet at 1 and fetches at once.
                        if (ResponseStatus.getWalletType() == 2) {
                            CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            showWalletSelection(MyLedger.this, items);
                        } else {
                            BaseActivity.selectedWallet = 1;
                            fetchLedger(1);
                        }
                    } catch (Exception e) {
                        // Any exception from the wallet check or the fetch is only printed, and no
                        // alert reaches the user.
                        e.printStackTrace();
                    }

                }

            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater inflater = getMenuInflater();
        // Members whose type is at least retailerType get menu_rt, and all others get
        // menu_signout.
        if(AppConstants.memberType >= AppConstants.retailerType)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the recharge-status and sign-out ids act; every id, handled or not, returns true as
        // consumed.
        switch (id) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
        }

        return true;
    }

    

    /**
     * A wait dialog is shown, the ledger request for fromDate, toDate and the given wallet is
     * wrapped in a GetMemberLedger SOAP envelope, and the envelope is posted to service.asmx
     * through the shared Volley queue. Failures while building the request are caught and logged
     * here, so the declared throws clause never fires from this code.
     */
    private void fetchLedger(int selectwallet) throws Exception {
        try {
            BasePage.showWaitDialog(MyLedger.this);
            // Tag used to cancel the request
            String tag_string_req = "MyLedger_Req";

            // The third argument to buildLedgerRequest is passed as an empty string as it stands;
            // fromDate and toDate must already be set by the submit handler.
            final String mRequestBody = BasePage.buildSoapEnvelope(MrRequestBuilder.buildLedgerRequest(fromDate, toDate,"",selectwallet), "GetMemberLedger");

            StringRequest strReq = new StringRequest(Request.Method.POST, ServiceConfig.getBaseUrl() + "service.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("MyLedger", response);
                    // When a reply arrives, any other queued requests carrying the same tag are
                    // cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll(tag_string_req);
                        try {
                            // Extract the JSON payload embedded in the SOAP response
                            JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject", "" + jsonObj.toString());
                            JSONObject jsonObject = jsonObj.getJSONObject("MRRESP");
                            // The status code is stored globally in ResponseStatus, and "0" is
                            // treated as success.
                            ResponseStatus.setStatusCode(jsonObject.getString("STCODE"));
                            if (ResponseStatus.getStatusCode().equals("0")) {
                                ArrayList<LedgerItem> arraylstLedgeritem = new ArrayList<LedgerItem>();
                                // STMSG can be an array (several rows), an object (one row) or
                                // another value; in the third case it is kept as the status
                                // message and an empty list is still handed on.
                                Object object = jsonObject.get("STMSG");
                                if (object instanceof JSONArray) {
                                    JSONArray jArray = jsonObject.getJSONArray("STMSG");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jsonChildObject = jArray.getJSONObject(i);
                                        LedgerItem ledgeritem = new LedgerItem();
                                        ledgeritem.setTransactionDate(jsonChildObject.getString("TRNDATE"));
                                        ledgeritem.setParticulars(jsonChildObject.getString("PARTICULARS"));
                                        ledgeritem.setCredit(jsonChildObject.getString("CRAMT"));
                                        ledgeritem.setDebit(jsonChildObject.getString("DRAMT"));
                                        ledgeritem.setBalance(jsonChildObject.getString("BALANCE"));

                                        arraylstLedgeritem.add(ledgeritem);
                                    }

                                } else if (object instanceof JSONObject) {
                                    JSONObject jsonChildObject = jsonObject.getJSONObject("STMSG");
                                    LedgerItem ledgeritem = new LedgerItem();
                                    ledgeritem.setTransactionDate(jsonChildObject.getString("TRNDATE"));
                                    ledgeritem.setParticulars(jsonChildObject.getString("PARTICULARS"));
                                    ledgeritem.setCredit(jsonChildObject.getString("CRAMT"));
                                    ledgeritem.setDebit(jsonChildObject.getString("DRAMT"));
                                    ledgeritem.setBalance(jsonChildObject.getString("BALANCE"));
                                    arraylstLedgeritem.add(ledgeritem);
                                } else {
                                    ResponseStatus.setStatusMessage(jsonObject.getString("STMSG"));
                                }

                                // The list must be stored before MyLedgerReport starts, because
                                // that screen reads it back with getLedgerList in its onCreate.
                                LedgerItem.setLedgerList(arraylstLedgeritem);

                                BasePage.dismissWaitDialog();
                                Intent ii = new Intent(MyLedger.this, MyLedgerReport.class);
                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                // Request code 23 identifies this launch; MyLedgerReport sets
                                // RESULT_OK when the user goes back.
                                startActivityForResult(ii, 23);

                            } else {
                                ResponseStatus.setStatusMessage(jsonObject.getString("STMSG"));
                                BasePage.showAlert(MyLedger.this, ResponseStatus.getStatusMessage(), R.drawable.error);

                            }

                            // After any reply that parses without an exception, the wallet goes
                            // back to 1, so a later fetch uses the default wallet unless it is
                            // chosen again.
                            BaseActivity.selectedWallet = 1 ;


                         } catch (JSONException e) {
                            // A JSONException is thrown when a required key such as MRRESP, STCODE
                            // or a row field is missing.
                            BasePage.dismissWaitDialog();
                            e.printStackTrace();
                            BasePage.showAlert(MyLedger.this, "MyLedger " + " " + "Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            Crashlytics.logException(e);
                        } catch (Exception e) {
                            BasePage.dismissWaitDialog();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.showAlert(MyLedger.this, "MyLedger " + " " + "Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        }
                    }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Each error is logged to Crashlytics and the dialog is dismissed before a
                    // message is chosen.
                    VolleyLog.d("MyLedger", "Error: " + volleyError.getMessage());
                    Crashlytics.logException(volleyError);
                    BasePage.dismissWaitDialog();
                    if (volleyError instanceof TimeoutError) {
                        BasePage.showAlert(MyLedger.this, "MyLedger " + " " + (getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain)), R.drawable.error);
                    } else if (volleyError instanceof NoConnectionError) {
                        BasePage.showAlert(MyLedger.this, "MyLedger " + " " + (getResources().getString(R.string.checkinternet)), R.drawable.error);
                    } else if (volleyError instanceof AuthFailureError) {
                        BasePage.showAlert(MyLedger.this, "MyLedger " + " " + (getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain)), R.drawable.error);
                    } else if (volleyError instanceof ServerError) {
                        BasePage.showAlert(MyLedger.this, "MyLedger " + " " + (getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain)), R.drawable.error);
                    } else if (volleyError instanceof NetworkError) {
                        BasePage.showAlert(MyLedger.this, "MyLedger " + " " + (getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain)), R.drawable.error);
                    } else {
                        BasePage.showAlert(MyLedger.this, "MyLedger " + " " + (getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain)), R.drawable.error);
                    }
                }
            }) {


                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes() encodes the envelope with the platform default charset.
                    return mRequestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0f));

            AppController.getInstance().addToRequestQueue(strReq,
                    tag_string_req);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onProgress(int index) {

        try {
            fetchLedger(selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wait dialog is closed whenever this screen leaves the foreground, for example when
        // MyLedgerReport opens.
        BasePage.dismissWaitDialog();
    }
}
