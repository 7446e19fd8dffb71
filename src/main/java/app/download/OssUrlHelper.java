/*
 * Builds OSS object keys under fixed folder prefixes and turns stored keys into presigned download
 * URLs. The *Url helpers return empty values and anything starting with "http" unchanged, and
 * otherwise prepend a folder; the *PathOf builders also append ".png" when the name lacks .png or
 * .jpg. resolveOssUrl looks the key up in the OssImageMapModel table. On a miss it presigns at
 * once if the primary token is valid, and otherwise after fetchPrimaryToken succeeds. A hit is
 * returned as stored, and if the token has expired its row is rewritten in the background.
 */
package app.download;

import android.text.TextUtils;

import app.AppConfig;
import app.session.UserManager;

import cn.lanlavo.international.api.result.GetOssSecurityTokenResult;
import cn.lanlavo.international.modules.study.m.OssImageMapModel;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;

import java.io.File;
import java.util.UUID;

import org.litepal.crud.DataSupport;

public class OssUrlHelper {

    /**
     * Each prefix ends with File.separator, which is "/" on Android, so keys look like
     * "printpaper/name".
     */
    public static final String printPaperPath    = "printpaper"   + File.separator;
    public static final String imagesPath        = "images"       + File.separator;
    public static final String swPackagePath     = "swpackage"    + File.separator;
    public static final String tagTemplatePath   = "tagtemplate"  + File.separator;
    public static final String studyPath         = "study"        + File.separator;
    public static final String teamChatPath      = "teamchat"     + File.separator;
    public static final String fontPath          = "font"         + File.separator;
    public static final String bcardImagePath    = "bcard/image"  + File.separator;
    public static final String wordbookPath      = "wordbook"     + File.separator;
    public static final String audioPath         = "audio"        + File.separator;
    public static final String imagesPathAlt     = "images"       + File.separator;
    public static final String draftPath         = "printdatadraft"  + File.separator;
    public static final String draftTtjPath      = "printdatadraftttj" + File.separator;
    public static final String cardPath          = "card"         + File.separator;
    public static final String cardPathAlt       = "card"         + File.separator;
    public static final String replaceCardPath   = "replacecard"  + File.separator;
    public static final String todoListPath      = "todolist"     + File.separator;
    public static final String stickyNotePath    = "stickynote"   + File.separator;
    public static final String schedulePath      = "schedule"     + File.separator;
    public static final String remindPaperPath   = "remindpaper"  + File.separator;

    // ---------------------------------------------------------------------
    // path builders
    // ---------------------------------------------------------------------

    public static String tagTemplatePathOf(String key) {
        // For example, "a" gives "tagtemplate/a.png".
        return buildPath(tagTemplatePath, key);
    }

    public static String draftPathOf(String fileName) {
        return buildPath(draftPath, fileName);
    }

    public static String draftTtjPathOf(String fileName) {
        return buildPath(draftTtjPath, fileName);
    }

    public static String newPrintImageName() {
        // No separator between user id and time: user 42 at millisecond 1000 gives
        // "printpaper/421000.jpg".
        return printPaperPath + UserManager.getInstance().getLoginResult().userId
                + System.currentTimeMillis() + ".jpg";
    }

    public static String timestampImageName() {
        // The empty string forces string concatenation, so the user id and milliseconds are joined
        // as text rather than added as numbers.
        return "" + UserManager.getInstance().getLoginResult().userId
                + System.currentTimeMillis() + ".jpg";
    }

    public static String randomImageName() {
        // Removing the dashes leaves 32 hex characters after the user id.
        return UserManager.getInstance().getLoginResult().userId
                + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
    }

    public static String userDirImageName(long userId) {
        // For example, user 7 at millisecond 1000 gives "7/1000.jpg".
        return userId + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String teamChatPathOf(String fileName) {
        return buildPath(teamChatPath, fileName);
    }

    // ---------------------------------------------------------------------
    // URL normalization
    // ---------------------------------------------------------------------

    private static final boolean isAbsoluteUrl(String url) {
        // Null counts as absolute, so callers return a null input unchanged. Both "http" and
        // "https" match.
        if (url == null) return true;
        return url.startsWith("http");
    }

    public static String testPrefixed(String s) {
        // In QA debug builds, "mb-mm" becomes "test-mb-mm".
        return AppConfig.isQaDebug() ? "test-" + s : s;
    }

    public static String tagTemplateUrl(String fileName) {
        if (TextUtils.isEmpty(fileName)) return fileName;
        if (isAbsoluteUrl(fileName)) return fileName;
        return tagTemplatePath + fileName;
    }

    public static String imageUrl(String fileName) {
        if (TextUtils.isEmpty(fileName)) return fileName;
        if (isAbsoluteUrl(fileName)) return fileName;
        return imagesPathAlt + fileName;
    }

    public static String printPaperUrl(String fileName) {
        if (TextUtils.isEmpty(fileName)) return fileName;
        if (isAbsoluteUrl(fileName)) return fileName;
        return printPaperPath + fileName;
    }

    public static String validateUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        isAbsoluteUrl(url);
        return url;
    }

    public static String swPackageUrl(String fileName) {
        if (TextUtils.isEmpty(fileName)) return fileName;
        if (isAbsoluteUrl(fileName)) return fileName;
        return swPackagePath + fileName;
    }

    public static String teamChatUrl(String value) {
        if (TextUtils.isEmpty(value)) return value;
        if (isAbsoluteUrl(value)) return value;
        return teamChatPath + value;
    }

    private static String buildPath(String prefix, String fileName) {
        // The check is case-sensitive, so "a.PNG" becomes "a.PNG.png". A null name throws here.
        if (!fileName.endsWith(".png") && !fileName.endsWith(".jpg")) {
            return prefix + fileName + ".png";
        }
        return prefix + fileName;
    }

    public static String documentPath(String path) {
        // No empty check here, unlike the other helpers, so "" gives "document/".
        if (isAbsoluteUrl(path)) return path;
        return "document" + File.separator + path;
    }

    public static String scheduleUrl(String path) {
        if (TextUtils.isEmpty(path)) return path;
        if (isAbsoluteUrl(path)) return path;
        return schedulePath + path;
    }

    public static String cardUrl(String fileName) {
        if (TextUtils.isEmpty(fileName)) return fileName;
        if (isAbsoluteUrl(fileName)) return fileName;
        return cardPath + fileName;
    }

    // ---------------------------------------------------------------------
    // resolve raw key -> presigned URL (uses OssTokenManager cache)
    // ---------------------------------------------------------------------

    public static final String resolveOssUrl(String key) {
        // A null bucket makes getOssImageMap use the default bucket.
        return resolveOssUrlWithBucket(null, key);
    }

    public static final String resolveOssUrlWithBucket(String bucket, String key) {
        // Returns "" for an empty key or a missing entry; a fresh entry still waiting to be
        // presigned has no value yet.
        if (TextUtils.isEmpty(key)) return "";
        if (isAbsoluteUrl(key)) return key;
        OssImageMapModel entry = getOssImageMap(bucket, key);
        return entry == null ? "" : entry.getValue();
    }

    public static OssImageMapModel getOssImageMap(String bucket, final String key) {
        // An empty key gives an empty, unsaved model.
        if (TextUtils.isEmpty(key)) return new OssImageMapModel();
        if (TextUtils.isEmpty(bucket)) {
            // Default bucket, with "test-" added in QA debug builds.
            bucket = testPrefixed("mb-mm");
        }
        // The lookup is by key only, so the same key in two buckets shares one row.
        OssImageMapModel cached = DataSupport.where("key= ?", key)
                .findFirst(OssImageMapModel.class);
        if (cached != null) {
            // An expired token does not block the caller: the stale URL is returned now, and the
            // callback refreshes the row once a new token arrives.
            if (!OssTokenManager.getInstance().isTokenValid()) {
                final String finalBucket = bucket;
                final OssImageMapModel m = cached;
                OssTokenManager.getInstance().fetchPrimaryToken(new OssTokenManager.TokenCallback() {
                    @Override
                    public void onSuccess2(GetOssSecurityTokenResult result) {
                        try {
                            OSS client = OssClientHolder.getOssClient();
                            // The expiry is in seconds: 30 * 24 * 60 * 60 * 6 = 15,552,000 s,
                            // which is 180 days.
                            String url = client.presignConstrainedObjectURL(finalBucket, key, 30L * 24 * 60 * 60 * 6);
                            m.setValue(url);
                            m.setTimeStamp(System.currentTimeMillis());
                            // Rewrites every row whose key matches.
                            m.updateAll("key = ?", m.getKey());
                        } catch (ClientException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
            }
            return cached;
        }
        // On a miss the entry gets its key and timestamp. With a valid token it is presigned and
        // saved right away; otherwise PresignTokenCallback saves it later, and the returned entry
        // has no value until then.
        OssImageMapModel entry = new OssImageMapModel();
        try {
            entry.setKey(key);
            entry.setTimeStamp(System.currentTimeMillis());
            if (!OssTokenManager.getInstance().isTokenValid()) {
                OssTokenManager.getInstance().fetchPrimaryToken(
                        new PresignTokenCallback(bucket, key, entry));
            } else {
                OSS client = OssClientHolder.getOssClient();
                String url = client.presignConstrainedObjectURL(bucket, key, 30L * 24 * 60 * 60 * 6);
                entry.setValue(url);
                entry.save();
            }
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return entry;
    }

    public static final String studyPathOf(String key) {
        // No empty check: "" gives "study/".
        if (isAbsoluteUrl(key)) return key;
        return "study" + File.separator + key;
    }
}
