/*
 * Subclasses implement only onGetPermissionSuccess. The empty override matches the interface's own
 * default body.
 */
package cn.lanlavo.international.modules.permission.listener;

/**
 * A PermissionCallback for callers that act only on a grant; a refusal does nothing.
 */
public abstract class DefaultPermissionCallback implements PermissionCallback {

    @Override
    public void onGetPermissionFailed() {
    }
}
