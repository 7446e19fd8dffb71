/*
 * Drives app startup from the main screen. onCreate starts auto login and a permission chain
 * through PermissionRequester, whose progress lives in the permissionFlags bits. It also asks for
 * location separately, forwards launch extras to the chat list or the editor, and registers on the
 * event bus until onDestroy. initData creates the notice checker and loads notices 5 s later,
 * shown through NoticeDialogs. setListener maps printer error codes to device-status flags and
 * sends them to label screens as events or to a status dialog; Back closes every open activity,
 * and a new intent with a changed language recreates the screen.
 */
package cn.lanlavo.international.modules.main.v;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;

import analytics.Analytics;

import analyticsconfig.AnalyticsConfig;

import app.bluetooth.BluetoothStatusHandler;

import client.PrinterApi;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetAgreeAddFriendEvent;
import cn.lanlavo.international.eventbus.GetMsgEvent;
import cn.lanlavo.international.modules.chat.v.ChatListActivity;
import cn.lanlavo.international.modules.device.dialog.LabelDeviceStatusDialog;
import cn.lanlavo.international.modules.device.v.DevStatusDialog;
import cn.lanlavo.international.modules.edit.editor.v.NormalEditorActivity;
import cn.lanlavo.international.modules.labeleditor.activity.NormalLabelActivity;
import cn.lanlavo.international.modules.labeleditor.activity.NormalLabelPrintActivity;
import cn.lanlavo.international.modules.labeleditor.event.LabelPrinterStatusChangeEvent;
import cn.lanlavo.international.modules.main.m.GetNoticeResult;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.StorageMigrator;

import com.lanlavo.sdk.device.DeviceInfo;

import app.AppConfig;

import app.config3.AppConstants;

import device.DeviceManager;

import event.StatusDialogShownEvent;

import devicename.DeviceNameUtils;

import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;

import login.manager.LoginManager2;

import app.message.Message2;

import mainview.MainViewSwitcher;

import org.greenrobot.eventbus.ThreadMode;

import app.notice.NoticeChecker;
import app.notice.NoticeDialogs;


import app.printer.PrintJobListener;

import app.session.UserManager;

import app.util.AppInfo;
import app.util.FileUtils2;

public class MainActivity extends MainLayerTabActivity implements MainViewSwitcher, View.OnClickListener {
    /**
     * Static handle set in initData from this activity's support fragment manager; it holds
     * whichever MainActivity ran initData last.
     */
    public static FragmentManager fragmentManager;

    private NoticeChecker presenter;

    /**
     * Bit 1: UI initialized; bit 2: Bluetooth request answered, granted or denied (Android 12 and
     * up only); bit 4: phone-state request answered. checkPermissionFlags asks for the first step
     * whose bit is missing.
     */
    private int permissionFlags = 0;

    private void initAfterPermissions() {
        initUI();
        // The bit is set before checking, so the (flags & 1) branch, which calls initApp and leads
        // back here, is not taken again.
        permissionFlags |= 1;
        checkPermissionFlags();
    }

    /**
     * Each callback sets its bit and calls back in, so the requests run one at a time. Example on
     * Android 12 with everything already granted: flags go 1, then 3 after Bluetooth, then 7 after
     * phone state, and at 7 nothing more is requested. Below Android 12 the Bluetooth step is
     * skipped and 1 leads straight to the phone-state request.
     */
    private void checkPermissionFlags() {
        if ((permissionFlags & 1) == 0) {
            initApp();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ((permissionFlags & 2) == 0) {
                PermissionRequester.requestBluetoothPermission(this);
                return;
            }
        }

        if ((permissionFlags & 4) == 0) {
            PermissionRequester.requestPhoneStatePermission(this);
        }
    }

    private void initApp() {
        initAfterPermissions();
    }

    private void loadNotice() {
        if (isActivityInactivation())
            return;
        if (presenter != null) {
            presenter.showMain();
        }
    }


    /*读取通知接口的回调*/
    @Override
    public void onNoticeLoaded(final GetNoticeResult notice) {
        NoticeDialogs.showImageNotice(this, notice);
    }

    @Override
    public void onNoticeRefreshed(final GetNoticeResult notice) {
        NoticeDialogs.showTextNotice(this, notice);
    }

    /**
     * A denial sets the same bit as a grant, so the chain moves on to the phone-state step either
     * way.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public void onBluetoothPermissionDenied() {
        permissionFlags |= 2;
        checkPermissionFlags();
    }

    void checkLocationPermission() {
        PermissionRequester.requestLocationPermission(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public void onBluetoothPermissionGranted() {
        permissionFlags |= 2;
        checkPermissionFlags();
    }

    void initSdkAfterPhonePermission() {
        // Reached on a grant and also directly when the permission is already held; with this bit
        // set, checkPermissionFlags has nothing left to request.
        permissionFlags |= 4;
        checkPermissionFlags();

        // Analytics is initialized only on this path; a phone-state denial goes through
        // onPhoneStatePermissionDenied and skips it. The user id and name getters read UserManager
        // when called and return empty strings when no one is logged in.
        Analytics.init(this, new AnalyticsConfig() {
            @Override
            public String getAppVersion() {
                return "6.5.40";
            }

            @Override
            public boolean isTestMode() {
                return false;
            }

            @Override
            public String getUserId() {
                if (UserManager.getInstance().isLoggedIn())
                    return String.valueOf(UserManager.getInstance().getLoginResult().userId);
                return "";
            }

            @Override
            public boolean isDebugMode() {
                return AppConfig.isQaDebug();
            }

            @Override
            public String getPlatform() {
                return String.valueOf(2);
            }

            @Override
            public String getExtraInfo() {
                return "";
            }

            @Override
            public String getUserName() {
                if (UserManager.getInstance().isLoggedIn())
                    return UserManager.getInstance().getLoginResult().getUserName();
                return "";
            }
        });
    }

    /**
     * Runs once location permission is held. Legacy folders under the storage root are removed;
     * one of them is first copied into lanlavoSubdir and only then deleted, so its contents
     * survive. Finally, files whose names start with tmp_ are removed from the images subfolder.
     */
    void clearTempCache() {
        String path = AppConstants.StoragePaths.rootDir;
        //处理遗留文件，除去用戶儲存的
        FileUtils2.deleteFileAt(path, ".cacheImgNetwork", null);
        FileUtils2.deleteFileAt(path + File.separator, "/yiziyun/", null);
        FileUtils.copyFolder(path + "/喵喵机/", path + AppConstants.StoragePaths.lanlavoSubdir);
        FileUtils2.deleteFileAt(path, "/喵喵机/", null);
        FileUtils2.deleteFileAt(path + File.separator, "/miaomiaomiaomiao/", null);
        File file = FileUtils2.createFileAt(path, AppConstants.StoragePaths.imagesSubdir, null);
        if (file.exists() && file.isDirectory()) {
            // listFiles returns null on an I/O error or when the path is not a directory, so that
            // case is skipped.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().startsWith("tmp_") && f.exists()) f.delete();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    protected void setDataToView() {

    }

    @Override
    protected void findViewById() {
        super.findViewById();
    }

    @Override
    protected void initData() {
        presenter = new NoticeChecker(this);
        presenter.startInit(this);
        fragmentManager = MainActivity.this.getSupportFragmentManager();

        //加载全局通知信息
        MainActivity that  = this;
        // Notices load 5 s after init on the base handler; loadNotice re-checks that the screen is
        // still active and that presenter is set, since the screen may have closed meanwhile.
        mBaseAHandler.postDelayed(() -> that.loadNotice(),5000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Auto login starts before the permission chain; the null callback means its result is not
        // handled here.
        LoginManager2.getInstance().autoLogin(null,true);
        initApp();
        // Location is requested outside the permissionFlags chain; a grant leads to clearTempCache
        // and a denial only shows a dialog.
        checkLocationPermission();
        String sourceKey = getIntent().getStringExtra(AppConstants.sourceKey);
        // Launches from a paper or friend message open the chat list on top, passing the same
        // source key along.
        if (TextUtils.equals(sourceKey, "papermessage") ||
                TextUtils.equals(sourceKey, "friendmessage")) {
            Intent intent = new Intent();
            intent.putExtra(AppConstants.sourceKey, sourceKey);
            intent.setClass(MainActivity.this, ChatListActivity.class);
            startActivity(intent);
        }

        // sourceKey is reused for the separate action extra; the value audio opens the editor with
        // that action in its bundle.
        sourceKey = getIntent().getStringExtra("action");
        if ("audio".equals(sourceKey)) {
            Bundle bundle = new Bundle();
            bundle.putString("action", sourceKey);
            startActivity(NormalEditorActivity.class, bundle);
        }
        // The isRegistered check keeps a second call from registering twice; onDestroy unregisters
        // with the same check.
        if (!EventBusHelper.getDefault().isRegistered(this)){
            EventBusHelper.getDefault().register(this);
        }

        StorageMigrator.getInstance().migrateLegacyFiles();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrinterApi.refreshState();
        if (EventBusHelper.getDefault().isRegistered(this)){
            EventBusHelper.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishUI();
                // Returning true stops the default back handling; finishUI closes every activity
                // instead of only this one.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finishUI() {
        MainActivity.this.exit();
    }

    /**
     * Leaves the app: every open screen is closed.
     */
    private void exit() {
        BaseApplication.getInstance().finishAllActivities();
    }

    /**
     * Applies the language chosen in the app ("en_US" style); a value without a country part
     * leaves the locale as it is.
     */
    private void setUserLanguage() {
        String[] split = AppConfig.getLanguage().split("_");
        if (split.length < 2) {
            return;
        }
        java.util.Locale locale = new java.util.Locale(split[0], split[1]);
        java.util.Locale.setDefault(locale);
        android.content.res.Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }


    /**
     * The language the screen was drawn in: a new intent after a language change (the language
     * screen reaches this singleTask screen through onNewIntent) redraws it in the new language.
     */
    private final String shownLanguage = AppConfig.getLanguage();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setUserLanguage();
        // shownLanguage was read when this instance was built, and recreate() builds a new
        // instance, so after the redraw the two match again.
        if (!TextUtils.equals(shownLanguage, AppConfig.getLanguage())) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetAgreeAddFriendEvent event) {
        int loginResponse = event.mAddFriendsType;
    }


    //消息类型消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetMsgEvent event) {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message2 event){
        // Only what == 2 shows a toast; other message codes are ignored here.
        if (event.what == 2){
            Toast.makeText(BaseApplication.getInstance(), R.string.f2s_materials_changed_succ, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        PrinterApi.setStatusListener(BluetoothStatusHandler.getInstance());
        PrinterApi.setProgressListener(new PrintJobListener() {
            @Override
            public void onNameChanged(String newName) {
                LogUtils.log("MainActivity:onDevPaperChanged " + newName);
                PaperSizeUtils.syncConnectedDevice();
            }

            @Override
            public void onDeviceInfo(DeviceInfo deviceInfo) {
            }

            // Codes -5, -4, -3 and -1 set a flag on the shared DeviceStatus and pick a message.
            // Code 0 means the printer recovered, so it toasts, resets all flags and posts
            // StatusDialogShownEvent, and any other code is ignored. Flags set here stay on until
            // a 0 arrives.
            @Override
            public void onError(int error, String extra) {
                DevStatusDialog.DeviceStatus deviceStatus = DevStatusDialog.DeviceStatus.getInstance();
                String statusMsg;

                switch (error) {
                    case -5:
                        deviceStatus.setCapOpen(true);
                        statusMsg = getString(R.string.label_is_open);
                        break;
                    case -4:
                        deviceStatus.setOverHeat(true);
                        statusMsg = getString(R.string.label_is_too_hot);
                        break;
                    case -3:
                        deviceStatus.setLackPaper(true);
                        if (deviceStatus.isCapOpen()) {
                            deviceStatus.setCapOpen(false);
                        }
                        statusMsg = getString(R.string.label_is_media_empty);
                        DeviceManager.getInstance().setReady(true);
                        break;
                    case -1:
                        deviceStatus.setLowBattery(true);
                        statusMsg = getString(R.string.label_low_battery);
                        break;
                    case 0:
                        showToast(String.format(getString(R.string.mmj_has_resumed), DeviceNameUtils.getDeviceName(mContext)));
                        deviceStatus.reset();
                        EventBusHelper.getDefault().post(new StatusDialogShownEvent());
                        return;
                    default:
                        return;
                }
                LogUtils.log("MainActivity:onDevStatusChanged->" + error + "->" + extra + "->" + deviceStatus.isShowing());

                // When isLp15OrT1 is true and one of the three label screens is on top, the status
                // goes to that screen as an event and no dialog opens.
                if(DeviceManager.getInstance().isLp15OrT1()
                        && (NormalLabelActivity.class.equals(BaseApplication.getInstance().getTopActivity().getClass())
                            ||  LabelDeviceStatusDialog.class.equals(BaseApplication.getInstance().getTopActivity().getClass())
                            ||  NormalLabelPrintActivity.class.equals(BaseApplication.getInstance().getTopActivity().getClass()))){
                    EventBusHelper.getDefault().post(new LabelPrinterStatusChangeEvent(statusMsg, error));
                    return;
                }
                // Otherwise the dialog opens only while the app is in the foreground. If
                // DeviceStatus already marks it as showing, an event is posted instead of opening
                // a second copy. setShowing(true) comes before startActivity, so an error arriving
                // meanwhile also takes the event path.
                if (AppInfo.isAppForeground(BaseApplication.getInstance())) {
                    if (deviceStatus.isShowing()) {
                        EventBusHelper.getDefault().post(new StatusDialogShownEvent());
                        return;
                    }
                    deviceStatus.setShowing(true);
                    startActivity(DevStatusDialog.class, null, 0, 0);
                    ((Activity) mContext).overridePendingTransition(0, 0);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the application-wide bluetoothEnabled flag each time this screen starts.
        if (BaseApplication.getInstance().bluetoothEnabled) {
            BaseApplication.getInstance().bluetoothEnabled = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routing of results by request code lives in PermissionRequester.
        PermissionRequester.handlePermissionResult(this, requestCode, grantResults);
    }

    void showLocationDeniedDialog() {
        DialogUtils.showPermissionDeniedDialog(this,
                getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    void onPhoneStatePermissionDenied() {
        // A denial sets the same bit as a grant so the chain ends; analytics is then not
        // initialized.
        permissionFlags |= 4;
        checkPermissionFlags();
    }

}
