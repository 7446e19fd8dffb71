/*
 * Scan mode codes 0 to 4, matching MMJImgAlgModel.SCAN_TYPE's values.
 */
package com.lanlavo.algorithm.m;

public interface SCANFILTERTYPE
{
    int BLACKWHITEMODE = 2;
    int BRIGHTENUP = 0;
    int ENHANCESHARPEN = 1;
    int GRAYMODEL = 3;
    int SAVEINK = 4;
}
