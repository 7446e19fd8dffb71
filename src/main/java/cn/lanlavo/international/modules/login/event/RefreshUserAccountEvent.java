/*
 * An event type with no fields of its own; it inherits everything from the SDK base entity.
 */
package cn.lanlavo.international.modules.login.event;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class RefreshUserAccountEvent extends BaseEntity {
}
