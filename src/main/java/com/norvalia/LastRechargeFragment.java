/*
 * Shows a dialog listing recharge transactions from the shared static list
 * OnlineDetailRequest.itemList and lets the user reload it. onCreateView inflates the layout,
 * binds a TransactionAdapter to that list and finds the two buttons. onActivityCreated, which the
 * fragment lifecycle runs after onCreateView, attaches their click handlers. Refresh calls
 * loadLastRecharge, which starts a "GetLastRecharge" request when a network is available. On
 * status "0" in ResponseStatus it binds a new adapter; otherwise it toasts the status message.
 */
package com.norvalia;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.AdapterLib.TransactionAdapter;
import com.norvalia.AsyncLib.OnlineDetailRequest;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.InterfaceLib.OnlineDetailCallback;

import java.util.ArrayList;

public class LastRechargeFragment extends DialogFragment {
    Button cancelButton,refreshButton; 
    TransactionAdapter adapter;
    ListView listView;
    
    public LastRechargeFragment() {
    
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// cancelButton and refreshButton are assigned in onCreateView, so these listeners depend
		// on that call having run first; otherwise the buttons would be null here.
		refreshButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadLastRecharge();
			}
		});

        cancelButton.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	LastRechargeFragment.this.getDialog().dismiss();
	        }
	    });
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.lastrecharge_report, null, false);
        listView = (ListView) view.findViewById(R.id.listLastRecharge);

		// The adapter wraps the same static list the request fills, so the dialog first shows
		// whatever the last request left in it.
		adapter = new TransactionAdapter(getActivity(),
				R.layout.trnreport_custom_row, OnlineDetailRequest.itemList);
		listView.setAdapter(adapter);

        getDialog().setTitle("Recharges");
        cancelButton =(Button) view.findViewById(R.id.btnCancel);
        refreshButton =(Button) view.findViewById(R.id.btnReferesh);
 
        return view;				
    }

	public void loadLastRecharge()
	{
		try
		{		
			if (BasePage.isNetworkConnected(getActivity())) {
				// The ten strings passed after the callback go to OnlineDetailRequest's
				// constructor; this class does not read them itself.
				OnlineDetailRequest rpt = new OnlineDetailRequest(getActivity(),new OnlineDetailCallback() {

					@Override
					public void onResult(ArrayList<OnlineDetailBean> arrayList) {
						// The result can arrive after the dialog has closed. Without this guard,
						// getActivity() would be null for the new adapter and for the toast.
						if (!isAdded()) return;
						if(ResponseStatus.getStatusCode().equals("0"))
						{
							adapter = new TransactionAdapter(getActivity(),
									R.layout.trnreport_custom_row, OnlineDetailRequest.itemList);
					        listView.setAdapter(adapter);
						}
						else
						{
							Toast.makeText(getActivity(), ResponseStatus.getStatusMessage(), Toast.LENGTH_LONG).show();
						}

					}
				},"TRNNO", "SERNAME", "CUSTNO","AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
				rpt.execute("GetLastRecharge");
			}
			else
			{
				// With no network no request starts, and the list keeps its current contents.
				BasePage.showAlert(getActivity(),getResources().getString(R.string.checkinternet), R.drawable.error);	
			}		
			
		}
		catch(Exception ex)
		{
			// Failures are only printed and reported to Crashlytics; the dialog stays as it was.
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
		}
		
	}
}
