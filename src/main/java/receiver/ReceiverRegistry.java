/*
 * Registers and unregisters broadcast receivers through the given Context, adding an export flag
 * on Android 14 and later.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class ReceiverRegistry {
    public static void register(Context context,BroadcastReceiver receiver, IntentFilter filter){
        // From API 34 on, a receiver registered at runtime for broadcasts other than system ones
        // must state whether it is exported; RECEIVER_EXPORTED lets it receive broadcasts from
        // other apps.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            context.registerReceiver(receiver,filter,Context.RECEIVER_EXPORTED);
        }else {
            context.registerReceiver(receiver,filter);
        }
    }
    public static void unregister(Context context, BroadcastReceiver receiver){
            context.unregisterReceiver(receiver);
    }
}
