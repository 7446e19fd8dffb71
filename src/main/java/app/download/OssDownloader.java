/*
 * Fetches an object by name from the test-prefixed "mb-mm" bucket and gathers it in memory for an
 * UploadRequest listener. downloadFile sends an asynchronous get through the inherited ossClient,
 * filled from OssClientHolder when null. The SDK callback then streams the content, sends
 * whole-percent progress only when it changes, and hands over the full byte array once the stream
 * ends.
 */
package app.download;

import android.util.Log;

import cn.lanlavo.international.utils.LogUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import osscallback.UploadRequest;

public class OssDownloader extends pc.OssUploader {

    public OssDownloader() {
        super(OssClientHolder.getOssClient(), "mb-mm");
    }

    public OSSAsyncTask downloadFile(String mFileName, UploadRequest listener) {
        // A null inherited client is replaced from OssClientHolder before the request is built.
        if (ossClient == null) {
            ossClient = OssClientHolder.getOssClient();
        }
        // The bucket is the test-prefixed "mb-mm" name and the object key is mFileName as given.
        GetObjectRequest get = new GetObjectRequest(OssUrlHelper.testPrefixed("mb-mm"), mFileName);
        ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = result.getObjectContent();
                long contentLength = result.getContentLength();
                // Reads in 2 KB chunks and keeps all of them in memory, so the whole object must
                // fit in the heap.
                byte[] buffer = new byte[2048];
                int len;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    long count = 0;
                    // Since lastProgress starts at 0, chunks that still round to 0 percent send
                    // nothing.
                    int lastProgress = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        count += len;
                        LogUtils.debug("count length: "+count);
                        // Integer percentage of bytes read: 3072 of 10240 gives 100*3072/10240 =
                        // 30; multiplying first keeps the fraction, and long math keeps large
                        // counts from overflowing.
                        int progress = (int) (100 * count / contentLength);
                        LogUtils.debug("progress: "+progress);

                        baos.write(buffer, 0, len);
                        // Report only when the percentage changes
                        if (listener != null && (lastProgress != progress)) {
                            listener.onProgress(progress);
                            lastProgress = progress;
                        }
                    }
                    // onSuccess is called after the stream ends, with the bytes collected so far.
                    // A read error skips it and tells the listener nothing.
                    if (listener != null) {
                        byte[] bytes = baos.toByteArray();
                        listener.onSuccess(bytes);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(GetObjectRequest request,
                                  ClientException clientException,
                                  ServiceException serviceException) {
                // Client and service errors are only logged, each service field under its own log
                // tag.
                if (clientException != null) {
                    clientException.printStackTrace();
                }

                if (serviceException != null) {
                    Log.e("ErrorCode", String.valueOf(serviceException.getErrorCode()));
                    Log.e("RequestId", String.valueOf(serviceException.getRequestId()));
                    Log.e("HostId", String.valueOf(serviceException.getHostId()));
                    Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                }
            }
        });
        return null;
    }

}
