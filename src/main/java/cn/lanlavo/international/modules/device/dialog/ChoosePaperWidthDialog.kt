/*
 * Shows a non-cancelable dialog that lists the paper widths a printer supports and applies the
 * chosen width to the device history, the active device and preferences. setHistoryModel must be
 * called before the list is built, because list building, restoring the selection and confirming
 * all dereference the history item with !!. The list is filled from the current taste device or
 * from the history item. Each show restores the selection from the history's print width, and a
 * row click moves it. Confirming persists the width, may switch devices and post an event,
 * notifies the listener and dismisses.
 */
package cn.lanlavo.international.modules.device.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import client.PrinterApi
import cn.lanlavo.international.R
import cn.lanlavo.international.databinding.DialogPrintWidthChooseBinding
import cn.lanlavo.international.databinding.ItemPaperWidthChooseBinding
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem
import cn.lanlavo.international.modules.device.m.PaperWidthChooseModel
import cn.lanlavo.international.utils.PreferenceUtils
import cn.lanlavo.international.widget.dialog.BaseDialog
import com.lanlavo.binding.factory.ColorStateListFactory
import com.lanlavo.binding.factory.GradientDrawableFactory
import com.lanlavo.binding.factory.StateListDrawableFactory
import com.lanlavo.framework.utils.SizeUtil
import com.lanlavo.ui.sliver.BindingItemBox
import com.lanlavo.ui.sliver.item.ListTypeBindingItem
import com.lanlavo.ui.sliver.sliver
import device.DeviceManager
import device.navigation.DeviceHistoryDao
import eventbus.EventBusHelper
import androidx.core.content.ContextCompat

class ChoosePaperWidthDialog(context: Context) : BaseDialog(context) {

    /**
     * Assigned only in setContentView; any view access before that throws.
     */
    private lateinit var mBinding: DialogPrintWidthChooseBinding

    private var onAction: OnAction? = null

    /**
     * Only widths that initPaperWidthModel recognises, in the reverse of the supported-list order.
     */
    private val mDataList = mutableListOf<PaperWidthChooseModel>()

    private var mHistoryModel: DeviceHistoryItem? = null

    /**
     * Set together with currentPosition by refreshDataList and row clicks; currentPosition decides
     * which row is drawn as selected.
     */
    private var mCurrentChooseModel: PaperWidthChooseModel? = null

    private var currentPosition = 0

    interface OnAction {
        fun onConfirmClick(model: PaperWidthChooseModel?, isPaperWidthChange: Boolean)
    }

    /**
     * layoutResID is not used; the binding's root becomes the content instead.
     */
    override fun setContentView(layoutResID: Int) {
        mBinding = DialogPrintWidthChooseBinding.inflate(layoutInflater)
        super.setContentView(mBinding.root)
    }

    fun setHistoryModel(model: DeviceHistoryItem) {
        mHistoryModel = model
    }

    fun setOnAction(onAction: OnAction?) {
        this.onAction = onAction
    }

    override fun findViewById() {

    }

    override fun getLayoutResId() = R.layout.dialog_print_width_choose

    override fun setViewListener() {

    }

    override fun setViewData() {
        setCancelable(false)
        initRecyclerView()
        mBinding.tvConfirm.setOnClickListener {
            // If no row matched the history width, confirm falls back to the first row; with an
            // empty list nothing is applied and the dialog only dismisses.
            if (mCurrentChooseModel == null && mDataList.size > 0) mCurrentChooseModel = mDataList[0]
            mCurrentChooseModel?.let {
                var isPaperWidthChange = false
                val currentDevice = DeviceManager.getInstance().currentDevice
                // False when the history MAC is null or differs from the active device's MAC.
                val isUseCurrentDevice = mHistoryModel!!.macAddress?.equals(currentDevice.macAddress) == true
                if (isUseCurrentDevice && currentDevice.isOnline) {
                    val deviceInfo = PrinterApi.getDeviceInfo()
                    deviceInfo.devPaperWidth = it.paperWidth
                }
                // When isFSeries, a per-device flag keyed by uniqueCode is set whichever width was
                // chosen.
                if (DeviceManager.getInstance().isFSeries) {
                    PreferenceUtils.setF1sA4PaperChoose(currentDevice.uniqueCode, true)
                }
                // Persisted by MAC as a float, so 79 is stored as 79.0.
                DeviceHistoryDao.updatePaperWidth(mHistoryModel!!.macAddress, it.paperWidth.toFloat())
                // The active device is switched only for the same device or a taste device;
                // otherwise only the in-memory history item changes.
                if (isUseCurrentDevice || mHistoryModel!!.isTasteDevice) {
                    // Read before setPaperWidth overwrites it, so the check compares old and new:
                    // old 57 and chosen 79 posts an event with 79.0, while choosing 57 again posts
                    // nothing.
                    val printPaperWidth = mHistoryModel!!.printPaperWidth
                    mHistoryModel!!.setPaperWidth(it.paperWidth)
                    DeviceManager.getInstance().switchDevice(mHistoryModel)
                    if (it.paperWidth != printPaperWidth) {
                        EventBusHelper.getDefault().post(PrintPaperWidthChangeEvent(true, it.paperWidth.toFloat()));
                        isPaperWidthChange = true
                    }
                } else {
                    mHistoryModel!!.setPaperWidth(it.paperWidth)
                }
                // 记录上次纸货的纸宽
                PreferenceUtils.setLastRollPaperWidth(it.paperWidth);
                // The listener is called even when nothing changed; the flag is always false in
                // the else branch.
                onAction?.onConfirmClick(it, isPaperWidthChange)
            }
            dismiss()
        }
    }

    private fun initRecyclerView() {
        mBinding.rvList.sliver {
            val itemBox = BindingItemBox<PaperWidthChooseModel, ItemPaperWidthChooseBinding>().apply {
                // The centimetre label uses integer division, so 57 shows 5, 79 shows 7 and 210
                // shows 21. The selected state picks both the background and the text colours.
                itemContent = { model: PaperWidthChooseModel, position: Int, binding: ItemPaperWidthChooseBinding ->
                    binding.llItem.background = stateListDrawable()
                    binding.llItem.isSelected = position == currentPosition
                    binding.tvInch.text = model.inchTitle
                    binding.tvInch.setTextColor(colorStateList())
                    binding.tvCm.setTextColor(colorStateList())
                    binding.tvCm.text = context.getString(R.string.paper_width_cm, (model.paperWidth / 10).toString())
                }
            }

            setDatas(mDataList)
            adapter.addItemDelegate(object : ListTypeBindingItem<PaperWidthChooseModel, ItemPaperWidthChooseBinding>(recyclerView, itemBox.typeSelector) {}.apply { setItemContent(itemBox.itemContent) })
            // Redraws every row so that only the clicked one is selected; any exception here is
            // caught and ignored.
            setItemClick { data, position, view -> run {
                try {
                    mCurrentChooseModel = mDataList[position]
                    currentPosition = position
                    mBinding.rvList.adapter!!.notifyDataSetChanged()
                } catch (e: Exception) {
                    
                }
            }}

        }
        // Cleared before refilling so the rows reflect only this build's source list.
        mDataList.clear()
        //是体验设备的时候，直接取DeviceManager#getCurrentDevice()的纸宽列表。
        val list = if (DeviceManager.getInstance().currentDevice.isTasteDevice) {
            DeviceManager.getInstance().currentDevice.supportPaperWidthList.toIntArray()
        } else {
            //其他设备使用上次连接设置的纸宽列表。
            mHistoryModel!!.supportPaperWidthList.toIntArray()
        }
        // With one supported width or none, no rows are added, so confirm just dismisses.
        if (list.size > 1) {
            list.forEach {
                initPaperWidthModel(it)?.let { li ->
                    mDataList.add(li)
                }
            }
            // For example, [57, 79, 210] is shown as 210, 79, 57.
            mDataList.reverse()
            refreshDataList()
        }
    }

    /**
     * Maps a width to a row with the first value 2, 3, 4 or 6; 210 gets the A4 label. Any other
     * width returns null and is dropped.
     */
    private fun initPaperWidthModel(paperWidth: Int): PaperWidthChooseModel? {
        return when (paperWidth) {
            57 -> PaperWidthChooseModel(2, context.getString(R.string.c1s_paper_width_inch, 2), paperWidth)
            79 -> PaperWidthChooseModel(3, context.getString(R.string.c1s_paper_width_inch, 3), paperWidth)
            110 -> PaperWidthChooseModel(4, context.getString(R.string.c1s_paper_width_inch, 4), paperWidth)
            210 -> PaperWidthChooseModel(6, context.getString(R.string.a4_paper_width), paperWidth)
            else -> null
        }
    }

    /**
     * The loop does not break, so with duplicate widths the last match wins; if nothing matches,
     * the previous selection is kept.
     */
    private fun refreshDataList() {
        val printPaperWidth = mHistoryModel!!.printPaperWidth
        for (i in mDataList.indices) {
            if (printPaperWidth == mDataList[i].paperWidth) {
                mCurrentChooseModel = mDataList[i]
                currentPosition = i
            }
        }
    }

    /**
     * Two rounded drawables, one chosen by the row's selected state.
     */
    private fun stateListDrawable(): StateListDrawable {
        return StateListDrawableFactory.createSelectDrawable(
            GradientDrawableFactory.createDrawable(ContextCompat.getColor(context, R.color.c_f5f7f9), SizeUtil.dp2px(40F)),
            GradientDrawableFactory.createDrawable(Color.TRANSPARENT, ContextCompat.getColor(context, R.color.c_f9e667), SizeUtil.dp2px(0.3F), ContextCompat.getColor(context, R.color.c_2d2d2d), floatArrayOf(SizeUtil.dp2px(40F)))
        )
    }

    private fun colorStateList(): ColorStateList {
        return ColorStateListFactory.makeSelectColorSate(ContextCompat.getColor(context, R.color.c_9a9ea4), ContextCompat.getColor(context, R.color.c_17191c))
    }

    /**
     * Re-syncs the selection with the history item's current print width on every show, then
     * redraws through the adapter set up in initRecyclerView.
     */
    override fun show() {
        super.show()
        refreshDataList()
        mBinding.rvList.adapter!!.notifyDataSetChanged()
    }
}
