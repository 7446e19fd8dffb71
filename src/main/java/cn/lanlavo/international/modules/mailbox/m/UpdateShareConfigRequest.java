/*
 * Carries a settings update for a mailbox owner as two comma-separated strings: pName lists
 * property names and pValue their values. For example, pName "isAnonymous,defaultTitle" goes with
 * pValue "true,My title".
 */
package cn.lanlavo.international.modules.mailbox.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UpdateShareConfigRequest extends BaseEntity {

    /**
     * userId (integer, optional): 信箱主ID ,
     * pName (string, optional): 属性值(目前有isDefaultTitle、isAnonymous、defaultTitle，多个值用逗号分隔) ,
     * pValue (string, optional): 属性值(目前有true、false、自定义标题，多个值用逗号分隔)
     */
    public long userId;
    public String pName;
    public String pValue;

    @Override
    public String toString() {
        return "UpdateShareRequest{" +
                ", userId=" + userId +
                ", pName='" + pName + '\'' +
                ", pValue='" + pValue + '\'' +
                '}';
    }
}
