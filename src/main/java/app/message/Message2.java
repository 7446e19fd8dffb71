/*
 * Plain message holder with a what code, two int arguments and an object; the constructor sets
 * only what and obj, so arg1 and arg2 start at 0.
 */
package app.message;

import androidx.annotation.NonNull;

public class Message2 {
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;


    public Message2(int what, Object obj) {
        this.obj = obj;
        this.what = what;
    }

    @NonNull
    @Override
    public String toString() {
        return "what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + (obj == null ? "null" : obj.toString());
    }
}
