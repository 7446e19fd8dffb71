package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * 表情页切换
 */

public class ExpressionPagerChangeEvent extends BaseEntity {
}
