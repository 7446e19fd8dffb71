package app.printer;

/**
 * Receives printer events for the current print job.
 */
public interface PrinterEventListener {
}
