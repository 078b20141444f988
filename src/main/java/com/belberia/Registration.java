/*
 * Collects a new member's details and submits them for registration. On creation it reads states
 * from the local database (fetching them when the table is empty). It then chains a pattern-list
 * request into a group-list request, whose callback reads both lists back from local tables and
 * fills the discount, group and state spinners. When the user level is one below the level limit,
 * that callback also loads membership schemes, which reveals the scheme spinner. The register
 * button validates fields in a fixed order and sends a registration request; on success an OK
 * dialog clears the form and requests the member list.
 */
package com.belberia;

import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.norvalia.AdapterLib.DescriptionTextAdapter;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.GroupListRequest;
import com.norvalia.AsyncLib.MemberListRequest;
import com.norvalia.AsyncLib.PatternRequest;
import com.norvalia.AsyncLib.SchemeLoader;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.GroupPatternBean;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.InterfaceLib.GroupPatternCallback;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.NewsCallback;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.DualTextAdapter;
import com.belberia.adapter.SimpleTextAdapter;

import java.util.ArrayList;

public class Registration extends BaseActivity {

    /**
     * The spinners are static, so every instance of this screen shares them; onCreate reassigns
     * all four each time the layout is inflated, and callbacks write to whichever views were bound
     * last.
     */
    static Spinner discountSpinner;
    static Spinner groupSpinner;
    static Spinner schemeSpinner;
    static Spinner stateSpinner;
    /**
     * Filled from the address field, trimmed, at submit time; an empty result blocks submission.
     */
    String address = "";

    /**
     * Set from the selected discount item just before the registration request is built.
     */
    String patternId;
    String groupId;
    PatternRequest patternTask;
    GroupListRequest groupTask;
    SchemeLoader schemeTask;
    /**
     * Spinner positions index directly into these lists, so each adapter must be built from the
     * same list object that the click handler later reads.
     */
    ArrayList<GroupPatternBean> schemeList;
    ArrayList<GroupPatternBean> discountList;
    ArrayList<GroupPatternBean> groupList;
    ArrayList<StateBean> stateList;
    TextView schemeLabel;
    /**
     * Only assigned when schemeLoaded is true at submit time.
     */
    GroupPatternBean selectedScheme;
    DualTextAdapter discountAdapter;
    DualTextAdapter groupAdapter;
    SimpleTextAdapter schemeAdapter;
    DescriptionTextAdapter stateAdapter;
    Button registerButton;
    /**
     * Sent as the scheme id in every registration request; it is only overwritten when a scheme
     * list has loaded.
     */
    String schemeId = "";
    /**
     * Becomes true only when the scheme request returns status "0". It gates the scheme
     * validation, the scheme id lookup and the adapter reset after a successful registration.
     */
    boolean schemeLoaded = false;
    String firstName;
    String lastName;
    String mobileNo;
    String email;
    String firmName;
    private EditText firstNameField, lastNameField, mobileField, emailField, firmField, panField, aadharField, pincodeField, addressField;

    /**
     * Starts a GetMemberList request with the listed column names and ignores its result; any
     * exception is printed. It runs after a successful registration.
     */
    private void loadMemberList() {
        try {
            MemberListRequest loader = new MemberListRequest(this, new MemberListCallback() {
                @Override
                public void onResult(ArrayList<MemberBean> elms) {
                }
            }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
            loader.execute("GetMemberList");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the membership scheme list when a network connection exists, otherwise shows the
     * no-internet alert. The callback decides success from the shared ResponseStatus code, not
     * from the list it receives.
     */
    void loadSchemeList() {
        if (BasePage.isNetworkConnected(this)) {
            try {
                schemeTask = new SchemeLoader(this, new GroupPatternCallback() {
                    @Override
                    public void onResult(ArrayList<GroupPatternBean> elms) {
                        // On status "0" the scheme spinner and its label are shown and bound to
                        // the returned list. On any other code both are hidden and schemeLoaded is
                        // cleared, so the register handler skips all scheme handling.
                        if (ResponseStatus.getStatusCode().equalsIgnoreCase("0")) {
                            schemeList = elms;
                            schemeAdapter = new SimpleTextAdapter(Registration.this, R.layout.listview_raw, schemeList);
                            schemeSpinner.setAdapter(schemeAdapter);
                            schemeSpinner.setVisibility(View.VISIBLE);
                            schemeLabel.setVisibility(View.VISIBLE);
                            schemeLoaded = true;
                        } else {
                            schemeSpinner.setVisibility(View.GONE);
                            schemeLabel.setVisibility(View.GONE);
                            schemeLoaded = false;
                        }
                        // Runs on both branches; when onCreate's chain reaches scheme loading,
                        // this is where the wait dialog it opened is closed.
                        BasePage.dismissWaitDialog();
                    }
                }, "SCMID", "SCMNAME");
                schemeTask.loadSchemes("GetMembershipSchemeList");
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Binds groupList to the group spinner, passing false as the adapter flag where
     * populateDiscounts passes true.
     */
    public void populateGroups() {
        try {
            // An empty list still produces an adapter with no items; the spinner then reports
            // position -1, which the register handler rejects.
            if (groupList != null) {
                groupAdapter = new DualTextAdapter(this, R.layout.listview_raw, groupList, false);
                groupAdapter.notifyDataSetChanged();
                groupSpinner.setAdapter(groupAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void populateDiscounts() {
        try {
            if (discountList != null) {
                discountAdapter = new DualTextAdapter(this, R.layout.listview_raw, discountList, true);
                discountAdapter.notifyDataSetChanged();
                discountSpinner.setAdapter(discountAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Binds stateList to the state spinner; it is called once from onCreate and again after the
     * group request returns.
     */
    public void populateStates() {
        try {
            if (stateList != null) {
                stateAdapter = new DescriptionTextAdapter(this, R.layout.listview_raw, stateList);
                stateAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(stateAdapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise this screen finishes and HomePage starts with
        // CLEAR_TOP, which removes activities stacked above an existing HomePage instance.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent i = new Intent(this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        // The instanceof check installs the crash handler once per process, so recreating this
        // screen does not replace an existing handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a font tag so the action bar shows it in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_Registration) + "</font>"));
        new LocalDbHelper(this);
        firstNameField = (EditText) findViewById(R.id.fname);
        lastNameField = (EditText) findViewById(R.id.lname);
        addressField = findViewById(R.id.et_address);

        firmField = (EditText) findViewById(R.id.firm);
        emailField = (EditText) findViewById(R.id.email);
        mobileField = (EditText) findViewById(R.id.mobile);
        panField = (EditText) findViewById(R.id.pancard);
        aadharField = (EditText) findViewById(R.id.aadharno);
        pincodeField = (EditText) findViewById(R.id.pincode);
        registerButton = (Button) findViewById(R.id.btnRegister);
        discountSpinner = (Spinner) findViewById(R.id.sDiscount);
        groupSpinner = (Spinner) findViewById(R.id.sGroup);
        schemeSpinner = (Spinner) findViewById(R.id.sScheme);
        schemeLabel = (TextView) findViewById(R.id.txtScheme);
        stateSpinner = (Spinner) findViewById(R.id.sState);
        try {
            // Both values must be non-empty before parsing. A non-numeric value throws and is
            // caught: if the level parses and the limit does not, userLevel is updated while
            // levelLimit keeps its previous value.
            if (!ResponseStatus.getUserLevel().equalsIgnoreCase("")
                    && !ResponseStatus.getLevelLimit().equalsIgnoreCase("")) {
                AppConstants.userLevel = Integer.parseInt(ResponseStatus.getUserLevel());
                AppConstants.levelLimit = Integer.parseInt(ResponseStatus.getLevelLimit());
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        discountList = new ArrayList<GroupPatternBean>();
        groupList = new ArrayList<GroupPatternBean>();
        schemeList = new ArrayList<GroupPatternBean>();
        stateList = new ArrayList<StateBean>();
        // Replaces the empty list created just above with the rows currently in the local state
        // table.
        stateList = loadStates(this, LocalDbHelper.stateInfoTable);
        if (stateList.isEmpty()) fetchStateList(this); // nothing else fills the local state table
        populateStates();
        // The wait dialog opened here is dismissed at the end of the load chain below, either in
        // the group callback or in the scheme callback.
        BasePage.showWaitDialog(this);
        // Both lists were created empty a few lines above, so at this point the condition holds
        // and the pattern and group requests run.
        if (discountList.isEmpty() || discountList.size() <= 0 || groupList.isEmpty() || groupList.size() <= 0) {
            if (BasePage.isNetworkConnected(this)) {
                try {
                    // The pattern callback ignores its list and only starts the group request, so
                    // the two requests run one after the other. groupTask is assigned before
                    // patternTask executes, so the reference is set when the callback fires.
                    patternTask = new PatternRequest(this, new GroupPatternCallback() {
                        @Override
                        public void onResult(ArrayList<GroupPatternBean> elms) {
                            groupTask.execute("GetGroupList");
                        }
                    }, "PATTERNID", "PATTERNNAME");
                    groupTask = new GroupListRequest(this, new GroupPatternCallback() {
                        @Override
                        public void onResult(ArrayList<GroupPatternBean> elms) {
                            // Both lists are read from local tables rather than from elms. The
                            // discount spinner shows the pattern table, and the group spinner
                            // shows the group table.
                            discountList = loadNameValuePairs(Registration.this, LocalDbHelper.patternListTable, "PatternID", "PatternName");
                            groupList = loadNameValuePairs(Registration.this, LocalDbHelper.groupListTable, "GroupID", "GroupName");
                            populateDiscounts();
                            populateGroups();
                            // States are read again so that rows written to the state table after
                            // the first read in onCreate are shown.
                            stateList = loadStates(Registration.this, LocalDbHelper.stateInfoTable);
                            populateStates();
                            // Schemes load only when userLevel is exactly one below levelLimit;
                            // for example, level 3 with limit 4 loads them, while level 2 or 4
                            // just closes the wait dialog.
                            if (AppConstants.userLevel == (AppConstants.levelLimit - 1)) {
                                loadSchemeList();
                            } else {
                                BasePage.dismissWaitDialog();
                            }
                        }
                    }, "GROUPID", "GROUPNAME");
                    // The second argument is passed through to the pattern request unchanged.
                    patternTask.execute("GetPatternList", 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            } else {
                BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } else {
            // Binds the lists as they are and then follows the same level rule as the group
            // callback.
            populateDiscounts();
            populateGroups();
            if (AppConstants.userLevel == (AppConstants.levelLimit - 1)) {
                loadSchemeList();
            } else {
                BasePage.dismissWaitDialog();
            }
        }
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button is disabled while the input is checked and sent, so a second tap
                // cannot start another request. Every early return below re-enables it before
                // leaving.
                registerButton.setEnabled(false);
                // Checks stop at the first failure in this order: firm, first name, last name,
                // mobile, mobile length, discount, group, scheme (only if loaded), state, email
                // format (only if filled) and address.
                if (firmField.getText().toString().length() == 0) {
                    registerButton.setEnabled(true);

                    BasePage.showAlert(Registration.this, Registration.this.getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmField.requestFocus();
                    return;
                } else if (firstNameField.getText().toString().length() == 0) {
                    registerButton.setEnabled(true);

                    BasePage.showAlert(Registration.this, Registration.this.getResources().getString(R.string.plsenterfname), R.drawable.error);
                    firstNameField.requestFocus();
                    return;
                } else if (lastNameField.getText().toString().length() == 0) {
                    registerButton.setEnabled(true);

                    BasePage.showAlert(Registration.this, Registration.this.getResources().getString(R.string.plsenterlname), R.drawable.error);
                    lastNameField.requestFocus();
                    return;
                } else if (mobileField.getText().toString().length() == 0) {
                    registerButton.setEnabled(true);

                    BasePage.showAlert(Registration.this, Registration.this.getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileField.requestFocus();
                    return;
                } else if (mobileField.getText().toString().length() != 10) {
                    registerButton.setEnabled(true);

                    BasePage.showAlert(Registration.this, Registration.this.getResources().getString(R.string.mobilelength), R.drawable.error);
                    return;
                } else if (discountSpinner.getSelectedItemPosition() < 0) {
                    registerButton.setEnabled(true);

                    BasePage.showAlert(Registration.this, Registration.this.getResources().getString(R.string.plsenterdiscount), R.drawable.error);
                    discountSpinner.requestFocus();
                    return;
                } else if (groupSpinner.getSelectedItemPosition() < 0) {
                    registerButton.setEnabled(true);

                    BasePage.showAlert(Registration.this, Registration.this.getResources().getString(R.string.plsentergroup), R.drawable.error);
                    groupSpinner.requestFocus();
                    return;
                } else if (schemeLoaded) {
                    if (schemeSpinner.getSelectedItemPosition() < 0) {
                        registerButton.setEnabled(true);

                        BasePage.showAlert(Registration.this, "Please Select Scheme", R.drawable.error);
                        schemeSpinner.requestFocus();
                        return;
                    }
                }
                if (stateSpinner.getSelectedItemPosition() < 0) {
                    stateSpinner.requestFocus();
                    BasePage.showAlert(Registration.this, "Please Select State", R.drawable.error);
                    registerButton.setEnabled(true);
                    return;
                }
                email = emailField.getText().toString();
                // Email is optional; only a non-empty value must pass BasePage.isValidEmail.
                if (!email.isEmpty()) {
                    Boolean result = BasePage.isValidEmail(email);
                    Log.d("reesult", result.toString());
                    if (!result) {
                        registerButton.setEnabled(true);
                        BasePage.showAlert(Registration.this, Registration.this.getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        emailField.requestFocus();
                        return;
                    }
                }
                // Trimming means an address made only of spaces is treated as empty and rejected.
                address = addressField.getText().toString().trim();
                if (address.isEmpty()) {
                    registerButton.setEnabled(true);
                    BasePage.showAlert(Registration.this, "Please enter address", R.drawable.error);
                    return;
                }
                firstName = firstNameField.getText().toString();
                lastName = lastNameField.getText().toString();
                firmName = firmField.getText().toString();
                mobileNo = mobileField.getText().toString();
                // The selected positions were checked to be non-negative above; they index
                // straight into the lists that the adapters were built from.
                GroupPatternBean item1 = discountList.get(discountSpinner.getSelectedItemPosition());
                patternId = item1.getPatternId();
                GroupPatternBean item2 = groupList.get(groupSpinner.getSelectedItemPosition());
                groupId = item2.getPatternId(); // loadNameValuePairs keeps the id of either list as the pattern id
                // The numeric state id is turned into a string when it is passed to the request.
                int stateId = stateList.get(stateSpinner.getSelectedItemPosition()).getStateId();

                // The scheme id is read from the list only when schemes loaded; otherwise schemeId
                // keeps its current value.
                if (schemeLoaded) {
                    selectedScheme = schemeList.get(schemeSpinner.getSelectedItemPosition());
                    schemeId = selectedScheme.getSchemeId();

                }
                // Sends the registration details to the server and shows the response.
                try {
                    if (BasePage.isNetworkConnected(Registration.this)) {
                        // Whatever the outcome, the button is re-enabled when the response
                        // arrives. Status "0" shows the server message in a dialog, and any other
                        // code shows it as an error alert.
                        TaskRequest task = new TaskRequest(Registration.this, new NewsCallback() {
                            @Override
                            public void onResult(String news) {
                                registerButton.setEnabled(true);
                                if (ResponseStatus.getStatusCode().equals("0")) {
                                    final AlertDialog.Builder alert = new AlertDialog.Builder(Registration.this);
                                    alert.setTitle(R.string.app_name);
                                    alert.setMessage(ResponseStatus.getStatusMessage());
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Pressing OK empties every text field, moves the
                                            // three spinners back to their first item and returns
                                            // focus to the firm field, ready for the next entry.
                                            emailField.setText("");
                                            firmField.setText("");
                                            firstNameField.setText("");
                                            lastNameField.setText("");
                                            mobileField.setText("");
                                            panField.setText("");
                                            pincodeField.setText("");
                                            aadharField.setText("");
                                            addressField.setText("");
                                            groupSpinner.setSelection(0);
                                            discountSpinner.setSelection(0);
                                            stateSpinner.setSelection(0);
                                            firmField.requestFocus();
                                            if (schemeLoaded) {
                                                // Setting the same adapter again resets the scheme
                                                // spinner's selection to its first item.
                                                schemeSpinner.setAdapter(schemeAdapter);
                                            }
                                            dialog.dismiss();
                                            BasePage.dismissWaitDialog();
                                            // The member list is requested only after the dialog
                                            // is dismissed, so it runs once per successful
                                            // registration.
                                            loadMemberList();
                                        }
                                    });

                                    alert.show();
                                } else {
                                    BasePage.showAlert(Registration.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                }
                            }
                        },
                                firstName,
                                firmName,
                                lastName,
                                mobileNo,
                                email,
                                groupId,
                                patternId,
                                schemeId,
                                panField.getText().toString(),
                                aadharField.getText().toString(),
                                "",
                                stateId + "",
                                pincodeField.getText().toString(),
                                "",
                                address
                        );
                        // The constructor arguments are positional: first name, firm, last name,
                        // mobile, email, group id, pattern id, scheme id, PAN, Aadhaar, an empty
                        // value, state id, pincode, another empty value and address. Changing
                        // their order changes what is sent in each position.
                        task.start("MemberRegistration");
                    } else {

                        // With no connection, the alert is shown and the button is re-enabled so
                        // the user can retry.
                        BasePage.showAlert(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        registerButton.setEnabled(true);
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
        MenuInflater inflater = getMenuInflater();
        // Users at or above the level limit get the menu_rt menu, and all others get the sign-out
        // menu; userLevel and levelLimit are the values parsed in onCreate.
        if (AppConstants.userLevel >= AppConstants.levelLimit)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // The recharge-status item calls fetchLastRecharge, and the sign-out item calls
            // logout. Every selection returns true, including unmatched items.
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;

            case R.id.action_signout:
                logout(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wait dialog is dismissed whenever the screen leaves the foreground, so it is not
        // left showing over other screens; the later dismiss calls in the callbacks then find it
        // already closed.
        BasePage.dismissWaitDialog();
    }
}
