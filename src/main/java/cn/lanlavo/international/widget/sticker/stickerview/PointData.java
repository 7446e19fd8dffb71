/*
 * Holds four sticker corner points as float x/y fields and returns them as an int point array.
 */
package cn.lanlavo.international.widget.sticker.stickerview;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class PointData extends BaseEntity {

    public float ltX;
    public float ltY;
    public float lbX;
    public float lbY;
    public float rtX;
    public float rtY;
    public float rbX;
    public float rbY;

    private float currentWidth;
    private int relativeWidth;

    /**
     * The order is lt, rt, lb, rb, which differs from the field order; the int cast truncates, so
     * 12.9 becomes 12.
     */
    public int[][] getLocationArray(){
        int[][] array=new int[][]{
            {(int)ltX,(int)ltY},
                {(int)rtX,(int)rtY},
                {(int)lbX,(int)lbY},
                {(int)rbX,(int)rbY},
        };
        return  array;
    }

    /**
     * With relativeWidth 100 and relateScaling set, -5 becomes 0 and 130 becomes 100.
     */
    private float calibrateCoordinate(float point, boolean relateScaling) {
        if (point < 0) {
            point = 0;
        }
        if (relateScaling) {
            return point > relativeWidth ? relativeWidth : point;
        }
        return point;
    }

    public void setCurrentWidth(float currentWidth) {
        this.currentWidth = currentWidth;
    }

}
