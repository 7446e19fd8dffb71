/*
 * Serializable event type with no fields; its type alone is the signal.
 */
package cn.lanlavo.international.modules.hybrid.event;

import java.io.Serializable;

/**自定义字体添加成功事件
 *
 */
public class AddFontSuccessEvent implements Serializable{

    public AddFontSuccessEvent(){
    }
}
