/*
 * Holds two long storage figures, the remaining and the total space. Nothing links them: no check
 * keeps remaining at or below total, and both default to 0.
 */
package com.lanlavo.sdk.printer.entity.wordcard;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class StudyCardStorageSpaceInfo extends BaseEntity {
    private long remainingStorageSpace;//剩余存储空间
    private long totalSpace;//总存储空间

    public long getRemainingStorageSpace() {
        return remainingStorageSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setRemainingStorageSpace(long remainingStorageSpace) {
        this.remainingStorageSpace = remainingStorageSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }
}
