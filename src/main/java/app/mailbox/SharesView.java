/*
 * Contract for the shares screen: it shows share results, pull-to-refresh state, the edit-mode
 * selection count and an unread count.
 */
package app.mailbox;

import app.view.LoadingView;
import cn.lanlavo.international.modules.mailbox.m.GetSharesResult;

import java.util.List;

public interface SharesView extends LoadingView{
    void showShares(List<GetSharesResult> shares);
    void setRefreshing(boolean refreshing);
    void setSelectionState(boolean isEditing, int selectedSize);
    void showUnread(int count);
}
