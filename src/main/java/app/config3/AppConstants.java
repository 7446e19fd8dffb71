/*
 * Holds app-wide constants and shared static state. It defines storage paths rooted at a printbox
 * directory, strings read from resources, date and time pattern lists, and key names. It also
 * holds mutable static bitmap and text slots that any class can read and write. The nested classes
 * each initialize when first accessed. Those that read BaseApplication or its resources need the
 * application instance to exist by then.
 */
package app.config3;

import android.graphics.Bitmap;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;

import java.io.File;
import java.util.List;

public final class AppConstants {

    /**
     * Every constant given its value on its declaration line starts and ends with File.separator,
     * so it can be appended directly to a base path.
     */
    public static class StoragePaths {

        public static final String rootDir;
        public static final String fontsSubdir = File.separator + "fonts" + File.separator;
        public static final String imagesSubdir = File.separator + "images" + File.separator;
        public static final String lanlavoSubdir = File.separator + "PRINTBOX" + File.separator;
        public static final String appsSubdir = File.separator + "apps" + File.separator;
        public static final String appDataSubdir = File.separator + ".app" + File.separator;
        public static final String tmpSubdir = File.separator + ".tmp" + File.separator;
        public static final String qrVoiceSubdir = File.separator + ".qrvoice" + File.separator;
        public static final String historyCacheSubdir = File.separator + ".history_cache" + File.separator;
        public static final String pinyinCacheSubdir = File.separator + ".cache_pinyin" + File.separator;
        public static final String studyWordCacheSubdir = File.separator + "cache_study_word" + File.separator;
        public static final String firmwareSubdir = File.separator + ".firmware" + File.separator;
        public static final String databasesSubdir = File.separator + ".databases0" + File.separator;
        public static final String tempDir;
        public static final String printDir;
        public static final String tempPdfPath;
        public static final String fontSubdir = File.separator + ".font" + File.separator;
        public static final String fileImageCacheDir;
        public static final String fileBytesCacheSubdir = File.separator + ".file_bytes_cache" + File.separator;
        public static final String testSubdir = File.separator + "Test" + File.separator;
        public static final String officeSubdir = File.separator + "office" + File.separator;
        public static final String cloudOfficeSubdir;
        public static final String imgDir;
        public static final String labelDir;

        static {
            // Prefers the app-specific external directory named printbox. When getExternalFilesDir
            // returns null, such as when shared storage is unavailable, it falls back to a
            // printbox folder under the internal getFilesDir() path.
            rootDir = BaseApplication.getInstance().getExternalFilesDir("printbox") == null ? BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "printbox" : BaseApplication.getInstance().getExternalFilesDir("printbox").getAbsolutePath();
            // Every derived path below hangs off rootDir, most of them under tempDir, so changing
            // rootDir moves them all.
            tempDir = rootDir + tmpSubdir;
            printDir = tempDir + File.separator + ".print";
            fileImageCacheDir = rootDir + File.separator + ".file_image_cache";
            // Must stay after the assignment of printDir because it is built from it; the
            // temporary PDF sits inside the .print folder.
            tempPdfPath = printDir + File.separator + ".printbox_temp.pdf";
            cloudOfficeSubdir = tempDir + File.separator + ".cloud_office" + File.separator;
            imgDir = tempDir + File.separator + ".img";
            labelDir = tempDir + File.separator + ".label";
        }
    }

    public static final class TeamConstants {

        /**
         * Read from resources once, at class initialization, so it keeps the locale in effect then
         * even if the app language changes later.
         */
        public static final String teamName = BaseApplication.getInstance().getString(R.string.miaobao_team);
    }

    public static final class DateFormats {

        /**
         * Uses the same one-time resource lookup, so later locale changes do not update it.
         */
        public static final String hourMinuteFormat = BaseApplication.getInstance().getString(R.string.date_format_hhmm);

        /**
         * Date patterns, running from forms with the Chinese year, month and day characters to
         * dash, slash and day-first numeric forms.
         */
        public static final String[] dateFormats = {
                "yyyy年MM月dd日",
                "",
                "yyyy年MM月",
                "MM月dd日",
                "yyyy-MM-dd",
                "yyyy-MM",
                "MM-dd",
                "yyyy/MM/dd",
                "yyyy/MM",
                "MM/dd",
                "MM-dd-yyyy",
                "dd/MM/yyyy",
                "dd-MM-yyyy"
        };

        /**
         * Time patterns: 24-hour HH forms, 12-hour hh forms prefixed by the a (AM/PM) marker, and
         * a minutes-and-seconds form.
         */
        public static final String[] timeFormats = {
                "",
                "HH:mm:ss",
                "a hh:mm:ss",
                "HH:mm",
                "a hh:mm",
                "mm:ss"
        };
    }

    /**
     * Key names grouped by material, author, group, subscription and comment. The fields are not
     * final, so an assignment anywhere changes the key for every later reader.
     */
    public static final class IntentKeys {

        public static String materialTypeKey = "material_type";
        public static String authorIdKey = "authorId";
        public static String groupNameKey = "groupName";
        public static String groupIdKey = "groupId";
        public static String userNameKey = "userName";
        public static String nickNameKey = "nickName";
        public static String picKey = "pic";
        public static String isFollowedKey = "isFollowed";
        public static String materialKey = "material";
        public static String keyWordKey = "keyWord";
        public static String categoryIdKey = "category_id";
        public static String tagKey = "tag";
        public static String materialPositionKey = "material_position";
        public static String subscriptionKey = "subscription";
        public static String subscriptionIdKey = "subscription_id";
        public static String subscriptionUrlKey = "subscription_url";
        public static String subscriptionStateKey = "subscription_state";
        public static String subscriptionNameKey = "subscription_name";
        public static String subscriptionModelKey = "subscription_model";
        public static String subscriptionPaperPathKey = "subscription_paper_path";
        public static String subscriptionPositionKey = "subscription_position";
        public static String commentPositionKey = "comment_position";
        public static String subcommentModelKey = "subcomment_model";
        public static String subcommentDraftsKey = "subcomment_drafts";
        public static String subcommentHintKey = "subcomment_hint";
        public static String subcommentCommentIdKey = "subcomment_comment_id";
    }

    /**
     * Static slots for handing images and text between components. The bitmap fields start null
     * and keep whatever they reference in memory until they are reassigned.
     */
    public static Bitmap iconBitmap;
    public static String sourceKey = "from";
    public static String typeKey = "type";
    public static String pendingText = "";
    public static List<Bitmap> bitmapList;
    public static Bitmap previewBitmap;
    public static Bitmap thumbnailBitmap;
    public static Bitmap editedBitmap;
}
