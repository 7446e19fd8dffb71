/*
 * The history list arrives whole in a single call.
 */
package officeview;

import cn.lanlavo.international.modules.office.m.OfficeHistoryModel;

import java.util.List;

/**
 * View side of the office search history list.
 */
public interface HistoryView {

    void onHistoryLoaded(List<OfficeHistoryModel> list);
}
