/*
 * Shows the offline transactions still pending in the local table and lets the user resend all of
 * them to the service as SOAP calls. onCreate fills a RecyclerView from loadTransactionList, or
 * shows a not-found message and hides the send button when that list is empty. Confirming the
 * dialog builds a request XML for each transaction by its service type, stores the transaction's
 * key as the shared transaction id in ResponseStatus, then calls sendSoapRequest, which captures
 * that id before posting. Each response deletes that row on success and rebuilds the list and view
 * visibility; onComplete does the same cleanup, using whatever id ResponseStatus holds when it
 * runs.
 */
package com.belberia;

import android.app.AlertDialog;
import com.norvalia.BeansLib.ServiceConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.HelperLib.LocalDbHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.Interfaces.ResultCallback;
import com.belberia.adapter.TransactionListAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements ResultCallback so onComplete can remove the current transaction and refresh the list;
 * progress reports are ignored.
 */
public class PendingTranscation extends BaseActivity implements ResultCallback {

    RecyclerView recyclerView;
    /**
     * Backs the adapter; it is reassigned from loadTransactionList after every response or
     * completion, so the send-all loop always reads the most recent load.
     */
    ArrayList<TransactionBean> transactions;
    TransactionListAdapter adapter;
    TextView notFoundView;
    Button allTransactionsButton;
    AlertDialog.Builder confirmDialog;
    /**
     * Overwritten on every loop pass; sendSoapRequest receives its current value as an argument
     * and builds the envelope before returning, so the next overwrite does not change a request
     * already posted.
     */
    String requestXml;


    /**
     * Wraps requestXml in a SOAP envelope, posts it asynchronously, and on a response updates the
     * local table and the list; errors only produce an alert.
     */
    private void sendSoapRequest(String methodName, String requestXml) {
        // Read once per call into a final local, so each callback deletes the row it was sent for
        // even after the loop has moved the shared id on to later transactions.
        final String trnId = ResponseStatus.getTransactionId();
        try {
            String soapEnvelope = BasePage.buildSoapEnvelope(requestXml, methodName);

            ANRequest.PostRequestBuilder androidNetworkingRequest =
                    AndroidNetworking.post(ServiceConfig.getBaseUrl() + "Service.asmx");
            androidNetworkingRequest.setContentType("application/soap+xml");
            androidNetworkingRequest.addByteBody(soapEnvelope.getBytes());
            // Tagging with the method name groups requests of one kind, for example all
            // MobileRecharge calls, under a single tag.
            androidNetworkingRequest.setTag(methodName);
            androidNetworkingRequest.setPriority(Priority.HIGH);

            androidNetworkingRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // error.getErrorCode() - the error code from server
                        // error.getErrorBody() - the error body from server
                        // error.getErrorDetail() - just an error detail
                        Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                    } else {
                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d("PayUMoneySDK Sample", anError.getErrorDetail());

                    }

                    // Any failure, server-side or connection-level, ends in the same generic error
                    // alert, and no row is deleted.
                    BasePage.showAlert(PendingTranscation.this, getResources().getString(R.string.error_occured), R.drawable.error);

                }

                @Override
                public void onResponse(String response) {
                    // An empty body is ignored: no row is deleted, the list is not reloaded and no
                    // alert is shown.
                    if (!response.isEmpty()) {
                        try {

                            // The JSON sits inside the SOAP reply, so everything from the first
                            // "{" to the last "}" inclusive is kept; for
                            // "<r>{"MRRESP":{"STCODE":0}}</r>" that yields the whole object. With
                            // no brace, indexOf gives -1, substring throws and the catch below
                            // shows the error alert.
                            String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject json1 = new JSONObject(jsonString);
                            JSONObject json = json1.getJSONObject("MRRESP");
                            // A missing MRRESP, STCODE or STMSG key makes the JSON call throw,
                            // which also lands in the catch.
                            int resStatus = json.getInt("STCODE");
                            String resMessage = "";
                            // Both branches read STMSG, but only a non-zero STCODE shows it.
                            // Either way, control falls through to reload the list.
                            if (resStatus == 0) {

                                resMessage = json.getString("STMSG");

                            } else {
                                resMessage = json.getString("STMSG");

                                BasePage.showAlert(PendingTranscation.this, resMessage, R.drawable.error);
                            }

                            // remove this request's transaction from offlineTrnTable once it succeeds
                            helper = new LocalDbHelper(PendingTranscation.this);
                            // Only STCODE 0 counts as success; any other code leaves the row in
                            // place so it stays listed for a later retry.
                            if (resStatus == 0) {
                                helper.deleteOfflineTrn(Integer.parseInt(trnId));
                            }


                            // The list is reloaded from the table, so the empty-state
                            // branch is taken once every transaction has succeeded.
                            transactions = loadTransactionList();

                            if (transactions.size() == 0) {

                                recyclerView.setVisibility(View.GONE);
                                notFoundView.setVisibility(View.VISIBLE);
                                allTransactionsButton.setVisibility(View.GONE);
                                // The success alert is shown only when this particular response
                                // succeeded, not merely because the list is now empty.
                                if (resStatus == 0) {
                                    BasePage.showAlert(PendingTranscation.this, "All transactions are executed succcessfully ", R.drawable.success);
                                }

                            } else {
                                allTransactionsButton.setVisibility(View.VISIBLE);

                                // A new adapter is built for every reload instead of updating the
                                // old one, so the view always reflects the list just loaded.
                                adapter = new TransactionListAdapter(transactions, PendingTranscation.this);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(PendingTranscation.this));
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            BasePage.dismissWaitDialog();
                        } catch (Exception e) {
                            // Parse or lookup failures are printed and reported with the generic
                            // error alert; the table is not changed.
                            e.printStackTrace();
                            BasePage.showAlert(PendingTranscation.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed; nothing is
            // shown to the user.
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_transcation);
        // The crash handler is installed only when the current default handler is not already one,
        // so reopening the screen does not wrap it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();

        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        // The HTML font tag turns the action bar title white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.pendingtrn) + "</font>"));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        notFoundView = (TextView) findViewById(R.id.tv_trnnotfound);
        allTransactionsButton = (Button) findViewById(R.id.btn_alltrn);

        transactions = new ArrayList<>();


        // Replaces the empty list created just above with the stored pending transactions.
        transactions = loadTransactionList();
        if (transactions.size() == 0) {
            notFoundView.setVisibility(View.VISIBLE);
            allTransactionsButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            allTransactionsButton.setVisibility(View.VISIBLE);
            adapter = new TransactionListAdapter(transactions, PendingTranscation.this);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(PendingTranscation.this));
            recyclerView.setAdapter(adapter);
        }


        // Each click builds a fresh confirmation dialog; only the OK button starts sending.
        allTransactionsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                confirmDialog = new AlertDialog.Builder(PendingTranscation.this);

                confirmDialog.setTitle(R.string.app_name);
                confirmDialog.setIcon(R.drawable.confirmation);
                confirmDialog.setMessage("Do you want to executed all transactions in online?");

                confirmDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Requests are posted one after another without waiting for replies, so
                        // responses can arrive and reload the list in any order.
                        for (int i = 0; i < transactions.size(); i++) {
                            String service_type = transactions.get(i).getServiceType();
                            String mobno = transactions.get(i).getCustomerId();
                            String amount = transactions.get(i).getAmount();
                            String opcode = transactions.get(i).getSmsCode();
                            // The local key becomes the transaction id that a successful response
                            // later passes to deleteOfflineTrn.
                            String trnno = String.valueOf(transactions.get(i).getKeyId());

                            // The three service-type checks are independent; a transaction whose
                            // type matches none of "Prepaid", "Dth" or "Postpaid" is skipped and
                            // sends nothing.
                            if (service_type.equals("Prepaid")) {

                                // The amount is parsed and written back as a double, so a stored
                                // "50" is sent as 50.0.
                                requestXml = "<MRREQ><REQTYPE>MRCH</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() +
                                        "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim() +
                                        "</SMSPWD><OPCODE>" + opcode.trim() +
                                        "</OPCODE><CMOBNO>" + mobno.trim() +
                                        "</CMOBNO><AMT>" + Double.parseDouble(amount) +
                                        "</AMT><STV>1</STV></MRREQ>";
                                // Must be set before sendSoapRequest, which reads the id at its
                                // first line.
                                ResponseStatus.setTransactionId(trnno);
                                sendSoapRequest("MobileRecharge", requestXml);

                            }
                            if (service_type.equals("Dth")) {

                                requestXml = "<MRREQ><REQTYPE>DRCH</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() +
                                        "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim() +
                                        "</SMSPWD><OPCODE>" + opcode.trim() +
                                        "</OPCODE><CID>" + mobno.trim() +
                                        "</CID><AMT>" + Double.parseDouble(amount) +
                                        "</AMT><STV>1</STV></MRREQ>";
                                ResponseStatus.setTransactionId(trnno);
                                sendSoapRequest("DTHRecharge", requestXml);

                            }

                            if (service_type.equals("Postpaid")) {

                                // Built like the prepaid request but with the PPB request type and
                                // STV set to 0.
                                requestXml = "<MRREQ><REQTYPE>PPB</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() +
                                        "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim()
                                        + "</SMSPWD><OPCODE>" + opcode.trim() +
                                        "</OPCODE><CMOBNO>" + mobno.trim() +
                                        "</CMOBNO><AMT>" + Double.parseDouble(amount) +
                                        "</AMT><STV>0</STV></MRREQ>";

                                ResponseStatus.setTransactionId(trnno);
                                sendSoapRequest("PostPaidBillPay", requestXml);

                            }


                        } // end main for loop
                    }
                });

                confirmDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


                // With cancelling disabled, the dialog closes only through OK or CANCEL.
                confirmDialog.setCancelable(false);


                confirmDialog.show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the inherited drawer if it is open; otherwise it returns to HomePage.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(PendingTranscation.this, HomePage.class);
            // CLEAR_TOP removes activities above an existing HomePage, and finish drops this
            // screen from the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onComplete() {
        helper = new LocalDbHelper(PendingTranscation.this);
        // Uses the id ResponseStatus holds at the moment onComplete runs; a non-numeric id makes
        // parseInt throw here.
        int trnid = Integer.parseInt(ResponseStatus.getTransactionId());
        helper.deleteOfflineTrn(trnid);
        transactions = loadTransactionList();
        // Mirrors the response handler's reload, but shows no alert when the list becomes empty.
        if (transactions.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
            allTransactionsButton.setVisibility(View.GONE);
        } else {
            allTransactionsButton.setVisibility(View.VISIBLE);
            adapter = new TransactionListAdapter(transactions, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(PendingTranscation.this));
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(int progress) {

    }
}
