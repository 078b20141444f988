package com.caltenex.permissionmadeeasy.enums;

/**
 * Permission groups that PermissionRequester.PermissionBuilder.permissions(...) turns into manifest permissions.
 */
public enum Permission {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    CALENDAR,
    CAMERA,
    SMS,
    STORAGE,
    CONTACTS,
    LOCATION,
    MICROPHONE,
    SENSORS
}
