/*
 * Runs a camera QR and barcode scanner screen whose behaviour depends on an integer "action" read
 * from the launching intent. The camera opens only once onResume has run and the preview surface
 * exists. Decoding is done by CaptureActivityHandler, and each decoded text arrives in
 * handleDecode. With action 0 the text goes first to a server filter that classifies it as a
 * paper, device, URL or login code; actions 1 to 3 parse it locally as a correction link, a paper
 * id or a device link. Outcomes end by finishing with a result, by a dialog whose buttons resume
 * scanning, or by restartPreviewDelayed, which posts a restart message to the decode handler.
 */
package cn.lanlavo.international.zxing.v;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import bluetooth2.BluetoothHelper;
import bluetooth2.BluetoothResultCallback;
import eventbus.EventBusHelper;
import callback.ResultCallback;
import camera.CameraManager;
import camera.InactivityTimer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.QRCodeFilterRequest;
import cn.lanlavo.international.api.result.QRCodeFilterResult;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.device.activity.BaseConnectDeviceTypeActivity;
import cn.lanlavo.international.modules.device.v.DevStatusDialog;
import cn.lanlavo.international.modules.edit.label.m.AddPrintPaperResultModel;
import cn.lanlavo.international.modules.edit.label.m.PrintPaperIdRequest;
import cn.lanlavo.international.modules.edit.label.m.PrintPaperModel;
import cn.lanlavo.international.modules.login.m.PcLoginRequest;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.v.StudyCorrectListActivity;
import cn.lanlavo.international.modules.webview.v.WebViewActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.zxing.decode.AmbientLightManager;
import cn.lanlavo.international.zxing.decode.CaptureActivityHandler;
import cn.lanlavo.international.zxing.decode.DecodeFormats;
import androidx.core.content.ContextCompat;
import app.firmware.DeviceConnectPresenter;
import device.DeviceManager;
import home.ui.DeviceScanView;
import event.StatusDialogShownEvent;
import app.network.JsonResponseSubscriber;
import api.service.GeneralApi;
import api.service.LoginApi;
import api.service.PrintPaperApi;
import api.service.StudyApi;
import client.PrinterApi;
import app.url.AppUrlPresenter;
import app.callback3.ValuePickListener;
import app.session.UserManager;
import app.http.ResponseSubscriber;
import app.util.AppInfo;
import app.util.DensityUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Vector;

/**
 * 二维码扫描界面。
 *
 *
 *
 */
public class CaptureActivity extends BaseConnectDeviceTypeActivity<DeviceConnectPresenter> implements SurfaceHolder.Callback, ValuePickListener, DeviceScanView {
    private static final String TAG = "CaptureActivity";
    /**
     * Scan mode name, loaded from default shared preferences in initManagers and written back in
     * onDestroy. restoreScanMode acts only on "onecode" and "qrcode". Being static, it is shared
     * by every instance of this activity.
     */
    public static String currentState;
    private static final Collection<ResultMetadataType> metadataTypes = EnumSet.of(ResultMetadataType.ISSUE_NUMBER,
            ResultMetadataType.SUGGESTED_PRICE,
            ResultMetadataType.ERROR_CORRECTION_LEVEL,
            ResultMetadataType.POSSIBLE_COUNTRY);
    /**
     * Created in initManagers and shared with the decode handler and the viewfinder. It must exist
     * before onResume runs.
     */
    private CameraManager cameraManager;
    /**
     * Built lazily in initCamera and quit and nulled in onPause. Callers null-check it because it
     * is absent while paused or when camera setup failed. In those states restart and finish
     * messages are not posted.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Rebuilt by restoreScanMode on every resume, before initCamera. A handler created afterwards
     * therefore starts with the current format set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    public SharedPreferences preferences;
    private AmbientLightManager ambientLightManager;
    private SurfaceView previewView;
    /**
     * 0 = server-filtered scan (default), 1 = correction link, 2 = print paper id, 3 = device
     * link. It is set once in initData and steers the UI text, the guide click and decode routing.
     */
    private int action = 0;
    private View connDeviceGuide;
    private Dialog noticeDialog;
    private SurfaceHolder surfaceHolder;
    /**
     * Set while a print paper lookup is in flight, so that a second scan of a paper code only
     * resumes the preview instead of sending an overlapping request.
     */
    private boolean requesting = false;
    /**
     * Filled only by a successful addPrintPaper. finishWithResult always passes it to setResult,
     * so the final result data is null for every other finishing path.
     */
    private Intent resultData;


    /**
     * 创建二维码扫描参数 bundle（action = 3，扫描设备二维码）
     */
    public static Bundle createRechargeBundle(){
        Bundle bundle = new Bundle();
        // initData reads "action" with a default of 0, so a launch without this bundle runs in
        // server-filter mode.
        bundle.putInt("action", 3);
        return bundle;
    }

    /**
     * 创建二维码扫描参数 bundle（action = 2，扫描打印纸二维码）
     */
    public static Bundle createDeviceBundle(String deviceType){
        Bundle bundle = new Bundle();
        bundle.putString("deviceType", deviceType);
        bundle.putInt("action", 2);
        return bundle;
    }

    /**
     * 创建纠错二维码扫描参数 bundle（action = 1）
     */
    public static Bundle createCorrectionBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt("action", 1);
        return bundle;
    }

    @Override
    protected DeviceConnectPresenter createPresenter() {
        // Passes this activity to the presenter as its view, so connection outcomes come back
        // through the DeviceScanView methods implemented here.
        return new DeviceConnectPresenter(this);
    }

    /**
     * Initial the camera
     *
     * @param surfaceHolder the target surface for preview
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder fails fast. surfaceCreated only logs a null holder, so the exception
        // surfaces from here.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Covers a surface callback that arrives after the camera was already opened for this
        // resume. Opening it twice is skipped.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        // The handler is created only after openDriver succeeds. If opening fails, handler stays
        // null, nothing is decoded, and restart messages are silently dropped until the next
        // resume.
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats,
                        characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    /**
     * 初始化常用管理器
     */
    private void initManagers() {
        // Starts false so the first onResume registers the surface callback and waits for
        // surfaceCreated instead of opening the camera.
        hasSurface = false;

        ambientLightManager = new AmbientLightManager(this);
        inactivityTimer = new InactivityTimer(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);


        // A first launch has no saved value, so "qrcode" is used and restoreScanMode takes the
        // QR/product/1D branch.
        currentState = preferences.getString("currentState", "qrcode");
        cameraManager = new CameraManager(getApplication());
    }

    /**
     * 连接设备
     *
     * @param model
     */
    private void doConnectDevice(BluetoothDeviceHistoryModel model) {
        // doConnectDevice, doConnectDeviceRetry and doConnectDeviceFallback all end in the
        // inherited showPaperWidthDialog. They differ only in which branch of handleLackPaper
        // reaches them.
        showPaperWidthDialog(model);
    }


    /**
     * 在 UI 线程中连接设备
     *
     * @param model
     */
    private void runConnectDeviceOnUi(final BluetoothDeviceHistoryModel model) {
        // Posts to the UI thread so the dialog is created there, whatever thread fires the device
        // status listener.
        runOnUiThread(() -> doConnectDevice(model));
    }

    private void doConnectDeviceRetry(BluetoothDeviceHistoryModel model) {
        showPaperWidthDialog(model);
    }

    private void runConnectDeviceOnUiRetry(BluetoothDeviceHistoryModel model) {
        runOnUiThread(() -> doConnectDeviceRetry(model));
    }

    private void doConnectDeviceFallback(BluetoothDeviceHistoryModel model) {
        showPaperWidthDialog(model);
    }

    /**
     * 处理缺纸状态
     *
     * @param isLack
     */
    private void handleLackPaper(BluetoothDeviceHistoryModel model, boolean isLack) {
        // Receives the paper check result from PrinterApi.checkConnection. When paper is lacking,
        // the DeviceStatus singleton is flagged, and only while the app is in the foreground is a
        // status screen involved. An open status screen gets a new listener plus a
        // StatusDialogShownEvent. Otherwise the screen is marked showing and launched without
        // animation. Either listener later opens the paper width dialog. If the app is in the
        // background, only the flag is set.
        LogUtils.debug("isLack " + isLack);
        if (isLack) {
            DevStatusDialog.DeviceStatus deviceStatus = DevStatusDialog.DeviceStatus.getInstance();
            deviceStatus.setLackPaper(true);
            if (AppInfo.isForeground(BaseApplication.getInstance())) {
                if (deviceStatus.isShowing()) {
                    deviceStatus.setListener(()-> runConnectDeviceOnUi(model));
                    EventBusHelper.getDefault().post(new StatusDialogShownEvent());
                }else {
                    deviceStatus.setShowing(true);
                    deviceStatus.setListener(()-> runConnectDeviceOnUiRetry(model));
                    startActivity(DevStatusDialog.class, null, 0 ,0);
                    ((Activity)mContext).overridePendingTransition(0,0);
                }
            }
        } else {
            // With paper present, the connected device is synced first. An online roll-type-two
            // device then skips the paper width dialog and finishes straight away.
            PaperSizeUtils.syncConnectedDevice();
            if (model.isOnline() && DeviceManager.getInstance().isRollTypeTwo()) {
                finishConnect();
            } else {
                runOnUiThread(() -> doConnectDeviceFallback(model));
            }
        }

    }

    /**
     * Ends the screen with RESULT_OK, replacing any result set earlier with resultData.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK, resultData);
        finish();
    }

    /**
     * 处理纠错二维码
     *
     * @param content 二维码内容
     */
    private void handleCorrectionCode(String content) {
        queryStudyContent(content);
    }

    /**
     * 处理设备二维码
     *
     * @param content 二维码内容
     */
    private void handleDeviceCode(String content) {
        // Scanning resets the inactivity timer. The device id must be exactly 12 characters:
        // "AA:BB:CC:DD:EE:FF" has 17 and gets the "invalid equipment" toast with a 2 s restart.
        // When Bluetooth is off, the id is not kept: both callbacks only resume the preview, so
        // the user has to scan again after enabling it.
        resetInactivityTimer();
        // 蓝牙 mac 必须是 12 位数
        if (content.length() == 12) {
            // 蓝牙未开启
            if (!PrinterApi.getBluetoothAdapter().isEnabled()) {
                // 开启蓝牙
                BluetoothHelper.enableBluetooth(new BluetoothResultCallback() {

                    @Override
                    protected void onError() {
                        restartPreview();
                    }

                    @Override
                    protected void onSuccess() {
                        // 恢复预览
                        restartPreview();
                    }
                });
            } else {
                // 通过蓝牙设备 mac 转换成真实的 mac
                String mac = AppUtils.toDeviceMac(content);
                // 连接该设备
                connectBluetoothDevice(mac);
            }
        } else {
            showToast("invalid equipment...");
            restartPreviewDelayed(2000);
        }
    }

    /**
     * Local routing for actions 1 to 3. Correction and device codes must be hierarchical URIs
     * carrying a query parameter, while a paper code is used whole as the paper id.
     */
    private void handleScanResult(Bitmap bitmap, String result) {
        switch (action) {

            case 1: { // 纠错二维码，链接中带 correctionId 参数
                // 解析链接
                Uri uri = Uri.parse(result);
                // Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs, so
                // text such as "tel:123" is rejected here and scanning silently resumes after 2 s.
                if (uri.isOpaque()) {
                    restartPreviewDelayed(2000);
                    return;
                }

                // Plain text such as "hello" parses as a relative hierarchical URI with no query.
                // correctionId is then null and the raw text is shown as a toast before the
                // preview resumes.
                String correctionId = uri.getQueryParameter("correctionId");
                if (!TextUtils.isEmpty(correctionId)) {
                    handleCorrectionCode(correctionId);
                } else {

                    showToast(result);
                    restartPreviewDelayed(2000);
                }
            }
            break;

            // Shows the captured image in the viewfinder before the server lookup, so the frozen
            // result stays visible while the request runs.
            case 2: { // 打印纸二维码
                drawScanResult(bitmap);
                handlePrintPaperCode(result);
            }
            break;

            case 3: { // 设备二维码，链接中带 deviceId 参数
                // 解析链接
                Uri uri = Uri.parse(result);
                if (uri.isOpaque()) {
                    // 解析错误
                    restartPreviewDelayed(2000);
                    return;
                }
                // Same parsing rules as case 1: opaque text is skipped silently, and any other
                // text without deviceId is echoed as a toast.
                String deviceId = uri.getQueryParameter("deviceId");
                if (!TextUtils.isEmpty(deviceId)) {
                    // 处理设备二维码
                    handleDeviceCode(deviceId);
                } else {
                    // 非 deviceId 链接
                    showToast(result);
                    restartPreviewDelayed(2000);
                }
            }

            break;
            // Any action value outside 1 to 3 only resumes scanning. Action 0 never arrives here
            // because handleDecode sends it to filterQrCode.
            default: {
                restartPreviewDelayed(2000);
            }
            break;
        }
    }

    private void handlePrintPaperCode(String content) {
        queryPrintPaper(content);
    }

    private void handleLoginCode(String content) {
        loginPc(content);
    }

    /**
     * A device already bonded with this address is connected directly. Otherwise the presenter
     * searches for the address and then connects.
     */
    private void connectBluetoothDevice(String mac) {
        // 获取已配对的蓝牙
        BluetoothDevice deviceBond = BluetoothHelper.findBondedDeviceByAddress(mac);
        LogUtils.info("deviceBond: " +deviceBond);
        if(deviceBond != null){
            mvpPresenter.connectDevice(getContext(), deviceBond);
        }else {
            mvpPresenter.searchAndConnect(getContext(), mac);
        }

    }

    /**
     * Routes on the server's qrType. "mileage" and "login" use the returned cid after drawing the
     * captured image, "device" uses cid as the 12-character device id, and "url" opens the
     * returned src. An unrecognised type only shows a toast.
     */
    private void handleQrFilterResult(Bitmap bitmap, QRCodeFilterResult result, String content) {
        String qrType = result.getQrType();
        String value = result.getCid();
        switch (qrType) {
            case "mileage": {
                drawScanResult(bitmap);
                handlePrintPaperCode(value);
            }
            break;

            case "device": {
                handleDeviceCode(value);
            }
            break;

            case "url": {
                // finishUI posts the finish on the decode handler 100 ms ahead, while the web view
                // is started at once, so the new screen opens as this one closes.
                finishUI();
                openWebView("", result.getSrc());
            }
            break;

            case "login": { //登入。
                drawScanResult(bitmap);
                handleLoginCode(value);
            }
            break;
            default: {
                ToastUtils.showText(mContext, "invalid QR-code");
            }
            break;
        }


    }

    /**
     * Asks the server what kind of code the text is. The progress indicator is hidden in onNext;
     * onError hides it, shows the error text and resumes the preview after 2 seconds.
     */
    private void filterQrCode(Bitmap bitmap, String content) {
        QRCodeFilterRequest request = new QRCodeFilterRequest();
        request.setQrContent(content);
        // Progress is shown before the request, and both callbacks hide it before routing or
        // resuming.
        progressShow();
        GeneralApi.filterQrCode(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<QRCodeFilterResult>>() {
            @Override
            public void onError(int code, String error) {
                progressHide();
                ToastUtils.showText(mContext, error);
                restartPreviewDelayed(2000);
            }

            @Override
            public void onNext(BaseResultEntity<QRCodeFilterResult> t) {
                progressHide();
                QRCodeFilterResult result = t.content;
                handleQrFilterResult(bitmap, result, content);
            }
        }));
    }

    /**
     * Opens a Web View
     *
     * @param url
     */
    private void openCorrectionRule(String url) {
        // Reached through onValueSelected. The title is always the correction rule string,
        // whatever key was picked.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.correction_rule));
        bundle.putString("url", url);
        intent.putExtras(bundle);
        intent.setClass(mContext, WebViewActivity.class);
        startActivity(intent);
    }

    /**
     * Opens a Web View
     *
     * @param url
     */
    private void openWebView(String title, String url) {
        // The "url" filter branch calls this with an empty title.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        intent.setClass(mContext, WebViewActivity.class);
        startActivity(intent);
    }

    /**
     * inactivityTimer exists only after setDataToView has run initManagers, hence the null check.
     */
    private void resetInactivityTimer() {
        if (inactivityTimer != null) {
            inactivityTimer.onActivity();
        }
    }

    private void hideGuide() {
        if (connDeviceGuide != null) connDeviceGuide.setVisibility(View.GONE);
    }

    /**
     * 恢复二维码扫描
     */
    private void restartBarcodeScan() {
        // 初始化扫描条形码类型
        decodeFormats = new Vector<BarcodeFormat>(2);

        decodeFormats.clear();
        // QR mode decodes the union of product, 1D and QR formats. A live handler gets the new set
        // at once, and a handler created later by initCamera receives this same vector.
        decodeFormats.addAll(DecodeFormats.PRODUCT_FORMATS);
        decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);

        if (handler != null) handler.setDecodeFormats(decodeFormats);

        viewfinderView.refreshDrawableState();
        // The framing square matches the 260 dp thumbnail size used in handleDecode.
        int size = DensityUtils.dp2px(mContext, 260.0F);
        cameraManager.setFramingRect(size, size);
        viewfinderView.refreshDrawableState();
    }

    /**
     * 开启条形码
     */
    private void startOneCodeScan() {
        // 初始化扫描条形码类型
        decodeFormats = new Vector<BarcodeFormat>(7);

        // The one-code set stays empty, so what is decoded in this mode depends on how
        // CaptureActivityHandler and its decoder treat an empty format set.
        decodeFormats.clear();

        if (handler != null) handler.setDecodeFormats(decodeFormats);

        viewfinderView.refreshDrawableState();
        // Unlike QR mode, these dimensions are passed as given, with no dp conversion.
        cameraManager.setFramingRect(360,222);
        viewfinderView.refreshDrawableState();
    }

    /**
     * 设置 window
     */
    private void setupWindow() {
        // Keeps the screen awake while scanning and locks portrait orientation.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Receives each decoded result. The captured barcode image, when there is one, is scaled to a
     * 260 dp square for the viewfinder; otherwise bmp stays null and later drawing gets null.
     * Action 0 defers the decision to the server filter, and every other action is parsed locally.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        LogUtils.error("handleDecode");

        ambientLightManager.reset();

        Bitmap bmp = null;
        if (barcode != null) {
            int width = DensityUtils.dp2px(mContext, 260.0F);
            bmp = Bitmap.createScaledBitmap(barcode, width, width, true);
        }
        String result = rawResult.getText();
        /**
         * 判断扫描哪种类型的标签
         */
        if (action==0) {
            filterQrCode(bmp, result);
        }
        else{
            handleScanResult(bmp, result);
        }
    }


    @Override
    protected void finishConnect() {
        // The preview restart is posted first, then finishUI posts the finish 100 ms later. That
        // finish re-sets RESULT_OK with resultData.
        setResult(RESULT_OK);
        restartPreview();
        finishUI();
    }

    @Override
    protected void findViewById() {
        // Fills in the guide and frame texts according to action. Only actions 1 and 3 show the
        // guide banner.
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        connDeviceGuide = (View) findViewById(R.id.ll_conn_device_guide);
        hideGuide();
        // 根据行为设置提示信息
        switch (action) {
            case 1: { // 纠错二维码

                showBelowFrameText(getString(R.string.put_qrcode_on_fragment_and_scan));
                showGuideNotice(getString(R.string.what_is_correction_code));
                break;
            }
            case 2: { // 打印纸二维码

                showBelowFrameText(getString(R.string.put_paper_qrcode_on_fragment_and_scan));

                break;
            }

            case 3: {
                showBelowFrameText(getString(R.string.put_qrcode_on_fragment_and_scan));
                showGuideNotice(getString(R.string.how_to_conn_device));
                // The connect hint dialog keeps appearing on each entry in device mode until its
                // yes button clears the first-entry flag.
                if (PreferenceUtils.isFirstIntoCapture()) DialogUtils.showDoubleClickConnectWithListener(mContext, new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        PreferenceUtils.setFirstIntoCapture(false);
                    }
                });
                break;
            }
            default: {
                showAboveFrameText(getString(R.string.it_can_scan_qr_corr_pc_recharge_code));
                break;
            }
        }
    }

    @Override
    protected void setListener() {
        // The presenter gets this activity as its ValuePickListener, so a correction rule link it
        // supplies comes back through onValueSelected.
        AppUrlPresenter callback = new AppUrlPresenter(this);
        connDeviceGuide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guide taps in correction mode fetch the rule link, while modes 0 and 3 show the
                // connect instructions. Mode 2 has no guide action and never shows the guide.
                switch (action) {


                    case 1:
                        callback.onStart();
                        break;


                    case 0:
                    case 3:
                        DialogUtils.showDoubleClickConnect(mContext);
                        break;
                }

            }
        });
    }

    @Override
    public void onValueSelected(String key, String url) {
        openCorrectionRule(url);
    }

    @Override
    protected void initData() {
        // Missing extras give action 0, the server-filter mode.
        action = getIntent().getIntExtra("action", 0);
        setTitle(getString(R.string.qr_scan));
    }

    @Override
    protected void setDataToView() {
        // The managers created here are dereferenced unguarded in onResume, onPause and onDestroy,
        // so this must run before them.
        setupWindow();
        initManagers();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_capture;
    }

    @Override
    protected void refreshUI() {

    }

    /**
     * 直接恢复预览
     */
    public void restartPreview() {
        // A zero delay posts the restart message right away, as long as the handler exists.
        restartPreviewDelayed(0);
    }

    /**
     * 恢复预览
     *
     * @param delayMillis
     */
    public void restartPreviewDelayed(long delayMillis) {
        // The viewfinder becomes visible at once even though decoding resumes only when the
        // message arrives. With 2000 the user has about two seconds to read a toast before the
        // next decode.
        if (handler != null) handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMillis);
        showViewfinder();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onDestroy() {
        // Hides connecting and progress indicators before teardown. The scan mode is then saved,
        // which needs preferences from initManagers.
        mvpPresenter.mvpView.hideConnecting();
        progressHide();
        ambientLightManager.shutdown();
        saveCurrentState();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The decode handler is quit before the camera driver closes, so no decode work is left
        // targeting a closed camera. Nulling it makes the next resume build a fresh handler.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        ambientLightManager.pause();
        cameraManager.closeDriver();

        // Without a surface the callback is still registered from onResume. Removing it stops a
        // late surfaceCreated from opening the camera while paused.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ambientLightManager.reset();
        // The viewfinder is looked up again and rebound to the camera manager on every resume.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        surfaceHolder = previewView.getHolder();
        // 已经连接成功，再次扫码
        restoreScanMode();

        // 显示扫描框
        showViewfinder();

        // This is the standard two-path start: open now if the surface survived the pause, or let
        // surfaceCreated open it.
        if (hasSurface) {
            // The surface already exists, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }
        inactivityTimer.start();
        ambientLightManager.resume();
    }

    /**
     * 恢复扫码界别
     */
    private void restoreScanMode() {
        // Values other than "onecode" and "qrcode", including null, change neither formats nor
        // framing.
        if (currentState != null && currentState.equals("onecode")) {
            viewfinderView.setVisibility(View.VISIBLE);
            startOneCodeScan();
        } else if (currentState != null && currentState.equals("qrcode")) {
            viewfinderView.setVisibility(View.VISIBLE);
            restartBarcodeScan();
        }
    }

    @Override
    protected void onStop() {
        // The last notice or connect result dialog is dismissed so it does not stay up when the
        // screen stops.
        if(noticeDialog != null && noticeDialog.isShowing()){
            noticeDialog.dismiss();
        }
        progressHide();
        super.onStop();
    }

    // ================================ SurfaceHolder.Callback start ====================================


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged; initCamera then throws IllegalStateException for it.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // hasSurface makes repeated callbacks open the camera only once. initCamera's isOpen check
        // is a second guard.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for a new surfaceCreated instead of using a dead surface.
        hasSurface = false;
    }


    // ================================ SurfaceHolder.Callback end ====================================


    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param bitmap
     */
    private void drawScanResult(Bitmap bitmap) {
        // Shows the captured image over the preview and counts the scan as user activity for the
        // inactivity timer.
        viewfinderView.drawResultBitmap(bitmap);
        inactivityTimer.onActivity();
    }

    public void clearViewfinder() {
        viewfinderView.clear();
    }

    /**
     * 显示扫描框
     */
    private void showViewfinder() {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示设备连接状态
     *
     * @param content
     */
    @Override
    public void showScanState(int content) {
        // content is a string resource id. Confirming resumes scanning after 2 s, and the dialog
        // is kept so onStop can dismiss it.
        noticeDialog = DialogUtils.showNoticeDialog(mContext, getString(content), new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                restartPreviewDelayed(2000);
            }
        });
    }

    /**
     * 显示设备连接结果
     */
    @Override
    public void showConnectResult(int result, String title, String message) {
        // The dialog's extra button opens the app market, and both buttons resume scanning at
        // once.
        noticeDialog = DialogUtils.showProtocolDialog(mContext, title, message, new DialogUtils.DialogListener() {
            @Override
            public void onBtnClick(View view) {
                AppUtils.openAppMarket(mContext);
                restartPreview();
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                restartPreview();
            }
        });
    }

    @Override
    public void showConnectedDevice(BluetoothDeviceHistoryModel deviceModel) {
        // A null model is a connection failure and resumes scanning after 2 s. A device supporting
        // more than one paper width, for example a list of 2, goes through the paper check and
        // handleLackPaper. A null, empty or single-entry list finishes immediately.
        progressHide();
        if (deviceModel == null) {
            showToast(R.string.con_failed);
            restartPreviewDelayed(2000);
        } else {
            List<Integer> supportPaperWidthList = deviceModel.getSupportPaperWidthList();
            if (supportPaperWidthList != null && supportPaperWidthList.size() > 1) {
                PrinterApi.checkConnection(isLack -> handleLackPaper(deviceModel, isLack));
            } else {
                finishConnect();
            }

        }
    }

    @Override
    public void finishUI() {
        // The finish is posted on the scan handler 100 ms later, so it happens only while that
        // handler exists.
        mvpPresenter.mvpView.hideConnecting();
        progressHide();
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(() -> finishWithResult(), 100);
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    private void queryPrintPaper(String content) {
        LogUtils.debug(content);
        // isValidRequest returns true when the request must not be sent, and it has already
        // scheduled the preview restart.
        if (isValidRequest(content)) return;
        if (requesting) {
            restartPreviewDelayed(2000);
            return;
        }
        progressShow();
        requesting = true;
        PrintPaperIdRequest request = new PrintPaperIdRequest();
        request.printPaperId = content;
        request.userId = UserManager.getInstance().getLoginResult().userId;
        // Both callbacks return early once the activity is no longer active. Otherwise they hide
        // progress and clear the requesting flag before showing any dialog.
        PrintPaperApi.getPrintPaper(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<PrintPaperModel>>() {
            @Override
            public void onError(int code, String error) {
                if (isActivityInactivation()) {
                    return;
                }
                LogUtils.error("mbhttp --> code = " + code + ", error = " + error);
                LogUtils.error("onError == null");
                progressHide();
                setRequesting(CaptureActivity.this, false);
                showNotSupported();
            }

            @Override
            public void onNext(BaseResultEntity<PrintPaperModel> t) {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                setRequesting(CaptureActivity.this, false);
                // A null response or null content is treated as an unsupported code. A paper whose
                // state flag is true has already been redeemed, and any other paper opens the
                // confirmation dialog.
                if (t == null) {
                    // 扫描结果和格式无法识别时的提示
                    showNotSupported();
                    return;
                }
                PrintPaperModel printPaperModel = t.content;
                if (printPaperModel == null) {
                    // 扫描二维码 无效时的提示
                    showNotSupported();
                    return;
                }
                if (printPaperModel.isState()) {
                    // 纸张已扫描提示
                    showAlreadyScanned();
                } else {
                    // 显示纸张对话框
                    showPrintPaperDialog(printPaperModel);
                }
            }
        }));
    }

    private void queryStudyContent(String correctionId) {
        if (isValidRequest(correctionId)) return;
        // This lookup shows no progress indicator. On success the preview restart is scheduled
        // before either the toast or the list screen is opened.
        StudyApi.getCorrectionList(correctionId, new JsonResponseSubscriber<List<StudyContentModel>>(false, true) {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                showToast(message);
                restartPreviewDelayed(2000);
            }

            @Override
            public void onSuccess(List<StudyContentModel> result) {
                ArrayList<StudyContentModel> list = (ArrayList<StudyContentModel>) result;
                restartPreviewDelayed(2000);
                // An empty or null list means the correction content is gone, so only a toast is
                // shown.
                if (result == null || result.size() < 1) {
                    showToast(getString(R.string.correctionL_list_has_been_deleted));
                } else {
                    startActivity(StudyCorrectListActivity.class, StudyCorrectListActivity.buildArguments(correctionId, list));
                }
            }
        });
    }

    private void loginPc(String loginCode) {
        if (isValidRequest(loginCode)) return;
        progressShow();
        PcLoginRequest request = new PcLoginRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setPcLoginCode(loginCode);
        LoginApi.updatePcLoginCode(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String error) {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                // Only error codes -2, -1 and 0 show the error text. Any other code resumes
                // scanning without a message.
                if (code == -2 || code == -1 || code == 0) {
                    ToastUtils.showText(mContext, error);
                }
                restartPreviewDelayed(2000);
            }

            @Override
            public void onNext(BaseResultEntity<Object> t) {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                // The server's result text is shown, then the screen finishes through finishUI.
                ToastUtils.showText(mContext, t.result);
                finishUI();
            }
        }));
    }

    /**
     * 获取当前界面显示的扫描状态
     *
     * @return 返回 {@link #action} 的值
     */
    static int getAction(CaptureActivity activity) {
        // These static package-private helpers give other classes in this package access to this
        // activity's private state and dialogs without making them instance API.
        return activity.action;
    }

    static void setRequesting(CaptureActivity activity, boolean requesting){
        activity.requesting = requesting;
    }
    static void addPrintPaperFor(CaptureActivity activity, String printPaperId){
        activity.addPrintPaper(printPaperId);
    }
    static void handleFilteredQrFor(CaptureActivity activity, Bitmap bitmap, QRCodeFilterResult result, String content){
        activity.handleQrFilterResult(bitmap, result, content);
    }
    static void showPrintPaperInfoFor(CaptureActivity activity, PrintPaperModel paperModel){
        activity.showPrintPaperDialog(paperModel);
    }
    static void showNotSupportedFor(CaptureActivity activity){
        activity.showNotSupported();
    }
    static void showAlreadyScannedFor(CaptureActivity activity){
        activity.showAlreadyScanned();
    }
    /**
     * 获取扫描消息处理器
     *
     * @return 返回 {@link #handler} 的值
     */
    static CaptureActivityHandler getHandlerOf(CaptureActivity activity) {
        // Null while paused or when camera setup failed.
        return activity.handler;
    }


    private void showAboveFrameText(String content) {
        if (viewfinderView != null) viewfinderView.setAboveFrameText(content);
    }

    private void showBelowFrameText(String content) {
        if (viewfinderView != null) viewfinderView.setBelowFrameText(content);
    }

    /**
     * Shows the guide banner and puts the text into its notice view when that view is present.
     */
    private void showGuideNotice(String content) {
        if (connDeviceGuide != null) {
            connDeviceGuide.setVisibility(View.VISIBLE);
            TextView tvNotice = (TextView) findViewById(R.id.tvNotice);
            if (tvNotice != null) tvNotice.setText(content);
        }
    }

    /**
     * Displays the information about print paper
     *
     * @param model the print paper information
     */
    private void showPrintPaperDialog(final PrintPaperModel model) {
        if (model == null) return;
        double length = model.getLengthValue();
        if (length > 0) {
            AppUtils.formatLength((float) length);
        }
        String materialTypeName = model.getTypeName();
        String realLengthStr = AppUtils.formatLength((float) model.getRealLengthValue());
        String giveLengthStr = AppUtils.formatLength((float) model.getGiveLengthValue());
        String paperLengthStr = AppUtils.formatLength((float) model.getLengthValue());

        // Each line is a formatted label containing the value. The span colours from the value's
        // first occurrence to the end of the string, so in "Name: PET" only "PET" is highlighted.
        String materialTypeNameStr = getViewString(R.string.material_name,materialTypeName);
        String realLengthText = getViewString(R.string.mileage_gained,realLengthStr);
        String giveLengthText = getViewString(R.string.mileage_extra,giveLengthStr);
        String paperLengthText = getViewString(R.string.mileage_totally,paperLengthStr);

        SpannableStringBuilder materialTypeNameSpan = new SpannableStringBuilder(materialTypeNameStr);
        materialTypeNameSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_btn_or_title)), materialTypeNameStr.indexOf(materialTypeName), materialTypeNameStr.length(),   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder realLengthSpan = new SpannableStringBuilder(realLengthText);
        realLengthSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_btn_or_title)), realLengthText.indexOf(realLengthStr), realLengthText.length(),   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder giveLengthSpan = new SpannableStringBuilder(giveLengthText);
        giveLengthSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_btn_or_title)), giveLengthText.indexOf(giveLengthStr), giveLengthText.length(),   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder paperLengthSpan = new SpannableStringBuilder(paperLengthText);
        paperLengthSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_btn_or_title)), paperLengthText.indexOf(paperLengthStr), paperLengthText.length(),   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableStringBuilder[] paperArray = {
                materialTypeNameSpan, realLengthSpan, giveLengthSpan, paperLengthSpan
        };

        // Declining resumes scanning. Accepting starts addPrintPaper, which shows its own
        // connecting dialog.
        DialogUtils.showRechargeMileageDialog(mContext, "", paperArray, false, new DialogUtils.DialogListener() {

            @Override
            public void onNoBtnClick(Dialog dialog) {
                restartPreview();
                super.onNoBtnClick(dialog);
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                addPrintPaper(model.getPrintPaperId());
            }
        });
    }

    /**
     * Displays the unsupport print paper dialog
     */
    private void showNotSupported() {
        // Shared by every failed or unrecognised paper lookup. Its button resumes scanning at
        // once.
        DialogUtils.showIconTextDialog(this, R.drawable.ttj_scan_warning, getString(R.string.scan_qrcode_is_not_support), new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                restartPreview();
            }
        });
    }

    /**
     * 显示已经扫描过纸张的提醒
     */
    private void showAlreadyScanned() {
        DialogUtils.showIconTextDialog(this, R.drawable.ttj_scan_warning, getString(R.string.print_paper_has_sanned), new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                restartPreview();
            }
        });
    }

    /**
     * 添加打印纸到个人账户
     *
     * @param printPaperId
     */
    private void addPrintPaper(String printPaperId) {
        // The connecting dialog stays up until a callback dismisses it, unless the activity is
        // inactive by then. Errors only show a toast.
        Dialog connectingDialog = DialogUtils.showConnectingDialog(null, this, getString(R.string.ttj_add_paper_connect));
        PrintPaperIdRequest request = new PrintPaperIdRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.printPaperId = printPaperId;
        PrintPaperApi.addUserPrintPaper(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<AddPrintPaperResultModel>>() {
            @Override
            public void onError(int code, String error) {
                if(isActivityInactivation()){
                    return;
                }
                connectingDialog.dismiss();
                showToast(error);
            }

            @Override
            public void onNext(BaseResultEntity<AddPrintPaperResultModel> t) {
                if(isActivityInactivation()){
                    return;
                }
                connectingDialog.dismiss();
                showToast(getString(R.string.add_success));
                Intent intent = new Intent(); // set result
                // The added paper result travels back under the model class's simple name. It is
                // also kept in resultData, because finishWithResult re-sets the result from that
                // field.
                intent.putExtra(AddPrintPaperResultModel.class.getSimpleName(), t.content);
                resultData = intent;
                setResult(RESULT_OK, intent);
                finishUI();
            }
        }));
    }

    /**
     * 保存扫描的状态，用于下次恢复扫码界面使用
     */
    private void saveCurrentState() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("currentState", currentState);
        // apply writes asynchronously, so this does not block onDestroy.
        editor.apply();
    }


    /**
     * 判断扫描网络请求是否不满足条件，条件为：
     * <p><li>内容不为空</li></p>
     * <p><li>网络正常</li></p>
     *
     * @param content 扫描内容
     * @return 不满足条件时返回 true（并恢复预览）, 否则返回 false
     */
    private boolean isValidRequest(String content) {
        if (TextUtils.isEmpty(content)) {
            restartPreviewDelayed(2000);
            return true;
        }
        // Emptiness is checked first, so an empty scan never shows the network error. Both
        // failures schedule a 2 s restart before returning true.
        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtils.showText(mContext, getString(R.string.network_error));
            restartPreviewDelayed(2000);
            return true;
        }
        return false;
    }

}
