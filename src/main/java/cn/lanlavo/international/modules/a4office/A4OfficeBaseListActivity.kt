/*
 * A base screen that lists local office files and sends a picked file on to upload. getLocalFile
 * scans files on an IO coroutine and publishes results on the main thread into list, which the
 * adapter built in initRecyclerView shares; loadGeneration discards the work of older scans.
 * Tapping an item calls dispatchOfficeItemModel, which asks the presenter to check the file in the
 * cloud. The presenter answers through validCloudFileSuccess or validCloudFileFailed, which clear
 * the busy flag and then either open OfficeUploadActivity directly or first show a data-traffic
 * dialog. Subclasses supply the swipe menu and the reaction to a finished load.
 */
package cn.lanlavo.international.modules.a4office

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import cn.lanlavo.international.R
import cn.lanlavo.international.eventbus.RefreshOfficeListEvent
import cn.lanlavo.international.modules.a4office.adapter.A4OfficeListAdapter
import cn.lanlavo.international.modules.a4office.p.A4OfficeListPresent
import cn.lanlavo.international.modules.a4office.v.IA4OfficeListView
import cn.lanlavo.international.modules.base.MvpActivity
import cn.lanlavo.international.modules.office.model.OfficeModel
import cn.lanlavo.international.modules.office.util.DocumentConverter
import cn.lanlavo.international.modules.office.util.OfficeFileLoader
import cn.lanlavo.international.modules.office.util.OfficeFileUtils
import cn.lanlavo.international.utils.DialogUtils

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

import app.util.NetworkUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class A4OfficeBaseListActivity : MvpActivity<A4OfficeListPresent>(), IA4OfficeListView {

    /**
     * getLocalFile is called with this type whenever a RefreshOfficeListEvent arrives; subclasses
     * can change it.
     */
    protected var officeType = 7
    protected lateinit var adapter: A4OfficeListAdapter
    protected lateinit var recyclerView: SwipeMenuRecyclerView
    protected lateinit var search: EditText
    protected lateinit var emptyView: View
    /**
     * This list is shared with the adapter and read by item clicks. It is refilled only on the
     * main thread, together with setNewData.
     */
    protected val list = ArrayList<OfficeModel>()
    /**
     * 50 shifted left by 10 gives 51200, which is passed unchanged to the presenter's
     * validCloudFile.
     */
    private val limitSize = 50L shl 10
    /**
     * Set before a check request and cleared by either result callback. While it is true, item
     * taps are ignored, so only one request is pending at a time.
     */
    private var isInCloudValidProgress: Boolean = false
    /**
     * Bumped on every load. It is volatile because isBreak reads it from the loader's thread.
     */
    @Volatile
    private var loadGeneration = 0

    protected val REQUEST_CODE_OFFICE_UPLOAD = 10002


    abstract fun onLoadFinished()


    override fun initData() {
    }


    override fun findViewById() {
        // initRecyclerView and later code read these lateinit views, so touching them before this
        // runs throws.
        recyclerView = findViewById(R.id.rv_recycler_view)
        search = findViewById(R.id.et_Search)
        emptyView = findViewById(R.id.ll_empty)
    }

    override fun setDataToView() {
        initRecyclerView()
    }

    override fun finishUI() {
        finish()
    }

    /**
     * Loads with an empty keyword, so no file is filtered out.
     */
    fun getLocalFile(type: Int) {
        getLocalFile(type, "")
    }

    fun getLocalFile(type: Int, keyWord: String) {
        // Incrementing makes every earlier load stale. For example, starting load 3 turns load 2's
        // isBreak true and makes its pending main-thread updates return early.
        val generation = ++loadGeneration
        val loaded = ArrayList<OfficeModel>()
        // Each load collects into its own list on the main thread; the shared list is replaced
        // only together with an adapter refresh, and a newer load stops an older one.
        GlobalScope.launch(Dispatchers.IO) {
            OfficeFileLoader.loadFiles(object : OfficeFileLoader.FileLoadListener {
                override fun onFileLoad(model: OfficeModel?) {
                    GlobalScope.launch(Dispatchers.Main) {
                        if (generation != loadGeneration) return@launch
                        model?.let {
                            // An empty keyword keeps every file. Otherwise the match is a
                            // case-sensitive substring of the name: "Rep" keeps "Report.pdf" but
                            // not "report.pdf".
                            if (!TextUtils.isEmpty(keyWord)) {
                                if (!it.name.contains(keyWord)) {
                                    return@launch
                                }
                            }
                            loaded.add(it)
                        }

                        // Sorting after each add keeps the results in OfficeModel's natural order.
                        // From 20 matches on, the screen refreshes on every further callback, so
                        // long scans show partial results; below 20, nothing shows until the
                        // finish callback.
                        loaded.sort()
                        if (loaded.size >= 20) {
                            list.clear()
                            list.addAll(loaded)
                            adapter.setNewData(list)
                        }
                    }
                }

                override fun onFileLoadFinish() {
                    GlobalScope.launch(Dispatchers.Main) {
                        if (generation != loadGeneration) return@launch
                        // For the current load, the final results replace the list even when there
                        // are zero matches, and then subclasses hear about it through
                        // onLoadFinished.
                        list.clear()
                        list.addAll(loaded)
                        adapter.setNewData(list)
                        onLoadFinished()
                    }
                }

                override fun isBreak(): Boolean {
                    // Lets the loader stop early once a newer getLocalFile call has started.
                    return generation != loadGeneration
                }
            }, type)
        }
    }


    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = A4OfficeListAdapter(
            list,
            object : A4OfficeListAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The position indexes the shared list, which matches what the adapter shows
                    // because the two are always replaced together.
                    val model = list[position]
                    dispatchOfficeItemModel(model)
                }
            })
        // The subclass adds its swipe menu before the adapter is attached to the view.
        addSwipeMenu()
        recyclerView.adapter = adapter
    }

    abstract fun addSwipeMenu()

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onDevConnectionChanged(event: RefreshOfficeListEvent?) {
        // Reloads with an empty keyword on every event, which drops any search filter that was
        // applied.
        getLocalFile(officeType)
    }

    private fun showUploadNoticeDialog(
        fromType: Int,
        officeModel: OfficeModel?,
        md5: String?,
        transferUrl: String?
    ) {
        // Only the confirm button goes on to goToUploadActivity.
        DialogUtils.showTitledMessageDialog(
            mContext,
            getViewString(R.string.data_traffic_dialog_msg),
            getViewString(R.string.data_traffic_dialog_btn_cancel),
            getViewString(R.string.data_traffic_dialog_btn_confirm),
            object : DialogUtils.DialogListener() {
                override fun onYesBtnClick(dialog: Dialog) {
                    goToUploadActivity(fromType, officeModel, md5, transferUrl)
                }
            },
            true
        )
    }

    private fun goToUploadActivity(
        fromType: Int,
        officeModel: OfficeModel?,
        md5: String?,
        transferUrl: String?
    ) {
        startActivityForResult(
            OfficeUploadActivity::class.java,
            OfficeUploadActivity.getBundle(fromType, officeModel, md5, transferUrl),
            REQUEST_CODE_OFFICE_UPLOAD
        )
    }

    override fun validCloudFileSuccess(
        officeState: Int,
        officeModel: OfficeModel?,
        md5: String?,
        transferUrl: String?,
        requestFileName: String?
    ) {
        // Busy state is cleared first, so another item can be tapped even if the dialog is
        // dismissed.
        progressHide()
        isInCloudValidProgress = false

        // On Wi-Fi the upload opens directly for every state, with no traffic prompt.
        if (NetworkUtils.isWifiConnected(mContext)) {
            goToUploadActivity(officeState, officeModel, md5, transferUrl)
            return
        }

        // State 1 always prompts. State 2 prompts only when the matching user file is missing
        // locally. State 3 prompts unless the picked file is a PDF. Any other state does nothing.
        when (officeState) {
            1 -> {
                showUploadNoticeDialog(officeState, officeModel, md5, transferUrl)
            }
            2 -> {
                val fileName = OfficeFileUtils.findPdfName(transferUrl)
                val userFile = OfficeFileUtils.getUserFile(requestFileName, fileName)
                if (!userFile.exists())
                    showUploadNoticeDialog(officeState, officeModel, md5, transferUrl)
                else {
                    goToUploadActivity(officeState, officeModel, md5, transferUrl)
                }
            }
            3 -> {
                if (DocumentConverter.isPdfFile(officeModel?.path))
                    goToUploadActivity(officeState, officeModel, md5, transferUrl)
                else
                    showUploadNoticeDialog(officeState, officeModel, md5, transferUrl)
            }
        }
    }

    override fun validCloudFileFailed(msg: String?) {
        progressHide()
        isInCloudValidProgress = false
        showToast(msg)
    }



    /**
     * 校验选中的文件
     */
    protected fun dispatchOfficeItemModel(itemModel: OfficeModel) {
        // Taps are dropped while a check is pending.
        if (isInCloudValidProgress) return
        // The network check runs before the busy flag is set, so a failed check leaves taps
        // enabled.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showToast(R.string.pls_check_network)
            return
        }
        isInCloudValidProgress = true
        progressShow()
        mvpPresenter.validCloudFile(mContext, itemModel, limitSize)
    }

    override fun createPresenter(): A4OfficeListPresent {
        // The presenter gets this activity as its view, and its results come back through the
        // validCloudFile callbacks.
        return A4OfficeListPresent(this)
    }


}
