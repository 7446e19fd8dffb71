/*
 * Carries the friend-request type as a public field that the constructor sets once.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetAgreeAddFriendEvent extends BaseEntity {
    public int mAddFriendsType; //加好友的类型

    public GetAgreeAddFriendEvent(int addFriendsType) {
        this.mAddFriendsType = addFriendsType;
    }
}
