/*
 * Base screen for the app's activities, giving them shared drawer navigation, news loading,
 * payment dialogs and logout. A drawer-menu receiver lives from onCreate to onDestroy and routes
 * menu picks to other screens. A token receiver lives from onResume to onPause, so push token
 * updates are mapped only while the screen is in the foreground. Static fields hold state shared
 * across screens: the news text and list filled by loadNews, the last status code, the 1-based
 * wallet choice and the open payment dialog. Payment goes from showPaymentOptions either to
 * payWithWallet, whose BalanceTask reports to BalanceListener, or to startOnlinePayment.
 */
package com.belberia;

import android.app.Activity;
import com.norvalia.BeansLib.ServiceConfig;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AsyncLib.BalanceTask;
import com.norvalia.AsyncLib.OnlineDetailRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.OnlineDetailCallback;
import com.norvalia.MrRequestBuilder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.Interfaces.ResultCallback;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends BasePage {
	public static String defaultMobile = "9999999999";
	public static String databaseName = "DigitalServiceNew";
	public static String databasePath = "/data/data/com.belberia/databases/";
	/**
	 * Last STCODE parsed by loadNews, also copied into ResponseStatus.
	 */
	public static String statusCode;
	public static String pendingMessage;
	public static String newsText = "";
	static String serviceUrl = "https://www.recharge-portal.example/Web/Default.aspx";
	/**
	 * Counted from 1, so the list index is this value minus 1; it is static, so the choice carries
	 * over between dialogs and screens.
	 */
	static int selectedWallet = 1;
	/**
	 * Static so that the item click listener, created inside showPaymentOptions before the dialog
	 * exists, can dismiss the dialog once it is assigned.
	 */
	static AlertDialog paymentDialog;
	public static ArrayList<String> newsItems;
	public static Boolean serviceListPending;
	/**
	 * The chained assignment sets serviceListPending to TRUE first, then gives memberListPending
	 * the same value.
	 */
	public static Boolean memberListPending = serviceListPending = Boolean.TRUE;
	public static Boolean rechargeTypeShown = Boolean.FALSE;
	String mobileNumber;
	LocalDbHelper helper;
	SessionManage session;
	/**
	 * Raw STMSG value from the last news response; its runtime type chooses the parsing branch in
	 * loadNews.
	 */
	Object statusMessage;
	String newsId;
	String currentNews;
	StringBuilder newsBuilder;

	// stores the current push token and registers the device with the server
	BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The token is saved before mapDeviceId runs with the same session; the success_dialog
			// and progressNeed extras default to false when the sender leaves them out.
			session = new SessionManage(context);
			session.saveToken(pushToken(context));
			try {
				mapDeviceId(BaseActivity.this, session, intent.getBooleanExtra("success_dialog", false),
						intent.getBooleanExtra("progressNeed", false));
			} catch (Exception e) {
				// A failure while mapping is logged and reported to the user instead of escaping
				// the receiver.
				e.printStackTrace();
				Crashlytics.logException(e);
				showAlert(BaseActivity.this,
						getResources().getString(
								R.string.error_occured), R.drawable.error);
			}
		}
	};

	/**
	 * Routes a drawer menu pick by comparing the broadcast's menu_name extra with the menu labels;
	 * it is registered in onCreate and dropped in onDestroy.
	 */
	BroadcastReceiver drawerMenuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra must be present, because equals is called on it directly; a broadcast
			// without menu_name throws here.
			String menuName = intent.getStringExtra("menu_name");

			// The checks are separate ifs rather than else-ifs, so every label is compared; each
			// navigating branch closes the drawer, opens its screen and finishes this one.
			if (menuName.equals(getResources().getString(
					R.string.home_page))) {
				drawerLayout.closeDrawer(Gravity.START);
				Intent dmr = new Intent(context, HomePage.class);
				overridePendingTransition(R.anim.pull_in_right,
						R.anim.push_out_left);
				startActivity(dmr);
				finish();
			}
			if (menuName.equals(getResources().getString(
					R.string.trnstatus))) {
				drawerLayout.closeDrawer(Gravity.START);
				Intent dmr = new Intent(context, TransactionStatus.class);
				overridePendingTransition(R.anim.pull_in_right,
						R.anim.push_out_left);
				startActivity(dmr);
				finish();
			}
			if (menuName.equals(getResources().getString(
					R.string.contactus))) {
				drawerLayout.closeDrawer(Gravity.START);
				Intent dmr = new Intent(context, ContactUs.class);
				overridePendingTransition(R.anim.pull_in_right,
						R.anim.push_out_left);
				startActivity(dmr);
				finish();
			}

			// The chat entry's label comes from ResponseStatus at run time, not from a string
			// resource.
			if (menuName.equals(ResponseStatus.getChatMenuName())) {
				drawerLayout.closeDrawer(Gravity.START);
				Intent dmr = new Intent(context, Chat_main_Activity.class);
				overridePendingTransition(R.anim.pull_in_right,
						R.anim.push_out_left);
				startActivity(dmr);
				finish();
			}
			if (menuName.equals(getResources().getString(
					R.string.notification_txt))) {
				drawerLayout.closeDrawer(Gravity.START);
				// The notification entry starts its screen without calling
				// overridePendingTransition, unlike the other entries.
				Intent dmr = new Intent(context, NotificationList.class);
				startActivity(dmr);
				finish();
			}
			// This branch does not finish the activity itself; logout() does that once the server
			// call returns.
			if (menuName.equals(getResources().getString(R.string.btn_logout))) {
				drawerLayout.closeDrawer(Gravity.START);
				logout(BaseActivity.this);
			}
			// The mini statement is requested before navigating: LastRecharge opens only when the
			// server reports code "0", otherwise the status message is shown and this screen
			// stays.
			if (menuName.equals(getResources().getString(
					R.string.ministatement))) {
				drawerLayout.closeDrawer(Gravity.START);
				try {
					if (isNetworkConnected(BaseActivity.this)) {
						new OnlineDetailRequest(BaseActivity.this,
								new OnlineDetailCallback() {
									@Override
									public void onResult(
											ArrayList<OnlineDetailBean> mList) {
										if (ResponseStatus
												.getStatusCode().equals("0")) {
											Intent dmr = new Intent(
													context,
													LastRecharge.class);
											overridePendingTransition(
													R.anim.pull_in_right,
													R.anim.push_out_left);
											dmr.putExtra("returnPage",
													"home");
											startActivity(dmr);
											finish();
										} else {
											showAlert(
													context,
													ResponseStatus
															.getStatusMessage(),
													R.drawable.error);
										}
									}
								}, "TRNNO", "SERNAME", "CUSTNO",
								"AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute(
								"GetLastRecharge");
					} else {
						// Without a connection no request is made and only this alert is shown.
						showAlert(
								context,
								getResources().getString(
										R.string.checkinternet),
								R.drawable.error);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
		}
	};

	/**
	 * Turns off the manifest-declared NetworkStateReceiver without killing the app, so it stops
	 * getting broadcasts; logout calls this during sign-out.
	 */
	public static void disableNetworkReceiver(Context context) {
		ComponentName receiver = new ComponentName(context,
				NetworkStateReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

	}

	/**
	 * Counterpart of disableNetworkReceiver; the component state set through PackageManager
	 * persists until changed again.
	 */
	public static void enableNetworkReceiver(Context context) {
		ComponentName receiver = new ComponentName(context,
				NetworkStateReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

	}

	// notification marquee
	public void loadNews(Context context) {
		// Both collections are replaced on every call, so news from an earlier load is dropped
		// before the new response arrives.
		newsBuilder = new StringBuilder();
		newsItems = new ArrayList<>();
		try {
			// When offline the method returns without any message, and the previous newsText is
			// kept.
			if (isNetworkConnected(context)) {

				// Request of type GNL carrying the logged-in mobile number and SMS password from
				// ResponseStatus, wrapped for the GetNewsList SOAP operation.
				final String envelopedRequestString = buildSoapEnvelope(
						"<MRREQ>"
								+ "<REQTYPE>GNL</REQTYPE>"
								+ "<MOBILENO>"
								+ ResponseStatus.getMobileNo().trim()
								+ "</MOBILENO>"
								+ "<SMSPWD>"
								+ ResponseStatus.getSmsPassword().trim()
								+ "</SMSPWD>"
								+ "</MRREQ>",
						"GetNewsList");

				// Posts the envelope asynchronously to service.asmx at high priority; the outcome
				// arrives on one of the two callbacks below.
				AndroidNetworking
						.post(ServiceConfig.getBaseUrl() + "service.asmx")
						.addByteBody(envelopedRequestString.getBytes())
						.setContentType("application/soap+xml")
						.setTag("GetNewsList")
						.setPriority(Priority.HIGH)
						.build()
						.getAsString(new StringRequestListener() {

							@Override
							public void onResponse(String response) {
								// An empty body is ignored, which leaves the footer unchanged.
								if (!response.isEmpty()) {

									JSONObject jsonObject = null, jobSTMSG = null;

									try {
										// The JSON is cut from the first '{' to the last '}',
										// which removes the SOAP wrapper around it; the payload
										// sits under MRRESP.
										jsonObject = new JSONObject(
												response
														.substring(
																response.indexOf("{"),
																response.lastIndexOf("}") + 1))
												.getJSONObject("MRRESP");
										statusCode = jsonObject
												.getString("STCODE");
										ResponseStatus.setStatusCode(
												statusCode);
										// STMSG is an array when there are several news items and
										// an object when there is one; any other type adds
										// nothing.
										statusMessage = jsonObject.get("STMSG");
										if (statusMessage instanceof JSONArray) {
											JSONArray jsonArray = jsonObject
													.getJSONArray("STMSG");
											// Each item is appended followed by "..", so items A
											// and B give the footer text "A..B..". Each item is
											// also added to newsItems.
											for (int i = 0; i < jsonArray
													.length(); i++) {
												jobSTMSG = jsonArray
														.getJSONObject(i);
												newsId = jobSTMSG
														.getString("NEWSID");
												currentNews = jobSTMSG
														.getString("NEWS");
												newsBuilder.append(currentNews);
												newsBuilder.append("..");
												newsItems.add(currentNews);
											}
										} else if (statusMessage instanceof JSONObject) {
											// A single object counts as news only with status code
											// "0"; otherwise its text is stored as the status
											// message.
											if (statusCode.equals("0")) {
												jobSTMSG = jsonObject
														.getJSONObject("STMSG");
												newsId = jobSTMSG
														.getString("NEWSID");
												currentNews = jobSTMSG
														.getString("NEWS");
												newsBuilder.append(currentNews);
												newsBuilder.append("..");
												newsItems.add(currentNews);
											} else {
												ResponseStatus.setStatusMessage(
														jsonObject
																.getString("STMSG"));
											}
										}

										newsText = newsBuilder.toString();
										// HomePage.newsFooter must already exist; any exception in
										// this block, including a null footer, ends in the alert
										// below.
										HomePage.newsFooter.setText(newsText);
									} catch (Exception e) {
										e.printStackTrace();
										showAlert(
												BaseActivity.this,
												"PayUMoneySDK Sample  "
														+ getResources()
																.getString(
																		R.string.error_occured),
												R.drawable.error);
									}

								}
							}

							@Override
							public void onError(ANError anError) {
								// A non-zero code means the server answered, so its body is logged
								// too; with zero there was no response and only the detail is
								// logged.
								if (anError.getErrorCode() != 0) {
									// error returned by the server
									Log.d("DevTag",
											"onError errorCode : "
													+ anError.getErrorCode());
									Log.d("DevTag",
											"onError errorBody : "
													+ anError.getErrorBody());
									Log.d("DevTag",
											"onError errorDetail : "
													+ anError.getErrorDetail());
								} else {
									Log.d("DevTag",
											"onError errorDetail : "
													+ anError.getErrorDetail());
								}
								// In both cases the user sees the same generic error.
								showAlert(
										BaseActivity.this,
										getResources()
												.getString(
														R.string.common_error),
										R.drawable.error);
							}

						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void payWithWallet(Context context,String strMobileNo, double amount, String custId, String methodName, String custBal) {
		// The builder is handed to BalanceListener, which fills and shows it only on success.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		try {
			if (isNetworkConnected(context)) {
				// The result reaches BalanceListener.onResult, which reads the shared
				// ResponseStatus to choose between the success dialog and the error alert.
				new BalanceTask(context, new BalanceListener(BaseActivity.this,builder,context),strMobileNo, amount, 0,custId,custBal, "BALANCE", "DISCOUNT", true).execute(methodName);
			} else {
				// When offline only a short toast is shown and no request is sent.
				Toast.makeText(context,getResources().getString(R.string.checkinternet),Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}

	}

	/**
	 * The focused view comes from the given activity, but the input method service comes from this
	 * activity.
	 */
	public void hideKeyboard(Activity activity) {
		// Check if no view has focus:
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

   public void logout(final Context context)
    {
        // The request body is built before the wait dialog appears and is sent as the sRequest
        // form field by getParams.
        String strRequest = MrRequestBuilder.buildLogoutRequest();
        showWaitDialog(context);
        final String validateurl = ServiceConfig.getBaseUrl() + "service.asmx/DoLogout";
        // Success and error run the same steps, so the user is signed out locally even when the
        // server call fails.
        StringRequest ExistingRequest = new StringRequest(Request.Method.POST, validateurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();
                        Log.d("PayUMoneySDK Sample", response);
                        // Performing action on success
                        AppConstants.sessionData = null;
                        disableNetworkReceiver(context);
                        AppController.getInstance().getRequestQueue().cancelAll("Logout");
					    dismissWaitDialog();
                        Intent nextActivity = new Intent(context, LoginActivity.class);
                        // NEW_TASK lets the start work from any context, and CLEAR_TOP removes
                        // activities above an existing login screen; the context must be an
                        // Activity because it is cast and finished.
                        nextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(nextActivity);
                        ((Activity) context).finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PayUMoneySDK Sample", "Error: " + error.getMessage());
                // Performing action on error
                AppConstants.sessionData = null;
                disableNetworkReceiver(context);
                AppController.getInstance().getRequestQueue().cancelAll("Logout");
                dismissWaitDialog();
                Intent nextActivity = new Intent(context, LoginActivity.class);
                nextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(nextActivity);
                ((Activity) context).finish();
            }
        }){
            @Override
            protected Map<String,String> getParams() {
                Map<String,String>  params = new HashMap<>();
                params.put("sRequest", strRequest);
                return params;
            }
        };
        // The timeout comes from requestTimeout, with one retry and a backoff multiplier of 1.0,
        // so the retry uses the same timeout.
        ExistingRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout,
                1,
                1.0f));
        // Tagged Logout so the cancelAll calls in both listeners match it.
        AppController.getInstance().addToRequestQueue(ExistingRequest, "Logout");
    }

	public void showPaymentOptions(final Context context, final String mobile, final double amount, final String custId, final String methodName, final String custBal) {
		// Item 0 pays from the wallet and shows the current ResponseStatus balance in its label;
		// item 1 pays online.
		final CharSequence[] payment_option_name = {"Wallet Rs "+ResponseStatus.getBalance(),"Online Payment"};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select Payment Option");

		// No item is preselected (-1), so nothing happens until the user picks one.
		builder.setSingleChoiceItems(payment_option_name, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						switch (which)
						{
							case 0:
								payWithWallet(context, mobile, amount, custId, methodName, custBal);
								break;
							case 1:
								// The online path always uses PGPaymentProcess as its method,
								// whatever methodName the caller passed.
								startOnlinePayment(context, mobile, amount, custId, "PGPaymentProcess", custBal);
								break;
						}
						// The dialog closes after any pick; paymentDialog is assigned before show,
						// so it is set by the time a click arrives.
						paymentDialog.dismiss(); // dismiss the alertbox after chose option
					}
				});
		paymentDialog = builder.create();
		paymentDialog.show();
	}

	public void openFile(File filetoopen, Context context) {

		try {
			Uri path = Uri.fromFile(filetoopen);
			Intent objIntent = new Intent(Intent.ACTION_VIEW);
			// The type is chosen by a substring match on the whole path, checking images first, so
			// /files/bill.pdf gets application/pdf; other files are sent with only the URI.
			if (filetoopen.toString().contains(".jpeg") || filetoopen.toString().contains(".jpg")
					|| filetoopen.toString().contains(".png")) {
				objIntent.setDataAndType(path, "image/*");
			} else if (filetoopen.toString().contains(".pdf")) {
				objIntent.setDataAndType(path, "application/pdf");
			} else {
				objIntent.setData(path);
			}
			((Activity) context).startActivityForResult(objIntent, 1);
		} catch (ActivityNotFoundException e) {
			// No installed app can open this type, so the user is told and the exception is
			// reported.
			e.printStackTrace();
			showAlert(context,
					"File supported application is not installed in your device",
					R.drawable.error);
			Crashlytics.logException(e);
		} catch (NullPointerException e) {
			// A null file reaches this branch through Uri.fromFile.
			e.printStackTrace();
			showAlert(context,
					context.getResources().getString(R.string.error_occured),
					R.drawable.error);
			Crashlytics.logException(e);
		}

	}

	/**
	 * Shows a wallet list that cannot be dismissed except through its buttons. A pick updates the
	 * shared selectedWallet at once, and OK reports it to the context, which must implement
	 * ResultCallback, through onProgress.
	 */
	public void showWalletSelection(final Context context, final CharSequence[] wallet_name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Wallet Selection");
		builder.setCancelable(false);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
						ResultCallback rCallback = (ResultCallback) context;
						rCallback.onProgress(selectedWallet);
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						// Cancel resets the choice to the first wallet, not to the value held
						// before the dialog opened, because picks are stored as they happen.
						selectedWallet = 1;
						dialog.dismiss();
					}
				});

		// The stored 1-based choice is shown preselected; picking the third item (which = 2)
		// stores 3.
		builder.setSingleChoiceItems(wallet_name, selectedWallet - 1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						selectedWallet = which + 1;
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// upload crash report
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
					BaseActivity.this, "BaseActivity"));
		}
		// drawerMenuReceiver is registered here; tokenReceiver in onResume (registering it here too
		// made each "token_send" map the device twice), dropped in onPause.
		registerLocalReceiver(BaseActivity.this, drawerMenuReceiver,
				"drawer_menu");
	}

	@Override
	protected void onDestroy() {
		// Balances the drawerMenuReceiver registration made in onCreate.
		unregisterLocalReceiver(BaseActivity.this, drawerMenuReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		unregisterLocalReceiver(BaseActivity.this, tokenReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Paired with the unregister in onPause, so token broadcasts are handled only while this
		// screen is in the foreground.
		registerLocalReceiver(BaseActivity.this, tokenReceiver, "token_send");
		super.onResume();
	}

	/**
	 * The device's push (FCM) token; when no FirebaseApp is configured in this build (then
	 * FirebaseInstanceId.getInstance() would throw and stop the login), the one the push service
	 * handed to MessagingService_New.onNewToken, which stored it.
	 */
	public static String pushToken(Context context) {
		return com.google.firebase.FirebaseApp.getApps(context).isEmpty() ? new SessionManage(context).getToken() : FirebaseInstanceId.getInstance().getToken();
	}

	public void startOnlinePayment(Context context,String mobile, double amount, String custId, String methodName, String custBal) {
	}

}
