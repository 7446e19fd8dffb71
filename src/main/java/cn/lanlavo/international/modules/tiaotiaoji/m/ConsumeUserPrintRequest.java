/*
 * Print request that adds the print length and number of copies to the fields it inherits.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import cn.lanlavo.international.modules.edit.label.m.TypeIdRequest;

public class ConsumeUserPrintRequest extends TypeIdRequest {
    public int lengthValue;//打印长度
    public int numberValue;//打印份数
}
