/*
 * Holds one corner placement for a floating view: a gravity, x and y offsets, a direction sign and
 * an expanded flag. applyPreset sets all five together. The constructor applies preset 0, so a new
 * object starts at the top-end corner, expanded, with zero offsets and direction 1.
 */
package app.gravity;

import android.view.Gravity;

public class GravityConfig {

    private int gravity, xOffset, yOffset,direction;
    private boolean expanded = true;

    public GravityConfig(){
        applyPreset(0); // 默认右上角
    }

    public int getDirection(){
        return direction;
    }

    public int getGravity(){return gravity;}
    public int getXOffset(){return xOffset;}
    public int getYOffset(){return yOffset;}

    public boolean isExpanded(){
        return expanded;
    }

    /**
     * Any value other than 1, 2 or 3, including 0 and negatives, takes the default branch. Each
     * branch writes all five fields, so nothing from an earlier preset survives.
     */
    public void applyPreset(int preset){
        switch (preset){
            case 1: //右下角
                gravity = Gravity.END | Gravity.BOTTOM;
                xOffset = -1;
                yOffset = 0;
                expanded =false;
                direction = 1;
                break;
            case 2: //左下角
                gravity = Gravity.START | Gravity.BOTTOM;
                xOffset = -1;
                yOffset = -1;
                expanded = true;
                direction = -1;
                break;
            case 3: //左上收起
                gravity = Gravity.START | Gravity.TOP;
                xOffset = 0;
                yOffset = -1;
                expanded = false;
                direction = -1;
                break;
            default: //右上角
                gravity = Gravity.END | Gravity.TOP;
                xOffset = 0;
                yOffset = 0;
                expanded = true;
                direction = 1;
                break;
        }

    }
}
