/*
 * Empty serializable base that request bodies such as GetPrintWaitRequest extend.
 */
package cn.lanlavo.international.modules.base.model;

import java.io.Serializable;

public class BaseRequestEntity implements Serializable {
}
