/*
 * Screen where the user picks a date range, a status and optional sender and recipient mobile
 * numbers, then asks for a money-transfer transaction report. onCreate sets today as both ends of
 * the range; the picker dialog's onDateSet callback overwrites the six static date fields, and
 * fetchTransactionReport reads them. The submit menu item triggers the fetch, which validates
 * input, posts a SOAP request and parses the JSON inside the reply. Each row becomes a
 * TransactionDetail and then a RefundDetail card in a ViewPager. Back navigation can return to the
 * home screen when the activity was opened with the home extra.
 */
package com.solritra.nppmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.nppmoneytransfer.Beans.TransactionDetail;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardElevationPageListener;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.RefundDetail;
import com.solritra.nppmoneytransfer.adapter.ReportPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the picker's OnDateSetListener, both when the dialog is created and again in
 * onResume.
 */
public class NPPMTReport extends NPPBasePage implements DatePickerDialog.OnDateSetListener {

    /**
     * Taken once in onCreate and never changed, so the picker always opens on the day the screen
     * was created, not on the range last chosen.
     */
    Calendar calendar;

    /**
     * Static, so the chosen range is shared by every instance of this activity and outlives any
     * single instance. Months here are 1-based (1 to 12), not Calendar's 0-based values.
     */
    private static int toYear, fromYear, fromDay, toDay, toMonth, fromMonth;

    /**
     * Index 0 means no status filter. fetchTransactionReport sends position minus one, so Pending
     * is sent as 0 and Hold as 4.
     */
    String[] statusOptions = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};

    Spinner statusSpinner;

    /**
     * Set from the home extra; onBackPressed compares it with the exact string home.
     */
    String homeSource = "";

    private EditText recipientMobile, senderMobile;

    private ViewPager viewPager;

    TextView dateRangeView;

    private CardElevationPageListener cardTransformer;

    private ReportPagerAdapter cardAdapter;

    /**
     * Text shown in the date field, built as d/M/yyyy - d/M/yyyy with no zero padding.
     */
    String dateRangeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mtreportinput);

        Intent i = getIntent();
        if (i.hasExtra("home"))
            homeSource = i.getStringExtra("home");

        dateRangeView = findViewById(R.id.fromDate);
        statusSpinner = findViewById(R.id.mtStatus);

        recipientMobile = findViewById(R.id.recepientMob);
        senderMobile = findViewById(R.id.senderMob);

        viewPager = findViewById(R.id.viewPager);

        // Obtain the current date
        calendar = Calendar.getInstance();

        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so index 2 becomes 3 here. onDateSet applies the same +1,
        // keeping the fields 1-based everywhere.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        dateRangeText = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateRangeView.setText(dateRangeText);

        // Rows use the npp_report_status_row layout, and the spinner position maps to
        // statusOptions by index.
        ArrayAdapter statusAdapter = new ArrayAdapter(NPPMTReport.this, R.layout.npp_report_status_row, statusOptions);
        statusSpinner.setAdapter(statusAdapter);

        dateRangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker returns a start and end date through the seven-argument onDateSet
                // below. The tag passed to show must match the one onResume looks up.
                DatePickerDialog datePickerDialog =
                        DatePickerDialog.newInstance(NPPMTReport.this,
                                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                        );
                datePickerDialog.setAutoHighlight(true);
                datePickerDialog.setAllowEnterTransitionOverlap(true);
                datePickerDialog.setAllowReturnTransitionOverlap(true);
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_submit has an action, but true is returned for every item, so no item is
        // passed on to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_submit) {
            fetchTransactionReport();
        }
        return true;
    }

    /**
     * Sends the report request and fills the pager from the reply. Any validation failure stops
     * before the wait dialog is shown. Once the request is sent, both listener paths dismiss the
     * wait dialog, and every parse path reaches a dismiss before showing its error.
     */
    private void fetchTransactionReport() {

        String fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        String toDate = toDay + "/" + toMonth + "/" + toYear;
        // First spinner entry ("All Status") maps to -1
        int statusSelected = statusSpinner.getSelectedItemPosition() - 1;

        String recipientMobileNo = recipientMobile.getText().toString();
        String senderMobileNo = senderMobile.getText().toString();


        // Mobile numbers are optional: an empty field is sent as empty. A filled field must be
        // exactly 10 characters long; only the length is checked, not the digits. The sender is
        // checked first, so only one error shows at a time.
        if (!senderMobileNo.isEmpty()) {
            if (senderMobileNo.length() != 10) {
                showErrorDialog(NPPMTReport.this, "Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }
        if (!recipientMobileNo.isEmpty()) {
            if (recipientMobileNo.length() != 10) {
                showErrorDialog(NPPMTReport.this, "Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }


        // Checks the from and to values in the validatebothFromToDate mode. A false result ends
        // the method here without sending anything.
        boolean validatebothFromToDate = new BasePage().validateDateRange(NPPMTReport.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate");

        if (validatebothFromToDate) {

            try {

                // Checked before the wait dialog appears, so an offline device gets a message and
                // no dialog is left open.
                if (!BasePage.isNetworkConnected(NPPMTReport.this)) {
                    new NPPBasePage().showErrorDialog(NPPMTReport.this, getResources().getString(R.string.checkinternet));
                    return;
                }

                ArrayList<TransactionDetail> transactionDetailArrayList = new ArrayList<TransactionDetail>();

                // The dates go out as d/M/yyyy strings. Status is -1 for all, or 0 to 4 for a
                // specific one.
                String requestBody = MrRequestBuilder
                        .buildFundTransferListRequest(
                                "NTRP", fromDate, toDate, statusSelected, recipientMobileNo, senderMobileNo, "");

                // Wrap in SOAP
                String soapPayload = new BasePage().buildSoapEnvelope(requestBody, "NPP_TransactionReport");

                // From here the wait dialog stays up until the response arrives or the request
                // fails.
                BasePage.showWaitDialog(NPPMTReport.this);

                String url = ServiceConfig.getBaseUrl()+"DMRService.asmx";
                // Posts to DMRService.asmx under the configured base URL. The raw SOAP text is the
                // byte body, sent with the SOAP 1.2 content type.
                ANRequest.PostRequestBuilder req = AndroidNetworking.post(url);

                req.setContentType("application/soap+xml");
                req.addByteBody(soapPayload.getBytes());
                // The tag names this request in the networking queue so it can be found or
                // cancelled by that name.
                req.setTag("NPP_TransactionReport");
                req.setPriority(Priority.HIGH);

                req.build().getAsString(new StringRequestListener() {

                    @Override
                    public void onError(ANError error) {

                        // A non-zero code means the server answered with an error status, so its
                        // body and detail are logged. Otherwise only the detail is logged. Either
                        // way the user sees the same generic error.
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d("ReportDebug", "onError errorCode : " + error.getErrorCode());
                            Log.d("ReportDebug", "onError errorBody : " + error.getErrorBody());
                            Log.d("ReportDebug", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("ReportDebug", "onError errorDetail : " + error.getErrorDetail());
                        }

                        BasePage.dismissWaitDialog();
                        new NPPBasePage().showErrorDialog(NPPMTReport.this, getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonObject;

                        // An empty response only closes the wait dialog: no message and no change
                        // to the pager.
                        if (response.isEmpty()) {
                            BasePage.dismissWaitDialog();
                        }
                        if (!response.isEmpty()) {
                            try {

                                // Keeps the text from the first { to the last }, dropping the SOAP
                                // wrapper around the JSON. If the reply has no {, indexOf gives
                                // -1, substring throws, and the catch below shows the generic
                                // error.
                                String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                jsonObject = new JSONObject(jsonString);
                                JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                int result = jsonObject1.getInt("STCODE");
                                // Dismissed right after the status code is read. A later parse
                                // failure reaches the catch, which dismisses again before showing
                                // the error.
                                BasePage.dismissWaitDialog();

                                Log.d("ReportDebug", jsonObject1.toString());

                                // STCODE 0 means success, and STMSG holds the rows. Any other code
                                // means STMSG is the message shown to the user.
                                if (result == 0) {
                                    Object json = jsonObject1.get("STMSG");
                                    // STMSG is an array when there are several rows and a single
                                    // object when there is one; both are mapped the same way. Any
                                    // other type leaves the list empty, and the pager shows with
                                    // no cards.
                                    if (json instanceof JSONArray) {
                                        JSONArray jArr = jsonObject1.getJSONArray("STMSG");
                                        for (int i1 = 0; i1 < jArr.length(); i1++) {
                                            jsonObject = jArr.getJSONObject(i1);
                                            TransactionDetail transactionDetails = new TransactionDetail();
                                            // Each field must be present: getString and getLong
                                            // throw on a missing key, sending the whole reply to
                                            // the generic error.
                                            transactionDetails.setAccountNo(jsonObject.getString("TID"));
                                            transactionDetails.setBankName(jsonObject.getString("TD"));
                                            transactionDetails.setCustomerName(jsonObject.getString("CN"));
                                            transactionDetails.setCustomerMobile(jsonObject.getString("CM"));
                                            transactionDetails.setRecipientId(jsonObject.getString("RN"));
                                            transactionDetails.setIfsc(jsonObject.getString("RM"));
                                            transactionDetails.setBeneficiaryName(jsonObject.getString("BN"));
                                            transactionDetails.setRefId(jsonObject.getString("AC"));
                                            transactionDetails.setFee(jsonObject.getString("AMT"));
                                            transactionDetails.setRemark(jsonObject.getString("UTR"));
                                            transactionDetails.setBankCode(jsonObject.getString("FEE"));
                                            transactionDetails.setPaymentMode(jsonObject.getString("CH"));
                                            transactionDetails.setOtp(jsonObject.getString("ST"));
                                            transactionDetails.setAmount(jsonObject.getString("REM"));
                                            transactionDetails.setId(jsonObject.getLong("RNO"));
                                            // The five B-prefixed fields are optional as a group,
                                            // read only when BNO is present. Otherwise the bean
                                            // keeps whatever defaults TransactionDetail gives
                                            // them.
                                            if(jsonObject.has("BNO")) {
                                                transactionDetails.setCount(jsonObject.getInt("BNO"));
                                                transactionDetails.setStatus(jsonObject.getString("BAMT"));
                                                transactionDetails.setStatusMessage(jsonObject.getString("BTID"));
                                                transactionDetails.setMessage(jsonObject.getString("BUTR"));
                                                transactionDetails.setRefundId(jsonObject.getString("BFEE"));
                                            }
                                            transactionDetailArrayList.add(transactionDetails);
                                        }
                                    } else if (json instanceof JSONObject) {
                                        JSONObject object = jsonObject1.getJSONObject("STMSG");
                                        TransactionDetail transactionDetails = new TransactionDetail();
                                        transactionDetails.setAccountNo(object.getString("TID"));
                                        transactionDetails.setBankName(object.getString("TD"));
                                        transactionDetails.setCustomerName(object.getString("CN"));
                                        transactionDetails.setCustomerMobile(object.getString("CM"));
                                        transactionDetails.setRecipientId(object.getString("RN"));
                                        transactionDetails.setIfsc(object.getString("RM"));
                                        transactionDetails.setBeneficiaryName(object.getString("BN"));
                                        transactionDetails.setRefId(object.getString("AC"));
                                        transactionDetails.setFee(object.getString("AMT"));
                                        transactionDetails.setRemark(object.getString("UTR"));
                                        transactionDetails.setBankCode(object.getString("FEE"));
                                        transactionDetails.setPaymentMode(object.getString("CH"));
                                        transactionDetails.setOtp(object.getString("ST"));
                                        transactionDetails.setAmount(object.getString("REM"));
                                        transactionDetails.setId(object.getLong("RNO"));
                                        if(object.has("BNO")) {
                                            transactionDetails.setCount(object.getInt("BNO"));
                                            transactionDetails.setStatus(object.getString("BAMT"));
                                            transactionDetails.setStatusMessage(object.getString("BTID"));
                                            transactionDetails.setMessage(object.getString("BUTR"));
                                            transactionDetails.setRefundId(object.getString("BFEE"));
                                        }
                                        transactionDetailArrayList.add(transactionDetails);
                                    }

                                    viewPager.setVisibility(View.VISIBLE);
                                    // A new adapter is built for each reply, so the cards from an
                                    // earlier fetch are replaced, not appended.
                                    cardAdapter = new ReportPagerAdapter(NPPMTReport.this);

                                    for (int i2 = 0; i2 < transactionDetailArrayList.size(); i2++) {
                                        // The RefundDetail constructor is positional: the getters
                                        // must stay in this order, or the values land in the wrong
                                        // card fields.
                                        cardAdapter.addReport(
                                                new RefundDetail(
                                                        transactionDetailArrayList.get(i2).getAccountNo(),
                                                        transactionDetailArrayList.get(i2).getBankName(),
                                                        transactionDetailArrayList.get(i2).getCustomerName(),
                                                        transactionDetailArrayList.get(i2).getRecipientId(),
                                                        transactionDetailArrayList.get(i2).getBeneficiaryName(),
                                                        transactionDetailArrayList.get(i2).getRefId(),
                                                        transactionDetailArrayList.get(i2).getBankCode(),
                                                        transactionDetailArrayList.get(i2).getPaymentMode(),
                                                        transactionDetailArrayList.get(i2).getOtp(),
                                                        transactionDetailArrayList.get(i2).getAmount(),
                                                        transactionDetailArrayList.get(i2).getFee(),
                                                        transactionDetailArrayList.get(i2).getRemark(),
                                                        transactionDetailArrayList.get(i2).getCustomerMobile(),
                                                        transactionDetailArrayList.get(i2).getIfsc(),
                                                        transactionDetailArrayList.get(i2).getId(),
                                                        transactionDetailArrayList.get(i2).getStatus(),
                                                        transactionDetailArrayList.get(i2).getStatusMessage(),
                                                        transactionDetailArrayList.get(i2).getCount(),
                                                        transactionDetailArrayList.get(i2).getMessage(),
                                                        transactionDetailArrayList.get(i2).getRefundId()
                                                )
                                        );
                                    }

                                    // Receives both the pager and the adapter, and is installed
                                    // below as the page transformer.
                                    cardTransformer = new CardElevationPageListener(
                                            viewPager,
                                            cardAdapter
                                    );
                                    viewPager.setAdapter(cardAdapter);
                                    // Set after the adapter; false keeps the default drawing order
                                    // of pages.
                                    viewPager.setPageTransformer(false, cardTransformer);
                                    // Keeps up to three pages on each side of the current one
                                    // alive, so nearby cards are not rebuilt while swiping.
                                    viewPager.setOffscreenPageLimit(3);
                                } else {
                                    new NPPBasePage().showErrorDialog(NPPMTReport.this, jsonObject1.getString("STMSG"));
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.dismissWaitDialog();
                                new NPPBasePage().showErrorDialog(NPPMTReport.this, getResources().getString(R.string.common_error));
                            }
                        }

                    }
                });

            } catch (Exception ex) {
                // Only logs failures raised while building or sending the request; the user is not
                // shown a message on this path.
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A picker can be restored by the fragment manager after recreation. Looking it up by the
        // tag used in show and reattaching this activity makes the restored dialog report its
        // dates here.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager()
                .findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Both months arrive 0-based and are stored 1-based. For example, monthOfYear 11 becomes
        // 12. The end date is not compared with the start here.
        fromDay = dayOfMonth;
        fromMonth = monthOfYear + 1;
        fromYear = year;

        toDay = dayOfMonthEnd;
        toMonth = monthOfYearEnd + 1;
        toYear = yearEnd;
        dateRangeView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear);
    }

    @Override
    public void onBackPressed() {

        // The superclass call runs first and closes this screen, and then the home screen is
        // started if needed.
        super.onBackPressed();

        if (homeSource.equals("home")) {
            // The target is named by an action string, the package name plus .HomePage. CLEAR_TOP
            // removes activities above it if it is already in the back stack.
            Intent i = new Intent(getPackageName() + ".HomePage");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }

    }
}
