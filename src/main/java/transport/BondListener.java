/*
 * A single no-argument callback; onBond carries no link or device details.
 */
package transport;

/**
 * Told when the printer link has bonded.
 */
public interface BondListener {
    void onBond();
}
