/*
 * A serializable event carrying how many users were followed, set in the constructor and readable
 * or replaceable through accessors.
 */
package cn.lanlavo.international.eventbus;

import java.io.Serializable;

public class FollowNumberChangeEvent implements Serializable {

    private int changeNumber;//关注了几个人

    public FollowNumberChangeEvent(int changeNumber) {
        this.changeNumber = changeNumber;
    }

    public int getChangeNumber() {
        return changeNumber;
    }

    public void setChangeNumber(int changeNumber) {
        this.changeNumber = changeNumber;
    }
}
