/*
 * Request body whose task id is fixed at construction and has no setter, so each task needs its
 * own instance.
 */
package cn.lanlavo.international.api.request;

import cn.lanlavo.international.api.phpservice.PhpRequest;

/**
 * Asks for the state of one document conversion task.
 */
public class DocRecordRequestModel extends PhpRequest {
    private String taskId;

    public DocRecordRequestModel(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
