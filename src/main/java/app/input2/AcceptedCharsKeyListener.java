/*
 * DigitsKeyListener whose allowed characters and reported input type come from the caller instead
 * of the digit defaults. create picks the Locale constructor on Android O and later and the
 * sign/decimal constructor below it. The two constructors take the same arguments in swapped order
 * so that their signatures differ. getAcceptedChars builds a fresh array from the stored string on
 * each call.
 */
package app.input2;

import android.os.Build;
import android.text.method.DigitsKeyListener;

import androidx.annotation.RequiresApi;

import java.util.Locale;

public class AcceptedCharsKeyListener extends DigitsKeyListener {

    private String acceptedChars;
    private int inputType;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public AcceptedCharsKeyListener(String acceptedChars, int inputType) {
        super(Locale.getDefault());
        this.inputType = inputType;
        this.acceptedChars = acceptedChars;
    }

    public AcceptedCharsKeyListener(int inputType, String acceptedChars) {
        super(false, false);
        this.inputType = inputType;
        this.acceptedChars = acceptedChars;
    }

    @Override
    protected char[] getAcceptedChars() {
        return acceptedChars.toCharArray();
    }

    @Override
    public int getInputType() {
        return inputType;
    }

    public static AcceptedCharsKeyListener create(int inputType, String acceptedChars) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new AcceptedCharsKeyListener(acceptedChars, inputType);
        }
        return new AcceptedCharsKeyListener(inputType, acceptedChars);
    }
}
