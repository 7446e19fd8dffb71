/*
 * Banner query parameters. Because the class extends PhpRequest, it can be passed to
 * PhpRequestSender.sendRequest, which sets its path.
 */
package cn.lanlavo.international.api.request;

import cn.lanlavo.international.api.phpservice.PhpRequest;

public class BannerRequest extends PhpRequest{
    private int advType;
    private int height;
    /**
     * Integer flag like the other three fields; each defaults to 0 when not set.
     */
    private int isPop;
    private int width;

    public int getAdvType() {
        return advType;
    }

    public int getHeight() {
        return height;
    }

    public int getIsPop() {
        return isPop;
    }

    public int getWidth() {
        return width;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsPop(int isPop) {
        this.isPop = isPop;
    }

    public void setWidth(int width) {
        this.width = width;
    }


}
