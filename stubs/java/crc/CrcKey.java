// Stand-in for the printer library's key generator (package crc): the key that the app sends to
// a printer to authorise itself (command 24). It is the printer's authorisation and is not
// rebuilt: generate gives an empty key, which a printer refuses.
package crc;

public final class CrcKey {

    private CrcKey() {
    }

    public static byte[] generate() {
        return new byte[0];
    }
}
