// Stand-in for PermissionsDispatcher (permissions.dispatcher): GrantableRequest, a pending action
// that runs once its permissions are granted.
package permissions.dispatcher;

public interface GrantableRequest {
    void grant();
}
