/*
 * Estimates the paper length in centimetres needed to print a list of study images.
 * calculatePrintLength walks the list in the branch chosen by the config's rotateType. For each
 * image it adds either the fixed spacing or the image's converted length, plus a number label
 * where the config asks for one, and then adds the QR code and extra paper. computeRatio turns
 * that total into a device ratio. numberLength is computed once in the constructor, and
 * qrCodeLength is cached after the first preview bitmap is measured.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.utils.StudyPrintConfig;
import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;

import app.util.DensityUtils;
import device.DeviceManager;
import mvp.base.BasePresenter;
import study.StudyPrintProvider;

public class PrintLengthPresenter extends BasePresenter<StudyPrintProvider> {
    /**
     * Holds the defaultSpacingCM from the last calculatePrintLength call that got past the
     * empty-input check.
     */
    public float customSpacing = 0;
    /**
     * Zero means not yet measured; once set, it is reused by later calls.
     */
    public float qrCodeLength = 0;
    public float numberLength = 0;

    public PrintLengthPresenter(StudyPrintProvider studyPrintProvider) {
        super(studyPrintProvider);
        // The number label length is a 40dp strip converted by px2CM against the screen width.
        numberLength = StudyImageDBModel.px2CM(DensityUtils.dpToPx(BaseApplication.getInstance(), 40),
                        DensityUtils.getScreenWidth(BaseApplication.getInstance()));
    }

    /**
     * Adds the printed length of the model's image, respecting its rotation, to cm.
     */
    private float addImageLength(StudyPrintConfig config, float cm, StudyImageDBModel model) {
        float length;
        int rotation;
        int pwidth, pheight;
        // The print size is used when a print path exists, otherwise the original size.
        if (TextUtils.isEmpty(model.getImageDataPrintPath())) {
            pwidth = model.getWidth();
            pheight = model.getHeight();
        } else {
            pwidth = model.getPrintWidth();
            pheight = model.getPrintHeight();
        }
        rotation = config.getRotation(pwidth, pheight, config.typesetting);
        // Outside answer mode a nonzero rotation swaps the pixel arguments, so the width becomes
        // the printed length. Answer mode always passes height first.
        if (config.printMode != StudyPrintConfig.PRINT_MODE_STUDY_ANSWER) {
            if (rotation == 0) {
                length = StudyImageDBModel.px2CM(pheight, pwidth);
            } else {
                length = StudyImageDBModel.px2CM(pwidth, pheight);
            }
        } else {
            length = StudyImageDBModel.px2CM(pheight, pwidth);
        }

        return cm + length;
    }

    /**
     * Total print length in cm, including the QR code and the extra paper length.
     */
    public float calculatePrintLength(ArrayList<StudyImageDBModel> list, float defaultSpacingCM) {
        float totalLength = 0;

        StudyPrintConfig config = mvpView.getStudyPrintConfig();
        // Returns 0 for an empty list or a missing config, without touching customSpacing.
        if (list == null || list.isEmpty() || config == null) return totalLength;
        customSpacing = defaultSpacingCM;

        // Working-sheet images count only for CHOOSE_ALL or CHOOSE_TOPIC.
        boolean containWorkingSheet = config.chooseMode == StudyPrintConfig.CHOOSE_ALL || StudyPrintConfig.CHOOSE_TOPIC == config.chooseMode;
        // More-answer images count only when this is true, that is, for CHOOSE_ALL or
        // CHOOSE_MORE_ANSWER.
        boolean excludeLabel = config.chooseMode == StudyPrintConfig.CHOOSE_ALL || StudyPrintConfig.CHOOSE_MORE_ANSWER == config.chooseMode;

        StudyImageDBModel model;
        int imageNum = list.size();
        // rotateType 1 measures images through addImageLength with rotation. rotateType 2 always
        // passes height first. Any other value adds no image length, but the QR code and extra
        // paper are still added.
        switch (config.rotateType) {
            case 1:
                for (int i = 0; i < imageNum; i++) {
                    model = list.get(i);
                    if (model.getImageType() == 2) {
                        // A positive spacing replaces the image's own length. For example, spacing
                        // 1.5 with three type-2 images adds 4.5 cm.
                        if (defaultSpacingCM > 0) {
                            totalLength += defaultSpacingCM;
                        } else {
                            totalLength = addImageLength(config, totalLength, model);
                        }
                    } else if (model.getImageType() == StudyImageDBModel.IMAGE_TYPE_MORE_ANSWER) {
                        if (!excludeLabel) continue;
                        totalLength = addImageLength(config, totalLength, model);
                        // More-answer images always get the number label length, whether or not
                        // isShowNum is set.
                        totalLength += numberLength;
                    } else {
                        if (!containWorkingSheet) continue;

                        if (defaultSpacingCM > 0) {
                            totalLength += defaultSpacingCM;
                        } else {
                            totalLength = addImageLength(config, totalLength, model);
                        }
                        if (config.isShowNum) {
                            totalLength += numberLength;
                        }
                    }
                }
                break;
            case 2:
                for (int i = 0; i < imageNum; i++) {
                    model = list.get(i);
                    if (model.getImageType() == 2) {
                        if (defaultSpacingCM > 0) {
                            totalLength += defaultSpacingCM;
                        } else {
                            totalLength += TextUtils.isEmpty(model.getImageDataPrintPath())
                                    ? StudyImageDBModel.px2CM(model.getHeight(), model.getWidth())
                                    : StudyImageDBModel.px2CM(model.getPrintHeight(), model.getPrintWidth());
                        }
                    } else if (model.getImageType() == StudyImageDBModel.IMAGE_TYPE_MORE_ANSWER) {
                        if (!excludeLabel) continue;
                        // In this branch, more-answer images always use the original size even
                        // when a print path exists.
                        totalLength += StudyImageDBModel.px2CM(model.getHeight(), model.getWidth());
                        totalLength += numberLength;
                    } else {
                        if (!containWorkingSheet) continue;

                        if (defaultSpacingCM > 0) {
                            totalLength += defaultSpacingCM;
                        } else {
                            totalLength += TextUtils.isEmpty(model.getImageDataPrintPath())
                                    ? StudyImageDBModel.px2CM(model.getHeight(), model.getWidth())
                                    : StudyImageDBModel.px2CM(model.getPrintHeight(), model.getPrintWidth());
                        }

                        if (config.isShowNum) {
                            totalLength += numberLength;
                        }
                    }
                }
                break;
            default:
        }

        if (config.isShowQRCode) {
            // If the preview bitmap is null, the length stays 0, this call adds nothing, and the
            // next call measures again.
            if (qrCodeLength <= 0) {
                Bitmap bitmap = mvpView.getPreviewBitmap();
                if (bitmap != null)
                    qrCodeLength = StudyImageDBModel.px2CM(bitmap.getHeight(), bitmap.getWidth());
            }
            totalLength += qrCodeLength;
        }

        // Extra paper is added in every case that reaches this point, including when no image
        // matched.
        totalLength += StudyImageDBModel.getExtraPaperLengthCM();

        LogUtils.log("jdoe -->>>> cm:" + totalLength);

        return totalLength;
    }

    public float computeRatio(float totalCm, float spaceCM) {
        // -1 signals that there is no printable length.
        if (totalCm <= 0) return -1;

        // Centimetres become millimetres by scaling and rounding, so 12.34 gives 123. spaceCM is
        // rounded without scaling, so 2.6 gives 3.
        int totalHeightMM = Math.round(totalCm * 10);
        int heightMM = Math.round(spaceCM);
        return DeviceManager.getInstance().getRatio(totalHeightMM, heightMM);
    }


}
