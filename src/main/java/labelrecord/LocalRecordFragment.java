/*
 * Record list for locally stored label records, built on RecordListFragment. loadRecords asks
 * LabelRecordPresenter2 for records, which arrive in showRecords and replace the list. Deleting
 * sends the chosen records' timestamps to the presenter, and the showEmptyState callback then
 * drops the chosen items locally through deleteChosen. A refresh event reloads the list on the
 * main thread.
 */
package labelrecord;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.activity.NormalLabelActivity;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.modules.tablabelstudy.event.RefreshLabelRecordEvent;
import cn.lanlavo.international.modules.tablabelstudy.m.record.LabelRecordModel;
import cn.lanlavo.international.utils.JsonUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import label.view.LabelRecordView;

import app.label.draft.LabelRecordPresenter2;

public class LocalRecordFragment extends RecordListFragment<LabelRecordPresenter2> implements LabelRecordView {
    public static LocalRecordFragment newInstance(RecordListCallback callback) {
        LocalRecordFragment fragment = new LocalRecordFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected LabelRecordPresenter2 createPresenter() {
        return new LabelRecordPresenter2(this);
    }

    @Override
    protected void loadRecords() {
        mvpPresenter.loadRecords();
    }

    @Override
    public void showRecords(List<LabelRecordModel> labelRecords) {
        // Clearing before adding means a reload does not stack on top of the previous rows.
        records.clear();
        records.addAll(labelRecords);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void deleteSelected() {
        // Records are identified to the presenter by timestamp, in the order they were chosen.
        mvpPresenter.deleteRecords(getTimeStamps());
    }

    @Override
    protected void openItem(LabelRecordModel model) {
        // A record without a draft model opens nothing; otherwise the draft is serialised to JSON
        // and handed to the editor.
        LabelEditorDraftModel draftModel = model.getDraftModel();
        if (draftModel != null) {
            startActivity(
                    NormalLabelActivity.class,
                    NormalLabelActivity.draftTextBundle(JsonUtils.toJson(draftModel))
            );
        }
    }

    @Override
    public void showEmptyState() {
        deleteChosen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLabelRecord(RefreshLabelRecordEvent event) {
        loadRecords();
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOfflineNote(getViewString(R.string.offline_login_note_label_print_record));
    }
}
