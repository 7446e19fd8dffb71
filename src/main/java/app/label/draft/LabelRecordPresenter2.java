/*
 * Presenter for print records stored locally in LitePal's LabelPrintDBModel table. Deletion runs
 * one async delete per timestamp and adds up the deleted rows in a shared field. Loading queries
 * the table on the calling thread, rebuilds each record's draft from its stored JSON and passes
 * the list to the view.
 */
package app.label.draft;

import cn.lanlavo.international.modules.labeleditor.m.LabelPrintDBModel;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.modules.tablabelstudy.m.record.LabelRecordModel;
import cn.lanlavo.international.utils.JsonUtils;

import label.view.LabelRecordView;
import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class LabelRecordPresenter2 extends BasePresenter<LabelRecordView> {

    /**
     * Running total of rows removed by the current deleteRecords call; it is reset at the start of
     * each call.
     */
    private int deleteCount = 0;

    public LabelRecordPresenter2(LabelRecordView labelAddEditView) {
        super(labelAddEditView);
    }

    public void deleteRecords(final List<Long> timeStamps) {
        deleteCount = 0;
        for (int index = 0; index < timeStamps.size(); index++) {
            DataSupport.deleteAllAsync(LabelPrintDBModel.class, "timeStamp = ?", timeStamps.get(index)
                    .toString()).listen(new UpdateOrDeleteCallback() {

                @Override
                public void onFinish(int deletedRows) {
                    // Each callback adds its rows to the total, and the empty state is shown once
                    // the total equals the number of timestamps. For example, three timestamps
                    // that each delete one row trigger it on the third callback.
                    deleteCount += deletedRows;
                    if (mvpView != null && deleteCount == timeStamps.size()) {
                        mvpView.showEmptyState();
                    }
                }
            });
        }
    }

    /**
     * Records come newest first by timeStamp. The query blocks the calling thread, and
     * synchronized stops two loads on this presenter from running at once.
     */
    public synchronized void loadRecords() {
        final List<LabelPrintDBModel> allAsync = DataSupport.select("*")
                .order("timeStamp desc").find(LabelPrintDBModel.class);
        List<LabelRecordModel> labelRecordModelList = new ArrayList<>();
        for (LabelPrintDBModel labelPrintDBModel : allAsync) {
            LabelRecordModel labelRecordModel = new LabelRecordModel();
            labelRecordModel.setImgPath(labelPrintDBModel.getImagePath());
            labelRecordModel.setPrintTime(labelPrintDBModel.getPrintTime());
            labelRecordModel.setPaperName(labelPrintDBModel.getPaperName());
            labelRecordModel.setTimeStamp(labelPrintDBModel.getTimeStamp());
            LabelEditorDraftModel labelEditorDraftModel = JsonUtils.fromJson2(labelPrintDBModel.getHistoryJson()
                    , LabelEditorDraftModel.class);
            labelRecordModel.setDraftModel(labelEditorDraftModel);
            labelRecordModelList.add(labelRecordModel);
        }
        if (mvpView != null) {
            mvpView.showRecords(labelRecordModelList);
        }
    }
}
