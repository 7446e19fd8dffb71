// One signed-in session of the stand-in server: the user and the AES key and sign token the
// login reply handed out. Signed-out requests (user 0) use the server's own key and token.
package standin;

import java.security.SecureRandom;

public final class Session {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public final long userId;
    public final String aesKey;
    public final String signToken;

    Session(long userId, String aesKey, String signToken) {
        this.userId = userId;
        this.aesKey = aesKey;
        this.signToken = signToken;
    }

    static Session signedOut() {
        return new Session(0, ServerKeys.requestKey(), ServerKeys.requestToken());
    }

    static Session open(long userId) {
        return new Session(userId, random(16), random(32));
    }

    public boolean signedIn() {
        return userId > 0;
    }

    static String random(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
