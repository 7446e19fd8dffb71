/*
 * Checks whether a local office file may be sent to the cloud, and whether it is already
 * registered there. validCloudFile first rejects files that are over the size limit or missing on
 * disk. It then fetches the cloud's registered-file map and passes it to validByCloudMsg. That
 * method hashes the file off the calling thread and builds a lookup key from the user id, the MD5
 * and the device id. It then reports to the view a status of 1, 2 or 3, together with the matching
 * URL and the key.
 */
package cn.lanlavo.international.modules.a4office.p

import android.content.Context
import android.text.TextUtils
import cn.lanlavo.international.R
import cn.lanlavo.international.app.BaseApplication
import cn.lanlavo.international.modules.a4office.m.GetCloudRegisterFilesResult
import cn.lanlavo.international.modules.a4office.m.RegisterFile
import cn.lanlavo.international.modules.a4office.p.impl.IA4OfficeListPresent
import cn.lanlavo.international.modules.a4office.v.IA4OfficeListView
import cn.lanlavo.international.modules.base.model.BaseResultEntity
import cn.lanlavo.international.modules.office.model.OfficeModel
import cn.lanlavo.international.utils.AppStrings
import cn.lanlavo.international.utils.FileUtils
import api.service.CloudDocApi
import app.http.ResponseSubscriber
import app.session.UserManager
import app.util.DeviceInfo2
import crypto.Md5Util
import task.AsyncTaskRunner
import callback.ResultCallback
import mvp.base.BasePresenter
import java.io.File

class A4OfficeListPresent(view: IA4OfficeListView) : BasePresenter<IA4OfficeListView>(view), IA4OfficeListPresent {
    override fun validByCloudMsg(context: Context, officeModel: OfficeModel, map: Map<String, RegisterFile?>) {
        AsyncTaskRunner.execute(object : AsyncTaskRunner.AsyncTask2<String>() {
            // A null failure message is dropped, so the view then receives no callback at all.
            override fun onFailed(msg: String?) {
                super.onFailed(msg)
                if (msg != null) {
                    mvpView?.validCloudFileFailed(msg)
                }
            }

            override fun doInBackground(): String {
                // Hashing the whole file runs in doInBackground so it stays off the calling
                // thread; a null MD5 makes the !! throw.
                var md5OfFile: String? = Md5Util.md5OfFile(officeModel.getPath())
                return md5OfFile!!
            }

            override fun onSuccess(t: String?) {
                if (mvpView != null && context != null) {
                    val md5OfFile = t;
                    if (TextUtils.isEmpty(md5OfFile)) {
                        mvpView!!.validCloudFileFailed(AppStrings.getFormattedString(R.string.cloud_upload_md5_err))
                        return
                    }
                    val userId = UserManager.getInstance().loginResult.userId
                    // The key is built as user id, then MD5, then device id, for example user 42,
                    // MD5 ab12 and device d9 give 42ab12d9; the lookup below only hits when the
                    // cloud map uses the same layout.
                    var key = userId.toString() + md5OfFile
                    if (TextUtils.isEmpty(key)) {
                        return
                    }
                    val deviceId = DeviceInfo2.getOrCreateDeviceId(FileUtils.getPdivConfigPath(), BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName())
                    key += deviceId
                    // 1: not registered, 2: converted file available, 3: only the original file available
                    var status = 1;
                    var url = "";
                    // A transfer URL wins over the origin URL; an entry with an empty transfer URL
                    // and a set origin URL yields status 3, and an entry with neither stays at
                    // status 1 with an empty URL.
                    if (map.containsKey(key)) {
                        val registerFile: RegisterFile? = map.get(key)
                        if (registerFile != null) {
                            val originUrl = registerFile.originUrl
                            val transferUrl = registerFile.transferUrl
                            if (!TextUtils.isEmpty(transferUrl)) {
                                status = 2
                                url = transferUrl
                            } else if (!TextUtils.isEmpty(originUrl)) {
                                status = 3
                                url = originUrl
                            }
                        }
                    }
                    mvpView!!.validCloudFileSuccess(status, officeModel, md5OfFile, url, key)
                }
            }

        })
    }

    override fun validCloudFile(context: Context, officeModel: OfficeModel, limitSize: Long) {
 
        // The size divided by 1024 is compared with limitSize, while the message shows limitSize
        // divided by 1024 as an integer; with limitSize 20480, a size of 21,000,000 gives about
        // 20507.8, which fails and reports 20.
        if (officeModel.getSize() / 1024f > limitSize) {
            mvpView?.validCloudFileFailed(AppStrings.getFormattedString(R.string.cloud_file_exceeds_limit, limitSize / 1024))
            return
        } else {
            val path = officeModel.getPath()
            val file = File(path)
            if (!file.exists()) {
                mvpView?.validCloudFileFailed(AppStrings.getFormattedString(R.string.file_is_no_exist))
                return
            }
        }

        CloudDocApi.listCloudFiles(ResponseSubscriber<BaseResultEntity<GetCloudRegisterFilesResult>>(object : ResultCallback<BaseResultEntity<GetCloudRegisterFilesResult>>(){
            override fun onNext(t: BaseResultEntity<GetCloudRegisterFilesResult>?) {
                if (mvpView != null) {
                    // A null response or null content is reported to the view as a data error
                    // instead of being checked against the map.
                    if (t != null && t.content != null) {
                        validByCloudMsg(context, officeModel, t.content.list)
                        return
                    }
                    mvpView?.validCloudFileFailed(AppStrings.getFormattedString(R.string.data_error));
                }
            }

            override fun onError(code: Int, error: String) {
                mvpView?.validCloudFileFailed(error);
            }

        }))
    }
}
