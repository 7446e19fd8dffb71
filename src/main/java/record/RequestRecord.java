/*
 * Only cancellation is exposed; a holder needs nothing else from a running request.
 */
package record;

/**
 * A request kept on record while it runs, so its holder can cancel it.
 */
public interface RequestRecord {

    void doCancel();
}
