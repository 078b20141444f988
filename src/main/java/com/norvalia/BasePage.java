/*
 * Serves as the base activity for the app's screens. Its setContentView override wraps each
 * subclass layout in a shared drawer shell, fills the navigation drawer from session values in
 * ResponseStatus, and handles drawer taps. Balance, click-to-call and sync taps are handled here;
 * every other title is broadcast locally as "drawer_menu". Static helpers give all screens one
 * wait dialog and one alert, both held in AppConstants, plus SOAP envelope building, index-aligned
 * menu label, icon and code arrays, and date, network and permission checks. Instance helpers read
 * LocalDbHelper tables into beans and post Volley requests for the state list and service logos.
 * Subclasses must call setContentView with their layout, because initViews depends on the shell
 * and header inflated there.
 */
package com.norvalia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AsyncLib.BalanceTask;
import com.norvalia.AsyncLib.GroupListRequest;
import com.norvalia.AsyncLib.MemberListRequest;
import com.norvalia.AsyncLib.NewsRequest;
import com.norvalia.AsyncLib.OnlineDetailRequest;
import com.norvalia.AsyncLib.OperatorListRequest;
import com.norvalia.AsyncLib.PatternRequest;
import com.norvalia.AsyncLib.PaymentModeRequest;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.AsyncLib.TokenRequest;
import com.norvalia.BeansLib.DrawerItem;
import com.norvalia.BeansLib.GroupPatternBean;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.MemberSummaryBean;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.GroupPatternCallback;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.InterfaceLib.OnlineDetailCallback;
import com.norvalia.InterfaceLib.OperatorListCallback;
import com.norvalia.InterfaceLib.StringListCallback;
import com.norvalia.AdapterLib.IconTitleAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePage extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static so that updateHeaderTexts can reach them from any screen. They are assigned in
     * initViews, so they point at the views of the activity that most recently called
     * setContentView. Until then they are null, which updateHeaderTexts checks for.
     */
    static TextView userBalance, userDiscount, userOutstanding, footerView, headerUserName;

    /**
     * Built by buildDrawerItems. Each call to buildDrawerItems assigns a new list object to this
     * field.
     */
    ArrayList<DrawerItem> drawerItems;
    IconTitleAdapter drawerAdapter;
    /**
     * Set by validateSmsPin to the reason a PIN was rejected. Callers read it after a false result
     * to show the user why.
     */
    public static String statusMessage = "";
    static String websiteUrl = "/"; // the portal's website: the root of the configured base URL's host
    /**
     * Initial Volley timeout in milliseconds, 60000 = 60 s. It goes into DefaultRetryPolicy with
     * one retry and backoff 1.0. The retry's timeout grows by 1.0 times the first, to 120 s, so a
     * request can take up to about 180 s before the error listener runs.
     */
    public static int requestTimeout = 60000;
    /**
     * Scratch holder that buildDrawerItems reuses for each entry it creates before adding it to
     * drawerItems.
     */
    DrawerItem drawerItem;
    public DrawerLayout drawerLayout;
    View navHeaderView;
    private NavigationView navigationView;
    private Toolbar toolbar;
    SessionManage sessionManager;
    /**
     * Many methods replace this with a new helper for the context they are given. loadMembers,
     * loadServicesWithSelect and loadTransactionList use whatever it holds at that moment, which
     * initViews sets.
     */
    LocalDbHelper dbHelper;
    public ListView drawerList;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Drawer titles, read from string resources in initViews before buildDrawerItems uses them.
     * The click handler compares tapped titles with clickToCallLabel, so these values and the
     * displayed text must match exactly.
     */
    String homePageLabel, balanceLabel, contactUsLabel, logoutLabel, syncLabel, balanceMessage,ministatementLabel;
    String trnStatusLabel, notificationLabel,chatLabel,clickToCallLabel;
    /**
     * Keeps the receipt WebView reachable until it has printed. Static, because callers print
     * through a new BasePage that nothing keeps.
     */
    private static WebView webView;
    public static HashMap<String, Integer> operatorIdByName;

    /**
     * The sync chain's request objects are fields rather than locals. Each anonymous callback
     * starts the next field's request, so all of them must be assigned before the first request
     * runs.
     */
    MemberListRequest memberListTask;
    PatternRequest patternListTask;
    GroupListRequest groupListTask;
    PaymentModeRequest paymentModeTask;
    NewsRequest newsTask;

    /**
     * Shows the single app-wide spinner held in AppConstants.progressDialog. If one is already
     * showing, nothing is created, so nested calls don't stack dialogs. The context is cast to
     * Activity to check isFinishing. A non-Activity context throws ClassCastException, which is
     * logged and turned into an error alert.
     */
    public static void showWaitDialog(Context cntx) {
        try {
                if (!isWaitDialogShowing()) {
                    AppConstants.progressDialog = new ProgressDialog(cntx);
                    AppConstants.progressDialog.setMessage(cntx.getResources().getString(R.string.waitMsg));
                    AppConstants.progressDialog.setTitle(ServiceConfig.getAppName());
                    AppConstants.progressDialog.setIndeterminate(true);
                    AppConstants.progressDialog.setIcon(ServiceConfig.getIconResId());
                    AppConstants.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    AppConstants.progressDialog.setCancelable(false);

                    // A dialog can't be attached to the window of an activity that is finishing,
                    // so showing is skipped in that case. The dialog object is still created and
                    // stored.
                    if (!AppConstants.progressDialog.isShowing() && !((Activity) cntx).isFinishing()) {
                        AppConstants.progressDialog.show();
                    }
                }

        } catch (ClassCastException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            BasePage.showAlert(cntx, cntx.getResources().getString(R.string.error_occured), R.drawable.error);

        }
    }

    /**
     * False when no dialog has ever been made or when the last one was dismissed. showWaitDialog
     * uses this to decide whether to build a new dialog.
     */
    public static boolean isWaitDialogShowing() {
        return AppConstants.progressDialog != null && AppConstants.progressDialog.isShowing();
    }

    /**
     * Wraps a request string in a SOAP 1.2 envelope for the service endpoint. The request is
     * URL-form-encoded and placed as text in sRequest; for example, <A>1 2</A> becomes
     * %3CA%3E1+2%3C%2FA%3E. The header carries the session user id, password and app version, each
     * escaped by xmlText. methodName is inserted unescaped as an element name, so it must be a
     * valid XML name. Returns null if encoding throws, so callers get null instead of an
     * exception.
     */
    public static String buildSoapEnvelope(String mrReqXml, String methodName) {
        try {
            String encodedRequest = URLEncoder.encode(mrReqXml, "utf-8");

            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" " +
                    "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                    "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +

                    "<soap:Header>" +
                    "<NRSoapHeader xmlns=\"http://tempuri.org/\">" +
                    "<UserID>" + xmlText(ResponseStatus.getUserId()) + "</UserID>" +
                    "<Password>" + xmlText(ResponseStatus.getPassword()) + "</Password>" +
                    "<Version>" + xmlText(String.valueOf(ServiceConfig.getAppVersion())) + "</Version>" +
                    "</NRSoapHeader>" +
                    "</soap:Header>" +

                    "<soap:Body>" +
                    "<" + methodName + " xmlns=\"http://tempuri.org/\">" +
                    "<sRequest>" + encodedRequest + "</sRequest>" +
                    "</" + methodName + ">" +
                    "</soap:Body>" +

                    "</soap:Envelope>";

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Makes a header or request value safe as XML text. Null becomes an empty element. Otherwise
     * TextUtils.htmlEncode escapes markup characters, so a&b becomes a&amp;b and < becomes &lt;.
     */
    private static String xmlText(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Dismisses the wait dialog first so the alert isn't left behind a spinner. Then it shows a
     * non-cancelable dialog with one Ok button and stores it in AppConstants.alertDialog. A
     * NullPointerException or IllegalStateException, for example from a context without a usable
     * window, is rethrown to the caller as a new exception of the same type. Any other exception
     * is only printed.
     */
    public static void showAlert(Context cntx, String msg, int img) {
        try {
            dismissWaitDialog();
            final AlertDialog.Builder builder = new AlertDialog.Builder(cntx);
            builder.setMessage(msg).setTitle(ServiceConfig.getAppName()).setIcon(img)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            dialog.dismiss();
                        }
                    });
            AppConstants.alertDialog = builder.create();
            AppConstants.alertDialog.setCancelable(false);
            AppConstants.alertDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of registerLocalReceiver. Pass the same receiver instance that was registered.
     */
    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Copies the current ResponseStatus balance, discount and outstanding into the drawer header,
     * then broadcasts "home_bal_update" with isBal true. The sync chain sends the same action with
     * isBal false, isNews true and a "news" extra, so receivers tell the two apart by these flags.
     */
    public static void sendHomeBalanceUpdate(Context context) {
        updateHeaderTexts();
        Intent balanceIntent = new Intent("home_bal_update");
        balanceIntent.putExtra("isBal", true);
        balanceIntent.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(balanceIntent);

    }

    /**
     * Returns 28 drawable ids. Slots 1 and 6 share one icon, as do 16 and 17. The order differs
     * from getDefaultIconIds, which starts with the online top-up icon, so indexes don't carry
     * over between the two.
     */
    public static int[] getThemeTwoIconIds() {
        int[] drawableResourceIds = new int[28];

        drawableResourceIds[0] = R.drawable.theme2_prepaid_rtlr;
        drawableResourceIds[1] = R.drawable.theme2_dth_rtlr;
        drawableResourceIds[2] = R.drawable.theme2_postpaid_rtlr;
        drawableResourceIds[3] = R.drawable.offlineservices;
        drawableResourceIds[4] = R.drawable.electricity;
        drawableResourceIds[5] = R.drawable.fastag;
        drawableResourceIds[6] = R.drawable.theme2_dth_rtlr;
        drawableResourceIds[7] = R.drawable.theme2_offlineservices_rtlr;
        drawableResourceIds[8] = R.drawable.theme2_complaint_entry_rtlr;
        drawableResourceIds[9] = R.drawable.theme2_complaint_status_rtlr;
        drawableResourceIds[10] = R.drawable.theme2_trnstatus_rtlr;
        drawableResourceIds[11] = R.drawable.theme2_chat;

        drawableResourceIds[12] = R.drawable.addmoney;
        drawableResourceIds[13] = R.drawable.theme2_topuprequest;

        drawableResourceIds[14] = R.drawable.theme2_redeem;
        drawableResourceIds[15] = R.drawable.theme2_moneytransfer_rtlr;
        drawableResourceIds[16] = R.drawable.theme2_bus_rtlr;
        drawableResourceIds[17] = R.drawable.theme2_bus_rtlr;
        drawableResourceIds[18] = R.drawable.theme2_hotel_rtlr;
        drawableResourceIds[19] = R.drawable.theme2_flight_rtlr;

        drawableResourceIds[20] = R.drawable.irctc;
        drawableResourceIds[21] = R.drawable.movie_booking;
        drawableResourceIds[22] = R.drawable.ecommerce;
        drawableResourceIds[23] = R.drawable.theme2_setting_rtlr;
        drawableResourceIds[24] = R.drawable.theme2_report_rtlr;
        drawableResourceIds[25] = R.drawable.upload_kyc;
        drawableResourceIds[26] = R.drawable.ic_onlinetopup;
        drawableResourceIds[27] = R.drawable.aeps;

        return drawableResourceIds;
    }

    /**
     * Returns 28 icons in the same order as getServiceMenuLabels. For example, index 7 is the aeps
     * icon and label 7 is aepsLabel; index 17 is the wallet icon for redeemLabel. Keep both arrays
     * in step when inserting or removing an entry.
     */
    public static int[] getDefaultIconIds() {
        int[] drawableResourceIds = new int[28];

        drawableResourceIds[0] = R.drawable.ic_onlinetopup;
        drawableResourceIds[1] = R.drawable.prepaid;
        drawableResourceIds[2] = R.drawable.dth;
        drawableResourceIds[3] = R.drawable.electricity;
        drawableResourceIds[4] = R.drawable.fastag;
        drawableResourceIds[5] = R.drawable.offlineservices;
        drawableResourceIds[6] = R.drawable.moneytransfer;
        drawableResourceIds[7] = R.drawable.aeps;
        drawableResourceIds[8] = R.drawable.postpaid;
        drawableResourceIds[9] = R.drawable.dth_activation;
        drawableResourceIds[10] = R.drawable.offlineservices;

        drawableResourceIds[11] = R.drawable.addmoney;
        drawableResourceIds[12] = R.drawable.topup;
        drawableResourceIds[13] = R.drawable.complaint_registration;
        drawableResourceIds[14] = R.drawable.complaint_status;
        drawableResourceIds[15] = R.drawable.trnstatus;
        drawableResourceIds[16] = R.drawable.chat;
        drawableResourceIds[17] = R.drawable.wallet;

        drawableResourceIds[18] = R.drawable.bus;
        drawableResourceIds[19] = R.drawable.bus;
        drawableResourceIds[20] = R.drawable.hotel;
        drawableResourceIds[21] = R.drawable.flight;
        drawableResourceIds[22] = R.drawable.irctc;
        drawableResourceIds[23] = R.drawable.movie_booking;
        drawableResourceIds[24] = R.drawable.ecommerce;

        drawableResourceIds[25] = R.drawable.setting;
        drawableResourceIds[26] = R.drawable.reports;
        drawableResourceIds[27] = R.drawable.upload_kyc;

        return drawableResourceIds;
    }

    /**
     * Same 28-slot layout as getThemeTwoIconIds, using the theme1 drawables. Slots 3–5, 12, 20–22
     * and 25–27 share drawables with theme two.
     */
    public static int[] getThemeOneIconIds() {
        int[] drawableResourceIds = new int[28];

        drawableResourceIds[0] = R.drawable.theme1_prepaid_rtlr;
        drawableResourceIds[1] = R.drawable.theme1_dth_rtlr;
        drawableResourceIds[2] = R.drawable.theme1_postpaid_rtlr;
        drawableResourceIds[3] = R.drawable.offlineservices;
        drawableResourceIds[4] = R.drawable.electricity;
        drawableResourceIds[5] = R.drawable.fastag;
        drawableResourceIds[6] = R.drawable.theme1_dth_rtlr;
        drawableResourceIds[7] = R.drawable.theme1_offlineservices_rtlr;
        drawableResourceIds[8] = R.drawable.theme1_complaint_entry_rtlr;
        drawableResourceIds[9] = R.drawable.theme1_complaint_status_rtlr;
        drawableResourceIds[10] = R.drawable.theme1_trnstatus_rtlr;
        drawableResourceIds[11] = R.drawable.theme1_chat;

        drawableResourceIds[12] = R.drawable.addmoney;
        drawableResourceIds[13] = R.drawable.theme1_topuprequest;

        drawableResourceIds[14] = R.drawable.theme1_redeem;
        drawableResourceIds[15] = R.drawable.theme1_moneytransfer_rtlr;
        drawableResourceIds[16] = R.drawable.theme1_bus_rtlr;
        drawableResourceIds[17] = R.drawable.theme1_bus_rtlr;
        drawableResourceIds[18] = R.drawable.theme1_hotel_rtlr;
        drawableResourceIds[19] = R.drawable.theme1_flight_rtlr;

        drawableResourceIds[20] = R.drawable.irctc;
        drawableResourceIds[21] = R.drawable.movie_booking;
        drawableResourceIds[22] = R.drawable.ecommerce;
        drawableResourceIds[23] = R.drawable.theme1_setting_rtlr;
        drawableResourceIds[24] = R.drawable.theme1_report_rtlr;
        drawableResourceIds[25] = R.drawable.upload_kyc;
        drawableResourceIds[26] = R.drawable.ic_onlinetopup;
        drawableResourceIds[27] = R.drawable.aeps;

        return drawableResourceIds;
    }

    /**
     * Same 28-slot layout as getThemeOneIconIds, using the theme3 drawables where they exist and
     * the shared drawables elsewhere.
     */
    public static int[] getThemeThreeIconIds() {
        int[] drawableResourceIds = new int[28];

        drawableResourceIds[0] = R.drawable.theme3_prepaid_rtlr;
        drawableResourceIds[1] = R.drawable.theme3_dth_rtlr;
        drawableResourceIds[2] = R.drawable.theme3_postpaid_rtlr;
        drawableResourceIds[3] = R.drawable.offlineservices;
        drawableResourceIds[4] = R.drawable.electricity;
        drawableResourceIds[5] = R.drawable.fastag;
        drawableResourceIds[6] = R.drawable.theme3_dth_rtlr;
        drawableResourceIds[7] = R.drawable.theme3_offlineservices_rtlr;
        drawableResourceIds[8] = R.drawable.theme3_complaint_entry_rtlr;
        drawableResourceIds[9] = R.drawable.theme3_complaint_status_rtlr;
        drawableResourceIds[10] = R.drawable.theme3_trnstatus_rtlr;
        drawableResourceIds[11] = R.drawable.theme3_chat;

        drawableResourceIds[12] = R.drawable.addmoney;
        drawableResourceIds[13] = R.drawable.theme3_topuprequest;

        drawableResourceIds[14] = R.drawable.theme3_redeem;
        drawableResourceIds[15] = R.drawable.theme3_moneytransfer_rtlr;
        drawableResourceIds[16] = R.drawable.theme3_bus_rtlr;
        drawableResourceIds[17] = R.drawable.theme3_bus_rtlr;
        drawableResourceIds[18] = R.drawable.theme3_hotel_rtlr;
        drawableResourceIds[19] = R.drawable.theme3_flight_rtlr;

        drawableResourceIds[20] = R.drawable.irctc;
        drawableResourceIds[21] = R.drawable.movie_booking;
        drawableResourceIds[22] = R.drawable.ecommerce;
        drawableResourceIds[23] = R.drawable.theme3_setting_rtlr;
        drawableResourceIds[24] = R.drawable.theme3_report_rtlr;
        drawableResourceIds[25] = R.drawable.upload_kyc;
        drawableResourceIds[26] = R.drawable.ic_onlinetopup;
        drawableResourceIds[27] = R.drawable.aeps;

        return drawableResourceIds;
    }

    /**
     * Returns 28 code strings, the same count as getServiceMenuLabels. buildDrawerItems treats 408
     * as a chat right, and 408 sits at index 16, where getServiceMenuLabels places the chat label.
     */
    public static String[] getMenuIconIds() {
        String[] serviceCodes = new String[]{"435", "401", "402", "474", "484", "466", "415", "424", "403", "418", "404", "438","409", "405", "406", "407", "408", "410", "411", "412", "413", "414", "419", "420", "421", "416", "417", "423"};
        return serviceCodes;
    }

    /**
     * Returns 17 drawables in the order of getDefaultMenuLabels and getRetailerMenuLabels. For
     * example, index 3 is memberdebit for memberDebitLabel and index 12 is wallet for redeemLabel.
     */
    public static int[] getMenuIconIdsRes() {
        int[] serviceCodes = new int[]{R.drawable.ic_onlinetopup, R.drawable.registration, R.drawable.topup, R.drawable.memberdebit, R.drawable.voucher, R.drawable.voucher_summary, R.drawable.complaint_registration, R.drawable.complaint_status, R.drawable.trnstatus, R.drawable.chat, R.drawable.topup,R.drawable.topuprequestlist, R.drawable.wallet, R.drawable.setting, R.drawable.reports, R.drawable.addmoney, R.drawable.upload_kyc};
        return serviceCodes;
    }

    /**
     * Returns 17 codes, matching the 17-entry label arrays by position. buildDrawerItems treats
     * 209 as a chat right, and 209 is at index 9, which is the chat label in getDefaultMenuLabels.
     */
    public static String[] getStatusCodes() {
        String[] serviceCodes = new String[]{"220", "201", "202", "203", "204", "205", "206", "207", "208", "209", "210", "211", "212", "213", "214", "217", "215"};
        return serviceCodes;
    }

    /**
     * Stores each resolved label in AppConstants as well as returning them, so other screens can
     * compare titles with these fields later. Returns 17 labels in the order of getMenuIconIdsRes.
     * The chat label comes from the server session rather than resources.
     */
    public static String[] getDefaultMenuLabels(Context context) {
        AppConstants.registrationLabel = context.getResources().getString(R.string.txt_Registration);
        AppConstants.topupLabel = context.getResources().getString(R.string.txt_topup);
        AppConstants.memberDebitLabel = context.getResources().getString(R.string.txt_mdebit);
        AppConstants.voucherLabel = context.getResources().getString(R.string.txt_voucher);
        AppConstants.complaintLabel = context.getResources().getString(R.string.txt_complaint);
        AppConstants.complaintStatusLabel = context.getResources().getString(R.string.txt_complaint_status);
        AppConstants.reportsLabel = context.getResources().getString(R.string.txt_reports);
        AppConstants.voucherSummaryLabel = context.getResources().getString(R.string.txt_vouchersummary);
        AppConstants.settingLabel = context.getResources().getString(R.string.setting);
        AppConstants.topupRequestLabel = context.getResources().getString(R.string.topuprequest);
        AppConstants.topupRequestListLabel = context.getResources().getString(R.string.topuprequestlist);
        AppConstants.redeemLabel = context.getResources().getString(R.string.redeem);
        AppConstants.chatLabel = ResponseStatus.getChatLabel();
        AppConstants.dthActivationLabel = context.getResources().getString(R.string.dth_activation);
        AppConstants.trnStatusLabel = context.getResources().getString(R.string.trnstatus);
        AppConstants.onlineTopupLabel = context.getResources().getString(R.string.onlinetopup);
        AppConstants.kycUploadLabel = context.getResources().getString(R.string.kyc_upload);
        AppConstants.addMoneyLabel = context.getResources().getString(R.string.addmoney);



        return new String[]{AppConstants.onlineTopupLabel, AppConstants.registrationLabel, AppConstants.topupLabel, AppConstants.memberDebitLabel, AppConstants.voucherLabel, AppConstants.voucherSummaryLabel, AppConstants.complaintLabel, AppConstants.complaintStatusLabel, AppConstants.trnStatusLabel,AppConstants.chatLabel, AppConstants.topupRequestLabel, AppConstants.topupRequestListLabel, AppConstants.redeemLabel, AppConstants.settingLabel, AppConstants.reportsLabel, AppConstants.addMoneyLabel, AppConstants.kycUploadLabel};

    }

    /**
     * Returns 28 labels matching getDefaultIconIds by position. dthActivationLabel and redeemLabel
     * are not assigned here, so the array carries whatever AppConstants holds from an earlier
     * getDefaultMenuLabels or getRetailerMenuLabels call.
     */
    public static String[] getServiceMenuLabels(Context context) {
        AppConstants.trnStatusLabel = context.getResources().getString(R.string.trnstatus);
        AppConstants.postpaidLabel = context.getResources().getString(R.string.lbl_postpaid);
        AppConstants.prepaidLabel = context.getResources().getString(R.string.lbl_prepaid);
        AppConstants.dthLabel = context.getResources().getString(R.string.lbl_dth);
        AppConstants.liveServicesLabel = context.getResources().getString(R.string.liveservices);
        AppConstants.busPrivateLabel = context.getResources().getString(R.string.bus_private);
        AppConstants.topupRequestLabel = context.getResources().getString(R.string.topuprequest);
        AppConstants.busStLabel = context.getResources().getString(R.string.bus_st);
        AppConstants.flightBookingLabel = context.getResources().getString(R.string.flightbooking);
        AppConstants.hotelBookingLabel = context.getResources().getString(R.string.hotelbooking);
        AppConstants.moneyTransferLabel = context.getResources().getString(R.string.mtransfer);
        AppConstants.offlineServicesLabel = context.getResources().getString(R.string.offlineservices);
        AppConstants.electricityLabel = context.getResources().getString(R.string.electricity);
        AppConstants.fastagLabel = context.getResources().getString(R.string.fastage);
        AppConstants.complaintLabel = context.getResources().getString(R.string.txt_complaint);
        AppConstants.complaintStatusLabel = context.getResources().getString(R.string.txt_complaint_status);
        AppConstants.chatLabel = ResponseStatus.getChatLabel();
        AppConstants.reportsLabel = context.getResources().getString(R.string.txt_reports);
        AppConstants.settingLabel = context.getResources().getString(R.string.setting);
        AppConstants.irctcBookingLabel = context.getResources().getString(R.string.irctc_booking);
        AppConstants.movieBookingLabel = context.getResources().getString(R.string.movie_booking);
        AppConstants.ecommerceLabel = context.getResources().getString(R.string.ecommerce);
        AppConstants.kycUploadLabel = context.getResources().getString(R.string.kyc_upload);
        AppConstants.onlineTopupLabel = context.getResources().getString(R.string.onlinetopup);
        AppConstants.pendingTrnLabel = context.getResources().getString(R.string.pendingtrn);
        AppConstants.addMoneyLabel = context.getResources().getString(R.string.addmoney);
        AppConstants.aepsLabel = context.getResources().getString(R.string.aeps);
        return new String[]{AppConstants.onlineTopupLabel,AppConstants.prepaidLabel,AppConstants.dthLabel, AppConstants.electricityLabel,AppConstants.fastagLabel, AppConstants.liveServicesLabel, AppConstants.moneyTransferLabel, AppConstants.aepsLabel,AppConstants.postpaidLabel, AppConstants.dthActivationLabel, AppConstants.offlineServicesLabel, AppConstants.addMoneyLabel, AppConstants.topupRequestLabel, AppConstants.complaintLabel, AppConstants.complaintStatusLabel, AppConstants.trnStatusLabel,  AppConstants.chatLabel, AppConstants.redeemLabel, AppConstants.busPrivateLabel, AppConstants.busStLabel, AppConstants.hotelBookingLabel, AppConstants.flightBookingLabel, AppConstants.irctcBookingLabel, AppConstants.movieBookingLabel, AppConstants.ecommerceLabel, AppConstants.settingLabel, AppConstants.reportsLabel, AppConstants.kycUploadLabel};

    }

    /**
     * Builds the same 17 labels, in the same order, as getDefaultMenuLabels, and also writes them
     * to AppConstants.
     */
    public static String[] getRetailerMenuLabels(Context context) {
        AppConstants.registrationLabel = context.getResources().getString(R.string.txt_Registration);
        AppConstants.topupLabel = context.getResources().getString(R.string.txt_topup);
        AppConstants.memberDebitLabel = context.getResources().getString(R.string.txt_mdebit);
        AppConstants.voucherLabel = context.getResources().getString(R.string.txt_voucher);
        AppConstants.complaintLabel = context.getResources().getString(R.string.txt_complaint);
        AppConstants.complaintStatusLabel = context.getResources().getString(R.string.txt_complaint_status);
        AppConstants.reportsLabel = context.getResources().getString(R.string.txt_reports);
        AppConstants.voucherSummaryLabel = context.getResources().getString(R.string.txt_vouchersummary);
        AppConstants.settingLabel = context.getResources().getString(R.string.setting);
        AppConstants.topupRequestLabel = context.getResources().getString(R.string.topuprequest);
        AppConstants.topupRequestListLabel = context.getResources().getString(R.string.topuprequestlist);
        AppConstants.redeemLabel = context.getResources().getString(R.string.redeem);
        AppConstants.chatLabel = ResponseStatus.getChatLabel();
        AppConstants.dthActivationLabel = context.getResources().getString(R.string.dth_activation);
        AppConstants.trnStatusLabel = context.getResources().getString(R.string.trnstatus);
        AppConstants.kycUploadLabel = context.getResources().getString(R.string.kyc_upload);
        AppConstants.onlineTopupLabel = context.getResources().getString(R.string.onlinetopup);
        AppConstants.addMoneyLabel = context.getResources().getString(R.string.addmoney);

        return new String[]{AppConstants.onlineTopupLabel, AppConstants.registrationLabel, AppConstants.topupLabel, AppConstants.memberDebitLabel, AppConstants.voucherLabel, AppConstants.voucherSummaryLabel, AppConstants.complaintLabel,
                AppConstants.complaintStatusLabel, AppConstants.trnStatusLabel,AppConstants.chatLabel, AppConstants.topupRequestLabel, AppConstants.topupRequestListLabel, AppConstants.redeemLabel, AppConstants.settingLabel, AppConstants.reportsLabel, AppConstants.addMoneyLabel, AppConstants.kycUploadLabel};

    }

    /**
     * Compresses the bitmap into memory and Base64-encodes the bytes with DEFAULT flags, which
     * insert a line break every 76 characters. PNG ignores the quality value.
     */
    public static String encodeBitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden. The field isn't cleared, so the
     * next showWaitDialog builds a fresh dialog because isWaitDialogShowing is now false.
     */
    public static void dismissWaitDialog() {
        if (AppConstants.progressDialog != null && AppConstants.progressDialog.isShowing()) {
            AppConstants.progressDialog.dismiss();
        }
    }

    /**
     * Expects day-month-year with 24-hour time, for example 05-03-yyyy 14:07:09, the format
     * getCurrentDateTime produces. A null or malformed string is caught and returns null. The
     * parser is lenient, so a day of 32 rolls into the next month instead of failing.
     */
    public static Date parseDateTime(String dateTimeString) {
        Date parsedDate = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            parsedDate = simpleDateFormat.parse(dateTimeString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * Sends the WebView's content to the system print service as a job named "Document" with
     * default attributes. The print framework then lays out pages through the adapter taken from
     * the WebView.
     */
    private void printWebView(Context currentActivityContext, WebView webView) {
        PrintManager printManager = null;
        PrintDocumentAdapter printAdapter = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) currentActivityContext.getSystemService(Context.PRINT_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document");
        }

        String jobName = "Document";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
        }
    }

    /**
     * Base64.decode throws IllegalArgumentException on invalid Base64 text. BitmapFactory returns
     * null when the bytes aren't a decodable image, so callers may get null.
     */
    public static Bitmap decodeBase64Bitmap(String base64String) {
        byte[] imageBytes = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * Uses the same dd-MM-yyyy HH:mm:ss pattern as parseDateTime, so its output parses back into a
     * Date.
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Returns true without checking when context or permissions is null. Otherwise it returns
     * false at the first permission not granted. For example, on API 33 the set
     * {WRITE_EXTERNAL_STORAGE, CAMERA} checks only CAMERA.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null)
            for (String permission : permissions) {
                // storage permissions are not checked from API 32 on
                if (Build.VERSION.SDK_INT >= 32 && (Objects.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) || Objects.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)))
                    continue;
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        return true;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, logging each state it visits. It
     * returns false when the service or the network list is unavailable.
     */
    public static boolean isNetworkConnected(Context cnx) {
        final ConnectivityManager conMgr = (ConnectivityManager) cnx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            final NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo anInfo : netInfo) {
                    Log.i("Class", anInfo.getState().toString());
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Registers with the in-process LocalBroadcastManager, so only broadcasts sent through it
     * inside this app reach the receiver. Unregister with unregisterLocalReceiver to stop
     * delivery.
     */
    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Returns 17 codes in the same positions as the 17-entry label arrays. Its 309, which
     * buildDrawerItems treats as a chat right, is at index 9 beside the chat label.
     */
    public static String[] getServiceCodesB() {
        String[] serviceCodes = new String[]{"320", "301", "302", "303", "304", "305", "306", "307", "308", "309", "310", "311", "312", "313", "314", "317", "315"};
        return serviceCodes;
    }

    /**
     * Null checks let this run before any screen has built its drawer header, such as from
     * sendHomeBalanceUpdate during login.
     */
    public static void updateHeaderTexts() {
        if (userDiscount != null)
            userDiscount.setText(ResponseStatus.getDiscount());
        if (userOutstanding != null)
            userOutstanding.setText(ResponseStatus.getOutstanding());
        if (userBalance != null)
            userBalance.setText(ResponseStatus.getBalance());
    }

    /**
     * Reads every child-user row through the dbHelper field, which initViews sets, so call this
     * after setContentView. Each row becomes a MemberBean; the FirmName column fills the firm
     * name. A null cursor is logged and an empty table gives an empty list.
     */
    public ArrayList<MemberBean> loadMembers() {
        ArrayList<MemberBean> members = new ArrayList<>();
        String tableChildUser = LocalDbHelper.childUserTable;
        Cursor cursor = dbHelper.selectAll(tableChildUser);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String memberName = cursor.getString(cursor.getColumnIndex("MemberName"));
                    String memberCode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    String memberId = cursor.getString(cursor.getColumnIndex("MemberId"));
                    String memberPrefix = cursor.getString(cursor.getColumnIndex("FirmName"));
                    String mobileNo = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    String commission = cursor.getString(cursor.getColumnIndex("Commision"));
                    String balance = cursor.getString(cursor.getColumnIndex("Balance"));
                    String dmrBalance = cursor.getString(cursor.getColumnIndex("DMRBal"));

                    MemberBean bean = new MemberBean();
                    bean.setMemberName(memberName);
                    bean.setMemberCode(memberCode);
                    bean.setMemberId(memberId);
                    bean.setFirmName(memberPrefix);
                    bean.setMobileNo(mobileNo);
                    bean.setCommission(commission);
                    bean.setBalance(balance);
                    bean.setDmrBalance(dmrBalance);

                    members.add(bean);
                } while (cursor.moveToNext());
            }
        } else {
            Log.d("Cursor null", "Cursor null");
        }

        return members;
    }

    /**
     * An empty query lists all child users; otherwise dbHelper.searchMembers filters them. Only
     * firm name, mobile, member code and balance are copied. query must not be null. This replaces
     * the dbHelper field with a helper for the given context.
     */
    public ArrayList<MemberSummaryBean> searchMembers(Context context, String query) {
        dbHelper = new LocalDbHelper(context);
        ArrayList<MemberSummaryBean> members = new ArrayList<>();
        String tableChildUser = LocalDbHelper.childUserTable;
        Cursor arsd;

        if (query.isEmpty()) {
            arsd = dbHelper.selectAll(tableChildUser);
        } else {
            arsd = dbHelper.searchMembers(query, tableChildUser);
        }

        if (arsd != null && arsd.moveToFirst()) {
            do {
                MemberSummaryBean bean = new MemberSummaryBean();
                bean.setFirmName(arsd.getString(arsd.getColumnIndex("FirmName")));
                bean.setMobileNo(arsd.getString(arsd.getColumnIndex("MobileNumber")));
                bean.setMemberCode(arsd.getString(arsd.getColumnIndex("MemberCode")));
                bean.setBalance(arsd.getString(arsd.getColumnIndex("Balance")));
                members.add(bean);
            } while (arsd.moveToNext());
        }

        return members;
    }

    /**
     * Same row-to-bean mapping as loadMembers, but it uses its own helper for the given context.
     * It therefore works before initViews and leaves the dbHelper field untouched.
     */
    public ArrayList<MemberBean> loadMembersFromDb(Context context) {
        ArrayList<MemberBean> members = new ArrayList<>();
        LocalDbHelper dbHelper = new LocalDbHelper(context);
        String tableChildUser = LocalDbHelper.childUserTable;
        Cursor cursor = dbHelper.selectAll(tableChildUser);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String memberName = cursor.getString(cursor.getColumnIndex("MemberName"));
                    String memberCode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    String memberId = cursor.getString(cursor.getColumnIndex("MemberId"));
                    String memberPrefix = cursor.getString(cursor.getColumnIndex("FirmName"));
                    String mobileNo = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    String commission = cursor.getString(cursor.getColumnIndex("Commision"));
                    String balance = cursor.getString(cursor.getColumnIndex("Balance"));
                    String dmrBalance = cursor.getString(cursor.getColumnIndex("DMRBal"));

                    MemberBean bean = new MemberBean();
                    bean.setMemberName(memberName);
                    bean.setMemberCode(memberCode);
                    bean.setMemberId(memberId);
                    bean.setFirmName(memberPrefix);
                    bean.setMobileNo(mobileNo);
                    bean.setCommission(commission);
                    bean.setBalance(balance);
                    bean.setDmrBalance(dmrBalance);

                    members.add(bean);
                } while (cursor.moveToNext());
            }
        } else {
            Log.d("Cursor null", "Cursor null");
        }

        return members;
    }

    /**
     * The Ok button starts the activity that answers the action "<package>.HomePage" and finishes
     * the current one, so context must be an Activity. If no activity matches, an error alert is
     * shown instead. The wait dialog is dismissed first so the two dialogs don't overlap.
     */
    public void showRefreshDialog(Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.refresh))
                    .setCancelable(false)
                    .setTitle(ServiceConfig.getAppName())
                    .setIcon(R.drawable.success)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                Intent intent = new Intent(context.getPackageName() + ".HomePage");
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                dismissWaitDialog();
                                try {
                                    BasePage.showAlert(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });

            AlertDialog alert = builder.create();
            dismissWaitDialog();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
            dismissWaitDialog();
            BasePage.showAlert(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Loads rows of tableName whose MobileNumber equals the session mobile number. The nameColumn
     * value goes into patternId and valueColumn into patternName. buildNameValueList does the same
     * but fills the group fields.
     */
    public ArrayList<GroupPatternBean> loadNameValuePairs(Context context, String tableName, String nameColumn, String valueColumn) {
        ArrayList<GroupPatternBean> pairs = new ArrayList<>();
        dbHelper = new LocalDbHelper(context);
        Cursor cursor = dbHelper.selectWhere(tableName, "MobileNumber", ResponseStatus.getMobileNo());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(nameColumn));
                String value = cursor.getString(cursor.getColumnIndex(valueColumn));

                GroupPatternBean bean = new GroupPatternBean();
                bean.setPatternId(name);
                bean.setPatternName(value);

                pairs.add(bean);
            } while (cursor.moveToNext());
        }

        return pairs;
    }

    /**
     * Maps each row to a StateBean. The id is read from the MemberId column and the name from
     * STATE_NAME. An empty or missing table gives an empty list.
     */
    public ArrayList<StateBean> loadStates(Context context, String tableName) {
        ArrayList<StateBean> states = new ArrayList<>();
        dbHelper = new LocalDbHelper(context);
        Cursor cursor = dbHelper.selectAll(tableName);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("MemberId"));
                String stateName = cursor.getString(cursor.getColumnIndex("STATE_NAME"));

                StateBean bean = new StateBean();
                bean.setStateId(id);
                bean.setStateName(stateName);

                states.add(bean);
            } while (cursor.moveToNext());
        }

        return states;
    }

    /**
     * Asks the server for states and stores them locally. A null cursor also skips the download.
     * Results arrive later on the Volley callback, which reports success or failure by toast.
     */
    public void fetchStateList(Context context) {
        try {
            dbHelper = new LocalDbHelper(context);
            Cursor cursorStateInfoTemp = dbHelper.selectAll(LocalDbHelper.stateInfoTable);

            // only download when the local state table is empty
            if (cursorStateInfoTemp != null && cursorStateInfoTemp.getCount() <= 0) {
                // The request string comes from MrRequestBuilder with type GSTL and is wrapped for
                // the GetStateList method.
                String mRequest = MrRequestBuilder.buildTypedLocatedRequest("GSTL");
                String xmldata = buildSoapEnvelope(mRequest, "GetStateList");
                String REQTAG = "StateList_Req";
                String URL = ServiceConfig.getBaseUrl() + "service.asmx";

                StringRequest stateListReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.isEmpty()) {
                            JSONObject jsonObject;
                            try {
                                // The SOAP response wraps JSON in XML, so the text from the first
                                // '{' to the last '}' is cut out. A response without braces makes
                                // substring throw, which the catch below swallows.
                                String textxml = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                jsonObject = new JSONObject(textxml);
                                Log.d("jsonObject  group2", "" + jsonObject);

                                // STCODE "0" means success. STMSG then holds the states, either as
                                // an array or as a single object for one state. Otherwise STMSG is
                                // the error text.
                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                String mStatusCode = jsonObject.getString("STCODE");
                                ResponseStatus.setStatusCode(mStatusCode);
                                Object stMsg = jsonObject.get("STMSG");

                                if (mStatusCode.equals("0")) {
                                    ArrayList<StateBean> stateBeanList = new ArrayList<>();
                                    // The table is cleared before parsing. If parsing throws part
                                    // way, the table stays empty and the next fetchStateList call
                                    // downloads again.
                                    dbHelper.clearTable(LocalDbHelper.stateInfoTable);

                                    if (stMsg instanceof JSONArray) {
                                        JSONArray operatorServiceArray = jsonObject.getJSONArray("STMSG");
                                        for (int i = 0; i < operatorServiceArray.length(); i++) {
                                            JSONObject c = operatorServiceArray.getJSONObject(i);
                                            StateBean stateBean = new StateBean();
                                            stateBean.setStateId(c.getInt("STID"));
                                            stateBean.setStateName(c.getString("STNM"));
                                            stateBeanList.add(stateBean);
                                        }
                                    } else if (stMsg instanceof JSONObject) {
                                        JSONObject c = jsonObject.getJSONObject("STMSG");
                                        StateBean stateBean = new StateBean();
                                        stateBean.setStateId(c.getInt("STID"));
                                        stateBean.setStateName(c.getString("STNM"));
                                        stateBeanList.add(stateBean);
                                    }

                                    // Sorts by name ignoring case, so "kerala" and "Assam" are
                                    // stored as Assam then kerala. A state with a null name would
                                    // throw here.
                                    Collections.sort(stateBeanList, new Comparator<StateBean>() {
                                        @Override
                                        public int compare(StateBean stateBean, StateBean t1) {
                                            return stateBean.getStateName().compareToIgnoreCase(t1.getStateName());
                                        }
                                    });

                                    String tableV = LocalDbHelper.stateInfoTable;
                                    dbHelper.insertStates(tableV, stateBeanList);
                                    Toast.makeText(context, "State Updated Successfully", Toast.LENGTH_LONG).show();
                                } else {
                                    ResponseStatus.setStatusMessage(jsonObject.getString("STMSG"));
                                    // The "561" prefix matches the tag the error listener passes
                                    // to buildErrorMessage, so both paths show the same code to
                                    // the user.
                                    Toast.makeText(context, "561 " + ResponseStatus.getStatusMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("561", "Error: " + error.getMessage());
                        Crashlytics.logException(error);

                        // buildErrorMessage turns the Volley error type into a readable message
                        // prefixed with 561.
                        String errorMessage = buildErrorMessage(context, "561", error);
                        Toast.makeText(context, "561 " + errorMessage, Toast.LENGTH_LONG).show();
                    }
                }) {

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // String.getBytes uses the platform default charset, which is UTF-8 on
                        // Android.
                        return xmldata.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        // SOAP 1.2 expects this content type; it matches the envelope namespace
                        // buildSoapEnvelope writes.
                        return "application/soap+xml";
                    }

                };

                // One retry with backoff 1.0: the first try waits requestTimeout and the retry
                // twice that.
                stateListReq.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(stateListReq, REQTAG);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists operators whose service type matches serviceType. When at least one row exists, index
     * 0 is a placeholder titled by R.string.lbl_operator with empty ids, so three rows give a list
     * of four. No rows give an empty list with no placeholder, unlike loadServicesWithSelect.
     */
    public ArrayList<OperatorBean> loadOperatorServices(Context context, String serviceType, String labelS, String labelO) {
        dbHelper = new LocalDbHelper(context);
        Cursor cursor = dbHelper.selectByServiceTypes(LocalDbHelper.operatorListTable, serviceType);
        ArrayList<OperatorBean> operatorList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int key = 0;

            do {
                // key is 0 only on the first pass, so the placeholder is added once, ahead of the
                // first real operator.
                if (key == 0) {
                    OperatorBean bean = new OperatorBean();
                    bean.setIconResId(0);
                    bean.setServiceName(context.getResources().getString(R.string.lbl_operator));
                    bean.setSmsCode("");
                    bean.setOperatorId("");
                    bean.setServiceId("");
                    bean.setServiceType("");
                    bean.setCustomerCare("");
                    operatorList.add(bean);
                }

                String operatorId = cursor.getString(cursor.getColumnIndex("OperatorID"));
                String serviceName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                String serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                String planUrl = cursor.getString(cursor.getColumnIndex("PLANS_LINK"));
                String operatorCare = cursor.getString(cursor.getColumnIndex("OpeCuCare"));

                OperatorBean bean = new OperatorBean();
                bean.setServiceName(serviceName);
                bean.setSmsCode(smsCode);
                bean.setOperatorId(operatorId);
                bean.setServiceId(serviceId);
                bean.setPlanUrl(planUrl);
                bean.setCustomerCare(operatorCare);
                bean.setServiceType(cursor.getString(cursor.getColumnIndex("ServiceType")));
                operatorList.add(bean);
                key++;

            } while (cursor.moveToNext());
        }
        return operatorList;
    }

    /**
     * Uses the dbHelper field, so initViews or another loader must have set it. The result is
     * never empty. It starts with "Select Service" when rows exist, or is the single entry "No
     * Service Available" when none do. In both cases index 0 has an empty service id, which
     * callers can treat as no selection.
     */
    public ArrayList<OperatorBean> loadServicesWithSelect(String serviceTypes, int mode) {
        Cursor cursor = dbHelper.selectOperatorsByTypeAndMode(LocalDbHelper.operatorListTable, serviceTypes, mode);
        ArrayList<OperatorBean> operatorList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int key = 0;

            do {
                if (key == 0) {
                    OperatorBean bean = new OperatorBean();
                    bean.setServiceId("");
                    bean.setServiceName("Select Service");
                    bean.setSmsCode("");
                    operatorList.add(bean);
                }

                String serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                String serviceName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));

                OperatorBean bean = new OperatorBean();
                bean.setServiceId(serviceId);
                bean.setServiceName(serviceName);
                bean.setSmsCode(smsCode);
                operatorList.add(bean);
                key++;

            } while (cursor.moveToNext());

        } else {
            OperatorBean bean = new OperatorBean();
            bean.setServiceId("");
            bean.setServiceName("No Service Available");
            bean.setSmsCode("");
            operatorList.add(bean);
        }

        return operatorList;
    }

    /**
     * Only the "validatebothFromToDate" type is checked; any other type returns true. The month
     * fills the MM field, so it is read 1-based: 3 means March. A parse failure is logged and
     * still returns true. On failure the user sees an alert and the method returns false.
     */
    public boolean validateDateRange(Context context, int fromMonth, int fromYear, int fromDate, int toMonth, int toYear, int toDate, String validationType) {
        boolean isValid = true;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);

            Calendar currentCal = Calendar.getInstance();
            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();

            if ("validatebothFromToDate".equals(validationType)) {
                // The double DecimalFormat pass just zero-pads to two digits: day 5 and month 3
                // become "05/03/yyyy".
                Date parsedStartDate = sdf.parse(df.format(fromDate) + "/" + df.format(Integer.parseInt(df.format(fromMonth))) + "/" + fromYear);
                startCal.setTime(parsedStartDate);
                Date parsedEndDate = sdf.parse(df.format(toDate) + "/" + df.format(Integer.parseInt(df.format(toMonth))) + "/" + toYear);
                endCal.setTime(parsedEndDate);
            }

            if ("validatebothFromToDate".equals(validationType)) {
                // Start after end, or either date in the future, is rejected. Parsed dates fall at
                // midnight, so a range ending today passes, because midnight today is before the
                // current moment.
                if (startCal.after(endCal) || endCal.before(startCal) || startCal.after(currentCal) || endCal.after(currentCal)) {
                    showAlert(context, "Please enter proper date", R.drawable.error);
                    isValid = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return isValid;
    }

    /**
     * "mounted" is the value of Environment.MEDIA_MOUNTED, so this is true only when external
     * storage is readable and writable.
     */
    public boolean isExternalStorageMounted() {
        String managedState = Environment.getExternalStorageState();
        return managedState.equals("mounted");
    }

    /**
     * Parses the server's mandatory version as a number and compares it with the installed version
     * code. Current 12 with mandatory "13" gives true. An empty or non-numeric value throws
     * NumberFormatException.
     */
    public boolean isVersionOutdated(int currentVersion) {
        double mandatoryVersion = Double.parseDouble(ResponseStatus.getMandatoryVersion());
        return currentVersion < mandatoryVersion;
    }

    /**
     * Checks in order: empty, then exactly four characters, then equality with the session's saved
     * PIN. The first failing check sets statusMessage and returns false. "12345" therefore fails
     * on length before comparison. A null PIN throws.
     */
    public boolean validateSmsPin(Context context, String smsPin) {
        String savedPin = ResponseStatus.getSmsPassword();
        if (smsPin.isEmpty()) {
            statusMessage = context.getResources().getString(R.string.plsentersmspin);
            return false;
        }
        if (smsPin.length() != 4) {
            statusMessage = context.getResources().getString(R.string.plsdigitsmspin);
            return false;
        }
        if (!smsPin.equals(savedPin)) {
            statusMessage = context.getResources().getString(R.string.pinentercorrect);
            return false;
        }
        return true;
    }

    /**
     * Both versions are parsed before any dialog, so a bad server value throws before the user
     * sees anything. A mandatory update shows a non-cancelable dialog whose Ok opens the update
     * URL. Otherwise a newer version only shows a plain alert. For example, current 13, latest
     * "14" and mandatory "12" give the plain alert.
     */
    public void checkAppVersion(final Context context, int currentVersion) {
        Boolean updateAvailable = isUpdateAvailable(currentVersion);
        Boolean updateMandatory = isVersionOutdated(currentVersion);
        getPackageName();
        if (updateMandatory) {
            try {
                new AlertDialog.Builder(context).setMessage("Please Update Application. It's Mandatory")
                        .setTitle(ServiceConfig.getAppName()).setIcon(R.drawable.error).setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(ResponseStatus.getUpdateUrl())));
                            }
                        }).create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (updateAvailable) {
            showAlert(context, "Please Update Application", R.drawable.error);
        }
    }

    public boolean isUpdateAvailable(int currentVersion) {
        double latestVersion = Double.parseDouble(ResponseStatus.getLatestVersion());
        return currentVersion < latestVersion;
    }

    /**
     * Runs from setContentView after the shell and navHeaderView are inflated; the header lookups
     * below depend on that order. The labels are read first because buildDrawerItems uses them as
     * titles.
     */
    protected void initViews() {
        homePageLabel = getResources().getString(R.string.home_page);
        trnStatusLabel = getResources().getString(R.string.trnstatus);
        balanceLabel = getResources().getString(R.string.balance);
        contactUsLabel = getResources().getString(R.string.contactus);
        logoutLabel = getResources().getString(R.string.btn_logout);
        syncLabel = getResources().getString(R.string.syncuser);
        ministatementLabel = getResources().getString(R.string.ministatement);
        String transferToUPILabel = getResources().getString(R.string.comingsoon);
        notificationLabel = getResources().getString(R.string.notification_txt);
        clickToCallLabel = getResources().getString(R.string.ctc_tequest);
        chatLabel =  ResponseStatus.getChatLabel();

        dbHelper = new LocalDbHelper(BasePage.this);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        headerUserName = (TextView) navHeaderView.findViewById(R.id.header_userName);
        userBalance = (TextView) navHeaderView.findViewById(R.id.userBal);
        userDiscount = (TextView) navHeaderView.findViewById(R.id.userDisc);
        userOutstanding = (TextView) navHeaderView.findViewById(R.id.userOutstanding);
        footerView = (TextView) findViewById(R.id.footer);

        // An empty level string leaves the previous AppConstants value in place. This affects
        // whether buildDrawerItems shows the mini-statement entry.
        if (!ResponseStatus.getUserLevel().isEmpty()) {
            AppConstants.userLevel = Integer.parseInt(ResponseStatus.getUserLevel());
        }
        if (!ResponseStatus.getMinistatementLevel().isEmpty()) {
            AppConstants.ministatementLevel = Integer.parseInt(ResponseStatus.getMinistatementLevel());
        }
        // Must come after the labels and levels above and before the adapter is created from
        // drawerItems below.
        this.buildDrawerItems();

        headerUserName.setText(ResponseStatus.getUserName());
        userBalance.setText(ResponseStatus.getBalance());
        userDiscount.setText(ResponseStatus.getDiscount());
        userOutstanding.setText(ResponseStatus.getOutstanding());
        footerView.setText("Version : " + ServiceConfig.getAppVersion());

        //pull down to refresh
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        // The refresh spinner cycles through these colours while it is visible.
        swipeRefresh.setColorSchemeColors(
                Color.GRAY,
                Color.GREEN,
                Color.BLUE,
                Color.RED,
                Color.CYAN);
        // The value is in pixels, so a very short pull starts a refresh.
        swipeRefresh.setDistanceToTriggerSync(10);
        swipeRefresh.setSize(SwipeRefreshLayout.LARGE);
        // Shows the spinner for 4000 ms, then hides it, requests a fresh balance and rebuilds the
        // drawer items. The balance request starts only after the spinner is gone.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        refreshBalance();
                        buildDrawerItems();
                    }
                }, 4000);

            }
        });


        //menu drawer

        drawerAdapter = new IconTitleAdapter(this, R.layout.drawer_listview_item, drawerItems);
        // Added before setAdapter, and not selectable (false). The header takes position 0, so
        // list positions are shifted by one, which is why the click handler reads the title text
        // rather than the position.
        drawerList.addHeaderView(navHeaderView, null, false);
        drawerList.setAdapter(drawerAdapter);

        // Subclasses override useActionBar to return false when they draw their own top bar; the
        // toolbar is then hidden.
        if (useActionBar()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }



        setupDrawer();

        // Pull-to-refresh is enabled only while the first drawer row is at the top. Otherwise
        // scrolling the list back up would also trigger a refresh.
        drawerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView abslistview, int i1) {
            }
        });


        this.footerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Replaces the path of the configured base URL with websiteUrl, so a base URL with
                // path /app/ opens the same host at /.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(ServiceConfig.getBaseUrl()).buildUpon().path(websiteUrl).build());
                startActivity(intent);
            }
        });



        // Dispatches on the tapped row's title text. The balance, click-to-call and sync titles
        // are handled here; every other title, such as home, notification or logout, is broadcast
        // for the current screen's receiver to act on.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Assumes each drawer row's root is a LinearLayout containing a TextView with id
                // title, as the adapter's row layout provides.
                LinearLayout drawerlayout = (LinearLayout) view;
                TextView viewtext = (TextView) drawerlayout.findViewById(R.id.title);
                String menuName = viewtext.getText().toString();

                if (menuName.equals(getResources().getString(R.string.balance))) {
                    drawerLayout.closeDrawer(Gravity.START);
                    try {
                        // With no connection nothing happens for the balance tap, unlike the other
                        // branches, which show a check-internet alert.
                        if (isNetworkConnected(BasePage.this)) {
                            new BalanceTask(BasePage.this, new NewsCallback() {
                                @Override
                                public void onResult(String output) {
                                    // Built after BalanceTask has updated ResponseStatus, so it
                                    // shows the fresh balance and discount. The same values go to
                                    // the header through sendHomeBalanceUpdate.
                                    String msg = "Your Current Balance is " + ResponseStatus.getBalance() + "\n" + "Your Discount is " + ResponseStatus.getDiscount();
                                    sendHomeBalanceUpdate(BasePage.this);
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(BasePage.this);
                                    builder.setMessage(msg);
                                    builder.setCancelable(false);
                                    builder.setTitle(ServiceConfig.getAppName());
                                    builder.setIcon(R.drawable.information);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }, "", 0.00, 0, "", "", "BALANCE", "DISCOUNT", true).execute("GetBalance");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                } else if (menuName.equals(clickToCallLabel)) {
                    drawerLayout.closeDrawer(Gravity.START);
                    String amount, clientid;
                    amount = "";
                    clientid = "";
                    try {
                        if (isNetworkConnected(BasePage.this)) {
                            // Sends the click-to-call request with empty amount and client id.
                            // Only a non-zero status shows anything here, the server's message as
                            // an error.
                            new TaskRequest(BasePage.this, new NewsCallback() {
                                @Override
                                public void onResult(String output) {
                                    if (!ResponseStatus.getStatusCode().equals("0")) {
                                        dismissWaitDialog();
                                        showAlert(BasePage.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                    }
                                }
                            }, amount, clientid).start("GetClickToCallCounter");
                        } else {
                            showAlert(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                } else if (menuName.equals(getResources().getString(R.string.syncuser))) {

                    drawerLayout.closeDrawer(Gravity.START);
                    // The spinner appears before the connection check. When offline, showAlert
                    // dismisses it as it shows the check-internet message.
                    if (!isFinishing()) {
                        BasePage.showWaitDialog(BasePage.this);
                    }
                    try {
                        if (isNetworkConnected(BasePage.this)) {
                            sessionManager = new SessionManage(BasePage.this);
                            new LoginPage(BasePage.this);
                            // Users at level 1 or 2 refresh patterns, groups, members and payment
                            // modes before news. Everyone else refreshes the operator list and
                            // then news.
                            if (ResponseStatus.getUserLevel().equals("1") ||
                                    ResponseStatus.getUserLevel().equals("2")) {
                                // Chain order: pattern list, then group list, member list, payment
                                // modes and news. Each callback starts the next field's request,
                                // and the first request starts only after all five are assigned.
                                patternListTask = new PatternRequest(BasePage.this, new GroupPatternCallback() {
                                    @Override
                                    public void onResult(ArrayList<GroupPatternBean> output) {
                                        groupListTask.execute("GetGroupList");
                                    }
                                }, "PATTERNID", "PATTERNNAME");

                                groupListTask = new GroupListRequest(BasePage.this, new GroupPatternCallback() {
                                    @Override
                                    public void onResult(ArrayList<GroupPatternBean> output) {
                                        memberListTask.execute("GetMemberList");
                                    }
                                }, "GROUPID", "GROUPNAME");

                                memberListTask = new MemberListRequest(BasePage.this, new MemberListCallback() {
                                    @Override
                                    public void onResult(ArrayList<MemberBean> output) {
                                        paymentModeTask.execute("GetPaymentMode");
                                    }
                                }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                                paymentModeTask = new PaymentModeRequest(BasePage.this, new StringListCallback() {
                                    @Override
                                    public void onResult(ArrayList<String> output) {
                                        newsTask.execute("GetNewsList");
                                    }
                                }, "ID", "NAME", false);

                                newsTask = new NewsRequest(BasePage.this, new NewsCallback() {
                                    @Override
                                    public void onResult(String output) {
                                        // The final step broadcasts the news text to the home
                                        // screen. It then sends "token_send" with success_dialog
                                        // true and progressNeed false, so the listening screen can
                                        // close out the sync.
                                        Intent newsIntent = new Intent("home_bal_update");
                                        newsIntent.putExtra("news", output);
                                        newsIntent.putExtra("isBal", false);
                                        newsIntent.putExtra("isNews", true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(newsIntent);
                                        Intent tokenIntent = new Intent("token_send");
                                        tokenIntent.putExtra("success_dialog", true);
                                        tokenIntent.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(tokenIntent);
                                    }
                                });


                                // start the request chain
                                patternListTask.execute("GetPatternList", 0);

                            } else {

                                // Same final news step as the level 1–2 chain, but reached
                                // straight after the operator list request.
                                newsTask = new NewsRequest(BasePage.this, new NewsCallback() {
                                    @Override
                                    public void onResult(String output) {
                                        Intent newsIntent = new Intent("home_bal_update");
                                        newsIntent.putExtra("news", output);
                                        newsIntent.putExtra("isBal", false);
                                        newsIntent.putExtra("isNews", true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(newsIntent);
                                        Intent tokenIntent = new Intent("token_send");
                                        tokenIntent.putExtra("success_dialog", true);
                                        tokenIntent.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(tokenIntent);
                                    }
                                });

                                // start the request chain
                                new OperatorListRequest(BasePage.this, new OperatorListCallback() {
                                    @Override
                                    public void onResult(ArrayList<OperatorBean> output) {
                                        newsTask.execute("GetNewsList");
                                    }
                                }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", false).execute("GetServiceList");

                            }
                        } else {
                            showAlert(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                } else {

                    // Any other title is forwarded as "drawer_menu" with the title in menu_name,
                    // so each screen decides how to handle it.
                    Intent drawerMenuIntent = new Intent("drawer_menu");
                    drawerMenuIntent.putExtra("menu_name", menuName);
                    LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(drawerMenuIntent);

                }

            }
        });
    }

    /**
     * Reads the whole file into memory in 8 KB chunks, then encodes it with DEFAULT flags. A
     * missing or unreadable file, or a SecurityException, is logged and returns an empty string.
     */
    public String encodeFileToBase64(String imagePath) {
        String base64 = "";
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(imagePath);
            byte[] buffer = new byte[8192];
            bos = new ByteArrayOutputStream();
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            base64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            return base64;
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        } catch (SecurityException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * Prints a receipt by loading HTML into a WebView that is never attached to the screen. The
     * wait dialog shows until the page finishes loading; onPageFinished then prints, dismisses the
     * dialog and drops the static reference. The six values are inserted into the markup as given.
     */
    public void printReceipt(final Context context, String RefNo, String TxDate, String ServiceName, String CustomerNo, String Status, String Amount) {
        showWaitDialog(context);
        WebView receiptWebView = new WebView(context);
        webView = receiptWebView;

        receiptWebView.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView follow any navigation itself instead of handing it
            // to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing starts only once the page has fully loaded, so the print adapter sees
                // the finished receipt. The static reference is cleared after the job is handed
                // over.
                printWebView(context, view);
                dismissWaitDialog();
                webView = null;
            }
        });

        Calendar calendar = Calendar.getInstance();
        // The printed time uses the Asia/Calcutta zone whatever the device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        int Year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so adding 1 gives the month as people write it.
        int Month = calendar.get(Calendar.MONTH) + 1;
        int Day = calendar.get(Calendar.DAY_OF_MONTH);
        String _Day = String.valueOf(Day);
        String _Month = String.valueOf(Month);
        String _Year = String.valueOf(Year);

        // Hour would be 24 hour format
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Parts aren't zero-padded, so 9:05:03 prints as 9:5:3.
        String footer = ResponseStatus.getUserName() + "<br/> at " + _Day + "/" + _Month + "/" + _Year + "   " + hour + ":" + minute + ":" + second;

        // The logo is loaded from the app's assets at images/icon.png. The print-media style
        // removes page margins so the receipt fills the paper.
        String html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n        @page {\n            size: auto; /* auto is the initial value */\n            margin: 0mm; /* this affects the margin in the printer settings */\n        }\n\n        html {\n            background-color: #FFFFFF;\n            margin: 0px; /* this affects the margin on the html before sending to printer */\n        }\n    </style>\n    <style type=\"text/css\">\n        .auto-style2 {\n            text-align: justify;\n        }\n\n        .auto-style4 {\n            text-align: right;\n            height: 2px;\n            margin-top: 0px;\n        }\n\n        tr {\n            border-bottom: 1px solid black;\n            border-collapse: collapse;\n        }\n\n        \u200b.newStyle1 {\n            font-family: Georgia, \"Times New Roman\", Times, serif;\n        }\n\n        .newStyle2 {\n            border-collapse: collapse;\n        }\n    </style>\n</head>\n<body onload=\"gotoHtml()\">\n    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n        <tr style=\"border: none;\">\n            <td class=\"auto-style2\" style=\"text-align:center;\">\n                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n            </td>\n        </tr>\n        <tr style=\"border: none;\">\n            <td class=\"auto-style2\" style=\"text-align:center;\">\n                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n                <div style=\"height: 15px; width:100%;\">\n                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n                    </h4>\n                </div>\n            </td>\n        </tr>\n        <tr>\n            <td>\n                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n                    <tr style=\"border: none;padding:0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" + RefNo + "</td>\n                    </tr>\n                    <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" + TxDate + "</td>\n                    </tr>\n                    <tr style=\"border: none;padding:0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtSN\" style=\"font-size: 12px;\">" + ServiceName + "</td>\n                    </tr>\n                    <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" + CustomerNo + "</td>\n                    </tr>\n                    <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" + Status + "</td>\n                    </tr>\n                    <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + Amount + "</td>\n                    </tr>\n                </table>\n            </td>\n        </tr>\n        <tr>\n            <td style=\"text-align: center\" id=\"txtFooter\">\n                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> " + footer + "</font>\n            </td>\n        </tr>\n    </table>\n</body>\n</html>";

        // Loading is asynchronous; printing happens in onPageFinished, not when this call returns.
        receiptWebView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }

    /**
     * Lists operators of service types 1, 2 and 3, passed as one comma-separated string. Index 0
     * is an "All" entry with icon 0 and empty ids, added only when rows exist. Each real entry
     * gets the imagenotavailable icon.
     */
    public ArrayList<OperatorBean> loadAllOperatorServices(Context context) {
        dbHelper = new LocalDbHelper(context);
        String serviceType = "1,2,3";
        Cursor cursor = dbHelper.selectByServiceTypes(LocalDbHelper.operatorListTable, serviceType);
        ArrayList<OperatorBean> operatorList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            int key = 0;
            cursor.moveToFirst();

            do {
                if (key == 0) {
                    OperatorBean bean = new OperatorBean();
                    bean.setIconResId(0);
                    bean.setServiceName("All");
                    bean.setSmsCode("");
                    bean.setOperatorId("");
                    bean.setServiceId("");
                    operatorList.add(bean);
                }

                String operatorId = cursor.getString(cursor.getColumnIndex("OperatorID"));
                String serviceName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                String serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));

                OperatorBean bean = new OperatorBean();
                bean.setIconResId(R.drawable.imagenotavailable);
                bean.setServiceName(serviceName);
                bean.setSmsCode(smsCode);
                bean.setOperatorId(operatorId);
                bean.setServiceId(serviceId);
                operatorList.add(bean);
                key++;

            } while (cursor.moveToNext());
        }

        return operatorList;
    }

    /**
     * Reads the number of a contact picked through the Intent's data URI. It joins every run of
     * digits and keeps the last ten: "+12 345 678 9012" gives 123456789012, then 3456789012. A
     * missing number gives an empty string. The cursor must return a row.
     */
    public String getPhoneFromContact(Intent data) {
        String phoneNo = null;

        Uri uri = data.getData();
        String regex = "\\d+";
        Pattern p = Pattern.compile(regex);
        String pNumber = "";

        String[] projection = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int cNameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        String contactName = cursor.getString(cNameColumn);
        phoneNo = cursor.getString(column);
        if (phoneNo != null) {
            Matcher m = p.matcher(phoneNo);
            while (m.find()) {
                pNumber += m.group(0);
            }
        }

        // keep only the last 10 digits
        if (pNumber.length() > 10) {
            pNumber = pNumber.substring((pNumber.length() - 10), pNumber.length());
        }

        cursor.close();
        return pNumber;
    }

    /**
     * For a content URI the provider's display name is used. Otherwise, or if that is null, it
     * falls back to the last path segment, so /storage/x/photo.jpg gives photo.jpg. The URI must
     * have a scheme, since getScheme is dereferenced directly.
     */
    public String getFileNameFromUri(Uri uri, Context context) {
        String fileName = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (fileName == null) {
            fileName = uri.getPath();
            int cut = fileName.lastIndexOf('/');
            if (cut != -1) {
                fileName = fileName.substring(cut + 1);
            }
        }
        return fileName;
    }

    /**
     * Reads the MediaStore DATA column for a content URI. A failure shows an error alert and falls
     * back to uri.getPath(), as do non-content URIs.
     */
    public String getFilePathFromUri(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                } catch (Exception e) {
                    showAlert(context, getResources().getString(R.string.error_occured), R.drawable.error);
                    Crashlytics.logException(e);
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
        }

        return result;
    }

    /**
     * Lists operators flagged UBServices = 1. When needAll is set and rows exist, an "All" entry
     * with SMS code and service id "0" comes first. With no matching rows the list is empty even
     * when needAll is true.
     */
    public ArrayList<OperatorBean> loadUbServices(Context context, boolean needAll) {
        dbHelper = new LocalDbHelper(context);
        Cursor cursor = dbHelper.selectWhere(LocalDbHelper.operatorListTable,
                "UBServices", "1");

        ArrayList<OperatorBean> services = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {

            if (needAll) {
                // Add default "All" option
                OperatorBean allOption = new OperatorBean();
                allOption.setServiceName("All");
                allOption.setSmsCode("0");
                allOption.setServiceId("0");
                services.add(allOption);
            }

            cursor.moveToFirst();

            do {
                String serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                String serviceName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));

                OperatorBean service = new OperatorBean();
                service.setServiceId(serviceId);
                service.setServiceName(serviceName);
                service.setSmsCode(smsCode);
                service.setOperatorId(cursor.getString(cursor.getColumnIndex("OperatorID")));
                service.setServiceMode(cursor.getString(cursor.getColumnIndex("ServiceMode")));
                service.setUbServices(cursor.getInt(cursor.getColumnIndex("UBServices")));
                services.add(service);

            } while (cursor.moveToNext());
        }

        return services;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Closes the drawer first, then hands the item to the standard options handling.
        drawerLayout.closeDrawer(Gravity.START);
        int id = menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Subclasses return false to get a back arrow instead of the drawer toggle, which setupDrawer
     * shows only when an action bar is in use.
     */
    protected boolean useDrawerToggle() {
        return true;
    }


    /**
     * Requests the last recharge. On status "0" it shows LastRechargeFragment as a non-cancelable
     * dialog through the framework FragmentManager, so context must be an Activity. Offline shows
     * a check-internet alert. Exceptions are logged and rethrown as RuntimeException.
     */
    public void fetchLastRecharge(Context context) {
        try {
            if (isNetworkConnected(context)) {

                new OnlineDetailRequest(context, new OnlineDetailCallback() {
                    @Override
                    public void onResult(ArrayList<OnlineDetailBean> output) {
                        if (ResponseStatus.getStatusCode().equals("0")) {
                            FragmentManager fm = ((Activity) context).getFragmentManager();
                            DialogFragment dialogFragment = new LastRechargeFragment();
                            dialogFragment.setCancelable(false);
                            dialogFragment.show(fm, "dialog");
                        } else {
                            showAlert(context, ResponseStatus.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute("GetLastRecharge");
            } else {
                showAlert(context, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            throw new RuntimeException();
        }
    }

    /**
     * Uses the dbHelper field and the helper's last-row query on the offline transaction table.
     * KeyID is parsed as an int, so a non-numeric key throws NumberFormatException.
     */
    public ArrayList<TransactionBean> loadTransactionList() {
        ArrayList<TransactionBean> beneficiaries = new ArrayList<>();
        Cursor arsd = dbHelper.selectLastRow(LocalDbHelper.offlineTrnTable);

        if (arsd != null) {
            if (arsd.moveToFirst()) {
                do {
                    String serviceType = arsd.getString(arsd.getColumnIndex("ServiceType"));
                    String name = arsd.getString(arsd.getColumnIndex("Name"));
                    String custMobilenumber = arsd.getString(arsd.getColumnIndex("CustomerID"));
                    String date = arsd.getString(arsd.getColumnIndex("Date"));
                    String amount = arsd.getString(arsd.getColumnIndex("Amount"));
                    String opLname = arsd.getString(arsd.getColumnIndex("Opernamelist"));
                    String opLsmscode = arsd.getString(arsd.getColumnIndex("Opesmscode"));
                    String key = arsd.getString(arsd.getColumnIndex("KeyID"));
                    String charge = arsd.getString(arsd.getColumnIndex("Charge"));
                    String totamt = arsd.getString(arsd.getColumnIndex("TotalAmt"));

                    TransactionBean bean = new TransactionBean();
                    bean.setServiceType(serviceType);
                    bean.setName(name);
                    bean.setCustomerId(custMobilenumber);
                    bean.setDate(date);
                    bean.setAmount(amount);
                    bean.setOperatorName(opLname);
                    bean.setSmsCode(opLsmscode);
                    bean.setKeyId(Integer.parseInt(key));
                    bean.setCharge(charge);
                    bean.setTotalAmount(totamt);

                    beneficiaries.add(bean);

                } while (arsd.moveToNext());
            }
        } else {
            Log.d("Cursor null", "Cursor null");
        }

        return beneficiaries;
    }

    /**
     * Default is to use the toolbar as the action bar; initViews and setupDrawer both consult
     * this.
     */
    protected boolean useActionBar() {
        return true;
    }


    @Override
    public void setContentView(int layoutResID) {
        // Inflates the drawer shell and the header separately. The subclass layout goes into the
        // shell's activity_content frame, so every screen shares one drawer.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.basexml, null);
        navHeaderView = getLayoutInflater().inflate(R.layout.nav_header, null, false);
        FrameLayout activityContainer = (FrameLayout) drawerLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);

        // The shell becomes the window content before initViews runs, because initViews looks up
        // views with findViewById on this activity.
        super.setContentView(drawerLayout);
        initViews();

    }

    /**
     * Requests a service logo with type GSLOGO, using the session mobile and SMS password. On
     * status "0" it saves the Base64 LOGO through saveBase64Image. The file is named <LogoId>.jpg,
     * or <ServiceId>.jpg when LogoId is "0", so ServiceId 12 with LogoId 0 gives 12.jpg. REQTAG
     * only labels error logs; the queue tag is always ImgDwnld_Req.
     */
    public void downloadServiceLogo(final Context context, final String ServiceId, final String LogoId, final String REQTAG) throws Exception {
        try {
            // Mobile and password are trimmed and escaped into the inner XML. A null mobile or
            // password throws here, and the outer catch logs it.
            final String SERVICE_LOGO = "<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + xmlText(ResponseStatus.getMobileNo().trim()) + "</MOBILENO><SMSPWD>" + xmlText(ResponseStatus.getSmsPassword().trim()) + "</SMSPWD><SID>" + xmlText(ServiceId) + "</SID></MRREQ>";
            String xmldata = buildSoapEnvelope(SERVICE_LOGO, "GetServiceLogo");
            String URL = ServiceConfig.getBaseUrl() + "service.asmx";

            StringRequest logoRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        JSONObject jsonObject;
                        try {
                            String textxml = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            jsonObject = new JSONObject(textxml);
                            Log.d("jsonObject  group2", "" + jsonObject);

                            jsonObject = jsonObject.getJSONObject("MRRESP");
                            String mStatusCode = jsonObject.getString("STCODE");
                            ResponseStatus.setStatusCode(mStatusCode);
                            if (mStatusCode.equals("0")) {
                                JSONObject logoInfo = jsonObject.getJSONObject("STMSG");

                                String mLogo = logoInfo.getString("LOGO");
                                if (LogoId.equals("0")) {
                                    // Both branches save as JPEG, whatever format the server's
                                    // image used.
                                    saveBase64Image(mLogo, ServiceId + ".jpg", ".jpg");

                                } else {
                                    saveBase64Image(mLogo, LogoId + ".jpg", ".jpg");
                                }

                            }
                            else {

                                ResponseStatus.setStatusMessage(jsonObject.getString("STMSG"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(REQTAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return xmldata.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // Same retry schedule as the state list request: requestTimeout, then one retry at
            // twice that.
            logoRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(logoRequest, "ImgDwnld_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Decodes the Base64 image and writes it into a folder named after the app, inside DCIM or the
     * data directory from getStorageDirectory. An existing file of the same name is deleted first.
     * Extensions other than .jpg, .jpeg and .png leave an empty file. An undecodable image makes
     * compress throw, which propagates to the caller.
     */
    public File saveBase64Image(String base64Image, String fileName, String extension) throws Exception {
        String base64ImageCompleted = base64Image;
        Bitmap bitmap = BasePage.decodeBase64Bitmap(base64ImageCompleted);
        File file;
        File imgFolder = getStorageDirectory();
        File prepmatdout = new File(imgFolder.getAbsoluteFile() + "/" + ServiceConfig.getAppName());
        if (!prepmatdout.exists()) {
            if (!prepmatdout.mkdirs()) {     // make folder
                prepmatdout.mkdirs();
            }
        }
        File olddata = new File(imgFolder.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + fileName);
        if (olddata.exists()) {
            olddata.delete();
        }
        String finalpath = prepmatdout.getAbsolutePath() + "/" + fileName;
        OutputStream output;
        output = new FileOutputStream(finalpath);
        // The extension is compared without case, so ".JPG" also writes JPEG at quality 90.
        if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        } else if (extension.equalsIgnoreCase(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
        }
        output.flush();
        output.close();
        file = new File(finalpath);
        return file;
    }

    /**
     * Sends the session's token with the MapDeviceID request and records in the session whether
     * the server accepted it (status "0"). When called from auto-login, the refresh dialog follows
     * whatever the outcome. Offline, nothing is sent and nothing is recorded.
     */
    public void mapDeviceId(Context context, final SessionManage sessionManage, boolean fromAutoLogin, boolean fromFCM) throws Exception {
        dbHelper = new LocalDbHelper(context);
        try {
            if (isNetworkConnected(context)) {
                new TokenRequest(context, new NewsCallback() {
                    public void onResult(String output) {
                        if (ResponseStatus.getStatusCode().equalsIgnoreCase("0")) {
                            sessionManage.setTokenSent(true);
                        } else {
                            sessionManage.setTokenSent(false);
                        }
                        if (fromAutoLogin) {
                            showRefreshDialog(context);
                        }
                    }
                }, sessionManage.getToken()).start("MapDeviceID", fromFCM);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Refreshes the balance without showing a dialog of its own, unlike the drawer's balance tap.
     * It then updates balanceMessage and pushes the new figures to the header and home screen.
     */
    protected void refreshBalance() {
        try {
            if (isNetworkConnected(this)) {
                new BalanceTask(BasePage.this, new NewsCallback() {
                    @Override
                    public void onResult(String output) {
                        balanceMessage = "Your Current Balance is " + ResponseStatus.getBalance();
                        sendHomeBalanceUpdate(BasePage.this);

                    }
                }, "", 0.00, 0, "", "", "BALANCE", "DISCOUNT", false).execute("GetBalance");

            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    //building error message
    public String buildErrorMessage(Context ctx, String TAG, VolleyError error) {
        String message;

        if (error instanceof TimeoutError) {
            message = TAG + "  " + ctx.getResources().getString(R.string.timeout) + " " + ctx.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NoConnectionError) {
            if (isNetworkConnected(ctx)) {
                message = TAG + "  " + ctx.getResources().getString(R.string.connection_error) + " " + ctx.getResources().getString(R.string.tryAgain);
            } else {
                message = TAG + "  " + ctx.getString(R.string.checkinternet);

            }
        } else if (error instanceof AuthFailureError) {
            message = TAG + "  " + ctx.getResources().getString(R.string.networkAuth) + " " + ctx.getResources().getString(R.string.tryAgain);
        } else if (error instanceof ServerError) {
            message = TAG + "  " + ctx.getResources().getString(R.string.serverError) + " " + ctx.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NetworkError) {
            message = TAG + "  " + ctx.getResources().getString(R.string.networkError) + " " + ctx.getResources().getString(R.string.tryAgain);
        } else {
            message = TAG + "  " + ctx.getResources().getString(R.string.error_occured) + " " + ctx.getResources().getString(R.string.tryAgain);
        }

        return message;
    }

    /**
     * Prefers the public DCIM directory when external storage is mounted, and otherwise falls back
     * to the system data directory.
     */
    public File getStorageDirectory() {
        File dir;
        if (isExternalStorageMounted()) {
            dir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
        } else {
            dir = Environment.getDataDirectory();
        }
        return dir;
    }

    protected void setupDrawer() {
        // This activity receives NavigationView selections and forwards them through
        // onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        if (useDrawerToggle()) { // use the hamburger menu
            // The toggle links the toolbar's hamburger icon to the drawer. syncState sets the icon
            // to match the drawer's current open or closed state.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                    drawerLayout,
                    toolbar,
                    R.string.o_drawer,
                    R.string.c_drawer);

            drawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();

        } else if (useActionBar()) {
            // Without a drawer toggle, an action bar gets an up arrow instead. With neither, no
            // navigation icon is set.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
            }
        }
    }

    /**
     * Same query as loadNameValuePairs, rows matching the session mobile number, but the values
     * fill groupId and groupName instead of the pattern fields.
     */
    public ArrayList<GroupPatternBean> buildNameValueList(Context context, String tableName, String name, String value){
        ArrayList<GroupPatternBean> nameValueList = new ArrayList<>();
        dbHelper = new LocalDbHelper(context);
        Cursor arsd = dbHelper.selectWhere(tableName, "MobileNumber", ResponseStatus.getMobileNo());
        if (arsd != null && arsd.moveToFirst()) {
            do {
                String njc = arsd.getString(arsd.getColumnIndex(name));
                String vjc = arsd.getString(arsd.getColumnIndex(value));

                GroupPatternBean bean = new GroupPatternBean();
                bean.setGroupId(njc);
                bean.setGroupName(vjc);

                nameValueList.add(bean);
            } while (arsd.moveToNext());
        }
        return nameValueList;
    }

    /**
     * Builds the drawer in a fixed order: home, balance, chat, transaction status, mini-statement,
     * click-to-call, sync, notification, contact us, logout. That gives 7 to 10 entries. Titles
     * come from fields set in initViews, so call this after they are read.
     */
    protected void buildDrawerItems() {
        Boolean hasChatService=false;
        for (int i = 0; i < ResponseStatus.getMemberRights().length; i++) {

            // Chat appears if any member right equals 209, 309 or 408, ignoring case. One match is
            // enough, and duplicates change nothing.
            if(ResponseStatus.getMemberRights()[i].equalsIgnoreCase("209") || ResponseStatus.getMemberRights()[i].equalsIgnoreCase("309") || ResponseStatus.getMemberRights()[i].equalsIgnoreCase("408")){
                hasChatService=true;
            }
        }

        drawerItems = new ArrayList<DrawerItem>();

        drawerItem = new DrawerItem();
        drawerItem.setTitle(homePageLabel);
        drawerItem.setIconResId(R.drawable.drawer_homepage);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(balanceLabel);
        drawerItem.setIconResId(R.drawable.drawer_wallet);
        drawerItems.add(drawerItem);

        if(hasChatService){
            drawerItem = new DrawerItem();
            drawerItem.setTitle(chatLabel);
            drawerItem.setIconResId(R.drawable.drawer_chat);
            drawerItems.add(drawerItem);
        }

        drawerItem = new DrawerItem();
        drawerItem.setTitle(trnStatusLabel);
        drawerItem.setIconResId(R.drawable.drawer_trnstatus);
        drawerItems.add(drawerItem);

        // For example, userLevel 3 with ministatementLevel 2 shows the mini-statement entry;
        // userLevel 1 hides it.
        if (AppConstants.userLevel >= AppConstants.ministatementLevel) {
            drawerItem = new DrawerItem();
            drawerItem.setTitle(ministatementLabel);
            drawerItem.setIconResId(R.drawable.drawer_ministatement);
            drawerItems.add(drawerItem);
        }

        // Shown only when the session enables click-to-call. Its title must equal clickToCallLabel
        // for the click handler to recognise it.
        if(ResponseStatus.isClickToCallEnabled()){
            drawerItem = new DrawerItem();
            drawerItem.setTitle(clickToCallLabel);
            drawerItem.setIconResId(R.drawable.ctc);
            drawerItems.add(drawerItem);
        }

        drawerItem = new DrawerItem();
        drawerItem.setTitle(syncLabel);
        drawerItem.setIconResId(R.drawable.drawer_synchronize);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(notificationLabel);
        drawerItem.setIconResId(R.drawable.drawer_notification);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(contactUsLabel);
        drawerItem.setIconResId(R.drawable.drawer_contactus);
        drawerItems.add(drawerItem);

        drawerItem = new DrawerItem();
        drawerItem.setTitle(logoutLabel);
        drawerItem.setIconResId(R.drawable.drawer_signout);
        drawerItems.add(drawerItem);

    }

}
