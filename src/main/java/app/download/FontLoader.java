/*
 * Makes a font usable on disk and as a Typeface, downloading it when no copy works, and keeps its
 * state in a DownloadModel row found by font name and the "font" module. load first tries the
 * font-name file; if it loads to a real typeface it reports success and marks the row downloaded.
 * Otherwise it downloads to a file named from the Base64 of the font id, then convert moves or
 * turns it into the file for the row's key. Subclasses supply type, path, id and name, and a
 * cancelled flag makes each download callback return early.
 */
package app.download;

import android.content.ContentValues;
import android.graphics.Typeface;
import android.util.Base64;

import app.font.select.DownloadCallback;

import cn.lanlavo.international.modules.font.m.DownloadModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.download.DownloadListener;
import cn.lanlavo.international.utils.download.Downloader;

import com.etrump.mixlayout.ETEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.litepal.crud.DataSupport;

/**
 * T is the subclass's font description, kept in model and handed back to the callback on success.
 */
public abstract class FontLoader<T> {
    /**
     * Picks the placement path in convert: 0 renames the download, 1 converts it through ETEngine,
     * and any other value leaves convert returning false.
     */
    protected abstract int getFontType();

    protected T model;
    /**
     * The row whose key names the final font file and whose downloadSuccess flag gates getTypeface
     * and the row update in load.
     */
    private DownloadModel downloadModel;

    public FontLoader(T model) {
        this.model = model;
        downloadModel = DownloadModel.getDownloadModel(getFontName(), "font");
        LogUtils.debug("downloadModel  = " + downloadModel);
        if (downloadModel != null) {
            LogUtils.debug("database downloadModel  = " + downloadModel.toString());
        } else {
            // A new row gets the current time and is saved at once, so the later updateAll calls
            // that match on its key can find it.
            downloadModel = new DownloadModel();
            downloadModel.setModule("font");
            downloadModel.setKey(getFontName());
            downloadModel.setTimeStamp(System.currentTimeMillis());
            downloadModel.save();
            LogUtils.debug("new downloadModel  = " + downloadModel.toString());
        }
    }

    // Moves the downloaded file into place; type 1 fonts are converted from FTF to TTF.
    private boolean convert(File in, File out) {
        boolean ret = false;
        try {
            switch (getFontType()) {
                case 0:
                    // renameTo reports a failed move by returning false, and that value is what
                    // convert returns.
                    ret = in.renameTo(out);
                    break;
                case 1:
                    int mode = 8;
                    int ability = 4194304;
                    ETEngine.getInstance().initEngine(mode, ability);
                    // Earlier output is removed first; if the delete fails, the next check skips
                    // conversion and ret stays false.
                    if (out.exists()) {
                        out.delete();
                    }
                    // The parent directory of the out path is created before the conversion writes to it.
                    if (!out.exists()) {
                        File parent = out.getParentFile();
                        ret = parent == null || parent.exists() || parent.mkdirs();
                        if (ret) {
                            ret = ETEngine.native_ftf2ttf(in.getPath(), out.getPath());
                            // The downloaded source is deleted whether or not native_ftf2ttf
                            // reported success.
                            in.delete();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so convert returns whatever ret held at that
            // point.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null unless the font file exists and the row says the download finished; the face
     * from loadTypefaceOrDefault is passed through without the DEFAULT check that load makes.
     */
    public Typeface getTypeface(){
        Typeface typeface = null;
        File fontFile = FileUtils.getFontFile(getFontName());
        if (fontFile != null && fontFile.exists() && downloadModel.isDownloadSuccess()) {
            typeface = AppUtils.loadTypefaceOrDefault(downloadModel.getKey());
        }
        return typeface;
    }

    public void load(DownloadCallback<T> callback) {
        File downloadFile;

        File file = FileUtils.getFontFile(getFontName());
        if (file != null && file.exists()) {
            Typeface typeface = AppUtils.loadTypefaceOrDefault(getFontName());
            // An existing file counts as usable only when it loads to a non-null typeface other
            // than Typeface.DEFAULT; otherwise the Base64-named file is deleted and a fresh
            // download follows.
            if (typeface == null || typeface == Typeface.DEFAULT) {
                FileUtils.getFontFile(Base64.encodeToString(getFontName().getBytes(), Base64.NO_WRAP)).delete();
            } else {
                callback.onSuccess(model);
                // Success is reported before the row is touched, and the write is skipped when the
                // row already says downloaded.
                if (!downloadModel.isDownloadSuccess()) {
                    ContentValues values = new ContentValues();
                    values.put("timeStamp", System.currentTimeMillis());
                    values.put("downloadSuccess", true);
                    DataSupport.updateAll(DownloadModel.class, values, "key = ?", downloadModel.getKey());
                }
                return;
            }
        }
        // The target name is the Base64 of the UTF-8 font id with no line wraps, apart from the
        // font-name file that load checks.
        downloadFile = FileUtils.getFontFile(Base64.encodeToString(getFontId().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        if (downloadFile != null) {
            // Any file already at the target path is deleted so the download starts from an empty
            // file.
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
        } else {
            // Without a target path nothing can be downloaded, so failure is reported, but only
            // while not cancelled.
            if (callback != null && !isCancelled()) {
                callback.onFailure("");
            }
            return;
        }
        Downloader.download(getFontPath(), downloadFile, new DownloadListener() {

            @Override
            public void onDownloadLength(long current_length, long fontLength) {
                if (isCancelled()) {
                    return;
                }
                // The total length is stored once: only while the row's length is still zero is it
                // set in memory and written to the database.
                if (getDownloadModel(FontLoader.this).getLength() == 0) {
                    getDownloadModel(FontLoader.this).setLength(fontLength);
                    LogUtils.info("fontLength:" + fontLength);
                    ContentValues values = new ContentValues();
                    values.put("length", fontLength);
                    DataSupport.updateAll(DownloadModel.class, values, "key = ?", getDownloadModel(FontLoader.this).getKey());
                }
            }

            @Override
            public void onMessage(String message) {
                DownloadListener.super.onMessage(message);
            }

            @Override
            public void onDownloading(int progress) {
                if (isCancelled()) {
                    return;
                }
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onDownloadSuccess(String s) {
                if (isCancelled()) {
                    return;
                }
                if (downloadFile == null) {
                    callback.onFailure("file is no exist");
                    LogUtils.error("kestrel FontModel is necessary");
                    return;
                }
                if (callback != null && !isCancelled()) {
                    // The final file is named by the row's key; a null path skips both conversion
                    // and any callback.
                    File outFile = FileUtils.getFontFile(getDownloadModel(FontLoader.this).getKey());
                    if (outFile != null) {
                        boolean convertState = convertFile(FontLoader.this, downloadFile, outFile);
                        if (convertState) {
                            // Only a successful move or conversion marks the row downloaded, which
                            // getTypeface and the next load depend on.
                            ContentValues values = new ContentValues();
                            values.put("timeStamp", System.currentTimeMillis());
                            values.put("downloadSuccess", true);
                            DataSupport.updateAll(DownloadModel.class, values, "key = ?", getDownloadModel(FontLoader.this).getKey());
                        }
                        LogUtils.debug("convertFonts:" + convertState);
                        // A download whose file could not be moved or converted leaves no usable
                        // font, so it is reported as a failure.
                        if (convertState) {
                            callback.onSuccess(model);
                        } else {
                            callback.onFailure("");
                        }
                    }

                } else {
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }
            }

            @Override
            public void onDownloadFailed(String s) {
                if (isCancelled()) {
                    return;
                }
                if (callback != null) {
                    // Download failures reach the callback with an empty message.
                    callback.onFailure("");
                }
            }
        });
    }

    protected abstract String getFontPath();

    protected abstract String getFontId();

    protected abstract String getFontName();

    /**
     * Set through setCancelled and read by every listener callback; load itself never resets it.
     */
    private boolean cancelled = false;

    protected final boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelld) {
        this.cancelled = cancelld;
    }

    /**
     * These static helpers let the anonymous listener reach the private downloadModel and convert
     * through FontLoader.this.
     */
    static DownloadModel getDownloadModel(FontLoader<?> loader) {
        return loader.downloadModel;
    }

    static boolean convertFile(FontLoader<?> loader, File fontFile, File outFile) {
        return loader.convert(fontFile, outFile);
    }

}
