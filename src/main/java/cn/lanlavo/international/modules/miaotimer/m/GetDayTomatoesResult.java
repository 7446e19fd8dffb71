/*
 * Response entity for one day's tomatoes, extending BaseEntity2: a list of Tomatoes plus
 * selectCount and totalCount. The two counts are stored as given and are never checked against the
 * list size; toString joins all three for logging.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseEntity2;

import com.lanlavo.sdk.printer.model.timer.tomato.Tomatoes;

import java.util.List;

public class GetDayTomatoesResult extends BaseEntity2{

    private int selectCount;
    /**
     * Null until setTomatoes runs; the getter returns the same list reference, not a copy.
     */
    private List<Tomatoes> tomatoes;
    private int totalCount;

    public int getSelectCount() {
        return selectCount;
    }

    public List<Tomatoes> getTomatoes() {
        return tomatoes;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setTomatoes(List<Tomatoes> tomatoes) {
        this.tomatoes = tomatoes;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "GetDayTomatoesResult{" +
                "selectCount=" + selectCount +
                ", tomatoes=" + tomatoes +
                ", totalCount=" + totalCount +
                '}';
    }
}
