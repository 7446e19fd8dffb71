/*
 * Builds the home-screen function entries and the list of known device models. getFuncList is the
 * entry point: it returns a list saved in preferences under an id, or falls back to a default list
 * chosen by device type. Most defaults start from the normal list, which can prepend a courier
 * entry when a feature flag, the Thailand region and a logged-in user all hold. F1S/F2S switch to
 * a document-and-scan list when the connected device reports 210 mm paper. The device history list
 * is built once and kept in a static cache.
 */
package devices;

import android.content.Context;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.m.DevFuncModel;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import device.DeviceManager;
import login.manager.LoginManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页功能列表提供者
 * P1/P2/T1 P2s 功能列表不相同
 */
public class DevFuncListProvider {
    /**
     * Shared by all callers for the life of the process and filled on the first getHistoryList
     * call only.
     */
    private static final List<DevHistory> devHistoryCache = new ArrayList<>();

    /**
     * Switching on a String throws NullPointerException when devType is null, so callers must pass
     * a type. Unknown types, including "P1" and "C1S", get the normal list.
     */
    private static List<DevFuncModel> getFuncListForDevice(Context context, String devType) {
        switch (devType) {
            case "P2S":
                return getP2sFuncList(context);
            case "T1":
                return getT1FuncList(context);
            case "F1S":
            case "F2S":
                return getF1sFuncList(context);
            default:
                return getNormalFuncList(context);
        }
    }

    /**
     * Labels are resolved with the first caller's context and then kept, so later calls return the
     * same entries even with another context. The cached list object itself is returned, so a
     * caller that changes it changes what every later caller sees.
     */
    public static List<DevHistory> getHistoryList(Context context) {
        if (devHistoryCache.isEmpty()) {
            List<Integer> printSizes = new ArrayList<>();
            devHistoryCache.add(new DevHistory(context.getString(R.string.lanlavo_p1_p2), "P1", true));
            devHistoryCache.add(new DevHistory(context.getString(R.string.lanlavo_p2s), "P2S", true));
            devHistoryCache.add(new DevHistory(context.getString(R.string.lanlavo_c1s), "C1S", true));
            // Only the F1S entry carries print sizes: 110 and 210, the same 210 width that
            // getF1sFuncList checks.
            printSizes.add(110);
            printSizes.add(210);
            devHistoryCache.add(new DevHistory(context.getString(R.string.lanlavo_f1s), "F1S", printSizes, true));
            devHistoryCache.add(new DevHistory(context.getString(R.string.lanlavo_t1), "LP15", true));
        }
        return devHistoryCache;
    }

    /**
     * All three conditions must hold. For example, with the flag on and the Thailand region set
     * but no one logged in, the result is false.
     */
    private static boolean isKerryVisible(Context context) {
        boolean isNeedShowKerry = AppUtils.isKerryFlagOn();
        boolean isThailand = AppUtils.isThailandRegion(context.getResources());
        boolean isLogin = LoginManager2.getInstance().isLoggedIn();
        LogUtils.info("isNeedShowKerry: " + isNeedShowKerry + ", isThai: " + isThailand + ", isLogin: " + isLogin);
        return isNeedShowKerry && isThailand && isLogin;
    }

    /**
     * The numbers passed first (0 and 2 here) identify the function. The same numbers recur across
     * the lists in this class, such as 7 for document print and 3 for the scanner.
     */
    public static List<DevFuncModel> getHomeFuncList(Context context) {
        List<DevFuncModel> funcList = new ArrayList<>();
        funcList.add(new DevFuncModel(0, R.drawable.home_notes, context.getString(R.string.edit_paper)));
        funcList.add(new DevFuncModel(2, R.drawable.home_image_slicer, context.getString(R.string.cutting_pic)));
        return funcList;
    }

    private static List<DevFuncModel> getF1sFuncList(Context context) {
        // 210 宽纸（A4）使用文档打印和扫描列表
        if (DeviceManager.getInstance().getPrintPaperWidth() == 210) {
            List<DevFuncModel> funcList = new ArrayList<>();
            funcList.add(new DevFuncModel(7, R.drawable.home_doc_print,
                    context.getString(R.string.document_print), R.drawable.home_a4_document, "“word、ppt、pdf、excel、txt”"));
            funcList.add(new DevFuncModel(3, R.drawable.home_scanner,
                    context.getString(R.string.scan_king), R.drawable.home_a4_scanner, context.getString(R.string.scan_files_subtitle)));
            return funcList;
        } else {
            return getNormalFuncList(context);
        }
    }

    public static List<DevFuncModel> getNoteOnlyFuncList(Context context) {
        List<DevFuncModel> funcList = new ArrayList<>();
        funcList.add(new DevFuncModel(0, R.drawable.home_note, context.getString(R.string.edit_paper)));
        return funcList;
    }

    /**
     * A true defType skips the saved list entirely. Otherwise a saved list is used whenever it is
     * non-null, even if it is empty; only null falls back to the device defaults.
     */
    public static List<DevFuncModel> getFuncList(Context context, int funcListId, String devType, boolean defType) {
        if (defType) {
            return getFuncListForDevice(context, devType);
        }
        List<DevFuncModel> devFuncList = PreferenceUtils.getDevFuncList(funcListId);
        if (devFuncList == null) {
            return getFuncListForDevice(context, devType);
        }
        return devFuncList;
    }

    private static List<DevFuncModel> getNormalFuncList(Context context) {
        List<DevFuncModel> funcList = new ArrayList<>();
        LogUtils.info("setupNormalList: " + isKerryVisible(context));
        // The courier entry goes first, so when it is visible every other entry moves down one
        // place: six entries instead of five.
        if (isKerryVisible(context)) {
            funcList.add(new DevFuncModel(10,
                    R.drawable.home_kerry, context.getString(R.string.kerry_express), false));
        }
        funcList.add(new DevFuncModel(3, R.drawable.home_scanner, context.getString(R.string.scan_king), false));
        funcList.add(new DevFuncModel(8, R.drawable.home_template_maker, context.getString(R.string.template_factory)));
        funcList.add(new DevFuncModel(14, R.drawable.home_text_print, context.getString(R.string.text_editing)));
        funcList.add(new DevFuncModel(9, R.drawable.home_web_print, context.getString(R.string.web_print)));
        funcList.add(new DevFuncModel(7, R.drawable.home_doc_print, context.getString(R.string.document_print)));
        return funcList;
    }

    private static List<DevFuncModel> getP2sFuncList(Context context) {
        // Starts from a fresh normal list and appends the timer at the end. That gives six
        // entries, or seven when the courier entry is visible.
        List<DevFuncModel> funcList = getNormalFuncList(context);
        funcList.add(new DevFuncModel(13, R.drawable.home_lanlavo_timer, context.getString(R.string.miao_timer), true));
        return funcList;
    }

    private static List<DevFuncModel> getT1FuncList(Context context) {
        List<DevFuncModel> funcList = new ArrayList<>();
        funcList.add(new DevFuncModel(0, R.drawable.home_pt1_edit_note, context.getString(R.string.edit_ttj)));
        return funcList;
    }
}
