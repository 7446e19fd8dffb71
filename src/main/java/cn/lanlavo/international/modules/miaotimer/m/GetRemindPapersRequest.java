/*
 * Paged request for remind papers of one type, extending PageRequest, which supplies the userId,
 * pageSize and pageIndex fields. The two constants name the type values listed in the type field's
 * comment.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.api.request.PageRequest;

/**
 * 得到提醒纸
 */
public class GetRemindPapersRequest extends PageRequest {


    public static final int PAPER_TYPE_ALARM = 1;
    public static final int PAPER_TYPE_TOMATO = 2;


    private int type;// 纸张类型  1闹钟纸张 2番茄钟纸张


    public int getType() {
        return type;
    }

    /**
     * Both userId overrides only read and write the inherited field.
     */
    @Override
    public long getUserId() {
        return userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Includes the inherited paging fields so a logged request shows its page.
        return "GetRemindPapersRequest{" +
                "type=" + type +
                ", userId=" + userId +
                ", pageSize=" + pageSize +
                ", pageIndex=" + pageIndex +
                '}';
    }
}
