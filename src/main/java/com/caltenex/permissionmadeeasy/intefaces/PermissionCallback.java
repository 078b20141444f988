package com.caltenex.permissionmadeeasy.intefaces;

import java.util.ArrayList;

/**
 * Told by PermissionRequester.execute() when every requested permission is already granted.
 */
public interface PermissionCallback {
    /**
     * requestCode lets one callback tell several permission requests apart.
     */
    void onPermissionsGranted(int requestCode, ArrayList<String> permissions);
}
