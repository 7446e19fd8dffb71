/*
 * Central entry point for printing from the screens. Each request first passes gatekeeping checks
 * and then goes to PrintLauncher directly, through a copies dialog, or through an asynchronous
 * bitmap scaling step. checkPrintBlocked is the shared gate. It lets certain device families
 * through outright, asks the user to choose paper when none is set and the app is not ready, and
 * refuses non-label jobs on label paper, opening the matching dialog itself. The chosen paper type
 * is kept in a static field set through savePaperType, which also persists it per user and device
 * address. The dialog and async paths call back into the same synchronized methods, so every path
 * repeats the gate before printing.
 */
package app.print3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import device.DeviceManager;
import device.model.DeviceModelCodes;
import device.navigation.DeviceNavigator;

import app.label.chooser.PaperChooser;
import app.printer4.PrinterServiceProxy;
import app.session.UserManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.pager.m.PaperTypesModel;
import cn.lanlavo.international.lib_printer.print.model.PartitionCapturePrintConfigModel;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.lib_printer.print.model.PrintPagesConfigModel;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import print5.PrintLauncher;
import print3.BitmapPrintPresenter;
import print3.OfficePrintPresenter;
import app.print.view.ActivityHost;
import cn.lanlavo.international.modules.print.a4.m.A4PrintOfficeConfigModel;

/**
 * 打印管理类
 * 负责处理打印相关的所有逻辑，包括条件检查、打印分发等
 */
public class PrintManager {
    /**
     * Created on first use inside the synchronized getInstance, so one manager is shared by the
     * whole process.
     */
    private static PrintManager instance = null;

    /**
     * Static, and read by isLabelPaper and by the print gate; null means no paper has been chosen
     * yet.
     */
    private static PaperTypesResult paperType = null;

    private boolean canPrint = true;

    private int lastWidth = -1;
    private int lastHeight = -1;

    private PrintManager() {
        paperType = null;
    }

    /**
     * 检查打印是否被阻止
     * 
     * @param context Context对象
     * @param isLabelPrint 是否是标签打印
     * @return 是否阻止打印
     */
    private boolean checkPrintBlocked(Context context, boolean isLabelPrint) {
        PrintManager manager = PrintManager.getInstance();
        // These device families skip both the paper check and the label check, so for them this
        // gate never blocks printing.
        if (DeviceManager.getInstance().isLp15OrT1()) {
            return false;
        }
        if (DeviceManager.getInstance().isFSeries()) {
            return false;
        }
        // 如果未设置纸张且应用未就绪，则提示选择纸张
        if (manager.getPaperType() == null && !BaseApplication.getInstance().isReady()) {
            // Returning true after opening the chooser drops the current job; printing has to be
            // started again once paper is chosen.
            PaperChooser.openPaperChooser(context, DeviceManager.getInstance().getDevTypeOrDefault());
            return true;
        }
        
        // 如果当前是标签纸但打印的不是标签，则提示只能打印标签
        if (manager.isLabelPaper() && !isLabelPrint) {
            // Example: paper type code 3 with isLabelPrint false shows this dialog and blocks the
            // job; a label print on the same paper passes.
            PaperChooser.showConfirmDialog(context,
                    context.getString(R.string.can_only_print_by_label), DeviceManager.getInstance().getDevTypeOrDefault());
            return true;
        }
        
        return false;
    }

    /**
     * 获取单例实例
     * 
     * @return PrintManager实例
     */
    public synchronized static PrintManager getInstance() {
        if (null == instance) {
            instance = new PrintManager();
        }
        return instance;
    }

    /**
     * 检查打印机是否准备就绪
     * 
     * @return 打印机是否准备就绪
     */
    public boolean isPrinterReady() {
        // Series 85 is reported as not ready even while the device is online.
        if (DeviceManager.getInstance().getDevSeries() == 85) {
            return false;
        }
        if (DeviceManager.getInstance().isDeviceOnline()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查打印机是否已连接
     * 
     * @return 打印机是否已连接
     */
    public boolean checkPrinterConnected() {
        // When the printer is offline, this opens the device connection screen on the current
        // activity, if one is alive, and still returns false so the caller stops.
        if (DeviceManager.getInstance().isDeviceOnline()) {
            return true;
        } else {
            Activity activity = BaseApplication.getInstance().getCurrentActivity();
            if (activity != null && !activity.isDestroyed()) {
                DeviceNavigator.openDeviceConnect(activity, 2);
            }
        }
        return false;
    }

    /**
     * 获取当前纸张类型
     * 
     * @return 纸张类型信息
     */
    public PaperTypesResult getPaperType() {
        return paperType;
    }

    /**
     * 检查指定型号是否支持设置纸张类型
     * 
     * @param printerModel 打印机型号
     * @return 是否支持设置纸张类型
     */
    public boolean isSupportedPaperType(int printerModel) {
        // Listed models still return false while the printer service offers no paper types.
        switch (printerModel) {
            case 68:
            case 81:
            case 82:
            case 83:
            case 85:
                return PrinterServiceProxy.getInstance().getPaperTypes() != null;
            default:
                return false;
        }
    }

    /**
     * 检查指定型号名称是否支持设置纸张类型
     * 
     * @param printerModel 打印机型号名称
     * @return 是否支持设置纸张类型
     */
    public boolean isSupportedPaperTypeName(String printerModel) {
        // The model name is mapped to a numeric code and checked against the same list.
        return this.isSupportedPaperType(DeviceModelCodes.getModelCode(printerModel));
    }

    /**
     * 检查当前纸张类型是否为标签纸
     * 
     * @return 是否为标签纸
     */
    public boolean isLabelPaper() {
        // The local variable shadows the static field; type code 3 is what counts as label paper.
        PaperTypesModel paperType = PrintManager.paperType;
        if (paperType == null) {
            return false;
        } else {
            return paperType.getType() == 3;
        }
    }

    /**
     * 打印单张图片
     *
     * @param cxt            上下文
     * @param printConfigModel 打印配置
     * @param isLabelPrint   是否标签打印
     */
    public synchronized void printSingle(Context cxt, PrintSingleConfigModel printConfigModel,
            boolean isLabelPrint) {
        if (checkPrintBlocked(cxt, isLabelPrint)) {
            return;
        }

        PrintLauncher.printSingle(cxt, printConfigModel);
    }

    /**
     * 异步打印单张图片
     */
    private synchronized void printSingleAsync(Context cxt, PrintSingleConfigModel printJobModel,
            boolean isLabelPrint) {
        if (checkPrintBlocked(cxt, isLabelPrint)) {
            return;
        }
        
        // 使用PrintTaskRunner异步任务
        PrintManager manager = this;
        // The bitmap is scaled away from the calling path. When the task delivers its result,
        // printBitmapSingle swaps it into the model and runs printSingle, which checks the gate
        // again.
        PrintTaskRunner.executeBitmapTask(cxt, printJobModel.getPrintBitmap(),
                result -> manager.printBitmapSingle(printJobModel, cxt, isLabelPrint, result));
    }

    /**
     * 根据条件打印单张图片（同步或异步）
     * 
     * @param cxt 上下文
     * @param isQuickPrint 是否快速打印
     * @param printConfigModel 打印配置
     * @param isLabelPrint 是否标签打印
     */
    public synchronized void printSingleOrAsync(Context cxt, boolean isQuickPrint, 
                                              PrintSingleConfigModel printConfigModel, 
                                              boolean isLabelPrint) {
        if (checkPrintBlocked(cxt, isLabelPrint)) {
            return;
        }
        // 根据isQuickPrint参数决定是同步还是异步打印
        if (isQuickPrint) {
            // Quick prints go straight to PrintLauncher with the bitmap as given; all other prints
            // scale it first.
            printSingle(cxt, printConfigModel, isLabelPrint);
        } else {
            printSingleAsync(cxt, printConfigModel, isLabelPrint);
        }
    }

    /**
     * 打印单张图片并配置选项
     * 
     * @param context 上下文
     * @param isM 是否M
     * @param isQuickPrint 是否快速打印
     * @param printConfigModel 打印配置
     * @param isLabelPrint 是否标签打印
     * @param defaultCopies 默认打印份数
     */
    public synchronized void printSingleWithCopies(Context context, boolean isM, boolean isQuickPrint,
            PrintSingleConfigModel printConfigModel, boolean isLabelPrint, int defaultCopies) {
        // Connection is checked before the gate, so an offline printer leads to the connect screen
        // even when the paper would block the job.
        if (!checkPrinterConnected()) {
            return;
        }

        if (checkPrintBlocked(context, isLabelPrint)) {
            return;
        }

        Bitmap bitmap = printConfigModel.getPrintBitmap();

        // The print length shown in the dialog is derived from the bitmap's pixel size.
        float lengthMm = DeviceManager.getInstance().getLengthMm(bitmap.getWidth(), bitmap.getHeight());

        PrintManager manager = this;
        // The lambda runs later, when the user confirms, outside this method's lock; it sets the
        // copy count and colour choice and then re-enters printSingleOrAsync.
        PrintDialogHelper.showPrintDialog(context, lengthMm, defaultCopies, isM, (printCount, isColorPrint) ->
                manager.printSingleWithCount(printConfigModel, context, isQuickPrint, isLabelPrint, printCount, isColorPrint));
    }

    /**
     * 打印多张图片
     * 
     * @param context 上下文
     * @param printMultiConfigModel 多图打印配置
     * @param isLabelPrint 是否标签打印
     */
    public synchronized void printMulti(Context context, PrintMultiConfigModel printMultiConfigModel, boolean isLabelPrint) {
        if (checkPrintBlocked(context, isLabelPrint)) {
            return;
        }

        PrintLauncher.printMulti(context, printMultiConfigModel);
    }

    /**
     * 打印多张图片并配置选项
     * 
     * @param context 上下文
     * @param isM 是否M
     * @param printMultiConfigModel 多图打印配置
     * @param isLabelPrint 是否标签打印
     * @param defaultCopies 默认打印份数
     */
    public synchronized void printMultiWithCopies(Context context, boolean isM, PrintMultiConfigModel printMultiConfigModel, boolean isLabelPrint, int defaultCopies) {
        if (!checkPrinterConnected()) {
            return;
        }

        if (checkPrintBlocked(context, isLabelPrint)) {
            return;
        }

        // The value from getImagesHeight is divided by 10 before it is passed as millimetres; for
        // example, 1500 becomes 150.0.
        float heightMm = DeviceManager.getInstance().getImagesHeight(printMultiConfigModel.getPrintBitmapList()) / 10.0f;

        PrintManager manager = this;
        PrintDialogHelper.showPrintDialog(context, heightMm, defaultCopies, isM, (printCount, isColorPrint) ->
                manager.printMultiWithCount(printMultiConfigModel, context, isLabelPrint, printCount, isColorPrint));
    }

    /**
     * 打印部分内容
     * 
     * @param context 上下文
     * @param view 要打印的视图
     * @param partitionCapturePrintConfigModel 部分内容打印配置
     */
    public void printPartition(Context context, View view, PartitionCapturePrintConfigModel partitionCapturePrintConfigModel) {
        // Partition and page prints count as non-label jobs, so on label paper they are blocked
        // unless the device family bypasses the gate.
        if (checkPrintBlocked(context, false)) {
            return;
        }
        PrintLauncher.printPartition(context, view, partitionCapturePrintConfigModel);
    }

    public void printPages(Context context, PrintPagesConfigModel printModel) {
        if (checkPrintBlocked(context, false)) {
            return;
        }
        PrintLauncher.printPages(context, printModel);
    }

    /**
     * 打印单张图片，指定份数
     * 
     * @param cxt 上下文
     * @param printCount 打印份数
     * @param printConfigModel 打印配置
     * @param isLabelPrint 是否标签打印
     * @param isColorPrint 是否彩色打印
     */
    private void printSingleWithCount(PrintSingleConfigModel printConfigModel,Context cxt, boolean isQuickPrint, boolean isLabelPrint, int printCount, boolean isColorPrint) {
        printConfigModel.setPrintCount(printCount);
        // Turning colour off in the dialog means converting to black; the model is changed in
        // place before printing.
        printConfigModel.setConvertToBlack(!isColorPrint);
        printSingleOrAsync(cxt, isQuickPrint, printConfigModel, isLabelPrint);
    }

    /**
     * 处理位图加载完成，执行单张打印
     */
    private void printBitmapSingle(PrintSingleConfigModel printJobModel,Context cxt, boolean isLabelPrint, Object object) {
        // Any result that is not a bitmap, including null, is dropped and nothing is printed.
        if (object instanceof Bitmap) {
            printJobModel.setPrintBitmap((Bitmap) object);
            printSingle(cxt, printJobModel, isLabelPrint);
        }
    }

    /**
     * 打印多张图片，指定份数
     */
    private void printMultiWithCount(PrintMultiConfigModel printMultiConfigModel,
                                   Context cxt, boolean isLabelPrint, int printCount, boolean isColorPrint) {
        printMultiConfigModel.setPrintCount(printCount);
        printMultiConfigModel.setConvertToBlack(!isColorPrint);
        printMulti(cxt, printMultiConfigModel, isLabelPrint);
    }

    /**
     * 保存纸张类型到缓存和偏好设置
     *
     * @param paperTypesResult 纸张类型
     * @param mac MAC地址，如果为空则使用当前设备的MAC地址
     */
    public void savePaperType(PaperTypesResult paperTypesResult, String mac) {
        if (paperTypesResult != null) {
            // The in-memory type is set even when nothing is persisted below, such as when no
            // device type or MAC address is known; a null argument changes nothing.
            paperType = paperTypesResult;
            if (!TextUtils.isEmpty(DeviceManager.getInstance().getDevTypeOrDefault())) {
                // 如果未指定MAC地址，则尝试获取当前绑定设备的MAC
                if (TextUtils.isEmpty(mac)) {
                    mac = DeviceManager.getInstance().getMacAddress();
                    if (TextUtils.isEmpty(mac)) {
                        // 无法获取MAC地址，不保存
                        return;
                    }
                }

                // 保存到偏好设置
                String json = JsonUtils.toJson2(paperTypesResult);
                // Key example: user id 42 and MAC M give paper_type42_M, so each pairing of user
                // and printer keeps its own paper.
                PreferenceUtils.putCommonValue("paper_type" + UserManager.getInstance().getLoginResult().userId + "_" + mac, json);
            }
        }
    }

    /**
     * 保存纸张类型的简化版本，使用当前MAC地址
     *
     * @param paperTypesResult 纸张类型
     */
    public void setPaperType(PaperTypesResult paperTypesResult){
        // Passing null makes savePaperType fall back to the current device's MAC.
        savePaperType(paperTypesResult, null);
    }

    public boolean canPrint() {
        return canPrint;
    }

    /**
     * The print entry points as the screens call them.
     */
    public void print(Context context, PrintSingleConfigModel printConfigModel, boolean isLabelPrint) {
        // These overloads only forward; which overload is called decides whether a copies dialog
        // is shown.
        printSingle(context, printConfigModel, isLabelPrint);
    }

    public void print(Context context, PrintMultiConfigModel printMultiConfigModel, boolean isLabelPrint) {
        printMulti(context, printMultiConfigModel, isLabelPrint);
    }

    public void print(Context context, boolean isM, boolean isQuickPrint, PrintSingleConfigModel printConfigModel,
                      boolean isLabelPrint, int defaultCopies) {
        printSingleWithCopies(context, isM, isQuickPrint, printConfigModel, isLabelPrint, defaultCopies);
    }

    public void print(Context context, boolean isM, PrintMultiConfigModel printMultiConfigModel, boolean isLabelPrint,
                      int defaultCopies) {
        printMultiWithCopies(context, isM, printMultiConfigModel, isLabelPrint, defaultCopies);
    }

    public void print(Context context, View view, PartitionCapturePrintConfigModel partitionCapturePrintConfigModel) {
        printPartition(context, view, partitionCapturePrintConfigModel);
    }

    /**
     * Prints the listed pages of a cloud document on the current device, one bitmap per page from
     * the provider.
     */
    public static void startPrint(A4PrintOfficeConfigModel config, ActivityHost host, BitmapPrintPresenter.BitmapProvider provider) {
        // The device is taken at call time and handed to the presenter, which drives the rest of
        // the job.
        new OfficePrintPresenter(config, host, provider).startPrint(DeviceManager.getInstance().getCurrentDevice());
    }

    /**
     * Whether lengths are shown in metric units: everywhere except the countries that measure in
     * inches (United States, Liberia, Myanmar).
     */
    public boolean isMetricUnit() {
        String country = java.util.Locale.getDefault().getCountry();
        // Example: a default locale with country DE gives true, and US gives false.
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
    }
}
