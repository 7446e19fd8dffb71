/*
 * Accepts a broadcast and does nothing with it, since onReceive has an empty body.
 */
package cn.lanlavo.international.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefreshUIReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
