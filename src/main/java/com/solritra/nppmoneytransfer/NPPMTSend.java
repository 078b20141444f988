/*
 * Runs the sender side of a bank money transfer: a sender logs in by mobile number, verifies by
 * OTP, registers or completes eKYC with a fingerprint or face capture when the server asks, then
 * picks a beneficiary and sends an amount split into parts no larger than the per-transaction
 * limit. Every server call wraps an MRREQ payload in a SOAP envelope, posts it to DMRService.asmx
 * with Fast Android Networking, and reads back a JSON MRRESP object whose STCODE picks the next
 * step. Fields shared across callbacks carry the flow between requests: loginState, otpPurpose,
 * selectedRecipient, chargeDetails, batchNo and pidData. Login must succeed before sending,
 * because it loads the limits and mode flags that sending reads, and location is stored in
 * ResponseStatus before charge and transaction requests.
 */
package com.solritra.nppmoneytransfer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.DescriptionTextAdapter;
import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.nppmoneytransfer.Beans.ChargeDetail;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.RecipientListener;
import com.solritra.nppmoneytransfer.Interface.ResponseListener;
import com.solritra.nppmoneytransfer.adapter.BeneficiaryAdapter;
import com.solritra.nppmoneytransfer.adapter.TransferAdapter;
import com.solritra.nppmoneytransfer.utils.XmlResponseParser;
import com.caltenex.permissionmadeeasy.enums.Permission;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The beneficiary adapter is built with this activity and reports back through the
 * RecipientListener methods (onSuccess, onListLoaded, onFailure). The permission helper built in
 * requestLocation calls onPermissionsGranted here, because the activity is passed to it as the
 * listener.
 */
public class NPPMTSend extends AppCompatActivity implements RecipientListener, com.caltenex.permissionmadeeasy.intefaces.PermissionCallback {
    private final String TAG = NPPMTSend.class.getSimpleName();
    /**
     * Copied from the mobile field on every submit tap. The OTP dialog reads it to open the KYC
     * dialog when a beneficiary OTP submit returns status 4.
     */
    static String senderMobile;
    /**
     * Sent as-is in the BNKPP tag of both the eKYC and the transaction request. Empty unless other
     * code assigns it.
     */
    public static String bankPp = "";
    private EditText senderMobField;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private LoadingButton submitButton;
    /**
     * Login step: 0 means a submit tap logs in, 2 means a submit tap verifies the customer OTP,
     * and 1 means logged in. loginCustomer sets 1 on success and 2 on status 3. Error paths in
     * loginCustomer and submitCustomerEkyc put it back to 0.
     */
    private int loginState = 0;
    private SwipeRefreshLayout swipeRefresh;
    private BeneficiaryAdapter beneficiaryAdapter;
    private ArrayList<NPPRecepientDetailGeSe> recipients;
    private ArrayList<StateBean> states;
    private BasePage basePage;
    private Spinner stateSpinner;
    private EditText senderOtpField;
    private TextView resendOtpText;
    private TextView noRecipientsText;
    private TextView senderNameText;
    private TextView senderMobileText;
    private TextView senderLimitText;
    private EditText registerMobileField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText address1Field;
    private EditText address2Field;
    private EditText address3Field;
    private EditText pincodeField;
    private EditText cityField;
    private View registrationView;
    private View otpView;
    private BottomDialog registrationDialog;
    private BottomDialog otpDialog;
    private View sendDetailView;
    private EditText sendAmountField;
    private EditText smsPinField;
    private TextView summaryNameText;
    private TextView summaryAccountText;
    private RadioButton neftRadio;
    private RadioButton impsRadio;
    private BottomDialog sendMoneyDialog;
    private NPPBasePage nppBasePage;
    /**
     * When this is 3, the KYC dialog hides the type label, the capture area and the KYC type
     * spinner, and the submit check stops requiring captured PID data.
     */
    public static int kycType = 0;
    private SenderPreferences senderPreferences;
    private EditText beneficiaryOtpField;
    private TextView resendDbOtpText;
    private String chargeMessage = "";
    /**
     * OTPREF from the last successful charge lookup. sendTransaction echoes it in the OTPREF tag,
     * so a part must have its charge fetched before its OTP is sent.
     */
    String otpReference = "";
    private NPPRecepientDetailGeSe selectedRecipient;
    /**
     * Cycles through 1 to 5 on each pull-to-refresh and is passed to the adapter's refresh.
     */
    private int refreshCount = 0;
    /**
     * Stays true until a login succeeds, so onCreateOptionsMenu hides every item, including add
     * beneficiary, before a sender is loaded.
     */
    private boolean menuHidden = true;
    /**
     * Beneficiary id from the most recent onSuccess callback. The OTP dialog uses it in NSDBOTP
     * submits and NRDBOTP resends.
     */
    private String beneficiaryRef;
    /**
     * Chooses what the shared OTP dialog does: 1 verifies the customer (NVC/NRCOTP); any other
     * value submits or resends a beneficiary OTP (NSDBOTP/NRDBOTP). It is set to 2 before the
     * delete-beneficiary OTP dialog opens.
     */
    private int otpPurpose = 0;
    String[] locationPermissions;
    /**
     * Must equal the case 5000 branch in onRequestPermissionsResult, which then fetches the
     * location. It is also the code given to the permission helper in requestLocation.
     */
    private int locationRequestCode = 5000;
    private com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility locationUtility;
    private com.caltenex.permissionmadeeasy.helper.PermissionRequester permissionHelper;
    Spinner kycStatusSpinner;
    Spinner serviceOptionSpinner;
    /**
     * Both maps are filled from parallel string arrays: kycTypeIds maps a KYC type label to its
     * numeric id, and servicePackages maps a device label to the package name targeted by the
     * capture intents.
     */
    HashMap<String, String> kycTypeIds, servicePackages;
    String selectedServicePackage = "";
    /**
     * onActivityResult uses these codes to route results: fingerInfoRequestCode leads to
     * handleRdServiceInfo and fingerCaptureRequestCode leads to handleFingerCaptureResult.
     */
    int fingerInfoRequestCode = 7006, fingerCaptureRequestCode = 7000;
    Dialog kycDialog;
    TextView customerNoText, serviceText;
    EditText aadhaarField;
    Button kycSubmitButton;
    LinearLayout fingerCaptureLayout, faceCaptureLayout;
    ImageView fingerDoneImage, faceDoneImage;
    LinearLayout captureLayout;
    TextView kycTypeLabel;
    String registerMobile = "";
    /**
     * Biometric capture for eKYC. It holds the raw XML returned by the capture app until the
     * parser reports error code 0, and then holds its Base64 form. Each new capture attempt, each
     * dialog opening and each RESULT_OK activity result clear it.
     */
    String pidData = "";
    private int cameraRequestCode = 102;
    boolean kycRetry;
    String faceWadh = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";
    String fingerWadh = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
    int faceCaptureRequestCode = 100;
    /**
     * "0" starts a new batch. After each successful split part it holds the server's BATCHNO, so
     * later parts of the same transfer join that batch. Any failure sets it back to "0", and each
     * new split dialog also resets it.
     */
    private String batchNo = "0";
    private Dialog splitDialog;
    TransferAdapter splitAdapter;
    /**
     * Typed amount parsed in showSplitTransferDialog. Parts are sized from remainingAmount.
     */
    private double enteredAmount;
    int selectedKycType;
    /**
     * Per-part ceiling taken from impsMaxAmount or neftMaxAmount, depending on the chosen mode.
     */
    private Double splitLimit;
    Double splitAmount;
    /**
     * Number of split parts sent successfully in the current dialog. It is passed to the adapter
     * after each success.
     */
    int successCount = 0;
    /**
     * Mode limits loaded from the login response (IMAXAMT, IMIXAMT, NMAXAMT, NMIXAMT). They stay
     * 0.0 until a login succeeds.
     */
    Double impsMaxAmount = 0.0, impsMinAmount = 0.0, neftMaxAmount = 0.0, neftMinAmount = 0.0;
    Double remainingAmount = 0.0;

    /**
     * One ChargeDetail per split part. Charge holds the part amount, code holds the charge text,
     * enabled marks a fetched charge, and verified marks a sent part. The split adapter receives
     * this same list, and its callback positions index into it.
     */
    private ArrayList<ChargeDetail> chargeDetails=new ArrayList<ChargeDetail>();

    /**
     * Binds the sender views, loads states from the local database, asks for location, and
     * inflates the send, registration and OTP views once. Dialogs built later wrap these same
     * views, so typed values survive between showings until a cancel clears them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_sendmoney);

        submitButton = findViewById(R.id.btnSubmit);
        senderMobField = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderNameText = findViewById(R.id.sender_name);
        senderMobileText = findViewById(R.id.sender_mobile);
        senderLimitText = findViewById(R.id.sender_limit);
        noRecipientsText = findViewById(R.id.nofound);
        senderOtpField = findViewById(R.id.senderOTP);
        resendOtpText = findViewById(R.id.resendOTPTxt);
        basePage = new BasePage();
        senderPreferences = new SenderPreferences(this);
        recipients = new ArrayList<>();
        nppBasePage = new NPPBasePage();
        states = new ArrayList<>();
        // The state list is replaced by the rows read from the local state table. Those rows fill
        // the registration spinner and prefill the state.
        states = basePage.loadStates(this, LocalDbHelper.stateInfoTable);
        locationPermissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        // Tries to have coordinates ready before any charge or transaction request. If
        // ResponseStatus already holds all three values, nothing is requested.
        requestLocationPermission();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // kycRetry is set true only when a beneficiary OTP submit returns status 4. Each
                // fresh submit tap clears it.
                kycRetry = false;
                senderMobile = senderMobField.getText().toString();
                if (senderMobile.isEmpty()) {
                    nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    submitButton.startLoading();
                    // State 0 sends a login. State 2 verifies the OTP that an earlier status-3
                    // login asked for. No branch runs in state 1.
                    if (loginState == 0) {
                        loginCustomer(senderMobile);
                    } else if (loginState == 2) {

                        if (senderOtpField.getText().toString().isEmpty()) {
                            nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide OTP");
                            submitButton.loadingFailed();
                        } else {
                            // Verifies the customer with an NVC request built from the mobile and
                            // the typed OTP. The OTP dialog's purpose-1 path sends the same
                            // request.
                            String stringData = MrRequestBuilder.buildCodeOtpRequest("NVC", senderMobField.getText().toString(), senderOtpField.getText().toString());
                            String input = BasePage.buildSoapEnvelope(stringData, "NPP_VerifyCustomer");
                            // Every request here follows this pattern: POST the SOAP bytes to
                            // DMRService.asmx as application/soap+xml, tagged with the SOAP action
                            // name and at high priority.
                            ANRequest.PostRequestBuilder androidRequest = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                            androidRequest.setContentType("application/soap+xml");
                            androidRequest.addByteBody(input.getBytes());
                            androidRequest.setTag("NPP_VerifyCustomer");
                            androidRequest.setPriority(Priority.HIGH);
                            androidRequest.build().getAsString(new StringRequestListener() {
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
                                    submitButton.loadingFailed();
                                    nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);

                                    // An empty body only marks the button failed. No error dialog
                                    // is shown and loginState stays 2, so the user can tap again.
                                    if (response.isEmpty()) {
                                        BasePage.dismissWaitDialog();
                                        submitButton.loadingFailed();
                                    }
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.dismissWaitDialog();
                                            submitButton.loadingSuccessful();
                                            // The success animation is reset after 2000 ms so the
                                            // same button can start loading again on the next tap.
                                            submitButton.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    submitButton.reset();
                                                }
                                            }, 2000);
                                            // The JSON sits inside the SOAP XML, so the text from
                                            // the first '{' to the last '}' inclusive is cut out.
                                            // For example, <r>{"MRRESP":{"STCODE":0}}</r> yields
                                            // {"MRRESP":{"STCODE":0}}. With no brace, indexOf
                                            // returns -1, substring throws, and the catch shows
                                            // the common error.
                                            String jsonObjString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(jsonObjString);
                                            JSONObject dataObject = jsonObject.getJSONObject("MRRESP");
                                            int status = dataObject.getInt("STCODE");
                                            // On STCODE 0 the OTP controls are hidden and the
                                            // login is sent again. loginState only becomes 1 when
                                            // that login succeeds.
                                            if (status == 0) {
                                                nppBasePage.showSuccessDialog(NPPMTSend.this, dataObject.getString("STMSG"));
                                                senderOtpField.setVisibility(View.GONE);
                                                resendOtpText.setVisibility(View.GONE);
                                                loginCustomer(senderMobField.getText().toString());
                                            } else {
                                                nppBasePage.showErrorDialog(NPPMTSend.this, dataObject.getString("STMSG"));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                                            BasePage.dismissWaitDialog();
                                        }

                                    }

                                }
                            });
                        }
                    }
                }
            }
        });
        // Asks the server to resend the customer OTP (NRCOTP) for the mobile currently typed in
        // the sender field.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stringData = MrRequestBuilder.buildCodeLocationRequest("NRCOTP", senderMobField.getText().toString());
                String input = BasePage.buildSoapEnvelope(stringData, "NPP_ResendCOTP");
                resendOtp(input, "NPP_ResendCOTP");
            }
        });
        // Builds the send-money form once. onFailure later shows it inside a bottom dialog for the
        // chosen beneficiary.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sendDetailView = inflater.inflate(R.layout.npp_send_detail_custom_view, null);
            Button cancel = sendDetailView.findViewById(R.id.bottomDialog_cancel);
            Button save = sendDetailView.findViewById(R.id.bottomDialog_send);

            sendAmountField = sendDetailView.findViewById(R.id.send_amount);
            smsPinField = sendDetailView.findViewById(R.id.smsPin);
            neftRadio = sendDetailView.findViewById(R.id.radioNEFT);
            impsRadio = sendDetailView.findViewById(R.id.radioIMPS);

            summaryNameText = sendDetailView.findViewById(R.id.summary_recepient_name);
            summaryAccountText = sendDetailView.findViewById(R.id.summary_recepient_acno);

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs only when latitude, longitude and accuracy are all empty. This tap then
                    // requests permission or reads the last location and does not send, so the
                    // user must tap again once a location is stored.
                    if (ResponseStatus.getLatitude().isEmpty() && ResponseStatus.getLongitude().isEmpty() && ResponseStatus.getAccuracy().isEmpty()) {
                        String[] permissions = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
                        if (!BasePage.hasPermissions(NPPMTSend.this, permissions)) {
                            ActivityCompat.requestPermissions(NPPMTSend.this, permissions, 1);
                        } else {
                            fetchLastLocation();
                        }
                    } else {
                        // Both flags come from the IMPS and NEFT values that loginCustomer saved.
                        // With both at 0, no transfer mode is offered.
                        if (senderPreferences.readInt(SenderPreferences.neftStatusKey, 0) == 0 && senderPreferences.readInt(SenderPreferences.impsStatusKey, 0) == 0) {
                            nppBasePage.showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
                        } else {
                            String sendAmount = sendAmountField.getText().toString();
                            String sendPin = smsPinField.getText().toString();
                            int mode;
                            String modeDesc;
                            if (sendAmount.isEmpty()) {
                                nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Enter Amount");
                            } else if (!sendPin.equals(ResponseStatus.getSmsPassword())) {
                                nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Check SMS Pin");
                            } else {
                                // Mode 1 is IMPS and mode 2 is NEFT. fetchTransactionCharge maps
                                // the number back to a name the same way.
                                if (impsRadio.isChecked()) {
                                    mode = 1;
                                    modeDesc = "IMPS";
                                } else {
                                    mode = 2;
                                    modeDesc = "NEFT";
                                }

                                // selectedRecipient was set by onFailure before this dialog was
                                // shown. The split dialog computes the parts and their charges.
                                showSplitTransferDialog(selectedRecipient.getName(), selectedRecipient.getBank(), selectedRecipient.getAcno(), selectedRecipient.getMobile(), modeDesc, chargeMessage, sendAmount, mode);
                            }
                        }
                    }
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel forgets the recipient, clears the form, and checks IMPS again so the
                    // next opening starts from the same state.
                    selectedRecipient = null;
                    sendAmountField.setText("");
                    smsPinField.setText("");
                    summaryNameText.setText("");
                    summaryAccountText.setText("");
                    impsRadio.setChecked(true);
                    sendMoneyDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
        }
        // Builds the registration form once. It is shown later for status 2 logins and after a
        // successful eKYC.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationView = inflater.inflate(R.layout.npp_registration_custom_layout, null);
            Button cancel = registrationView.findViewById(R.id.bottomDialog_cancel);
            Button save = registrationView.findViewById(R.id.bottomDialog_register);

            registerMobileField = registrationView.findViewById(R.id.SenderMob);
            firstNameField = registrationView.findViewById(R.id.SenderFName);
            lastNameField = registrationView.findViewById(R.id.SenderLName);
            address1Field = registrationView.findViewById(R.id.SenderAddr1);
            address2Field = registrationView.findViewById(R.id.SenderAddr2);
            address3Field = registrationView.findViewById(R.id.SenderAddr3);
            pincodeField = registrationView.findViewById(R.id.SenderPincode);
            cityField = registrationView.findViewById(R.id.SenderCity);
            stateSpinner = registrationView.findViewById(R.id.senderState);

            ArrayAdapter<StateBean> stateAdapter = new DescriptionTextAdapter(this, R.layout.listview_raw, states);
            stateAdapter.notifyDataSetChanged();
            stateSpinner.setAdapter(stateAdapter);

            // Selects the first state whose id matches ResponseStatus.getStateId(), and writes its
            // name into the third address line. The flag stops the loop after that first match.
            boolean flag = false;
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getStateId() == ResponseStatus.getStateId()) {
                    address3Field.setText(states.get(i).getStateName());
                    stateSpinner.setSelection(i);
                    flag = true;
                }
                if (flag)
                    break;
            }
            address1Field.setText(ResponseStatus.getAddress());
            address2Field.setText(ResponseStatus.getAddress());
            cityField.setText(ResponseStatus.getAddress());
            pincodeField.setText(ResponseStatus.getPincode());
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerMobile = registerMobileField.getText().toString();
                    String firstName = firstNameField.getText().toString();
                    String lastName = lastNameField.getText().toString();
                    String address1 = address1Field.getText().toString();
                    String address2 = address2Field.getText().toString();
                    String address3 = address3Field.getText().toString();
                    String pincode = pincodeField.getText().toString();
                    String city = cityField.getText().toString();

                    // Checks run in order and the first failure focuses its field. The mobile must
                    // be exactly 10 characters long, so "98765" fails the length check; every
                    // other text field only has to be non-empty.
                    if (registerMobile.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                        registerMobileField.requestFocus();
                    } else if (registerMobile.length() != 10) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        registerMobileField.requestFocus();
                    } else if (firstName.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Name");
                        firstNameField.requestFocus();
                    } else if (lastName.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Name");
                        lastNameField.requestFocus();
                    } else if (address1.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        address1Field.requestFocus();
                    } else if (address2.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        address2Field.requestFocus();
                    } else if (address3.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        address3Field.requestFocus();
                    } else if (pincode.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Pincode");
                        pincodeField.requestFocus();
                    } else if (city.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender City");
                        cityField.requestFocus();
                    } else if (stateSpinner.getSelectedItemPosition() < 0) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Select Sender State");
                        stateSpinner.requestFocus();
                    } else {
                        String state = states.get(stateSpinner.getSelectedItemPosition()).getStateName();
                        // Builds an NCENR enrollment request from the entered fields plus the
                        // chosen state's name.
                        String stringData = MrRequestBuilder.buildCustomerUpdateRequest("NCENR", registerMobile, firstName, lastName, address1, address2, address3, pincode, city, state);

                        String input = BasePage.buildSoapEnvelope(stringData, "NPP_CustomerEnroll");
                        BasePage.showWaitDialog(NPPMTSend.this);
                        ANRequest.PostRequestBuilder androidRequest = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                        androidRequest.setContentType("application/soap+xml");
                        androidRequest.addByteBody(input.getBytes());
                        androidRequest.setTag("NPP_CustomerEnroll");
                        androidRequest.setPriority(Priority.HIGH);
                        androidRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                BasePage.dismissWaitDialog();
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);

                                if (response.isEmpty()) {
                                    BasePage.dismissWaitDialog();
                                }
                                if (!response.isEmpty()) {
                                    try {
                                        String jsonObjString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(jsonObjString);
                                        JSONObject dataObject = jsonObject.getJSONObject("MRRESP");
                                        int status = dataObject.getInt("STCODE");
                                        BasePage.dismissWaitDialog();
                                        // OTPREQ decides the next step after enrollment. A value
                                        // of 1 opens the OTP dialog for customer verification;
                                        // anything else shows a success dialog whose button logs
                                        // the new mobile in.
                                        if (status == 0) {
                                            int otpRequired = dataObject.getInt("OTPREQ");
                                            // With otpPurpose at 1, the OTP dialog's submit sends
                                            // NVC and its resend sends NRCOTP for the sender
                                            // mobile field.
                                            otpPurpose = 1;
                                            registerMobileField.setText("");
                                            registrationDialog.dismiss();
                                            if (otpRequired == 1) {
                                                otpPurpose = 1;

                                                BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(NPPMTSend.this);
                                                dialogBuilder.setTitle("Add Customer OTP");
                                                dialogBuilder.setIcon(ServiceConfig.getIconResId());
                                                dialogBuilder.setCancelable(false);
                                                dialogBuilder.setCustomView(otpView);
                                                otpDialog = dialogBuilder.build();
                                                otpDialog.show();
                                            } else {
                                                otpPurpose = 0;
                                                com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog alertDialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(NPPMTSend.this);
                                                alertDialog.setTitle(ServiceConfig.getAppName());
                                                alertDialog.setMessage(dataObject.getString("STMSG"));
                                                alertDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                                alertDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                                alertDialog.setCancelable(false);
                                                alertDialog.setDoneButtonText(NPPMTSend.this.getString(R.string.dialog_ok_button));
                                                alertDialog.setDoneButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                                alertDialog.setDoneButtonTextColor(R.color.white);
                                                // Puts the registered mobile into the sender field
                                                // first, because later requests read it from there,
                                                // then logs that mobile in.
                                                alertDialog.setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                    @Override
                                                    public void exec() {
                                                        submitButton.startLoading();
                                                        senderMobField.setText(registerMobile);
                                                        loginCustomer(registerMobile);
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        } else {
                                            nppBasePage.showErrorDialog(NPPMTSend.this, dataObject.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        BasePage.dismissWaitDialog();
                                        nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                                        ex.printStackTrace();
                                    }

                                }

                            }
                        });
                    }
                }
            });

            // Clears every registration field, selects the first state again, and resets
            // otpPurpose so a later OTP dialog is not treated as customer verification.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerMobileField.setText("");
                    firstNameField.setText("");
                    lastNameField.setText("");
                    address1Field.setText("");
                    address2Field.setText("");
                    address3Field.setText("");
                    pincodeField.setText("");
                    cityField.setText("");
                    stateSpinner.setSelection(0);
                    registrationDialog.dismiss();
                    otpPurpose = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One OTP view serves two dialogs: customer verification ("Add Customer OTP") and
        // beneficiary deletion. otpPurpose decides which request it sends.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpView = inflater.inflate(R.layout.npp_db_otp_custom_layout, null);
            Button cancel = otpView.findViewById(R.id.bottomDialog_cancel);
            Button save = otpView.findViewById(R.id.bottomDialog_submit);

            beneficiaryOtpField = otpView.findViewById(R.id.benOTP);
            resendDbOtpText = otpView.findViewById(R.id.resendDBOTPTxt);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beneficiaryOtpField.setText("");
                    resendDbOtpText.setEnabled(true);
                    otpDialog.dismiss();
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = beneficiaryOtpField.getText().toString();
                    if (otp.isEmpty() || otp.equals("")) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showWaitDialog(NPPMTSend.this);
                        String stringData, action;
                        // Purpose 1 verifies the customer typed in the sender field. Any other
                        // purpose submits the beneficiary OTP for the sender mobile stored in
                        // preferences and for beneficiaryRef.
                        if (otpPurpose == 1) {
                            stringData = MrRequestBuilder.buildCodeOtpRequest("NVC", senderMobField.getText().toString(), otp);
                            action = "NPP_VerifyCustomer";
                        } else {
                            stringData = MrRequestBuilder.buildCodeNumberOtpRequest("NSDBOTP", senderPreferences.readString(SenderPreferences.senderMobNoKey, ""), beneficiaryRef, otp);
                            action = "NPP_SubmitDBOTP";
                        }
                        String input = BasePage.buildSoapEnvelope(stringData, action);
                        ANRequest.PostRequestBuilder androidRequest = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                        androidRequest.setContentType("application/soap+xml");
                        androidRequest.addByteBody(input.getBytes());
                        androidRequest.setTag(action);
                        androidRequest.setPriority(Priority.HIGH);
                        androidRequest.build().getAsString(new StringRequestListener() {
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
                                nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);

                                if (response.isEmpty()) {
                                    BasePage.dismissWaitDialog();
                                }
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.dismissWaitDialog();
                                        String jsonObjString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(jsonObjString);
                                        Log.d(TAG, "" + jsonObject);
                                        JSONObject dataObject = jsonObject.getJSONObject("MRRESP");
                                        int status = dataObject.getInt("STCODE");

                                        if (status == 0) {
                                            otpDialog.dismiss();
                                            if (otpPurpose == 1) {
                                                nppBasePage.showSuccessDialog(NPPMTSend.this, dataObject.getString("STMSG"));
                                                loginCustomer(senderMobField.getText().toString());
                                            } else {
                                                // After a beneficiary OTP succeeds, STMSG carries
                                                // the remaining beneficiaries. An array adds each
                                                // entry. A single object is added only when it has
                                                // RNO. Any other value, such as a plain message
                                                // string, leaves the list empty.
                                                recipients.clear();
                                                Object object = dataObject.get("STMSG");
                                                if (object instanceof JSONArray) {
                                                    JSONArray array = dataObject.getJSONArray("STMSG");
                                                    for (int i = 0; i < array.length(); i++) {
                                                        JSONObject dataObject1 = array.getJSONObject(i);
                                                        NPPRecepientDetailGeSe recepient = new NPPRecepientDetailGeSe();
                                                        recepient.setRecpNo(dataObject1.getString("RNO"));
                                                        recepient.setRecpId(dataObject1.getString("RID"));
                                                        recepient.setName(dataObject1.getString("RNM"));
                                                        recepient.setMobile(dataObject1.getString("RMNO"));
                                                        recepient.setBank(dataObject1.getString("RBNM"));
                                                        recepient.setIfsc(dataObject1.getString("RIFSC"));
                                                        recepient.setAcno(dataObject1.getString("RACNO"));
                                                        recepient.setVerified(dataObject1.getInt("ASTATUS"));
                                                        recipients.add(recepient);
                                                    }
                                                } else if (object instanceof JSONObject) {
                                                    JSONObject dataObject1 = dataObject.getJSONObject("STMSG");
                                                    if (dataObject1.has("RNO")) {
                                                        NPPRecepientDetailGeSe recepient = new NPPRecepientDetailGeSe();
                                                        recepient.setRecpNo(dataObject1.getString("RNO"));
                                                        recepient.setRecpId(dataObject1.getString("RID"));
                                                        recepient.setName(dataObject1.getString("RNM"));
                                                        recepient.setMobile(dataObject1.getString("RMNO"));
                                                        recepient.setBank(dataObject1.getString("RBNM"));
                                                        recepient.setIfsc(dataObject1.getString("RIFSC"));
                                                        recepient.setAcno(dataObject1.getString("RACNO"));
                                                        recepient.setVerified(dataObject1.getInt("ASTATUS"));
                                                        recipients.add(recepient);
                                                    }
                                                }
                                                beneficiaryOtpField.setText("");
                                                nppBasePage.showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");
                                                // A non-empty list replaces the adapter contents.
                                                // Otherwise the empty message is shown and the list
                                                // is hidden.
                                                if (recipients != null && recipients.size() > 0) {
                                                    beneficiaryAdapter.clear();
                                                    beneficiaryAdapter.addItems(recipients);
                                                    beneficiaryAdapter.notifyDataSetChanged();
                                                } else {
                                                    noRecipientsText.setVisibility(View.VISIBLE);
                                                    swipeRefresh.setVisibility(View.GONE);
                                                }
                                            }
                                        } else if (status == 4) {
                                            kycRetry = true;
                                            otpDialog.dismiss();
                                            showKycDialog(senderMobile);
                                        } else {
                                            nppBasePage.showErrorDialog(NPPMTSend.this, dataObject.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                                        BasePage.dismissWaitDialog();
                                    }

                                }


                            }
                        });
                    }
                }
            });
            // Resends an OTP matching otpPurpose: NRCOTP for the customer, or NRDBOTP for the
            // stored sender mobile and beneficiaryRef. The wait dialog shown here is dismissed
            // inside resendOtp's callbacks.
            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showWaitDialog(NPPMTSend.this);
                    String stringData, action;
                    if (otpPurpose == 1) {
                        stringData = MrRequestBuilder.buildCodeLocationRequest("NRCOTP", senderMobField.getText().toString());
                        action = "NPP_ResendCOTP";
                    } else {
                        stringData = MrRequestBuilder.buildCodeNumberRequest("NRDBOTP", senderPreferences.readString(SenderPreferences.senderMobNoKey, ""), beneficiaryRef);
                        action = "NPP_ResendDBOTP";
                    }
                    String input = BasePage.buildSoapEnvelope(stringData, action);
                    resendOtp(input, action);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissWaitDialog();
            nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Builds a new KYC dialog on every call and clears pidData first, so a capture from an earlier
     * dialog is never submitted. The flow is: pick KYC type, capture biometrics, enter the Aadhaar
     * number, then submit to submitCustomerEkyc.
     */
    private void showKycDialog(String retMob) {
        pidData = "";
        kycDialog = new Dialog(NPPMTSend.this, R.style.DialogSlideAnim);
        kycDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        kycDialog.setContentView(R.layout.npp_kyc_dialog_layout);
        kycDialog.setCancelable(true);
        // The activity's private preferences. The device-option listener stores the chosen service
        // package here.
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        customerNoText = kycDialog.findViewById(R.id.edt_cus_no);
        aadhaarField = kycDialog.findViewById(R.id.edt_aadhaarcard_no);
        fingerCaptureLayout = kycDialog.findViewById(R.id.ll_capture_finger);
        faceCaptureLayout = kycDialog.findViewById(R.id.ll_capture_face);
        fingerDoneImage = kycDialog.findViewById(R.id.iv_done_finger);
        faceDoneImage = kycDialog.findViewById(R.id.iv_done_face);
        serviceText = kycDialog.findViewById(R.id.tv_txt_service);
        kycSubmitButton = kycDialog.findViewById(R.id.submitBtn);
        kycStatusSpinner = kycDialog.findViewById(R.id.kyc_status);
        serviceOptionSpinner = kycDialog.findViewById(R.id.npp_serviceOption);
        kycTypeIds = new HashMap<>();
        customerNoText.setText(retMob);
        kycTypeLabel = kycDialog.findViewById(R.id.txt_kyxtype);
        captureLayout = kycDialog.findViewById(R.id.layout_caputre);
        if (kycType == 3) {
            kycTypeLabel.setVisibility(View.GONE);
            captureLayout.setVisibility(View.GONE);
            kycStatusSpinner.setVisibility(View.GONE);
        }
        // The label and id arrays are paired by index. kyctypeid needs at least as many entries as
        // kyctypeoption, or the loop below throws.
        String[] kycTypeoption = getResources().getStringArray(R.array.kyctypeoption);
        String[] kycTypeId = getResources().getStringArray(R.array.kyctypeid);
        List<String> kycList = new ArrayList<>(Arrays.asList(kycTypeoption));
        for (int i = 0; i < kycTypeoption.length; i++) {
            kycTypeIds.put(kycTypeoption[i], kycTypeId[i]);
        }
        ArrayAdapter<String> kycAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, kycList);
        kycStatusSpinner.setAdapter(kycAdapter);
        // Position 2 is selected by default, so the listener below starts on the fingerprint path
        // with the device spinner visible.
        kycStatusSpinner.setSelection(2);

        // Each device choice hides both capture ticks, because a capture from another device no
        // longer applies. It also records that device's package, in the field and in preferences.
        serviceOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fingerDoneImage.setVisibility(View.GONE);
                faceDoneImage.setVisibility(View.GONE);
                String val = serviceOptionSpinner.getSelectedItem().toString();
                selectedServicePackage = servicePackages.get(val);
                if (getPreferences(MODE_PRIVATE) != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(getString(R.string.selectedservies), selectedServicePackage);
                    editor.apply();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Device labels and package names come from two parallel arrays paired by index, the same
        // way as the KYC types.
        servicePackages = new HashMap<>();
        String[] serviceTypeText = getResources().getStringArray(R.array.RDserviceTypeMain);
        String[] servicePackage = getResources().getStringArray(R.array.RDservicePackageMain);
        List<String> serviceList = new ArrayList<>(Arrays.asList(serviceTypeText));
        for (int i = 0; i < serviceTypeText.length; i++) {
            servicePackages.put(serviceTypeText[i], servicePackage[i]);
        }
        ArrayAdapter<String> serviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, serviceList);
        serviceOptionSpinner.setAdapter(serviceAdapter);
        // Any type change clears pidData and both ticks. Position 3 shows face capture; position 2
        // shows fingerprint capture with the device picker; any other position hides both capture
        // buttons.
        kycStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                pidData = "";
                fingerDoneImage.setVisibility(View.GONE);
                faceDoneImage.setVisibility(View.GONE);
                serviceText.setVisibility(View.GONE);
                serviceOptionSpinner.setVisibility(View.GONE);
                if (i == 3) {
                    fingerCaptureLayout.setVisibility(View.GONE);
                    serviceText.setVisibility(View.VISIBLE);
                    serviceOptionSpinner.setVisibility(View.GONE);
                    faceCaptureLayout.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    fingerCaptureLayout.setVisibility(View.VISIBLE);
                    serviceText.setVisibility(View.VISIBLE);
                    serviceOptionSpinner.setVisibility(View.VISIBLE);
                    faceCaptureLayout.setVisibility(View.GONE);
                } else {
                    fingerCaptureLayout.setVisibility(View.GONE);
                    faceCaptureLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Face capture sends the face CAPTURE action to the package named on the intent, with the
        // PidOptions XML as the "request" extra. The result comes back under
        // faceCaptureRequestCode.
        faceCaptureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerDoneImage.setVisibility(View.GONE);
                faceDoneImage.setVisibility(View.GONE);
                pidData = "";
                // generateTxnId always returns 8 digits, from 10000000 to 99999999. The value goes
                // into the txnId parameter of the capture options.
                String txnId = generateTxnId();
                Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                intent.setPackage("in.gov.uidai.facerd");
                intent.putExtra("request", buildCaptureOptions(txnId, "P"));

                Intent ChooserIntent = Intent.createChooser(intent, "Select app for fingerprint capture");
                startActivityForResult(ChooserIntent, faceCaptureRequestCode);
            }
        });



        // Fingerprint capture takes two steps. First an INFO intent goes to the chosen device
        // package; its result reaches handleRdServiceInfo, which then starts the actual CAPTURE
        // intent.
        fingerCaptureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerDoneImage.setVisibility(View.GONE);
                faceDoneImage.setVisibility(View.GONE);
                pidData = "";

                // Position 0 of the device spinner counts as no device chosen. The INFO intent is
                // not sent until another entry is picked.
                if (serviceOptionSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(NPPMTSend.this, "Please Select Device Type", R.drawable.error);
                    serviceOptionSpinner.requestFocus();
                } else {
                    try {
                        Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        rdServiceIntent.setPackage(selectedServicePackage);

                        Intent chooserIntent = Intent.createChooser(rdServiceIntent, "Select app for fingerprint capture");
                        startActivityForResult(chooserIntent, fingerInfoRequestCode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        kycSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String aadhaarNo = aadhaarField.getText().toString().trim();
                String customerNo = customerNoText.getText().toString().trim();
                if (aadhaarField.getText().toString().isEmpty()) {
                    BasePage.showAlert(NPPMTSend.this, "Please Enter Valid Aadhaar No.", R.drawable.error);
                    aadhaarField.requestFocus();
                } else if (kycType != 3 && kycStatusSpinner.getSelectedItemPosition() > 1 && pidData.isEmpty()) {
                    BasePage.showAlert(NPPMTSend.this, "Invalid Captured Data, please try again", R.drawable.error);
                } else {
                    String code = kycStatusSpinner.getSelectedItem().toString();
                    // The chosen label is mapped back to its numeric id through kycTypeIds.
                    // submitKyc then sends it as KYCTYP.
                    selectedKycType = Integer.parseInt(kycTypeIds.get(code));
                    submitKyc(NPPMTSend.this, "", R.drawable.confirmation);

                }
            }
        });

        kycDialog.show();
    }


    /**
     * Shared sender for both OTP resends. On status 0 it disables the beneficiary resend link so
     * it cannot be tapped again until the OTP dialog is cancelled, and it keeps the customer
     * resend link enabled.
     */
    private void resendOtp(String input, String action) {
        try {
            ANRequest.PostRequestBuilder androidRequest = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
            androidRequest.setContentType("application/soap+xml");
            androidRequest.addByteBody(input.getBytes());
            androidRequest.setTag(action);
            androidRequest.setPriority(Priority.HIGH);
            androidRequest.build().getAsString(new StringRequestListener() {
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
                    nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (response.isEmpty()) {
                        BasePage.dismissWaitDialog();
                    }
                    if (!response.isEmpty()) {
                        try {
                            BasePage.dismissWaitDialog();
                            String jsonObjString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(jsonObjString);
                            JSONObject dataObject = jsonObject.getJSONObject("MRRESP");
                            int status = dataObject.getInt("STCODE");

                            if (status == 0) {
                                if (resendDbOtpText != null)
                                    resendDbOtpText.setEnabled(false);
                                resendOtpText.setEnabled(true);
                            }
                            // The customer OTP field is filled with any OTP the server returns,
                            // and cleared otherwise. STMSG is shown as a toast whether or not the
                            // resend succeeded.
                            senderOtpField.setText(dataObject.has("OTP") ? dataObject.getString("OTP") : "");
                            Toast.makeText(NPPMTSend.this, dataObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.dismissWaitDialog();
                            nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                        }

                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissWaitDialog();
            nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Builds the face capture options with the "auth" purpose. The key from getHashedKey is passed
     * on to buildPidOptionsXml.
     */
    public String buildCaptureOptions(String txnId, String biometricType) {
        String wadh = getHashedKey();
        return buildPidOptionsXml(txnId, "auth", wadh, biometricType);

    }



    /**
     * Hashes a fixed input with SHA-256 and returns it as Base64. NoSuchAlgorithmException is
     * rethrown unchecked, because callers of this method are not declared to throw it.
     */
    public String getHashedKey() {
        String input = "1000PYNNN";
        try {
            return sha256Base64(input);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Returns a single PidOptions string containing the faceWadh field value, the transaction id,
     * the purpose and language "en". The count and type attributes are left empty.
     */
    private String buildPidOptionsXml(String txnId, String purpose, String hashedKey, String biometricType) {
        String pidXml = "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\nformat=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\nwadh=\"" +
                faceWadh +
                "\" posh=\"\" /><CustOpts><Param\nname=\"txnId\" value=\"" + txnId + "\"/><Param name=\"purpose\" value=\"" + purpose + "\"/><Param name=\"language\"\nvalue=\"en\"/></CustOpts></PidOptions>";

        return pidXml;
    }
    /**
     * A SHA-256 digest is always 32 bytes, which Base64 without padding line breaks renders as 44
     * characters on one line. The input string is encoded with the platform default charset.
     */
    private String sha256Base64(String input) throws NoSuchAlgorithmException {
        byte[] hashBytes = MessageDigest.getInstance("SHA256").digest(input.getBytes());
        return Base64.encodeToString(hashBytes, Base64.NO_WRAP);
    }
    /**
     * nextInt(90000000) returns 0 to 89999999. Adding 10000000 shifts that to 10000000 to
     * 99999999, so the id never loses a leading digit.
     */
    public static String generateTxnId() {
        Random random = new Random(System.nanoTime());
        return Integer.toString(random.nextInt(90000000) + 10000000);
    }

    /**
     * Builds the beneficiary list, choosing the column count from the screen width. It creates a
     * new adapter each time a login returns beneficiaries, so the view always shows the current
     * recipients list.
     */
    private void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        int widthDp = getScreenWidthDp();
        if (widthDp >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (widthDp >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        beneficiaryAdapter = new BeneficiaryAdapter(this);
        recyclerView.setAdapter(beneficiaryAdapter);
        beneficiaryAdapter.addItems(recipients);
        beneficiaryAdapter.addFooter();
        beneficiaryAdapter.removeFooter();
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefresh.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay, the adapter is refreshed with the next count and the
                // spinner stops.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The count wraps after five pulls. At 5 it is set to 0 and then raised to
                        // 1, so the adapter sees 1, 2, 3, 4, 5, 1, and so on.
                        if (refreshCount > 4) {
                            refreshCount = 0;
                        }
                        refreshCount = refreshCount + 1;
                        beneficiaryAdapter.refresh(refreshCount);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }
    /**
     * Converts the pixel width to dp. For example, 1080 px at density 2.625 gives 411 dp, which is
     * a single-column list; 1600 px at density 2.0 gives 800 dp, which is two columns.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int widthDp = (int) (widthPixels / density);
        return widthDp;
    }

    /**
     * Inflates the add-beneficiary menu. Before login every item is hidden. invalidateOptionsMenu
     * after login runs this again with menuHidden false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);
        if (menuHidden) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Opens the add-recipient screen for a result. On RESULT_OK, onActivityResult clears the list
     * and logs in again to reload the beneficiaries.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_beneficiary) {
            Intent register = new Intent(this, NPPAddRecipient.class);
            startActivityForResult(register, AppConstants.addRecipientRequestCode);
        }
        return true;
    }

    /**
     * Handles request code 101 (camera with storage) and 5000 (location). For 5000 it always calls
     * fetchLastLocation, which checks both location permissions itself and does nothing if either
     * was denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // On API 33 and above only the first result decides whether the camera opens.
                // Below that, the code also reads the second result, so it expects at least two
                // entries.
                if (grantResults.length > 0) {
                    boolean grant1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean grant2 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (grant1) {
                            String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            File destination = new File(sd, fileName);
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePictureIntent, cameraRequestCode);
                        } else {
                            Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        boolean grant3 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                        if (grant1 && grant2 && grant3) {
                            String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            File destination = new File(sd, fileName);
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePictureIntent, cameraRequestCode);
                        } else {
                            Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                        }

                    }

                }
                break;
            case 5000:
                fetchLastLocation();
                break;
        }
    }

    /**
     * Reads the last known fix from the best provider for coarse, no-cost accuracy. It only runs
     * when both fine and coarse location are granted. If there is no fix, it falls back to live
     * updates through the location utility.
     */
    @SuppressLint("MissingPermission")
    void fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // enabledOnly is false, so the chosen provider may be disabled. In that case its last
            // known location may be null, which leads to the fallback path.
            String provider = locationManager.getBestProvider(criteria, false);


            Location loc = locationManager.getLastKnownLocation(provider);
            if (loc != null) {
                ResponseStatus.setLongitude(loc.getLongitude() + "");
                ResponseStatus.setLatitude(loc.getLatitude() + "");
                ResponseStatus.setAccuracy(loc.getAccuracy() + "");
            } else {
                // The utility is created here and nowhere else. requestLocation uses it once
                // permission is present.
                locationUtility = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this);
                locationPermissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocation(locationPermissions);
            }
        }
    }

    /**
     * Without permission, the permission helper asks for location under request code 5000, and
     * onPermissionsGranted calls this method again. With permission, it checks device settings and
     * stores the first location update in ResponseStatus.
     */
    private void requestLocation(String[] permissions) {
        if (!BasePage.hasPermissions(this, permissions)) {
            com.caltenex.permissionmadeeasy.helper.PermissionRequester.RationaleStep option = com.caltenex.permissionmadeeasy.helper.PermissionRequester.builder().activity(this)
                    .requestCode(locationRequestCode)
                    .listener(this)
                    .permissions(Permission.LOCATION);
            option.rationale("Permissions are required for app to work properly");
            permissionHelper = option.build();
            permissionHelper.execute();
        } else if (locationUtility.canGetLocation()) {
            locationUtility.checkDeviceSettings(1);
            locationUtility.requestLocationUpdates(new com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    ResponseStatus.setLatitude(String.valueOf(location.getLatitude()));
                    ResponseStatus.setLongitude(String.valueOf(location.getLongitude()));
                    ResponseStatus.setAccuracy(String.valueOf(location.getAccuracy()));
                    // Updates stop after the first result, so one fix is stored per request.
                    locationUtility.stopLocationUpdates();
                }

                @Override
                public void onFailedRequest(String status) {

                }
            });
        }
    }

    /**
     * Splits the amount into parts and shows them in a confirmation dialog. Each row then needs
     * its charge fetched (onCode) and its OTP sent (onMessage) before that part is transferred.
     * The parts share one batch number.
     */
    private void showSplitTransferDialog(String recipientName, String bankName, String accountNo, String mobile, String modeName, String chrg, String amount, int mode) {
        try {
            successCount = 0;
            batchNo = "0";
            chargeDetails.clear();
            splitDialog = new Dialog(this);
            splitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            splitDialog.setContentView(R.layout.npp_split_trnconf_dialog);
            splitDialog.setCancelable(false);
            Button btn_ok = splitDialog.findViewById(R.id.btnSubmit);
            Button btn_cancel = splitDialog.findViewById(R.id.btn_cancel);
            RecyclerView rvOtpList = splitDialog.findViewById(R.id.rvlist_sendotp);
            TextView txtrecipeintname = splitDialog.findViewById(R.id.text_name);
            TextView txtCusMobile = splitDialog.findViewById(R.id.txt_mobileno);
            TextView txtTrnMode = splitDialog.findViewById(R.id.txt_mode);
            TextView txtAccNo = splitDialog.findViewById(R.id.txt_accno);
            TextView txtBankName = splitDialog.findViewById(R.id.txt_bank);

            txtrecipeintname.setText(": " + recipientName);
            txtBankName.setText(": " + bankName);
            txtAccNo.setText(": " + accountNo);
            txtCusMobile.setText(": " + mobile);
            txtTrnMode.setText(": " + modeName);

            // Both the field and the running remainder start from the raw text the user typed. A
            // non-numeric amount throws NumberFormatException here, which the handler below
            // catches.
            remainingAmount = enteredAmount = Double.parseDouble(amount);
            // Any mode name other than "IMPS" uses the NEFT ceiling. Both ceilings come from the
            // login response.
            if (modeName.equals("IMPS")) {
                splitLimit = impsMaxAmount;
            } else {
                splitLimit = neftMaxAmount;
            }
            // Split the amount into parts of at most the per-transaction limit
            double balance = remainingAmount;
            // With a limit of 5000, an amount of 12000 gives loopCount 2 and a balance of 2000, so
            // the rows are 5000, 5000 and 2000. An amount of 10000 gives two 5000 rows and no
            // remainder row.
            if (remainingAmount >= splitLimit) {

                int loopCount = (int) (remainingAmount / splitLimit);
                for (int i = 0; i < loopCount; i++) {
                    balance -= splitLimit;
                    Double splitAmt = splitLimit;
                    ChargeDetail chargeDetail = new ChargeDetail();
                    chargeDetail.setCharge(splitAmt);
                    chargeDetail.setCode(chrg);
                    chargeDetail.reset(0);
                    chargeDetail.setEnabled(false);
                    chargeDetail.setVerified(false);
                    chargeDetail.setName("");
                    chargeDetails.add(chargeDetail);
                }
                // The remainder is compared with exactly zero. A fractional amount such as
                // 10000.50 with a limit of 5000 leaves 0.50 and adds a third row.
                if (balance != 0) {
                    Double splitAmt = balance;
                    ChargeDetail chargeDetail = new ChargeDetail();
                    chargeDetail.setCharge(splitAmt);
                    chargeDetail.setCode(chrg);
                    chargeDetail.reset(0);
                    chargeDetail.setEnabled(false);
                    chargeDetail.setVerified(false);
                    chargeDetail.setName("");
                    chargeDetails.add(chargeDetail);
                }
            } else {
                // An amount under the limit becomes a single row holding the whole amount.
                // remainingAmount is set to zero.
                Double splitAmt = remainingAmount;
                remainingAmount = remainingAmount - remainingAmount;
                ChargeDetail chargeDetail = new ChargeDetail();
                chargeDetail.setCharge(splitAmt);
                chargeDetail.setCode(chrg);
                chargeDetail.reset(0);
                chargeDetail.setEnabled(false);
                chargeDetail.setVerified(false);
                chargeDetail.setName("");
                chargeDetails.add(chargeDetail);
            }
            // The adapter is given the same chargeDetails list. Row updates from
            // fetchTransactionCharge and sendTransaction modify entries in that list and then
            // notify the adapter.
            splitAdapter = new TransferAdapter(NPPMTSend.this, chargeDetails, R.layout.npp_split_row, 0);
            // Vertical scrolling is turned off for this list, so all split rows are laid out
            // inside the dialog.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NPPMTSend.this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rvOtpList.setLayoutManager(linearLayoutManager);
            rvOtpList.setItemAnimator(new DefaultItemAnimator());
            rvOtpList.setAdapter(splitAdapter);


            // onCode fetches the charge for the row at that position. onMessage sends that row
            // with its OTP, KYC type "2" and empty PID data. onCompleted changes the cancel
            // button's text to "Done".
            splitAdapter.setListener(new ResponseListener() {

                @Override
                public void onCode(int position) {
                    String strAmt = String.valueOf(chargeDetails.get(position).getCharge());
                    fetchTransactionCharge(strAmt, mode, false, position);
                }

                @Override
                public void onMessage(int position, String otp) {
                    // The whole typed amount goes out as BAMT, while sendTransaction reads the
                    // row's own charge value from chargeDetails as AMT.
                    sendTransaction(amount, mode, otp, "2", "", position);
                }

                @Override
                public void onCompleted() {
                    btn_cancel.setText("Done");
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splitDialog.dismiss();

                }
            });

            // Clears the amount and pin on the send form before closing. The ok button only closes
            // the dialog.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAmountField.getText().clear();
                    smsPinField.getText().clear();
                    splitDialog.dismiss();
                }
            });
            splitDialog.show();
        } catch (ClassCastException | NumberFormatException exception) {
            exception.printStackTrace();
            BasePage.showAlert(this, getResources().getString(R.string.error_occured), R.drawable.error);

        }
    }

    /**
     * Does nothing when latitude, longitude and accuracy are all present. Otherwise it requests
     * permission under code 5000, or reads the location right away if permission is already
     * granted.
     */
    public void requestLocationPermission() {
        if (ResponseStatus.getLongitude().isEmpty() || ResponseStatus.getLatitude().isEmpty() || ResponseStatus.getAccuracy().isEmpty()) {
            if (!BasePage.hasPermissions(this, locationPermissions)) {
                ActivityCompat.requestPermissions(this, locationPermissions, locationRequestCode);
            } else {
                fetchLastLocation();
            }
        }
    }

    /**
     * Reads the Aadhaar and customer numbers from the KYC dialog and hands them to
     * submitCustomerEkyc with the mapped KYC type. The pwd and pwd_type arguments are not read.
     */
    public void submitKyc(Context context, String pwd, int pwd_type) {
        try {
            String aadhaar = aadhaarField.getText().toString();

            String customerNo = customerNoText.getText().toString();
            submitCustomerEkyc(aadhaar, customerNo, selectedKycType);
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showAlert(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Sends NCEKYC with the agent's credentials, the customer and Aadhaar numbers, pidData, the
     * KYC type, location and BNKPP. The user-entered values and pidData pass through xmlEscape so
     * they cannot break the XML.
     */
    private void submitCustomerEkyc(String aadhaarNo, String customerNo, int kycType) {
        String stringData = "<MRREQ><REQTYPE>NCEKYC</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD><CUSTOMERNO>" + xmlEscape(customerNo) + "</CUSTOMERNO><ADRNO>" + xmlEscape(aadhaarNo) + "</ADRNO><PID>" + xmlEscape(pidData) + "</PID><KYCTYP>" + kycType + "</KYCTYP><LT>" + ResponseStatus.getLatitude() + "</LT><LG>" + ResponseStatus.getLongitude() + "</LG><GAC>" + ResponseStatus.getAccuracy() + "</GAC><BNKPP>" + bankPp + "</BNKPP></MRREQ>";

        String input = BasePage.buildSoapEnvelope(stringData, "NPP_CustomerEKYC");
        BasePage.showWaitDialog(NPPMTSend.this);
        ANRequest.PostRequestBuilder androidRequest = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
        androidRequest.setContentType("application/soap+xml");
        androidRequest.addByteBody(input.getBytes());
        androidRequest.setTag("NPP_CustomerEKYC");
        androidRequest.setPriority(Priority.HIGH);
        androidRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                BasePage.dismissWaitDialog();
                if (anError.getErrorCode() != 0) {
                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                }
                nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                loginState = 0;
            }

            @Override
            public void onResponse(String response) {
                BasePage.dismissWaitDialog();
                if (!response.isEmpty()) {
                    try {
                        String jsonObjString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(jsonObjString);
                        JSONObject dataObject = jsonObject.getJSONObject("MRRESP");
                        int status = dataObject.getInt("STCODE");
                        // Once eKYC succeeds, the keyboard is hidden, the KYC dialog closes, and
                        // the registration dialog opens with the customer number as its mobile.
                        if (status == 0) {
                            View view = NPPMTSend.this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            registerMobileField.setText(customerNo);
                            if (kycDialog != null) {
                                kycDialog.dismiss();
                            }
                            BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(NPPMTSend.this);
                            dialogBuilder.setTitle(getResources().getString(R.string.ntd_registration));
                            dialogBuilder.setIcon(ServiceConfig.getIconResId());
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setCustomView(registrationView);
                            registrationDialog = dialogBuilder.build();
                            registrationDialog.show();

                        } else {
                            nppBasePage.showErrorDialog(NPPMTSend.this, dataObject.getString("STMSG"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                        loginState = 0;
                    }

                }

            }
        });
    }


    /**
     * Returns "" for null. Otherwise TextUtils.htmlEncode replaces <, >, &, quotes and apostrophes
     * with entities, so "A&B" becomes "A&amp;B".
     */
    private static String xmlEscape(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Logs a sender in with NCSL and routes on STCODE. 0 loads the sender and beneficiaries, 2
     * offers registration, 3 asks for the customer OTP, and 4 opens KYC. Any other code shows the
     * message and keeps the input layout visible.
     */
    private void loginCustomer(String mobileNo) {
        String stringData = MrRequestBuilder.buildCodeLocationRequest("NCSL", mobileNo);
        String input = BasePage.buildSoapEnvelope(stringData, "NPP_CustomerLogin");
        ANRequest.PostRequestBuilder androidRequest = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
        androidRequest.setContentType("application/soap+xml");
        androidRequest.addByteBody(input.getBytes());
        androidRequest.setTag("NPP_CustomerLogin");
        androidRequest.setPriority(Priority.HIGH);
        androidRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                }
                submitButton.loadingFailed();
                nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                loginState = 0;
            }

            @Override
            public void onResponse(String response) {
                if (response.isEmpty()) {
                    submitButton.loadingFailed();
                }
                if (!response.isEmpty()) {
                    try {
                        String jsonObjString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(jsonObjString);
                        JSONObject dataObject = jsonObject.getJSONObject("MRRESP");
                        int status = dataObject.getInt("STCODE");
                        if (status == 0) {
                            submitButton.loadingSuccessful();
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();
                                }
                            }, 2000);
                            // Logged in. A later submit tap sends no request, because no branch
                            // handles state 1.
                            loginState = 1;
                            View view = NPPMTSend.this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            JSONObject objectData = dataObject.getJSONObject("STMSG");
                            // Persists the sender number, mobile, name, limit, RVC and the IMPS,
                            // NEFT and LOCATION flags. The send form reads the IMPS and NEFT flags
                            // to decide which modes to offer.
                            senderPreferences.saveSenderInfo(objectData.getInt("CNO"), objectData.getString("CMNO"), objectData.getString("CNM"), objectData.getString("LIMIT"), objectData.getString("RVC"), objectData.getInt("IMPS"), objectData.getInt("NEFT"), objectData.getInt("LOCATION"));
                            senderNameText.setText(objectData.getString("CNM"));
                            senderMobileText.setText(objectData.getString("CMNO"));
                            senderLimitText.setText(objectData.getString("LIMIT"));
                            // Limits come from the login response. The key names are used as they
                            // stand, and a missing key throws into the catch below.
                            impsMaxAmount = objectData.getDouble("IMAXAMT");
                            impsMinAmount = objectData.getDouble("IMIXAMT");
                            neftMaxAmount = objectData.getDouble("NMAXAMT");
                            neftMinAmount = objectData.getDouble("NMIXAMT");
                            splitAmount = objectData.getDouble("SPLITAMT");
                            // RECP may be a JSON array or a single object. Both forms are appended
                            // to recipients, which is not cleared here; the add-recipient result
                            // path clears it before logging in again.
                            if (objectData.has("RECP")) {
                                Object jsonobject = objectData.get("RECP");
                                if (jsonobject instanceof JSONArray) {
                                    JSONArray recipientArray = objectData.getJSONArray("RECP");
                                    for (int i = 0; i < recipientArray.length(); i++) {
                                        JSONObject dataObject1 = recipientArray.getJSONObject(i);
                                        NPPRecepientDetailGeSe recepient = new NPPRecepientDetailGeSe();
                                        recepient.setRecpNo(dataObject1.getString("RNO"));
                                        recepient.setRecpId(dataObject1.getString("RID"));
                                        recepient.setName(dataObject1.getString("RNM"));
                                        recepient.setMobile(dataObject1.getString("RMNO"));
                                        recepient.setBank(dataObject1.getString("RBNM"));
                                        recepient.setIfsc(dataObject1.getString("RIFSC"));
                                        recepient.setAcno(dataObject1.getString("RACNO"));
                                        recepient.setVerified(dataObject1.getInt("ASTATUS"));
                                        recipients.add(recepient);
                                    }
                                } else if (jsonobject instanceof JSONObject) {
                                    JSONObject recepient1 = objectData.getJSONObject("RECP");
                                    NPPRecepientDetailGeSe recepient = new NPPRecepientDetailGeSe();
                                    recepient.setRecpNo(recepient1.getString("RNO"));
                                    recepient.setRecpId(recepient1.getString("RID"));
                                    recepient.setName(recepient1.getString("RNM"));
                                    recepient.setMobile(recepient1.getString("RMNO"));
                                    recepient.setBank(recepient1.getString("RBNM"));
                                    recepient.setIfsc(recepient1.getString("RIFSC"));
                                    recepient.setAcno(recepient1.getString("RACNO"));
                                    recepient.setVerified(recepient1.getInt("ASTATUS"));
                                    recipients.add(recepient);
                                }

                                // The list and empty-state views are only toggled when RECP
                                // exists. Without it they keep whatever visibility they already
                                // had.
                                if (recipients != null && recipients.size() > 0) {
                                    noRecipientsText.setVisibility(View.GONE);
                                    swipeRefresh.setVisibility(View.VISIBLE);
                                    setupRecycler();
                                } else {
                                    noRecipientsText.setVisibility(View.VISIBLE);
                                    swipeRefresh.setVisibility(View.GONE);
                                }
                            }
                            // Shows the add-beneficiary menu and swaps the mobile input for the
                            // sender details.
                            menuHidden = false;
                            invalidateOptionsMenu();
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);

                        } else if (status == 2) {
                            submitButton.loadingFailed();
                            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog alertDialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog(NPPMTSend.this);
                            alertDialog.setTitle(ServiceConfig.getAppName());
                            alertDialog.setMessage(dataObject.getString("STMSG"));
                            alertDialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            alertDialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                            alertDialog.setCancelable(true);
                            alertDialog.setButtonText(getString(R.string.dialog_ok_button));
                            alertDialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            alertDialog.setButtonText(getString(R.string.dialog_ok_button));
                            alertDialog.setErrorButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                @Override
                                public void exec() {
                                    registerMobileField.setText(mobileNo);
                                    BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(NPPMTSend.this);
                                    dialogBuilder.setTitle(getResources().getString(R.string.ntd_registration));
                                    dialogBuilder.setIcon(ServiceConfig.getIconResId());
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setCustomView(registrationView);
                                    registrationDialog = dialogBuilder.build();
                                    registrationDialog.show();
                                }
                            });
                            alertDialog.show();
                        } else if (status == 3) {
                            senderOtpField.setVisibility(View.VISIBLE);
                            resendOtpText.setVisibility(View.VISIBLE);
                            loginState = 2;
                            nppBasePage.showErrorDialog(NPPMTSend.this, dataObject.getString("STMSG"));
                            String stringData1 = MrRequestBuilder.buildCodeLocationRequest("NRCOTP", senderMobField.getText().toString());
                            String input1 = BasePage.buildSoapEnvelope(stringData1, "NPP_ResendCOTP");
                            resendOtp(input1, "NPP_ResendCOTP");
                            submitButton.loadingFailed();
                        } else if (status == 4) {
                            submitButton.cancelLoading();
                            showKycDialog(mobileNo);
                        } else {
                            submitButton.loadingFailed();
                            nppBasePage.showErrorDialog(NPPMTSend.this, dataObject.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        submitButton.loadingFailed();
                        ex.printStackTrace();
                        nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                        loginState = 0;
                    }

                }

            }
        });
    }

    /**
     * Sends one split part as NTR. If any location value is missing, it only starts fetching a
     * location and sends nothing, so that part must be sent again later.
     */
    private void sendTransaction(String amount, int mode, String otp, String kycType, String pid, int position) {
        try {
            if (ResponseStatus.getLongitude().isEmpty() || ResponseStatus.getLatitude().isEmpty() || ResponseStatus.getAccuracy().isEmpty()) {
                fetchLastLocation();
            } else {
                BasePage.showWaitDialog(NPPMTSend.this);
                // AMT is this row's part amount and BAMT is the whole typed amount. BATCHNO links
                // the parts, and OTPREF comes from the last charge lookup. The OTP, the amount
                // text and the PID are XML-escaped.
                String stringData = "<MRREQ><REQTYPE>NTR</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD><CM>" +
                        senderPreferences.readString(SenderPreferences.senderMobNoKey, "") + "</CM><RNO>" + selectedRecipient.getRecpNo() + "</RNO><AMT>" + String.valueOf(chargeDetails.get(position).getCharge()) + "</AMT><BAMT>" +
                        xmlEscape(amount) + "</BAMT><BATCHNO>" + batchNo + "</BATCHNO><MODE>" + mode + "</MODE><LG>" + ResponseStatus.getLongitude() + "</LG><LT>" +
                        ResponseStatus.getLatitude() + "</LT><GAC>" + ResponseStatus.getAccuracy() + "</GAC><PID>" + xmlEscape(pid) + "</PID><OTPREF>" + otpReference + "</OTPREF><OTP>" + xmlEscape(otp) + "</OTP><KYCTYPE>" + kycType + "</KYCTYPE><BNKPP>" + bankPp + "</BNKPP><TMOD>APP</TMOD></MRREQ>";
                String input = BasePage.buildSoapEnvelope(stringData, "NPP_TransactionRequest");
                // This request gets its own OkHttp client with 3-minute connect, read and write
                // timeouts.
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                builder.connectTimeout(3, TimeUnit.MINUTES);
                builder.readTimeout(3, TimeUnit.MINUTES);
                builder.writeTimeout(3, TimeUnit.MINUTES);
                OkHttpClient client = builder.build();
                ANRequest.PostRequestBuilder androidRequest = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                androidRequest.setContentType("application/soap+xml");
                androidRequest.addByteBody(input.getBytes());
                androidRequest.setTag("NPP_TransactionRequest");
                androidRequest.setPriority(Priority.HIGH);
                androidRequest.setOkHttpClient(client);
                androidRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A network failure sets batchNo back to "0", so the next part starts a
                        // new batch.
                        batchNo = "0";
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissWaitDialog();
                        nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.isEmpty()) {
                            BasePage.dismissWaitDialog();
                        }
                        if (!response.isEmpty()) {

                            try {
                                String jsonObjString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(jsonObjString);
                                JSONObject dataObject = jsonObject.getJSONObject("MRRESP");
                                int status = dataObject.getInt("STCODE");
                                BasePage.dismissWaitDialog();
                                if (status == 0) {
                                    // A successful part stores the server's BATCHNO for the
                                    // following parts, and updates balance, discount and
                                    // outstanding in ResponseStatus.
                                    batchNo = dataObject.getString("BATCHNO");
                                    ResponseStatus.setBalance(dataObject.getString("BALANCE"));
                                    ResponseStatus.setDiscount(dataObject.getString("DISCOUNT"));
                                    ResponseStatus.setOutstanding(dataObject.getString("OS"));

                                    // Marks the row as sent and stores the server message in it.
                                    // The adapter then receives the running success count together
                                    // with the list.
                                    if (splitAdapter != null) {
                                        successCount = successCount + 1;
                                        chargeDetails.get(position).setVerified(true);
                                        chargeDetails.get(position).setName(dataObject.getString("STMSG"));
                                        splitAdapter.updateItems(successCount, chargeDetails);
                                    }

                                } else {
                                    batchNo = "0";
                                    nppBasePage.showErrorDialog(NPPMTSend.this, dataObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.dismissWaitDialog();
                                nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                            }


                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissWaitDialog();
            nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Requests the charge (NGTC) for one split part using the sender mobile, the selected
     * recipient and the location. On success it enables that row and stores the charge text and
     * the OTP reference. The `from` parameter is not read.
     */
    private void fetchTransactionCharge(String amount, int mode, boolean from, int position) {
        try {
            BasePage.showWaitDialog(this);
            String envelope = BasePage.buildSoapEnvelope(MrRequestBuilder.buildAmountRequest("NGTC", amount, mode, senderPreferences.readString(SenderPreferences.senderMobNoKey, "")
                    , selectedRecipient.getRecpNo(), ResponseStatus.getLongitude(), ResponseStatus.getLatitude(), ResponseStatus.getAccuracy()), "NPP_GetTransactionCharge");
            ANRequest.PostRequestBuilder androidRequest = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
            androidRequest.setContentType("application/soap+xml");
            androidRequest.addByteBody(envelope.getBytes());
            androidRequest.setTag("NPP_GetTransactionCharge");
            androidRequest.setPriority(Priority.HIGH);
            androidRequest.build().getAsString(new StringRequestListener() {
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
                    nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (response.isEmpty()) {
                        BasePage.dismissWaitDialog();
                    }
                    if (!response.isEmpty()) {
                        try {
                            String jsonObjString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(jsonObjString);
                            JSONObject dataObject = jsonObject.getJSONObject("MRRESP");
                            int status = dataObject.getInt("STCODE");
                            BasePage.dismissWaitDialog();
                            // STMSG becomes the charge text and OTPREF becomes the reference that
                            // the next sendTransaction echoes back.
                            if (status == 0) {
                                String modeName = mode == 1 ? "IMPS" : "NEFT";
                                chargeMessage = dataObject.getString("STMSG");
                                otpReference = dataObject.getString("OTPREF");
                                String summary = "Recpient Name : " + selectedRecipient.getName() + "\n" +
                                        "Bank Name : " + selectedRecipient.getBank() + "\n" +
                                        "A/c no : " + selectedRecipient.getAcno() + "\n" +
                                        "Mobile No : " + selectedRecipient.getMobile() + "\n" +
                                        "Amount : " + amount + "\n" +
                                        "TrnMode : " + modeName + "\n" +
                                        "Charge : " + chargeMessage;
                                chargeMessage = dataObject.getString("STMSG");
                                otpReference = dataObject.getString("OTPREF");

                                // Enables the row so its OTP can be entered, and shows the charge
                                // text in it. The adapter is updated at that row's position.
                                if (splitAdapter != null) {
                                    chargeDetails.get(position).setEnabled(true);
                                    chargeDetails.get(position).setCode(chargeMessage);
                                    splitAdapter.updateItems(position, chargeDetails);
                                }
                            } else {
                                // On a non-zero status the charge text is cleared and the row
                                // stays disabled.
                                nppBasePage.showErrorDialog(NPPMTSend.this, dataObject.getString("STMSG"));
                                chargeMessage = "";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.dismissWaitDialog();
                            nppBasePage.showErrorDialog(NPPMTSend.this, NPPMTSend.this.getResources().getString(R.string.common_error));
                        }

                    }


                }
            });

        } catch (Exception ex) {
            BasePage.dismissWaitDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Called from the beneficiary adapter. Status 1 means deletion needs an OTP: the OTP dialog
     * opens with any OTP from the server already filled in, and otpPurpose is 2. Any other status
     * means deletion is done and the list is replaced.
     */
    @Override
    public void onSuccess(String beneficiaryId, int status, String otp, ArrayList<NPPRecepientDetailGeSe> recipientList) {
        try {
            beneficiaryRef = beneficiaryId;
            if (status == 1) {
                otpPurpose = 2;
                beneficiaryOtpField.setText(otp);
                BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(this);
                dialogBuilder.setTitle("Delete Beneficiary OTP");
                dialogBuilder.setIcon(ServiceConfig.getIconResId());
                dialogBuilder.setCancelable(false);
                dialogBuilder.setCustomView(otpView);
                otpDialog = dialogBuilder.build();
                otpDialog.show();
            } else {
                otpPurpose = 0;
                nppBasePage.showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");
                if (recipientList != null && recipientList.size() > 0) {
                    recipients.clear();
                    recipients.addAll(recipientList);
                    beneficiaryAdapter.clear();
                    beneficiaryAdapter.addItems(recipients);
                } else {
                    noRecipientsText.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called after a beneficiary is added. A non-empty list replaces the adapter contents;
     * otherwise the empty-state text is shown and the list hidden.
     */
    @Override
    public void onListLoaded(ArrayList<NPPRecepientDetailGeSe> recipientList) {
        nppBasePage.showSuccessDialog(NPPMTSend.this, "Beneficiary Added Successfully");
        if (recipientList != null && recipientList.size() > 0) {
            recipients.clear();
            recipients.addAll(recipientList);
            beneficiaryAdapter.clear();
            beneficiaryAdapter.addItems(recipients);
        } else {
            noRecipientsText.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Called with a beneficiary position and opens the send form for that recipient. Each mode's
     * radio is shown only if its flag is set. When both flags are 0, the form is not opened.
     */
    @Override
    public void onFailure(int position) {
        if (senderPreferences.readInt(SenderPreferences.neftStatusKey, 0) == 0 && senderPreferences.readInt(SenderPreferences.impsStatusKey, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            nppBasePage.showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
        } else {
            if (senderPreferences.readInt(SenderPreferences.impsStatusKey, 0) == 0) {
                impsRadio.setVisibility(View.GONE);
            } else {
                impsRadio.setVisibility(View.VISIBLE);
            }
            if (senderPreferences.readInt(SenderPreferences.neftStatusKey, 0) == 0) {
                neftRadio.setVisibility(View.GONE);
            } else {
                neftRadio.setVisibility(View.VISIBLE);
            }
            // The default choice: IMPS when NEFT is off, NEFT when IMPS is off, and IMPS when both
            // are on.
            if (senderPreferences.readInt(SenderPreferences.neftStatusKey, 0) == 0) {
                impsRadio.setChecked(true);
            } else if (senderPreferences.readInt(SenderPreferences.impsStatusKey, 0) == 0) {
                neftRadio.setChecked(true);
            } else {
                impsRadio.setChecked(true);
            }
            // This recipient is the one read by the send button, the charge lookup and
            // sendTransaction.
            selectedRecipient = recipients.get(position);
            summaryNameText.setText(selectedRecipient.getName() + " - " + selectedRecipient.getMobile());
            summaryAccountText.setText(selectedRecipient.getBank() + " - " + selectedRecipient.getAcno());
            BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(NPPMTSend.this);
            dialogBuilder.setTitle(getResources().getString(R.string.ntd_send_money));
            dialogBuilder.setIcon(ServiceConfig.getIconResId());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setCustomView(sendDetailView);
            sendMoneyDialog = dialogBuilder.build();
            sendMoneyDialog.show();
        }
    }

    /**
     * Continues the location request only when every permission in locationPermissions was
     * granted. After the fetchLastLocation fallback, that array holds just fine location, so one
     * granted permission is enough.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions) {
        if (locationPermissions.length == grantedPermissions.size()) {
            requestLocation(locationPermissions);
        }
    }

    /**
     * Every RESULT_OK clears pidData before routing, so only the capture handler for this result
     * can fill it. Failed INFO and fingerprint-capture results show alerts; a cancelled face
     * capture shows none.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            pidData = "";
            if (requestCode == AppConstants.addRecipientRequestCode) {
                recipients.clear();
                loginCustomer(senderMobField.getText().toString());
            } else if (requestCode == fingerInfoRequestCode) {
                if (data != null) {
                    handleRdServiceInfo(data);
                }
            } else if (requestCode == fingerCaptureRequestCode) {
                if (data != null) {
                    handleFingerCaptureResult(data);
                }
            } else if (requestCode == faceCaptureRequestCode) {
                if (data != null) {
                    handleFaceCaptureResult(data);
                }
            }
        } else if (requestCode == fingerInfoRequestCode) {
            BasePage.showAlert(NPPMTSend.this, "Service Discovery Failed! , please try again", R.drawable.error);
        } else if (requestCode == fingerCaptureRequestCode) {
            BasePage.showAlert(NPPMTSend.this, "Fingerprint capture failed! , please try again", R.drawable.error);
        }
    }

    /**
     * Reads the device info the RD service sent back. If its RD_SERVICE_INFO mentions NOTREADY,
     * the user is alerted. Otherwise it sends a fingerprint CAPTURE intent to the same package,
     * with PidOptions built from the device's additional_info.
     */
    private void handleRdServiceInfo(final Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            String text = "Device Info: \n" +
                    "Device = " + extras.getString("DEVICE_INFO", "") + "\n" +
                    "RDService = " + extras.getString("RD_SERVICE_INFO", "");
            Log.i("", "onRDServiceInfoResponse: " + text);

            String rdServiceInfo = extras.getString("RD_SERVICE_INFO", "");
            if (rdServiceInfo != null && rdServiceInfo.contains("NOTREADY")) {
                BasePage.showAlert(NPPMTSend.this, "YOUR DEVICE IS NOT CONNECTED.or Other error Display", R.drawable.error);
            } else {
                String infoKYC = extras.getString("RD_SERVICE_INFO", "");
                if (infoKYC != null && !infoKYC.isEmpty()) {
                    try {
                        String action = "in.gov.uidai.rdservice.fp.CAPTURE";
                        Intent rdServiceIntent = new Intent(action);
                        rdServiceIntent.setPackage(selectedServicePackage);
                        getPackageManager().queryIntentActivities(rdServiceIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        String additionalInfo = "";
                        String deviceInfo = "";
                        try {
                            deviceInfo = extras.getString("DEVICE_INFO", "");
                            // Takes the text between the additional_info tags. The 17 skipped
                            // characters are the length of "<additional_info>", so
                            // "<additional_info><Param/></additional_info>" yields "<Param/>".
                            if (deviceInfo.contains("<additional_info>")) {
                                additionalInfo = deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + 17);
                                additionalInfo = additionalInfo.substring(0, additionalInfo.indexOf("</additional_info>"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String pidOptions = buildFingerOptions(additionalInfo);
                        try {
                            rdServiceIntent.putExtra("PID_OPTIONS", pidOptions);
                            rdServiceIntent.setPackage(selectedServicePackage);
                            startActivityForResult(rdServiceIntent, fingerCaptureRequestCode);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            BasePage.showAlert(NPPMTSend.this, "Device not found", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BasePage.showAlert(NPPMTSend.this, "Other error Display", R.drawable.error);
                }
            }
        }
    }


    /**
     * Device position 3 gets options with env "PP" and no CustOpts. Every other device gets fType
     * 2, env "P", and the device's additional_info inside CustOpts. Both forms ask for one finger,
     * format 0 and a 50000 ms timeout.
     */
    private String buildFingerOptions(String customOpts) {
        String options = "";

        if (serviceOptionSpinner != null && serviceOptionSpinner.getSelectedItemPosition() == 3) {
            options = "<PidOptions ver=\"1.0\">'+'" +
                    "<Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" " +
                    "format=\"0\" pidVer=\"2.0\" timeout=\"50000\" otp=\"\" wadh=\"" + fingerWadh + "\" posh=\"UNKNOWN\" env=\"PP\"/></PidOptions>";
        } else {
            String fType = "2";
            options = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"" + fType + "\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"50000\" wadh=\"" + fingerWadh + "\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" + customOpts + "</CustOpts></PidOptions>";
        }

        return options;
    }


    /**
     * Takes the capture XML from the "response" extra. A parsed error code of "0" is success; any
     * other code clears pidData and shows the returned error text.
     */
    private void handleFaceCaptureResult(final Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            pidData = "";
            pidData = extras.getString("response", "");
            if (pidData.isEmpty()) {
                BasePage.showAlert(NPPMTSend.this, "Empty data capture , please try again", R.drawable.error);
            } else {
                Pair<String, String> extractedXml = XmlResponseParser.parseResponse(pidData);
                if (extractedXml != null) {
                    String errCode = extractedXml.first;
                    String errInfo = extractedXml.second;
                    if ("0".equals(errCode)) {
                        // A successful capture also starts a location fetch if latitude or
                        // longitude is missing, because the eKYC request carries both.
                        if (ResponseStatus.getLatitude().isEmpty() || ResponseStatus.getLongitude().isEmpty()) {
                            fetchLastLocation();
                        }
                        byte[] data2 = null;
                        try {
                            data2 = pidData.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The capture XML is turned into UTF-8 bytes and then Base64 without line
                        // breaks. submitCustomerEkyc sends this form.
                        pidData = Base64.encodeToString(data2, Base64.NO_WRAP);
                        faceDoneImage.setVisibility(View.VISIBLE);
                    } else {
                        pidData = "";
                        BasePage.showAlert(NPPMTSend.this, errInfo, R.drawable.error);
                    }
                } else {
                    pidData = "";
                    BasePage.showAlert(NPPMTSend.this, "Failed to parse XML Data", R.drawable.error);
                }
            }
        }
    }

    /**
     * The same parse, location fetch and Base64 steps as face capture, but the XML comes from the
     * PID_DATA extra. Any failure also hides both ticks so a stale tick cannot suggest a capture
     * is stored.
     */
    private void handleFingerCaptureResult(final Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            pidData = extras.getString("PID_DATA", "");
            if (pidData.isEmpty()) {
                BasePage.showAlert(NPPMTSend.this, "Empty data capture , please try again", R.drawable.error);
            } else {
                Pair<String, String> extractedXml = XmlResponseParser.parseResponse(pidData);
                if (extractedXml != null) {
                    String errCode = extractedXml.first;
                    String errInfo = extractedXml.second;
                    if ("0".equals(errCode)) {
                        if (ResponseStatus.getLatitude().isEmpty() || ResponseStatus.getLongitude().isEmpty()) {
                            fetchLastLocation();
                        }
                        byte[] data2 = null;
                        try {
                            data2 = pidData.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        pidData = Base64.encodeToString(data2, Base64.NO_WRAP);
                        if (!pidData.isEmpty() && fingerDoneImage != null) {
                            fingerDoneImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(faceDoneImage!=null)
                        {
                            faceDoneImage.setVisibility(View.GONE);
                        }
                        if(fingerDoneImage!=null)
                        {
                            fingerDoneImage.setVisibility(View.GONE);
                        }
                        pidData = "";
                        BasePage.showAlert(NPPMTSend.this, errInfo, R.drawable.error);
                    }
                } else {
                    if(faceDoneImage!=null)
                    {
                        faceDoneImage.setVisibility(View.GONE);
                    }
                    if(fingerDoneImage!=null)
                    {
                        fingerDoneImage.setVisibility(View.GONE);
                    }
                    pidData = "";
                    BasePage.showAlert(NPPMTSend.this, "Failed to parse XML Data", R.drawable.error);
                }
            }
        }
    }

}
