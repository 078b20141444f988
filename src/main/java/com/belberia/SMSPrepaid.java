/*
 * Runs a prepaid mobile recharge form that submits each request as an SMS rather than over the
 * network. onCreate builds the operator spinner, a contact-picker shortcut on the mobile field and
 * a recharge button that validates the form, maps the chosen operator to a short code and shows a
 * confirmation dialog. On confirm, sendSms sends the text if SEND_SMS is granted; otherwise
 * permission is requested and onRequestPermissionsResult sends it later. The operator code and
 * service type live in fields between those two steps, and the form inputs are read again at send
 * time.
 */
package com.belberia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belberia.Beans.IndexedText;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.OperatorSpinnerAdapter;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSPrepaid extends AppCompatActivity {
	AlertDialog.Builder confirmDialog;
	EditText amountInput, pinInput;
	Spinner operatorSpinner;
	EditText mobileInput;
	RadioButton schemeRadio, topupRadio;
	OperatorSpinnerAdapter operatorAdapter;
	/**
	 * Spinner entries; index 0 is a blank placeholder, and the recharge handler treats spinner
	 * position 0 as "no operator chosen".
	 */
	IndexedText operators [];
	/**
	 * Both are set in the recharge click handler and read later by sendSms, possibly from
	 * onRequestPermissionsResult, so they must survive until the send happens.
	 */
	String operatorCode, serviceType ;
	IndexedText selectedOperator;
	/**
	 * Filled from string resources in onCreate; they give the spinner its display text, which the
	 * recharge handler later matches against fixed literals.
	 */
	static String bsnlName,airtelName,ideaName,vodafoneName,relianceGsmName,relianceCdmaName,tataIndicomName,tataDocomoName,aircelName,videoconName,uninorName,virginName;
    /**
     * amount holds the last parsed value of the amount field; requestCode 33 is the code that
     * onRequestPermissionsResult checks for.
     */
    int amount,requestCode = 33;

    /**
     * Builds a non-cancelable dialog, so back or an outside tap cannot close it and only the Ok
     * button dismisses it.
     */
    public static void showAlert(Context context, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setMessage(message)
				.setTitle(R.string.app_name)
				.setIcon(R.drawable.error)
				.setCancelable(false)
				.setPositiveButton("Ok",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int id) {
						dialog.dismiss();
					}
				});
		// Create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// Show alert
		alertDialog.show();
	}
	
	/**
	 * Finishes the caller and opens LoginEnquiryTab with CLEAR_TOP, so any activities above an
	 * existing LoginEnquiryTab in the task are removed.
	 */
	public static void signOut(Activity context)
	{
		Intent n = new Intent(context, LoginEnquiryTab.class);
		n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.finish();
		context.startActivity(n);
	}
	
	/**
	 * Builds the space-separated recharge text and sends it to BaseActivity.defaultMobile. For
	 * example, code X, number 9000000000, amount 50 and pin 1234 give "X 9000000000 50 1234" for
	 * top-up, or the same text ending in " S" for a scheme.
	 */
	private void sendSms(String mobNo,String amount, String pin, String serviceType)
	{
	    String messageBody;
	    if (serviceType.equalsIgnoreCase("0")) {messageBody = operatorCode + " " + mobNo + " " + amount+ " " + pin;}
		else{messageBody = operatorCode + " " + mobNo + " " + amount + " " + pin + " S";}

		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		// Both PendingIntents broadcast plain actions; the receivers registered below on those
		// actions turn the radio's result codes into toasts.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,	new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);

		// ---when the SMS has been sent---
		androidx.core.content.ContextCompat.registerReceiver(this, new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
			    // The outcome comes from the broadcast's result code, not the intent extras; codes
			    // not listed in the switch produce no toast.
			    int smsSentStatus = getResultCode();
				unregisterReceiver(this);
				switch (smsSentStatus) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), "SMS sent",Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(), "Generic failure",Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getBaseContext(), "No service",Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(), "Null PDU",Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(), "Radio off",Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(SENT), androidx.core.content.ContextCompat.RECEIVER_EXPORTED);

		// ---when the SMS has been delivered---
		androidx.core.content.ContextCompat.registerReceiver(this, new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
			    int smsDeliveredStatus = getResultCode();
				// Unregistering here removes only this delivery receiver; the sent receiver
				// removes itself separately.
				unregisterReceiver(this);
				switch (smsDeliveredStatus)	{
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), "SMS delivered",Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(getBaseContext(), "SMS not delivered",Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED), androidx.core.content.ContextCompat.RECEIVER_EXPORTED);

		SmsManager smsManager = SmsManager.getDefault();

		// The customer's number travels inside the message body; the SMS itself always goes to the
		// configured default number.
		smsManager.sendTextMessage(BaseActivity.defaultMobile, null,messageBody, sentPI, deliveredPI);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The only activity started for a result here is the contact picker, so any OK result is
		// treated as a picked contact; a cancelled pick leaves the field unchanged.
		if (resultCode == RESULT_OK) {

			String contactNumber = getContactNumber(data);
			mobileInput.setText(contactNumber);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen. It finishes this screen and reopens
		// SMSActivityList, clearing anything above an existing instance.
		finish();
		Intent intent = new Intent(SMSPrepaid.this, SMSActivityList.class) ;
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepaid_operatorcheck);
		// The instanceof check keeps a CrashHandler from being installed again each time this
		// activity is created.
		final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

		if( !(oldHandler instanceof CrashHandler) ) {
			Thread.setDefaultUncaughtExceptionHandler(
					new CrashHandler( this ) );
		}

		ActionBar actionBar = getSupportActionBar();
		// From API 23 the two-argument getColor resolves the color against the given theme, here
		// null; older versions need the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor, null)));
		} else {
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		}
		  		
		topupRadio = (RadioButton) findViewById(R.id.radio0);
		schemeRadio = (RadioButton) findViewById(R.id.radio1);
		mobileInput = (EditText) findViewById(R.id.pCustomermobile);
		amountInput = (EditText) findViewById(R.id.pAmount);
		pinInput = (EditText) findViewById(R.id.pPin);
		TextInputLayout pinLayout = (TextInputLayout) findViewById(R.id.pin);
		operatorSpinner = (Spinner) findViewById(R.id.oprList);
		
		bsnlName= getResources().getString(R.string.bsnl);		airtelName= getResources().getString(R.string.airtel);
		ideaName= getResources().getString(R.string.idea);		vodafoneName= getResources().getString(R.string.vodafone);
		relianceGsmName= getResources().getString(R.string.relience_gsm);	relianceCdmaName= getResources().getString(R.string.relience_cdma);
		tataIndicomName= getResources().getString(R.string.tata_indicom);	tataDocomoName= getResources().getString(R.string.tata_docomo);
		aircelName= getResources().getString(R.string.aircel);	videoconName= getResources().getString(R.string.videocon);
		uninorName= getResources().getString(R.string.uninor);	virginName= getResources().getString(R.string.virgin);
		
		// Order matters: position 0 must stay the blank entry, with 0 as its image id, because
		// validation rejects position 0.
		operators = new IndexedText[]{
				new IndexedText(0, ""),
				new IndexedText(R.drawable.pr2, bsnlName),
				new IndexedText(R.drawable.pr1, airtelName),
				new IndexedText(R.drawable.pr3, ideaName),
                new IndexedText(R.drawable.pr4, vodafoneName),
                new IndexedText(R.drawable.pr5, relianceGsmName),
				new IndexedText(R.drawable.pr6, relianceCdmaName),
				new IndexedText(R.drawable.pr7, tataIndicomName),
				new IndexedText(R.drawable.pr8, tataDocomoName),
				new IndexedText(R.drawable.pr9, aircelName),
				new IndexedText(R.drawable.pr10, videoconName),
				new IndexedText(R.drawable.pr11, uninorName),
		        new IndexedText(R.drawable.pr12, virginName)
                };

		operatorAdapter = new OperatorSpinnerAdapter(this, R.layout.spinner_item_row, operators);
		operatorSpinner.setAdapter(operatorAdapter);

		// A single builder is reused for every tap; its message and both buttons are overwritten
		// each time before show().
		confirmDialog = new AlertDialog.Builder(this);
		AlertDialog.Builder resultDialog = new AlertDialog.Builder(this);

		mobileInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getCompoundDrawables returns left, top, right and bottom, so index 2 is the icon
				// drawn at the field's right end.
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The tap counts as hitting the right-hand icon when its raw X is at or past
					// the field's right edge minus the icon width. Returning true consumes the
					// event; returning false lets the field handle normal typing and cursor taps.
					if (event.getRawX() >= (mobileInput.getRight() - 
							mobileInput.getCompoundDrawables()[DRAWABLE_RIGHT]
									.getBounds().width()))
					{
						Intent intent = new Intent( Intent.ACTION_PICK,	ContactsContract.Contacts.CONTENT_URI	);

						// Show user only contacts w/ phone numbers
						intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

						// Request code 1 is not checked in onActivityResult, which accepts any OK
						// result.
						startActivityForResult(intent, 1);
						return true;
					}
				}
				return false;
			}
		});
		
		
		final Button rechargeButton = (Button) findViewById(R.id.button4);
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String pin = pinInput.getText().toString();

				// Parsing happens only when the field has text. Non-numeric or out-of-range input
				// becomes 0, which the later amount check rejects.
				if(amountInput.getText().toString().length() != 0)
				{
					try {
						amount = Integer.parseInt(amountInput.getText().toString());
					} catch (NumberFormatException e) {
						amount = 0;
					}
				}

				// Checks run in a fixed order, and each failure shows one alert and stops, so the
				// user sees only the first problem.
				if (operatorSpinner.getSelectedItemPosition() == 0)
				{
					showAlert(SMSPrepaid.this,getResources().getString(R.string.plsselectoperatoroption));
					return;
				}
				if (mobileInput.getText().toString().length() == 0)
				{
					showAlert(SMSPrepaid.this,getResources().getString(R.string.plsentermobileno));
					mobileInput.requestFocus(0);
					return;
				}


				// Only the character count is checked; exactly ten characters are required,
				// matching the ten digits getContactNumber produces.
				if (mobileInput.getText().toString().length() != 10)
				{
					showAlert(SMSPrepaid.this,getResources().getString(R.string.plsenterdigitmobno));
					return;
				}

				if (amountInput.getText().toString().length() == 0)
				{
					showAlert(SMSPrepaid.this,getResources().getString(R.string.plsenteramnt));
					return;
				}

				// This follows the empty check, so the amount left over from an earlier tap is
				// never used when the field is blank.
				if (amount <= 0)
				{
					showAlert(SMSPrepaid.this,getResources().getString(R.string.plsentercrectamnt));
					return;
				}


				if (pin.length() == 0)
				{
					showAlert(SMSPrepaid.this,getResources().getString(R.string.plsentersmspin));
					pinInput.requestFocus();
					return;
				}

				// The SMS pin must be exactly four characters long.
				if (pin.length() != 4)
				{
					showAlert(SMSPrepaid.this,getResources().getString(R.string.plsdigitsmspin));
					return;
				}

				selectedOperator = (IndexedText)operatorSpinner.getSelectedItem();
                String oprName = selectedOperator.text;
				int choice = -1;
				// The match is against the display text taken from string resources, so these
				// literals must equal those resource values for an operator code to be set.
				switch (oprName) {
					case "BSNL":
						choice = 1;
						break;
					case "Airtel":
						choice = 2;
						break;
					case "Idea":
						choice = 3;
						break;
					case "Vodafone":
						choice = 4;
						break;
					case "Reliance GSM":
						choice = 5;
						break;
					case "Reliance CDMA":
						choice = 6;
						break;
					case "Tata Indicom":
						choice = 7;
						break;
					case "Tata Docomo":
						choice = 8;
						break;
					case "Aircel":
						choice = 9;
						break;
					case "Videocon":
						choice = 10;
						break;
					case "Uninor":
						choice = 11;
						break;
					case "Virgin GSM":
						choice = 12;
						break;
					case "MTS":
						choice = 13;
						break;
				}

				// Turns the numeric choice into the short operator code that starts the SMS body,
				// e.g. choice 5 gives "RG".
				switch( choice )
				{
					case 1:	operatorCode = "B";	break;
					case 2:	operatorCode = "A";	break;
					case 3:	operatorCode = "I";	break;
					case 4:	operatorCode = "V";	break;
					case 5:	operatorCode = "RG"; break;
					case 6:	operatorCode = "RC"; break;
					case 7:	operatorCode = "TI"; break;
					case 8:	operatorCode = "TD"; break;
					case 9:	operatorCode = "AI"; break;
					case 10:operatorCode = "VI";	break;
					case 11:operatorCode = "U";	break;
					case 12:operatorCode = "VG";		break;
					case 13:operatorCode = "MT";		break;
				}

				String serviceBody = null;
				// Each checked radio sets both the code that sendSms uses and the label shown in
				// the confirmation dialog.
				if (topupRadio.isChecked()) {serviceType = "0"; serviceBody = "Topup";}
				if (schemeRadio.isChecked()) {serviceType = "1"; serviceBody = "Scheme";}
						
				// The confirmation shows the inputs as typed, one per line, for example "Operator
				// : name", "Topup", "Mobile No : 9000000000" and "Amount : 50".
				String confirmBody = "Operator : "+ selectedOperator.text +
						"\n"+ serviceBody +
						"\nMobile No : "+mobileInput.getText().toString()+
						"\nAmount : "+amountInput.getText().toString();
				confirmDialog.setTitle(R.string.app_name);
				confirmDialog.setIcon(R.drawable.confirmation);
				confirmDialog.setMessage(confirmBody);
				confirmDialog.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Permission is checked at confirm time. When it is missing, the form
							// is left filled so that onRequestPermissionsResult can read the same
							// inputs after the user answers.
							int checkContactsPermission = ContextCompat.checkSelfPermission(SMSPrepaid.this,
									Manifest.permission.SEND_SMS);
							if (checkContactsPermission != PackageManager.PERMISSION_GRANTED) {
								// The permission is requested whether or not a rationale should be shown
								if (ActivityCompat.shouldShowRequestPermissionRationale(SMSPrepaid.this,
										Manifest.permission.SEND_SMS)) {
									ActivityCompat.requestPermissions(SMSPrepaid.this,
											new String[]{Manifest.permission.SEND_SMS}, requestCode);
								} else {
									ActivityCompat.requestPermissions(SMSPrepaid.this,
											new String[]{Manifest.permission.SEND_SMS}, requestCode);
								}
							} else {
								// Resetting the adapter returns the spinner to the blank entry at
								// position 0; the form is then cleared and top-up selected again
								// for the next recharge.
								sendSms(mobileInput.getText().toString(),amountInput.getText().toString(), pinInput.getText().toString(), serviceType);
								operatorSpinner.setAdapter(operatorAdapter);
								topupRadio.setChecked(true);
								mobileInput.setText("");
								amountInput.setText("");
								pinInput.setText("");
								mobileInput.requestFocus();
								Toast.makeText(getBaseContext(), "Mobile Recharge SMS Sent",Toast.LENGTH_SHORT).show();
							}
						}
						catch(Exception ex)
						{Toast.makeText(getBaseContext(), "Exceptions : \n Pls Try Again.",Toast.LENGTH_SHORT).show();
							ex.printStackTrace();
							dialog.dismiss();}
						
						dialog.dismiss();
					}
				});
				confirmDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel clears the form the same way a successful send does, so the user
						// starts over instead of editing the entry.
						operatorSpinner.setAdapter(operatorAdapter);
						topupRadio.setChecked(true);
						mobileInput.setText("");
						amountInput.setText("");
						pinInput.setText("");
						mobileInput.requestFocus();
						dialog.dismiss();
					}
				});
				confirmDialog.show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_signout, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id =item.getItemId();
		// Any other item still returns true, marking the selection as handled.
		if (id == R.id.action_signout)
		{
			signOut(this);
		}
		else if(id == R.id.action_recharge_status)
		{BaseActivity base = new BaseActivity(); base.fetchLastRecharge(SMSPrepaid.this);}
		return true;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 33 is the value of the requestCode field used when SEND_SMS was requested from the
            // confirm button.
            case 33 : {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try{
                        // The inputs still hold the confirmed values because the confirm path did
                        // not clear them when it asked for permission.
                        sendSms(mobileInput.getText().toString(),amountInput.getText().toString(), pinInput.getText().toString(), serviceType);
                        operatorSpinner.setAdapter(operatorAdapter);
                        topupRadio.setChecked(true);
                        mobileInput.setText("");
                        amountInput.setText("");
                        pinInput.setText("");
                        mobileInput.requestFocus();
                        Toast.makeText(getBaseContext(), "Mobile Recharge SMS Sent",Toast.LENGTH_SHORT).show();
                    }
                    catch(Exception ex)
                    {
                        Toast.makeText(getBaseContext(), "Exceptions : \n Pls Try Again.",Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                } else {

                    showAlert(SMSPrepaid.this,"Permission Compulsary for send SMS");
                }
                return;
            }

        }
    }
	
	/**
	 * Reads the picked contact's number, joins every run of digits and keeps the last ten. For
	 * example, "+1 (555) 010-2345" becomes "15550102345", and the last ten characters are
	 * "5550102345".
	 */
	public String getContactNumber(Intent data) {

		Uri uri = data.getData();

		Pattern p = Pattern.compile("\\d+");
		String phoneNumber = "";

		String projection[] = { ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, 
				ContactsContract.Contacts.PHOTO_THUMBNAIL_URI };

		Cursor cursor = getContentResolver().query(uri, projection, null, null,null);

		// Reads from the first row only; the picker is expected to return a single contact URI.
		cursor.moveToFirst();

		int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

		int Column = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		String name = cursor.getString(Column);
		String number = cursor.getString(numberColumnIndex);

		// A null number leaves phoneNumber empty, so the field is simply cleared.
		if (number != null) {
			Matcher m = p.matcher(number);
			while (m.find()) {
				phoneNumber += m.group(0);
			}
		}

		// Dropping leading digits removes a country prefix so the result passes the ten-character
		// check in the recharge handler.
		if (phoneNumber.length() > 10) {
			phoneNumber = phoneNumber.substring(
					phoneNumber.length() - 10, phoneNumber.length());
		}

		cursor.close();
		return phoneNumber;
	}
// End Get Contact Number Code

}
