/*
 * Holds a shared one-element byte array whose single byte is zero.
 */
package app.defaults;

public final class DefaultBytes {

    public static final byte[] zeroBytes = new byte[]{0};
}
