/*
 * Shows a notice dialog for the current device: an image and a title from the print-help service,
 * a confirm button and a "never show" toggle. The binding is created in setContentView and must
 * exist before findViewById runs, because mBinding is lateinit. findViewById wires both clicks and
 * starts the request. The request first shows a local image for the device type, then swaps in the
 * server's image and title if any arrive. Confirm saves the never-show flag when the toggle is
 * selected, calls the OnAction listener and dismisses.
 */
package cn.lanlavo.international.modules.device.dialog

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import api.service.DeviceApi
import app.http.ResponseSubscriber
import callback.ResultCallback
import cn.lanlavo.international.R
import cn.lanlavo.international.databinding.DialogOperateNotifyBinding
import cn.lanlavo.international.modules.base.model.BasePhpResultListEntity
import cn.lanlavo.international.modules.device.m.request.DeivcePrintHelpRequest
import cn.lanlavo.international.modules.device.m.resukt.DevicePrintHelpResult
import cn.lanlavo.international.utils.AppUtils
import cn.lanlavo.international.utils.PreferenceUtils
import cn.lanlavo.international.widget.dialog.BaseDialog
import com.bumptech.glide.Glide
import device.DeviceManager

class DeviceOperateNotifyDialog(context: Context) : BaseDialog(context) {
    private lateinit var mBinding: DialogOperateNotifyBinding
    private var onAction: OnAction? = null


    override fun getLayoutResId(): Int {
        return R.layout.dialog_operate_notify
    }

    /**
     * Inflates through data binding and passes the root to super; any use of mBinding before this
     * call throws because the property is lateinit.
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        mBinding = DataBindingUtil.inflate(layoutInflater, layoutResID, null, false)

        super.setContentView(mBinding.root)
    }

    override fun setViewData() {
    }

    /**
     * Wires the click handlers and starts the image request; devType is read once here, so a
     * device change while the dialog is open is not picked up.
     */
    override fun findViewById() {
        val devType = DeviceManager.getInstance().devTypeOrDefault

        mBinding.tvConfirm.setOnClickListener {
            // The selected state of llNeverShow acts as a checkbox; only true is ever written, so
            // leaving it unselected does not clear an earlier choice.
            if (mBinding.llNeverShow.isSelected()) {
                PreferenceUtils.setMoveCardNeverShow(true)
            }
            onAction?.onConfirmClick()
            dismiss()
        }
        mBinding.llNeverShow.setOnClickListener {
            mBinding.llNeverShow.isSelected = !mBinding.llNeverShow.isSelected
        }
        // With no current device, the name falls back to an empty string.
        getCardMoveImageFromServer(devType, DeviceManager.getInstance().currentDevice?.deviceName ?: "")
    }

    override fun setViewListener() {
    }

    fun setOnAction(onAction: OnAction?) {
        this.onAction = onAction
    }

    /**
     * Requests help type 1 for devType after first showing a local image, so the view is never
     * blank while the call is pending.
     */
    private fun getCardMoveImageFromServer(devType: String?, deviceName: String) {
        val request = DeivcePrintHelpRequest()
        request.helpType = 1
        request.deviceType = devType
        // Local placeholder until the server image arrives
        @DrawableRes val imageRes = if (devType == "C1S") {
            R.drawable.lanlavo_pop_c1s_img
        } else {
            R.drawable.lanlavo_pop_f1s_img
        }
        // "C1S" gets the C1S image; any other value, null included, gets the F1S image.
        mBinding.ivImg.setImageResource(imageRes)

        DeviceApi.getPrintHelp(request, ResponseSubscriber(object : ResultCallback<BasePhpResultListEntity<DevicePrintHelpResult>>() {

            override fun onError(code: Int, error: String) {
                // The reply can come after the dialog's context is gone, so views are left
                // untouched in that case.
                if (!AppUtils.isContextAlive(context)) return
                // Other types, such as null, keep the local image set before the request.
                when (devType) {
                    "C1S" -> mBinding.ivImg.setImageResource(R.drawable.lanlavo_pop_c1s_img)
                    "F1S", "F2S" -> mBinding.ivImg.setImageResource(R.drawable.lanlavo_pop_f1s_img)
                }
            }

            override fun onNext(response: BasePhpResultListEntity<DevicePrintHelpResult>?) {
                if (!AppUtils.isContextAlive(context)) return
                val list = response?.content?.list
                // A null response or an empty list leaves the local image and the layout's title
                // in place.
                if (!list.isNullOrEmpty()) {
                    // Only the first entry is used; any further entries are ignored.
                    val result = list[0]
                    Glide.with(context).load(result.img).dontAnimate().into(mBinding.ivImg)
                    mBinding.tvTitle.text = result.remark
                }
            }

        }))
    }


    /**
     * Called only from the confirm click, before dismiss.
     */
    interface OnAction {

        fun onConfirmClick()
    }

}
