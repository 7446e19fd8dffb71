/*
 * Deletes, lists and reorders scan groups through ScanApi and reports to a GroupListView. Each
 * method sends one request and handles the outcome in its own subscriber, with no state shared
 * between them. The order of the list passed to sortGroups becomes the sort order that is sent.
 */
package app.scan;

import cn.lanlavo.international.modules.miaoscan.m.GroupModel;
import cn.lanlavo.international.modules.miaoscan.request.UpdateScanGroupSortRequest;

import java.util.ArrayList;
import java.util.List;

import api.service.ScanApi;
import app.network.JsonResponseSubscriber;
import app.scan.view.GroupListView;
import mvp.base.BasePresenter;

public class ScanGroupPresenter extends BasePresenter<GroupListView> {

    public ScanGroupPresenter(GroupListView mvpView) {
        super(mvpView);
    }

    public void deleteGroup(GroupModel model) {
        // After a successful delete the view is told to show empty groups. A failure shows the
        // message as a toast.
        ScanApi.deleteScanGroup(model, new JsonResponseSubscriber<Object>(false) {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (isViewNull()) {
                    return;
                }
                mvpView.showToast(message);
            }

            @Override
            public void onSuccess(Object o) {
                if (isViewNull()) {
                    return;
                }
                mvpView.showEmptyGroups();
            }
        });
    }

    public void loadGroups() {
        ScanApi.getScanGroups(new JsonResponseSubscriber<List<GroupModel>>(false) {
            @Override
            public void onSuccess(List<GroupModel> groupModels) {
                if (isViewNull()) {
                    return;
                }
                mvpView.showGroups(groupModels);
            }
        });
    }

    /**
     * Turns list position into sort ids. For groups [A, B, C] it sends A=1, B=2, C=3. A null list
     * sends nothing, and an empty list sends an empty sort list.
     */
    public void sortGroups(List<GroupModel> models) {
        if (models == null) {
            return;
        }
        UpdateScanGroupSortRequest request = new UpdateScanGroupSortRequest();
        request.groupSort = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            GroupModel model = models.get(i);
            UpdateScanGroupSortRequest.GroupSort item = new UpdateScanGroupSortRequest.GroupSort();
            item.groupId = model.getGroupId();
            // sort ids start at 1
            item.sortId = i + 1;
            request.groupSort.add(item);
        }
        ScanApi.updateScanGroupSort(request, new JsonResponseSubscriber<Object>(false) {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (isViewNull()) {
                    return;
                }
                mvpView.showToast(message);
            }
        });
    }
}
