/*
 * Declares no members of its own and only extends BaseResponseModel.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

public class UpdateLabelDraftResponse extends BaseResponseModel {
}
