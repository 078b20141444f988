/*
 * Runs the screen where a user adds a payee (beneficiary) for the current sender: it loads a bank
 * list, takes the account details, optionally verifies the account with an OTP, and registers the
 * payee with the server. Banks come from a local table, or from the NPP_GetBankList service when
 * the table is empty or the user asks for a refresh; the result is cached back into the table.
 * Picking a bank sets the shared bankId and IFSC fields, which the verify and submit handlers
 * check before they call the service. Verify runs NPP_GenerateOTP and then NPP_VerifyBeneficiary;
 * submit runs NPP_AddBeneficiary and, when the server asks for it, a second OTP step through
 * NPP_SubmitABOTP. Each call posts a SOAP envelope to DMRService.asmx, cuts the JSON out of the
 * reply, and treats MRRESP.STCODE 0 as success with STMSG as the payload or the error text.
 */
package com.solritra.nppmoneytransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.nppmoneytransfer.Beans.BankItem;
import com.solritra.nppmoneytransfer.Beans.NPPOLDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.DBHelper.BankDbHelper;
import com.solritra.nppmoneytransfer.Interface.TransferResultListener;
import com.solritra.nppmoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TransferResultListener and passes itself to OldBeneficiaryAdapter, so picking a row
 * in the old-beneficiary list comes back through onTransferResult and fills the form.
 */
public class NPPAddRecipient extends NPPBasePage implements TransferResultListener {

    /**
     * Log tag used by every Log.d call in the network callbacks.
     */
    private String TAG = NPPAddRecipient.class.getSimpleName();
    /**
     * The add-beneficiary dialog is built in the submit handler only when the server replies
     * OTPREQ 1; the verify dialog is built by showOtpDialog and is dismissed after a successful
     * verification.
     */
    private BottomDialog addBeneficiaryOtpDialog, verifyOtpDialog;
    /**
     * otpDialogView is inflated once in onCreate and handed to each new add-beneficiary
     * BottomDialog, so its click handlers are wired only once; dialogView is inflated again on
     * every showOtpDialog call.
     */
    private View otpDialogView, dialogView;
    private KMPAutoComplTextView bankSearchView;
    /**
     * bankList and bankNames are filled together in the same order: bankNames feeds the
     * autocomplete, and bankList maps a chosen name back to its id, master IFSC and verify flag.
     */
    private ArrayList<BankItem> bankList;
    private EditText accountNoField, ifscField, recipientNameField, recipientMobileField, otpField;
    private Button verifyButton, submitButton, oldBeneficiaryButton;
    /**
     * Used only for buildSoapEnvelope in the add-beneficiary OTP submit and resend handlers; every
     * other call site reaches the same method through the class.
     */
    private BasePage basePage;
    /**
     * resendOtpText here is the resend link inside otpDialogView; showOtpDialog declares a local
     * of the same name for its own layout, which hides this field there.
     */
    private TextView verifyChargeText, updateBankText, resendOtpText;
    TextView submitOtpText;
    /**
     * Holds the recipient list the server returns after a successful add; onBackPressed sends it
     * to the caller when it is not empty.
     */
    private ArrayList<NPPRecepientDetailGeSe> recipients;
    /**
     * Zero means no bank has been chosen, and both verify and submit reject it; it is set by the
     * autocomplete popup click or by onTransferResult.
     */
    private int bankId;
    private ArrayList<String> bankNames;
    Dialog oldBeneficiaryDialog;
    /**
     * Replaced with a new list on each successful beneficiary search, then shown by
     * showBeneficiaryList.
     */
    private ArrayList<NPPOLDRecepientDetailGeSe> oldBeneficiaries;
    /**
     * Reference number from NPP_AddBeneficiary (RNO) when an OTP is required; the OTP submit and
     * resend handlers send it back, and it is set to "0" when the add finished without an OTP.
     */
    private String referenceNo;
    /**
     * Values shared between handlers: the verify button stores the typed account, IFSC, name and
     * mobile here, requestOtp stores otpRef, and the OTP dialog's submit reads them all to call
     * verifyBeneficiary.
     */
    String otpRef="", enteredOtp="", secondaryRef="", recipientName="", recipientMobile="", ifscCode="", accountNo="";
    /**
     * Source of the sender mobile number (senderMobNoKey) and the verify charge shown on screen;
     * both are read with an empty-string default.
     */
    SenderPreferences prefs;
    /**
     * OTP input of the verify dialog, assigned each time showOtpDialog inflates a new layout.
     */
    EditText otpEditText;

    /**
     * Downloads the bank list, rebuilds bankList and bankNames, rewrites the local bank table and
     * refreshes the autocomplete. With no network it returns without any message and leaves the
     * current lists as they are.
     */
    private void fetchBankList() {
        // The helper is closed in the finally of the non-empty response handler, after the table
        // has been rewritten.
        BankDbHelper dbHelper = new BankDbHelper(this);
        if (BasePage.isNetworkConnected(NPPAddRecipient.this)) {
            BasePage.showWaitDialog(NPPAddRecipient.this);
            String endpoint = "NPP_GetBankList";
            // The request body is built from the request type "NGBL" and then wrapped with the
            // endpoint name into a SOAP envelope.
            String MRREQ_Data = MrRequestBuilder.buildBasicRequest("NGBL");
            String soapxml = BasePage.buildSoapEnvelope(MRREQ_Data,endpoint);
            // Every service call in this screen posts to the same DMRService.asmx URL; the
            // endpoint name inside the envelope selects the operation.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServiceConfig.getBaseUrl()+"DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(soapxml.getBytes());
            // The endpoint name is used as the request tag, so AndroidNetworking can refer to
            // requests of one kind by that tag.
            request.setTag(endpoint);
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    // A non-zero code is the HTTP status of a reply that did arrive, so its body
                    // and detail are logged; with zero only the detail text exists. Either way the
                    // user sees only the generic common_error message.
                    if (anError.getErrorCode() != 0) {
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    // The wait dialog is closed before the error dialog so the two do not overlap.
                    BasePage.dismissWaitDialog();
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    // An empty reply only closes the wait dialog; no error is shown and the lists
                    // stay unchanged.
                    if (response.isEmpty()) {
                        BasePage.dismissWaitDialog();
                    }
                    if(!response.isEmpty()) {
                        try {
                            BasePage.dismissWaitDialog();
                            // the JSON payload is embedded in the SOAP response
                            String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            // The slice taken above runs from the first "{" to the last "}", e.g.
                            // `<r>{"MRRESP":{"STCODE":0}}</r>` gives `{"MRRESP":{"STCODE":0}}`. If
                            // the reply has no brace, indexOf returns -1, substring throws, and
                            // the catch shows common_error.
                            JSONObject xmlJSONObjMain = new JSONObject(xmlString);
                            Log.d(TAG, "" + xmlJSONObjMain);
                            JSONObject jsonObject =xmlJSONObjMain.getJSONObject("MRRESP");
                            // STCODE 0 is success and STMSG carries the data; any other code means
                            // STMSG is the error text shown to the user.
                            if (jsonObject.getInt("STCODE") == 0) {
                                // Both lists are cleared before refilling so a refresh does not
                                // duplicate banks and the two lists stay index-aligned.
                                bankNames.clear();
                                bankList.clear();
                                // STMSG is a JSON array when several banks come back and a single
                                // object when there is one, so both shapes are parsed the same
                                // way. Any other type leaves the lists empty, and the table below
                                // is then cleared and written with an empty list.
                                Object typeObject = jsonObject.get("STMSG");
                                if(typeObject instanceof JSONArray){
                                    JSONArray jSONArray=jsonObject.getJSONArray("STMSG");
                                    for (int i = 0; i < jSONArray.length(); i++) {
                                        JSONObject arrObject=jSONArray.getJSONObject(i);
                                        BankItem bankItem = new BankItem();
                                        bankItem.setBankId(arrObject.getInt("BANKID"));
                                        bankItem.setBankName(arrObject.getString("BANKNAME"));
                                        bankItem.setIfscStatus(arrObject.getString("MASTERIFSC"));
                                        bankItem.setAccVer(arrObject.getInt("ACCVERIFY"));
                                        bankList.add(bankItem);
                                        bankNames.add(arrObject.getString("BANKNAME"));
                                    }
                                }
                                else if(typeObject instanceof JSONObject){
                                    JSONObject jsonObj=jsonObject.getJSONObject("STMSG");
                                    BankItem bankItem = new BankItem();
                                    bankItem.setBankId(jsonObj.getInt("BANKID"));
                                    bankItem.setBankName(jsonObj.getString("BANKNAME"));
                                    bankItem.setIfscStatus(jsonObj.getString("MASTERIFSC"));
                                    bankItem.setAccVer(jsonObj.getInt("ACCVERIFY"));
                                    bankList.add(bankItem);
                                    bankNames.add(jsonObj.getString("BANKNAME"));
                                }

                                // The cached table is emptied and then filled from the new list,
                                // so the next onCreate reads exactly this download instead of
                                // fetching again.
                                dbHelper.clearTable(LocalDbHelper.nppBankTable);
                                dbHelper.insertBanks(LocalDbHelper.nppBankTable, bankList);
                                // Pushes the refreshed names into the autocomplete; picking one is
                                // matched against bankList in the popup listener.
                                bankSearchView.setDatas(bankNames);
                            }
                            else {
                                showErrorDialog(NPPAddRecipient.this, jsonObject.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                        finally {
                            // Runs after every non-empty reply, whether parsing worked or not, so
                            // the helper opened at the top of fetchBankList is released.
                            dbHelper.close();
                        }
                    }
                }
            });

        }
    }

    /**
     * Shows the old-beneficiary layout in search mode: the account number field and button are
     * made visible, and submit closes this dialog before starting the search. showBeneficiaryList
     * reuses the same layout with these two views hidden.
     */
    private void showOldBeneficiaryDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.oldbenlist);
        // The user can back out of the search with no request sent.
        dialog.setCancelable(true);

        final EditText acnoEditText = dialog.findViewById(R.id.acno);

        final Button buttonSubmit = dialog.findViewById(R.id.btnSubmit);
        buttonSubmit.setVisibility(View.VISIBLE);
        acnoEditText.setVisibility(View.VISIBLE);

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The text is trimmed but not checked, so an empty account number is sent to the
                // search as it is.
                searchBeneficiary(acnoEditText.getText().toString().trim());
            }
        });

        dialog.show();

    }


    /**
     * Searches the sender's earlier beneficiaries by account number with a DSB request and shows
     * the matches in a list dialog. Errors while building the request are caught by the outer try
     * and only logged.
     */
    private void searchBeneficiary(String acno) {
        try {
            if(BasePage.isNetworkConnected(NPPAddRecipient.this)) {
                BasePage.showWaitDialog(NPPAddRecipient.this);

                // MOBILENO and SMSPWD come from ResponseStatus, while CM below is the sender
                // mobile from prefs.
                String mobileNumber = ResponseStatus.getMobileNo().trim();

                String endpoint = "DMR_SearchBeneficiary";

                // Only the account number is HTML-encoded, so characters such as & or < cannot
                // break the XML, e.g. "12&3" becomes "12&amp;3". The other values, including
                // location (LT, LG) and accuracy (GAC) from ResponseStatus, are inserted as they
                // are.
                String MRREQ_Data = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + mobileNumber + "</MOBILENO><SMSPWD>"
                        + ResponseStatus.getSmsPassword().trim() + "</SMSPWD><CM>"
                        + prefs.readString(SenderPreferences.senderMobNoKey, "").trim() + "</CM><AN>" + TextUtils.htmlEncode(acno)
                        + "</AN><CTN>NPP_Beneficiary</CTN><LT>" + ResponseStatus.getLatitude() + "</LT><LG>"
                        + ResponseStatus.getLongitude() + "</LG><GAC>" + ResponseStatus.getAccuracy() + "</GAC></MRREQ>";
                String soapxml = BasePage.buildSoapEnvelope(MRREQ_Data,endpoint);
                ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServiceConfig.getBaseUrl()+"DMRService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(soapxml.getBytes());
                request.setTag(endpoint);
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissWaitDialog();
                        showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.isEmpty()) {
                            BasePage.dismissWaitDialog();
                        }
                        if(!response.isEmpty()) {
                            try {
                                BasePage.dismissWaitDialog();
                                String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject xmlJSONObjMain = new JSONObject(xmlString);
                                JSONObject jsonObject =xmlJSONObjMain.getJSONObject("MRRESP");
                                if(jsonObject.getInt("STCODE") == 0){
                                    // A fresh list is made on each success, so results from an
                                    // earlier search are dropped.
                                    oldBeneficiaries = new ArrayList<>();
                                    Object typeObject = jsonObject.get("STMSG");
                                    // As with the bank list, STMSG is an array for many matches
                                    // and a single object for one match.
                                    if(typeObject instanceof JSONArray){

                                        JSONArray jSONArray=jsonObject.getJSONArray("STMSG");
                                        for (int i = 0; i < jSONArray.length(); i++) {
                                            JSONObject arrObject=jSONArray.getJSONObject(i);
                                            NPPOLDRecepientDetailGeSe recepientDetailGeSe = new NPPOLDRecepientDetailGeSe();
                                            recepientDetailGeSe.setName(arrObject.getString("BN"));
                                            recepientDetailGeSe.setBank(arrObject.getString("BKN"));
                                            recepientDetailGeSe.setIfsc(arrObject.getString("IFS"));
                                            recepientDetailGeSe.setAcno(arrObject.getString("ACN"));
                                            recepientDetailGeSe.setVerified(arrObject.getString("VER"));
                                            recepientDetailGeSe.setLtd(arrObject.getString("LTD"));
                                            oldBeneficiaries.add(recepientDetailGeSe);
                                        }
                                    }
                                    else if(typeObject instanceof JSONObject){
                                        JSONObject jsonObj=jsonObject.getJSONObject("STMSG");
                                        NPPOLDRecepientDetailGeSe recepientDetailGeSe=new NPPOLDRecepientDetailGeSe();
                                        recepientDetailGeSe.setName(jsonObj.getString("BN"));
                                        recepientDetailGeSe.setBank(jsonObj.getString("BKN"));
                                        recepientDetailGeSe.setIfsc(jsonObj.getString("IFS"));
                                        recepientDetailGeSe.setAcno(jsonObj.getString("ACN"));
                                        recepientDetailGeSe.setVerified(jsonObj.getString("VER"));
                                        recepientDetailGeSe.setLtd(jsonObj.getString("LTD"));
                                        oldBeneficiaries.add(recepientDetailGeSe);
                                    }

                                    // The list dialog opens only when at least one match was
                                    // parsed; a successful but empty result shows nothing, with
                                    // the wait dialog already closed.
                                    if(oldBeneficiaries.size() > 0){
                                        showBeneficiaryList(oldBeneficiaries);

                                    }
                                }
                                else{
                                    showErrorDialog(NPPAddRecipient.this, jsonObject.getString("STMSG"));
                                }

                            }  catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                            }
                        }
                    }
                });

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the search results in a new dialog each time; the dialog is kept in
     * oldBeneficiaryDialog because onTransferResult dismisses it when a row is chosen, so this
     * must have run before that callback.
     */
    private void showBeneficiaryList(ArrayList<NPPOLDRecepientDetailGeSe> list) {
        oldBeneficiaryDialog = new Dialog(NPPAddRecipient.this, R.style.DialogSlideAnim);
        oldBeneficiaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldBeneficiaryDialog.setContentView(R.layout.oldbenlist);
        oldBeneficiaryDialog.setCancelable(true);
        RecyclerView oldBeneficiaryListView = oldBeneficiaryDialog.findViewById(R.id.benlist_lv);
        Button searchButton = oldBeneficiaryDialog.findViewById(R.id.btnSubmit);
        EditText searchText = oldBeneficiaryDialog.findViewById(R.id.acno);

        // This activity is passed both as context and as the last argument, which is how a chosen
        // row reaches onTransferResult.
        OldBeneficiaryAdapter oldBenAdapter = new OldBeneficiaryAdapter(this, list, R.layout.oldbeneficiary_list,  this);
        oldBeneficiaryListView.setLayoutManager(new LinearLayoutManager(this));
        oldBeneficiaryListView.setItemAnimator(new DefaultItemAnimator());
        oldBeneficiaryListView.setAdapter(oldBenAdapter);

        // The layout is shared with the search dialog, so the search controls are hidden to leave
        // only the result list.
        searchButton.setVisibility(View.GONE);
        searchText.setVisibility(View.GONE);

        oldBeneficiaryDialog.show();
    }

    /**
     * Asks the service to send an account-verification OTP (NGO) for the current sender and stores
     * the returned OTPREF in otpRef. With isResend false a successful reply opens the OTP dialog;
     * with true it only replaces otpRef, because the dialog is already open.
     */
    public void requestOtp(boolean isResend){
        try{
            if(BasePage.isNetworkConnected(this)){
                BasePage.showWaitDialog(this);
                String mobileNo = ResponseStatus.getMobileNo().trim(), password = ResponseStatus.getSmsPassword().trim();
                // BNKPP is taken from the static NPPMTSend.bankPp, so it must be set before this
                // screen calls the service; CUSTOMERNO is the sender mobile from prefs.
                String endPoint = "NPP_GenerateOTP", requestXml = "<MRREQ>" +
                        "<REQTYPE>NGO</REQTYPE>" +
                        "<MOBILENO>" + mobileNo + "</MOBILENO>" +
                        "<SMSPWD>" + password + "</SMSPWD>" +
                        "<CUSTOMERNO>" + prefs.readString(SenderPreferences.senderMobNoKey, "") + "</CUSTOMERNO>" +
                        "<LT>" + ResponseStatus.getLatitude() + "</LT>" + "<LG>" + ResponseStatus.getLongitude() + "</LG>" +
                        "<GAC>" + ResponseStatus.getAccuracy() + "</GAC>" + "<BNKPP>" + NPPMTSend.bankPp  + "</BNKPP>" +
                        "</MRREQ>",
                        soapEnvelope = BasePage.buildSoapEnvelope(requestXml, endPoint);

                ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(soapEnvelope.getBytes());
                request.setTag(endPoint);
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        BasePage.dismissWaitDialog();
                        showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d( TAG, response);
                        if (response.isEmpty()) {
                            BasePage.dismissWaitDialog();
                        }
                        if(!response.isEmpty()) {
                            try {
                                BasePage.dismissWaitDialog();
                                String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject xmlJSONObjMain = new JSONObject(xmlString);
                                JSONObject jsonObject =xmlJSONObjMain.getJSONObject("MRRESP");
                                if(jsonObject.getInt("STCODE") == 0){
                                    // Each success overwrites otpRef, so after a resend the next
                                    // verify call uses the newest reference.
                                    otpRef = jsonObject.getString("OTPREF");
                                        // Only the first request opens the dialog; a resend keeps
                                        // the open dialog and its typed text.
                                        if(!isResend)
                                            showOtpDialog();
                                } else{
                                    showErrorDialog(NPPAddRecipient.this, jsonObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the verify dialog with a new layout each time. Its submit calls
     * verifyBeneficiary with the values the verify button stored in the shared fields, plus the
     * OTP typed here.
     */
    public void showOtpDialog() {
        dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.npp_biometric_dialog, null);

        TextView resendOtpText = dialogView.findViewById(R.id.tv_resend_otp);
        otpEditText = dialogView.findViewById(R.id.et_otp);
        submitOtpText = dialogView.findViewById(R.id.tv_kyc_submit);

        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend asks for a new OTP without opening another dialog and updates otpRef for
                // the next submit.
                requestOtp(true);
            }
        });

        submitOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredOtp = otpEditText.getText().toString().trim();
                // An empty OTP only marks the input with an error and sends nothing.
                if (enteredOtp.isEmpty()) {
                    otpEditText.setError("Please Enter OTP");
                } else {
                    // verificationType 2 is passed as is to the request builder, together with the
                    // shared fields captured when verify was pressed, not the fields' current
                    // text.
                    verifyBeneficiary(recipientName, accountNo, ifscCode, otpRef, secondaryRef, enteredOtp, 2);
                }
            }
        });

        // Unlike the add-beneficiary OTP dialog, this one can be cancelled, which drops the OTP
        // step without any request.
        BottomDialog.Builder builder = new BottomDialog.Builder(NPPAddRecipient.this);
        builder.setTitle("Verify");
        builder.setIcon(R.drawable.icon);
        builder.setCancelable(true);
        builder.setCustomView(dialogView);

        verifyOtpDialog = builder.build();
        verifyOtpDialog.show();
    }

    /**
     * Sends the verify request (NVB) with the chosen bankId and the OTP data. On success it shows
     * the server message, copies the account holder name returned in RNM into the name field, and
     * closes the verify dialog; on failure it shows STMSG or common_error.
     */
    public void verifyBeneficiary(String recName, String acNo, String ifsc, String otpRef, String secondaryRef, String otp, int verificationType){
        try{
            if(BasePage.isNetworkConnected(this)){
                BasePage.showWaitDialog(this);
                String senderMob = prefs.readString(SenderPreferences.senderMobNoKey, ""),
                        endpoint = "NPP_VerifyBeneficiary", mrreqData =  MrRequestBuilder.buildVerifyBeneficiaryRequest("NVB",
                                senderMob, recName, bankId, acNo, ifsc, secondaryRef, otpRef, otp, verificationType, NPPMTSend.bankPp),
                        soapEnvelope = BasePage.buildSoapEnvelope(mrreqData, endpoint);

                // A separate OkHttpClient with 3-minute connect, read and write timeouts is
                // attached to this request only; the other calls in this screen keep the library's
                // default client.
                OkHttpClient.Builder okHttpClientTimeOut = new OkHttpClient().newBuilder();
                okHttpClientTimeOut.connectTimeout(3L, TimeUnit.MINUTES);
                okHttpClientTimeOut.readTimeout(3L, TimeUnit.MINUTES);
                okHttpClientTimeOut.writeTimeout(3L, TimeUnit.MINUTES);
                OkHttpClient clientVerBene = okHttpClientTimeOut.build();

                ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(soapEnvelope.getBytes());
                request.setTag(endpoint);
                request.setOkHttpClient(clientVerBene);
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        BasePage.dismissWaitDialog();
                        showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d( TAG, response);
                        if (response.isEmpty()) {
                            BasePage.dismissWaitDialog();
                        }
                        if(!response.isEmpty()) {
                            try {
                                BasePage.dismissWaitDialog();
                                String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject xmlJSONObjMain = new JSONObject(xmlString), jsonObject =xmlJSONObjMain.getJSONObject("MRRESP");
                                // The verify dialog stays open on a non-zero STCODE so the user
                                // can correct the OTP or resend it.
                                if(jsonObject.getInt("STCODE") == 0){
                                    showSuccessDialog(NPPAddRecipient.this, jsonObject.getString("STMSG"));
                                    // The name from the bank replaces what the user typed, so the
                                    // later submit sends the verified name.
                                    recipientNameField.setText(jsonObject.getString("RNM"));
                                    // Relies on showOtpDialog having built verifyOtpDialog before
                                    // this request was sent.
                                    verifyOtpDialog.dismiss();
                                } else{
                                    showErrorDialog(NPPAddRecipient.this, jsonObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.dismissWaitDialog();
                                showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from the old beneficiary the user picked and closes the list dialog. The bank
     * is matched when the picked name contains a local bank name, case-insensitively; every match
     * overwrites bankId, so the last match in bankList wins. For example, with "Sample Bank" (id
     * 3) before "Sample Bank Ltd" (id 7), picking "SAMPLE BANK LTD" ends with bankId 7. If nothing
     * matches, bankId keeps its earlier value.
     */
    @Override
    public void onTransferResult(String bankName, String acType, String acno, String benName, String ifsc) {
        oldBeneficiaryDialog.dismiss();
        int size = bankList.size();
        // With an empty bankList nothing is filled in, though the dialog has already been
        // dismissed.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (bankName.toLowerCase().contains(bankList.get(i).getBankName().toLowerCase())) {
                    bankId = bankList.get(i).getBankId();
                    // The text shown is the picked beneficiary's bank name, not the matching name
                    // from the local list.
                    bankSearchView.setText(bankName);
                }
            }
            // IFSC, account number and name are set even when no bank matched.
            ifscField.setText(ifsc);
            accountNoField.setText(acno);
            recipientNameField.setText(benName);
        }
    }

    /**
     * Returns the recipient list from the last successful add to the caller under "Beneficiary"
     * with RESULT_OK, or RESULT_CANCELED when no add succeeded. setResult has to run before finish
     * for the caller to receive it.
     */
    @Override
    public void onBackPressed() {
        if(recipients.size() > 0){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Beneficiary", recipients);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Binds the views, loads banks from the local table (or downloads them when the table is
     * empty), and wires the autocomplete, the add-beneficiary OTP dialog, and the update, verify,
     * old-beneficiary and submit buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_addrecepients);

        bankSearchView = findViewById(R.id.autoCompleteBank);
        bankSearchView.requestFocus();
        accountNoField = findViewById(R.id.acno);
        ifscField = findViewById(R.id.ifsc);
        recipientNameField = findViewById(R.id.rec_name);
        recipientMobileField = findViewById(R.id.rec_mobno);
        verifyButton = findViewById(R.id.btnVerify);
        submitButton = findViewById(R.id.btnSubmit);
        verifyChargeText = findViewById(R.id.txt_verifycharge);
        updateBankText = findViewById(R.id.updateBank);
        oldBeneficiaryButton = findViewById(R.id.btnoldbeneficiary);

        // The lists are created before the table is read and before fetchBankList can run, because
        // both fill them and the autocomplete keeps using bankNames.
        bankList = new ArrayList<>();
        basePage = new BasePage();
        recipients = new ArrayList<>();
        bankNames= new ArrayList<>();
        prefs = new SenderPreferences(NPPAddRecipient.this);

        // A missing verify charge reads as an empty string, so the label ends with "Rs. " and no
        // amount.
        verifyChargeText.setText("A/c Verify Charge Rs. " + prefs.readString(SenderPreferences.verifyChargeKey, ""));

        BankDbHelper dbHelper = new BankDbHelper(this);
        // The recipient mobile field starts with the sender's own number from prefs.
        recipientMobileField.setText(prefs.readString(SenderPreferences.senderMobNoKey, ""));

        try {
            // Rows come back ordered by BankID, so bankList, bankNames and the autocomplete all
            // follow id order.
            String[] projection = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            String sortOrder = "BankID ASC";
            Cursor cursor = dbHelper.queryTable(LocalDbHelper.nppBankTable, projection, null, null, sortOrder);

            // A missing or empty cached table triggers a download, which fills the lists and
            // writes the table for later starts.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        BankItem bankItem = new BankItem();
                        bankItem.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        bankItem.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        bankItem.setIfscStatus(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        bankItem.setAccVer(cursor.getInt(cursor.getColumnIndex("ACC_VER")));

                        bankList.add(bankItem);
                        bankNames.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    } while (cursor.moveToNext());
                }
                // The autocomplete gets data here only when the table had rows; otherwise
                // fetchBankList sets it when its reply arrives.
                bankSearchView.setDatas(bankNames);
            } else {
                fetchBankList();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This helper covers only the cache read; fetchBankList opens and closes its own.
            dbHelper.close();
        }

        // When a bank is picked from the popup, the bank with exactly that name supplies bankId
        // and its master IFSC (filled into the IFSC field), and its ACCVERIFY flag enables or
        // disables verify: 0 disables the verify button, any other value enables it.
        bankSearchView.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence string, int position) {
                // If no entry matches, bankId, IFSC and the verify button keep their earlier
                // state.
                if (!bankList.isEmpty()) {
                    for (int i = 0; i < bankList.size(); i++) {
                        if (bankList.get(i).getBankName().equals(string)) {
                            bankId = bankList.get(i).getBankId();
                            ifscField.setText(bankList.get(i).getIfscStatus());
                            if (bankList.get(i).getAccVer() == 0) {
                                verifyButton.setEnabled(false);
                            } else {
                                verifyButton.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });


        // The add-beneficiary OTP layout is inflated and wired once here; the submit handler later
        // builds a BottomDialog around this same view whenever the server asks for an OTP. A
        // failure here is caught below and shown as common_error.
        try {
            otpDialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.npp_otp_custom_layout, null);

            Button bottomDialogCancelButton = otpDialogView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialogSubmitButton = otpDialogView.findViewById(R.id.bottomDialog_submit);
            otpField = otpDialogView.findViewById(R.id.benOTP);
            resendOtpText = otpDialogView.findViewById(R.id.resendOTPTxt);

            bottomDialogCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the typed OTP before closing, so the next OTP dialog starts
                    // empty unless the server prefills it.
                    otpField.setText("");
                    addBeneficiaryOtpDialog.dismiss();
                }
            });

            bottomDialogSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otpEntered = otpField.getText().toString();
                    // An empty OTP shows an error dialog and sends no request.
                    if (otpEntered.isEmpty() || otpEntered.equals("")) {
                        showErrorDialog(NPPAddRecipient.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showWaitDialog(NPPAddRecipient.this);
                        // Sends NSABOTP with the sender mobile, the referenceNo saved from the add
                        // reply, and the OTP exactly as typed, without trimming.
                        String mobileNo = prefs.readString(SenderPreferences.senderMobNoKey, ""),
                                endPoint = "NPP_SubmitABOTP", mrreqTxt = MrRequestBuilder.buildBeneficiaryOtpRequest("NSABOTP", mobileNo, referenceNo, otpEntered),
                                soapEnvelope = basePage.buildSoapEnvelope(mrreqTxt, endPoint);
                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                        request.setContentType("application/soap+xml");
                        request.addByteBody(soapEnvelope.getBytes());
                        request.setTag(endPoint);
                        request.setPriority(Priority.HIGH);
                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                }
                                BasePage.dismissWaitDialog();
                                showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));

                            }
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (response.isEmpty()) {
                                    BasePage.dismissWaitDialog();
                                }
                                if(!response.isEmpty()) {
                                    try {
                                        BasePage.dismissWaitDialog();
                                        String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject xmlJSONObjMain = new JSONObject(xmlString),
                                                jsonObject =xmlJSONObjMain.getJSONObject("MRRESP");
                                        if(jsonObject.getInt("STCODE") == 0){
                                            // On success the server's recipient list replaces the
                                            // stored one; STMSG is parsed as an array or as a
                                            // single object, as elsewhere.
                                            recipients.clear();
                                            Object typeObject = jsonObject.get("STMSG");
                                            if(typeObject instanceof JSONArray){

                                                JSONArray jSONArray=jsonObject.getJSONArray("STMSG");
                                                for (int i = 0; i < jSONArray.length(); i++) {
                                                    JSONObject arrObject=jSONArray.getJSONObject(i);
                                                    NPPRecepientDetailGeSe recepientDetailGeSe = new NPPRecepientDetailGeSe();
                                                    recepientDetailGeSe.setRecpNo(arrObject.getString("RNO"));
                                                    recepientDetailGeSe.setRecpId(arrObject.getString("RID"));
                                                    recepientDetailGeSe.setName(arrObject.getString("RNM"));
                                                    recepientDetailGeSe.setMobile(arrObject.getString("RMNO"));
                                                    recepientDetailGeSe.setBank(arrObject.getString("RBNM"));
                                                    recepientDetailGeSe.setIfsc(arrObject.getString("RIFSC"));
                                                    recepientDetailGeSe.setAcno(arrObject.getString("RACNO"));
                                                    recepientDetailGeSe.setVerified(arrObject.getInt("ASTATUS"));
                                                    recipients.add(recepientDetailGeSe);
                                                }
                                            }
                                            else if(typeObject instanceof JSONObject){
                                                JSONObject jsonObj=jsonObject.getJSONObject("STMSG");
                                                NPPRecepientDetailGeSe recepientDetailGeSe=new NPPRecepientDetailGeSe();
                                                recepientDetailGeSe.setRecpNo(jsonObj.getString("RNO"));
                                                recepientDetailGeSe.setRecpId(jsonObj.getString("RID"));
                                                recepientDetailGeSe.setName(jsonObj.getString("RNM"));
                                                recepientDetailGeSe.setMobile(jsonObj.getString("RMNO"));
                                                recepientDetailGeSe.setBank(jsonObj.getString("RBNM"));
                                                recepientDetailGeSe.setIfsc(jsonObj.getString("RIFSC"));
                                                recepientDetailGeSe.setAcno(jsonObj.getString("RACNO"));
                                                recepientDetailGeSe.setVerified(jsonObj.getInt("ASTATUS"));
                                                recipients.add(recepientDetailGeSe);
                                            }

                                            // The form and OTP field are cleared and the OTP
                                            // dialog closed before the success dialog opens.
                                            bankSearchView.setText("");
                                            accountNoField.setText("");
                                            ifscField.setText("");
                                            recipientMobileField.setText("");
                                            recipientNameField.setText("");
                                            otpField.setText("");
                                            addBeneficiaryOtpDialog.dismiss();
                                            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(NPPAddRecipient.this);
                                            dialog.setTitle(ServiceConfig.getAppName());
                                            dialog.setMessage("Beneficiary added successfully");
                                            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                            // The success dialog cannot be cancelled, so OK is the
                                            // way out; it sets RESULT_OK with no data and
                                            // finishes, whereas back press returns the recipient
                                            // list as an extra.
                                            dialog.setCancelable(false);
                                            dialog.setDoneButtonText(getString(R.string.dialog_ok_button));
                                            dialog.setDoneButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                            dialog.setDoneButtonTextColor(R.color.white);
                                            dialog.setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                @Override
                                                public void exec() {
                                                    setResult(Activity.RESULT_OK);
                                                    finish();
                                                }
                                            });
                                            dialog.show();
                                        } else{
                                            showErrorDialog(NPPAddRecipient.this, jsonObject.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }
                        });
                    }
                }
            });
            // Asks the server to resend the add-beneficiary OTP (NROTP) for the saved referenceNo,
            // passing an empty OTP.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showWaitDialog(NPPAddRecipient.this);
                    String mobileNo = prefs.readString(SenderPreferences.senderMobNoKey, ""),
                            endPoint = "NPP_ResendROTP", mrreqTxt = MrRequestBuilder.buildBeneficiaryOtpRequest("NROTP", mobileNo, referenceNo, ""),
                            soapEnvelope = basePage.buildSoapEnvelope(mrreqTxt, endPoint);
                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(soapEnvelope.getBytes());
                    request.setTag(endPoint);
                    request.setPriority(Priority.HIGH);
                    request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.dismissWaitDialog();
                            showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));

                        }
                        @Override
                        public void onResponse(String response) {
                            Log.d( TAG, response);
                            if (response.isEmpty()) {
                                BasePage.dismissWaitDialog();
                            }
                            if(!response.isEmpty()) {
                                try {
                                    BasePage.dismissWaitDialog();
                                    String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject xmlJSONObjMain = new JSONObject(xmlString);
                                    Log.d(TAG,"" + xmlJSONObjMain);
                                    JSONObject jsonObject =xmlJSONObjMain.getJSONObject("MRRESP");

                                    // A successful resend disables the link; nothing in this class
                                    // enables it again, so it can succeed at most once per screen.
                                    // The toast shows STMSG for both success and failure.
                                    if(jsonObject.getInt("STCODE") == 0)
                                        resendOtpText.setEnabled(false);
                                    Toast.makeText(NPPAddRecipient.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }
                    });
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));

        }



        // Downloads the bank list again on demand, replacing the lists, the cached table and the
        // autocomplete data.
        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchBankList();
            }
        });

        // Checks the form and, if it passes, requests a verification OTP; the values are stored in
        // the shared fields first because the OTP dialog reads them later. The name may be empty
        // here because a successful verify fills it in.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                accountNo = accountNoField.getText().toString();
                ifscCode = ifscField.getText().toString();
                recipientName = recipientNameField.getText().toString();
                recipientMobile = recipientMobileField.getText().toString();
                String selectedBank = bankSearchView.getText().toString();
                // Both an empty bank field and bankId 0 give the same message. Typed text that was
                // never picked from the popup leaves bankId at its previous value.
                if (selectedBank.isEmpty()) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankSearchView.requestFocus();
                } else if (bankId == 0) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankSearchView.requestFocus();
                } else if (accountNo.isEmpty()) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Account No");
                    accountNoField.requestFocus();
                } else if (recipientMobile.length() > 1 && recipientMobile.length() != 10) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Recepient Mobile No");
                    recipientMobileField.requestFocus();
                } else if (ifscCode.isEmpty()) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter IFSC Code");
                    ifscField.requestFocus();
                } else {
                    // false makes requestOtp open the OTP dialog once the OTP is sent.
                    requestOtp(false);
                }
            }
        });

        oldBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               showOldBeneficiaryDialog();
            }
        });

        // Checks the form with stricter rules than verify (name required, mobile exactly 10
        // characters) and sends the add-beneficiary request. The reply either opens the OTP step
        // or finishes the add right away.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                accountNo = accountNoField.getText().toString();
                ifscCode = ifscField.getText().toString();
                recipientName = recipientNameField.getText().toString();
                recipientMobile = recipientMobileField.getText().toString();
                String selectedBank = bankSearchView.getText().toString();

                if (selectedBank.isEmpty()) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankSearchView.requestFocus();
                } else if (bankId == 0) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankSearchView.requestFocus();
                } else if (accountNo.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Account No");
                    accountNoField.requestFocus();
                } else if (recipientName.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Recepient Name");
                    recipientNameField.requestFocus();
                } else if (recipientMobile.length() != 10) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Recepient Mobile No");
                    recipientMobileField.requestFocus();
                } else if (ifscCode.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter IFSC Code");
                    ifscField.requestFocus();
                } else {
                    try {
                        // Check network connectivity
                        if (BasePage.isNetworkConnected(NPPAddRecipient.this)) {
                            BasePage.showWaitDialog(NPPAddRecipient.this);

                            String endpoint = "NPP_AddBeneficiary";
                            // The NAB request carries the sender mobile from prefs, the typed
                            // recipient details and the bankId chosen from the list.
                            String MRREQ_Data = MrRequestBuilder.buildAddBeneficiaryRequest("NAB", prefs.readString(SenderPreferences.senderMobNoKey, "")
                                    , recipientName, recipientMobile, accountNo, ifscCode, bankId);
                            String soapxml = BasePage.buildSoapEnvelope(MRREQ_Data, endpoint);
                            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                            request.setContentType("application/soap+xml");
                            request.addByteBody(soapxml.getBytes());
                            request.setTag(endpoint);
                            request.setPriority(Priority.HIGH);
                            request.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.dismissWaitDialog();
                                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                                }

                                @Override
                                public void onResponse(String response) {
                                    if (response.isEmpty()) {
                                        BasePage.dismissWaitDialog();
                                    }
                                    if(!response.isEmpty()) {
                                    try {
                                        BasePage.dismissWaitDialog();
                                        String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject xmlJSONObjMain = new JSONObject(xmlString);
                                        JSONObject jsonObject =xmlJSONObjMain.getJSONObject("MRRESP");
                                        if(jsonObject.getInt("STCODE") == 0) {
                                            // OTPREQ 1 means the add is not final yet: RNO is kept
                                            // as referenceNo for the OTP submit and resend, and
                                            // the OTP dialog is shown.
                                            if (jsonObject.getInt("OTPREQ") == 1) {
                                                referenceNo = jsonObject.getString("RNO");
                                                // The OTP field is prefilled only when the reply
                                                // includes an OTP key; otherwise it is cleared.
                                                otpField.setText((jsonObject.has("OTP")) ? jsonObject.getString("OTP") : "");
                                                BottomDialog.Builder builder = new BottomDialog.Builder(NPPAddRecipient.this);
                                                builder.setTitle("Add Beneficiary OTP");
                                                builder.setIcon(ServiceConfig.getIconResId());
                                                // The dialog cannot be cancelled, so it closes
                                                // through its own cancel button or a successful OTP
                                                // submit.
                                                builder.setCancelable(false);
                                                builder.setCustomView(otpDialogView);
                                                addBeneficiaryOtpDialog = builder.build();
                                                addBeneficiaryOtpDialog.show();
                                            } else {
                                                // "0" marks that this add needed no OTP; recipients
                                                // then comes directly from this reply, parsed as an
                                                // array or as a single object.
                                                referenceNo = "0";
                                                recipients.clear();
                                                Object typeObject = jsonObject.get("STMSG");
                                                if(typeObject instanceof JSONArray){

                                                    JSONArray jSONArray=jsonObject.getJSONArray("STMSG");
                                                    for (int i = 0; i < jSONArray.length(); i++) {
                                                        JSONObject arrObject=jSONArray.getJSONObject(i);

                                                        NPPRecepientDetailGeSe recepientDetailGeSe = new NPPRecepientDetailGeSe();
                                                        recepientDetailGeSe.setRecpNo(arrObject.getString("RNO"));
                                                        recepientDetailGeSe.setRecpId(arrObject.getString("RID"));
                                                        recepientDetailGeSe.setName(arrObject.getString("RNM"));
                                                        recepientDetailGeSe.setMobile(arrObject.getString("RMNO"));
                                                        recepientDetailGeSe.setBank(arrObject.getString("RBNM"));
                                                        recepientDetailGeSe.setIfsc(arrObject.getString("RIFSC"));
                                                        recepientDetailGeSe.setAcno(arrObject.getString("RACNO"));
                                                        recepientDetailGeSe.setVerified(arrObject.getInt("ASTATUS"));
                                                        recipients.add(recepientDetailGeSe);
                                                    }
                                                }
                                                else if(typeObject instanceof JSONObject){
                                                    JSONObject jsonObj=jsonObject.getJSONObject("STMSG");
                                                    NPPRecepientDetailGeSe recepientDetailGeSe=new NPPRecepientDetailGeSe();
                                                    recepientDetailGeSe.setRecpNo(jsonObj.getString("RNO"));
                                                    recepientDetailGeSe.setRecpId(jsonObj.getString("RID"));
                                                    recepientDetailGeSe.setName(jsonObj.getString("RNM"));
                                                    recepientDetailGeSe.setMobile(jsonObj.getString("RMNO"));
                                                    recepientDetailGeSe.setBank(jsonObj.getString("RBNM"));
                                                    recepientDetailGeSe.setIfsc(jsonObj.getString("RIFSC"));
                                                    recepientDetailGeSe.setAcno(jsonObj.getString("RACNO"));
                                                    recepientDetailGeSe.setVerified(jsonObj.getInt("ASTATUS"));
                                                    recipients.add(recepientDetailGeSe);
                                                }

                                                // Clears the form the same way as the OTP-submit
                                                // success path, here through each field's Editable.
                                                bankSearchView.getText().clear();
                                                accountNoField.getText().clear();
                                                ifscField.getText().clear();
                                                recipientMobileField.getText().clear();
                                                recipientNameField.getText().clear();
                                                otpField.getText().clear();
                                                com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(NPPAddRecipient.this);
                                                dialog.setTitle(ServiceConfig.getAppName());
                                                dialog.setMessage("Beneficiary added successfully");
                                                dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                                dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                                dialog.setCancelable(false);
                                                dialog.setDoneButtonText(getString(R.string.dialog_ok_button));
                                                dialog.setDoneButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                                dialog.setDoneButtonTextColor(R.color.white);
                                                dialog.setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                    @Override
                                                    public void exec() {
                                                        // OK sets RESULT_OK without the recipient list and
                                                        // closes the screen, matching the OTP-submit path.
                                                        setResult(Activity.RESULT_OK);
                                                        finish();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        } else {
                                            showErrorDialog(NPPAddRecipient.this, jsonObject.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                }
                            });
                        }
                    } catch (Exception e) {
                        // Errors while building or sending the add request are only printed.
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
