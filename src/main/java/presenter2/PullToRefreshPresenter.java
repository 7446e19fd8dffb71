/*
 * Base presenter for list screens whose view is an ItemListView; each subclass implements loadData
 * to fetch the data described by its own PullToRefreshBaseRequest subtype.
 */
package presenter2;

import cn.lanlavo.international.modules.base.model.PullToRefreshBaseRequest;
import mvp.base.BasePresenter;
import ui.list.ItemListView;

public abstract class PullToRefreshPresenter<V extends ItemListView, GRequest extends PullToRefreshBaseRequest> extends BasePresenter<V> {
    public PullToRefreshPresenter(V view) {
        super(view);
    }

    public abstract void loadData(GRequest request);
}
