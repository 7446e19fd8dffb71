/*
 * Supplies the host's Context and an isActivityInactivation flag that callers can check before
 * acting.
 */
package app.print.view;

import android.content.Context;

public interface ActivityHost {
    Context getContext();
    boolean isActivityInactivation();
}
