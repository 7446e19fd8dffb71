/*
 * Static pass-through that returns ContextInfoUtil's info string for a given Context.
 */
package contextinfo;

import android.content.Context;

public class ContextInfoProvider {
    static public String getInfoString(Context c){
        return ContextInfoUtil.getInfo(c);
    };
}
