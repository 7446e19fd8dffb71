/*
 * Drives friend search in two ways: a local search over stored friends and chats, and a remote
 * user lookup. showCount stores bit flags that showSearchResult reads. Bit 8 queries FriendsDao by
 * keyword, and bit 1 then lists the chats whose sender is one of the found friends. The results
 * stay in fields read by getFriends, getChatFriends and findFriend. showMessage calls FriendApi
 * and routes the first returned user to the view through dispatchSearchResult. The view is cast to
 * LoadingView for progress handling, so it must implement that type too.
 */
package chat.presenter;

import app.chatstore.ChatListDao;
import app.chatstore.FriendsDao;
import app.friend.FriendListView;
import app.http.ResponseSubscriber;
import api.service.FriendApi;
import app.session.UserManager;
import app.view.LoadingView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.m.ChatFriendShowInfo;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.SearchUserRequest;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;
import callback.ResultCallback;
import mvp.base.ToastHelper;
import view.FriendSearchView;

import android.text.TextUtils;

import java.util.List;

public class FriendSearchPresenter extends ToastHelper implements FriendListView {
    List<ChatFriendShowInfo> chatFriends;
    List<FriendsDetailInfo> friends;
    public FriendSearchView view;
    private int searchFlags;
    FriendsDao friendDao;
    public FriendSearchPresenter(FriendSearchView view) {
        this.view = view;
    }

	private void dispatchSearchResult(SearchUserResult searchUserResult) {
        if (searchUserResult != null && view != null) {
            // The user's own account and existing friends go to showSearchResult; only a user with
            // isFriend 0 goes to showUserDetail.
            if(searchUserResult.userId == UserManager.getInstance().getLoginResult().userId) {
                view.showSearchResult(searchUserResult);
            } else if (searchUserResult.isFriend == 0) {
                view.showUserDetail(searchUserResult);
            } else {
                view.showSearchResult(searchUserResult);
            }
        }
    }

    @Override
    public void showSearchResult(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        // The DAO is created on the first search and reused afterwards.
        if (friendDao == null) {
            friendDao = new FriendsDao();
        }
        // Earlier results are emptied first, so a search that skips a query leaves no stale
        // entries behind.
        if (chatFriends != null) {
            chatFriends.clear();
        }
        if (friends != null) {
            friends.clear();
        }
        // flag 8: search friends, flag 1: search chats of the found friends
        if ((searchFlags & 8) == 8) {
            friends = friendDao.searchFriends(UserManager.getInstance().getLoginResult().userId, keyWord);
        }
        if ((searchFlags & 1) == 1) {
            // The chat query depends on friends found in this same search, so flag 1 without flag
            // 8 finds no chats.
            if (friends != null && friends.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("fromUserId in (");
                for (FriendsDetailInfo f : friends) {
                    stringBuffer.append(f.userId);
                    stringBuffer.append(",");
                }
                // Each id is followed by a comma and -1 closes the list, so no trailing comma is
                // left; ids 5 and 9 give "fromUserId in (5,9,-1)".
                stringBuffer.append("-1)");
                chatFriends = new ChatListDao().listChats(UserManager.getInstance().getLoginResult().userId, stringBuffer.toString());
            }
        }
        if (view != null) {
            if ((chatFriends == null || chatFriends.isEmpty()) && (friends == null || friends.isEmpty())) {
                view.showNoResult();
			} else {
                view.showNoResult();
            }
        }
    }

    @Override
    public FriendsDetailInfo findFriend(long friendId) {
        // Linear scan over the friends from the last local search; returns null when no search has
        // run or no id matches.
        if(friends == null) {
            return null;
        }
        for (FriendsDetailInfo f : friends) {
            if (f.userId == friendId) {
                return f;
            }
        }
        return null;
    }

    @Override
    public List<FriendsDetailInfo> getFriends() {
        return friends;
    }

    @Override
    public void showMessage(String keyword) {
        if (view != null) {
            view.progressShow(view.getViewString(R.string.ing_find_contract_friends));
        }
        SearchUserRequest searchUserRequest = new SearchUserRequest();
        searchUserRequest.userId = UserManager.getInstance().getLoginResult().userId;
        searchUserRequest.keyWord = keyword;
        FriendApi.searchUsers(searchUserRequest, new ResponseSubscriber<BaseResultEntity<List<SearchUserResult>>>(new ResultCallback<BaseResultEntity<List<SearchUserResult>>>() {
            @Override
            public void onError(int errorCode, String message) {
                // Casting null succeeds in Java, so the null check after the cast still covers a
                // missing view.
                LoadingView loadingView = (LoadingView) view;
                if (loadingView != null) {
                    loadingView.progressHide();
                }
					showToastMessage(message);
            }

            @Override
            public void onNext(BaseResultEntity<List<SearchUserResult>> searchUserResultBaseResultEntity) {
                LoadingView loadingView = (LoadingView) view;
                if (loadingView != null && view != null) {
                    loadingView.progressHide();
                    if (searchUserResultBaseResultEntity != null && searchUserResultBaseResultEntity.content != null) {
                        // An empty list shows a not-found toast; any non-empty list dispatches
                        // only its first user, whatever its size.
                        if (searchUserResultBaseResultEntity.content.size() == 0) {
						  showToastMessage(loadingView.getViewString(R.string.can_find_user));
                        } else if (searchUserResultBaseResultEntity.content.size() == 1) {
                            dispatchSearchResult(searchUserResultBaseResultEntity.content.get(0));
                        } else {
                            dispatchSearchResult(searchUserResultBaseResultEntity.content.get(0));
                        }
                    }
                }
            }
        }));
    }

    @Override
    public void showCount(int searchFlags) {
        // Must be called before showSearchResult; with the default value 0, neither local query
        // runs.
        this.searchFlags = searchFlags;
    }

    @Override
    public List<ChatFriendShowInfo> getChatFriends() {
        return chatFriends;
    }

}
