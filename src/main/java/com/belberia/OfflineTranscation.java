package com.belberia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.TransactionBean;
import com.belberia.adapter.OperatorAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Screen for recording a transaction offline: the entry is stored in the local offline table
 * through LocalDbHelper and is not sent to a server here.
 */
public class OfflineTranscation extends AppCompatActivity {

    Spinner serviceTypeSpinner, cashSpinner, operatorSpinner;
    TextView dateView;
    EditText nameEditText, custIdEditText, registrationNoEditText, alternativeNoEditText,
            amountEditText, chargeEditText;
    TextView totalAmountView;
    Button submitButton;
    String[] serviceTypeNames, serviceTypeIds, cashOptionNames, cashOptionIds;
    ArrayAdapter<String> serviceTypeAdapter, cashOptionAdapter;
    Calendar calendar;
    /**
     * These are static, so every instance of this screen shares one value; each onCreate
     * overwrites them with today's date.
     */
    private static int currentMonth, currentYear, currentDay;
    String dateText;
    String customerName, mobileNo, amountValue, chargeValue, totalValue, cashOptionId,
            registrationNo = "", alternativeNo = "", serviceTypeId, serviceTypeName = "";
    TransactionBean transactionBean;
    public ArrayList<TransactionBean> transactions;
    com.norvalia.HelperLib.LocalDbHelper dbHelper;
    Cursor cursor;
    /**
     * Status filter passed to every getOperatorList call in this screen.
     */
    String statusFilter = "555";
    AlertDialog.Builder alertBuilder;
    HashMap<String, String> serviceTypeIdMap, cashOptionIdMap;
    BaseActivity baseActivity;
    int nextKeyId = 0, lastKeyId = 0;

    OperatorAdapter operatorAdapter;
    ArrayList<OperatorBean> operatorList;
    String operatorName = "", operatorCode;
    String prepaidServiceId, dthServiceId, postpaidServiceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_transcation);
        serviceTypeSpinner = (Spinner) findViewById(R.id.sertype);
        cashSpinner = (Spinner) findViewById(R.id.scash);
        operatorSpinner = (Spinner) findViewById(R.id.soperatorlist);
        dateView = (TextView) findViewById(R.id.tv_selectdate);
        nameEditText = (EditText) findViewById(R.id.et_name);
        custIdEditText = (EditText) findViewById(R.id.et_custidno);
        registrationNoEditText = (EditText) findViewById(R.id.et_regdno);
        alternativeNoEditText = (EditText) findViewById(R.id.et_alternativeno);
        amountEditText = (EditText) findViewById(R.id.et_amount);
        chargeEditText = (EditText) findViewById(R.id.et_charge);
        totalAmountView = (TextView) findViewById(R.id.et_totalamt);
        submitButton = (Button) findViewById(R.id.btnsubmit);

        serviceTypeNames = getResources().getStringArray(R.array.servicetypeoption);
        serviceTypeIds = getResources().getStringArray(R.array.servicetypeID);
        cashOptionNames = getResources().getStringArray(R.array.cashoption);
        cashOptionIds = getResources().getStringArray(R.array.cashID);
        baseActivity = new BaseActivity();
        prepaidServiceId = getResources().getString(R.string.prepaidserviceid);
        dthServiceId = getResources().getString(R.string.dthserviceid);
        postpaidServiceId = getResources().getString(R.string.postpaidserviceid);
        operatorList = new ArrayList<>();
        serviceTypeIdMap = new HashMap<>();
        cashOptionIdMap = new HashMap<>();

        // The names and ids are paired by index, so the two resource arrays must be the same
        // length and in the same order. On a mismatch the map stays empty and later lookups return
        // null.
        if (serviceTypeNames.length == serviceTypeIds.length) {
            for (int i = 0; i < serviceTypeNames.length; i++) {
                serviceTypeIdMap.put(serviceTypeNames[i], serviceTypeIds[i]);
            }
        } else {
            BasePage.showAlert(OfflineTranscation.this, "Error in Recharge List", R.drawable.error);
        }

        if (cashOptionNames.length == cashOptionIds.length) {
            for (int i = 0; i < cashOptionNames.length; i++) {
                cashOptionIdMap.put(cashOptionNames[i], cashOptionIds[i]);
            }
        } else {
            BasePage.showAlert(OfflineTranscation.this, "Error in Recharge List", R.drawable.error);
        }

        serviceTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, serviceTypeNames);
        serviceTypeSpinner.setAdapter(serviceTypeAdapter);

        cashOptionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cashOptionNames);
        cashSpinner.setAdapter(cashOptionAdapter);

        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added. For example, March gives 3 and the date
        // reads "5/3/2024", day first, with no zero padding.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        dateText = currentDay + "/" + currentMonth + "/" + currentYear;
        dateView.setText(dateText);

        serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                serviceTypeName = serviceTypeSpinner.getSelectedItem().toString();
                serviceTypeId = serviceTypeIdMap.get(serviceTypeName);

                // The id is compared as a string. If the selected name has no entry in the map,
                // serviceTypeId is null and this call throws. Ids other than "0", "1" or "2" leave
                // the previous operator adapter in place.
                if (serviceTypeId.equals("0")) {
                    // Each service type loads its own operator list and rebuilds the adapter. The
                    // code passed to the list call and to the adapter must match.
                    operatorList = baseActivity.loadOperatorServices(OfflineTranscation.this, prepaidServiceId, "pr", statusFilter);
                    operatorAdapter = new OperatorAdapter(OfflineTranscation.this, R.layout.spinner_item_row, operatorList, "pr");
                    operatorSpinner.setAdapter(operatorAdapter);
                }

                if (serviceTypeId.equals("1")) {
                    operatorList = baseActivity.loadOperatorServices(OfflineTranscation.this, dthServiceId, "d", statusFilter);
                    operatorAdapter = new OperatorAdapter(OfflineTranscation.this, R.layout.spinner_item_row, operatorList, "d");
                    operatorSpinner.setAdapter(operatorAdapter);
                }

                if (serviceTypeId.equals("2")) {
                    operatorList = baseActivity.loadOperatorServices(OfflineTranscation.this, postpaidServiceId, "po", statusFilter);
                    operatorAdapter = new OperatorAdapter(OfflineTranscation.this, R.layout.spinner_item_row, operatorList, "po");
                    operatorSpinner.setAdapter(operatorAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit that leaves the amount empty or non-numeric throws
                // NumberFormatException, which is ignored, so the total keeps its last value. An
                // empty charge counts as 0.
                try {
                    double sum = Double.parseDouble(amountEditText.getText().toString())
                            + (chargeEditText.getText().toString().length() > 0 ?
                            Double.parseDouble(chargeEditText.getText().toString()) : 0);
                    totalAmountView.setText(String.valueOf(sum));
                } catch (NumberFormatException e) {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        chargeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same sum as the amount watcher, so changing either field recalculates the total.
                try {
                    double sum = Double.parseDouble(amountEditText.getText().toString())
                            + (chargeEditText.getText().toString().length() > 0 ?
                            Double.parseDouble(chargeEditText.getText().toString()) : 0);
                    totalAmountView.setText(String.valueOf(sum));
                } catch (NumberFormatException e) {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is treated as "no operator chosen", so a real operator is never
                // expected at index 0 of the list.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(OfflineTranscation.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (nameEditText.getText().toString().length() == 0) {
                    BasePage.showAlert(OfflineTranscation.this, getResources().getString(R.string.plsentername), R.drawable.error);
                    nameEditText.requestFocus();
                } else if (custIdEditText.getText().toString().length() == 0) {
                    BasePage.showAlert(OfflineTranscation.this, getResources().getString(R.string.plsentercustid_no), R.drawable.error);
                    custIdEditText.requestFocus();
                } else if ((serviceTypeSpinner.getSelectedItemPosition() == 0 || (serviceTypeSpinner.getSelectedItemPosition() == 2))
                        && (custIdEditText.getText().toString().length() != 10)) {
                    BasePage.showAlert(OfflineTranscation.this, getResources().getString(R.string.custvalidno), R.drawable.error);
                    custIdEditText.requestFocus();
                } else if (amountEditText.getText().toString().length() == 0) {
                    BasePage.showAlert(OfflineTranscation.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountEditText.requestFocus();
                } else {

                    // The spinner position indexes operatorList directly, so the adapter must show
                    // the same list in the same order.
                    OperatorBean ob = operatorList.get(operatorSpinner.getSelectedItemPosition());
                    operatorName = ob.getServiceName();
                    operatorCode = ob.getServiceId();
                    serviceTypeName = serviceTypeSpinner.getSelectedItem().toString();
                    serviceTypeId = serviceTypeIdMap.get(serviceTypeName);
                    transactions = new ArrayList<>();
                    transactionBean = new TransactionBean();
                    dbHelper = new com.norvalia.HelperLib.LocalDbHelper(OfflineTranscation.this);

                    String selectedItem = cashSpinner.getSelectedItem().toString();
                    cashOptionId = cashOptionIdMap.get(selectedItem);
                    customerName = nameEditText.getText().toString();
                    mobileNo = custIdEditText.getText().toString();
                    registrationNo = registrationNoEditText.getText().toString();
                    alternativeNo = alternativeNoEditText.getText().toString();
                    amountValue = amountEditText.getText().toString();
                    chargeValue = chargeEditText.getText().toString();
                    // The total is read from the view rather than recalculated, so it holds
                    // whatever the text watchers last wrote.
                    totalValue = totalAmountView.getText().toString();

                    String msgText = "Service Type : " + serviceTypeName + "\nOperator : " + operatorName +
                            "\nMobile No : " + mobileNo + "\nAmount : " + amountValue;

                    // The time is taken when the dialog is built, not when OK is pressed. It is
                    // later combined with the date chosen in onCreate.
                    String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                    alertBuilder = new AlertDialog.Builder(OfflineTranscation.this);
                    alertBuilder.setTitle(R.string.app_name);
                    alertBuilder.setIcon(R.drawable.confirmation);
                    alertBuilder.setMessage(msgText);

                    alertBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int arg1) {

                            // The cursor is read before the new entry is inserted, so it reflects
                            // only the rows already stored.
                            cursor = dbHelper.selectAll(com.norvalia.HelperLib.LocalDbHelper.offlineTrnTable);

                            transactionBean.setServiceType(serviceTypeName);
                            transactionBean.setName(customerName);
                            transactionBean.setCustomerId(mobileNo);
                            transactionBean.setDate(dateText + " " + currentTime);
                            transactionBean.setRegistrationNo(registrationNo);
                            transactionBean.setAlternativeNo(alternativeNo);
                            transactionBean.setAmount(amountValue);
                            transactionBean.setCashType(cashOptionId);
                            transactionBean.setSmsCode(operatorCode);
                            transactionBean.setCharge(chargeValue);
                            transactionBean.setTotalAmount(totalValue);

                            // the new entry's key follows the last stored key
                            if (cursor.getCount() == 0) {
                                // With an empty table the first key is 1.
                                nextKeyId = cursor.getCount() + 1;
                            } else {
                                // KeyID is stored as text and parsed here, so a non-numeric value
                                // throws NumberFormatException.
                                lastKeyId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("KeyID")));
                                nextKeyId = lastKeyId + 1;
                            }

                            transactionBean.setKeyId(nextKeyId);
                            transactionBean.setOperatorName(operatorName);

                            transactions.add(transactionBean);

                            if (dbHelper.insertTransactions(com.norvalia.HelperLib.LocalDbHelper.offlineTrnTable, transactions)) {
                                BasePage.showAlert(OfflineTranscation.this, "Transaction accept successfully", R.drawable.success);
                                // After a successful save, the form is reset for the next entry.
                                // The charge is set to "0" so the total works again as soon as an
                                // amount is typed.
                                cashSpinner.setSelection(0);
                                serviceTypeSpinner.setSelection(0);
                                nameEditText.setText("");
                                custIdEditText.setText("");
                                registrationNoEditText.setText("");
                                alternativeNoEditText.setText("");
                                amountEditText.setText("");
                                chargeEditText.setText("0");
                                totalAmountView.setText("");
                                operatorSpinner.setSelection(0);
                                // The cursor is closed only on the success path.
                                if (cursor != null)
                                    cursor.close();

                            } else
                                BasePage.showAlert(OfflineTranscation.this, "Transaction entry not completed", R.drawable.error);

                        }

                    });

                    alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            submitButton.setClickable(true);
                            dialog.dismiss();
                        }

                    });

                    // The dialog can only be closed with OK or CANCEL, so each confirmation leads
                    // to exactly one of the two handlers.
                    alertBuilder.setCancelable(false);
                    alertBuilder.show();
                }
            }
        });
    }
}
