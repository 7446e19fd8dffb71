/*
 * Does double arithmetic through BigDecimal values built from each number's decimal string, so
 * binary rounding does not leak into the intermediate step.
 */
package util;

import java.math.BigDecimal;

public class PreciseMath {

  private static final int  DEF_DIV_SCALE = 10;

  /**
   * Uses the fixed default of 10 decimal places.
   */
  public static double divide(double v1,double v2){
    return divideWithScale(v1, v2, DEF_DIV_SCALE);
  }

  public static double divideWithScale(double v1, double v2, int scale){
    if(scale<0){
      throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");
    }
    // Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1 rather than its
    // long binary expansion.
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    // Rounds half up to scale decimal places, so divide(1, 3) gives 0.3333333333; a zero divisor
    // throws ArithmeticException.
    return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  public static double multiply(double v1,double v2){
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    // For example, multiply(0.1, 3) gives 0.3, whereas plain 0.1 * 3 gives 0.30000000000000004.
    return b1.multiply(b2).doubleValue();
  }

  public static double subtract(double v1,double v2){
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.subtract(b2).doubleValue();
  }

}
