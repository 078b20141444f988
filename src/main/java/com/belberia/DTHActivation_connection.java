/*
 * Walks the user through booking a new DTH connection in steps that depend on each other. Choosing
 * an operator loads that operator's box types, circles and languages into three spinners; the
 * Select Offer button then loads offers for the chosen box type and circle and lets the user pick
 * one from a dialog; submit validates the whole form and sends it. The spinners index lists kept
 * in DthActivationLoader's static fields, and selectedOffer, offerBiller and offerCircle tie a
 * picked offer to the selections it was loaded for. Each server reply is judged by ResponseStatus'
 * status code "0".
 */
package com.belberia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.belberia.adapter.OperatorAdapter;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.DthActivationLoader;
import com.norvalia.AsyncLib.DthOfferLoader;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BeansLib.LookupItem;
import com.norvalia.BeansLib.OfferItem;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.LookupCallback;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.InterfaceLib.OfferCallback;

import java.util.ArrayList;

/**
 * New DTH connection: DTH operator, then its box types (billers), circles and languages
 * (DthActivationLoader), an offer for the chosen box type and circle (DthOfferLoader) and the
 * customer's details, booked with TaskRequest's "DA_TransactionRequest".
 */
public class DTHActivation_connection extends BaseActivity {

    /**
     * The biller, circle and language spinners hold plain names whose positions match the loader's
     * lists, which selected relies on.
     */
    Spinner operatorSpinner, billerSpinner, circleSpinner, languageSpinner, stateSpinner;
    TextView offerView;
    EditText fnameText, lnameText, addressText, pincodeText, cityText, mobileText, emailText;
    ArrayList<OperatorBean> operators;
    /**
     * Empty until an operator is chosen; every later request sends it.
     */
    String serviceId = "";
    /**
     * Set only from the offer dialog and cleared when the operator changes; submit requires it.
     */
    OfferItem selectedOffer;
    /**
     * The box type and circle the current offer was loaded for; submit compares them by identity
     * with the current selections.
     */
    LookupItem offerBiller, offerCircle;
    /**
     * Parallel to the stateOption array: the state spinner's position indexes it directly, so both
     * resources need the same order and length.
     */
    String[] stateIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_dth_activation);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.dth_activation) + "</font>"));

        operatorSpinner = (Spinner) findViewById(R.id.belberia_operator);
        billerSpinner = (Spinner) findViewById(R.id.belberia_biller);
        circleSpinner = (Spinner) findViewById(R.id.belberia_circle);
        languageSpinner = (Spinner) findViewById(R.id.belberia_language);
        stateSpinner = (Spinner) findViewById(R.id.sState);
        offerView = (TextView) findViewById(R.id.belberia_offer);
        fnameText = (EditText) findViewById(R.id.fname);
        lnameText = (EditText) findViewById(R.id.lname);
        addressText = (EditText) findViewById(R.id.et_address);
        pincodeText = (EditText) findViewById(R.id.pincode);
        cityText = (EditText) findViewById(R.id.city);
        mobileText = (EditText) findViewById(R.id.mobile);
        emailText = (EditText) findViewById(R.id.email);
        offerView.setText("");
        stateSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.stateOption)));
        stateIds = getResources().getStringArray(R.array.stateID);

        // operators and the spinner adapter share the same list, so a spinner position is also an
        // index into operators.
        operators = loadOperatorServices(this, getResources().getString(R.string.dthserviceid), "d", "");
        operatorSpinner.setAdapter(new OperatorAdapter(this, R.layout.spinner_item_row, operators, "d"));
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 triggers nothing, so serviceId, the offer and the loaded lists stay
                // as they were.
                if (position == 0) {
                    return;
                }
                serviceId = operators.get(position).getServiceId();
                // A new operator invalidates any offer, so the choice and its label are reset
                // before loading.
                selectedOffer = null;
                offerView.setText("");
                // Unlike the submit handler, this load checks the network before it starts.
                if (!isNetworkConnected(DTHActivation_connection.this)) {
                    showAlert(DTHActivation_connection.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                new DthActivationLoader(DTHActivation_connection.this, new LookupCallback() {
                    @Override
                    public void onListLoaded(ArrayList<LookupItem> languages) {
                        // On failure the alert is shown and the three spinners are not rebuilt.
                        if (!ResponseStatus.getStatusCode().equals("0")) {
                            showAlert(DTHActivation_connection.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                            return;
                        }
                        ArrayList<String> billers = new ArrayList<>(), circles = new ArrayList<>(), langs = new ArrayList<>();
                        // Billers and circles are read from the loader's static lists, while
                        // languages come as the callback argument; each name list is built in list
                        // order so spinner positions match list indexes.
                        for (LookupItem i : DthActivationLoader.billerList) billers.add(i.getBillerName());
                        for (LookupItem i : DthActivationLoader.circleList) circles.add(i.getCircleName());
                        for (LookupItem i : languages) langs.add(i.getLanguageName());
                        billerSpinner.setAdapter(new ArrayAdapter<String>(DTHActivation_connection.this, android.R.layout.simple_list_item_1, billers));
                        circleSpinner.setAdapter(new ArrayAdapter<String>(DTHActivation_connection.this, android.R.layout.simple_list_item_1, circles));
                        languageSpinner.setAdapter(new ArrayAdapter<String>(DTHActivation_connection.this, android.R.layout.simple_list_item_1, langs));
                    }
                }, serviceId).load("DA_GetBillerCircleLanguage");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button offersButton = (Button) findViewById(R.id.belberia_offers);
        offersButton.setText("Select Offer");
        offersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are resolved from spinner positions; null means nothing is loaded yet or
                // there is no valid selection, for example before any operator was chosen.
                final LookupItem biller = selected(DthActivationLoader.billerList, billerSpinner);
                final LookupItem circle = selected(DthActivationLoader.circleList, circleSpinner);
                if (biller == null || circle == null) {
                    showAlert(DTHActivation_connection.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    return;
                }
                new DthOfferLoader(DTHActivation_connection.this, new OfferCallback() {
                    @Override
                    public void onOffersLoaded(final ArrayList<OfferItem> offers) {
                        // One offer or fewer counts as no offers, since the first entry is never
                        // offered for selection.
                        if (!ResponseStatus.getStatusCode().equals("0") || offers.size() <= 1) {
                            showAlert(DTHActivation_connection.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                            return;
                        }
                        // names skips entry 0, so dialog row which maps to offers.get(which + 1):
                        // with 4 offers there are 3 rows, and tapping row 2 picks offers.get(3).
                        final String[] names = new String[offers.size() - 1];
                        for (int i = 1; i < offers.size(); i++) {
                            names[i - 1] = offers.get(i).getOfferName() + "  Rs " + offers.get(i).getAmount();
                        }
                        new AlertDialog.Builder(DTHActivation_connection.this).setTitle("Select Offer")
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedOffer = offers.get(which + 1);
                                        // biller and circle are the final values from the click
                                        // that loaded these offers, so the offer stays tied to the
                                        // selections it was fetched for even if the spinners
                                        // change while the dialog is open.
                                        offerBiller = biller;
                                        offerCircle = circle;
                                        offerView.setText(names[which]);
                                    }
                                }).show();
                    }
                }, serviceId, biller.getBillerId(), circle.getCircleId()).load("DA_GetOfferList");
            }
        });

        Button submit = (Button) findViewById(R.id.belberia_submit);
        submit.setText(R.string.belberia_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookupItem biller = selected(DthActivationLoader.billerList, billerSpinner);
                LookupItem circle = selected(DthActivationLoader.circleList, circleSpinner);
                LookupItem language = selected(DthActivationLoader.languageList, languageSpinner);
                // selected returns the list's own objects, so an unchanged selection passes the
                // identity checks, while changing the box type or circle after picking the offer
                // forces a new offer.
                if (biller == null || circle == null || language == null || selectedOffer == null
                        || biller != offerBiller || circle != offerCircle) {
                    showAlert(DTHActivation_connection.this, "Please select operator, box type, circle, language and offer.", R.drawable.error);
                } else if (fnameText.getText().toString().trim().isEmpty()) {
                    showAlert(DTHActivation_connection.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                } else if (lnameText.getText().toString().trim().isEmpty()) {
                    showAlert(DTHActivation_connection.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                } else if (mobileText.getText().toString().trim().length() != 10) {
                    showAlert(DTHActivation_connection.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                } else if (pincodeText.getText().toString().trim().isEmpty()) {
                    showAlert(DTHActivation_connection.this, getResources().getString(R.string.plsenterpincode), R.drawable.error);
                } else if (cityText.getText().toString().trim().isEmpty()) {
                    showAlert(DTHActivation_connection.this, getResources().getString(R.string.plsentercitynm), R.drawable.error);
                } else if (!isNetworkConnected(DTHActivation_connection.this)) {
                    showAlert(DTHActivation_connection.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // The request sends serviceId, the box type, circle, offer and language ids,
                    // an empty string, then the customer details and the state id, in this order.
                    new TaskRequest(DTHActivation_connection.this, new NewsCallback() {
                        @Override
                        public void onResult(String result) {
                            if (ResponseStatus.getStatusCode().equals("0")) {
                                // Only a successful booking calls sendHomeBalanceUpdate; the form
                                // is left filled in either way.
                                sendHomeBalanceUpdate(DTHActivation_connection.this);
                                showAlert(DTHActivation_connection.this, ResponseStatus.getStatusMessage(), R.drawable.success);
                            } else {
                                showAlert(DTHActivation_connection.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, serviceId, biller.getBillerId(), circle.getCircleId(), selectedOffer.getOfferId(), language.getLanguageId(),
                            "", fnameText.getText().toString(), lnameText.getText().toString(), addressText.getText().toString(),
                            pincodeText.getText().toString(), cityText.getText().toString(),
                            stateIds[stateSpinner.getSelectedItemPosition()], mobileText.getText().toString(),
                            emailText.getText().toString()).start("DA_TransactionRequest");
                }
            }
        });
    }

    /**
     * Maps a spinner's selected position to the item at the same index, returning null when the
     * list is null, nothing is selected (position -1) or the position is past the end of the list.
     */
    static LookupItem selected(ArrayList<LookupItem> list, Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }


    @Override
    public void onBackPressed() {
        // Back returns to HomePage, clearing activities stacked above an existing one.
        Intent home = new Intent(this, HomePage.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Retailer level and above get menu_rt, the others menu_signout.
        getMenuInflater().inflate(AppConstants.userLevel >= AppConstants.retailerLevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        } else if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }
        return true;
    }
}
