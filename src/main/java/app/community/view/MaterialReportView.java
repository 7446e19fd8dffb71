/*
 * Callbacks for reporting a material: loading and then showing the list of report reasons, and the
 * start, failure, error or success of sending a report.
 */
package app.community.view;

import cn.lanlavo.international.modules.community.material.m.MaterialReportModel;

import java.util.List;

public interface MaterialReportView {
    /**
     * 显示举报原因
     */
    void showReportReasons(List<MaterialReportModel> list);

    /**
     * 取消举报弹窗
     */
    void showReasonsLoading();

    /**
     * 显示举报开始
     */
    void onReportStart();

    /**
     * 显示举报失败
     */
    void showReportFailure(String message);

    /**
     * 显示举报错误
     */
    void showReportError(String message);

    /**
     * 显示举报成功
     */
    void showReportSuccess();
}
