package callback;

import app.callback4.CaptureCallback;

/**
 * Callback of a partition (sliced view) capture print.
 */
public interface PartitionCaptureCallback extends CaptureCallback {
}
