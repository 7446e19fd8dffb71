/*
 * Builds a log tag from the first letter of a class's simple name.
 */
package app.util2;

public class LibraryLoader {

    public static String buildTag(Class cls) {
        return "DemoKit --> [" + cls.getSimpleName().substring(0, 1) + ".class]";
    }
}
