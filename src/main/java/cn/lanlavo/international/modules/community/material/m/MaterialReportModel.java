/*
 * A plain Serializable bean with a getter and setter for each field. categoryId is an int, of the
 * same type as the categoryId that ReportSubscriptionRequest carries.
 */
package cn.lanlavo.international.modules.community.material.m;

import java.io.Serializable;

/**
 * One report reason as the server lists it: the category id sent back with a report and its
 * shown name.
 */
public class MaterialReportModel implements Serializable {

    private int categoryId;
    private String name;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
