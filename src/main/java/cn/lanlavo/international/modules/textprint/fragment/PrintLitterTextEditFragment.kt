/*
 * Hosts a text editor whose content is turned into an image for printing or saving. The
 * activity-scoped TextPrintViewModel relays back, print and download clicks, and each observer
 * acts only while this fragment is added and visible. A print click hides the keyboard and hands
 * off to PrintLitterTextLocationPermission. doPrint snapshots the EditText into a bitmap, passes
 * it through the static AppConstants.previewBitmap and opens the preview screen. onViewCreated
 * sets the view model first, then the font, then the UI, because later steps read those lateinit
 * fields.
 */
package cn.lanlavo.international.modules.textprint.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import analytics.Analytics
import app.config3.AppConstants
import keyboard.KeyboardUtils
import cn.lanlavo.international.R
import cn.lanlavo.international.modules.edit.text.preview.TextEditNormalPreviewActivity
import cn.lanlavo.international.modules.statistics.StatisticsReporter
import cn.lanlavo.international.modules.textprint.TextPrintViewModel
import cn.lanlavo.international.utils.AppUtils
import cn.lanlavo.international.utils.DialogUtils
import cn.lanlavo.international.utils.ViewBitmapUtils

class PrintLitterTextEditFragment : PrintTextEditBaseFragment() {

    private lateinit var layoutContent: View

    private lateinit var etContent: EditText
    /**
     * Bold typeface built from the bundled font asset in initData and applied to etContent in
     * findViewById, so it must be set before findViewById runs or the lateinit read throws.
     */
    private lateinit var tfSimsun: Typeface
    private lateinit var mViewModel: TextPrintViewModel

    override fun initView() {

    }

    private fun initData() {
        tfSimsun = Typeface.createFromAsset(
            requireActivity().assets,
            "fonts/simhei.ttf"
        )
    }

    /**
     * Stops early if checkPaperRightIfNeed reports false; otherwise it hides the cursor and defers
     * the snapshot with post, so the capture happens after the view has redrawn without the
     * cursor.
     */
    fun doPrint() {
        if (!checkPaperRightIfNeed()) {
            return
        }
        etContent.setSelection(0) //设置光标在最前端
        etContent.isCursorVisible = false
        etContent.post {
            // The posted block can run after the host has gone, so it checks this before touching
            // the view or starting an activity.
            if (isActivityInactivation()) {
                return@post
            }
            val bitmap: Bitmap? = ViewBitmapUtils.getBitmapByView(etContent)
            if (bitmap != null) {
                etContent.isCursorVisible = true
                // The bitmap is handed over through this shared static field rather than through
                // the intent, so the preview screen must read it from there.
                AppConstants.previewBitmap = bitmap
                val intent = Intent(mContext, TextEditNormalPreviewActivity::class.java)
                intent.putExtra("LAST_ACTIVITY_TYPE", 3)
                startActivity(intent)
            }
        }

    }

    /**
     * 找控件
     */
    override fun findViewById() {
        layoutContent = findViewById(R.id.layout_content)
        etContent = findViewById(R.id.et_content) as EditText
        etContent.setTypeface(tfSimsun, Typeface.BOLD)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_print_litter_text_edit, null)
        return mView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The download icon is shown only while this fragment is visible.
        mViewModel.mTextPrintModel.ivDownloadVisible = if (hidden) View.GONE else View.VISIBLE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PrintLitterTextLocationPermission.handlePermissionResult(this, requestCode, grantResults)
    }

    override fun setListener() {
        // The view model is shared at activity scope, so each observer checks isAdded and
        // !isHidden to react only while this fragment is the one on screen.
        mViewModel.mTextPrintBackClickLiveData.observe(this) {
            if (isAdded && !isHidden) {
                finishUI()
            }
        }

        mViewModel.mPrintClickLiveData.observe(this, {
            if (isAdded && !isHidden) {
                StatisticsReporter.report("142")
                // The keyboard is hidden before the permission check and print path begin.
                KeyboardUtils.hideSoftInput(mContext, etContent)
                PrintLitterTextLocationPermission.checkAndPrint(this)
            }
        }, false)

        mViewModel.mPrintTextDownloadClickLiveData.observe(this, {
            if (isAdded && !isHidden) {
                // Unlike doPrint, this captures without hiding the cursor.
                val bitmap: Bitmap = ViewBitmapUtils.getBitmapByView(etContent)

                AppUtils.saveImageBitmap(mContext, bitmap, true)
            }
        }, false)


        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // A tap anywhere in the content area focuses the editor and opens the keyboard.
        layoutContent.setOnClickListener {
            etContent.requestFocus()
            KeyboardUtils.showSoftInput(mContext, etContent)
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Assigned first because setListener and onHiddenChanged read this lateinit field and
        // would throw if it were unset.
        mViewModel = ViewModelProvider(requireActivity()).get(TextPrintViewModel::class.java)
        initData()
        initUI()
    }

    override fun finishUI() {
        // Closes the whole host activity, not only this fragment.
        requireActivity().finish()
    }

    fun setDataToView() {
        Analytics.logEvent("E1O_001")
    }

    fun showDeniedForPrint() {
        DialogUtils.showPermissionDeniedDialog(
            context,
            getString(R.string.permission_denied_location_bluetooth_dialog_msg)
        )
    }

}
