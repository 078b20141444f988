/*
 * Dialog that shows a transaction number and a mobile number, offers a fixed list of remarks in a
 * spinner, and sends the chosen remark with the transaction number as a complaint request.
 * onCreateView inflates the views and fills the spinner. onActivityCreated then restores the two
 * numbers when needed, binds them, and wires the button and spinner listeners. The selected remark
 * lives in a field that the spinner listener writes and the submit click reads.
 */
package com.norvalia;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.CustomSpinners.CustomSpinner;
import com.norvalia.InterfaceLib.NewsCallback;
import com.crashlytics.android.Crashlytics;

/**
 * The suppression is needed because this fragment takes constructor arguments. They are also kept
 * in its arguments, so after recreation by the system trnNo and mobileNo are read back from there
 * and context is the new activity.
 */
@SuppressLint("ValidFragment")
public class ComplaintDialog extends DialogFragment {

    TextView trnNoView, mobileView;
    CustomSpinner remarkSpinner;
    Button submitButton;
    /**
     * Starts empty and changes only when a real remark is picked, so submitting before any choice
     * sends just the " Trn No.: " suffix with the number.
     */
    String selectedRemark = "";
    /**
     * Set by the argument constructor, or by onActivityCreated from getActivity() when still null.
     */
    Context context;
    String trnNo, mobileNo;

    public ComplaintDialog() {
    }

    public ComplaintDialog(Context context, String trnNo, String mobileNo) {
        this.context = context;
        this.trnNo = trnNo;
        this.mobileNo = mobileNo;
        Bundle args = new Bundle();
        args.putString("trnNo", trnNo);
        args.putString("mobileNo", mobileNo);
        setArguments(args);
    }

    /**
     * The complaint text sent is the remark followed by " Trn No.: " and the number. For example,
     * "Late Recharge Success Trn No.: 55" for trno 55. Status code "0" is treated as success and
     * closes the dialog if it is still open.
     */
    public void submitComplaint(String trno, String remark) {

        try {
            // Without a connection no request is made, and an alert with the checkinternet text is
            // shown instead.
            if (BasePage.isNetworkConnected(getActivity())) {
                NewsCallback newsCallback = new NewsCallback() {
                    @Override
                    public void onResult(String serverResponse) {
                        // The outcome is read from ResponseStatus's static getters, not from
                        // serverResponse.
                        if (ResponseStatus.getStatusCode().equals("0")) {
                            if (getDialog() != null) getDialog().dismiss();
                            Toast.makeText(context, ResponseStatus.getStatusMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, ResponseStatus.getStatusMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                };
                // TaskRequest receives the activity, the callback, "1" and the built complaint
                // text, and start names the ComplaintRegister operation.
                TaskRequest tk = new TaskRequest(getActivity(), newsCallback, "1", remark + " Trn No.: " + trno);
                tk.start("ComplaintRegister");
            } else {
                BasePage.showAlert(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // Any exception while building or starting the request is printed and reported to
            // Crashlytics, and the user sees no message.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the no-argument constructor leaves context null, because the argument constructor
        // sets all three fields.
        if (context == null) {
            context = getActivity();
            trnNo = getArguments().getString("trnNo");
            mobileNo = getArguments().getString("mobileNo");
        }
        // The views exist here because onCreateView runs before onActivityCreated.
        trnNoView.setText(trnNo);
        mobileView.setText(mobileNo);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trnNo and selectedRemark are read at click time, so the latest spinner choice is
                // the one sent.
                submitComplaint(trnNo, selectedRemark);
            }
        });

        remarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String aselect = "--- Select Remark ---";
                // This placeholder must match the one passed to setItems in onCreateView, or it
                // would be stored as a remark.
                if (!adapterView.getSelectedItem().equals(aselect)) {
                    selectedRemark = adapterView.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.custom_complaint_dialog, null, false);
        trnNoView = (TextView) view.findViewById(R.id.trnno);

        mobileView = (TextView) view.findViewById(R.id.mobileno);

        submitButton = (Button) view.findViewById(R.id.btnSubmit);

        remarkSpinner = (CustomSpinner) view.findViewById(R.id.number_spinner);

        getDialog().setTitle("Complaint");
        String[] remarks = {"Customer Not Get Balance", "Wrong Operator Recharge", "Wrong Sub ID Recharge", "Wrong Number Recharge", "Wrong Amount Recharge", "Late Recharge Success", "Wrong Benefit Recharge", "Double Recharge Success"};
        String select = "--- Select Remark ---";
        // Passes the eight remarks and the placeholder, which the selection listener ignores.
        remarkSpinner.setItems(remarks, select);
        return view;
    }
}
