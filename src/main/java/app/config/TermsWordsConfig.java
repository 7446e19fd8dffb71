/*
 * Supplies layout numbers and word models for a printed terms-book page. Each method builds an
 * anonymous Quadruple of four alternatives, passes it to PrinterSelector.selectByHardware and
 * returns that call's result. An alternative computes its value only when its method is called, so
 * each model is built and each spacing is worked out lazily. The methods share no state and can be
 * called in any order.
 */
package app.config;

import app.printer3.DefaultPrinterSelector;
import app.printer3.PrinterSelector;
import cn.lanlavo.international.adaptation.model.TermsBookWordsModel;
import common.tuple.Quadruple;

public class TermsWordsConfig extends DefaultPrinterSelector {

    /**
     * Body height alternatives are 21, 15, 49 and 33, each no greater than the matching title
     * height; in the third slot both are 49.
     */
    public static int getBodyHeight() {
        return PrinterSelector.selectByHardware(new Quadruple<Integer>() {
            @Override
            public Integer first() {
                return 21;
            }

            @Override
            public Integer second() {
                return 15;
            }

            @Override
            public Integer third() {
                return 49;
            }

            @Override
            public Integer fourth() {
                return 33;
            }
        });
    }

    /**
     * These margins equal getTitleMargin slot by slot (6, 4, 10, 8), so editing one set without
     * the other makes body and title margins diverge.
     */
    public static int getBodyMargin() {
        return PrinterSelector.selectByHardware(new Quadruple<Integer>() {
            @Override
            public Integer first() {
                return 6;
            }

            @Override
            public Integer second() {
                return 4;
            }

            @Override
            public Integer third() {
                return 10;
            }

            @Override
            public Integer fourth() {
                return 8;
            }
        });
    }

    public static int getTitleHeight() {
        return PrinterSelector.selectByHardware(new Quadruple<Integer>() {
            @Override
            public Integer first() {
                return 24;
            }

            @Override
            public Integer second() {
                return 17;
            }

            @Override
            public Integer third() {
                return 49;
            }

            @Override
            public Integer fourth() {
                return 37;
            }
        });
    }

    public static int getTitleMargin() {
        return PrinterSelector.selectByHardware(new Quadruple<Integer>() {
            @Override
            public Integer first() {
                return 6;
            }

            @Override
            public Integer second() {
                return 4;
            }

            @Override
            public Integer third() {
                return 10;
            }
            @Override
            public Integer fourth() {
                return 8;
            }
        });
    }

    /**
     * The first alternative calls this same object's second(), so both always give 3, and editing
     * second() changes the first alternative as well.
     */
    public static int getFooterLines() {
        return PrinterSelector.selectByHardware(new Quadruple<Integer>() {
            @Override
            public Integer first() {
                return second();
            }

            @Override
            public Integer second() {
                return 3;
            }

            @Override
            public Integer third() {
                return 2;
            }
            @Override
            public Integer fourth() {
                return 2;
            }
        });
    }

    /**
     * Each alternative multiplies height by 18 and then divides by a per-slot divisor, using
     * integer division that truncates toward zero. For height 100 the results are 1800/73 = 24,
     * 1800/48 = 37, 1800/105 = 17 and 17. The product height * 18 overflows int once height
     * exceeds about 119 million. height is final so the anonymous class can capture it.
     */
    public static int getScaledSpacing(final int height) {
        return PrinterSelector.selectByHardware(new Quadruple<Integer>() {
            @Override
            public Integer first() {
                return height * 18 / 73;
            }

            @Override
            public Integer second() {
                return height * 18 / 48;
            }

            @Override
            public Integer third() {
                return height * 18 / 105;
            }

            @Override
            public Integer fourth() {
                return height * 18 / 105;
            }
        });
    }

    /**
     * Each alternative builds a new model from sixteen positional int arguments whenever it is
     * invoked. In the third alternative only the last argument is nonzero.
     */
    public static TermsBookWordsModel getLargeWordsModel() {
        return PrinterSelector.selectByHardware(new Quadruple<TermsBookWordsModel>() {
            @Override
            public TermsBookWordsModel first() {
                return new TermsBookWordsModel(
                        0, 0, 0, 0, 0, 8, 8, 8, 8, 0, 0, 8, 8, 8, 8, 6);
            }

            @Override
            public TermsBookWordsModel second() {
                return new TermsBookWordsModel(
                        0, 0, 0, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 4);
            }

            @Override
            public TermsBookWordsModel third() {
                return new TermsBookWordsModel(
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10);
            }

            @Override
            public TermsBookWordsModel fourth() {
                return new TermsBookWordsModel(
                        0, 0, 0, 0, 0, 0, 0, 8, 8, 0, 0, 0, 0, 8, 8, 8);
            }
        });
    }

    /**
     * The argument lists here are identical to getLargeWordsModel in all four alternatives, so the
     * large and small models hold equal values per slot. Change both methods when one must differ.
     */
    public static TermsBookWordsModel getSmallWordsModel() {
        return PrinterSelector.selectByHardware(new Quadruple<TermsBookWordsModel>() {
            @Override
            public TermsBookWordsModel first() {
                return new TermsBookWordsModel(
                        0, 0, 0, 0, 0, 8, 8, 8, 8, 0, 0, 8, 8, 8, 8, 6);
            }

            @Override
            public TermsBookWordsModel second() {
                return new TermsBookWordsModel(
                        0, 0, 0, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 4);
            }

            @Override
            public TermsBookWordsModel third() {
                return new TermsBookWordsModel(
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10);
            }

            @Override
            public TermsBookWordsModel fourth() {
                return new TermsBookWordsModel(
                        0, 0, 0, 0, 0, 0, 0, 8, 8, 0, 0, 0, 0, 8, 8, 8);
            }
        });
    }

}
