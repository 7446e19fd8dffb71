/*
 * A field-less event; receiving it is the whole signal.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UpdateUserInfoEvent extends BaseEntity {

    /**
     * 登录成功，更新tab 用户头像
     * 或者更新头像成功，更新变化
     * 在退出登录的时候变成未登录状态
     */


}
