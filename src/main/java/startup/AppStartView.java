/*
 * View contract: start initialization given a Context, and show main.
 */
package startup;

import android.content.Context;

public interface AppStartView {

    void startInit(Context context);

    void showMain();

}
