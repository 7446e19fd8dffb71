/*
 * PermissionDialogActivity calls at most one of the two methods per request, then drops its
 * reference to the callback.
 */
package cn.lanlavo.international.modules.permission.listener;

/**
 * Result of a permission request made through PermissionChecker.
 */
public interface PermissionCallback {

    void onGetPermissionSuccess();

    /**
     * A refusal; callers that have nothing to do then leave it out.
     */
    default void onGetPermissionFailed() {
    }
}
