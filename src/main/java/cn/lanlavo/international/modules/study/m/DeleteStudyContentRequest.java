/*
 * Carries the study content ids to delete as one comma-separated string, which toString prints.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class DeleteStudyContentRequest implements Serializable {
    public String ids; // string 是 学习内容id(多个用,分割)

    @Override
    public String toString() {
        return "DeleteStudyContentRequest{" +
                "ids='" + ids + '\'' +
                '}';
    }
}
