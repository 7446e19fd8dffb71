/*
 * Hands a listener to the shared PrinterServiceProxy instance as its delegate.
 */
package app.dispatch;

import app.base.BaseListener;
import app.printer4.PrinterServiceProxy;

public class EventDispatcher {

    public static void dispatch(BaseListener baseListener) {
        PrinterServiceProxy.getInstance().setDelegate(baseListener);
    }
}
