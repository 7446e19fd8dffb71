/*
 * Bundles filter parameters, two background Images and several numeric settings, exposed through
 * getters and setters.
 */
package com.lanlavo.algorithm.m;

import com.lanlavo.algorithm.comm.Image;

import java.io.Serializable;

public class MmFilter_Para implements Serializable
{
    Image pBG1;
    Image pBG2;
    /**
     * Defaults hold until a setter runs: shadow and highlight 128, print width 576, while texture
     * type and thickness start at 0.
     */
    int iShadow = 128;
    int iHighlight = 128;
    int iPrintW = 576;

    String msg = "AAAA";
    int iTextureType;
    int iThickness;

    public int getiHighlight()
    {
        return this.iHighlight;
    }

    public int getiPrintW()
    {
        return this.iPrintW;
    }

    public int getiShadow()
    {
        return this.iShadow;
    }

    public int getiTextureType()
    {
        return this.iTextureType;
    }

    public int getiThickness()
    {
        return this.iThickness;
    }

    public Image getpBG1()
    {
        return this.pBG1;
    }

    public Image getpBG2()
    {
        return this.pBG2;
    }

    public void setiHighlight(int iHighlight)
    {
        this.iHighlight = iHighlight;
    }

    public void setiPrintW(int iPrintW)
    {
        this.iPrintW = iPrintW;
    }

    public void setiShadow(int iShadow)
    {
        this.iShadow = iShadow;
    }

    public void setiTextureType(int iTextureType)
    {
        this.iTextureType = iTextureType;
    }

    public void setiThickness(int iThickness)
    {
        this.iThickness = iThickness;
    }

    public void setpBG1(Image pBG1)
    {
        this.pBG1 = pBG1;
    }

    public void setpBG2(Image pBG2)
    {
        this.pBG2 = pBG2;
    }
}
