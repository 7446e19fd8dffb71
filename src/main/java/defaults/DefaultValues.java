/*
 * Supplies defaults that depend on hardware: each getter hands PrinterSelector.selectByHardware a
 * Quadruple of four candidates and returns whichever one it selects. In every getter except
 * getScaleFactor, third() delegates to second(), so the second and third choices always agree. How
 * the choice is made lies in selectByHardware.
 */
package defaults;

import app.printer3.PrinterSelector;
import common.tuple.Quadruple;

public class DefaultValues extends PrinterSelector {

    /**
     * The selected Integer is unboxed and widened to float, e.g. 1248 becomes 1248.0f; only the
     * fourth choice differs from 384.
     */
    public static float getTotalCapacity() {
        return PrinterSelector.selectByHardware(new Quadruple<Integer>() {
            @Override
            public Integer first() {
                return 384;
            }

            @Override
            public Integer second() {
                return 384;
            }

            @Override
            public Integer third() {
                return second();
            }

            @Override
            public Integer fourth() {
                return 1248;
            }
        });
    }

    /**
     * Only the fourth choice is true.
     */
    public static boolean getDefaultFlag() {
        return selectByHardware(new Quadruple<Boolean>() {
            @Override
            public Boolean first() {
                return Boolean.FALSE;
            }

            @Override
            public Boolean second() {
                return Boolean.FALSE;
            }

            @Override
            public Boolean third() {
                return second();
            }

            @Override
            public Boolean fourth() {
                return Boolean.TRUE;
            }
        });
    }

    /**
     * All four choices differ; the selected Float is unboxed to float.
     */
    public static float getScaleFactor() {
        return selectByHardware(new Quadruple<Float>() {
            @Override
            public Float first() {
                return 73.0f;
            }

            @Override
            public Float second() {
                return 48.6f;
            }

            @Override
            public Float third() {
                return 210.0f;
            }

            @Override
            public Float fourth() {
                return 105.0f;
            }
        });
    }

    /**
     * Only the fourth choice raises the minimum from 0 to 1.
     */
    public static int getMinLimit() {
        return selectByHardware(new Quadruple<Integer>() {
            @Override
            public Integer first() {
                return 0;
            }

            @Override
            public Integer second() {
                return 0;
            }

            @Override
            public Integer third() {
                return second();
            }

            @Override
            public Integer fourth() {
                return 1;
            }
        });
    }

    /**
     * 18 for the first three choices, 28 for the fourth.
     */
    public static int getDefaultLimit() {
        return selectByHardware(new Quadruple<Integer>() {
            @Override
            public Integer first() {
                return 18;
            }

            @Override
            public Integer second() {
                return 18;
            }

            @Override
            public Integer third() {
                return second();
            }

            @Override
            public Integer fourth() {
                return 28;
            }
        });
    }
}
