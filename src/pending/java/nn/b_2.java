/*
 * Checks at run time whether EventBus's Android pieces can be used: one method tests that
 * AndroidComponentsImpl loads, one builds it by reflection, and one looks up Android's main Looper
 * without linking to it at compile time.
 */
package nn;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponents;
import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public class b_2 {
    public static boolean a() {
        try {
            // Lets the catch list name the checked ClassNotFoundException, which Java rejects when
            // the try body cannot throw it.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // touching the class fails when it is not on the classpath
            int probe = AndroidComponentsImpl.d;
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return false;
        }
    }

    public static AndroidComponents b() {
        try {
            int probe = AndroidComponentsImpl.d;
            // Any failure, such as a missing class or constructor, yields null.
            return AndroidComponentsImpl.class.getConstructor().newInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean c() {
        try {
            Class<?> looper = Class.forName("android.os.Looper");
            Object mainLooper = looper.getDeclaredMethod("getMainLooper").invoke(null);
            return mainLooper != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }
}
