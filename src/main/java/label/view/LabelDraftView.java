/*
 * Callbacks a draft-editing screen implements to show a draft's name, file path, saved state,
 * record list, errors and draft info, plus LoadingView's loading display.
 */
package label.view;

import cn.lanlavo.international.lib.http.module.labeleditor.response.DraftInfoResponse;
import cn.lanlavo.international.modules.tablabelstudy.m.record.LabelRecordModel;
import app.view.LoadingView;

import java.util.List;

public interface LabelDraftView extends LoadingView {
    void showDraftName(String name);

    void showDraftPath(String filePath);

    void onDraftSaved();

    void showRecordList(boolean isFile, List<LabelRecordModel> list);

    void showDraftError(String error);

    void showDraftInfo(DraftInfoResponse draftInfoResponse);
}
