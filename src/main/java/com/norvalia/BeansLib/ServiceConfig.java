package com.norvalia.BeansLib;

import android.content.Context;

// The app's configuration, set once at start (belberia LoginActivity) and read everywhere.
// Also known in callers as ServerConfig, UrlConfig and com.norvalia.ServiceConfig (one class).
// One name per value: getServiceUrl/setServiceUrl -> getBaseUrl/setBaseUrl; getAppIcon/getDialogIcon -> getIconResId;
// getDialogTitle/getTitle -> getAppName; getVersion -> getAppVersion; the image/file folder is the app name
// (getAppFolderName/getImageFolder/getFolderName/getLogoFolder/getDirectoryName -> getAppName).
public class ServiceConfig {

    /**
     * Used only while setBaseUrl has not been called; the portal.url system property still takes
     * precedence over this value.
     */
    private static String baseUrl = "https://www.recharge-portal.example/mRechargewsa/";
    /**
     * The strings start empty, not null, until set at start, but a setter given null makes its
     * getter return null.
     */
    private static String appName = "";
    /**
     * Stays 0 until setIconResId is called.
     */
    private static int iconResId;
    private static String appVersion = "";
    private static String databaseName = "";
    private static String databasePath = "";
    private static String packageName = "";

    // The portal's base URL (ends with "/"). The Java system property portal.url, when set, points the
    // app at another server (e.g. the local stand-in) in place of the configured one.
    public static String getBaseUrl() { return System.getProperty("portal.url", baseUrl); }
    public static void setBaseUrl(String url) { baseUrl = url; }

    public static String getAppName() { return appName; }
    public static void setAppName(String name) { appName = name; }
    public static int getIconResId() { return iconResId; }
    public static void setIconResId(int resId) { iconResId = resId; }
    public static String getAppVersion() { return appVersion; }
    public static void setAppVersion(String version) { appVersion = version; }
    public static String getDatabaseName() { return databaseName; }
    public static void setDatabaseName(String name) { databaseName = name; }
    public static String getDatabasePath() { return databasePath; }
    public static void setDatabasePath(String path) { databasePath = path; }
    public static String getPackageName() { return packageName; }
    public static void setPackageName(String name) { packageName = name; }

    // Prefix of the app's preference keys.
    public static String getKeyPrefix() { return packageName; }

    // The local database's version: the app's version code, so that an update recreates the tables.
    public static int getDatabaseVersion(Context context) {
        try {
            // Clamped to at least 1 because SQLiteOpenHelper rejects versions below 1; a version
            // code of 0 gives 1.
            return Math.max(1, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            // Any lookup failure falls back to version 1, so the database still opens.
            return 1;
        }
    }
}
