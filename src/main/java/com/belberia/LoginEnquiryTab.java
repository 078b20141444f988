/*
 * Hosts a login tab and an enquiry tab inside a TabActivity, and on start tries to obtain storage
 * and location permissions and then a device location. onCreate asks for four permissions through
 * the system dialog when any is missing; otherwise it calls fetchLastLocation, which reads the
 * last known fix and falls back to live updates through requestLocationUpdates when no fix is
 * cached. If the location permission is missing at that point, a permission-library prompt runs,
 * and onPermissionsGranted re-enters requestLocationUpdates. The permissions field is shared by
 * these steps and is overwritten by fetchLastLocation. The LocalActivityManager is given pause and
 * resume calls so the child tab activities follow this activity's lifecycle.
 */
package com.belberia;

import android.Manifest;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TabHost;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.BasePage;
import com.belberia.CrashingReport.CrashHandler;
import com.caltenex.permissionmadeeasy.enums.Permission;
import com.caltenex.permissionmadeeasy.helper.PermissionRequester;
import com.caltenex.permissionmadeeasy.intefaces.PermissionCallback;

import java.util.ArrayList;

public class LoginEnquiryTab extends TabActivity implements TabHost.OnTabChangeListener, PermissionCallback {
    TabHost tabHost;
    LocalActivityManager localActivityManager;
    Intent intent;
    TabHost.TabSpec loginTabSpec;
    TabHost.TabSpec enquiryTabSpec;
    String[] permissions;
    private com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility locationUtility;
    /**
     * Set as text by the live location callback; they stay null until a fix arrives.
     */
    private String longitude, latitude, accuracy;
    private PermissionRequester permissionHelper;

    private void fetchLastLocation() {
        // Both fine and coarse location must already be granted; otherwise this method does
        // nothing and requests nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            String locationProvider;
            LocationManager manager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

            // Using Criteria class
            Criteria criteria = new Criteria();
            // Coarse accuracy with no monetary cost; getBestProvider is called with enabledOnly
            // false, so the chosen provider may currently be disabled.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            locationProvider = manager.getBestProvider(criteria, false);

            // Returns the provider's cached fix, or null when it has none, which leads to the
            // live-update branch.
            Location location = manager.getLastKnownLocation(locationProvider);

            if (location != null) {
                String lastLatitude = "" + location.getLatitude();
                String lastLongitude = "" + location.getLongitude();
                String lastAccuracy = "" + location.getAccuracy();
            } else {
                // No cached fix, so live updates are requested. permissions is narrowed to the
                // single fine-location entry, and onPermissionsGranted later compares the grant
                // count against this array.
                locationUtility = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this);
                permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocationUpdates(permissions);
            }
        }
    }

    private void requestLocationUpdates(String[] permissions) {
        boolean hasPermissions = BasePage.hasPermissions(this, permissions);
        if (hasPermissions) {
            // Updates are requested only when the utility reports that location can be obtained;
            // otherwise nothing further happens.
            if (locationUtility.canGetLocation()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.requestLocationUpdates(new com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        // Updates stop after the first result, so each request yields at most one
                        // fix.
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String errorMessage) {

                    }
                });

            }
        } else {

            // Builds a library prompt with request code 5000 and this activity as listener, so the
            // outcome is delivered to onPermissionsGranted.
            PermissionRequester.RationaleStep permissionHelperBuilder = PermissionRequester.builder().activity(this)
                    .requestCode(5000)
                    .listener(this)
                    .permissions(Permission.LOCATION);
            permissionHelperBuilder.rationale("Permissions are required for app to work properly");
            permissionHelper = permissionHelperBuilder.build();
            permissionHelper.execute();
        }
    }

    @Override
    public void onPermissionsGranted(int i, ArrayList<String> arrayList) {
        // Retries only when the number of granted entries equals the length of permissions. For
        // example, with the one-entry fine-location array, a single grant gives 1 == 1 and updates
        // start.
        if (permissions.length == arrayList.size()) {
            requestLocationUpdates(permissions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Crash Report
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        // If any of the four permissions is missing, the system dialog is shown with request code
        // 1, and no location is fetched on this path here.
        if (!BasePage.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(LoginEnquiryTab.this, permissions, 1);
        } else {
            fetchLastLocation();

        }
        // The manager is created with single-activity mode false, and dispatchCreate passes the
        // saved state on to the hosted tab activities.
        this.localActivityManager = new LocalActivityManager(this, false);
        this.localActivityManager.dispatchCreate(savedInstanceState);

        tabHost = findViewById(android.R.id.tabhost);
        //login Tab
        loginTabSpec = tabHost.newTabSpec("tab1");
        //Enquiry Tab
        enquiryTabSpec = tabHost.newTabSpec("tab2");
        // The same intent field is reused for the second tab after setContent has received the
        // first intent.
        intent = new Intent().setClass(this, LoginActivity.class);
        loginTabSpec.setIndicator(getResources().getString(R.string.btn_login));
        loginTabSpec.setContent(intent);
        tabHost.addTab(loginTabSpec);
        intent = new Intent().setClass(this, Enquiry.class);
        enquiryTabSpec.setIndicator(getResources().getString(R.string.enquiry));
        enquiryTabSpec.setContent(intent);
        tabHost.addTab(enquiryTabSpec);
        tabHost.setCurrentTab(0);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the child activities whether this pause ends the host for good.
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    public void onTabChanged(String tabHostView) {
        // Prints the tag of the selected tab, either tab1 or tab2.
        System.out.println(tabHostView);
    }
}
