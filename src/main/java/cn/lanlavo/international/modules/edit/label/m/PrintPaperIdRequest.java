/*
 * Request body that adds one public printPaperId String to the fields of UserRequest.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.api.request.UserRequest;

public class PrintPaperIdRequest extends UserRequest {
    public String printPaperId;
}
