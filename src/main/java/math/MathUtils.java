/*
 * Each operation converts both doubles with BigDecimal.valueOf, which uses their shortest decimal
 * text, then does exact decimal arithmetic before returning a double. For example, multiply(0.1,
 * 3) gives 0.3 rather than 0.30000000000000004.
 */
package math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic for layout sizes, done in BigDecimal so that sums and quotients of pixel
 * values carry no binary rounding error.
 */
public class MathUtils {

    /**
     * A fixed scale is needed because BigDecimal.divide without one throws when the quotient does
     * not terminate, as in 1 / 3.
     */
    private static final int DIVIDE_SCALE = 10;

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * a divided by b to ten decimal places, rounded half up.
     */
    public static double divide(double a, double b) {
        // divide(1, 3) yields 0.3333333333. A zero b throws ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), DIVIDE_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
