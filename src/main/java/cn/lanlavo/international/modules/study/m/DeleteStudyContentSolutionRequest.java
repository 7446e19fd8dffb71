/*
 * Carries comma-separated answer detail ids to delete in one request.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class DeleteStudyContentSolutionRequest implements Serializable {
    public String solutionIds;  // string 是 答案详情id(多个用,分割)
}
