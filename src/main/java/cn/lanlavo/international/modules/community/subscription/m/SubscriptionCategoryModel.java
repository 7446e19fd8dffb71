/*
 * A plain Serializable bean with a getter and setter for each field. categoryId is an int, the
 * same type as the categoryId filter of GetSubscriptionsRequest, where -1 means no filter.
 */
package cn.lanlavo.international.modules.community.subscription.m;

import java.io.Serializable;

/**
 * One subscription category as the server lists it: its id, used as the search filter, and its
 * shown name.
 */
public class SubscriptionCategoryModel implements Serializable {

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
