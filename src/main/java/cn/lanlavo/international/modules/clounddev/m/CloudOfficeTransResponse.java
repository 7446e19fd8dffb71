/*
 * Plain data holder that adds a task id, a list of url entries and a wait flag to the fields of
 * BaseEntity2, each exposed through a getter and a setter.
 */
package cn.lanlavo.international.modules.clounddev.m;

import cn.lanlavo.international.modules.base.model.BaseEntity2;

import java.util.List;

public class CloudOfficeTransResponse extends BaseEntity2 {

    private String taskId;
    /**
     * Entries are typed Object, so a reader must check and cast each one.
     */
    private List<Object> url;
    private boolean wait;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUrl(List<Object> url) {
        this.url = url;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<Object> getUrl() {
        return url;
    }

    public boolean isWait() {
        return wait;
    }
}
