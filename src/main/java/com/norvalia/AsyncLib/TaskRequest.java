/*
 * Sends one of many named service tasks to the SOAP service and reports the returned status code
 * through a NewsCallback. A constructor stores the inputs a task needs. start records the task
 * name, shows the wait dialog and calls sendTask. sendTask picks the matching MrRequestBuilder
 * method, wraps its XML with the task name in an envelope and queues a Volley POST. The listener
 * stores STCODE and STMSG in ResponseStatus, closes the dialog and passes STCODE to the callback.
 * Failures show an 821 alert. Inputs are static fields, so each constructor overwrites only the
 * fields it assigns.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class TaskRequest {

    BasePage basePage;
    /**
     * The latest reply's code and message, shared by every instance.
     */
    private static String statusMessage, statusCode, responseText;
    private static String requestPayload, requestBody;
    /**
     * start sets taskName, which selects the builder. oldValue and newValue come from the
     * two-value constructor.
     */
    private static String taskName, oldValue, newValue;
    /**
     * Inputs for the form-style tasks. Each constructor fills a different subset and leaves the
     * rest holding what an earlier instance stored, or null. The switch reads them without
     * checking.
     */
    private static String bankCode,
            memberMobile,
    memberEmail,
    memberLastName,
    memberDistrict,
    userId,
    voucherAmount,
    voucherNo,
    memberFirstName,
    memberMiddleName,
    memberPhoto,
    memberAddress,
    memberCity,
    memberState,
    memberBirthDate,
    memberOffer,
    memberIdProof,
    memberRemark;
    private Context context;


    NewsCallback callback;

    /**
     * For tasks that read only oldValue and newValue, or only oldValue as in DeleteVoucherEntry
     * and HRTC_TicketStatus. The parameter named taskType is stored in oldValue, not in taskName.
     */
    public TaskRequest(Context ctx, NewsCallback callback, String taskType, String jsonValue) {
        this.context = ctx;
        this.oldValue = taskType;
        this.newValue = jsonValue;
        this.callback = callback;
    }

    /**
     * Needs start first. A switch on a null String throws NullPointerException, and because the
     * switch sits outside the try, that exception propagates out of start.
     */
    protected void sendTask() {

        // Build the request XML for the selected task
        switch (taskName) {
            // Reads name and address fields that only the 16- and 17-value constructors set.
            case "TopupRequest":
                requestBody = MrRequestBuilder.buildTransferRequest(memberFirstName,
                        memberMiddleName,
                        memberPhoto,
                        memberAddress,
                        memberCity,
                        memberState,
                        memberMobile,
                        memberLastName,
                        memberEmail,
                        memberBirthDate);
                break;
            // Uses seven of the ten-value constructor's fields. bankCode is not read here.
            case "OfflineBillPay":
                requestBody = MrRequestBuilder.buildOnlineBillPaymentRequest(memberMobile,
                        memberEmail,
                        memberLastName,
                        memberDistrict,
                        userId,
                        voucherAmount,
                        voucherNo);
                break;
            // Only the 17-value constructor sets memberRemark. With another constructor this case
            // sends a remark left by an earlier instance, or null.
            case "MemberRegistration":
                requestBody = MrRequestBuilder.buildMemberRegistrationRequest(memberFirstName,
                        memberMiddleName,
                        memberPhoto,
                        memberAddress,
                        memberCity,
                        memberState,
                        memberMobile,
                        memberLastName,
                        memberEmail,
                        memberBirthDate,
                        memberIdProof,
                        memberDistrict, memberRemark);
                break;
            case "MemberVoucherEntry":
                requestBody = MrRequestBuilder.buildMoveAmountRequest(memberMobile,
                        memberEmail,
                        memberLastName,
                        memberDistrict,
                        userId,
                        voucherAmount);
                break;
            // The one case reading both bankCode and memberOffer, so only the 11-value constructor
            // supplies all its inputs.
            case "EditMyProfile":
                requestBody = MrRequestBuilder.buildEmployeeRegistrationRequest(memberMobile,
                        memberEmail,
                        memberLastName,
                        memberDistrict,
                        userId,
                        voucherAmount,
                        voucherNo,
                        bankCode, memberOffer);
                break;
            case "DeleteVoucherEntry":
                requestBody = MrRequestBuilder.buildVoterRequest(oldValue);
                break;
            case "GetClickToCallCounter":
                // Request type only; no stored field is read. ClickToCallRequest works the same
                // way.
                requestBody = MrRequestBuilder.buildPlainTypedRequest("GCTCC");
                break;
            case "UB_BillPayment":
                requestBody = MrRequestBuilder.buildDataRequest("UBBP",
                        memberMobile,
                        memberEmail,
                        memberLastName,
                        memberDistrict,
                        userId);
                break;
            case "DA_TransactionRequest":
                // Reads all fourteen member fields the 16-value constructor sets.
                requestBody = MrRequestBuilder.buildDataTransferRequest(memberFirstName,
                        memberMiddleName,
                        memberPhoto,
                        memberAddress,
                        memberCity,
                        memberState,
                        memberMobile,
                        memberLastName,
                        memberEmail,
                        memberBirthDate,
                        memberOffer,
                        memberIdProof,
                        memberDistrict,
                        userId);
                break;
            case "ChangePassword":
                // Paired-value tasks pass oldValue then newValue to their builders, in that order.
                requestBody = MrRequestBuilder.buildChangePasswordRequest(oldValue, newValue);
                break;
            case "ChangeSMSPin":
                requestBody = MrRequestBuilder.buildChangePinRequest(oldValue, newValue);
                break;
            case "ChangeMobileNo":
                requestBody = MrRequestBuilder.buildChangeMobileRequest(oldValue, newValue);
                break;
            case "PGTransactionFail":
                requestBody = MrRequestBuilder.buildPgTransactionRequest(oldValue, newValue);
                break;
            case "HRTC_ConfirmBook":
                requestBody = MrRequestBuilder.buildBookingCancelRequest(oldValue);
                break;
            case "HRTC_TicketStatus":
                // A fixed type code plus oldValue; newValue is not read.
                requestBody = MrRequestBuilder.buildBookingRequest("HCBK", oldValue);
                break;
            case "HRTC_SeatBlockTimeOut":
                requestBody = MrRequestBuilder.buildBookingTransferRequest(oldValue, newValue);
                break;
            case "HRTC_TicketCancel":
                requestBody = MrRequestBuilder.buildBookingCloseRequest(oldValue, newValue);
                break;
            case "TopupRequestAction":
                requestBody = MrRequestBuilder.buildTransactionRequest(memberMobile,
                        memberEmail,
                        memberLastName,
                        memberDistrict,
                        userId);
                break;
            case "ClickToCallRequest":
                requestBody = MrRequestBuilder.buildPlainTypedRequest("CTCR");
                break;
            case "ComplaintRegister":
                requestBody = MrRequestBuilder.buildComplaintRequest(oldValue, newValue);
                break;
            case "EKO_TransactionInquiry":
                requestBody = MrRequestBuilder.buildTidOnlyRequest("ETINQ", oldValue);
                break;
            case "EKO_RecipientHVTEnroll":
                requestBody = MrRequestBuilder.buildCodeNumberNoOtpRequest("ERHVTE", oldValue, newValue);
                break;
            case "EKO_TransactionRefund":
                requestBody = MrRequestBuilder.buildTidOtpTypedRequest("ETREF",oldValue,newValue);
                break;
            case "ECOM_ProductBuy":
                requestBody = MrRequestBuilder.buildEcpBuyRequest(memberMobile,
                        memberEmail,
                        memberLastName,
                        memberDistrict,userId,
                        voucherAmount,
                        voucherNo,
                        bankCode);
                break;
            // An unmatched task name leaves requestBody as it was. The envelope then wraps the
            // body from an earlier task of any instance, or null.
            default:
                break;
        }

        // The task name is the second envelope argument.
        requestPayload = BasePage.buildSoapEnvelope(requestBody, taskName);
        // Copied into a final local so getBody sends this task's envelope, even if another
        // instance rebuilds the static requestPayload before Volley dispatches this one.
        final String payload = requestPayload;
        String REQ_TAG = "TaskCmn_Req";
        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            StringRequest RestRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("821", response);
                    // Once this reply arrives, every queued TaskCmn_Req request is cancelled,
                    // including other instances' tasks.
                    AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");
                    responseText = response;
                    // An empty or null body closes the wait dialog and shows an error.
                    if (!(responseText == null || responseText.isEmpty())) {
                        try {
                            // A reply with no braces makes substring throw inside the try, which
                            // ends in the 821 alert.
                            String s1 = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(s1);
                            Log.d("jsonObject asynctask2", "" + jsonObject);
                            JSONObject mrResp = jsonObject.getJSONObject("MRRESP");

                            statusCode = mrResp.getString("STCODE");
                            statusMessage = mrResp.getString("STMSG");
                            // The callback gets only the code, so the message is available only
                            // through ResponseStatus.
                            ResponseStatus.setStatusMessage(statusMessage);
                            ResponseStatus.setStatusCode(statusCode);
                            BasePage.dismissWaitDialog();
                            // Every parsed reply reaches the callback whatever STCODE is, so the
                            // callback must judge success from the code.
                            callback.onResult(statusCode);

                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "821  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(context, "821  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("821", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    // Network, timeout and HTTP errors close the dialog and show
                    // buildErrorMessage's text. The callback is not called.
                    BasePage.showAlert(context, basePage.buildErrorMessage(context, "821", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return payload.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry; with backoff multiplier 1 the retry waits twice AppConstants.TIMEOUT_MS.
            RestRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.TIMEOUT_MS, 1, 1f));
            AppController.getInstance().addToRequestQueue(RestRequest, REQ_TAG);

        } catch (Exception e) {
            // Building or queueing failures are only logged, and no callback fires.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Sets the task name sendTask switches on, creates basePage for the error listener, and shows
     * the wait dialog before sending.
     */
    public void start(String task) {
        taskName = task;
        basePage = new BasePage();
        BasePage.showWaitDialog(context);
        sendTask();
    }

    /**
     * For OfflineBillPay, MemberVoucherEntry, UB_BillPayment, TopupRequestAction and
     * ECOM_ProductBuy. It leaves memberOffer as an earlier instance set it.
     */
    public TaskRequest(Context ctx,
                       NewsCallback callback,
                       String memberMobile,
                       String memberEmail,
                       String memberLastName,
                       String memberDistrict,
                       String userId,
                       String voucherAmount,
                       String voucherNo,
                       String bankCode) {
        this.context = ctx;
        this.callback = callback;
        this.memberMobile = memberMobile;
        this.memberEmail = memberEmail;
        this.memberLastName = memberLastName;
        this.memberDistrict = memberDistrict;
        this.userId = userId;
        this.voucherAmount = voucherAmount;
        this.voucherNo = voucherNo;
        this.bankCode = bankCode;
    }

    /**
     * The ten-value fields plus memberOffer, which EditMyProfile reads.
     */
    public TaskRequest(Context ctx,
                       NewsCallback callback,
                       String memberMobile,
                       String memberEmail,
                       String memberLastName,
                       String memberDistrict,
                       String userId,
                       String voucherAmount,
                       String voucherNo,
                       String bankCode,
                       String memberOffer) {
        this.context = ctx;
        this.callback = callback;
        this.memberMobile = memberMobile;
        this.memberEmail = memberEmail;
        this.memberLastName = memberLastName;
        this.memberDistrict = memberDistrict;
        this.userId = userId;
        this.voucherAmount = voucherAmount;
        this.voucherNo = voucherNo;
        this.bankCode = bankCode;
        this.memberOffer = memberOffer;
    }

    /**
     * For TopupRequest and DA_TransactionRequest. It also overwrites memberMobile, memberDistrict
     * and userId stored by the shorter constructors.
     */
    public TaskRequest(Context ctx,
                       NewsCallback callback,
                       String memberFirstName,
                       String memberMiddleName,
                       String memberPhoto,
                       String memberAddress,
                       String memberCity,
                       String memberState,
                       String memberMobile,
                       String memberLastName,
                       String memberEmail,
                       String memberBirthDate,
                       String memberOffer,
                       String memberIdProof,
                       String memberDistrict,
                       String userId) {
        this.context = ctx;
        this.callback = callback;
        this.memberFirstName = memberFirstName;
        this.memberMiddleName = memberMiddleName;
        this.memberPhoto = memberPhoto;
        this.memberAddress = memberAddress;
        this.memberCity = memberCity;
        this.memberState = memberState;
        this.memberMobile = memberMobile;
        this.memberLastName = memberLastName;
        this.memberEmail = memberEmail;
        this.memberBirthDate = memberBirthDate;
        this.memberOffer = memberOffer;
        this.memberIdProof = memberIdProof;
        this.memberDistrict = memberDistrict;
        this.userId = userId;
    }

    /**
     * Adds memberRemark, which only MemberRegistration reads.
     */
    public TaskRequest(Context ctx,
                       NewsCallback callback,
                       String memberFirstName,
                       String memberMiddleName,
                       String memberPhoto,
                       String memberAddress,
                       String memberCity,
                       String memberState,
                       String memberMobile,
                       String memberLastName,
                       String memberEmail,
                       String memberBirthDate,
                       String memberOffer,
                       String memberIdProof,
                       String memberDistrict,
                       String userId,
                       String memberRemark) {
        this.context = ctx;
        this.callback = callback;
        this.memberFirstName = memberFirstName;
        this.memberMiddleName = memberMiddleName;
        this.memberPhoto = memberPhoto;
        this.memberAddress = memberAddress;
        this.memberCity = memberCity;
        this.memberState = memberState;
        this.memberMobile = memberMobile;
        this.memberLastName = memberLastName;
        this.memberEmail = memberEmail;
        this.memberBirthDate = memberBirthDate;
        this.memberOffer = memberOffer;
        this.memberIdProof = memberIdProof;
        this.memberDistrict = memberDistrict;
        this.userId = userId;
        this.memberRemark=memberRemark;
    }


}
