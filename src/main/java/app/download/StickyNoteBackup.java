/*
 * Binds the base uploader to the shared client, prefixed "mb-mm" and "stickynote".
 */
package app.download;

public class StickyNoteBackup extends pc.OssUploader {
    public StickyNoteBackup() {
        super(OssClientHolder.getOssClient(), OssUrlHelper.testPrefixed("mb-mm") , "stickynote");
    }
}
