/*
 * Shows a page-by-page preview of a local document and sends a chosen set of its pages to
 * PrintManager as rendered bitmaps. The start Bundle supplies the file path, object key and md5;
 * initData checks them, and setDataToView then hosts an OfficePreviewFragment whose
 * PageStateListener drives the seek bar, arrows and page checkbox. Page selection is shared state:
 * printConfig.printType (1 prints every page, 2 the current page, 3 every page not in
 * unSelectedList) together with unSelectedList, which both the checkbox and the PrintDialog
 * callback edit. On print, startToPrint turns that state into a list of 1-based page numbers, and
 * GetOfficeContentCallback renders each one from the fragment.
 */
package cn.lanlavo.international.modules.a4office

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import print3.BitmapPrintPresenter
import cn.lanlavo.international.R
import cn.lanlavo.international.modules.a4office.m.OfficePrintConfig
import cn.lanlavo.international.modules.a4office.p.A4OfficePrintPreviewPresenter
import cn.lanlavo.international.modules.a4office.v.IA4OfficePrintPreviewView
import cn.lanlavo.international.modules.base.MvpActivity
import cn.lanlavo.international.modules.permission.listener.PermissionCallback
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel
import cn.lanlavo.international.modules.print.a4.m.A4PrintOfficeConfigModel
import cn.lanlavo.international.utils.DialogUtils
import cn.lanlavo.international.utils.PreferenceUtils
import cn.lanlavo.international.widget.combination.PrintSettingInfoView
import cn.lanlavo.international.widget.step.PageStepSeekBarView
import device.DeviceManager
import dialog.pagepicker.PrintDialog
import app.print.view.ActivityHost
import java.io.File
import app.listener.PageStateListener
import app.permission.PermissionChecker
import app.print3.PrintManager

class A4OfficePrintPreviewActivity : MvpActivity<A4OfficePrintPreviewPresenter>(),
    IA4OfficePrintPreviewView, ActivityHost {

    companion object {
        private const val BUNDLE_PATH_TAG = "BUNDLE_PATH_TAG"
        private const val BUNDLE_OBJKEY_TAG = "BUNDLE_OBJKEY_TAG"
        private const val BUNDLE_MD5_TAG = "BUNDLE_MD5_TAG"
        private const val BUNDLE_LOCAL_PATH_TAG = "BUNDLE_LOCAL_PATH_TAG"
        /**
         * Builds the start extras under the same keys that initData reads back, so callers launch
         * this screen with this Bundle.
         */
        fun getObjKeyStartBundle(objKey: String?, path: String?, md5: String?, localPath: String): Bundle {
            val bundle = Bundle()
            bundle.putString(BUNDLE_OBJKEY_TAG, objKey)
            bundle.putString(BUNDLE_PATH_TAG, path)
            bundle.putString(BUNDLE_MD5_TAG, md5)
            bundle.putString(BUNDLE_LOCAL_PATH_TAG, localPath)
            return bundle
        }
    }

    private var path: String? = ""
    var objKey: String? = ""
    private var md5: String? = ""
    private var localPath: String? = ""
    /**
     * Counts the pages the current mode would print: with 8 pages, mode 1 gives 8, mode 3 with
     * pages {2, 5} unselected gives 6, and any other mode gives 1.
     */
    private fun getSelectedCount(): Int {
        when (printConfig.printType) {
            1 -> return currentA4Fragment.pageCount
            3 -> return currentA4Fragment.pageCount - unSelectedList.size
            else -> return 1
        }
    }

    private val infoList = java.util.ArrayList<String>()
    /**
     * In modes 1 and 2 the page on screen is always part of the job, so the box is forced on; in
     * mode 3 it mirrors whether that page is in unSelectedList.
     */
    private fun refreshCbStatus() {
        if (printConfig.printType == 1 || printConfig.printType == 2) {
            cbPageNum.isChecked = true
        } else {
            val currentPage: Int = currentA4Fragment.currentPageNumber
            cbPageNum.isChecked = !unSelectedList.contains(currentPage)
        }
    }

    private lateinit var printSettingInfoView: PrintSettingInfoView
    private lateinit var pageStepSeekBarView: PageStepSeekBarView
    private lateinit var cbPageNum: CheckBox
    private lateinit var ivLeft: ImageView
    private lateinit var ivRight: ImageView
    var printConfig: OfficePrintConfig = OfficePrintConfig()
    /**
     * Holds 1-based page numbers left out of the job; only mode 3 consults it when printing, and
     * initFinish empties it when a document finishes loading.
     */
    val unSelectedList = java.util.ArrayList<Int>()
    lateinit var currentA4Fragment: OfficePreviewFragment
    private var tipsDialog: DialogUtils.DialogBuilder? = null

    /**
     * The fragment reports pages 1-based, while the seek bar and goToPage work on zero-based
     * steps, hence the minus one below.
     */
    private val a4PageChangeListener: PageStateListener = object : PageStateListener {
        override fun onPageChange(currentPage: Int, totalPage: Int) {
            pageStepSeekBarView.setStepIndex(currentPage - 1)
            cbPageNum.text = getViewString(R.string.office_print_page_num,currentPage,totalPage)
            refreshCbStatus()
            // With a single page there is nowhere to step, so both arrows are hidden rather than
            // only disabled.
            if (totalPage == 1) {
                ivRight.visibility = View.GONE
                ivLeft.visibility = View.GONE
            }
            // Arrows are enabled by bounds: on page 1 of 4 only the right arrow works, on page 4
            // only the left.
            ivRight.isEnabled = currentPage < totalPage
            ivLeft.isEnabled = currentPage > 1
        }

        override fun onLoadFinish() {
            printSettingInfoView.isEnabled = true
        }

        // Documents over 200 pages are refused with a toast and the screen is asked to close.
        override fun initFinish(totalPage: Int) {
            if (totalPage > 200) {
                Toast.makeText(mContext, getString(R.string.a4_doc_page_count_too_many_tip,200), Toast.LENGTH_SHORT)
                    .show()
                finishUI()
            }
            unSelectedList.clear()
            if (totalPage == 1) {
                pageStepSeekBarView.visibility = View.GONE
            }
            pageStepSeekBarView.setTotalStep(totalPage)
            infoList.clear()
            // The info list always starts with the selected-count line, which the checkbox handler
            // later overwrites in place at index 0.
            infoList.add(String.format(context.getString(R.string.office_of_select_count), getSelectedCount()))
            infoList.add("1 " + getString(R.string.info_print_count))
            printSettingInfoView.setPrintInfoContent(infoList)
        }
    }
    /**
     * Receives the PrintDialog's result; settingComplete applies range, mode and auxiliary options
     * to printConfig and unSelectedList, then refreshes the info panel.
     */
    val officePrintCallback = object : PrintDialog.SettingCompleteListener {
        fun onPageRangeChange(rangeFrom: Int, rangeTo: Int) {
            printConfig?.let { it ->
                unSelectedList.clear()
                // Pages outside rangeFrom..rangeTo are marked unselected: from 3 to 5 in an 8-page
                // file gives {1, 2, 6, 7, 8}; a range starting at 1 leaves the first loop empty.
                for (i in 1..rangeFrom - 1) {
                    unSelectedList.add(i)
                }
                for (i in rangeTo + 1..currentA4Fragment.pageCount) {
                    unSelectedList.add(i)
                }
                refreshCbStatus()
            }
        }

        // For mode 3 the dialog is handed the current unSelectedList so its own page picker
        // matches the exclusions made here.
        fun onPrintRangeModeChange(printRangeMode: Int) {
            printConfig.printType = printRangeMode
            when (printRangeMode) {
                1 -> {
                    printConfig?.let {
                        printConfig.printType = 1
                        cbPageNum.isChecked = true
                    } ?: return
                }
                2 -> {
                    printConfig?.let {
                        cbPageNum.isChecked = true
                        printConfig.printType = 2
                    } ?: return
                }
                3 -> {
                    printConfig?.let {
                        printConfig.printType = 3
                        dialog?.setSelectedPages(unSelectedList)
                    } ?: return
                }
            }
            refreshCbStatus()
        }

        fun onAuxiliarySettingChange(isShowHole: Boolean, isShowDivider: Boolean) {
            printConfig.isShowBindingHole = isShowHole
            printConfig.isShowDivider = isShowDivider
        }

        // The range is applied before the mode so unSelectedList is already rebuilt when mode 3
        // pushes it back to the dialog.
        override fun settingComplete(saveInfoModel: PrintDialog.PageSettings) {
            onPageRangeChange(saveInfoModel.start, saveInfoModel.end)
            onPrintRangeModeChange(saveInfoModel.type)
            onAuxiliarySettingChange(saveInfoModel.isHole, saveInfoModel.isDivider)
            val list = saveInfoModel.pages
            infoList.clear()
            infoList.add(String.format(context.getString(R.string.title_of_select_count), getSelectedCount()))
            infoList.addAll(list)
            printSettingInfoView.setPrintInfoContent(infoList)
            // The copy count is taken from the dialog itself, which is non-null here because it is
            // what delivered this callback.
            printConfig.printCount = dialog!!.printCount

        }


    }

    /**
     * Created lazily on the first settings request and reused afterwards.
     */
    var dialog: PrintDialog? = null


    override fun initLayout(): Int {
        return R.layout.a4office_activity_office_print_preview
    }

    override fun getContext(): Context {
        return mContext
    }

    /**
     * Defaults to one copy of every page before validating the extras.
     */
    override fun initData() {
        path = intent.getStringExtra(BUNDLE_PATH_TAG)
        objKey = intent.getStringExtra(BUNDLE_OBJKEY_TAG)
        md5 = intent.getStringExtra(BUNDLE_MD5_TAG)
        localPath = intent.getStringExtra(BUNDLE_LOCAL_PATH_TAG)
        printConfig.printCount = 1
        printConfig.printType = 1
        val file = File(path)
        // The screen closes when the path is empty, the file is missing, or the object key or md5
        // is empty; localPath is not part of this check.
        if (TextUtils.isEmpty(path) || !file.exists() || TextUtils.isEmpty(objKey) || TextUtils.isEmpty(md5)) {
            showToast(R.string.data_exception)
            finishUI()
        }
    }

    override fun onStart() {
        super.onStart()
        // The materials dialog is shown only on the device type DeviceManager reports as F2s, and
        // only until the user has chosen never to see it again.
        if (DeviceManager.getInstance().isCurrentF2s && !PreferenceUtils.isPaperTypeConfirmNeverShow()) {
            if (tipsDialog == null) {
                tipsDialog = DialogUtils.buildMaterialsCheckDialog(this)
            }
            if (!tipsDialog!!.isShowing) {
                tipsDialog!!.show()
            }
        }
    }

    /**
     * The dialog reference is dropped here unless it is still showing, so the next onStart builds a
     * fresh materials dialog and does not stack a second one.
     */
    override fun onStop() {
        if (tipsDialog?.isShowing != true) {
            tipsDialog = null
        }
        super.onStop()
    }

    override fun findViewById() {
        pageStepSeekBarView = this.findViewById<PageStepSeekBarView>(R.id.pssbv_seek_bar)
        printSettingInfoView = this.findViewById<PrintSettingInfoView>(R.id.psiv_print_info)
        cbPageNum = this.findViewById<CheckBox>(R.id.cb_page)
        ivLeft = this.findViewById<ImageView>(R.id.iv_left)
        ivRight = this.findViewById<ImageView>(R.id.iv_right)

    }

    override fun setDataToView() {
        printSettingInfoView.setConnectDeviceType(7)
        // The fragment is created in a post so it is attached after the views are laid out, and
        // skipped if the activity is no longer active by then.
        pageStepSeekBarView.post {
            if (this.isActivityInactivation) {
                return@post
            }
            currentA4Fragment = OfficePreviewFragment.newInstance(path, a4PageChangeListener)
            replaceFragment(currentA4Fragment)

        }
        // Both arrows stay disabled until the fragment's first onPageChange sets them by page
        // bounds.
        ivLeft.isEnabled = false
        ivRight.isEnabled = false
    }

    override fun setListener() {
        pageStepSeekBarView.setStepViewCallback { position ->
            currentA4Fragment.goToPage(position)
        }
        printSettingInfoView.setCallback(object :
            PrintSettingInfoView.PrintCallback {

            override fun doPrint() {
                // Printing starts only after the read-and-write permission is granted; a refusal
                // just shows a toast.
                PermissionChecker.requestPermissions(
                    context,
                    object : PermissionCallback {
                        override fun onGetPermissionSuccess() {
                            startToPrint()
                        }

                        override fun onGetPermissionFailed() {
                            showToast(R.string.permission_denied_use_msg)
                        }
                    },
                    RequestPermissionModel("READ_AND_WRITE")
                )
            }

            override fun showPrintSettingDialog() {
                // Total pages, mode and hole/divider options are pushed only when the dialog is
                // first built; later selection changes reach it through setSelectedPages.
                if (dialog == null) {
                    dialog = PrintDialog(mContext, officePrintCallback, 10042)
                    dialog!!.setTotalPages(currentA4Fragment.pageCount)
                    dialog!!.setPageMode(printConfig.printType)
                    dialog!!.setHoleAndDivider(
                        printConfig.isShowBindingHole,
                        printConfig.isShowDivider
                    )
                }
                dialog!!.show()
            }

            fun startToPrint() {


                // Both values come from the enclosing callback and activity, so the copy count is
                // whatever printConfig.printCount holds at this moment.
                val printCount = printCount
                val objKey = objKey
                if (TextUtils.isEmpty(objKey)) {
                    showToast(R.string.cloud_office_print_url_failed)
                    return
                }
                var countList = ArrayList<Int>()
                // Still reads the activity's OfficePrintConfig; the local printConfig declared
                // below shadows it only from that line on.
                when (printConfig.printType) {
                    3 -> {
                        for (i in 1..currentA4Fragment.pageCount) {
                            if (!unSelectedList.contains(i)) {
                                countList.add(i)
                            }
                        }
                    }
                    2 -> {
                        countList.add(currentA4Fragment.currentPageNumber)
                    }
                    1 -> {
                        for (i in 1..currentA4Fragment.pageCount) {
                            countList.add(i)
                        }
                    }
                }
                // Jobs are capped at 50 pages; an all-pages print of a 60-page file is refused
                // here and the user must narrow the selection.
                if (countList.size > 50) {
                    showToast(getString(R.string.a4_doc_print_count_tip,50))
                    return
                }
                // The job carries the 1-based page numbers and the object key; the same countList
                // goes to the bitmap provider.
                val printConfig = A4PrintOfficeConfigModel(countList, objKey)
                printConfig.printCount = printCount
                printConfig.taskName = getString(R.string.document_print)
                printConfig.hfmMethodType = 3
                PrintManager.startPrint(
                    printConfig,
                    this@A4OfficePrintPreviewActivity
                    , GetOfficeContentCallback(
                        countList,
                        currentA4Fragment
                    )
                )
            }

            // The copy count lives in printConfig, so changes from the dialog show up here on the
            // next print.
            override fun getPrintCount(): Int {
                return printConfig.printCount
            }
        })
        // Ticking the box only restores the current page; unticking switches to mode 3 after
        // converting the old mode into an exclusion list.
        cbPageNum.setOnClickListener(View.OnClickListener {
            val page = currentA4Fragment.currentPageNumber
            if (cbPageNum.isChecked) {
                unSelectedList.remove(page)
            } else {
                // From mode 1 every page was selected, so only the current page ends up excluded:
                // unticking page 2 of 5 leaves 4 selected.
                if (printConfig.printType == 1) {
                    unSelectedList.clear()
                } else if (printConfig.printType == 2) {
                    // From mode 2 only the current page was selected, so all pages become excluded
                    // and unticking it leaves nothing selected.
                    unSelectedList.clear()
                    for (i in 1..currentA4Fragment.pageCount) {
                        unSelectedList.add(i)
                    }
                }
                if (!unSelectedList.contains(page)) {
                    unSelectedList.add(page)
                }
                printConfig.printType = 3
            }
            dialog?.setSelectedPages(unSelectedList)
            // Only the count line is replaced, so the copy and option lines from initFinish or
            // settingComplete stay as they were.
            if (infoList.size > 0) {
                infoList[0] =
                    String.format(context.getString(R.string.title_of_select_count), getSelectedCount())
            }
            printSettingInfoView.setPrintInfoContent(infoList)
        })
        ivLeft.setOnClickListener(View.OnClickListener {
            val currentPage: Int = currentA4Fragment.currentPageNumber
            // goToPage takes the zero-based step index, so one less than that index is the
            // previous page: on page 3 this requests index 1, page 2.
            currentA4Fragment.goToPage(currentPage - 1 - 1)
        })
        ivRight.setOnClickListener(View.OnClickListener {
            val currentPage: Int = currentA4Fragment.currentPageNumber
            // The 1-based current number equals the zero-based index of the next page: on page 3
            // this requests index 3, page 4.
            currentA4Fragment.goToPage(currentPage)
        })
    }

    override fun createPresenter(): A4OfficePrintPreviewPresenter {
        return A4OfficePrintPreviewPresenter(this)
    }

    override fun finishUI() {
        finish()
    }

    /**
     * Hands page images to the bitmap print presenter; pages holds the same list sent in the job
     * config, and rendering is done by the preview fragment kept here.
     */
    class GetOfficeContentCallback(var pages: ArrayList<Int>, private var currentA4Fragment: OfficePreviewFragment) :
        BitmapPrintPresenter.BitmapProvider {
        // Page numbers start at 1, the fragment renders by zero-based index
        override fun getBitmap(index: Int): Bitmap {
            return currentA4Fragment.renderPage(index - 1)
        }


    }
}
