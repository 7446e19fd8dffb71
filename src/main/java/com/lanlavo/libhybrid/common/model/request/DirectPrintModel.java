/*
 * Holds a print job: an image string, a concentration value and a copy count. Count starts at 1,
 * so a job that never sets it prints one copy. Concentration starts at 0. No setter validates its
 * input.
 */
package com.lanlavo.libhybrid.common.model.request;

import com.lanlavo.libhybrid.base.model.BaseWebModel;

/**
 * 直接打印
 */
public class DirectPrintModel extends BaseWebModel {
    private String img;//打印图片 base64编码图片字符串
    private int concentration;//浓度
    private int count = 1;//打印份数

    public int getConcentration() {
        return concentration;
    }

    public int getCount() {
        return count;
    }

    public String getImg() {
        return img;
    }

    public void setConcentration(int concentration) {
        this.concentration = concentration;
    }

    /**
     * Zero or negative counts are stored as given; no bound is applied here.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
