/*
 * Uploads an office document, registers it with the cloud, and then polls until a converted copy
 * is ready. uploadOffice sends the file through DocumentUploader, derives the object key on
 * success and hands it to bindToServer, which reports uploadOfficeSuccess. doTransOffice submits a
 * conversion request and starts polling with the returned task id. Each poll either reports
 * transOfficeSuccess or posts a delayed message, which handleMessage turns into the next poll. The
 * handler and the hasResponse flag carry state from one poll to the next.
 */
package cn.lanlavo.international.modules.a4office.p

import android.content.Context
import android.os.Message
import android.text.TextUtils
import api.service.CloudDocApi
import api.service.DocRecordApi
import app.download.DocumentUploader
import app.download.OssUrlHelper
import app.http.ResponseSubscriber
import app.session.UserManager
import cn.lanlavo.international.api.request.CloudOfficeTransRequest
import cn.lanlavo.international.api.request.CloudRegisterOssFileRequest
import cn.lanlavo.international.api.request.DocRecordRequestModel
import cn.lanlavo.international.api.result.DocRecordResponseModel
import cn.lanlavo.international.modules.a4office.p.impl.IA4OfficeUploadPresenter
import cn.lanlavo.international.modules.a4office.v.IA4OfficeUploadView
import cn.lanlavo.international.modules.base.model.BaseEntity2
import cn.lanlavo.international.modules.base.model.BaseResultEntity
import cn.lanlavo.international.modules.clounddev.m.CloudOfficeTransResponse
import cn.lanlavo.international.utils.handler.WeakReferenceHandler
import callback.ResultCallback
import mvp.base.BasePresenter
import osscallback.DocumentUploadListener

class A4OfficeUploadPresenter(view: IA4OfficeUploadView) : BasePresenter<IA4OfficeUploadView>(view),
    IA4OfficeUploadPresenter, WeakReferenceHandler.MessageCallback<A4OfficeUploadPresenter>{
    private val TAG = A4OfficeUploadPresenter::class.java.simpleName
    /**
     * The handler refers to the presenter weakly and uses it as its callback, so delayed poll
     * messages come back to handleMessage.
     */
    var handler = WeakReferenceHandler<A4OfficeUploadPresenter>(this).apply { setCallback(this@A4OfficeUploadPresenter) }
    /**
     * Once this is true, no further poll starts and no conversion success is reported.
     */
    var hasResponse: Boolean = false

    private fun bindToServer(requestFileName: String?, objKey: String, completeUrl: String?) {
        // Users who are not logged in skip cloud registration and get success at once, with the
        // same key and URL.
        if (!UserManager.getInstance().isLoggedIn()) {
            mvpView.uploadOfficeSuccess(objKey, completeUrl)
            return
        }
        val request = CloudRegisterOssFileRequest().apply {
            bucket = OssUrlHelper.testPrefixed("mb-mm")
            folder = "document"
            key = objKey
            fileName = requestFileName
        }
        CloudDocApi.registerCloudFile(
            request,
            ResponseSubscriber<BaseResultEntity<Any>>(object : ResultCallback<BaseResultEntity<Any>>() {
                // Success is reported for any response the subscriber delivers, without looking at
                // its content.
                override fun onNext(t: BaseResultEntity<Any>?) {
                    if (mvpView != null) {
                        mvpView?.uploadOfficeSuccess(objKey, completeUrl)
                    }
                }

                override fun onError(code: Int, error: String) {
                    mvpView?.uploadOfficeFailed(error)
                }

            })
        )
    }

    private fun startCheckTransferPolling(taskId: String, fileName: String) {
        // Besides a successful poll, this guard is what ends the 20-second loop: it stops when the
        // view is gone, its activity is finishing, or a response was already taken.
        if (mvpView == null || mvpView!!.isActivityFinish() || hasResponse) {
            return
        }
        val requestModel = DocRecordRequestModel(taskId)
        DocRecordApi.submitDocRecord(
            requestModel, ResponseSubscriber<BaseResultEntity<DocRecordResponseModel>>(object :
                ResultCallback<BaseResultEntity<DocRecordResponseModel>>() {
                override fun onNext(t: BaseResultEntity<DocRecordResponseModel>?) {
                    val content = t!!.content
                    // A poll succeeds only with a non-empty URL and file name; the same URL is
                    // passed as both of the first two arguments.
                    if (!TextUtils.isEmpty(content.url) && !TextUtils.isEmpty(
                            fileName
                        ) && !hasResponse
                    ) {
                        mvpView?.transOfficeSuccess(
                            content.url,
                            content.url,
                            fileName
                        )
                    } else {
                        // Not converted yet, poll again in 20 seconds
                        var msg: Message = Message()
                        msg.what = 0
                        msg.obj = TransferMode(taskId, fileName)
                        // 1000 * 20L schedules the next poll 20,000 ms later, with the same task
                        // id and file name.
                        handler?.sendMessageDelayed(msg, 1000 * 20.toLong())
                    }
                }

                // A failed poll is retried on the same 20-second schedule instead of being
                // reported to the view.
                override fun onError(code: Int, error: String?) {
                    var msg: Message = Message()
                    msg.what = 0
                    msg.obj = TransferMode(taskId, fileName)
                    handler?.sendMessageDelayed(msg, 1000 * 20.toLong())
                }
            })
        )

    }

    override fun doTransOffice(request: CloudOfficeTransRequest?, context: Context?) {
        CloudDocApi.uploadCloudDoc(
            request, ResponseSubscriber<BaseResultEntity<CloudOfficeTransResponse>>(object :
            ResultCallback<BaseResultEntity<CloudOfficeTransResponse>>() {
            override fun onNext(t: BaseResultEntity<CloudOfficeTransResponse>?) {
                val content = t!!.content
                // The task id comes from the server response, while the file name comes from the
                // original request.
                startCheckTransferPolling(content.taskId, request!!.fileName)
            }

            override fun onError(code: Int, error: String?) {
                mvpView?.transOfficeFailed(error)
            }
        })
        )
    }

    override fun uploadOffice(path: String?, requestFileName: String?) {
        DocumentUploader.uploadDocument(path, object : DocumentUploadListener {
            override fun onFailure(error: String?) {
                mvpView?.uploadOfficeFailed(error)
            }

            override fun onProgress(progress: Int) {
                mvpView?.uploadOnProgress(progress.toFloat())
            }

            override fun onSuccess(fileName: String?, completeUrl: String?) {
                if (mvpView == null) return

                // The uploader's file name is turned into the cloud object key that both
                // registration and the view receive.
                val objKey: String = OssUrlHelper.documentPath(fileName)
                bindToServer(requestFileName, objKey, completeUrl)
            }
        })
    }

    /**
     * Carries the task id and file name through Message.obj from one poll to the next.
     */
    private data class TransferMode(val taskId: String, val fileName: String) : BaseEntity2()

    override fun handleMessage(reference: A4OfficeUploadPresenter?, msg: Message?) {
        /**
         * Messages that arrive after the view is detached are dropped, which also ends the polling
         * loop.
         */
        if (isViewNull()) return ;
        /**
         * Every message this class posts has what set to 0 and a TransferMode object, so the cast
         * holds for them.
         */
        var taskModel : TransferMode = msg!!.obj as TransferMode
        startCheckTransferPolling(taskModel.taskId, taskModel.fileName)
    }
}
