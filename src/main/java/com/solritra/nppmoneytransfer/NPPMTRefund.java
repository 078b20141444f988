/*
 * Shows a refund search screen. The user can enter a sender mobile, a recipient mobile, a
 * transaction id and a date range, and the matching transactions are shown as swipeable cards.
 * onCreate binds the input views and sets the range to today. The date picker callback rewrites
 * that range, and fetchTransactionReport reads it when the submit menu item is chosen or when
 * onFailure fires. The fetch validates the inputs, posts a SOAP request to DMRService.asmx and
 * takes the JSON object embedded in the reply. It parses that object into TransactionDetail
 * records, then rebuilds the ViewPager adapter from them. onCreate must run before any fetch,
 * because the fetch reads the views bound there.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Beans.TransactionDetail;
import com.solritra.nppmoneytransfer.Interface.RecipientListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Mt refund.
 */
public class NPPMTRefund extends NPPBasePage implements DatePickerDialog.OnDateSetListener, RecipientListener {

    /**
     * Stays hidden until the first successful search makes it visible; after that, each later
     * success gives it a new adapter.
     */
    private ViewPager viewPager;
    /**
     * Page transformer built together with each new adapter, so it always refers to the adapter
     * that is currently showing.
     */
    private com.solritra.nppmoneytransfer.NPPMTCardsClass.CardElevationPageListener cardPageListener;
    /**
     * Rebuilt from scratch on every successful response, so cards from an earlier search are
     * dropped rather than merged.
     */
    private com.solritra.nppmoneytransfer.NPPMTCardsClass.RefundCardAdapter cardsAdapter;
    /**
     * The six date parts are static, so they are shared by every instance of this screen and keep
     * the last chosen range while the process lives; the months are stored one-based, so January
     * is 1.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    private TextView dateRangeText;
    /**
     * Optional, but if filled it must be exactly 10 characters long.
     */
    private EditText recipientMobField;
    /**
     * Either this field or the transaction id must be non-empty before a request is sent; if
     * filled, it must be exactly 10 characters long.
     */
    private EditText senderMobField;
    private EditText trnIdField;

    /**
     * On date set.
     *
     * @param view       the view
     * @param year       the year
     * @param monthOfYear the month of year
     * @param dayOfMonth the day of month
     * @param yearEnd    the year end
     * @param monthOfYearEnd the month of year end
     * @param dayOfMonthEnd  the day of month end
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker reports months zero-based, so one is added to each month to match the
        // one-based form used by the display text and by the request dates; a March pick arrives
        // as 2 and is stored as 3.
        fromDay = dayOfMonth;
        fromMonth = monthOfYear + 1;
        fromYear = year;

        toDay = dayOfMonthEnd;
        toMonth = monthOfYearEnd + 1;
        toYear = yearEnd;

        // The label uses day/month/year with no zero padding, so 5 March 2024 to 7 March 2024
        // shows as "5/3/2024 - 7/3/2024".
        String date = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(date);
    }

    @Override
    public void onSuccess(String msg, int TrnID, String TrnAmt, ArrayList<NPPRecepientDetailGeSe> formList) {

    }


    @Override
    public void onListLoaded(ArrayList<NPPRecepientDetailGeSe> recepientList) {

    }

    @Override
    public void onFailure(int statusCode) {
        // A failure callback re-runs the search with whatever the fields and the date range
        // currently hold, so the same validation dialogs can appear again.
        fetchTransactionReport();
    }

    /**
     * Set once in onCreate; the picker always opens on this creation-time date, not on the range
     * last chosen.
     */
    Calendar calendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_custom_refund);

        viewPager = findViewById(R.id.viewPager);
        recipientMobField = findViewById(R.id.recepientMob);
        senderMobField = findViewById(R.id.senderMob);
        trnIdField = findViewById(R.id.mtTrnId);
        dateRangeText = findViewById(R.id.selectDate);

        // The range starts as a single day, today, in both the from and to parts, so a search can
        // be sent without opening the picker.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        String date = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(date);

        dateRangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.MONTH is passed as it is, because the picker also expects a zero-based
                // month; the one-based conversion happens only in onDateSet.
                DatePickerDialog dp = DatePickerDialog.newInstance(NPPMTRefund.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dp.setAutoHighlight(true);
                // The tag must match the lookup in onResume, which finds this dialog again after
                // the screen is recreated.
                dp.show(getFragmentManager(), "Datepickerdialog");
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_submit) {
            // The submit item is the only path from the menu to a search; selecting any item
            // returns true.
            fetchTransactionReport();
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A restored dialog fragment has lost its callback to the old activity instance, so the
        // listener is attached again here; without this, a range picked after recreation would not
        // update the fields or the label.
        DatePickerDialog dp = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dp != null) {
            dp.setOnDateSetListener(this);
        }
    }

    /**
     * Reads all inputs at call time and stops at the first failed check, in this order: a sender
     * mobile or a transaction id must be present, mobile lengths must be 10, the date range must
     * pass the shared validation, and the network must be available. Each stop shows a dialog; the
     * request is asynchronous and its results are handled in the listener below.
     */
    private void fetchTransactionReport() {

        String rmob = recipientMobField.getText().toString();
        String smob = senderMobField.getText().toString();
        String tnrId = trnIdField.getText().toString();
        // Request dates use the same unpadded day/month/year form as the label, for example
        // "5/3/2024".
        String firstDate = fromDay + "/" + fromMonth + "/" + fromYear;
        String endDate = toDay + "/" + toMonth + "/" + toYear;

        // The recipient mobile alone is not enough: with only rmob filled, this check fails and no
        // request is sent.
        if (tnrId.isEmpty() && smob.isEmpty()) {
            showErrorDialog(this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        }
        if (!smob.isEmpty()) {
            if (!(smob.length() == 10)) {
                showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }
        if (!rmob.isEmpty()) {
            if (!(rmob.length() == 10)) {
                showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }

        BasePage obj = new BasePage();
        // The mode string selects how BasePage checks the range; a false result returns with no
        // further message from this method.
        if (!obj.validateDateRange(NPPMTRefund.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
            return;
        }
        try {

            if (!BasePage.isNetworkConnected(NPPMTRefund.this)) {
                NPPBasePage alert = new NPPBasePage();
                alert.showErrorDialog(NPPMTRefund.this, getResources().getString(R.string.checkinternet));
                return;
            } else {

                // Filled by the response listener and read only there; it is created fresh for
                // each request, so results never pile up across searches.
                final ArrayList<TransactionDetail> trnList = new ArrayList<>();

                String str = MrRequestBuilder.buildFundTransferListRequest("NTRP", firstDate, endDate,
                        -2, rmob, smob, tnrId);

                BasePage basePage = new BasePage();
                String req = basePage.buildSoapEnvelope(str, "NPP_TransactionReport");

                // The wait dialog is shown before the post; the empty-response branch, the parse
                // path, its catch block and onError each dismiss it.
                BasePage.showWaitDialog(NPPMTRefund.this);
                AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(req.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("NPP_TransactionReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // An empty body only closes the wait dialog: no error is shown and
                                // any cards already on screen stay.
                                if (response.isEmpty()) {
                                    BasePage.dismissWaitDialog();
                                }
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON object is cut out of the SOAP reply from the
                                        // first "{" to the last "}" inclusive; in
                                        // "<r>{"MRRESP":{…}}</r>" the brackets' content is kept
                                        // whole. If no brace is present, indexOf gives -1 and
                                        // substring throws, so the catch block reports a common
                                        // error.
                                        String xmlfile = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jobj = new JSONObject(xmlfile);
                                        JSONObject js = jobj.getJSONObject("MRRESP");

                                        int errCode = js.getInt("STCODE");
                                        // The wait dialog is dismissed only after STCODE has been
                                        // read. A response that fails to parse before this point
                                        // goes to the catch block, which dismisses the dialog.
                                        BasePage.dismissWaitDialog();
                                        // STCODE 0 means success. Any other code shows the
                                        // server's STMSG text as the error message.
                                        if (errCode == 0) {
                                            Object errMsg = js.get("STMSG");

                                            // STMSG holds an array when several transactions match
                                            // and a single object when one matches; both shapes
                                            // are mapped field by field in the same way. If it is
                                            // neither, trnList stays empty and an empty pager is
                                            // shown.
                                            if (errMsg instanceof JSONArray) {
                                                JSONArray Jarray = js.getJSONArray("STMSG");

                                                for (int i = 0; i < Jarray.length(); i++) {

                                                    JSONObject jsonObject = Jarray.getJSONObject(i);

                                                    TransactionDetail trnDetail = new TransactionDetail();
                                                    // Each reply key is stored through the setter on the
                                                    // same line, and the card constructor below reads
                                                    // the values back through the matching getters.
                                                    // Changing a key-to-setter pairing here therefore
                                                    // changes which card field shows that value.
                                                    // getString and getLong throw on a missing key,
                                                    // which aborts the whole parse into the catch block.
                                                    trnDetail.setAccountNo(jsonObject.getString("TID"));
                                                    trnDetail.setBankName(jsonObject.getString("TD"));
                                                    trnDetail.setCustomerName(jsonObject.getString("CN"));
                                                    trnDetail.setCustomerMobile(jsonObject.getString("CM"));
                                                    trnDetail.setRecipientId(jsonObject.getString("RN"));
                                                    trnDetail.setIfsc(jsonObject.getString("RM"));
                                                    trnDetail.setBeneficiaryName(jsonObject.getString("BN"));
                                                    trnDetail.setRefId(jsonObject.getString("AC"));
                                                    trnDetail.setFee(jsonObject.getString("AMT"));
                                                    trnDetail.setRemark(jsonObject.getString("UTR"));
                                                    trnDetail.setBankCode(jsonObject.getString("FEE"));
                                                    trnDetail.setPaymentMode(jsonObject.getString("CH"));
                                                    trnDetail.setOtp(jsonObject.getString("ST"));
                                                    trnDetail.setAmount(jsonObject.getString("REM"));
                                                    trnDetail.setId(jsonObject.getLong("RNO"));

                                                    // The five B-prefixed keys are read only when BNO is
                                                    // present, and that presence check covers all five;
                                                    // if BNO exists but one of the others is missing,
                                                    // the parse fails.
                                                    if (jsonObject.has("BNO")) {
                                                        trnDetail.setCount(jsonObject.getInt("BNO"));
                                                        trnDetail.setStatus(jsonObject.getString("BAMT"));
                                                        trnDetail.setStatusMessage(jsonObject.getString("BTID"));
                                                        trnDetail.setMessage(jsonObject.getString("BUTR"));
                                                        trnDetail.setRefundId(jsonObject.getString("BFEE"));
                                                    }


                                                    trnList.add(trnDetail);
                                                }

                                            } else if (errMsg instanceof JSONObject) {
                                                // This single-object branch repeats the array
                                                // branch's mapping exactly, so a change made to one
                                                // branch must be made to the other as well.
                                                JSONObject jsonObject = js.getJSONObject("STMSG");

                                                TransactionDetail trnDetail = new TransactionDetail();
                                                trnDetail.setAccountNo(jsonObject.getString("TID"));
                                                trnDetail.setBankName(jsonObject.getString("TD"));
                                                trnDetail.setCustomerName(jsonObject.getString("CN"));
                                                trnDetail.setCustomerMobile(jsonObject.getString("CM"));
                                                trnDetail.setRecipientId(jsonObject.getString("RN"));
                                                trnDetail.setIfsc(jsonObject.getString("RM"));
                                                trnDetail.setBeneficiaryName(jsonObject.getString("BN"));
                                                trnDetail.setRefId(jsonObject.getString("AC"));
                                                trnDetail.setFee(jsonObject.getString("AMT"));
                                                trnDetail.setRemark(jsonObject.getString("UTR"));
                                                trnDetail.setBankCode(jsonObject.getString("FEE"));
                                                trnDetail.setPaymentMode(jsonObject.getString("CH"));
                                                trnDetail.setOtp(jsonObject.getString("ST"));
                                                trnDetail.setAmount(jsonObject.getString("REM"));
                                                trnDetail.setId(jsonObject.getLong("RNO"));

                                                if (jsonObject.has("BNO")) {
                                                    trnDetail.setCount(jsonObject.getInt("BNO"));
                                                    trnDetail.setStatus(jsonObject.getString("BAMT"));
                                                    trnDetail.setStatusMessage(jsonObject.getString("BTID"));
                                                    trnDetail.setMessage(jsonObject.getString("BUTR"));
                                                    trnDetail.setRefundId(jsonObject.getString("BFEE"));
                                                }


                                                trnList.add(trnDetail);
                                            }


                                            viewPager.setVisibility(View.VISIBLE);
                                            cardsAdapter = new com.solritra.nppmoneytransfer.NPPMTCardsClass.RefundCardAdapter(NPPMTRefund.this);

                                            for (int j = 0; j < trnList.size(); j++) {
                                                // Getters are passed in the order the RefundDetail
                                                // constructor expects; the argument order, not the
                                                // getter names, decides which card field shows each
                                                // value.
                                                cardsAdapter.addCard(new com.solritra.nppmoneytransfer.NPPMTCardsClass.RefundDetail(trnList.get(j).getAccountNo(),
                                                        trnList.get(j).getBankName(), trnList.get(j).getCustomerName(),
                                                        trnList.get(j).getRecipientId(), trnList.get(j).getBeneficiaryName(),
                                                        trnList.get(j).getRefId(),
                                                        trnList.get(j).getBankCode(), trnList.get(j).getPaymentMode(),
                                                        trnList.get(j).getOtp(), trnList.get(j).getAmount(),
                                                        trnList.get(j).getFee(), trnList.get(j).getRemark(),
                                                        trnList.get(j).getCustomerMobile(), trnList.get(j).getIfsc(),
                                                        trnList.get(j).getId(), trnList.get(j).getStatus(),trnList.get(j).getStatusMessage(),
                                                        trnList.get(j).getCount(), trnList.get(j).getMessage(), trnList.get(j).getRefundId()));
                                            }

                                            // The listener is given the new adapter so it can act
                                            // on the pages currently in the pager.
                                            cardPageListener = new com.solritra.nppmoneytransfer.NPPMTCardsClass.CardElevationPageListener(viewPager, cardsAdapter);
                                            viewPager.setAdapter(cardsAdapter);
                                            viewPager.setPageTransformer(false, cardPageListener);
                                            // Keeps three pages on each side of the current card
                                            // alive, so nearby cards keep their state while
                                            // swiping.
                                            viewPager.setOffscreenPageLimit(3);
                                        } else {
                                            NPPBasePage alert = new NPPBasePage();
                                            alert.showErrorDialog(NPPMTRefund.this, js.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        // Any parse or type error on the success path ends here,
                                        // with the dialog closed and a generic error shown; if the
                                        // error comes after some records were read, those records
                                        // are not displayed.
                                        e.printStackTrace();
                                        BasePage.dismissWaitDialog();

                                        NPPBasePage alert = new NPPBasePage();
                                        alert.showErrorDialog(NPPMTRefund.this, getResources().getString(R.string.common_error));
                                    }

                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.dismissWaitDialog();

                                // A non-zero code means the server answered, so its status and
                                // body are logged; otherwise only the error detail is available.
                                // Either way the user sees the same common error message.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("Halden", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("Halden", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("Halden", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("Halden", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                NPPBasePage alert = new NPPBasePage();
                                alert.showErrorDialog(NPPMTRefund.this, getResources().getString(R.string.common_error));

                            }
                        });

            }
        } catch (Exception e) {
            // This catches exceptions thrown while the request is being built or sent; it only
            // prints the stack trace and shows the user nothing.
            e.printStackTrace();
        }

    }

}
