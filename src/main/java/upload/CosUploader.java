/*
 * Uploads a local file to a Tencent COS bucket with temporary credentials and forwards progress
 * and outcome to a ResultCallback. setContext must be called before upload, which throws
 * otherwise. Each upload builds a new service and TransferManager from its token result, starts
 * the upload into that result's bucket under cosPath, and binds listeners that pass COS events to
 * the callback. The upload task is returned to the caller.
 */
package upload;

import android.content.Context;

import app.callback.ResultCallback;

import com.lanlavo.liboss.model.GetCosSecurityTokenResult;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

/**
 * 腾讯云对象存储 cos 上传
 */
public class CosUploader {
    /**
     * Created on the first getInstance call; the second null check inside the lock stops two
     * racing threads from each creating one.
     */
    private static CosUploader instance;

    /**
     * There is no setter, so every service built here uses this region.
     */
    private String region = "ap-beijing";
    /**
     * Null until setContext is called; upload throws while it is null.
     */
    private Context context;

    public static CosUploader getInstance() {
        if (instance == null) {
            synchronized (CosUploader.class) {
                if (instance == null) {
                    instance = new CosUploader();
                }
            }
        }
        return instance;
    }


    /**
     * Builds a new service and transfer manager with default transfer settings on each call, so
     * each upload signs with the credentials of its own token result.
     */
    private TransferManager createTransferManager(GetCosSecurityTokenResult result) {
        //创建 CosXmlService 对象
        CosXmlService cosXmlService = CosServiceFactory.createService(context,region, result);

        //创建 TransferConfig 对象
        TransferConfig transferConfig = new TransferConfig.Builder().build();

        //初始化 TransferManager
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        return transferManager;
    }

    private void bindListeners(COSXMLTask cosTask, ResultCallback callback) {
        //设置进度回调
        cosTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // With a null callback, both listeners do nothing.
                if(callback!=null){
                    callback.onProgress(complete,target);
                    // Integer percentage, truncated. For example, complete 512 of target 2048
                    // gives 51200 / 2048 = 25. The multiplication is done in long before the int
                    // cast, so large byte counts do not overflow it.
                    callback.onCode((int) (complete*100/target));
                }
            }
        });
        //设置返回结果回调
        cosTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                if(callback!=null) callback.onSuccess(result);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException qcloudException, CosXmlServiceException serviceException) {
                if(callback!=null) {
                    // When both exceptions are present, the client exception is reported; the
                    // service exception is used only when the client one is null.
                    if (qcloudException != null) {
                        callback.onError(qcloudException);
                    } else {
                        callback.onError(serviceException);
                    }
                }
            }
        });
    }

    public COSXMLTask upload(GetCosSecurityTokenResult result,String cosPath, String srcPath, ResultCallback callback) throws Exception {
        // Checked before any credentials or transfer objects are built.
        if(context==null) throw new Exception("must call init first!!!");
        TransferManager transferManager = createTransferManager(result);

        // 上传对象
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(result.getBucket(), cosPath, srcPath, null);

        bindListeners(cosxmlUploadTask,callback);

        return cosxmlUploadTask;
    }

    /**
     * Returns this so calls can chain, as in getInstance().setContext(ctx).upload(...).
     */
    public CosUploader setContext(Context context) {
        this.context = context;
        return this;
    }

}
