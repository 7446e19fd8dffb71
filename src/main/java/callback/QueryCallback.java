package callback;

/**
 * Waits for the printer's answer to a data query (command 89).
 */
public interface QueryCallback {
}
