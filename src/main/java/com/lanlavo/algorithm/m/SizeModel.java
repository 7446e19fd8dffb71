/*
 * Mutable width and height pair, both starting at zero.
 */
package com.lanlavo.algorithm.m;

public class SizeModel
{
    public int width=0;
    public int height=0;
}
