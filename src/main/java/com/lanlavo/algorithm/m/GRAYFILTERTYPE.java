/*
 * Numeric codes 0 to 15, one per gray, sketch and text filter style, each used once.
 */
package com.lanlavo.algorithm.m;

public interface GRAYFILTERTYPE
{
    int ACUTANCE = 13;
    int ARRANGEMENT = 15;
    int BLACKWHITE = 8;
    int BWPENCIL = 5;
    int COLORPENCIL = 6;
    int FINEGRAIN = 12;
    int GRANULE = 14;
    int HARDIMAGE = 9;
    int KATONG = 2;
    int LINEDRAFT = 3;
    int MEDIUMGRAY = 10;
    int QUIETLYELEGANT = 11;
    int REVERSEDTEXTFILTER = 1;
    int SHADOW = 4;
    int TEXTFILTER = 0;
    int WHITEBACKGROUND = 7;
}
