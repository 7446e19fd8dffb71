/*
 * Background task that presigns the owner's bucket and key with the shared OSS client for
 * 15,552,000 seconds (180 days). On success it writes the URL into the owner's model and saves it.
 */
package app.download;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;

import task.AsyncTaskRunner;

class PresignUrlTask extends AsyncTaskRunner.AsyncTask2<String> {
    final PresignTokenCallback owner;

    PresignUrlTask(PresignTokenCallback outer) {
        this.owner = outer;
    }

    @Override
    public String doInBackground() {
        try {
            OSS ossClient = OssClientHolder.getOssClient();
            PresignTokenCallback owner = this.owner;
            return ossClient.presignConstrainedObjectURL(owner.bucketName, owner.key, 30L * 24 * 60 * 60 * 6);
        } catch (ClientException e) {
            // A ClientException yields null, which onSuccess skips, so nothing is saved.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onSuccess(String result) {
        if (result != null) {
            owner.model.setValue(result);
            owner.model.save();
        }
    }
}
