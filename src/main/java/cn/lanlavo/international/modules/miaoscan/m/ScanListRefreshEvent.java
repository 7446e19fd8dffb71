/*
 * Event that asks a listener either to reload the whole scan list or to update one item. It
 * carries the action code and, for item updates, a content model.
 */
package cn.lanlavo.international.modules.miaoscan.m;

import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import java.io.Serializable;

public class ScanListRefreshEvent implements Serializable {
    public static final int ACTION_REFRESH_LIST = 0;
    public static final int ACTION_UPDATE_ITEM = 1;
    public int action;
    public ScanContentModel scanContentModel;
    public String imgs;


    /**
     * The model built here has only its content id and image JSON set. A null source leaves
     * scanContentModel null.
     */
    public ScanListRefreshEvent(int action, StudyImageDBModel studyImageDBModel) {
        this.action = action;
        if (studyImageDBModel != null) {
            scanContentModel = new ScanContentModel();
            scanContentModel.setContentId(studyImageDBModel.getStudyContentId());
            scanContentModel.setImgs(studyImageDBModel.getAttrJson());
        }
    }

    public ScanListRefreshEvent(int action) {
        this.action = action;
    }

    public ScanListRefreshEvent(int action, ScanContentModel scanContentModel) {
        this.action = action;
        this.scanContentModel = scanContentModel;
    }
}
