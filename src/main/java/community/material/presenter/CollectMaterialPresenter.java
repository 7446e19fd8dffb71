/*
 * Requests the materials of a collection group through CommunityApi2 and reports the outcome to a
 * MaterialListView. loadCollectMaterials calls hideLoading before the request is sent. On success
 * it calls showLoading and then passes the response content to showMaterials. On error it passes
 * the message to showFailure. Each view call is skipped when mvpView is null.
 */
package community.material.presenter;

import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.material.MaterialListView;
import api.service.CommunityApi2;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.expression.m.GetCollectMaterialRequest;
import mvp.base.BasePresenter;

import java.util.List;

public class CollectMaterialPresenter extends BasePresenter<MaterialListView> {

    public CollectMaterialPresenter(MaterialListView veiw) {
        super(veiw);
    }

    public void loadCollectMaterials(GetCollectMaterialRequest request){
        if (mvpView != null) {
            mvpView.hideLoading();
        }
        CommunityApi2.getCollectionGroupMaterials(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<MaterialsBean>>>() {

            @Override
            public void onError(int code, String message) {
                if (mvpView != null) {
                    mvpView.showFailure(message);
                }
            }

            @Override
            public void onNext(BaseResultEntity<List<MaterialsBean>> data) {
                if (mvpView != null) {
                    mvpView.showLoading();
                    // data.content is handed to the view without a check, so showMaterials may
                    // receive null if the response carries none.
                    mvpView.showMaterials(data.content);
                }
            }
        }));
    }
}
