/*
 * Declares the selection contract each draft page offers its tab container: entering select mode,
 * selecting or clearing everything, counting the selection and deleting it.
 */
package app.draft;

import cn.lanlavo.international.modules.base.MvpFragment;
import mvp.base.BasePresenter;

public abstract class DraftFragment<T extends BasePresenter> extends MvpFragment<T> {

    /**
     * 删除选中的项目
     */
    public abstract void deleteSelected();

    /**
     * 获取草稿选中的数量
     *
     * @return 选中的数量
     */
    public abstract int getSelectedCount();

    public abstract void selectAll();

    public abstract void setSelectMode(boolean enabled);

    /**
     * 将所有选择的项目取消
     */
    public abstract void clearSelection();
}
