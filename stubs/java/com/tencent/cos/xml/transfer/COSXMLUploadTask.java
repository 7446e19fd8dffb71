// Stand-in for Tencent COS (com.tencent.cos.xml): COSXMLUploadTask, the upload of one local file to
// one object: an HTTP PUT of the file to the object's address (see CosXmlServiceConfig), carrying
// the session token, with progress as the bytes go out.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class COSXMLUploadTask extends COSXMLTask {

    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String eTag;
    }

    private final CosXmlService service;
    private final CosXmlRequest request;
    private final String srcPath;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    void start() {
        Thread thread = new Thread(this::run, "cos-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        final File file = new File(srcPath);
        if (!file.isFile()) {
            finish(request, null, new CosXmlClientException("No file at " + srcPath, null), null);
            return;
        }
        String url = service.getConfig().getObjectUrl(request.getBucket(), request.getCosPath());
        try {
            QCloudLifecycleCredentials credentials = service.getCredentialProvider().getCredentials();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            final MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return mediaType;
                }

                @Override
                public long contentLength() {
                    return file.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    long total = file.length();
                    long sent = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = new FileInputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            sink.write(buffer, 0, n);
                            sent += n;
                            reportProgress(sent, total);
                        }
                    }
                }
            };
            // Always a single PUT of the whole file, unlike the real task, which switches to a
            // multipart upload for files above the TransferConfig size threshold.
            Request.Builder builder = new Request.Builder().url(url).put(body);
            // Only the session token goes with the PUT; no Authorization signature is built from
            // the secret id and key, though the real SDK signs every request.
            if (credentials.getToken() != null) {
                builder.header("x-cos-security-token", credentials.getToken());
            }
            try (Response response = service.getHttpClient().newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    finish(request, null, null, new CosXmlServiceException(response.code(), response.message()));
                    return;
                }
                COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
                result.httpCode = response.code();
                result.httpMessage = response.message();
                result.accessUrl = url;
                result.eTag = response.header("ETag");
                finish(request, result, null, null);
            }
        } catch (Exception e) {
            finish(request, null, new CosXmlClientException(String.valueOf(e.getMessage()), e), null);
        }
    }
}
