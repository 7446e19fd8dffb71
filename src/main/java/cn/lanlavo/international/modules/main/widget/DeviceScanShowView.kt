/*
 * Shows the current printer in a header strip: its name, its paper width, its paper type, an
 * online arrow, and buttons for scanning and adding devices. refreshDeviceStatus drives the
 * display. It resolves the device history, lets initDevTop choose between the default title and
 * the device title, and then calls setConcentrationTitle. That method reads the paper type cached
 * in preferences under the device MAC, or otherwise asks the server; setPagerType or the cache
 * path then passes the result to setPaperTitle, which displays it and tells the listener. The
 * history dialog is built only once setDeviceScanViewListener supplies an activity. A paper type
 * picked in the chooser comes back through onChoosePaperTypeResult, which stores it under the MAC
 * and runs setConcentrationTitle again.
 */
package cn.lanlavo.international.modules.main.widget

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.ResponseSubscriber
import api.service.GeneralApi
import api.service.PrintPaperApi
import app.printer4.PrinterServiceProxy
import app.session.UserManager
import app.screen.ScreenUtils
import cn.lanlavo.international.R
import cn.lanlavo.international.app.BaseApplication
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem
import cn.lanlavo.international.modules.base.BaseFragment
import cn.lanlavo.international.modules.base.model.BaseResultEntity
import cn.lanlavo.international.modules.device.adapter.TasteListAdapter
import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity
import cn.lanlavo.international.modules.edit.label.m.PaperTypesRequest
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult
import cn.lanlavo.international.modules.main.m.DevHistory
import cn.lanlavo.international.utils.AppUtils
import cn.lanlavo.international.utils.JsonUtils
import cn.lanlavo.international.utils.LogUtils
import cn.lanlavo.international.utils.PaperSizeUtils
import cn.lanlavo.international.utils.PreferenceUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import device.DeviceManager
import device.navigation.DeviceHistoryDao
import device.navigation.DeviceNavigator
import devices.DevFuncListProvider
import callback.ResultCallback
import decoration.GridSpaceDecoration
import app.print3.PrintManager
import app.util.DensityUtils
import java.util.Locale

/**
 * Each constructor inflates the same layout and wires the clicks, so any constructor leaves the
 * view ready except for the listener and the history dialog.
 */
class DeviceScanShowView : LinearLayout, View.OnClickListener {
    private lateinit var ivDirectScan: ImageView
    private lateinit var ivAddScanDevice: ImageView
    private lateinit var ivAddScanDeviceConnected: ImageView
    private lateinit var ivGreenArray: ImageView
    private lateinit var viewPagerDivider: View
    private lateinit var tvDeviceName: TextView
    private lateinit var llChoosePaper: View
    private lateinit var tvPager: TextView
    private lateinit var tvDevicePaper: TextView
    private lateinit var llDevChoose: View

    /**
     * Set only in refreshDeviceStatus. While it is null, paper types are neither loaded nor
     * persisted.
     */
    private var devHistory: BluetoothDevHistory? = null

    private var viewListener: OnDeviceScanViewListener? = null

    /**
     * Holds the last paper type taken from the cache or from the server loop. setPagerType assigns
     * each entry it examines, so after a pass with no match it holds the last entry of the list.
     */
    private var paperTypesResult: PaperTypesResult? = null
    /**
     * Stays null until setDeviceScanViewListener runs, so a tap on ll_dev_choose before then does
     * nothing because of the safe call.
     */
    private var hisDevDialog: DialogPlus? = null

    constructor(context: Context) : super(context) {
        initLayout(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initLayout(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initLayout(context)
    }

    /**
     * Must run after the inflate in initLayout. Any id missing from the layout throws here because
     * of the !! operator.
     */
    private fun findViews() {
        viewPagerDivider = findViewById(R.id.v_pager_divider)!!
        tvDeviceName = findViewById(R.id.tv_device_name)!!
        llChoosePaper = findViewById(R.id.ll_choose_paper)!!
        tvPager = findViewById(R.id.tv_pager_width_name)!!
        tvDevicePaper = findViewById(R.id.tv_device_paper)!!
        llDevChoose = findViewById(R.id.ll_dev_choose)!!
        ivGreenArray = findViewById(R.id.iv_device_his)!!
        ivAddScanDevice = findViewById(R.id.iv_add_scan_device)!!
        ivDirectScan = findViewById(R.id.iv_direct_scan)!!
        ivAddScanDeviceConnected = findViewById(R.id.iv_add_scan_device_connect)!!
    }

    /**
     * Builds a top-anchored, non-cancelable dialog with a two-column grid of history devices. The
     * list is read from DevFuncListProvider once, when the dialog is built, so later history
     * changes need another call to setDeviceScanViewListener.
     */
    private fun initHisDialog() {
        hisDevDialog = DialogPlus.newDialog(viewListener?.onGetActivity())
                .setCancelable(false)
                .setGravity(Gravity.TOP)
                .setContentHolder(ViewHolder(R.layout.fragment_switch_device))
                .setContentBackgroundResource(resources.getColor(
                        R.color.transparent
                ))
                .create()

        val holderView = hisDevDialog!!.holderView
        val rcvSwitchDevice = holderView.findViewById<RecyclerView>(R.id.rcv_switch_device)!!
        val gridLayoutManager = GridLayoutManager(viewListener?.onGetActivity(), 2)

        // Adds 13dp of spacing both horizontally and vertically between the grid cells.
        rcvSwitchDevice.addItemDecoration(GridSpaceDecoration(DensityUtils.dpToPx(context, 13f), DensityUtils.dpToPx(context, (13f))))
        rcvSwitchDevice.layoutManager = gridLayoutManager
        rcvSwitchDevice.setHasFixedSize(true)

        val adapter = TasteListAdapter(DevFuncListProvider.getHistoryList(context))
        rcvSwitchDevice.adapter = adapter

        val ll_content = holderView.findViewById<LinearLayout>(R.id.ll_content)!!
        var layoutParams = ll_content.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the dialog content down by the margin that ScreenUtils computes for the top of
        // the screen.
        layoutParams.topMargin = ScreenUtils.getTopMargin(context)
        ll_content.requestLayout()

        // A tap selects the device through DeviceManager and then closes the dialog. The dialog
        // cannot be cancelled, so picking a device is the only way out shown here.
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.getItem(position)
            onDevSelector(data)
            hisDevDialog!!.dismiss()
        }
    }


    /**
     * Order matters: findViews needs the inflated children, and setListener needs the fields that
     * findViews assigns.
     */
    private fun initLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.main_view_device_scan_view, this)
        findViews()
        setListener()
    }

    /**
     * Returns early while the application foreground flag is true (a taste device, or no history
     * records) or when there is no device, so neither the arrow nor the paper type changes in
     * those cases.
     */
    private fun setConcentrationTitle() {
        if (BaseApplication.getInstance().isForeground || devHistory == null) {
            return
        }

        // The arrow turns green while a device is online and black otherwise.
        val connect = DeviceManager.getInstance().isDeviceOnline
        LogUtils.e("connect--->$connect")
        if (!connect)
            ivGreenArray.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.nav_arrow_black_right, null))
        else
            ivGreenArray.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.nav_arrow_green_right, null))


        // A cached JSON string, keyed by the device MAC, takes priority. If it parses, it is
        // pushed to PrintManager and shown, and no network request is made.
        val typeStr = PreferenceUtils.getCommonString(AppUtils.buildPaperTypeKey(devHistory?.devMacAddress))
        paperTypesResult = JsonUtils.fromJson2(typeStr, PaperTypesResult::class.java)
        if (paperTypesResult != null) {
            PrintManager.getInstance().savePaperType(paperTypesResult, devHistory?.devMacAddress)
            setPaperTitle(paperTypesResult!!)
            return
        }

        // No cached value exists, so the method builds a request with type 0, the device type, the
        // SN as the device GUID, and the logged-in user id.
        val pagerTypes = PaperTypesRequest()
        pagerTypes.type = 0
        pagerTypes.deviceType = devHistory?.devType
        pagerTypes.deviceGuid = devHistory?.devSN
        pagerTypes.userId = UserManager.getInstance().loginResult.userId

        val responseCallback = object : ResultCallback<BaseResultEntity<kotlin.collections.ArrayList<PaperTypesResult>>>() {
            // Errors are dropped once the host fragment reports that it is inactive, so no toast
            // appears for a screen that is gone.
            override fun onError(code: Int, error: String) {
                if (viewListener?.onGetFragment()?.isActivityInactivation() == true) {
                    return
                }
                viewListener?.onShowToast(error)
            }

            override fun onNext(t: BaseResultEntity<kotlin.collections.ArrayList<PaperTypesResult>>?) {
                // Results are likewise ignored when the fragment is inactive. Otherwise
                // setPagerType picks the entry that matches.
                if (viewListener?.onGetFragment()?.isActivityInactivation() == true) {
                    return
                }
                setPagerType(t)
            }
        }

        // The device series chooses the endpoint: user print paper types for supported series, and
        // general paper types otherwise. Both share the same callback.
        if (PrintManager.getInstance().isSupportedPaperType(devHistory!!.devSeries))
            PrintPaperApi.getUserPrintPaperTypes(pagerTypes, ResponseSubscriber<BaseResultEntity<kotlin.collections.ArrayList<PaperTypesResult>>>
            (responseCallback)) else GeneralApi.getPaperTypes(pagerTypes, ResponseSubscriber<BaseResultEntity<kotlin.collections.ArrayList<PaperTypesResult>>>(responseCallback))
    }

    private fun setListener() {
        tvDeviceName.setOnClickListener(this)
        llChoosePaper.setOnClickListener(this)
        llDevChoose.setOnClickListener(this)
        ivGreenArray.setOnClickListener(this)
        ivAddScanDevice.setOnClickListener(this)
        setScanBtnListener()
    }

    /**
     * Public so that callers can reattach the scan, connected-add and history-row clicks.
     */
    fun setScanBtnListener() {
        ivDirectScan.setOnClickListener(this)
        ivAddScanDeviceConnected.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_dev_history)!!.setOnClickListener(this)
    }

    /**
     * Formats the title as name and number joined by a space, so the name "Label" and the number
     * "40x30" give "Label 40x30". The listener is notified on every call, whether the value came
     * from the cache, the server or the chooser.
     */
    private fun setPaperTitle(typesResult: PaperTypesResult) {
        tvDevicePaper.text = String.format("%s %s", typesResult.name, typesResult.number)
        viewListener?.onChoosePaper(typesResult)
    }

    /**
     * 初始化默认设备标题
     */
    fun initDevTop(devHistory: BluetoothDevHistory?) {
        // Falls back to the DeviceManager history when the argument is null. If both are null, the
        // !! on the next check throws.
        var devHis = devHistory
        val currentHistory = DeviceManager.getInstance().devHistory
        if (devHis == null)
            devHis = currentHistory

        // A taste device shows the default "connect device" title and sets the foreground flag,
        // which makes setConcentrationTitle skip paper loading.
        if (devHis!!.isTasteDevice) {
            BaseApplication.getInstance().setForeground(true)
            findViewById<View>(R.id.ll_dev_title_def)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.ll_dev_title)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_device_name_def)!!.text = context.getString(R.string.connect_device)
            return
        }

        BaseApplication.getInstance().setForeground(false)
        findViewById<View>(R.id.ll_dev_title_def)!!.visibility = View.GONE
        findViewById<View>(R.id.ll_dev_title)!!.visibility = View.VISIBLE

        tvDeviceName.text = devHis.showName
        // The width label appears only for multi-width devices whose type is not F, one digit, S.
        // For example "F2S" is excluded. An empty size text hides both the label and its divider.
        if (devHis!!.isMultiPaperWidth &&
                ((!devHis!!.devType.matches(Regex("F\\dS"))))) {
            val typeName = PaperSizeUtils.getPaperSizeText(context, devHis!!.devPaperWidth)
            if (TextUtils.isEmpty(typeName)) {
                viewPagerDivider.visibility = View.GONE
                tvPager.visibility = View.GONE
            } else {
                tvPager.text = typeName
                viewPagerDivider.visibility = View.VISIBLE
                tvPager.visibility = View.VISIBLE
            }
        } else {
            viewPagerDivider.visibility = View.GONE
            tvPager.visibility = View.GONE
        }
        // The paper chooser is hidden for F, one digit, S types and for the exact string "LP15".
        // Both checks are case-sensitive, so "lp15" still shows the chooser.
        llChoosePaper.visibility = if (((devHis!!.devType.matches(Regex("F\\dS")))||
                        devHis!!.devType.equals("LP15"))) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        val id = v?.id;
        // The device name text and the history arrow both open the device history screen.
        if (id == R.id.tv_device_name || id == R.id.iv_device_his) {
            DeviceNavigator.openDeviceHistory(context);
        } else if (id == R.id.ll_choose_paper) {
            onGotoChoosePaperType();
        } else if (id == R.id.ll_dev_choose) {
            hisDevDialog?.show()
        } else if (id == R.id.iv_add_scan_device) {
            DeviceNavigator.openDeviceSearch(context);
        } else if (id == R.id.iv_add_scan_device_connect||id == R.id.iv_direct_scan) {
            viewListener?.onGotoQrCode()
        }
    }

    /**
     * Only forwards the selection to DeviceManager. The header updates only when
     * refreshDeviceStatus runs again.
     */
    fun onDevSelector(devHistory: DevHistory?) {
        DeviceManager.getInstance().selectHistoryDevice(devHistory)
    }

    /**
     * Passes empty SN and MAC strings when no device is current. A DeviceScanListener wrapping
     * this view goes into the chooser arguments, and the chooser slides in from the bottom only
     * when the listener supplies an activity.
     */
    protected fun onGotoChoosePaperType() {
        var sn: String
        var mac: String
        val deviceItem: DeviceHistoryItem? = DeviceManager.getInstance().currentDevice

        if (deviceItem == null) {
            sn = ""
            mac = ""
        } else {
            sn = deviceItem.deviceSN
            mac = deviceItem.macAddress
        }

        val intent = Intent(context, PrinterPaperChooseActivity::class.java)
        intent.putExtras(PrinterPaperChooseActivity.createArgumentsWithCallback(PrintManager.getInstance().paperType, DeviceManager.getInstance().devTypeOrDefault, sn, mac, DeviceScanListener(this)))
        context.startActivity(intent)
        if (viewListener != null) {
            var activity = viewListener!!.onGetActivity()
            activity?.overridePendingTransition(R.anim.push_bottom_in, 0)
        }
    }

    /**
     * The foreground flag first becomes true when the history table is empty. initDevTop then
     * overrides it by device kind before setConcentrationTitle reads it, so this call order must
     * be kept. The device comes from DeviceManager, or from PrinterServiceProxy when that is null.
     */
    fun refreshDeviceStatus() {
        BaseApplication.getInstance().setForeground(DeviceHistoryDao.getHistoryCount() <= 0)
        devHistory = DeviceManager.getInstance().devHistory
        LogUtils.e("refreshDeviceStatus--->" + JsonUtils.toJson2(devHistory))
        if (devHistory == null) {
            devHistory = PrinterServiceProxy.getInstance().currentDevice
        }
        initDevTop(devHistory)
        setConcentrationTitle()
        viewListener?.onInitFuncList()
    }

    fun setDeviceName(name: String) {
        tvDeviceName.text = name
    }

    /**
     * Each call replaces the listener and rebuilds the history dialog, because the dialog needs
     * the listener's activity.
     */
    fun setDeviceScanViewListener(listener: OnDeviceScanViewListener) {
        viewListener = listener
        initHisDialog()
    }

    /**
     * Takes the first entry whose deviceType equals the device type, comparing both upper-cased in
     * the default locale, so "f2s" matches "F2S". The match goes to PrintManager and the title but
     * is not written to preferences. With no match, nothing is shown.
     */
    protected fun setPagerType(baseResultEntity: BaseResultEntity<kotlin.collections.ArrayList<PaperTypesResult>>?) {
        if (devHistory == null || baseResultEntity == null || baseResultEntity.content == null
                || baseResultEntity.content.isEmpty()) return
        val typesResults: kotlin.collections.ArrayList<PaperTypesResult> = baseResultEntity.content
        val deviceType = devHistory!!.devType.uppercase(Locale.getDefault())
        val listSize = typesResults.size
        for (i in 0 until listSize) {
            paperTypesResult = typesResults[i]
            if (paperTypesResult != null && deviceType == paperTypesResult!!.deviceType.uppercase(Locale.getDefault())) {
                PrintManager.getInstance().savePaperType(paperTypesResult, devHistory!!.devMacAddress)
                setPaperTitle(paperTypesResult!!)
                return
            }
        }
    }

    /**
     * Implemented by the hosting screen, which supplies the activity and fragment used for the
     * dialog, for the animation and for the checks that the screen is still active.
     */
    interface OnDeviceScanViewListener {
        fun onShowToast(err: String)
        fun onChoosePaper(paperResult: PaperTypesResult)
        fun onInitFuncList()
        fun onGotoQrCode()
        fun onGetActivity(): FragmentActivity?
        fun onGetHandle(): Handler
        fun onGetFragment(): BaseFragment?
    }

    companion object {
        @JvmStatic
        fun onChoosePaperTypeResult(view: DeviceScanShowView, result: PaperTypesResult?) {
            if (result == null) {
                return
            }
            view.setPaperTitle(result)
            if (view.devHistory == null) {
                return
            }
            val typeResultStr: String = JsonUtils.toJson2(result)
            PreferenceUtils.putCommonValue(AppUtils.buildPaperTypeKey(view.devHistory!!.devMacAddress)
                    , typeResultStr)

            view.setConcentrationTitle()
            view.viewListener?.onInitFuncList()
        }
    }

    /**
     * Returns whatever paperTypesResult currently holds, which may be null before any load or the
     * last examined entry after a pass with no match.
     */
    fun getPaperTypesResult(): PaperTypesResult? {
        return paperTypesResult
    }


}
