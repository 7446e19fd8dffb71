/*
 * Callbacks for a screen that lists label records or shows an empty state.
 */
package label.view;

import cn.lanlavo.international.modules.tablabelstudy.m.record.LabelRecordModel;
import app.view.LoadingView;

import java.util.List;

public interface LabelRecordView extends LoadingView {
    void showEmptyState();

    void showRecords(List<LabelRecordModel> list);
}
