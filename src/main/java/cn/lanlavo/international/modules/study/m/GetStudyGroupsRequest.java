package cn.lanlavo.international.modules.study.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * Extends BaseEntity rather than UserRequest, so userId is declared here.
 */
public class GetStudyGroupsRequest extends BaseEntity{
    public long userId;
    public String country;
}
