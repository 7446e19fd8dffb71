/*
 * Holds an icon entry: an int iconId, a name and two strings, icon and iconActive, each with a
 * plain getter and setter that stores the value as given. Extending LitePal's DataSupport lets
 * instances be saved to and queried from the local database, and Serializable lets them be passed
 * whole.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class StudyIconModel extends DataSupport implements Serializable {
    private String icon;
    private String iconActive;
    private int iconId;
    private String name;

    public String getIcon() {
        return icon;
    }

    public String getIconActive() {
        return iconActive;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconActive(String iconActive) {
        this.iconActive = iconActive;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
