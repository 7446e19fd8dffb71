/*
 * Describes one image in a scan: keys for the original, processed and eraser images, the original
 * and current crop points, and adjustment values for rotation, brightness, contrast, detail and
 * filter. convertByImageDBModel fills these from a stored StudyImageDBModel.
 */
package cn.lanlavo.international.modules.miaoscan.m;

import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import java.io.Serializable;

public class ScanImgsModel implements Serializable {
    public String originImg;
    public String originPoints;
    public String resultImg;
    public String points;
    /**
     * These defaults apply only to instances built directly, since convertByImageDBModel
     * overwrites every field except platform.
     */
    public String scanProperty = "";
    public int platform = 1;
    public int rotation;
    public float bright = 50;
    public float contract = 50;
    public float detail = 100;

    public String scanFilterName = "BLACKWHITEMODE";

    public String eraserImg;

    /**
     * All fields except platform are copied from the source, and platform keeps its default of 1.
     * scanProperty receives the source's attribute JSON.
     */
    public static ScanImgsModel convertByImageDBModel(StudyImageDBModel studyImageDBModel) {
        ScanImgsModel scanImgsModel = new ScanImgsModel();
        scanImgsModel.originImg = studyImageDBModel.getOriginImageObjKey();
        scanImgsModel.resultImg = studyImageDBModel.getObjKey();
        scanImgsModel.originPoints = studyImageDBModel.getOriginPoints();
        scanImgsModel.points = studyImageDBModel.getPoints();
        scanImgsModel.scanProperty = studyImageDBModel.getAttrJson();
        scanImgsModel.rotation = studyImageDBModel.getRotation();
        scanImgsModel.bright = studyImageDBModel.getBright();
        scanImgsModel.contract = studyImageDBModel.getContract();
        scanImgsModel.detail = studyImageDBModel.getDetail();
        scanImgsModel.scanFilterName = studyImageDBModel.getScanFilterName();
        scanImgsModel.eraserImg = studyImageDBModel.getEraserImageObjKey();
        return scanImgsModel;
    }
}
