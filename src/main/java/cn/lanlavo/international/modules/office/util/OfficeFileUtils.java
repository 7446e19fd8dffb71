/*
 * Two helpers: building a File inside the logged-in user's cloud office folder, and extracting the
 * first PDF file name from a piece of text.
 */
package cn.lanlavo.international.modules.office.util;

import app.config3.AppConstants;
import app.session.UserManager;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfficeFileUtils {
    /**
     * 获取用户下文件
     */
    public static File getUserFile(String absoluteDirPath, String fileName) {
        // The directory is cloudOfficeSubdir + userId + separator + absoluteDirPath, created with
        // mkdirs if it is missing. The returned file itself is not created. The call needs a
        // logged-in user to read userId from.
        File dir = new File(AppConstants.StoragePaths.cloudOfficeSubdir + UserManager.getInstance().getLoginResult().userId + File.separator + absoluteDirPath + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static String findPdfName(String text) {
        // 查找字符串中第一个pdf文件名
        String regex = "[\\w]+[.](" + "pdf" + ")";
        // The pattern matches word characters, a dot and lowercase "pdf". "see report_1.pdf now"
        // gives "report_1.pdf", while "my-file.pdf" gives only "file.pdf". An upper-case ".PDF"
        // does not match, and no match returns null.
        Matcher m = Pattern.compile(regex).matcher(text);
        if (m.find()) {
            return m.group();
        }
        return null;

    }
}
