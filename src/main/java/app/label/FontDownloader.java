/*
 * Template for fetching a font once and installing it under the target name with a .ttf suffix.
 * startDownload returns early if the installed file already exists. Otherwise it downloads to a
 * separate "_download" file, and installFont converts or renames that into fontFile according to
 * getConvertMode before calling onFontReady. Subclasses supply the name, URL, conversion mode and
 * the progress, failure and ready callbacks. fontFile is assigned in startDownload and read in
 * installFont, so installation depends on startDownload having run first.
 */
package app.label;

import android.text.TextUtils;

import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.download.DownloadListener;
import cn.lanlavo.international.utils.download.Downloader;

import com.etrump.mixlayout.ETEngine;

import java.io.File;

public abstract class FontDownloader {
    private File fontFile;

    /**
     * Mode 0 renames, 1 converts and -1 converts with rename as the fallback; any other mode
     * leaves the output untouched. Exceptions are printed rather than thrown, so installFont still
     * reports the font as ready. The downloaded file is deleted in every case; after a successful
     * rename that path no longer exists.
     */
    private void convertFont(File file, File outFile) {
        try {
            switch (getConvertMode()) {
                case 0:
                    file.renameTo(outFile);
                    break;
                case 1:
                    convertTtf(file, outFile);
                    break;
                case -1:
                    try {
                        convertTtf(file, outFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        file.renameTo(outFile);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        file.delete();
    }

    /**
     * Example: "Roboto" becomes "Roboto.ttf", while any name already containing ".ttf" anywhere is
     * kept as is. An empty name yields null.
     */
    private String getFontFileName() {
        String fontName = getTargetFontName();
        if (TextUtils.isEmpty(fontName)) {
            LogUtils.e("downloadFont---->fontName empty");
            return null;
        }

        if (fontName.contains(".ttf")) {
            return fontName;
        } else {
            return fontName + ".ttf";
        }
    }

    private void installFont(String sourcePath) {
        File sourceFile = new File(sourcePath);
        // A missing download path ends here with neither onFontReady nor onDownloadFailed called.
        if (!sourceFile.exists()) return;

        convertFont(sourceFile, fontFile);

        onFontReady();
    }

    private void convertTtf(File file, File out) throws Exception {
        ETEngine.getInstance().initEngine(8, 4194304);
        // Any old output is removed so the native conversion writes a fresh file.
        if (out.exists()) out.delete();
        // The output's parent directory is made before the native conversion writes to it.
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (!out.exists()) ETEngine.native_ftf2ttf(file.getPath(), out.getPath());
    }

    /**
     * 0表示直接重命名 1表示需要转码 -1表示先尝试转码，失败则直接重命名
     */
    protected abstract int getConvertMode();

    protected abstract String getTargetFontName();

    protected abstract void onDownloadProgress(int process);

    protected abstract void onDownloadFailed();

    protected abstract void onFontReady();

    protected abstract String getFontUrl();

    /**
     * Order: resolve the file name, check for an installed copy, check the URL, then download.
     * Each early exit reports failure or readiness exactly once.
     */
    public void startDownload() {
        LogUtils.e("downloadFont---->startDownload");

        String filePath = getFontFileName();
        if (TextUtils.isEmpty(filePath)) {
            onDownloadFailed();
            LogUtils.e("downloadFont---->fontName empty");
            return;
        }

        // An installed font is reported ready without any network access.
        fontFile = FileUtils.getFontFile(filePath);
        if (fontFile != null && fontFile.exists()) {
            onFontReady();
            LogUtils.e("downloadFont---->downloaded");
            return;
        }

        String url = getFontUrl();
        if (TextUtils.isEmpty(url)) {
            onDownloadFailed();
            LogUtils.e("downloadFont---->fontUrl empty");
            return;
        }

        LogUtils.e("downloadFont---->fontUrl---" + url);

        // Downloading under a separate name keeps a partial download from passing the exists check
        // on the installed file.
        Downloader.download(url, FileUtils.getFontFile(filePath + "_download"), new DownloadListener() {
            @Override
            public void onDownloading(int progress) {
                onDownloadProgress(progress);
            }

            @Override
            public void onDownloadSuccess(String savePath) {
                installFont(savePath);
            }

            @Override
            public void onDownloadError(String err) {
                FontDownloader.this.onDownloadFailed();
            }

            // Byte-level progress is ignored; only the percentage callback is forwarded.
            @Override
            public void onProgressChanged(long progress, long total) {

            }
        });
    }
}
