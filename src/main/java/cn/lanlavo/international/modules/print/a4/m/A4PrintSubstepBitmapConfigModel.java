/*
 * Adds only the abstract page count; each subclass decides how it is derived from its own data.
 */
package cn.lanlavo.international.modules.print.a4.m;

/**
 * A4 print settings of a job printed page by page as bitmaps; getDataCount is the number of pages
 * the job pushes.
 */
public abstract class A4PrintSubstepBitmapConfigModel extends A4PrintConfigModel {

    public abstract int getDataCount();
}
