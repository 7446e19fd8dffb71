/*
 * Carries one flag, set in the constructor, that says whether a red dot is shown.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * 好友的状态发生改变，更新红点
 */

public class UpdateRedDotEvent extends BaseEntity {

    public UpdateRedDotEvent(boolean showRedDot){
        this.showRedDot = showRedDot;
    }

    public boolean showRedDot; //true是显示红点，false是不显示
}
