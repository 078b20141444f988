/*
 * Shows the settings screen as an icon-and-title list and routes each tap to a profile, mobile,
 * password or SMS PIN screen, a theme dialog, or a forgot-PIN server request. onCreate copies the
 * user and retailer levels from ResponseStatus into the shared static fields of AppConstants. Both
 * the list contents and the options menu read those fields. The forgot-PIN path wraps an XML
 * request in a SOAP envelope, posts it, cuts the JSON out of the reply and shows a success or
 * error dialog. Back closes an open drawer, or returns to HomePage.
 */
package com.belberia;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belberia.Beans.IndexedText;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.IconTitleAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class settingList extends BaseActivity {

    /**
     * Receives settingItems through an IconTitleAdapter; the click listener reads the tapped row's
     * title back out of its view.
     */
    ListView reportList;
    /**
     * Built once in onCreate; it holds five or six rows depending on the level comparison and the
     * theme flag.
     */
    IndexedText[] settingItems;

    /**
     * Loaded from resources in onCreate; the click handler compares each tapped title against the
     * same resource strings, so titles, not positions, pick the action.
     */
    String changeSmsPinLabel;
    String changePasswordLabel;
    String changeMobileLabel;
    String changeThemeLabel ;
    String myDetailsLabel;
    String forgotPinLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);

        // Installs the CrashHandler only when the current default handler is not already one, so
        // re-creating the activity does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        // Action bar background colour
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The font tag renders the localized title in white on the coloured bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.setting) + "</font>"));


        try {
            // The levels are parsed only when both strings are non-empty; otherwise the
            // AppConstants values from earlier stay in place. If the user level parses but the
            // retailer level does not, memberLevel is already updated when the exception is
            // caught.
            if (!ResponseStatus.getUserLevel().equalsIgnoreCase("") && !ResponseStatus.getRetailerLevel().equalsIgnoreCase("")) {
                AppConstants.memberLevel = Integer.parseInt(ResponseStatus.getUserLevel());
                AppConstants.retailerLevel = Integer.parseInt(ResponseStatus.getRetailerLevel());
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(ex);
        }


        changeSmsPinLabel = getResources().getString(R.string.txt_changesmspin);
        changePasswordLabel = getResources().getString(R.string.txt_changepwd);
        changeMobileLabel = getResources().getString(R.string.changemobileno);
        changeThemeLabel = getResources().getString(R.string.changetheme);
        myDetailsLabel = getResources().getString(R.string.mydetails);
        forgotPinLabel = getResources().getString(R.string.forgot_pin);

        reportList = (ListView) findViewById(R.id.list_report);
        // Chooses the rows. For example, memberLevel 3 and retailerLevel 2 with theme flag "1"
        // give six rows, including change theme; flag "0" gives five. memberLevel 1 against
        // retailerLevel 2 also gives the same five rows.
        if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
            if (ResponseStatus.getThemeChangeFlag().equals("1")) {
                settingItems = new IndexedText[]{new IndexedText(R.drawable.mydetails, myDetailsLabel),
                        new IndexedText(R.drawable.changemoborange, changeMobileLabel),
                        new IndexedText(R.drawable.changepassword, changePasswordLabel),
                        new IndexedText(R.drawable.changesmspin, changeSmsPinLabel),
                        new IndexedText(R.drawable.chngetheme, changeThemeLabel),
                        new IndexedText(R.drawable.changesmspin, forgotPinLabel)};
            } else {
                settingItems = new IndexedText[]{new IndexedText(R.drawable.mydetails, myDetailsLabel),
                        new IndexedText(R.drawable.changemoborange, changeMobileLabel),
                        new IndexedText(R.drawable.changepassword, changePasswordLabel),
                        new IndexedText(R.drawable.changesmspin, changeSmsPinLabel),
                        new IndexedText(R.drawable.changesmspin, forgotPinLabel)};
            }

        } else {
            settingItems = new IndexedText[]{new IndexedText(R.drawable.mydetails, myDetailsLabel),
                    new IndexedText(R.drawable.changemoborange, changeMobileLabel),
                    new IndexedText(R.drawable.changepassword, changePasswordLabel),
                    new IndexedText(R.drawable.changesmspin, changeSmsPinLabel),
                    new IndexedText(R.drawable.changesmspin, forgotPinLabel)};
        }

        // Each IndexedText pairs a drawable with a label and is drawn with the listview_item_row
        // layout.
        IconTitleAdapter adapter = new IconTitleAdapter(this, R.layout.listview_item_row, settingItems);

        reportList.setAdapter(adapter);

        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Getting values from selected ListItem
                LinearLayout mview = (LinearLayout) view;

                // The row is expected to be a LinearLayout with a txtTitle child; its text is the
                // only input the dispatch below uses.
                String itemval = (String) ((TextView) mview.findViewById(R.id.txtTitle))
                        .getText().toString();

                if (itemval.equals(getResources().getString(R.string.txt_changepwd))) {
                    Log.d("Item3 ", "" + itemval);
                    Intent myIntent = new Intent(settingList.this, ChangePwd.class);

                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);

                    settingList.this.startActivity(myIntent);

                    // Finishing here removes settings from the back stack, so backing out of the
                    // opened screen does not return to this list.
                    settingList.this.finish();

                } else if (itemval.equals(getResources().getString(R.string.txt_changesmspin))) {
                    Log.d("Item2 ", "" + itemval);
                    Intent myIntent = new Intent(settingList.this, ChangeSmspin.class);

                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);

                    settingList.this.startActivity(myIntent);

                    settingList.this.finish();

                } else if (itemval.equals(getResources().getString(R.string.changemobileno))) {

                    Intent myIntent = new Intent(settingList.this, ChangeMobNo.class);

                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);

                    settingList.this.startActivity(myIntent);

                    settingList.this.finish();

                } else if (itemval.equals(getResources().getString(R.string.changetheme))) {

                    // The theme picker opens as a dialog over this activity, which stays open.
                    FragmentManager fm = getFragmentManager();
                    ThemeDialog themepickerDialog = new ThemeDialog();
                    themepickerDialog.show(fm, "dialog");

                } else if (itemval.equals(getResources().getString(R.string.mydetails))) {

                    Intent myIntent = new Intent(settingList.this, MyProfile.class);

                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);

                    settingList.this.startActivity(myIntent);

                    settingList.this.finish();

                }else if(itemval.equals(getResources().getString(R.string.forgot_pin))){
                    // Unlike the other rows, forgot PIN keeps this screen open while the request
                    // runs.
                    requestForgotSmsPin(settingList.this);
                }

            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();

        // Uses the same level comparison as onCreate, so the menu matches the list: menu_rt for
        // memberLevel at or above retailerLevel, menu_signout otherwise.
        if (AppConstants.memberLevel >= AppConstants.retailerLevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // Items from either inflated menu land here; unknown ids fall through, and true is
            // returned for every item.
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

    /**
     * Sends the forgot-SMS-PIN request for the logged-in mobile number and reports the outcome in
     * a dialog; the wait dialog shown at the start is dismissed on every path that reaches the
     * network callbacks.
     */
    private void requestForgotSmsPin(final Context context) {

        try {
            final ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no network the request is never built: an alert is shown and no wait dialog
            // opens, so nothing needs dismissing.
            if (BasePage.isNetworkConnected(context)) {
                BasePage.showWaitDialog(context);
            } else {

                BasePage.showAlert(context, context.getResources().getString(
                        R.string.checkinternet), R.drawable.error);
                return;
            }

            // The mobile number and SMS password are trimmed and placed between the XML tags as
            // they are, under request type FORSMS.
            String xml = "<MRREQ><REQTYPE>FORSMS</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
                    + ResponseStatus.getSmsPassword().trim() + "</SMSPWD></MRREQ>";

            // The XML payload is wrapped for the ForgotSMSPin operation before posting.
            xml = BasePage.buildSoapEnvelope(xml, "ForgotSMSPin");

            // The envelope goes to the base URL plus Service.asmx as a SOAP 1.2 content type, with
            // high priority.
            com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post(ServiceConfig.getBaseUrl() + "Service.asmx");
            requestBuilder.setContentType("application/soap+xml");

            requestBuilder.addByteBody(xml.getBytes());
            requestBuilder.setPriority(Priority.HIGH);
            // The tag names this request inside the networking library.
            requestBuilder.setTag("ForgotSMSPin");
            requestBuilder.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    // handle error

                    BasePage.showAlert(context, context.getResources().getString(
                            R.string.api_default_error), R.drawable.error);
                    // Transport failures show the generic API error, then close the wait dialog.
                    BasePage.dismissWaitDialog();

                }

                @Override
                public void onResponse(String response) {

                    // The JSON payload sits inside the SOAP envelope
                    JSONObject job;
                    try {
                        // The reply is cut from the first '{' to the last '}' and parsed as one
                        // JSON object. A reply with no braces or with invalid JSON shows an error
                        // and dismisses the progress dialog.
                        job = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    } catch (JSONException | StringIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                        BasePage.showAlert(context, context.getResources().getString(
                                R.string.api_default_error), R.drawable.error);
                        BasePage.dismissWaitDialog();
                        return;
                    }

                    try {

                        // A valid reply holds an MRRESP object; STCODE 0 means success, and STMSG
                        // carries the text shown in either case.
                        JSONObject job2 = job.getJSONObject("MRRESP");

                        if (job2.getInt("STCODE") == 0) {

                            // The success dialog cannot be cancelled, so the user must press Done
                            // to leave it.
                            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog forgotPinDialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(context)
                                    .setTitle(ServiceConfig.getAppName())
                                    .setMessage(job2.getString("STMSG"))
                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                    .setCancelable(false);
                            forgotPinDialog.setDoneButtonText(context.getString(R.string.dialog_ok_button));
                            forgotPinDialog.setDoneButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                            forgotPinDialog.setDoneButtonTextColor(R.color.white);
                            forgotPinDialog.setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                @Override
                                public void exec() {

                                    // Done sends the user to LoginActivity; this settings activity
                                    // is not finished there.
                                    Intent intent = new Intent(context, LoginActivity.class);

                                    startActivity(intent);
                                }
                            });
                            forgotPinDialog.show();

                        } else {
                            // Non-zero status codes show the server's own message as an error.
                            BasePage.showAlert(context, job2.getString("STMSG"),
                                    R.drawable.error);
                        }

                    } catch (Exception ex) {
                        // A missing MRRESP, STCODE or STMSG only prints the stack trace; no alert
                        // is shown, but the dismiss below still runs.
                        ex.printStackTrace();

                    }
                    // Reached after both the success and the non-zero branches, and after any
                    // exception caught above, so the wait dialog is closed in each of those cases.
                    BasePage.dismissWaitDialog();
                }
            });

        } catch (Exception ex) {
            // Covers failures while the request is built or queued, such as an exception thrown
            // from ResponseStatus; the wait dialog is closed here instead.
            ex.printStackTrace();
            BasePage.dismissWaitDialog();
        }
    }


    @Override
    public void onBackPressed() {
        // If the navigation drawer is open, back only closes it and stays on this screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            finish();

            // Launch home activity
            Intent intent = new Intent(this, HomePage.class);
            // CLEAR_TOP brings an existing HomePage forward and clears any activities above it,
            // rather than stacking a new home on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
