/*
 * Binds the base uploader to the shared client, prefixed "mb-mm" and "teamchat".
 */
package app.download;

public class TeamChatBackup extends pc.OssUploader {
    public TeamChatBackup() {
        super(OssClientHolder.getOssClient(),OssUrlHelper.testPrefixed("mb-mm"), "teamchat");
    }
}
