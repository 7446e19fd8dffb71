/*
 * Finds supported office documents under the app's "printbox" storage and reports each one to a
 * listener. loadFilteredFiles scans an internal root and then an external root. scanDirectory
 * walks each tree recursively and keeps files that pass isOfficeFile and the requested type code.
 * For each kept file it builds an OfficeModel and hands it to onFileLoad. The listener's isBreak
 * is polled before every directory and every entry, so returning true stops the walk early, but
 * onFileLoadFinish still runs once at the end. All scanning happens on the calling thread.
 */
package cn.lanlavo.international.modules.office.util;

import android.text.TextUtils;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.office.model.OfficeModel;

import app.config3.AppConstants;

import java.io.File;

public class OfficeFileLoader {
    /**
     * 加载文件
     */
    public static void loadFiles(FileLoadListener listener, int type) {
        // A null filter lets every matching file through.
        loadFilteredFiles(listener, null, type);
    }

    /**
     * 具备过滤条件的加载
     */
    public static void loadFilteredFiles(FileLoadListener listener, String filter, int type) {
        // Without a listener nothing is scanned and no finish callback is made.
        if (listener == null) {
            return;
        }
        File filesDir = BaseApplication.getInstance().getFilesDir();
        if (filesDir != null && filesDir.exists()) {
            // The internal path joins filesDir, "printbox" and the office subdirectory with
            // separators.
            scanDirectory(filesDir.getAbsolutePath() + File.separator + "printbox" + File.separator + AppConstants.StoragePaths.officeSubdir, true, filter, listener, type);
        }

        File externalFilesDir = BaseApplication.getInstance().getExternalFilesDir("printbox");
        if (externalFilesDir != null && externalFilesDir.exists()) {
            // The external path is the absolute path of getExternalFilesDir("printbox") followed
            // directly by officeSubdir, with no separator added here, unlike the internal path.
            scanDirectory(externalFilesDir.getAbsolutePath() + AppConstants.StoragePaths.officeSubdir, true, filter, listener, type);
        }

        listener.onFileLoadFinish();
    }

    /**
     * isRecursive is passed unchanged into each child call, so a true value walks the whole tree
     * below dirPath.
     */
    private static void scanDirectory(String dirPath, boolean isRecursive, String filter, FileLoadListener listener, int type) {
        if (listener == null || listener.isBreak()) {
            return;
        }
        File rootDir = new File(dirPath);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, in which case nothing from this directory is
        // reported.
        File[] files = rootDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (listener.isBreak()) {
                    return;
                }

                // Entries deleted after the listing was taken are skipped.
                if (file == null || !file.exists()) {
                    continue;
                }

                if (file.isDirectory() && isRecursive) {
                    scanDirectory(file.getPath(), isRecursive, filter, listener, type);
                } else if (file.isFile() && file.canRead()) {
                    // Unsupported files are dropped before the type test, so types 6 and 7 only
                    // ever see the five recognised kinds.
                    if (!isOfficeFile(file.getName())) {
                        continue;
                    }
                    OfficeModel officeFile = null;
                    // Type codes: 7 accepts any supported file, and 6 accepts supported files that
                    // are neither Excel nor PowerPoint. Codes 1 to 5 accept only the single kind
                    // that getFileType gives that code. Any other value leaves officeFile null, so
                    // nothing is reported; for example, "a.xlsx" with type 6 is skipped.
                    if(type == 6){
                        if (!DocumentConverter.isExcelFile(file.getName()) && !DocumentConverter.isPowerPointFile(file.getName())){
                            officeFile = new OfficeModel();
                        }
                    } else if(type == 7){
                        officeFile = new OfficeModel();
                    } else if(type == 2 && DocumentConverter.isWordFile(file.getName())){
                        officeFile = new OfficeModel();
                    } else if(type == 1 && DocumentConverter.isPdfFile(file.getName())){
                        officeFile = new OfficeModel();
                    } else if(type == 3 && DocumentConverter.isTxtFile(file.getName())){
                        officeFile = new OfficeModel();
                    } else if(type == 4 && DocumentConverter.isPowerPointFile(file.getName())){
                        officeFile = new OfficeModel();
                    } else if(type == 5 && DocumentConverter.isExcelFile(file.getName())){
                        officeFile = new OfficeModel();
                    }

                    if(officeFile != null){
                        // The model records the file's own kind, not the requested type code; a
                        // Word file found under type 7 gets 2.
                        officeFile.setType(getFileType(file.getName()));
                        officeFile.setName(file.getName());
                        officeFile.setPath(file.getPath());
                        officeFile.setDate(file.lastModified());
                        officeFile.setSize(file.length());
                        // The filter is a case-sensitive substring test on the file name, applied
                        // after the model has been built.
                        if (TextUtils.isEmpty(filter) || officeFile.getName().contains(filter)) {
                            listener.onFileLoad(officeFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断指定文件名是否为所支持的office格式文件
     */
    public static boolean isOfficeFile(String fileName) {
        // Returns true if DocumentConverter recognises the name as Word, PDF, text, PowerPoint or
        // Excel.
        if (DocumentConverter.isWordFile(fileName)) {
            return true;
        }
        if (DocumentConverter.isPdfFile(fileName)) {
            return true;
        }
        if (DocumentConverter.isTxtFile(fileName)) {
            return true;
        }
        if (DocumentConverter.isPowerPointFile(fileName)) {
            return true;
        }
        if (DocumentConverter.isExcelFile(fileName)) {
            return true;
        }
        return false;
    }

    /**
     * 获取文件的office类型
     */
    public static int getFileType(String fileName) {
        // Codes are 1 PDF, 2 Word, 3 text, 4 PowerPoint and 5 Excel. Checks run in this order, so
        // the first match wins.
        if (DocumentConverter.isWordFile(fileName)) {
            return 2;
        } else if (DocumentConverter.isPdfFile(fileName)) {
            return 1;
        } else if (DocumentConverter.isTxtFile(fileName)) {
            return 3;
        } else if (DocumentConverter.isPowerPointFile(fileName)) {
            return 4;
        } else if (DocumentConverter.isExcelFile(fileName)) {
            return 5;
        }
        // Names matching none of the kinds get 6. scanDirectory never reaches this, because
        // isOfficeFile filters those files out first.
        return 6;
    }


    /**
     * isBreak is polled repeatedly during a scan. onFileLoad is called once per accepted file, and
     * onFileLoadFinish once per loadFilteredFiles call with a non-null listener.
     */
    public interface FileLoadListener {
        boolean isBreak();
        void onFileLoad(OfficeModel office);

        void onFileLoadFinish();
    }
}
