/*
 * Static helpers used across the app, grouped by topic. Each group stands alone and holds no
 * state, except the usage-record methods, which all work on the single ReportSubRecordRequest
 * instance. Those need an order: setSubRecordUserAndType first, then any number of addSubRecord
 * calls, then reportSubRecords, which keeps the list until the server answers successfully. The
 * region checks read the first locale of the Resources they are given, so they follow the app's
 * own language, while getUniqueId reads the JVM default locale. Many public names are one-line
 * aliases that return exactly what another method returns.
 */
package cn.lanlavo.international.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import api.service.CommunityApi2;
import api.service.GeneralApi;
import app.ServerSettings;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import callback.ResultCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.entity.AppConfigModel;
import cn.lanlavo.international.entity.AppConfigResultModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubscriptionPrintCountRequest;
import cn.lanlavo.international.modules.main.m.ReportSubRecordRequest;
import download.FontDownloadHelper;

/**
 * App-wide helpers: input checks, region and language of the app's resources, number and length
 * text, fonts, saving pictures, web page addresses, usage records, and the byte helpers of the
 * TCP protocol.
 */
public class AppUtils {

    /**
     * Broadcast sent when the printer connection drops, so open lists refresh their device state.
     */
    public static final String ACTION_REFRESH = "cn.lanlavo.international.ACTION_REFRESH";

    // ---------------------------------------------------------------- context and input

    /**
     * False for null and for an activity that is finishing or destroyed.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        // Only an Activity can be finishing or destroyed, so every other context, such as the
        // Application or a Service, counts as alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isFinishing covers the time after finish() has been called but before onDestroy, and
            // isDestroyed covers the time after onDestroy, so both are needed to reject a dying
            // screen.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * A phone account: at least 3 characters.
     */
    public static boolean hasMinLength3(String account) {
        // Surrounding spaces are trimmed first, so " ab " counts as 2 characters and fails, while
        // "abc" passes.
        return account != null && account.trim().length() >= 3;
    }

    /**
     * An e-mail account.
     */
    public static boolean isValidInput(String account) {
        // TextUtils.isEmpty rejects both null and "", and the address is trimmed before matching,
        // so leading or trailing spaces still pass.
        return !TextUtils.isEmpty(account) && Patterns.EMAIL_ADDRESS.matcher(account.trim()).matches();
    }

    /**
     * 6 to 20 characters without spaces.
     */
    public static boolean isValidPassword(String password) {
        // Length counts UTF-16 chars, and only the plain space character is rejected; other
        // whitespace such as a tab passes.
        return password != null && password.length() >= 6 && password.length() <= 20 && !password.contains(" ");
    }

    public static boolean isUpperAsciiLetter(char c) {
        return c >= 'A' && c <= 'Z';
    }

    /**
     * A CJK ideograph or a CJK / full-width punctuation mark.
     */
    public static boolean isCjkOrPunctuation(char c) {
        // Each char is tested on its own, so ideographs outside the Basic Multilingual Plane,
        // which are stored as surrogate pairs, never match. GENERAL_PUNCTUATION also takes in
        // marks such as dashes and curly quotes.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    // ---------------------------------------------------------------- region and language

    private static Locale localeOf(Resources resources) {
        // Returns the first entry of the configuration's locale list, the one the resources were
        // resolved for. Configuration.getLocales needs API level 24.
        return resources.getConfiguration().getLocales().get(0);
    }

    /**
     * The app's language as language_COUNTRY, e.g. "zh_CN" or "en_US".
     */
    public static String getCountryFromResources(Resources resources) {
        Locale locale = localeOf(resources);
        // A locale with no region still gets the underscore, so plain English gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getLanguage(Resources resources) {
        return getCountryFromResources(resources);
    }

    public static String getLanguageParam(Resources resources) {
        return getCountryFromResources(resources);
    }

    /**
     * The device language as language_COUNTRY.
     */
    public static String getUniqueId() {
        // Locale.getDefault follows the JVM default, which can differ from the resources' locale
        // when the app sets its own language.
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isSimplifiedChineseLocale(Context context) {
        Locale locale = localeOf(context.getResources());
        // Either mainland China or the Hans script counts: zh-Hans-SG gives true and zh_TW gives
        // false.
        return "zh".equals(locale.getLanguage()) && ("CN".equals(locale.getCountry()) || "Hans".equals(locale.getScript()));
    }

    /**
     * Chinese in any of its regions (mainland, Hong Kong, Macau, Taiwan).
     */
    public static boolean isGreaterChinaRegion(Resources resources) {
        // Only the language is checked, so zh_TW, zh_HK and zh_SG all give true.
        return "zh".equals(localeOf(resources).getLanguage());
    }

    public static boolean isThailandRegion(Resources resources) {
        Locale locale = localeOf(resources);
        // Either test is enough: Thai in any country is true, and so is any language set for
        // Thailand, such as en_TH.
        return "th".equals(locale.getLanguage()) || "TH".equals(locale.getCountry());
    }

    /**
     * The full share bar (the Chinese social networks) is offered only in Chinese.
     */
    public static boolean isFullShareSupported(Resources resources) {
        return isGreaterChinaRegion(resources);
    }

    // ---------------------------------------------------------------- server flags and pages

    /**
     * The Kerry express entry is on when the server's app configuration has a Kerry value other
     * than "0".
     */
    public static boolean isKerryFlagOn() {
        // Before any configuration has been stored there is nothing to read, and the entry counts
        // as off.
        AppConfigResultModel config = PreferenceUtils.getAppConfig();
        if (config == null) {
            return false;
        }
        AppConfigModel kerry = config.getKerry();
        // A missing entry, an empty value or "0" all mean off; any other value, such as "1", means
        // on.
        return kerry != null && !TextUtils.isEmpty(kerry.getValue()) && !"0".equals(kerry.getValue());
    }

    /**
     * Whether the app has a printer to talk to: true once the app has finished its start-up.
     */
    public static boolean isFeatureOn() {
        return cn.lanlavo.international.app.BaseApplication.getInstance().isReady();
    }

    private static String webBase() {
        return ServerSettings.address("lanlavo.web.url", "https://web.printer-api.example");
    }

    /**
     * Address of an app web page, e.g. "/MaterialCollectionGallery".
     */
    public static String buildAppUrl(String path) {
        // No separator is added, so path must bring its own leading slash, as in the example.
        return webBase() + path;
    }

    public static String getWebUrl(String path) {
        return buildAppUrl(path);
    }

    /**
     * Address of a page of the overseas site.
     */
    public static String buildWorldUrl(String path) {
        return ServerSettings.address("lanlavo.overseas.url", "https://overseas.printer-api.example") + path;
    }

    /**
     * Preference key under which the paper chosen for a printer is kept.
     */
    public static String getPaperKey(String macAddress) {
        // Combines the signed-in user's id with the address, so each user keeps a separate paper
        // choice per printer: user 42 and "A1:B2:C3:D4:E5:F6" give
        // "paper_type42_A1:B2:C3:D4:E5:F6".
        return "paper_type" + UserManager.getInstance().getLoginResult().userId + "_" + macAddress;
    }

    public static String buildPaperTypeKey(String macAddress) {
        return getPaperKey(macAddress);
    }

    /**
     * The MAC address in a scanned code: the twelve hex digits after any prefix, upper case and
     * colon separated ("lanlavo:a1b2c3d4e5f6" gives "A1:B2:C3:D4:E5:F6").
     */
    public static String toDeviceMac(String content) {
        if (content == null) {
            return "";
        }
        // Keeps only hex digits: in the example "lanlavo:a1b2c3d4e5f6" becomes "aaa1b2c3d4e5f6",
        // because the 'a's of the prefix survive the filter.
        String hex = content.replaceAll("[^0-9A-Fa-f]", "");
        if (hex.length() < 12) {
            // With fewer than 12 hex digits the input is returned unchanged and unformatted, not
            // as an empty string.
            return content;
        }
        // Taking the last twelve digits drops the stray prefix digits ("aa" in the example).
        // Locale.US makes the upper-casing the same on every device.
        hex = hex.substring(hex.length() - 12).toUpperCase(Locale.US);
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                mac.append(':');
            }
            // Appends two digits per step, with a colon before every pair but the first, giving
            // six pairs.
            mac.append(hex, i, i + 2);
        }
        return mac.toString();
    }

    public static void openAppMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets a non-Activity context, such as the Application, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtils.e(e);
        }
    }

    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(ACTION_REFRESH);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- usage records

    /**
     * Who the following records belong to and what they are (ReportSubRecordRequest.SUBSCRIPTION
     * or MATERIAL).
     */
    public static void setSubRecordUserAndType(long userId, int type) {
        // Changes the shared request, so every record sent afterwards carries this user and type
        // until they are set again.
        ReportSubRecordRequest request = ReportSubRecordRequest.getInstance();
        request.setUserId(userId);
        request.setType(type);
    }

    public static void addSubRecord(long id, int type) {
        ReportSubRecordRequest.getInstance().addRecord(id, type);
    }

    /**
     * Sends the collected records; they are cleared once the server has taken them.
     */
    public static void reportSubRecords() {
        final ReportSubRecordRequest request = ReportSubRecordRequest.getInstance();
        // With no records collected, no request is sent at all.
        if (request.record.isEmpty()) {
            return;
        }
        GeneralApi.reportSubRecord(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> result) {
                // The list is cleared only after a successful answer, so after an error the
                // records stay and go out with the next call.
                request.clearRecords();
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e("reportSubRecords " + code + " " + message);
            }
        }));
    }

    /**
     * Tells the server that a subscription content was printed.
     */
    public static void updateSubscriptionPrintCount(long contentId) {
        UpdateSubscriptionPrintCountRequest request = new UpdateSubscriptionPrintCountRequest();
        request.setContentId(contentId);
        // The answer is not used and errors are only logged, so a failed count is not sent again.
        CommunityApi2.printSubscriptionContent(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> result) {
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e("updateSubscriptionPrintCount " + code + " " + message);
            }
        }));
    }

    // ---------------------------------------------------------------- numbers and lengths

    /**
     * Counts from 10000 up in units of ten thousand with one decimal ("12345" gives "1.2w").
     */
    public static String formatCountWithDecimal(long count) {
        // Negative counts show as "0". Rounding can move a value up a unit: 99999 gives 9.9999,
        // which prints as "10.0w".
        if (count < 10000) {
            return String.valueOf(Math.max(0, count));
        }
        return String.format(Locale.US, "%.1fw", count / 10000f);
    }

    /**
     * Counts from 10000 up in whole units of ten thousand ("12345" gives "1w").
     */
    public static String formatCountCompact(long count) {
        if (count < 10000) {
            return String.valueOf(Math.max(0, count));
        }
        // Integer division truncates, so 19999 gives "1w".
        return (count / 10000) + "w";
    }

    public static String nonNegativeToString(int value) {
        return String.valueOf(Math.max(0, value));
    }

    /**
     * A length in metres with at most one decimal ("2.5m", "3m").
     */
    public static String formatMeters(float meters) {
        // Whole values drop the decimal (3.0 gives "3m"), and others print with one decimal (2.47
        // gives "2.5m"). Locale.US keeps '.' as the separator.
        if (meters == (int) meters) {
            return (int) meters + "m";
        }
        return String.format(Locale.US, "%.1fm", meters);
    }

    public static String formatMeters(int meters) {
        return meters + "m";
    }

    public static String formatLength(float meters) {
        return formatMeters(meters);
    }

    public static String formatCentimeters(float centimeters) {
        // Same rule as formatMeters without the unit: 12.0 gives "12", 12.34 gives "12.3".
        if (centimeters == (int) centimeters) {
            return String.valueOf((int) centimeters);
        }
        return String.format(Locale.US, "%.1f", centimeters);
    }

    // ---------------------------------------------------------------- fonts

    /**
     * The downloaded font of that name, or null when it is missing or unreadable.
     */
    public static Typeface loadTypefaceOrNull(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }
        // A null file means the font has not been downloaded.
        File file = FontDownloadHelper.getFontFile(fontName);
        if (file == null) {
            return null;
        }
        try {
            // createFromFile throws a RuntimeException on an unreadable font file; that is logged
            // and reported as null.
            return Typeface.createFromFile(file);
        } catch (RuntimeException e) {
            LogUtils.e(e);
            return null;
        }
    }

    public static Typeface loadTypefaceOrDefault(String fontName) {
        Typeface typeface = loadTypefaceOrNull(fontName);
        // Never returns null: a missing or broken font falls back to Typeface.DEFAULT.
        return typeface != null ? typeface : Typeface.DEFAULT;
    }

    public static Typeface getTypeface(String fontName) {
        return loadTypefaceOrDefault(fontName);
    }

    // ---------------------------------------------------------------- pictures and files

    /**
     * Adds the picture to the album as PNG; with showToast the user is told it was saved.
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap, boolean showToast) {
        if (bitmap == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        // The name comes from the current time in milliseconds, so two saves in the same
        // millisecond get the same display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        boolean saved = false;
        // A null Uri means the MediaStore entry could not be made; saved stays false and, with
        // showToast, the failure message is shown.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // PNG is lossless, so the quality value 100 has no effect. try-with-resources
                // closes the stream even when compress fails.
                saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        if (showToast) {
            Toast.makeText(context, saved ? R.string.picture_saved : R.string.picture_save_failed, Toast.LENGTH_SHORT).show();
        }
        return saved;
    }

    public static boolean saveImageBitmap(Context context, Bitmap bitmap, boolean showToast) {
        return saveBitmapToAlbum(context, bitmap, showToast);
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap, boolean showToast) {
        return saveBitmapToAlbum(context, bitmap, showToast);
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmapToAlbum(context, bitmap, true);
    }

    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream gives null when the data is not an image, so a null result covers both
            // a missing stream and undecodable content.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // The bytes are decoded only once all are read, so a multi-byte UTF-8 character split
        // across two buffers stays whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String readTextFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Errors and a missing stream both give "", so callers cannot tell an empty file from
            // a failure.
            return in == null ? "" : readAll(in);
        } catch (IOException e) {
            LogUtils.e(e);
            return "";
        }
    }

    public static String readAssetText(Context context, String path) {
        // The path is relative to the app's assets folder, for example "data/a.json".
        try (InputStream in = context.getAssets().open(path)) {
            return readAll(in);
        } catch (IOException e) {
            LogUtils.e(e);
            return "";
        }
    }

    // ---------------------------------------------------------------- protocol bytes

    /**
     * UTF-8 bytes followed by one zero byte, as the header's text fields are written.
     */
    public static byte[] getBytes(String text) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        // A new Java array is filled with zeros, so the extra last byte is the terminator: "ab"
        // gives 61 62 00.
        byte[] bytes = new byte[utf8.length + 1];
        System.arraycopy(utf8, 0, bytes, 0, utf8.length);
        return bytes;
    }

    /**
     * The text up to the first zero byte.
     */
    public static String bytesToUtf8String(byte[] bytes) {
        int end = 0;
        // Scanning stops at the first zero or at the array's end: {0x61, 0x62, 0, 0x63} gives
        // "ab", and an array with no zero is decoded whole.
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * The text filled up to length with the pad text ("12", "#", 5 gives "12###").
     */
    public static String padString(String text, String pad, int length) {
        // A null text is treated as "".
        StringBuilder builder = new StringBuilder(text == null ? "" : text);
        while (builder.length() < length) {
            builder.append(pad);
        }
        // The result is cut to length in both cases: "12", "ab", 5 builds "12abab" and returns
        // "12aba", and text already longer than length is cut too ("123456", "#", 3 gives "123").
        return builder.length() > length ? builder.substring(0, length) : builder.toString();
    }

    /**
     * length bytes of data from offset.
     */
    public static byte[] copyOfRange(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        // System.arraycopy throws when offset + length runs past the end of data.
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    public static byte[] intToBigEndianBytes(int value) {
        // Most significant byte first: 258 gives 00 00 01 02.
        return ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(value).array();
    }

    public static byte[] intToBytes(int value) {
        return intToBigEndianBytes(value);
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        // The result is the first array's bytes followed by the second's; neither array may be
        // null.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
