/*
 * Event payload holding a friend-request action type and message count.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class AddFriendsEvent extends BaseEntity {
    private int type; //动作类型
    private int number; //加好友的消息数量

}
