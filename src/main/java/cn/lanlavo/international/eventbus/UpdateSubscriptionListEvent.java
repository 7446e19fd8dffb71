package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * 订阅和取消订阅的时候
 */
public class UpdateSubscriptionListEvent extends BaseEntity {
}
