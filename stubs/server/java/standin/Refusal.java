// The stand-in server's answer "no" to a request: the inner code (0 unless given) and the message
// the app shows (the reply's result field).
package standin;

public class Refusal extends Exception {

    public final int code;

    public Refusal(String message) {
        this(0, message);
    }

    public Refusal(int code, String message) {
        super(message);
        this.code = code;
    }
}
