package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * 打印成功后,关闭订阅号界面
 */
public class SubscriptionCloseEvent extends BaseEntity {

}
