/*
 * Pairs a date string with an int count, filled either through the two-argument constructor or
 * through the setters.
 */
package com.lanlavo.sdk.printer.model.timer.tomato;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class Tomatoes extends BaseEntity {
    public Tomatoes() {
    }

    public Tomatoes(String countDate, int count) {
        this.countDate = countDate;
        this.count = count;
    }

    /**
     * The date is kept as a String and never parsed, so its format is whatever the caller passes.
     * The no-argument constructor leaves it null and count at 0.
     */
    private String countDate;
    private int count;

    public int getCount() {
        return count;
    }

    public String getCountDate() {
        return countDate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountDate(String countDate) {
        this.countDate = countDate;
    }

    @Override
    public String toString() {
        return "Tomatoes{" +
                "countDate='" + countDate + '\'' +
                ", count=" + count +
                '}';
    }
}
