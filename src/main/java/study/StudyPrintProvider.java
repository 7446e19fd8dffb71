/*
 * Two getters that the print-length calculation reads together: the config gives the settings, the
 * bitmap gives the header snapshot's pixels.
 */
package study;

import android.graphics.Bitmap;

import cn.lanlavo.international.modules.study.utils.StudyPrintConfig;

/**
 * What the print-length calculation reads from the study print preview: its print settings and
 * a snapshot of the preview header.
 */
public interface StudyPrintProvider {
    StudyPrintConfig getStudyPrintConfig();

    Bitmap getPreviewBitmap();
}
