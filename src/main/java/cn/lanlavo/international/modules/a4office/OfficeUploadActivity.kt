/*
 * Takes one office document through upload, cloud conversion to PDF, download and hand-off to a
 * print preview screen, starting at a stage chosen by the launching intent. initData reads the
 * extras written by getBundle, rejects bad input and builds the conversion request that
 * setDataToView relies on. setDataToView then branches on officeState: 1 uploads the file through
 * the presenter, 2 treats transferUrl as an already converted object key, and 3 treats it as the
 * URL of an already uploaded file. Presenter callbacks move the flow forward, fill the progress
 * bar (the first 70% for upload, full once conversion returns) and swap noticeStr, which a looping
 * animator shows with trailing dots. The preview's result is passed back and the activity
 * finishes.
 */
package cn.lanlavo.international.modules.a4office

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import cn.lanlavo.international.R
import cn.lanlavo.international.api.request.CloudOfficeTransRequest
import cn.lanlavo.international.modules.a4office.p.A4OfficeUploadPresenter
import cn.lanlavo.international.modules.a4office.v.IA4OfficeUploadView
import cn.lanlavo.international.modules.base.MvpActivity
import cn.lanlavo.international.modules.office.model.OfficeModel
import cn.lanlavo.international.modules.office.util.DocumentConverter
import cn.lanlavo.international.modules.office.util.OfficeFileUtils
import cn.lanlavo.international.utils.DownloadManager
import cn.lanlavo.international.widget.progress.CornerProgressView
import crypto.Md5Util
import app.util.FileUtils2
import app.session.UserManager
import task.AsyncTaskRunner
import java.io.File

class OfficeUploadActivity : MvpActivity<A4OfficeUploadPresenter>(), IA4OfficeUploadView {
    /**
     * Set only from the intent; initData finishes the screen unless it has a non-empty path and
     * name.
     */
    protected var item: OfficeModel? = null
    private var md5: String? = null
    private var transferUrl: String? = null
    /**
     * 0 is rejected; 1, 2 and 3 select the entry stage in setDataToView.
     */
    private var officeState = 0
    /**
     * Base text for the animated notice; each stage replaces it, and the next animation step picks
     * up the new text.
     */
    private var noticeStr = ""
    private var request: CloudOfficeTransRequest? = null
    private var iconImg: ImageView? = null
    private var nameTxt: TextView? = null
    private var noticeTxt: TextView? = null
    private var progressView: CornerProgressView? = null

    private fun doNoticeAnimation() {
        if (noticeTxt == null) {
            return
        }
        // Linear 0..4 over 1200 ms, repeated forever: at 600 ms the value is 2, giving the text
        // plus "..", while 0 and 4 show the bare text.
        val valueAnimator = ValueAnimator.ofInt(0, 4)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Remembers the last step shown, so the TextView is only updated when the step
            // changes.
            var currentValue = 0

            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                // The animator repeats without end, so it cancels itself once the activity is
                // inactive.
                if (isActivityInactivation) {
                    valueAnimator.cancel()
                    return
                }
                val value = valueAnimator.animatedValue as Int
                if (currentValue != value) {
                    currentValue = value
                    var txt: String? = null
                    when (value) {
                        1 -> txt = "$noticeStr."
                        2 -> txt = "$noticeStr.."
                        3 -> txt = "$noticeStr..."
                        else -> txt = noticeStr
                    }
                    if (noticeTxt != null) {
                        noticeTxt!!.setText(txt)
                    }
                }
            }
        })
        valueAnimator.duration = 1200
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.start()
    }


    override fun isActivityFinish(): Boolean {
        return isActivityInactivation
    }

    override fun initLayout(): Int {
        return R.layout.a4office_activity_office_upload
    }

    override fun findViewById() {
        iconImg = findViewById(R.id.icon)
        nameTxt = findViewById(R.id.name)
        noticeTxt = findViewById(R.id.notice)
        progressView = findViewById(R.id.progress_bar)
    }

    override fun setDataToView() {
        if (item == null) {
            return
        }
        if (DocumentConverter.isWordFile(item!!.path)) {
            iconImg!!.setImageResource(R.drawable.print_doc_word)
        } else if (DocumentConverter.isTxtFile(item!!.path)) {
            iconImg!!.setImageResource(R.drawable.print_doc_txt)
        } else if (DocumentConverter.isPdfFile(item!!.path)) {
            iconImg!!.setImageResource(R.drawable.print_doc_pdf)
        } else if (DocumentConverter.isPowerPointFile(item!!.path)) {
            iconImg!!.setImageResource(R.drawable.print_doc_ppt)
        } else if (DocumentConverter.isExcelFile(item!!.path)) {
            iconImg!!.setImageResource(R.drawable.print_doc_excel)
        }
        nameTxt!!.text = item!!.name
        doNoticeAnimation()
        // Needs request from initData, since its file name is used by both the upload and the
        // state 2 path.
        if (officeState == 1) {
            mvpPresenter.uploadOffice(item!!.path, request!!.fileName)
        } else if (officeState == 2) {
            // No full URL is passed, so if the PDF is not cached locally the object key itself is
            // used as the download URL.
            transOfficeSuccess(transferUrl, null, request!!.fileName)
        } else if (officeState == 3) {
            // A PDF needs no conversion and goes straight to preview; other types are sent for
            // conversion with the stored URL.
            if (DocumentConverter.isPdfFile(item!!.path)) {
                if (transferUrl != null) {
                    uploadPdfSuccess(transferUrl!!)
                }
            } else {
                if (transferUrl != null) {
                    uploadOtherSuccess(transferUrl!!)
                }
            }
        }
    }

    override fun transOfficeFailed(err: String?) {
        showToast(err)
        finishUI()
    }

    override fun transOfficeSuccess(objKey: String?, fullUrl: String?, requestFileName: String?) {
        progressView!!.currentCount = progressView!!.maxCount
        if (TextUtils.isEmpty(objKey) || TextUtils.isEmpty(requestFileName)) {
            transOfficeFailed(getString(R.string.data_error))
            return
        }

        // The local PDF name is derived from the object key; an empty result ends the flow as a
        // data error.
        var findName: String? = OfficeFileUtils.findPdfName(objKey!!)
        if (TextUtils.isEmpty(findName)) {
            transOfficeFailed(getString(R.string.data_error))
            return
        }

        // A cached copy for this request file name skips the download and is previewed under
        // objKey.
        val down: File = OfficeFileUtils.getUserFile(requestFileName!!, findName)
        if (down.exists()) {
            gotoPrint(objKey, down.absolutePath)
            return
        }


        // Prefers the full URL and falls back to the object key.
        var url: String? = objKey
        if (!TextUtils.isEmpty(fullUrl)) {
            url = fullUrl
        }
        if (TextUtils.isEmpty(url)) {
            transOfficeFailed(getString(R.string.data_error))
            return
        }
        noticeStr = getViewString(R.string.cloud_office_download_notice)
        runOnUiThread {
            DownloadManager.getInstance()
                .download(url, down.path, object : DownloadManager.DownloadCallback {
                    override fun onDownloading(progress: Int) {}
                    // The URL actually downloaded, not objKey, is passed on as the preview key.
                    override fun onDownloadSuccess(path: String) {
                        gotoPrint(url, path)
                    }

                    override fun onDownloadFailed() {
                        transOfficeFailed(getString(R.string.cloud_office_download_failed))
                    }
                })
        }

    }

    override fun uploadOfficeFailed(error: String?) {
        showToast(error)
        finishUI()
    }

    override fun uploadOfficeSuccess(objKey: String?, completeUrl: String?) {
        // PDFs skip conversion and go to preview with the upload's complete URL.
        if (DocumentConverter.isPdfFile(item!!.path)) {
            uploadPdfSuccess(completeUrl)
            return
        }
        uploadOtherSuccess(completeUrl)
    }

    override fun uploadOnProgress(progress: Float) {
        // Upload fills only the first 70% of the bar: an input of 50 gives 35, and the rest is set
        // when conversion finishes.
        var value = progress * 0.7f
        if (value == progressView!!.currentCount) {
            return
        }
        progressView!!.currentCount = value
    }

    override fun initData() {
        // Keys match those written by getBundle.
        officeState = intent.getIntExtra(TAG_STATE, 0)
        item = intent.getSerializableExtra(TAG_OFFICE_ITEM) as OfficeModel?
        md5 = intent.getStringExtra(TAG_MD5)
        transferUrl = intent.getStringExtra(TAG_OBJ_KEY)
        // States 2 and 3 resume from an earlier upload or conversion, so they also need
        // transferUrl.
        if (item == null
            || TextUtils.isEmpty(item!!.path)
            || TextUtils.isEmpty(md5)
            || TextUtils.isEmpty(item!!.name)
            || officeState == 0
            || (officeState == 2 || officeState == 3) && TextUtils.isEmpty(
                transferUrl
            )
        ) {
            showToast(getViewString(R.string.data_exception))
            finishUI()
            return
        }
        request = CloudOfficeTransRequest()
        val suffix: String = FileUtils2.getFileExtension(this, item!!.path)
        request!!.setSuffix(suffix)
        // The request's file name is built from the document hash and the logged-in user's id.
        request!!.setFileName(md5, UserManager.getInstance().loginResult.userId)
        noticeStr = getViewString(R.string.cloud_office_upload_notice)
    }

    override fun setListener() {}

    override fun finishUI() {
        finish()
    }

    override fun createPresenter(): A4OfficeUploadPresenter {
        return A4OfficeUploadPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from preview closes this screen, and only RESULT_OK is passed on to the
        // caller.
        if (requestCode == REQUEST_CODE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
            }
            finishUI()
        }
    }

    private fun uploadPdfSuccess(objKey: String?) {
        // Uses the local original file and the hash from the intent, so no new hash is computed.
        val path = item!!.path
        goPrint(objKey, path, md5)
    }

    private fun uploadOtherSuccess(completeUrl: String?) {
        // Marks the upload as done at 70% before conversion starts.
        progressView!!.currentCount = 0.7f * progressView!!.maxCount
        noticeStr = getViewString(R.string.cloud_office_analysis_notice)
        request!!.fileUrl = completeUrl
        // The conversion result comes back through transOfficeSuccess or transOfficeFailed.
        mvpPresenter.doTransOffice(request, mContext)
    }

    fun gotoPrint(objKey: String?, path: String?) {
        // Hashes the downloaded PDF off the main thread; an empty or failed hash only shows a
        // toast and the screen stays open.
        AsyncTaskRunner.execute(object : AsyncTaskRunner.AsyncTask2<String?>() {
            override fun doInBackground(): String {
                return Md5Util.md5OfFile(path)
            }

            override fun onSuccess(md5: String?) {
                if (TextUtils.isEmpty(md5)) {
                    showToast(getViewString(R.string.cloud_upload_md5_err))
                    return
                }
                goPrint(objKey, path, md5)
            }

            override fun onFailed(msg: String) {
                super.onFailed(msg)
                showToast(getViewString(R.string.cloud_upload_md5_err))
            }
        })


    }

    /**
     * The preview gets the key, the file to print, its hash and the original document path, and
     * the request code lets onActivityResult catch its return.
     */
    fun goPrint(objKey: String?, path: String?, md5: String?) {
        startActivityForResult(
            A4OfficePrintPreviewActivity::class.java,
            A4OfficePrintPreviewActivity.getObjKeyStartBundle(objKey, path, md5, item!!.path),
            REQUEST_CODE_PREVIEW
        )
    }

    companion object {
        private const val TAG_OFFICE_ITEM = "office_item"
        private const val TAG_MD5 = "md5"
        private const val TAG_OBJ_KEY = "obj_key"
        private const val TAG_STATE = "state"
        /**
         * Identifies the preview's result in onActivityResult.
         */
        private const val REQUEST_CODE_PREVIEW = 10000
        /**
         * Builds the extras initData expects: officeState 1 to upload, 2 with a converted object
         * key, 3 with an uploaded file URL; md5 must be non-empty.
         */
        fun getBundle(
            officeState: Int,
            officeItemModel: OfficeModel?,
            md5: String?,
            transferUrl: String?
        ): Bundle {
            val bundle = Bundle()
            bundle.putInt(TAG_STATE, officeState)
            bundle.putSerializable(TAG_OFFICE_ITEM, officeItemModel)
            bundle.putString(TAG_MD5, md5)
            bundle.putString(TAG_OBJ_KEY, transferUrl)
            return bundle
        }
    }
}
