/*
 * Immutable once built, and Serializable so that a list of them can go into the extras
 * PermissionDialogActivity.createExtras builds.
 */
package cn.lanlavo.international.modules.permission.m;

import java.io.Serializable;

/**
 * One permission to ask for: an Android permission name, or one of the app's grouped types
 * ("READ_AND_WRITE", "BLUETOOTH_LOCATION", "OPEN_BLUETOOTH").
 */
public class RequestPermissionModel implements Serializable {
    private String permissionType;

    public RequestPermissionModel(String permissionType) {
        this.permissionType = permissionType;
    }

    public String getPermissionType() {
        return permissionType;
    }
}
