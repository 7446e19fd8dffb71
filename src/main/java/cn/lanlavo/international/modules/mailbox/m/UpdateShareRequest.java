/*
 * Carries an update to one share: its id, the owner's user id, and comma-separated property names
 * in pName with values in pValue, for example pName "autoPrint" with pValue "false". toString
 * lists all four fields.
 */
package cn.lanlavo.international.modules.mailbox.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UpdateShareRequest extends BaseEntity {

    /**
     * userId (integer, optional): 信箱主ID ,
     * pName (string, optional): 属性值(目前有autoPrint、isShareExpired、isClean，多个值用逗号分隔) ,
     * pValue (string, optional): 属性值(目前有true、false，多个值用逗号分隔)
     */
    public int shareId;
    public long userId;
    public String pName;
    public String pValue;

    @Override
    public String toString() {
        return "UpdateShareRequest{" +
                "shareId=" + shareId +
                ", userId=" + userId +
                ", pName='" + pName + '\'' +
                ", pValue='" + pValue + '\'' +
                '}';
    }
}
