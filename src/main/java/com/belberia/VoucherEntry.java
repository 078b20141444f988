/*
 * Records a voucher against a member picked from an autocomplete list of firms. Picking a
 * suggestion stores the member's name, mobile and code. It then either offers a wallet choice or
 * loads the member's balance and outstanding through fetchMemberOutstanding, which shows the
 * details panel and sets balanceLoaded. The submit handler checks the form fields in a fixed order
 * and sends a MemberVoucherEntry request only after a balance has loaded for the current member
 * and validateDateRange accepts the date. Editing the firm text clears the picked member and
 * balanceLoaded, so the lookup must be repeated before submitting.
 */
package com.belberia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OutstandingBalanceRequest;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemberSummaryBean;
import com.norvalia.BeansLib.OutstandingItem;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.InterfaceLib.OutstandingCallback;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.Interfaces.ResultCallback;

import java.util.ArrayList;
import java.util.Calendar;

public class VoucherEntry extends BaseActivity implements ResultCallback {
    /**
     * These are static, so the date view and the selected and initial date parts are shared by
     * every instance of this screen, not held per instance.
     */
    static TextView dateView;
    /**
     * Selected date parts hold a one-based month and are updated by the date picker.
     */
    static int selectedDay;
    static int selectedMonth;
    static int selectedYear;
    /**
     * The initial date is the date taken when the screen was created, or restored after a
     * successful voucher, and is passed to validateDateRange as the second date.
     */
    static int initialDay;
    static int initialMonth;
    static int initialYear;
    String amountText = "";
    Calendar cal;
    LinearLayout detailsLayout;
    EditText amountInput;
    TextView memberCodeView;
    /**
     * An empty memberId means no member is currently picked, and the submit handler rejects it.
     */
    String memberId = "";
    String memberMobile;
    String memberName;
    TextView memberNameView;
    TextView mobileView;
    TextView outstandingView;
    com.belberia.adapter.FirmAdapter firmAdapter;
    AutoCompleteTextView firmInput;
    TextView reportsLink;
    TextView balanceView;
    EditText refNoInput;
    TextView balanceLabel3;
    Button submitButton;
    EditText remarksInput;
    /**
     * Set to true only by a successful outstanding fetch and set back to false on any edit of the
     * firm text, so submission requires a fresh lookup.
     */
    boolean balanceLoaded = false;
    /**
     * Keeps the last parsed amount, because an empty amount field is not parsed.
     */
    int amountValue;
    private DatePickerDialog dpResult;
    String initialDateText;
    String refNo = "";
    String remarks = "";
    String selectedDate = "";
    ArrayList<MemberSummaryBean> firmList = null;

    @Override
    public void onProgress(int position) {
        try {
            fetchMemberOutstanding(this, BaseActivity.selectedWallet);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first, and only a second back press leaves the
        // screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START))
            drawerLayout.closeDrawer(androidx.core.view.GravityCompat.START);
        else {
            // CLEAR_TOP together with finish returns to an existing HomePage and removes this
            // screen instead of stacking another home page on top.
            Intent i = new Intent(VoucherEntry.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherentry);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_voucher) + "</font>"));
        // Wallet 1 is the default until a wallet is chosen for a member.
        selectedWallet = 1;


        firmInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        refNoInput = (EditText) findViewById(R.id.refno);
        amountInput = (EditText) findViewById(R.id.voucher_amount);
        remarksInput = (EditText) findViewById(R.id.voucher_remarks);
        dateView = (TextView) findViewById(R.id.setVoucherdate);
        submitButton = (Button) findViewById(R.id.voucher_button);
        reportsLink = (TextView) findViewById(R.id.removeVoucher);
        balanceLabel3 = (TextView) findViewById(R.id.txt_bal);
        detailsLayout = (LinearLayout) findViewById(R.id.topup_layout2);
        // The member details stay hidden until fetchMemberOutstanding succeeds.
        detailsLayout.setVisibility(View.GONE);
        memberNameView = (TextView) findViewById(R.id.topup_name);
        outstandingView = (TextView) findViewById(R.id.topup_outstanding);
        mobileView = (TextView) findViewById(R.id.topup_mob);
        balanceView = (TextView) findViewById(R.id.topup_bal);
        memberCodeView = (TextView) findViewById(R.id.topup_mcode);

        // AutoCompleteTextView
        firmInput.requestFocus();

        firmList = new ArrayList<MemberSummaryBean>();
        Calendar calendar = Calendar.getInstance();
        cal = calendar;
        selectedYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to store a one-based month; for example,
        // index 2 is stored as 3. The date picker below subtracts 1 again.
        selectedMonth = cal.get(Calendar.MONTH) + 1;
        selectedDay = cal.get(Calendar.DATE);

        initialYear = selectedYear;
        initialMonth = selectedMonth;
        initialDay = selectedDay;

        // The date text is day/month/year without zero padding; for example, day 5 with month 3
        // gives "5/3/" followed by the year.
        initialDateText = initialDay + "/" + initialMonth + "/" + initialYear;
        dateView.setText(initialDateText);
        // The member list is loaded once with an empty query. If it is null, no adapter is
        // attached and no suggestions appear. With a threshold of 3, suggestions show only after
        // three characters are typed.
        if ((firmList = searchMembers(this, "")) != null) {

            firmAdapter = new com.belberia.adapter.FirmAdapter(this, R.layout.autocompletetextview_layout, firmList);
            firmInput.setThreshold(3);
            firmInput.setAdapter(firmAdapter);
        }

        reportsLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent loadDMRDetail = new Intent(VoucherEntry.this, VoucherReportsInput.class);
                loadDMRDetail.putExtra("activity_name","VoucherEntry");
                startActivity(loadDMRDetail);
            }
        });

        firmInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is read from the adapter by position, so an empty adapter is skipped.
                if (firmAdapter.getCount() > 0) {
                    hideKeyboard(VoucherEntry.this);
                    MemberSummaryBean member = firmAdapter.getItem(position);

                    memberName = member.getFirmName();
                    memberMobile = member.getMobileNo();
                    memberId = member.getMemberCode();

                    try {
                        // Wallet type 2 offers a choice between "Regular Wallet" and "DMR Wallet"
                        // through showWalletSelection. Any other type fixes wallet 1 and loads the
                        // balance at once through onProgress.
                        if (ResponseStatus.getWalletType() == 2) {
                            CharSequence pMode[] = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                            showWalletSelection(VoucherEntry.this, pMode);
                        } else {
                            selectedWallet = 1;
                            onProgress(1);
                        }

                    } catch (Exception ex) {
                        // The exception is not rethrown; the only effect is that CrashHandler is
                        // installed as the default uncaught handler.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(VoucherEntry.this));
                    }
                } //firmAdapter
            } // onItemClick
        }); //firmInput

        // Any edit of the firm text drops the previously picked member until a suggestion is picked again.
        firmInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                memberId = "";
                balanceLoaded = false;
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The picker opens on the currently selected date. Its monthOfYear is zero-based,
                // so 1 is added to match the stored month.
                dpResult = new DatePickerDialog(VoucherEntry.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        selectedDay = dayOfMonth;
                        selectedMonth = (monthOfYear + 1);
                        selectedYear = year;
                        // A trailing space is appended here, and this exact text is later read
                        // back as selectedDate and sent with the request.
                        dateView.setText(selectedDay + "/" + selectedMonth + "/" + selectedYear + " ");
                    }
                }, selectedYear, selectedMonth - 1, selectedDay);

                dpResult.show();

            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Only non-empty amounts are parsed. Non-numeric or too-large text is treated as 0,
                // so the correct-amount message is shown. An empty field leaves amountValue
                // at its previous value, but the empty-text check below still catches it.
                amountText = amountInput.getText().toString();
                if (amountText.length() != 0) {
                    try {
                        amountValue = Integer.parseInt(amountText);
                    } catch (NumberFormatException e) {
                        amountValue = 0;
                    }
                }

                selectedDate = dateView.getText().toString();
                refNo = refNoInput.getText().toString();
                remarks = remarksInput.getText().toString();


                // The checks run in order, and only the first failure is reported, with focus
                // moved to that field; nothing is sent until every check passes.
                if (firmInput.getText().toString().length() == 0) {
                    BasePage.showAlert(VoucherEntry.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmInput.requestFocus();
                } else if (refNo.length() == 0) {
                    BasePage.showAlert(VoucherEntry.this, "Please Enter Ref No", R.drawable.error);
                    refNoInput.requestFocus();
                } else if (amountText.length() == 0) {
                    BasePage.showAlert(VoucherEntry.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                } else if (selectedDate.length() == 0) {
                    BasePage.showAlert(VoucherEntry.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    dateView.requestFocus();
                } else if (remarks.length() == 0) {
                    BasePage.showAlert(VoucherEntry.this, "Please Enter Remarks", R.drawable.error);
                    remarksInput.requestFocus();
                } else if (amountValue <= 0) {
                    BasePage.showAlert(VoucherEntry.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                } else if (memberId.isEmpty() || memberId == null) {
                    BasePage.showAlert(VoucherEntry.this, "Firm name is not Valid", R.drawable.error);
                    firmInput.requestFocus();
                } else {
                    try {
                        // If balanceLoaded is false, the member's balance has not loaded, so the
                        // selectWallet message is shown instead of sending.
                        if (balanceLoaded) {
                            if (BasePage.isNetworkConnected(VoucherEntry.this)) {

                                // The selected date is compared with the initial date using the
                                // "validatebothFromToDate" mode; when this returns false, this
                                // handler sends nothing.
                                if (validateDateRange(VoucherEntry.this,
                                        selectedMonth,
                                        selectedYear,
                                        selectedDay,
                                        initialMonth,
                                        initialYear,
                                        initialDay,
                                        "validatebothFromToDate")) {

                                    // The raw amountText is sent rather than the parsed
                                    // amountValue, and the wallet is sent as a string, followed by
                                    // two empty strings.
                                    TaskRequest txnUsers = new TaskRequest(VoucherEntry.this, new NewsCallback() {
                                        public void onResult(String news_string) {

                                            // A status code of "0" is treated as success: a dialog
                                            // shows the server message, and its OK button clears
                                            // the form and resets the wallet and dates.
                                            if (ResponseStatus.getStatusCode().equals("0")) {
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(VoucherEntry.this);
                                                alertDialog.setTitle(R.string.app_name);
                                                alertDialog.setMessage(ResponseStatus.getStatusMessage());
                                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ResponseStatus.setStatusMessage("");
                                                        firmInput.setText("");
                                                        // The date text is cleared, so the next submission
                                                        // fails the date check until a date is picked again.
                                                        dateView.setText("");
                                                        amountInput.setText("");
                                                        remarksInput.setText("");
                                                        refNoInput.setText("");
                                                        detailsLayout.setVisibility(View.GONE);

                                                        selectedWallet = 1;
                                                        // cal was captured in onCreate, so this reset
                                                        // restores the date from screen creation rather than
                                                        // reading the clock again.
                                                        selectedYear = cal.get(Calendar.YEAR);
                                                        selectedMonth = cal.get(Calendar.MONTH) + 1;
                                                        selectedDay = cal.get(Calendar.DATE);

                                                        initialYear = selectedYear;
                                                        initialMonth = selectedMonth;
                                                        initialDay = selectedDay;
                                                        firmInput.requestFocus();
                                                    }
                                                });
                                                alertDialog.show();

                                            } else {
                                                BasePage.showAlert(VoucherEntry.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                            }
                                            // The wallet returns to 1 after every response,
                                            // whether it succeeded or failed.
                                            selectedWallet = 1;
                                        }
                                    }, memberId, refNo, amountText, selectedDate, remarks, selectedWallet + "", "", "");
                                    txnUsers.start("MemberVoucherEntry");
                                }
                            } else {
                                BasePage.showAlert(VoucherEntry.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } else {
                            BasePage.showAlert(VoucherEntry.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                        }

                    } catch (Exception ex) {
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(VoucherEntry.this));
                    }
                }

            }
        });


    }

    /**
     * Requests the balance and outstanding for memberId in the given wallet, passing the column
     * names the request expects. On status "0" it fills and shows the details panel and sets
     * balanceLoaded; any other status shows the server message and leaves balanceLoaded as it was.
     */
    private void fetchMemberOutstanding(final Context mContext, final int walletType) {
        if (BasePage.isNetworkConnected(this)) {
            OutstandingBalanceRequest cbDmrBal = new OutstandingBalanceRequest(VoucherEntry.this,new OutstandingCallback() {
                public void onOutstandingLoaded(ArrayList<OutstandingItem> results) {

                    if (ResponseStatus.getStatusCode().equals("0")) {

                        balanceLoaded = true;

                        // The label follows BaseActivity.selectedWallet at the time the response
                        // arrives, not the walletType argument.
                        if (BaseActivity.selectedWallet == 2) {
                            balanceLabel3.setText("DMR Bal");
                        } else {
                            balanceLabel3.setText(R.string.balance);
                        }

                        memberNameView.setText(memberName);
                        mobileView.setText(memberMobile);
                        // Only the first result row is shown.
                        balanceView.setText(results.get(0).getBalance());
                        memberCodeView.setText(memberId);
                        outstandingView.setText(results.get(0).getOutstanding());

                        detailsLayout.setVisibility(View.VISIBLE);

                    } else {

                        BasePage.showAlert(VoucherEntry.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                    }

                }
            }, memberId, walletType, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");

            cbDmrBal.execute("GetMemberOutstanding");
        } else {
            // Without a network, no request is made and balanceLoaded stays unchanged.
            BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above retailer level get the menu_rt menu; everyone else gets only the
        // sign-out menu.
        if (AppConstants.userLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;

            case R.id.action_signout:
                logout(this);
                break;

        }
        // Returns true for every item, including ones not matched by the switch.
        return true;
    }

    protected void onPause() {
        super.onPause();
        // Any wait dialog shown through BasePage is dismissed whenever this screen pauses.
        BasePage.dismissWaitDialog();
    }

    @Override
    public void onComplete() {
    }
}
