/*
 * Binds the base uploader to the shared client, prefixed "mb-mm" and "study".
 */
package app.download;

public class StudyBackup extends pc.OssUploader{
    public StudyBackup() {
        super(OssClientHolder.getOssClient(), OssUrlHelper.testPrefixed("mb-mm"), "study");
    }
}
