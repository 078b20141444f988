/*
 * Builds and runs a data-entry screen for one service. onCreate posts a SOAP request for the
 * service's field list. The reply turns each field into either a spinner (master or choice types,
 * each filled by its own follow-up request) or a text box, and adds an optional SMS PIN box, an
 * optional verify button and a submit button. Both buttons read the views back by tag, join them
 * as "fieldId|value" pairs separated by "$", and send them with the last known coordinates, which
 * live in static strings filled by the location methods. Submit checks mandatory fields, the PIN
 * and that a location exists, shows a summary to confirm, and only then starts the bill payment
 * task.
 */
package com.norvalia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.BeansLib.ServiceField;
import com.norvalia.InterfaceLib.NewsCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.caltenex.permissionmadeeasy.enums.Permission;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the permission library's callback, so the permission helper built in
 * requestLocationAccess reports grants back through onPermissionsGranted.
 */
public class OSerDynamicDetail extends BasePage implements  com.caltenex.permissionmadeeasy.intefaces.PermissionCallback{

    /**
     * Last coordinates as text. They are static, so every instance shares them and they outlive
     * the activity. When all three are empty there is no fix yet, and the submit handler checks
     * for that before it lets a payment through.
     */
    static String lastLongitude = "";
    static String lastLatitude = "";
    /**
     * Accuracy in metres from Location.getAccuracy, stored as text like the coordinates.
     */
    static String lastAccuracy = "";
    /**
     * Service id from the launching intent's "ServiceId" extra; it is sent in the field list,
     * verify and payment requests.
     */
    String serviceId;
    /**
     * Server-defined fields in response order; null until the field list reply arrives. Each built
     * view is tagged from its field's id, so buildSummary and both click handlers rely on this
     * list matching the views.
     */
    ArrayList<ServiceField> fields;
    /**
     * Raw STMSG value of the latest parsed reply, a JSONArray or a JSONObject; the field list
     * reply and each master list reply overwrite it in turn.
     */
    public Object responseMessage;
    OptionList options;
    /**
     * Last request payload and, below, the last SOAP envelope. The field list, master and verify
     * requests all overwrite these two, which is why each master request copies its body into a
     * final local before the loop moves on.
     */
    String requestData;
    String soapBody;
    /**
     * The whole generated form is added here as one vertical LinearLayout at the end of a
     * successful field list reply, and the click handlers find views inside it by tag.
     */
    FrameLayout detailContainer;
    /**
     * A separate BasePage instance rather than this activity, on which buildErrorMessage,
     * validateSmsPin and fetchLastRecharge are called.
     */
    BasePage basePage;
    /**
     * Name from the "ServiceName" extra, shown as the white action bar title.
     */
    String serviceName;
    /**
     * Fine and coarse location; both must be held before loadLastLocation is called from onCreate,
     * onResume, the permission result or the submit handler.
     */
    String[] requiredPermissions;
    /**
     * Rebuilt on each submit tap that passes validation.
     */
    AlertDialog.Builder confirmDialog;
    /**
     * Confirmation text written by buildSummary, one "Name:value" line per field.
     */
    String summary;
    /**
     * Set from the ISVBE flag of the field list reply; when true, a verify button is placed above
     * submit.
     */
    private boolean verifyBillEnabled = false;
    /**
     * Built only when requestLocationAccess finds its permissions missing; it asks for the
     * LOCATION group with request code 5000.
     */
    private com.caltenex.permissionmadeeasy.helper.PermissionRequester permissionHelper;
    /**
     * Created in loadLastLocation only when no last known position is cached;
     * requestLocationAccess calls canGetLocation on it, so it must be set first.
     */
    private com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility locationHelper;
    /**
     * The permissions the fallback path needs, fine location only; onPermissionsGranted compares
     * its length with the granted list.
     */
    String[] locationPermissions;

    /**
     * Converts density-independent pixels to pixels with the display density and truncates the
     * float. At density 2.0, 35 dp gives 70 px; at 1.5 it gives 52 px (52.5 truncated).
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Fills the static coordinate strings from a provider's cached position. If no position is
     * cached, it falls back to asking the location helper for a live fix.
     */
    private void loadLastLocation(){
        LocationManager locationManager;
        Location location;
        // Both fine and coarse grants are needed. If either is missing, the method returns without
        // touching the stored values, so callers request permissions first.
        if ((androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                &&  (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                ) {

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Coarse accuracy with no cost allowed, so a provider that may incur charges is not
            // chosen.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);

            // Passing false lets disabled providers be chosen too, so the returned provider can be
            // one that is switched off; its cached position may then be null, which the else
            // branch handles.
            String providerName = locationManager.getBestProvider(criteria, false);
            // Returns null when the provider has no cached fix.
            location = locationManager.getLastKnownLocation(providerName);

            if (location != null) {
                // Concatenating with "" turns the doubles into text, e.g. 12.5 becomes "12.5".
                lastLatitude = location.getLatitude() + "";
                lastLongitude = location.getLongitude() + "";
                lastAccuracy = location.getAccuracy() + "";
            }else{
                // Created before requestLocationAccess runs, since that method calls
                // canGetLocation on it.
                locationHelper = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this);
                // Only fine location is listed, so onPermissionsGranted retries when exactly one
                // permission comes back.
                locationPermissions  = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocationAccess(locationPermissions);
            }
        }
    }

    /**
     * If the permissions are still missing, this asks for them through the permission helper, and
     * the callback onPermissionsGranted retries this method. Once they are granted, it asks the location helper for
     * a fix.
     */
    private void requestLocationAccess(String[] permissionsNeeded){
        // When the check fails, control leaves here and resumes in onPermissionsGranted once the
        // user grants access.
        if(!BasePage.hasPermissions(OSerDynamicDetail.this, permissionsNeeded)){
            // Request code 5000 keeps this request apart from code 1, which is used with
            // ActivityCompat.requestPermissions.
            com.caltenex.permissionmadeeasy.helper.PermissionRequester.RationaleStep permissionRequest = com.caltenex.permissionmadeeasy.helper.PermissionRequester.builder().activity(OSerDynamicDetail.this).requestCode(5000).listener(OSerDynamicDetail.this).permissions(Permission.LOCATION);
            permissionRequest.rationale("Permissions are required for app to work properly");
            permissionHelper = permissionRequest.build();
            permissionHelper.execute();
        }else {
            // If the helper reports that location cannot be obtained, nothing happens and the
            // coordinates stay as they were until a later call.
            if (locationHelper.canGetLocation()) {
                locationHelper.checkDeviceSettings(1);
                locationHelper.requestLocationUpdates(new com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location startLocation) {

                        // Overwrites the static values, so a fresh fix replaces whatever an
                        // earlier visit to the screen stored.
                        lastLongitude = String.valueOf(startLocation.getLongitude());
                        lastLatitude = String.valueOf(startLocation.getLatitude());
                        lastAccuracy = String.valueOf(startLocation.getAccuracy());
                        // Location updates are stopped straight after the first fix is
                        // stored.
                        locationHelper.stopLocationUpdates();

                    }

                    // Failures are ignored. The stored coordinates keep their previous values,
                    // empty if there were none, and the next submit tap tries again.
                    @Override
                    public void onFailedRequest(String message) {
                    }
                });
            }
        }
    }


    /**
     * requestCode is not checked. The retry runs only when the number of granted permissions
     * equals the length of locationPermissions, which is one.
     */
    @Override
    public void onPermissionsGranted(int requestCode,ArrayList<String> permissions)
    {
        if(locationPermissions.length==permissions.size())
        {
            requestLocationAccess(locationPermissions);
        }
    }

    /**
     * Returns full-width params. A height of 0 means wrap content; any other height is used as
     * given, in pixels, so callers pass an already converted value, as the submit button does with
     * dpToPx(40).
     */
    public LinearLayout.LayoutParams createLayoutParams(int height)
    {
        LinearLayout.LayoutParams layoutParams;
        if(height!=0)
        {
            int heightdp= dpToPx(height,OSerDynamicDetail.this);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        }
        else
        {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    /**
     * Rebuilds summary from the current views, one "FieldName:value" line per field in fields
     * order. For example, fields Account and Amount holding 123 and 50 give
     * "Account:123\nAmount:50". With an empty fields list, summary keeps its previous value.
     */
    public void buildSummary() {
        StringBuilder summary_Builder= new StringBuilder();
        ViewGroup viewGroup= (ViewGroup)  findViewById(R.id.detail_container);
        for(int i = 0; i <fields.size(); i++) {
            // Types are compared ignoring case. Every other type was built as a text box, so it is
            // read back as an EditText; the "spinner"+id and "txtField"+id tags match those set in
            // onCreate.
            if(fields.get(i).getFieldType().equalsIgnoreCase("master") || fields.get(i).getFieldType().equalsIgnoreCase("choice")) {
                Spinner mspinner = viewGroup.findViewWithTag("spinner" + fields.get(i).getFieldId());
                summary_Builder.append( fields.get(i).getFieldName());
                summary_Builder.append(":");
                // The spinner position indexes this field's own option list, so position 0 gives
                // the placeholder's empty value.
                summary_Builder.append(((OptionAdapter) mspinner.getAdapter()).items.get(mspinner.getSelectedItemPosition()).getValue());
                summary_Builder.append("\n");
            }else{
                EditText et = (EditText) viewGroup.findViewWithTag("txtField" + fields.get(i).getFieldId());

                summary_Builder.append(fields.get(i).getFieldName());
                summary_Builder.append(":");
                summary_Builder.append(et.getText().toString());
                summary_Builder.append("\n");
            }
            // Set on every pass, so after the last field it holds all lines; dropping the last
            // character removes the trailing newline.
            summary= summary_Builder.toString().substring(0,summary_Builder.length() - 1);
        }
    }

    /**
     * super finishes this screen. OSerDynamicOpt is then started with CLEAR_TOP, so if it is
     * already in the back stack the activities above it are removed; the pull-in-left animation
     * plays.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(this, OSerDynamicOpt.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Reads the service from the intent, starts loading the location, and posts the field list
     * request. The form is built only inside that request's success listener, so the page stays
     * empty behind a wait dialog until the reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_detail_layout);

        final ActionBar actionBar= getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        Intent intent=getIntent();
        serviceId=intent.getStringExtra("ServiceId");
        serviceName=intent.getStringExtra("ServiceName");

        // Html.fromHtml wraps the title in a font tag so the service name renders in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +serviceName + "</font>"));
        // Created early and final so the success listener can configure it; it is added to the
        // page last.
        final Button submitButton = new Button(OSerDynamicDetail.this);
        // Requests both permissions with request code 1 when either is missing;
        // onRequestPermissionsResult then loads the location once both are held. If both are
        // already held, loading starts right away.
        requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if(!BasePage.hasPermissions(this, requiredPermissions)) {
            ActivityCompat.requestPermissions(OSerDynamicDetail.this, requiredPermissions, 1);
        }else{
            loadLastLocation();
        }

        detailContainer=findViewById(R.id.detail_container);
        options=new OptionList();
        basePage= new BasePage();
        // The dialog stays up until the field list success or error listener dismisses it.
        showWaitDialog(this);

        try {

            // The field list, master list and verify calls all use this endpoint; they are told
            // apart by the action name passed to buildSoapEnvelope.
            String URL = ServiceConfig.getBaseUrl() + "service.asmx";
            // Builds the field list payload for this service id.
            requestData = MrRequestBuilder.buildSidRequest("UBGFL", serviceId);
            soapBody = buildSoapEnvelope(requestData, "UB_GetFieldList");

           final StringRequest jsonReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("581", response);
                            // Cancels any requests still queued under this tag in the app-wide
                            // queue, so a duplicate field list request cannot build a second form.
                            AppController.getInstance().getRequestQueue().cancelAll("ServiceField_Req");
                            try {

                                // The JSON sits inside the SOAP reply, so this keeps the text from
                                // the first "{" to the last "}". For example,
                                // "<r>{\"MRRESP\":{...}}</r>" becomes "{\"MRRESP\":{...}}". A
                                // reply with no braces makes substring throw, and the general
                                // catch below reports it.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                jsonObject = jsonObject.getJSONObject("MRRESP");

                                // The status is kept in the static ResponseStatus, which the
                                // following check and the payment callback read.
                                ResponseStatus.setStatusCode(jsonObject.getString("STCODE"));

                                // Any code other than "0" is a failure whose STMSG is message
                                // text; the form is not built.
                                if(!ResponseStatus.getStatusCode().equals("0")){
                                    ResponseStatus.setStatusMessage(jsonObject.getString("STMSG"));
                                    dismissWaitDialog();
                                    showAlert(OSerDynamicDetail.this, ResponseStatus.getStatusMessage(),R.drawable.error);
                                    return;
                                }

                                // A fresh list on each successful reply.
                                fields=new ArrayList<>();

                                responseMessage= jsonObject.get("STMSG");
                                // STMSG arrives either as an array of field objects or as one
                                // object. Both branches map the same keys, so a service with a
                                // single field is handled too.
                                if (responseMessage instanceof JSONArray) {
                                    JSONArray jsonArray= jsonObject.getJSONArray("STMSG");
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject _jsonObject= jsonArray.getJSONObject(i);
                                        ServiceField sf=new ServiceField();
                                        sf.setFieldId(_jsonObject.getString("FLDID"));
                                        sf.setFieldName(_jsonObject.getString("FLDNAME"));
                                        sf.setFieldType(_jsonObject.getString("FLDTYPE"));
                                        // MAXLEN feeds the EditText length filter. getInt throws
                                        // if a key is missing, which aborts the whole form through
                                        // the JSONException catch.
                                        sf.setMaxLength(_jsonObject.getInt("MAXLEN"));
                                        // ISPF marks fields the verify reply fills in; ISAF marks
                                        // fields the verify button requires.
                                        sf.setIsPf(_jsonObject.getInt("ISPF"));
                                        sf.setIsAf(_jsonObject.getInt("ISAF"));

                                        // Only the value 1 makes a field mandatory; any other
                                        // number leaves it optional.
                                        if(_jsonObject.getInt("ISMND") == 1)
                                            sf.setMandatory(true);
                                        else
                                            sf.setMandatory(false);

                                        fields.add(sf);
                                    }

                                }
                                else {
                                    JSONObject _jsonObject= jsonObject.getJSONObject("STMSG");
                                    ServiceField sf=new ServiceField();
                                    sf.setFieldId(_jsonObject.getString("FLDID"));
                                    sf.setFieldName(_jsonObject.getString("FLDNAME"));
                                    sf.setFieldType(_jsonObject.getString("FLDTYPE"));
                                    sf.setMaxLength(_jsonObject.getInt("MAXLEN"));
                                    sf.setIsPf(_jsonObject.getInt("ISPF"));
                                    sf.setIsAf(_jsonObject.getInt("ISAF"));

                                    if(_jsonObject.getInt("ISMND") == 1)
                                        sf.setMandatory(true);
                                    else
                                        sf.setMandatory(false);

                                    fields.add(sf);
                                }

                                // getInt throws if ISVBE is missing, so the key is needed even
                                // when verification is off.
                                if(jsonObject.getInt("ISVBE") == 1)
                                    verifyBillEnabled = true;
                                else
                                    verifyBillEnabled = false;

                                // One horizontal margin dimension is used as padding on all four
                                // sides of the form.
                                int fourDP = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
                                // All views go into this one vertical layout, which is attached to
                                // detailContainer only after the buttons are added.
                                LinearLayout linearLayout=new LinearLayout(OSerDynamicDetail.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                for(int i=0;i<fields.size();i++) {

                                    // Master and choice fields become a heading plus a spinner;
                                    // every other type, e.g. "Numeric", becomes a text box.
                                    if(fields.get(i).getFieldType().equalsIgnoreCase("master") || fields.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                        TextView heading = new TextView(OSerDynamicDetail.this);
                                        heading.setText(fields.get(i).getFieldName());

                                        LinearLayout.LayoutParams layoutParams = createLayoutParams(0);
                                        heading.setLayoutParams(layoutParams);
                                        // Padding is set again for each field with the same value,
                                        // which has the same effect as setting it once.
                                        linearLayout.setPadding(fourDP, fourDP, fourDP, fourDP);

                                        linearLayout.addView(heading, layoutParams);

                                        Spinner mspinner = new Spinner(OSerDynamicDetail.this);

                                        // The tag lets buildSummary and the click handlers find
                                        // this spinner by field id; field id "7" gives the tag
                                        // "spinner7".
                                        mspinner.setTag("spinner" + fields.get(i).getFieldId());

                                        // Placeholder with an empty value; the required-field
                                        // checks treat position 0 as nothing chosen.
                                        Option zeroOption = new Option();
                                        zeroOption.setDescription("--- Select ---");
                                        zeroOption.setValue("");
                                        // Each master field gets its own option list, with
                                        // the placeholder at index 0.
                                        final OptionList fieldOptions = new OptionList();
                                        fieldOptions.addOption(0, zeroOption);
                                        // The adapter's own item list starts empty, because its
                                        // constructor passes only the layout to ArrayAdapter; the
                                        // list given here is kept in items for drawing rows.
                                        final OptionAdapter adapter = new OptionAdapter(OSerDynamicDetail.this, R.layout.listview_raw, fieldOptions.getOptions());
                                        mspinner.setAdapter(adapter);

                                        // The two-argument getDrawable with a theme exists from
                                        // Lollipop on; older versions use the one-argument form.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            mspinner.setBackground(getResources().getDrawable(R.drawable.white_background_border, null));
                                        } else {
                                            mspinner.setBackground(getResources().getDrawable(R.drawable.white_background_border));
                                        }
                                        // Fixed spinner height of 35 dp.
                                        int heights = dpToPx(35, OSerDynamicDetail.this);
                                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heights);
                                        mspinner.setLayoutParams(layoutParams);

                                        linearLayout.setPadding(fourDP, fourDP, fourDP, fourDP);
                                        linearLayout.addView(mspinner, layoutParams);

                                        try {
                                            // Requested per field inside the loop, so each
                                            // spinner's options arrive in separate replies, in
                                            // whatever order the server answers.
                                            requestData = MrRequestBuilder.buildMasterListRequest(fields.get(i).getFieldId());
                                            soapBody = buildSoapEnvelope(requestData, "UB_GetMasterList");
                                            // Captured in a final local because the next field's
                                            // pass reassigns soapBody before Volley asks this
                                            // request for its body.
                                            final String masterSoapBody = soapBody;

                                            // Shadows the outer URL with the same endpoint.
                                            final String URL = ServiceConfig.getBaseUrl() + "service.asmx";
                                            final StringRequest jsonReq = new StringRequest(Request.Method.POST, URL,
                                                    new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            Log.d("581", response);
                                                            // An empty or null reply leaves the spinner showing
                                                            // no items.
                                                            if (response != null && !response.isEmpty()) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                                    Log.d("jsonObject", "" + jsonObject);
                                                                    jsonObject = jsonObject.getJSONObject("MRRESP");

                                                                    ResponseStatus.setStatusCode(jsonObject.getString("STCODE"));

                                                                    // By the time this runs, the form has been built and
                                                                    // the wait dialog dismissed at the end of the field
                                                                    // list listener, so only an alert is shown.
                                                                    if (!ResponseStatus.getStatusCode().equals("0")) {
                                                                        ResponseStatus.setStatusMessage(jsonObject.getString("STMSG"));
                                                                        showAlert(OSerDynamicDetail.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                                                        return;
                                                                    }

                                                                    // Overwrites the field list's STMSG held in
                                                                    // responseMessage.
                                                                    responseMessage = jsonObject.get("STMSG");
                                                                    if (responseMessage instanceof JSONArray) {
                                                                        JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                                        // j starts at 1, so option k lands at list index k,
                                                                        // after the placeholder at 0; array entries A and B
                                                                        // give [placeholder, A, B]. Inserting at j works
                                                                        // because the list holds exactly j items at each
                                                                        // step.
                                                                        for (int j = 1; j <= jsonArray.length(); j++) {
                                                                            JSONObject _jsonObject = jsonArray.getJSONObject(j - 1);

                                                                            Option opt = new Option();
                                                                            // DF is the description shown in the spinner; VF is
                                                                            // the value sent to the server.
                                                                            opt.setDescription(_jsonObject.getString("DF"));
                                                                            opt.setValue(_jsonObject.getString("VF"));
                                                                            fieldOptions.addOption(j, opt);
                                                                        }
                                                                    } else if (responseMessage instanceof JSONObject) {
                                                                        JSONObject _jsonObject = jsonObject.getJSONObject("STMSG");

                                                                        Option opt = new Option();
                                                                        opt.setDescription(_jsonObject.getString("DF"));
                                                                        opt.setValue(_jsonObject.getString("VF"));
                                                                        // A lone option goes straight after the placeholder.
                                                                        fieldOptions.addOption(1, opt);
                                                                    }
                                                                    // Adds this field's whole list to this adapter, since
                                                                    // the adapter's count starts at 0.
                                                                    adapter.addAll(fieldOptions.getOptions());
                                                                    adapter.notifyDataSetChanged();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    Crashlytics.logException(e);
                                                                    dismissWaitDialog();
                                                                    showAlert(OSerDynamicDetail.this, "581  " + getResources().getString(R.string.error_occured),R.drawable.error);
                                                                }
                                                            }
                                                        }
                                                    },
                                                    new Response.ErrorListener() {

                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // Each failing master request raises its own alert,
                                                            // so several failing fields give several alerts.
                                                            VolleyLog.d("581", "Error: " + error.getMessage());
                                                            Crashlytics.logException(error);
                                                            dismissWaitDialog();
                                                            showAlert(OSerDynamicDetail.this, basePage.buildErrorMessage(OSerDynamicDetail.this, "581", error),R.drawable.error);
                                                        }
                                                    }) {

                                                 // Volley sends the body with the SOAP 1.2 media
                                                 // type.
                                                 @Override
                                                 public String getBodyContentType() {
                                                    return "application/soap+xml";
                                                 }

                                                @Override
                                                public byte[] getBody() throws AuthFailureError {
                                                    // getBytes uses the platform default charset, which
                                                    // is UTF-8 on Android.
                                                    return masterSoapBody.getBytes();
                                                }
                                            };

                                            // requestTimeout comes from BasePage. There is one
                                            // retry, and a backoff multiplier of 1.0 makes Volley
                                            // double the timeout for it, e.g. 30000 ms and then
                                            // 60000 ms.
                                            jsonReq.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, 1,
                                                    1.0f));
                                            // Adding request to request queue
                                            AppController.getInstance().addToRequestQueue(jsonReq, "master_Req");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            Crashlytics.logException(ex);
                                            showAlert(OSerDynamicDetail.this, "581  " + getResources().getString(R.string.error_occured),R.drawable.error);
                                            // stop adding fields, but still build the buttons below
                                            break;
                                        }

                                    }
                                    else {
                                        // Text box for every non-master type, tagged "txtField"+id
                                        // so it can be read back.
                                        EditText et = new EditText(OSerDynamicDetail.this);
                                        et.setTag("txtField" + fields.get(i).getFieldId());
                                        et.setTypeface(null, Typeface.BOLD);
                                        // Caps typed length at the server's MAXLEN; MAXLEN 10
                                        // stops input at 10 characters.
                                        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fields.get(i).getMaxLength())});

                                        // The TextInputLayout wraps the EditText so the EditText's
                                        // hint floats above the text as a label.
                                        TextInputLayout tilMobileNo = new TextInputLayout(OSerDynamicDetail.this);
                                        et.setHint(fields.get(i).getFieldName());
                                        tilMobileNo.setHintAnimationEnabled(true);

                                        LinearLayout.LayoutParams layoutParams = createLayoutParams(0);
                                        linearLayout.setPadding(fourDP, fourDP, fourDP, fourDP);

                                        // Only type "Numeric", in any case, gets the number
                                        // keyboard; all other types get plain text.
                                        if(fields.get(i).getFieldType().equalsIgnoreCase("Numeric"))
                                            et.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        else
                                            et.setInputType(InputType.TYPE_CLASS_TEXT);

                                        et.setLayoutParams(layoutParams);
                                        tilMobileNo.setLayoutParams(layoutParams);
                                        tilMobileNo.addView(et, layoutParams);

                                        linearLayout.addView(tilMobileNo, layoutParams);
                                    }
                                }

                                // The PIN box appears when ResponseStatus says an SMS PIN is
                                // needed. It is not in fields, so it is left out of the joined
                                // data and the summary.
                                if(ResponseStatus.isSmsPinRequired()) {

                                    EditText et = new EditText(OSerDynamicDetail.this);
                                    et.setTag("txtFieldSMSPin");
                                    et.setTypeface(null, Typeface.BOLD);
                                    // Length is capped by the smspin_length integer resource.
                                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.smspin_length))});

                                    TextInputLayout tilMobileNo = new TextInputLayout(OSerDynamicDetail.this);
                                    et.setHint(getResources().getString(R.string.smspin));
                                    tilMobileNo.setHintAnimationEnabled(true);

                                    LinearLayout.LayoutParams layoutParams = createLayoutParams(0);
                                    linearLayout.setPadding(fourDP, fourDP, fourDP, fourDP);

                                    et.setInputType(InputType.TYPE_CLASS_NUMBER);

                                    et.setLayoutParams(layoutParams);
                                    tilMobileNo.setLayoutParams(layoutParams);
                                    tilMobileNo.addView(et, layoutParams);

                                    linearLayout.addView(tilMobileNo, layoutParams);
                                }
                                // 40 dp in pixels, used as the verify button's top margin and as
                                // the submit button's height.
                                int hieight= dpToPx(40,OSerDynamicDetail.this);
                              // The verify button is added before submit, so it appears above it.
                              if(verifyBillEnabled) {
                                  Button verifyButton = new Button(OSerDynamicDetail.this);
                                  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                          LinearLayout.LayoutParams.WRAP_CONTENT);

                                  verifyButton.setId(R.id.btnVerify);
                                  verifyButton.setBackgroundResource(R.drawable.buttonshape);
                                  verifyButton.setText(R.string.btn_verify);
                                  verifyButton.setTextSize(15);

                                  hieight= dpToPx(40,OSerDynamicDetail.this);
                                  // A 40 dp top margin separates the button from the last field.
                                  layoutParams.setMargins(0, hieight, 0, 0);
                                  layoutParams.gravity = Gravity.CENTER;
                                  verifyButton.setGravity(Gravity.CENTER);

                                  // getColor with a theme argument exists from API 23 on; older
                                  // versions use the one-argument form.
                                  if (Build.VERSION.SDK_INT >= 23) {
                                      verifyButton.setTextColor(getResources().getColor(R.color.btn_text, null));
                                  } else {
                                      verifyButton.setTextColor(getResources().getColor(R.color.btn_text));
                                  }

                                  // Requires the fields flagged ISAF, joins all values the same
                                  // way submit does, and posts them with the stored coordinates to
                                  // the verify call; this handler does no PIN or location check.
                                  verifyButton.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {

                                          StringBuilder dataBuilder = new StringBuilder();
                                          ViewGroup viewGroup = (ViewGroup) findViewById(R.id.detail_container);

                                          for (int i = 0; i < fields.size(); i++) {

                                              if (fields.get(i).getFieldType().equalsIgnoreCase("master") || fields.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                                  Spinner mspinner = viewGroup.findViewWithTag("spinner" + fields.get(i).getFieldId());
                                                  // ISAF, not the mandatory flag, decides what verify
                                                  // requires; position 0 is the placeholder.
                                                  if (fields.get(i).getIsAf() == 1 && mspinner.getSelectedItemPosition() == 0) {
                                                      BasePage.showAlert(OSerDynamicDetail.this, "Select " + fields.get(i).getFieldName(),R.drawable.error);
                                                      return;
                                                  }
                                                  dataBuilder.append(fields.get(i).getFieldId());
                                                  dataBuilder.append("|");
                                                  // Reads through the adapter's items, the same list
                                                  // the field's OptionList fills, so position 0 gives
                                                  // "".
                                                  dataBuilder.append(((OptionAdapter) mspinner.getAdapter()).items.get(mspinner.getSelectedItemPosition()).getValue());
                                                  dataBuilder.append("$");
                                              } else {
                                                  EditText et = (EditText) viewGroup.findViewWithTag("txtField" + fields.get(i).getFieldId());
                                                  // length() <= 0 amounts to an empty check.
                                                  if (fields.get(i).getIsAf() == 1 && et.getText().toString().length() <= 0) {
                                                      BasePage.showAlert(OSerDynamicDetail.this, "Enter " + fields.get(i).getFieldName(),R.drawable.error);
                                                      return;
                                                  }
                                                  dataBuilder.append(fields.get(i).getFieldId());
                                                  dataBuilder.append("|");
                                                  dataBuilder.append(et.getText().toString());
                                                  dataBuilder.append("$");
                                              }
                                          }

                                          // Empty only when fields is empty; otherwise at least
                                          // one "id|value$" piece exists.
                                          if (dataBuilder.toString().length() > 0) {
                                              try {
                                                  showWaitDialog(OSerDynamicDetail.this);
                                                  // Drops the trailing "$", e.g. "11|A$12|5$" becomes
                                                  // "11|A$12|5".
                                                  final String inputFieldValue = dataBuilder.toString().substring(0, dataBuilder.length() - 1);

                                                  if (BasePage.isNetworkConnected(OSerDynamicDetail.this)) {

                                                      // Sends the stored coordinates as they are; they may
                                                      // still be empty strings here.
                                                      requestData = MrRequestBuilder.buildDataRequest("UBVB",serviceId, inputFieldValue, lastLongitude, lastLatitude, lastAccuracy);

                                                      soapBody = buildSoapEnvelope(requestData, "UB_VerifyBill");

                                                      // URL here is the endpoint declared at the top of
                                                      // onCreate, captured by the anonymous classes.
                                                      final StringRequest jsonReq = new StringRequest(Request.Method.POST, URL,
                                                              new Response.Listener<String>() {
                                                                  @Override
                                                                  public void onResponse(String response) {

                                                                      try {
                                                                          JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                                          jsonObject = jsonObject.getJSONObject("MRRESP");

                                                                          ResponseStatus.setStatusCode(jsonObject.getString("STCODE"));

                                                                          // On "0", STMSG is an object of bill details; any
                                                                          // other code shows STMSG as the error text.
                                                                          if (ResponseStatus.getStatusCode().equals("0")) {

                                                                              JSONObject _jsonObject = jsonObject.getJSONObject("STMSG");

                                                                              StringBuilder dlgDetailData = new StringBuilder();
                                                                              // Each detail key becomes a "key : value" line with
                                                                              // hyphens turned into spaces, e.g.
                                                                              // "Due-Amount":"120" gives "Due Amount : 120". Lines
                                                                              // follow the JSONObject's key order.
                                                                              Iterator<String> keyItemsIterator = _jsonObject.keys();
                                                                              while (keyItemsIterator.hasNext()) {
                                                                                  String key = keyItemsIterator.next();
                                                                                  String value = _jsonObject.getString(key);

                                                                                  dlgDetailData.append(key.replace("-", " "));
                                                                                  dlgDetailData.append(" : ");
                                                                                  dlgDetailData.append(value);
                                                                                  dlgDetailData.append("\n");
                                                                              }

                                                                              // Copies amounts and the customer name back into the
                                                                              // form so the user need not retype them.
                                                                              for (int i = 0; i < fields.size(); i++) {
                                                                                  EditText mEtxt = viewGroup.findViewWithTag("txtField" + fields.get(i).getFieldId());
                                                                                  // A field flagged ISPF takes the top-level BAMT from
                                                                                  // MRRESP when it is non-empty, else the "Due-Amount"
                                                                                  // detail, else it is cleared. getString throws if
                                                                                  // BAMT is missing, which goes to the catch below
                                                                                  // with no dialog shown.
                                                                                  if (fields.get(i).getIsPf() == 1) {
                                                                                      if (!jsonObject.getString("BAMT").equals(""))
                                                                                          mEtxt.setText(jsonObject.getString("BAMT"));
                                                                                      else if (_jsonObject.has("Due-Amount"))
                                                                                          mEtxt.setText(_jsonObject.getString("Due-Amount"));
                                                                                      else
                                                                                          mEtxt.setText("");
                                                                                  }

                                                                                  EditText _mEtxt = viewGroup.findViewWithTag("txtField" + fields.get(i).getFieldId());
                                                                                  // Any field whose name contains "Customer Name" is
                                                                                  // filled from the "Customer-Name" detail when
                                                                                  // present; the null check skips spinners, which have
                                                                                  // no txtField tag.
                                                                                  if (fields.get(i).getFieldName().contains("Customer Name") && (_mEtxt != null)) {
                                                                                      if (_jsonObject.has("Customer-Name")) {
                                                                                          _mEtxt.setText(_jsonObject.getString("Customer-Name"));
                                                                                      }
                                                                                  }
                                                                              }

                                                                              // The info dialog lists every detail line; its OK
                                                                              // handler is empty.
                                                                              com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(OSerDynamicDetail.this);
                                                                              dialog.setTitle(R.string.app_name);
                                                                              dialog.setMessage(dlgDetailData.toString());
                                                                              dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                                                                              dialog.setDialogIconAndColor(R.drawable.ic_dialog_info,R.color.white);
                                                                              dialog.setCancelable(true);
                                                                              dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                                                              dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                                                              dialog.setPositiveButtonTextColor(R.color.white);
                                                                              dialog.setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                                                          @Override
                                                                                          public void exec() {

                                                                                          }
                                                                                      });
                                                                              dialog.show();
                                                                          }
                                                                          else
                                                                              showAlert(OSerDynamicDetail.this,jsonObject.getString("STMSG"),R.drawable.error);

                                                                      } catch (Exception e) {
                                                                          // Parse errors are only printed; the wait dialog is
                                                                          // still dismissed just after.
                                                                          e.printStackTrace();
                                                                      }

                                                                      // Runs on every path through the success listener,
                                                                      // including failed parses.
                                                                      dismissWaitDialog();
                                                                  }
                                                              },
                                                              new Response.ErrorListener() {

                                                                  @Override
                                                                  public void onErrorResponse(VolleyError error) {
                                                                      VolleyLog.d("582", "Error: " + error.getMessage());
                                                                      Crashlytics.logException(error);
                                                                      dismissWaitDialog();
                                                                      showAlert(OSerDynamicDetail.this, basePage.buildErrorMessage(OSerDynamicDetail.this, "582", error),R.drawable.error);
                                                                  }
                                                              }) {

                                                          @Override
                                                          public String getBodyContentType() {
                                                              return "application/soap+xml";
                                                          }

                                                          @Override
                                                          public byte[] getBody() throws AuthFailureError {
                                                              // Read when Volley sends the request; by then
                                                              // soapBody holds the verify envelope set just before
                                                              // enqueueing.
                                                              return soapBody.getBytes();
                                                          }
                                                      };

                                                      jsonReq.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, 1,
                                                              1.0f));
                                                      // Adding request to request queue
                                                      AppController.getInstance().addToRequestQueue(jsonReq, "billVerify_req");
                                                  } else {
                                                      BasePage.showAlert(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet),R.drawable.error);
                                                  }
                                              } catch (Exception ex) {
                                                  ex.printStackTrace();
                                                  Crashlytics.logException(ex);
                                              }
                                          }
                                      }
                                  });
                                  verifyButton.setLayoutParams(layoutParams);
                                  linearLayout.addView(verifyButton, layoutParams);

                              }
                                // The submit height is hieight, already 40 dp in pixels, which
                                // createLayoutParams uses as is.
                                LinearLayout.LayoutParams layoutParams = createLayoutParams(hieight);
                                submitButton.setId(R.id.btnSubmit);
                                submitButton.setBackgroundResource(R.drawable.buttonshape);
                                submitButton.setText(R.string.btn_submit);
                                submitButton.setTextSize(15);

                                // Top margin of 40 dp above the submit button.
                                layoutParams.setMargins(0, dpToPx(40,OSerDynamicDetail.this), 0, 0);
                                layoutParams.gravity = Gravity.CENTER;
                                submitButton.setGravity(Gravity.CENTER);

                                if (Build.VERSION.SDK_INT >= 23) {
                                    submitButton.setTextColor(getResources().getColor(R.color.btn_text, null));
                                } else {
                                    submitButton.setTextColor(getResources().getColor(R.color.btn_text));
                                }

                                // Checks mandatory fields, then the SMS PIN, then the stored
                                // location, and then shows a confirmation summary; the payment
                                // starts only from the dialog's CONFIRM button.
                                submitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        StringBuilder dataBuilder= new StringBuilder();
                                        ViewGroup viewGroup= (ViewGroup)  findViewById(R.id.detail_container);

                                        for(int i = 0; i <fields.size(); i++){
                                            if(fields.get(i).getFieldType().equalsIgnoreCase("master") || fields.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                                Spinner mspinner = viewGroup.findViewWithTag("spinner" + fields.get(i).getFieldId());
                                                // isMandatory, taken from ISMND, governs submit,
                                                // whereas verify uses ISAF.
                                                if (fields.get(i).isMandatory() && mspinner.getSelectedItemPosition() == 0) {
                                                    BasePage.showAlert(OSerDynamicDetail.this, "Select " + fields.get(i).getFieldName(),R.drawable.error);
                                                    return;
                                                }
                                                dataBuilder.append(fields.get(i).getFieldId());
                                                dataBuilder.append("|");
                                                dataBuilder.append(((OptionAdapter) mspinner.getAdapter()).items.get(mspinner.getSelectedItemPosition()).getValue());
                                                dataBuilder.append("$");
                                            }else{
                                                EditText et = (EditText) viewGroup.findViewWithTag("txtField" + fields.get(i).getFieldId());
                                                if (fields.get(i).isMandatory() && et.getText().toString().length() <= 0) {
                                                    BasePage.showAlert(OSerDynamicDetail.this, "Enter " + fields.get(i).getFieldName(),R.drawable.error);
                                                    return;
                                                }
                                                dataBuilder.append(fields.get(i).getFieldId());
                                                dataBuilder.append("|");
                                                dataBuilder.append(et.getText().toString());
                                                dataBuilder.append("$");
                                            }
                                        }

                                        // PIN validation runs only when a PIN box was built. On
                                        // failure it shows the inherited statusMessage and returns
                                        // focus to the box.
                                        if(ResponseStatus.isSmsPinRequired()) {
                                            EditText et = viewGroup.findViewWithTag("txtFieldSMSPin");
                                            String smsPin= et.getText().toString();

                                            // validateSmsPin is called on the separate basePage
                                            // object.
                                            if (!basePage.validateSmsPin(OSerDynamicDetail.this, smsPin)) {
                                                showAlert(OSerDynamicDetail.this,statusMessage,R.drawable.error);
                                                et.requestFocus();
                                                return;
                                            }
                                        }

                                        // A tap with no stored location requests permission or a
                                        // fix and stops, so the user taps submit again once
                                        // coordinates arrive. The tap is blocked only when all
                                        // three values are empty.
                                        if(lastLongitude.isEmpty() && lastLatitude.isEmpty() && lastAccuracy.isEmpty()) {
                                            if(!BasePage.hasPermissions(OSerDynamicDetail.this, requiredPermissions)) {
                                                ActivityCompat.requestPermissions(OSerDynamicDetail.this, requiredPermissions, 1);
                                            }else{
                                                loadLastLocation();
                                            }
                                            return;
                                        }

                                        // The summary is rebuilt here from the current views, so
                                        // it shows edits made since the last tap.
                                        buildSummary();
                                        confirmDialog = new AlertDialog.Builder(OSerDynamicDetail.this);

                                        confirmDialog.setTitle(R.string.app_name);
                                        confirmDialog.setIcon(R.drawable.confirmation);
                                        confirmDialog.setMessage(summary);
                                        // dataBuilder is captured from the click handler, so the
                                        // data sent is what was validated before the dialog
                                        // opened.
                                        confirmDialog.setPositiveButton("CONFIRM", new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (dataBuilder.toString().length() > 0) {
                                                    try {

                                                        // Same "$" trimming as in verify.
                                                        final String inputFieldValue = dataBuilder.toString().substring(0, dataBuilder.length() - 1);
                                                        if (isNetworkConnected(OSerDynamicDetail.this)) {

                                                            // TaskRequest carries serviceId, the joined data,
                                                            // the coordinates and three empty strings, and
                                                            // starts with the "UB_BillPayment" action. onResult
                                                            // compares its response with "0" and reads the
                                                            // message from ResponseStatus.
                                                            new TaskRequest(OSerDynamicDetail.this, new NewsCallback() {
                                                                @Override
                                                                public void onResult(String response) {
                                                                    // On "0" it shows a toast, then opens the home
                                                                    // screen through an action made from the package
                                                                    // name plus ".HomePage", with CLEAR_TOP.
                                                                    if (response.equals("0")) {
                                                                        Toast.makeText(OSerDynamicDetail.this, ResponseStatus.getStatusMessage(), Toast.LENGTH_SHORT).show();
                                                                        Intent i = new Intent(getPackageName() + ".HomePage");
                                                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                        startActivity(i);
                                                                        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                                                    } else {
                                                                        showAlert(OSerDynamicDetail.this, ResponseStatus.getStatusMessage(),R.drawable.error);
                                                                    }
                                                                }
                                                            }, serviceId, inputFieldValue, lastLongitude, lastLatitude, lastAccuracy, "", "", "").start("UB_BillPayment");
                                                        } else
                                                            showAlert(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet),R.drawable.error);

                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                        Crashlytics.logException(e);
                                                    }
                                                }
                                                // The dialog is dismissed whatever happened above,
                                                // including an empty data string.
                                                dialog.dismiss();
                                            }
                                        });

                                        confirmDialog.setNegativeButton("CANCEL", new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        confirmDialog.show();
                                    }
                                });
                                submitButton.setLayoutParams(layoutParams);
                                linearLayout.addView(submitButton, layoutParams);

                                // The form is attached only after everything is built, so a parse
                                // error partway through leaves the page empty.
                                detailContainer.addView(linearLayout);
                                dismissWaitDialog();
                            } catch (JSONException jsonEx) {

                                // JSONException covers missing keys and malformed JSON; other
                                // exceptions, such as a substring failure on a reply with no
                                // braces, go to the next catch. Both show the same message.
                                dismissWaitDialog();
                                jsonEx.printStackTrace();
                                showAlert(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later",R.drawable.error);
                                Crashlytics.logException(jsonEx);
                            } catch (Exception exp) {

                                dismissWaitDialog();
                                exp.printStackTrace();
                                Crashlytics.logException(exp);
                                showAlert(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later",R.drawable.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors for the field list show a message built
                            // from the code "581" and the VolleyError.
                            VolleyLog.d("581", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            dismissWaitDialog();
                            showAlert(OSerDynamicDetail.this, basePage.buildErrorMessage(OSerDynamicDetail.this, "581", error),R.drawable.error);
                        }
                    }) {

                 @Override
                 public String getBodyContentType() {
                    return "application/soap+xml";
                 }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Read when Volley sends the request; at that point soapBody holds the field
                    // list envelope.
                    return soapBody.getBytes();
                }
            };

            // Same policy as the master requests: one retry with the timeout doubled.
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, 1,
                    1.0f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonReq, "ServiceField_Req");
        }catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rt, menu);

        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Sign-out is sent as a local "drawer_menu" broadcast with the logout label as menu_name;
        // whatever receiver handles that broadcast does the sign-out.
        if (itemId == R.id.action_signout) {
            Intent signOutIntent=new Intent("drawer_menu");
            signOutIntent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(signOutIntent);
        } else if (itemId == R.id.action_recharge_status) {
            // Asks the separate basePage object to fetch the last recharge for this screen.
            basePage.fetchLastRecharge(OSerDynamicDetail.this);
        }
        // Returns true for every item, including ones neither branch matches.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(BasePage.hasPermissions(this, requiredPermissions)){
            loadLastLocation();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a location permission granted in system settings is picked up
        // when the user returns; it runs before super.onResume.
        if(BasePage.hasPermissions(this, requiredPermissions)){
            loadLastLocation();
        }
        super.onResume();
    }

    /**
     * Holds the spinner choices. Each master or choice field on the page has its own instance,
     * and a spinner's selected position is read back through that field's list.
     */
    public class OptionList{

        /**
         * Insertion order equals spinner positions, with the placeholder at index 0.
         */
        private ArrayList<Option> options;
        public OptionList(){
            options=new ArrayList<>();
        }
        /**
         * ArrayList.add at a position shifts later items along; a position greater than the size
         * throws IndexOutOfBoundsException.
         */
        public void addOption(int position, Option option){
            options.add(position, option);
        }

        public Option getOption(int optionNo){
            return options.get(optionNo);
        }

        /**
         * Returns the list itself, not a copy. The adapter keeps this same list as items, so
         * options added later are seen when rows are drawn.
         */
        public ArrayList<Option> getOptions(){
            return options;
        }
    }

    /**
     * Spinner adapter that draws each Option's description in the given row layout. Its row count
     * comes from ArrayAdapter's own list, filled by addAll, while rows are drawn from items.
     */
    public class OptionAdapter extends ArrayAdapter<Option> {

        int layoutRes;
        ArrayList<Option> items;

        public OptionAdapter(Context context, int textViewResourceId, ArrayList<Option> objects) {
            // Only the layout goes to the superclass, so getCount stays 0 until addAll is called.
            super(context, textViewResourceId);
            // Kept by reference: the same list as the field's OptionList.
            items=objects;
            this.layoutRes=textViewResourceId;
        }

        @Override
        public View getDropDownView(int position, View convertView,ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call, ignoring convertView, and sets its desc TextView to
         * the description at this position in items.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(layoutRes, parent, false);
            ViewHolder holder= new ViewHolder();
            holder.descriptionView = (TextView) row.findViewById(R.id.desc);
            Option mOption = items.get(position);
            holder.descriptionView.setText(mOption.getDescription());
            return row;
        }
        class ViewHolder{
            TextView descriptionView;
        }
    }

    /**
     * One spinner entry: the description is shown to the user and the value is sent to the server.
     */
    class Option{

        String description;
        String value;

        String getDescription(){
            return this.description;
        }

        String getValue(){
            return this.value;
        }

        void setDescription(String description){
            this.description = description;
        }

        void setValue(String value){
            this.value = value;
        }
    }

}
