/*
 * Counter pair in which setCount starts a round by setting both count and totalCount. addCount and
 * reduceCount then move only count, with no lower or upper bound.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class StudyTheradLockCount implements Serializable{
    private int count = 0;
    private int totalCount = 0;

    public void addCount(){
        count += 1;
    }

    public void reduceCount(){
       count -= 1;
    }

    public void setCount(int count) {
        this.count = count;
        this.totalCount = count;
    }

    public int getCount() {
        return count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
