/*
 * Loads every saved office history record from the LitePal database on the calling thread and
 * hands the list to the HistoryView when one is attached.
 */
package fenvetra;

import cn.lanlavo.international.modules.office.m.OfficeHistoryModel;

import java.util.List;

import org.litepal.crud.DataSupport;

import officeview.HistoryView;

import mvp.base.BasePresenter;

public class HistoryPresenter extends BasePresenter<HistoryView> {
    public HistoryPresenter(HistoryView v) {
        super(v);
    }

    /**
     * 加载历史记录
     */
    public void loadHistory() {
        List<OfficeHistoryModel> list = DataSupport.findAll(OfficeHistoryModel.class);
        if (this.mvpView != null) {
            this.mvpView.onHistoryLoaded(list);
        }
    }
}
