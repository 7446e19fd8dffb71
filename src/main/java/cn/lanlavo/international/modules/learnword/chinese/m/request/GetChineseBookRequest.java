/*
 * Paged book request that adds a type and a grade id to PageRequest.
 */
package cn.lanlavo.international.modules.learnword.chinese.m.request;

import cn.lanlavo.international.api.request.PageRequest;

import java.io.Serializable;

public class GetChineseBookRequest extends PageRequest implements Serializable {

    public int type;
    public int gradeId;
}
