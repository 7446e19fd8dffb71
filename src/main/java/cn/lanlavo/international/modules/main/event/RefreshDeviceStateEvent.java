/*
 * Declares an empty serializable class whose instances carry no fields.
 */
package cn.lanlavo.international.modules.main.event;

import java.io.Serializable;

public class RefreshDeviceStateEvent implements Serializable {
}
