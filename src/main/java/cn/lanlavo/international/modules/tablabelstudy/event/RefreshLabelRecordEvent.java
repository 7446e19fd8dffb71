/*
 * Empty serializable type with no fields, so only its class carries meaning.
 */
package cn.lanlavo.international.modules.tablabelstudy.event;

import java.io.Serializable;

public class RefreshLabelRecordEvent implements Serializable {
}
