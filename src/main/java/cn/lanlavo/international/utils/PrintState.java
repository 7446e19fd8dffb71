/*
 * One static field, shared by every caller; it starts at 0.
 */
package cn.lanlavo.international.utils;

/**
 * How the note editor lays out a loaded template: 0 sizes the content to the template's paper,
 * 1 scales it by the template's ratio.
 */
public class PrintState {
    public static int mode;
}
