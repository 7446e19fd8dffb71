package cn.lanlavo.international.modules.study.utils;

import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import java.io.Serializable;

public class StudyPrintConfig implements Serializable {

    /**
     * Field initializers may use the constants declared below, since static finals are set before
     * any instance exists.
     */
    public int printMode = PRINT_MODE_SINGLE;//打印模式
    public int chooseMode = CHOOSE_TOPIC;//选题方式
    public static final String TEMP_LIST_KEY = "tempList";//临时列表的key

    public float paperLength = 0;//自定义长度
    public boolean isShowQRCode = true;//是否显示二维码
    public boolean isShowNum = true;//是否显示题号
    public boolean hasAnswer = false;//是否有答案
    public boolean showQRToggleView = false;//是否需要显示二维码开关
    public int typesetting = TYPESETTING_VERTICAL;       //排版方式：1：横向排，0：竖向排
    public int rotateType = 2;//默认为2


    /**
     * Answer availability is decided once, when the config is built, from the stored answer count.
     */
    public StudyPrintConfig() {
        hasAnswer = StudyImageDBModel.getAnswerCount() > 0;
    }

    //打印模式
    public static final String PRINT_MODE_KEY = "print_mode";
    public static final int PRINT_MODE_SINGLE = 1;
    public static final int PRINT_MODE_MULTI_LOCAL = 2;
    public static final int PRINT_MODE_MULTI_NET = 3;
    public static final int PRINT_MODE_STUDY_ANSWER = 4;//整卷打印+有答案
    public static final int PRINT_MODE_STUDY_ITEM = 5;//条目打印


    //选择题的选择范围
    public static final int CHOOSE_ALL = 1;//全卷
    public static final int CHOOSE_TOPIC = 2;//选题
    public static final int CHOOSE_MORE_ANSWER = 3;//选多答案

    public static final int TYPESETTING_VERTICAL = 0;//0：竖向排版
    public static final int TYPESETTING_HORIZONTAL = 1;//横向排版

    public static final int C1_ROTATE = -90;//C1旋转图片的角度


    /**
     * Landscape images stay upright and portrait ones turn 270 with vertical typesetting; any
     * other typesetting turns landscape 90 and leaves portrait at 0. A square image counts as
     * portrait.
     */
    public int getRotation(int imageWidth, int imageHeight, int typesetting) {
        int imageRotate;
        if (imageWidth > imageHeight) {
            if (typesetting == TYPESETTING_VERTICAL) {//正打
                imageRotate = 0;
            } else {
                imageRotate = 90;
            }
        } else {
            if (typesetting == TYPESETTING_VERTICAL) {//正打
                imageRotate = 270;
            } else {
                imageRotate = 0;
            }
        }
        return imageRotate;
    }

}
