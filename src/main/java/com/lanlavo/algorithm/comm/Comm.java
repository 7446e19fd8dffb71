/*
 * Builds Image descriptors and names the numeric codes for colour filter styles.
 */
package com.lanlavo.algorithm.comm;

public class Comm
{
    /**
     * Returns an Image carrying only the given dimensions and type code; imgBytes stays null, so
     * pixel bytes must be set separately before the Image is used.
     */
    public static Image initImgModel(int width, int height, int type){
        Image image = new Image();
        image.width = width;
        image.height = height;
        image.type = type;
        return image;
    }

    /**
     * Codes run 0 to 18 with no gaps or repeats; the five RENWU entries take 14 to 18, after
     * FENNEN at 13.
     */
    public static class FilterType{
        public static final int RENWUFILTER1 = 14;
        public static final int RENWUFILTER2 = 15;
        public static final int RENWUFILTER3 = 16;
        public static final int RENWUFILTER4 = 17;
        public static final int RENWUFILTER5 = 18;
        public static final int XIANMING = 0;
        public static final int XIANNUANSE = 1;
        public static final int XIANLENGSE = 2;
        public static final int FANCHASE = 3;
        public static final int FANCHALENGSE = 4;
        public static final int FANCHANUANSE = 5;
        public static final int FILTER1 = 6;
        public static final int FILTER2 = 7;
        public static final int HAIYANG = 8;
        public static final int HUPO = 9;
        public static final int SILILANKA = 10;
        public static final int TENGWAN = 11;
        public static final int ZIXIA = 12;
        public static final int FENNEN = 13;
    }
}
