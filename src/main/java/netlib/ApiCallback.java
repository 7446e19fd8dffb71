package netlib;

/**
 * Handed to the request layer when it is set up (RequestHelper.execute); kept for the requests
 * that follow.
 */
public interface ApiCallback {
}
