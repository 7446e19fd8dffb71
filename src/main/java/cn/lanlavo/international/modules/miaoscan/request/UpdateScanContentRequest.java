/*
 * Carries the same fields as an add request, plus contentId to identify the record being updated.
 */
package cn.lanlavo.international.modules.miaoscan.request;

public class UpdateScanContentRequest extends AddScanContentRequest {
    public long contentId;

}
