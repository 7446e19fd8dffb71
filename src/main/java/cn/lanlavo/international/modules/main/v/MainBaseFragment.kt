/*
 * Base fragment for main-screen tabs that owns the device scan header and keeps it in step with
 * the current printer. findViewById locates the header, and setListener wires its callbacks back
 * to this fragment's toast, handler, paper and function-list hooks, then fills in the top device.
 * EventBus delivers device events on the main thread, and onResume and refreshUI redraw the device
 * status too. Camera permission and the QR scan screen go through CameraPermissionHelper, and the
 * scan screen is started for result under code 43.
 */
package cn.lanlavo.international.modules.main.v

import android.os.Handler
import androidx.fragment.app.FragmentActivity
import app.printer4.PrinterServiceProxy
import event.DeviceChangeEvent
import cn.lanlavo.international.R
import cn.lanlavo.international.modules.base.BaseFragment
import cn.lanlavo.international.modules.base.BluetoothPermissionFragment
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult
import cn.lanlavo.international.modules.main.event.RefreshDeviceStateEvent
import cn.lanlavo.international.modules.main.widget.DeviceScanShowView
import cn.lanlavo.international.utils.DialogUtils
import cn.lanlavo.international.zxing.v.CaptureActivity
import device.DeviceManager
import device.navigation.DeviceNavigator
import mvp.base.BasePresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class MainBaseFragment<P : BasePresenter<*>> : BluetoothPermissionFragment<P>() {

    /**
     * Null until findViewById runs; the !! calls below throw NullPointerException if the layout
     * has no dssv_scan_view.
     */
    private var deviceScanShowView: DeviceScanShowView? = null

    override fun findViewById() {
        deviceScanShowView = findViewById(R.id.dssv_scan_view) as DeviceScanShowView?
    }

    /**
     * Shares DeviceChangeEvent with refreshDeviceState below, so each such event both reloads the
     * top device and refreshes its status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeDeviceEvent(event: DeviceChangeEvent){
        refreshTopDevice()
    }

    fun onGotoQrCode() {

        if (DeviceNavigator.interceptIfLocationOff(context)) {
            return
        }

        super.setDataToView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Runs after super, so the parent class sees the result first; the helper then handles the
        // camera request.
        CameraPermissionHelper.onCameraPermissionResult(this, requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        deviceScanShowView!!.refreshDeviceStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun refreshDeviceState(event: DeviceChangeEvent?) {
        deviceScanShowView!!.refreshDeviceStatus()
    }

    fun refreshTopDevice() {
        // Prefers DeviceManager's history and falls back to PrinterServiceProxy's Bluetooth
        // history only when that is null; MainLayerTabActivity picks its device the same way.
        var topDeviceName = DeviceManager.getInstance().devHistory
        if (topDeviceName == null) {
            topDeviceName = PrinterServiceProxy.getInstance().bluetoothHistory
        }

        deviceScanShowView?.run {
            initDevTop(topDeviceName)
        }
    }

    override fun refreshUI() {
        super.refreshUI()
        deviceScanShowView?.refreshDeviceStatus()
    }

    override fun setListener() {
        deviceScanShowView?.run {
            setDeviceScanViewListener(object : DeviceScanShowView.OnDeviceScanViewListener {
                override fun onShowToast(err: String) {
                    this@MainBaseFragment.showToast(err)
                }

                override fun onGetHandle(): Handler {
                    return mBaseHandler
                }

                override fun onChoosePaper(paperResult: PaperTypesResult) {
                    this@MainBaseFragment.choosePaper(paperResult)
                }

                override fun onInitFuncList() {
                    this@MainBaseFragment.initFuncList()
                }

                // Goes through CameraPermissionHelper, not through this fragment's own
                // onGotoQrCode.
                override fun onGotoQrCode() {
                    CameraPermissionHelper.gotoQrCodeWithPermission(this@MainBaseFragment)
                }

                override fun onGetFragment(): BaseFragment? {
                    return this@MainBaseFragment
                }

                override fun onGetActivity(): FragmentActivity? {
                    return activity
                }

            })
        }

        // Called after the listener is set, so the header is filled in as soon as its callbacks
        // are wired.
        refreshTopDevice()

    }

    /**
     * No-op hooks that subclasses override to react to paper choice and function-list setup from
     * the header.
     */
    open fun choosePaper(paperResult: PaperTypesResult) {}

    open fun initFuncList() {}

    override fun getStatusBarViewId(): Int {
        return R.id.view_top_status_bar
    }

    fun showDeniedForCamera() {
        DialogUtils.showPermissionDeniedDialog(mContext, getString(R.string.permission_denied_camera_dialog_msg))
    }

    override fun startToLoadData() {
        startActivityForResult(CaptureActivity::class.java, null, 43)
    }

    /**
     * Receives the event MainLayerTabActivity posts on connection changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun refreshDeviceState(event: RefreshDeviceStateEvent?) {
        deviceScanShowView!!.refreshDeviceStatus()
    }

}
