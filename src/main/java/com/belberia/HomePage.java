/*
 * Runs the home screen: it shows the firm name and balance in the action bar, a news ticker footer
 * and a grid of menu items, and it handles back and menu actions. On creation it asks for location
 * and media permissions, reads the last known location, and may start a document KYC flow for
 * members whose KYC is still pending. The KYC flow runs in order: showKycDialog,
 * fetchTorvenorKycParams (GDKP request), startTorvenorWorkflow, then onWorkflowSuccess or
 * onWorkflowFailure, which report back through updateKycStatus (DKRU request). onProgress sends a
 * service code into launchNovityPay, which fetches a session and access key (NWGAK request) and
 * opens NPHomePage with the current location fields. All server calls post a SOAP envelope to
 * OtherService.asmx and pull the JSON MRRESP object out of the reply.
 */
package com.belberia;

import android.Manifest;
import com.norvalia.BeansLib.ServiceConfig;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.MemberListRequest;
import com.norvalia.AsyncLib.NewsRequest;
import com.norvalia.AsyncLib.OperatorListRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.InterfaceLib.OperatorListCallback;
import com.norvalia.InterfaceLib.ResponseHandler;
import com.norvalia.LoginPage;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.Interfaces.ResultCallback;
import com.belberia.adapter.HomeMenuAdapter;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.nornenix.NPHomePage;
import com.caltenex.permissionmadeeasy.enums.Permission;
import com.caltenex.permissionmadeeasy.helper.PermissionRequester;
import com.caltenex.permissionmadeeasy.intefaces.PermissionCallback;

import in.torvenor.sdk.gateway.enums.TorvenorEnvironment;
import in.torvenor.sdk.gateway.event.model.GatewayEvent;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.gateway.model.TorvenorTheme;
import in.torvenor.sdk.kyc.TorvenorWorkflowSession;
import in.torvenor.sdk.kyc.workflow.WorkflowResponseListener;
import in.torvenor.sdk.kyc.workflow.model.WorkflowResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomePage extends BaseActivity implements ResponseHandler, ResultCallback,
        PermissionCallback, WorkflowResponseListener {
    /**
     * Static, so the balance receiver and the news click handler reach the same ticker view that
     * onCreate found.
     */
    static TextView newsFooter;
    static String balance;
    GridView gridView;
    HomeMenuAdapter gridAdapter;
    RelativeLayout rootLayout;
    static int listLimit;
    LocalDbHelper dbHelper2;
    Integer primaryColor ;
    String sessionId,accessKey,accessTo;
    /**
     * Static and set in onCreate; updateBalance skips the subtitle while it is still null.
     */
    static ActionBar actionBar;
    /**
     * These start as empty strings and are filled only by fetchLocation or the location callback,
     * so NPHomePage receives "" when no fix has arrived yet.
     */
    private String longitude="",latitude="",accuracy="";

    String[] permissions;
    private EasyLocationUtility locationUtility;
    private PermissionRequester permissionHelper;
    public TorvenorConfig torvenorConfig;
    public TorvenorTheme torvenorTheme;
    /**
     * Initialised in startTorvenorKyc, then given a new config and started in
     * startTorvenorWorkflow; its results come back to this activity as the
     * WorkflowResponseListener.
     */
    public TorvenorWorkflowSession workflowSession = new TorvenorWorkflowSession();
    /**
     * Filled from the STMSG object of the GDKP reply; requestId is read again later by the
     * workflow callbacks to report the KYC outcome.
     */
    String requestId="",tokenId="",identifier="",whatsAppNo="",logoUrl,environment;

    /**
     * Asks the server for a session ID and access key, then opens NPHomePage with them, the
     * location fields and a service type taken from the code. It needs primaryColor set
     * beforehand, which onProgress does just before calling it.
     */
    private void launchNovityPay(int type) {
        try {
            // When the network is down the method returns without any message or dialog.
            if (BasePage.isNetworkConnected(this)) {
                String reqData;
                String finalUrl;
                String TAG = "PayUMoneySDK Sample";
                String soapAction = "";

                String did = ResponseStatus.getDeviceId();
                // Collapses each double dash in the device ID, e.g. "ab--cd" becomes "ab-cd",
                // before the ID goes into the DID element.
                did = did.replace("--", "-");

                reqData = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo() + "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword()
                        + "</SMSPWD><DID>" + did + "</DID></MRREQ>";

                soapAction = "NWLA_GetAccessKey";

                // The MRREQ body is wrapped in a SOAP envelope for the NWLA_GetAccessKey action,
                // which is also used as the request tag.
                reqData = BasePage.buildSoapEnvelope(reqData, soapAction);

                String strUrl = ServiceConfig.getBaseUrl() + "OtherService.asmx";

                finalUrl = strUrl;

                // The wait dialog opens before the request; each callback branch then closes it or
                // shows an alert.
                BasePage.showWaitDialog(HomePage.this);
                ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(finalUrl);
                anRequest.setContentType("application/soap+xml");
                anRequest.addByteBody(reqData.getBytes());
                anRequest.setTag(soapAction);
                anRequest.setPriority(com.androidnetworking.common.Priority.HIGH);

                anRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // error response from server (4xx, 5xx, etc)
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // getErrorDetail() describes the error
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty response shows the error alert, which also closes the wait dialog.
                        if (!response.isEmpty()) {
                            try {
                                BasePage.dismissWaitDialog();
                                // Keeps only the text from the first "{" to the last "}", e.g.
                                // "<x>{"MRRESP":{"STCODE":0}}</x>" gives the JSON object. If the
                                // reply has no brace, substring throws and the catch below shows
                                // the common error.
                                String substr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsnobject = new JSONObject(substr);
                                JSONObject jobj = jsnobject.getJSONObject("MRRESP");
                                int stcode = jobj.getInt("STCODE");

                                // An STCODE of 0 means success; any other code shows the server's
                                // STMSG as an error.
                                if (stcode == 0) {
                                    String stmsg = jobj.getString("STMSG");
                                    sessionId = jobj.getString("SESSIONID");
                                    accessKey = jobj.getString("ACCESSKEY");
                                    accessTo = jobj.getString("ACCESSTO");

                                    // primaryColor is null until onProgress sets it, so a call
                                    // that skips that step ends in the "Empty Response" alert and
                                    // never opens NPHomePage.
                                    if (sessionId != null && accessKey != null && accessTo != null && primaryColor != null) {
                                        Intent intent = new Intent(HomePage.this, NPHomePage.class);
                                        intent.putExtra("sesionkey",sessionId);
                                        intent.putExtra("app_name",getResources().getString(R.string.app_name));
                                        intent.putExtra("accesskey",accessKey);
                                        intent.putExtra("Latitude",latitude);
                                        intent.putExtra("Longitude",longitude);
                                        intent.putExtra("Accuracy",accuracy);

                                        // Codes are mapped to a service type: 474 sends Sertype
                                        // "14", 484 sends "37" and 424 sends "6", each with
                                        // ATstatus true. Any other code sends neither extra.
                                        if(type ==474)
                                        {
                                            intent.putExtra("Sertype", "14");
                                            intent.putExtra("ATstatus", true);
                                        }
                                        else if(type ==484)
                                        {
                                            intent.putExtra("Sertype", "37");
                                            intent.putExtra("ATstatus", true);
                                        }
                                        else if(type ==424)
                                        {
                                            intent.putExtra("Sertype", "6");
                                            intent.putExtra("ATstatus", true);
                                        }
                                        // NPHomePage is given the same base URL this class posts
                                        // to and a fixed colour string.
                                        intent.putExtra("URL", ServiceConfig.getBaseUrl());
                                        intent.putExtra("Colour", "#cc6633");
                                        // Request code 33 reaches onActivityResult, which shows the "msg" the services
                                        // hand back (NPHomePage or the screen it forwarded the result to), e.g. session over.
                                        startActivityForResult(intent, 33);

                                    } else {
                                        BasePage.showAlert(HomePage.this, "Empty Response", R.drawable.error);
                                    }


                                } else {

                                    // Here STMSG carries the server's failure text.
                                    String message = jobj.getString("STMSG");
                                   BasePage.showAlert(HomePage.this, message, R.drawable.error);
                                }

                            } catch (Exception e) {
                                // Covers JSON parse errors, missing keys and a reply without
                                // braces.
                                e.printStackTrace();
                                BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }

                        } else {
                            BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }

                    } // onResponse

                });

            }
        } // try
        catch (Exception e) {
            // Only exceptions thrown while the request is built land here, since the callbacks
            // catch their own errors.
            e.printStackTrace();
        }
    }

    /**
     * Needs both fine and coarse location granted; without them it does nothing. It first tries
     * the last known fix and falls back to a live request only when none exists.
     */
    private void fetchLocation() {
        if (android.content.pm.PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                &&
                android.content.pm.PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // enabledOnly is false, so the chosen provider may be disabled; getLastKnownLocation
            // then tends to return null, which leads to the fallback branch.
            String provider = locManager.getBestProvider(criteria, false);
            Location loc = locManager.getLastKnownLocation(provider);
            if (loc != null) {
                latitude = String.valueOf(loc.getLatitude()) + "";
                longitude = String.valueOf(loc.getLongitude()) + "";
                accuracy = String.valueOf(loc.getAccuracy()) + "";
            } else {
                // locationUtility must exist before requestLocation runs, because that method uses
                // it whenever the permission is already held.
                locationUtility = new EasyLocationUtility(HomePage.this);
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocation(permissions);
            }
        }
    }

    /**
     * Either starts a runtime permission request, whose grant comes back to onPermissionsGranted
     * and calls this method again, or requests one live location fix.
     */
    private void requestLocation(String[] permissions) {

        // With permissions missing, the request uses code 5000 and a rationale text, and sends its
        // answer to this activity's listener.
        if (!BasePage.hasPermissions(this, permissions)) {
            PermissionRequester.RationaleStep eBuilder = PermissionRequester.builder().activity(this)
                    .requestCode(5000)
                    .listener(this)
                    .permissions(Permission.LOCATION);
            eBuilder.rationale("Permissions are required for app to work properly");
            permissionHelper = eBuilder.build();
            permissionHelper.execute();
        } else {
            // Uses the utility that fetchLocation created; it takes a fix only when the device is
            // able to give a location.
            if (locationUtility.canGetLocation()) {
                // Checks the device location settings with request code 1 before asking for
                // updates.
                locationUtility.checkDeviceSettings(1);
                locationUtility.requestLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        longitude = String.valueOf(location.getLongitude()) + "";
                        latitude = String.valueOf(location.getLatitude()) + "";
                        accuracy = String.valueOf(location.getAccuracy()) + "";
                        // Updates stop after the first fix, so the fields hold that one reading
                        // until fetchLocation runs again.
                        locationUtility.stopLocationUpdates();
                    }
                     @Override
                    public void onFailedRequest(String s) {

                    }
                });

            }
        }
    }


     /**
      * Opens the KYC form with name, email and mobile pre-filled from the logged-in member. Submit
      * needs a WhatsApp number, and the dialog stays open while the parameters are fetched.
      */
     public void showKycDialog()
    {
        EditText edtR_wamn, edtR_membername, edtR_mobileno, edtR_EmailId;
        Button btnR_Submit;
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // A zero dim amount leaves the screen behind the transparent dialog fully visible.
        dialog.getWindow().setDimAmount(0.0f);

        dialog.setContentView(R.layout.activity_kyc_torvenor);
        dialog.setCancelable(true);
        edtR_wamn = (EditText) dialog.findViewById(R.id.edt_whatsappno);
        edtR_membername = (EditText) dialog.findViewById(R.id.edt_membername);
        edtR_mobileno = (EditText) dialog.findViewById(R.id.edt_mobileno);
        edtR_EmailId = (EditText) dialog.findViewById(R.id.edt_emailid);
        btnR_Submit = (Button) dialog.findViewById(R.id.btn_kycsubmint);

        // The name is first and last name joined by one space.
        edtR_membername.setText(ResponseStatus.getFirstName()+" "+ ResponseStatus.getLastName());
        edtR_EmailId.setText(ResponseStatus.getEmail());
        edtR_mobileno.setText(ResponseStatus.getMobileNo());


        btnR_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is stored in the field before the empty check, because
                // fetchTorvenorKycParams reads whatsAppNo rather than taking a parameter.
                whatsAppNo=edtR_wamn.getText().toString();
                if (edtR_wamn.getText().toString().isEmpty()) {
                    BasePage.showAlert(HomePage.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                } else {
                    fetchTorvenorKycParams();
                }
            }
        });

        dialog.show();


    }

    /**
     * Reports a workflow result to the server: status 1 after success and 2 after failure (see the
     * workflow callbacks). On a 0 reply it shows the server message and, for status 1 only, marks
     * KYC done in ResponseStatus.
     */
    public void updateKycStatus(String req_id,String msg,int status)
    {
        try {
            String reqData;
            String TAG = "PayUMoneySDK Sample";
            String soapAction = "";
            if (BasePage.isNetworkConnected(this)) {

                // The message is HTML-encoded so that characters such as "<" or "&" from the
                // workflow text cannot break the XML body; the mobile number and password are only
                // trimmed.
                reqData = "<MRREQ><REQTYPE>DKRU</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim()
                        + "</SMSPWD><REQID>" + req_id + "</REQID><STATUS>" + String.valueOf(status) + "</STATUS><MSG>" + TextUtils.htmlEncode(msg) + "</MSG></MRREQ>";
                soapAction = "GetDKYC_ResponseUpdate";

                reqData = BasePage.buildSoapEnvelope(reqData, soapAction);

                String strUrl = ServiceConfig.getBaseUrl() + "OtherService.asmx";

                String finalUrl = strUrl;


                BasePage.showWaitDialog(HomePage.this);
                ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(finalUrl);
                anRequest.setContentType("application/soap+xml");
                anRequest.addByteBody(reqData.getBytes());
                anRequest.setTag(soapAction);
                anRequest.setPriority(com.androidnetworking.common.Priority.HIGH);

                anRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // error response from server (4xx, 5xx, etc)
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // getErrorDetail() describes the error
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // On a network or HTTP failure the KYC state stays unchanged, so the
                        // dialog can appear again the next time startTorvenorKyc runs.
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);

                        if (!response.isEmpty()) {
                            try {
                                BasePage.dismissWaitDialog();
                                // The reply is parsed the same way as in launchNovityPay: the text
                                // from the first "{" to the last "}" becomes the JSON object.
                                String substr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsnobject = new JSONObject(substr);
                                Log.d(TAG, "" + jsnobject);
                                JSONObject jobj = jsnobject.getJSONObject("MRRESP");
                                int stcode = jobj.getInt("STCODE");

                                // On success of a completed workflow the KYC state is marked complete
                                // locally, so startTorvenorKyc will not show the dialog again in this session.
                                if (stcode == 0) {
                                    String stmsg = jobj.getString("STMSG");
                                    BasePage.showAlert(HomePage.this, jobj.getString("STMSG"), R.drawable.success);
                                    // Only a completed workflow (status 1) completes the KYC; a failed one stays pending.
                                    if (status == 1) {
                                    ResponseStatus.setKycStatus(1);
                                    ResponseStatus.setKycMessage("KYC Already Completed");
                                    }
                                } else {

                                    String message = jobj.getString("STMSG");
                                    BasePage.showAlert(HomePage.this, message, R.drawable.error);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        } else {
                            BasePage.showAlert(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                    } // onResponse

                });

            }
        } // try
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests the workflow parameters for the entered WhatsApp number, stores them in fields and
     * starts the workflow. Unlike the other requests it has no network check before posting.
     */
    public void fetchTorvenorKycParams() {


        String reqData;

        String TAG = "PayUMoneySDK Sample";
        String soapAction = "";

        // Only the WhatsApp number is HTML-encoded; mobile number and password are trimmed.
        reqData = "<MRREQ><REQTYPE>GDKP</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim()
                + "</SMSPWD><WAMN>" + TextUtils.htmlEncode(whatsAppNo) + "</WAMN></MRREQ>";
        soapAction = "GetDigoKYCParameters";

        reqData = BasePage.buildSoapEnvelope(reqData, soapAction);

        String strUrl = ServiceConfig.getBaseUrl() + "OtherService.asmx";

        String finalUrl = strUrl;

        BasePage.showWaitDialog(HomePage.this);
        ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(finalUrl);
        anRequest.setContentType("application/soap+xml");
        anRequest.addByteBody(reqData.getBytes());
        anRequest.setTag(soapAction);
        anRequest.setPriority(com.androidnetworking.common.Priority.HIGH);

        anRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    // error response from server (4xx, 5xx, etc)
                    Log.d(TAG, (anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail()));
                } else {
                    // getErrorDetail() describes the error
                    Log.d(TAG, anError.getErrorDetail());
                }
                // A failed request is only logged and the wait dialog closed; the user gets no
                // alert here.
                BasePage.dismissWaitDialog();
            }

            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        // If the reply has no "{", substring throws and the catch below closes the
                        // dialog and shows error_occured.
                        String substr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsnobject = new JSONObject(substr);
                        JSONObject jobj = jsnobject.getJSONObject("MRRESP");
                        int stcode = jobj.getInt("STCODE");
                        // STMSG is read as text before the branch so that a failure can show it;
                        // on success the same key holds an object with the parameters.
                        String message = jobj.getString("STMSG");

                        if (stcode == 0) {
                            // The success object must contain REQID, TOKENID, IDENTIFIER, LOGOURL
                            // and ENV; a missing key throws and lands in the outer catch.
                            JSONObject jsonObject = jobj.getJSONObject("STMSG");
                            requestId = jsonObject.getString("REQID");
                            tokenId = jsonObject.getString("TOKENID");
                            identifier = jsonObject.getString("IDENTIFIER");
                           logoUrl = jsonObject.getString("LOGOURL");
                           environment = jsonObject.getString("ENV");

                            try {
                                // environment and logoUrl are passed through fields set just
                                // above, not as arguments.
                                startTorvenorWorkflow(requestId,identifier,tokenId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            BasePage.showAlert(HomePage.this, message, R.drawable.error);
                        }
                        // Closes the wait dialog on both the success and the failure branch once
                        // parsing is done.
                        BasePage.dismissWaitDialog();
                    } catch (Exception e) {
                        BasePage.dismissWaitDialog();
                        e.printStackTrace();
                        BasePage.showAlert(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                } else {
                    BasePage.showAlert(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

            } // onResponse

        });
    }
    /**
     * Receives a code: 1 runs the KYC check again, and any other value refreshes location and
     * opens the services screen for that code.
     */
    @Override
    public void onProgress(int ISCODE) {

        if(ISCODE!=1)
        {
            this.locationUtility = new EasyLocationUtility(this);
            // Replaces the permissions field with both location permissions, which
            // onRequestPermissionsResult then checks when the answer comes back.
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!BasePage.hasPermissions(HomePage.this, permissions)) {
                // Request code 1; the result comes back to onRequestPermissionsResult, which calls
                // fetchLocation only if all of these are granted.
                ActivityCompat.requestPermissions(HomePage.this, permissions, 1);
            } else {
                fetchLocation();
            }

            // Must be set before launchNovityPay, whose success branch opens NPHomePage only when
            // this is non-null.
            primaryColor=getResources().getColor(R.color.colorPrimaryApp);
            // The location request above may still be running, so launchNovityPay sends whatever
            // location values exist when its reply arrives.
            launchNovityPay(ISCODE);
        }
      else
        {
           startTorvenorKyc();
        }
    }

    /**
     * Shows the KYC form and initialises the workflow session, but only while ResponseStatus
     * reports KYC status 0 and the mobile number differs from the one excluded here.
     */
    void startTorvenorKyc()
    {
        int isKYC;
        String mobileno;
        isKYC=ResponseStatus.getKycStatus();
        mobileno=ResponseStatus.getMobileNo();
        // Any non-zero KYC status, such as the 1 that updateKycStatus sets after success, skips
        // the dialog.
        if(isKYC==0 && !mobileno.equals("9000000000"))
        {
            showKycDialog();
            // The session is initialised for production right away while the dialog is open.
            // startTorvenorWorkflow later replaces the config with a fresh, untuned TorvenorConfig.
            torvenorConfig = new TorvenorConfig();

            torvenorConfig.setEnvironment(TorvenorEnvironment.PRODUCTION);
            torvenorTheme = new TorvenorTheme();
            torvenorTheme.setPrimaryColor(R.color.torvenor_red);
            torvenorConfig.setTheme(torvenorTheme);

            try {
                // An init failure is only printed; the dialog stays open and the later start call
                // may then fail inside its own catch.
                workflowSession.init(this, this.torvenorConfig);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Rechecks location once the permission helper reports grants, and only when every permission
     * it asked for was granted.
     */
    @Override
    public void onPermissionsGranted(int i, ArrayList<String> arrayList) {
        // Compares the count of granted permissions with the permissions field; e.g. one requested
        // and one granted calls requestLocation again, while zero granted does nothing.
        if (permissions.length == arrayList.size()) {
            requestLocation(permissions);
        }
    }

    @Override
    public void onGatewayEvent(GatewayEvent gatewayEvent) {

    }

    @Override
    public void onWorkflowFailure(WorkflowResponse workflowResponse) {
        Log.d("Response",
                "onTorvenorKycFailure--> " +
                        "documentId " + workflowResponse.getDocumentId() + " " +
                        "message " + workflowResponse.getMessage());
        // Reports status 2 with the SDK message for the request ID from the last GDKP reply.
        updateKycStatus(requestId,workflowResponse.getMessage(),2);
    }

    @Override
    public void onWorkflowSuccess(WorkflowResponse workflowResponse) {
        Log.d("Response",
                "onTorvenorKycSuccess--> " +
                        "documentId " + workflowResponse.getDocumentId() + " " +
                        "message " + workflowResponse.getMessage());
        // Status 1 is the only value that makes updateKycStatus mark KYC complete.
        updateKycStatus(requestId,workflowResponse.getMessage(),1);
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The services screens (NPHomePage) hand back the server's message, e.g. when the session is over.
        if (requestCode == 33 && data != null && !android.text.TextUtils.isEmpty(data.getStringExtra("msg"))) BasePage.showAlert(HomePage.this, data.getStringExtra("msg"), R.drawable.error);
    }

    /**
     * Back first closes an open navigation drawer; otherwise it asks to confirm, and "yes" logs
     * out instead of simply finishing.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage("Do you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            HomePage.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                            logout(HomePage.this);
                        }
                    }).create().show();
        }
    }

   /**
    * Listens for local "home_bal_update" broadcasts: an isNews extra replaces the ticker text and
    * an isBal extra refreshes the balance subtitle. One intent may carry both.
    */
   private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isNews", false)) {
                newsFooter.setText(intent.getStringExtra("news"));
            }
            if (intent.getBooleanExtra("isBal", false)) {
                updateBalance(context);
            }
        }
    };


    /**
     * Builds the screen, installs the crash handler, requests permissions, runs the KYC check,
     * works out version numbers, loads the service or member list once, fills the menu grid and
     * sets up the drawer and news click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        // The local state table the registration sheets read (money transfer sender, members) is filled once.
        new BasePage().fetchStateList(this);

        // The instanceof check stops a second CrashHandler from being installed each time the
        // activity is recreated.
        if (!(Thread.getDefaultUncaughtExceptionHandler()
                instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                    this));
        }
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        String firmName = ResponseStatus.getFirmName();
        balance = ResponseStatus.getBalance();
        // Html.fromHtml lets the font tag set the title colour to white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + firmName + "</font>"));
        updateBalance(this);

        enableNetworkReceiver(HomePage.this);

        dbHelper2 = new LocalDbHelper(this);
        // Registered here and again in onResume, and unregistered in onPause, so updates only
        // arrive while the screen is in the foreground.
        BasePage.registerLocalReceiver(this, balanceReceiver, "home_bal_update");

        listLimit = 26;
        gridView = (GridView) findViewById(R.id.gridView1);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        newsFooter = (TextView) findViewById(R.id.home_foter);
        newsFooter.setSelected(true);
        newsFooter.setSingleLine(true);
        // newsText is the ticker text held outside this class; the news click handler below
        // updates it.
        newsFooter.setText(newsText);

        // Android 13 (TIRAMISU) and later uses notification and media-images permissions; older
        // versions ask for external storage read and write instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        // The permissions field holds this four-item array until onProgress replaces it, and
        // onRequestPermissionsResult checks against whatever it holds at that time.
        if (!BasePage.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            fetchLocation();
        }

        // Runs on every creation, so a member with KYC status 0 sees the KYC dialog each time this
        // screen is built.
        startTorvenorKyc();

        try {

            // Both version strings must be non-empty; otherwise the stored AppConstants versions
            // keep their old values.
            if (!ResponseStatus.getLatestVersion().equalsIgnoreCase("")
                    && !ResponseStatus.getMandatoryVersion().equalsIgnoreCase("")) {
                // Versions become integers in hundredths: "1.15" gives 1.15 * 100 = 114.999…,
                // which Math.round turns into 115 rather than truncating it to 114.
                AppConstants.currentVersion = (int) Math.round(Double.parseDouble(ResponseStatus.getLatestVersion()) * 100);
                AppConstants.requiredVersion = (int) Math.round(Double.parseDouble(ResponseStatus.getMandatoryVersion()) * 100);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Toast.makeText(this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG)
                    .show();
        }

        try {
            // The version comparison picks the path: when current is at least required, the
            // service list loads; otherwise the member list loads.
            if (AppConstants.currentVersion >= AppConstants.requiredVersion) {
                if (serviceListPending) {


                    loadNews(this);
                    // The operator table is cleared right before the check, so the service list
                    // request runs whenever the table then reads back empty.
                    dbHelper2.clearTable(LocalDbHelper.operatorListTable);
                    Cursor cur = dbHelper2.selectAll(LocalDbHelper.operatorListTable);
                    if (cur == null || cur.getCount() <= 0) {
                        OperatorListRequest mTask = new OperatorListRequest(this, new OperatorListCallback() {

                            @Override
                            public void onResult(ArrayList<OperatorBean> operatorData) {

                            }
                        }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true);
                        // The callback ignores the list; this call only refreshes the service
                        // list.
                        mTask.execute("GetServiceList");

                    }

                    LoginPage.initThemeMaps(); LoginPage.loadThemeItems();
                    // Clearing the flag means a later onCreate skips this load while the flag
                    // stays false.
                    serviceListPending = false;
                }
            } else {
                if (memberListPending) {


                    loadNews(this);
                    try {
                        MemberListRequest mTask = new MemberListRequest(this, new MemberListCallback() {
                            @Override
                            public void onResult(ArrayList<MemberBean> memberData) {

                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
                        // Member data is requested with these column keys; the callback ignores
                        // the result.
                        mTask.execute("GetMemberList");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                    LoginPage.initThemeMaps(); LoginPage.loadThemeItems();
                    memberListPending = false;
                }
            }
            // Makes sure the grid gets menu items even when neither load branch ran.
            if (AppConstants.menuItems == null) {
                LoginPage.initThemeMaps();
                LoginPage.loadThemeItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The adapter receives the root layout and the shared AppConstants.menuItems list.
        gridAdapter = new HomeMenuAdapter(this, R.layout.gridview_row, AppConstants.menuItems, rootLayout);
        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);
        try {
            setupDrawer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        newsFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (BasePage.isNetworkConnected(HomePage.this)) {

                        NewsRequest mTask = new NewsRequest(HomePage.this, new NewsCallback() {
                            @Override
                            public void onResult(String newsResult) {
                                BasePage.dismissWaitDialog();
                                // The outcome is read from the shared ResponseStatus after the
                                // request, not from newsResult; "0" means success.
                                if (ResponseStatus.getStatusCode().equals("0")) {
                                    newsText = newsResult;
                                    Intent i = new Intent(HomePage.this, NewsTickerActivity.class);
                                    HomePage.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    HomePage.this.startActivity(i);
                                    // This activity finishes after the ticker screen opens, so
                                    // returning from it does not come back to this instance.
                                    finish();
                                } else {
                                    try {
                                        BasePage.showAlert(HomePage.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        BasePage.showWaitDialog(HomePage.this);

                        mTask.execute("GetNewsList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // The same version comparison as in onCreate picks the menu: full menu when current is at
        // least required, otherwise sign-out only.
        if (AppConstants.currentVersion >= AppConstants.requiredVersion) {
            menuInflater.inflate(R.menu.menu_rt, menu);

        } else
            menuInflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Items with other IDs do nothing, but the method still returns true, marking every item
        // as handled.
        if (id == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        } else if (id == R.id.action_signout) {
            logout(this);
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Also closes any open wait dialog, so a request still running when the screen pauses
        // leaves no dialog on screen.
        BasePage.unregisterLocalReceiver(this, balanceReceiver);
        BasePage.dismissWaitDialog();
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Checks the permissions field rather than the arrays passed in, so location is
            // fetched only when every permission in the field's current set is held.
            if (BasePage.hasPermissions(HomePage.this, this.permissions)) {
                fetchLocation();
            }
    }

    @Override
    protected void onResume() {
        BasePage.registerLocalReceiver(this, balanceReceiver, "home_bal_update");
        super.onResume();
    }

    /**
     * After a status of "0" it shows the server message in a dialog and asks BasePage to send a
     * home balance update; any other status shows the message as an error.
     */
    @Override
    public void onResultReceived() {
        if (ResponseStatus.getStatusCode().equals("0")) {

            AlertDialog.Builder m = new AlertDialog.Builder(this);
            m.setTitle(R.string.app_name);
            m.setMessage(ResponseStatus.getStatusMessage());
            m.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            BasePage.sendHomeBalanceUpdate(this);
            m.show();
        } else {
            BasePage.showAlert(HomePage.this, ResponseStatus.getStatusMessage(), R.drawable.error);
        }

    }

    /**
     * Reads the latest balance from ResponseStatus and shows it in white as "<bal label>:
     * <balance>" in the action bar subtitle; with no action bar nothing changes.
     */
    public void updateBalance(Context context) {
        try {
            if (actionBar != null) {
                balance = ResponseStatus.getBalance();
                actionBar.setSubtitle(Html
                        .fromHtml("<font color='#FFFFFF'>"
                                + context.getResources().getString(R.string.bal)
                                + ": "
                                + balance
                                + "</font>"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new empty TorvenorConfig is set here, replacing the one with the production environment and
     * theme that startTorvenorKyc built.
     */
    void startTorvenorWorkflow(String req_id,String identifier,String token_id) {
        try {
            // Environment and logo come from the GDKP reply fields; e.g. an ENV of " production "
            // is trimmed and upper-cased to PRODUCTION before valueOf. A name that matches no
            // constant, or a null environment, throws into the catch and the workflow is not
            // started.
            torvenorConfig = new TorvenorConfig();
            // The gateway environment and logo the portal gave with the request (ENV, LOGOURL).
            torvenorConfig.setEnvironment(TorvenorEnvironment.valueOf(environment.trim().toUpperCase()));
            torvenorConfig.setLogo(logoUrl);
            workflowSession.setConfig(torvenorConfig);
            // The workflow result arrives later in onWorkflowSuccess or onWorkflowFailure, which
            // read the requestId field instead of req_id.
            workflowSession.start(req_id, identifier, token_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
