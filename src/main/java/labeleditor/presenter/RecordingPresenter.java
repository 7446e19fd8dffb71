/*
 * The list holds records added through LoginModel. detachView cancels each one still listed,
 * clears the list, then lets the base class detach.
 */
package labeleditor.presenter;

import java.util.ArrayList;
import java.util.List;

import mvp.base.BasePresenter;

import record.LoginModel;
import record.RequestRecord;

/**
 * A presenter that keeps the requests it has running (it is their LoginModel) and cancels them when
 * its screen goes.
 */
public class RecordingPresenter<V> extends BasePresenter<V> implements LoginModel {

    private final List<RequestRecord> requestRecords = new ArrayList<>();

    public RecordingPresenter(V mvpView) {
        super(mvpView);
    }

    /**
     * Results are delivered while the screen is attached.
     */
    @Override
    public boolean isAvailable() {
        // Tied to mvpView, so it turns false once the base class clears the view.
        return mvpView != null;
    }

    @Override
    public void addRequestRecord(RequestRecord record) {
        requestRecords.add(record);
    }

    @Override
    public void removeRequestRecord(RequestRecord record) {
        requestRecords.remove(record);
    }

    @Override
    public void detachView() {
        // Iterates over a copy so that a doCancel which calls removeRequestRecord cannot disturb
        // the loop.
        for (RequestRecord record : new ArrayList<>(requestRecords)) {
            record.doCancel();
        }
        requestRecords.clear();
        super.detachView();
    }
}
