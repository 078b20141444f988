package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.norvalia.BeansLib.MenuEntry;

import java.util.ArrayList;

// Shared app state and constants: menu labels, member levels compared against the levels that unlock
// menus, the open wait/alert dialogs, the home menu, request timeout. Levels: 4 is a retailer, lower
// numbers are distributors above it.
public class AppConstants {

    // Request timeout in ms for every server call (DefaultRetryPolicy); the other names are the same value.
    public static int requestTimeout = 60000;
    /**
     * Fixed copies of the 60 s timeout. requestTimeout above is not final, so changing it at run
     * time leaves these four at 60000.
     */
    public static final int REQUEST_TIMEOUT = 60000;
    public static final int REQUEST_TIMEOUT_MS = 60000;
    public static final int TIMEOUT_MS = 60000;
    public static final int DEFAULT_TIME_REQUEST = 60000;

    /**
     * One dialog of each kind serves the whole app. Assigning a new one drops the reference to any
     * dialog still showing, so that old dialog can no longer be dismissed through this field.
     */
    public static ProgressDialog progressDialog;
    public static AlertDialog alertDialog;

    // Form-field name of the login POST (service.asmx/DoLogin): the ASMX parameter sRequest.
    public static String paramName = "sRequest";
    public static String themeName = "";
    public static ArrayList<MenuEntry> menuItems = new ArrayList<MenuEntry>();
    public static Object sessionData;
    public static int addRecipientRequestCode = 101;

    /**
     * These ints read 0 until assigned. Of the levels, only maxLevel, retailerLevel, levelLimit
     * and levelCount start at 4, the retailer level.
     */
    public static int userLevel;
    public static int memberLevel;
    public static int maxLevel = 4;
    public static int retailerLevel = 4;
    public static int levelLimit = 4;
    public static int levelCount = 4;
    public static int menuLevel;
    public static int currentLevel;
    public static int thresholdLevel;
    public static int ministatementLevel;
    public static int minRechargeLevel;
    public static int minRechargeStatusLevel;
    public static int statusMenuLevel;
    public static int rtMenuLevel;
    public static int memberType;
    public static int retailerType;
    public static int userRt;
    public static int retMrp;
    public static int userBalance;
    public static int minBalance;
    public static int currentVersion;
    public static int requiredVersion;

    public static String addMoneyLabel, aepsLabel, busPrivateLabel, busStLabel, chatLabel, complaintLabel,
            complaintStatusLabel, dthActivationLabel, dthLabel, ecommerceLabel, electricityLabel, fastagLabel,
            flightBookingLabel, hotelBookingLabel, irctcBookingLabel, kycUploadLabel, liveServicesLabel,
            memberDebitLabel, moneyTransferLabel, movieBookingLabel, offlineServicesLabel, onlineTopupLabel,
            pendingTrnLabel, postpaidLabel, prepaidLabel, redeemLabel, registrationLabel, reportsLabel,
            settingLabel, topupLabel, topupRequestLabel, topupRequestListLabel, trnStatusLabel, voucherLabel,
            voucherSummaryLabel;
}
