/*
 * Subscription record returned by a query, with display names, images, description, sort and type
 * ids, a server URL, auto-print and state flags, and an attached MaterialInfo list. getShowName
 * chooses the name to display.
 */
package cn.lanlavo.international.modules.subscription.m;

import android.text.TextUtils;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.modules.material.m.MaterialInfo;

import java.util.List;

public class GetSubscriptionsResult extends BaseEntity {

    public int subscriptionId;
    public String nickName;
    public String userName;
    public String author;
    public String imgLog;
    public String imgBg;
    public int sortId;
    public String describe;
    public int typeId;
    public String serverUrl;
    public String sysDate;
    public boolean autoPrint;
    public int state;
    public List<MaterialInfo> materials;

    /**
     * Returns nickName when it is non-empty, otherwise userName when it is non-empty, otherwise an
     * empty string. TextUtils.isEmpty treats null and an empty string alike, so a null nickName
     * with userName abc gives abc, and both null gives an empty string.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        return "";
    }

    public int getSortId() {
        return sortId;
    }

    /**
     * Labels typeId as type and wraps the boolean autoPrint in quotes, so the printed keys differ
     * from the field names.
     */
    @Override
    public String toString() {
        return "GetSubscriptionsResult{" +
                "subscriptionId=" + subscriptionId +
                ", nickName='" + nickName + '\'' +
                ", userName='" + userName + '\'' +
                ", author='" + author + '\'' +
                ", imgLog='" + imgLog + '\'' +
                ", imgBg='" + imgBg + '\'' +
                ", sortId=" + sortId +
                ", describe='" + describe + '\'' +
                ", type=" + typeId +
                ", serverUrl='" + serverUrl + '\'' +
                ", sysDate='" + sysDate + '\'' +
                ", autoPrint='" + autoPrint + '\'' +
                ", state=" + state +
                ", materials=" + materials +
                '}';
    }
}
