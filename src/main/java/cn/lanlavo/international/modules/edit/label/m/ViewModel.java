/*
 * Empty subclass of BaseRequestEntity with no fields of its own.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class ViewModel extends BaseRequestEntity {
}
