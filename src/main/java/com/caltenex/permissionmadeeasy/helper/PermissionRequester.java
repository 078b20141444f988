/*
 * Checks and requests Android runtime permissions, optionally explaining them first in a dialog. A
 * staged builder forces the order: activity, request code, listener, permission list, an optional
 * rationale, then build(). build() validates the collected fields and copies them into a new
 * requester. execute() reports already granted permissions straight to the callback. Otherwise it
 * asks the system through the Fragment or Activity API, first showing a non-cancelable rationale
 * dialog when one is due and a message was given.
 */
package com.caltenex.permissionmadeeasy.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.caltenex.permissionmadeeasy.enums.Permission;
import com.caltenex.permissionmadeeasy.intefaces.PermissionCallback;

import java.util.ArrayList;

/**
 * Helper class which will use given parameters to request permissions. Instances of this class can be only created using
 * {@link PermissionRequester#builder()} method
 */
public class PermissionRequester {

    private Fragment fragment;
    private Activity activity;
    private PermissionCallback listener;
    private int requestCode;
    private String rationaleMessage;
    private ArrayList<String> permissions;
    /**
     * Sticky flag: shouldShowRationale sets it and nothing clears it, so once a rationale was due
     * it stays due for this instance.
     */
    private boolean rationaleShown;
    /**
     * Chooses whether requests and rationale checks go through the fragment or the activity.
     */
    private boolean usesFragment;
    private Context context;

    /**
     * Typed as ActivityStep, so the only call allowed first is activity(...).
     */
    public static ActivityStep builder() {
        return new PermissionBuilder();
    }

    /**
     * Stops at the first permission that is not granted and returns false. It returns true only
     * when every listed permission is granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions)
            if (!(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED))
                return false;
        return true;
    }

    /**
     * The requestCode goes with the request so the host can match the system's answer to this
     * call.
     */
    private void askForPermissions() {
        if (usesFragment) {
            fragment.requestPermissions(permissions.toArray(new String[0]), requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
        }
    }

    /**
     * This will tell if a rationale should be shown for any of the given permissions. Once true, the result stays true for
     * later calls on this instance.
     *
     * @param permissions List of permissions to check
     * @return true if a rationale should be shown for at least one permission
     */
    private boolean shouldShowRationale(String... permissions) {

        // Every permission is checked without breaking early; a match only ever sets the flag to
        // true, never back to false.
        if (usesFragment) {
            for (String permission : permissions) {
                if (fragment.shouldShowRequestPermissionRationale(permission)) {
                    rationaleShown = true;
                }
            }
        } else {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationaleShown = true;
                }
            }
        }

        return rationaleShown;
    }

    /**
     * This will ask for permissions. It will first see whether the permission list has already permissions granted. If so,
     * the listener is told right away. If not, and a rationale should be shown and a rationale message is set, it will show
     * the rationale message and then ask for permissions.
     */
    public void execute() {

        // Example: if CAMERA is already granted, the callback gets the request code and the full
        // list, and no dialog or request follows.
        if (hasPermissions(context, permissions.toArray(new String[0]))) {
            listener.onPermissionsGranted(requestCode, permissions);
        } else {
            // A rationale needs both the system's advice and a message. Without a message, the
            // request is made directly even when the system advises explaining.
            if (shouldShowRationale(permissions.toArray(new String[0])) && rationaleMessage != null) {
                // No title, no icon, and a null negative text, so the dialog has only an OK
                // button. The request starts only when OK is tapped, because the dialog is not
                // cancelable.
                DialogHelper.getInstance().showDialog(context, null, 0, rationaleMessage, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                askForPermissions();
                            }
                        }, null, false);
            } else {
                askForPermissions();
            }
        }
    }

    /**
     * Private constructor so it can be only created using builder class {@link PermissionBuilder}
     */
    private PermissionRequester(PermissionBuilder builder) {
        // Copies references, so permissions is the same list object the builder filled.
        this.fragment = builder.fragment;
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.rationaleMessage = builder.rationaleMessage;
        this.permissions = builder.permissions;
        this.listener = builder.listener;
        this.context = builder.context;
        this.usesFragment = builder.usesFragment;
    }

    public static class PermissionBuilder implements ActivityStep, RequestCodeStep, ListenerStep, PermissionStep, RationaleStep {

        Fragment fragment;
        Activity activity;
        Context context;
        PermissionCallback listener;
        /**
         * -1 marks "not set"; build() rejects it, so -1 can never be used as a real request code.
         */
        int requestCode = -1;
        String rationaleMessage;
        ArrayList<String> permissions;
        boolean usesFragment;

        @Override
        public PermissionRequester build() {
            // Checks run in order (listener, context, permissions, request code), and the first
            // failure is the one reported.
            if (listener == null) {
                throw new NullPointerException("Permission listener can not be null");
            }

            if (context == null) {
                throw new NullPointerException("Context can not be null");
            }

            // An empty list comes from permissions() called with no arguments. It also comes from
            // SENSORS alone on a device below API 20.
            if (permissions.size() == 0) {
                throw new IllegalArgumentException(
                        "Not asking for any permission. " + "At least one permission is expected before calling build()");
            }

            if (requestCode == -1) {
                throw new IllegalArgumentException("Request code is missing");
            }

            return new PermissionRequester(this);
        }

        @Override
        public ListenerStep requestCode(int requestCode) {
            this.requestCode = requestCode;

            return this;
        }

        @Override
        public RationaleStep rationale(String rationaleMessage) {
            this.rationaleMessage = rationaleMessage;

            return this;
        }

        @Override
        public PermissionStep listener(PermissionCallback listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public RationaleStep permissions(Permission... permissions) {
            // Each call replaces the list rather than adding to it. Duplicates are kept, so
            // (CAMERA, CAMERA) yields two entries. Enum values without a case add nothing.
            this.permissions = new ArrayList<>();
            for (Permission permission : permissions) {
                switch (permission) {
                    case CALENDAR:
                        this.permissions.add(android.Manifest.permission.WRITE_CALENDAR);
                        break;
                    case CAMERA:
                        this.permissions.add(android.Manifest.permission.CAMERA);
                        break;
                    case SMS:
                        this.permissions.add(android.Manifest.permission.SEND_SMS);
                        break;
                    // One STORAGE value expands into two platform permissions, write and read.
                    case STORAGE:
                        this.permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        this.permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                        break;
                    case CONTACTS:
                        this.permissions.add(android.Manifest.permission.READ_CONTACTS);
                        break;
                    case LOCATION:
                        this.permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                        break;
                    case MICROPHONE:
                        this.permissions.add(android.Manifest.permission.RECORD_AUDIO);
                        break;
                    case SENSORS:
                        // BODY_SENSORS is only added on API 20 and above; older devices get
                        // nothing for SENSORS.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                            this.permissions.add(android.Manifest.permission.BODY_SENSORS);
                        }
                        break;
                    default:
                        break;
                }
            }

            return this;
        }

        @Override
        public RequestCodeStep activity(Activity activity) {
            // The activity also serves as the context for permission checks and the rationale
            // dialog.
            this.activity = activity;
            this.context = activity;
            this.usesFragment = false;
            return this;
        }
    }

    public interface ActivityStep {
        RequestCodeStep activity(Activity activity);
    }

    public interface RequestCodeStep {
        ListenerStep requestCode(int requestCode);
    }

    public interface ListenerStep {
        PermissionStep listener(PermissionCallback listener);
    }

    public interface PermissionStep {
        RationaleStep permissions(Permission... listPermissions);
    }

    /**
     * rationale() returns the same step, so it may be skipped or repeated; the last message set
     * wins.
     */
    public interface RationaleStep {
        RationaleStep rationale(String rationale);

        PermissionRequester build();
    }
}
