/*
 * Wraps a correction info string and renders it as a QR code bitmap.
 */
package cn.lanlavo.international.modules.study.m;

import android.graphics.Bitmap;

import barcode2.QrCodeUtil;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseEntity;

import app.util.DensityUtils;

public class CorrectionInfoModel extends BaseEntity{
    public String correctionInfo;

    /**
     * The size passed is 100dp converted to pixels for the current screen density using the
     * application instance.
     */
    public Bitmap buildQrCodeBitmap(){
        return QrCodeUtil.createTrimmedQrCodeWithDefaultLogo(correctionInfo
                , DensityUtils.dp2px(BaseApplication.getInstance(), 100.0F));
    }
}
