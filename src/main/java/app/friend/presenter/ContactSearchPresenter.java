/*
 * Drives the friend-search screen. It sends add-friend requests and looks up users by keyword,
 * then matches the device address book against registered users. openProfile reads each contact's
 * name and phone number into contacts on a new thread. searchMatchingUsers then posts those
 * numbers to the server and fills matchedUsers with each returned user that matches a contact,
 * copying the contact's name onto it. Progress is shown before each request and hidden on most
 * completion paths, and getSearchResults exposes matchedUsers once view.showSearching has been
 * called.
 */
package app.friend.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.friend.m.AddFriendRequest;
import cn.lanlavo.international.modules.friend.m.MyTelContactsInfo;
import cn.lanlavo.international.modules.friend.m.SearchUserRequest;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;
import cn.lanlavo.international.modules.friend.m.SearchUsersByMobiesResponse;
import cn.lanlavo.international.modules.friend.m.SearchUsersByMobilesRequest;

import java.util.ArrayList;
import java.util.List;

import friend.view.FriendSearchView;
import friend.SearchUserView;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import mvp.base.ToastHelper;
import api.service.FriendApi;
import app.session.UserManager;

public class ContactSearchPresenter extends ToastHelper implements FriendSearchView {

    /**
     * Most callbacks check view for null before using it, because a request can finish after the
     * screen is gone.
     */
    private SearchUserView view;

    public ContactSearchPresenter(SearchUserView view) {
        this.view = view;
    }

    /**
     * Stays null until the first successful match, and is cleared and refilled by each later
     * match.
     */
    private List<SearchUsersByMobiesResponse> matchedUsers;// 搜索到的已经注册用户
    /**
     * Holds the contacts found by the latest scan that have a phone number, deduplicated. It is
     * rebuilt by readContacts and emptied after a match.
     */
    private List<MyTelContactsInfo> contacts;

    /**
     * 添加好友
     *
     * @param friendUserId
     */
    @Override
    public void requestFriend(long friendUserId) {
        if (view != null) {
            view.progressShow(view.getViewString(R.string.sending_msg));
        }
        AddFriendRequest request = new AddFriendRequest();
        request.fromUserId = UserManager.getInstance().getLoginResult().userId;
        request.toUserId = friendUserId;
        // The greeting is built from a resource template only when the logged-in user has a
        // nickname; otherwise the request is sent with empty content.
        if (!TextUtils.isEmpty(UserManager.getInstance().getLoginResult().nickName)) {
            request.content = view.getViewString(R.string.user_add_friends_request, UserManager.getInstance().getLoginResult().nickName);
        } else {
            request.content = "";
        }
        FriendApi.sendAddFriendMessage(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.progressHide();
                }
                showToastMessage(msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                if (view != null) {
                    view.progressHide();
                }
                // On success the server's entity.result text is what the user sees in the toast.
                showToastMessage(entity.result);
            }
        }));
    }

    /**
     * 查询用户信息
     *
     * @param mobile 手机号
     */
    @Override
    public void searchByMobile(String mobile) {
        if (view != null) {
            view.progressShow(view.getViewString(R.string.querying));
        }
        SearchUserRequest request = new SearchUserRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        // The mobile string is sent as given; unlike contact numbers, it is not stripped of spaces
        // or hyphens.
        request.keyWord = mobile;
        FriendApi.searchUsers(request, new ResponseSubscriber<BaseResultEntity<List<SearchUserResult>>>(new ResultCallback<BaseResultEntity<List<SearchUserResult>>>() {
            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.progressHide();
                }
                showToastMessage(msg);
            }

            @Override
            public void onNext(BaseResultEntity<List<SearchUserResult>> entity) {
                if (view != null) {
                    view.progressHide();
                    // A missing or empty result list hides progress and does nothing else, so the
                    // user gets no navigation and no message.
                    if (entity != null && entity.content != null && entity.content.size() != 0) {
                        // Both branches route only the first result, so extra matches are ignored.
                        if (entity.content.size() == 1) {
                            routeSearchResult(entity.content.get(0));
                        } else {
                            routeSearchResult(entity.content.get(0));
                        }
                    }
                }
            }
        }));
    }

    @Override
    public List<SearchUsersByMobiesResponse> getSearchResults() {
        return matchedUsers;
    }

    /**
     * Starts the address-book scan. It shows progress on the caller's thread, then runs
     * readContacts on a new thread so the blocking content-provider queries stay off the main
     * thread.
     */
    @Override
    public void openProfile(final Context context) {
        if (view != null) {
            view.progressShow(view.getViewString(R.string.searching));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                readContacts(context);
            }
        }).start();
    }

    /**
     * Users with isFriend == 0 go to showUserDetail. The logged-in user and every other user go to
     * showUserResult. A null result or a detached view does nothing.
     */
    private void routeSearchResult(SearchUserResult userInfo) {
        if (userInfo == null || view == null) {
            return;
        }
        if (userInfo.userId == UserManager.getInstance().getLoginResult().userId) {
            view.showUserResult(userInfo);
        } else if (userInfo.isFriend == 0) {
            view.showUserDetail(userInfo);
        } else {
            view.showUserResult(userInfo);
        }
    }

    /**
     * Runs on the worker thread started by openProfile. It lists contact ids, then reads each
     * contact's data rows. Any query failure, or a null data cursor for any one contact, closes
     * the outer cursor, hides progress and abandons the whole scan. The partly filled contacts
     * list is then never sent to the server.
     */
    private void readContacts(Context context) {

        // The list is reused between scans, and clearing it keeps numbers from a previous scan out
        // of the next request.
        if (contacts != null && contacts.size() > 0) {
            contacts.clear();
        }
        if (contacts == null) {
            contacts = new ArrayList<>();
        }

        // 读取通讯录的全部联系人
        Uri uri = Uri.parse("content://com.android.contacts/contacts");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor;
        try {
            // Only _id is requested, which is why cursor.getInt(0) below reads the id.
            cursor = resolver.query(uri, new String[]{"_id"}, null, null, null);
        } catch (Exception e) {
            if (view == null) {
                return;
            }
            view.progressHide();
            return;
        } catch (Throwable e) {
            if (view == null) {
                return;
            }
            view.progressHide();
            return;
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                MyTelContactsInfo info = new MyTelContactsInfo();
                int contactId = cursor.getInt(0);
                // 获取每个联系人的ID后，查询该联系人的data数据
                uri = Uri.parse("content://com.android.contacts/contacts/" + contactId + "/data");
                Cursor dataCursor;

                try {
                    dataCursor = resolver.query(uri, new String[]{"mimetype", "data1", "data2"}, null, null, null);
                } catch (Exception e) {
                    cursor.close();
                    if (view == null) {
                        return;
                    }
                    view.progressHide();
                    return;
                } catch (Throwable e) {
                    cursor.close();
                    if (view == null) {
                        return;
                    }
                    view.progressHide();
                    return;
                }

                // A null cursor for a single contact ends the scan for all contacts rather than
                // skipping that one.
                if (dataCursor == null) {
                    cursor.close();
                    if (view == null) {
                        return;
                    }
                    view.progressHide();
                    return;
                }

                // 将获取的数据存放在contact对象中
                while (dataCursor.moveToNext()) {

                    // data1 carries the value for both kinds used here: the name for name rows and
                    // the number for phone rows.
                    String data = dataCursor.getString(dataCursor.getColumnIndex("data1"));
                    String mimetype = dataCursor.getString(dataCursor.getColumnIndex("mimetype"));

                    // Later rows overwrite earlier ones, so a contact with several phone numbers
                    // keeps only the last phone row read.
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) { //是姓名
                        info.telName = data;
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) { //邮件地址
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) { //是电话号码
                        // 要替换掉电话号码中的"-"和空格
                        info.tel = data.replace(" ", "");
                        // For example, "555 123-4567" becomes "5551234567"; other characters such
                        // as "+" or parentheses are kept.
                        info.tel = info.tel.replace("-", "");

                    }
                }
                dataCursor.close();

                // Contacts without a phone number are dropped. contains relies on
                // MyTelContactsInfo's equals to decide what counts as a duplicate.
                if (!TextUtils.isEmpty(info.tel)) {
                    if (!contacts.contains(info)) {
                        contacts.add(info);
                    }
                }
            }
            cursor.close();
            // If any contacts were found they go to the server; otherwise progress is hidden and
            // showSearching is called after one second.
            if (contacts != null && contacts.size() > 0) {
                searchMatchingUsers();
            } else {

                // Posting through the main looper runs these view calls on the main thread instead
                // of the worker.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.progressHide();
                            view.showSearching();
                        }
                    }
                }, 1000);
            }
        } else {
            // A null contacts cursor only hides progress; showSearching is not called.
            if (view == null) {
                return;
            }
            view.progressHide();
        }
    }

    /**
     * 与服务器端的联系人比对，找出已经注册的用户
     */
    private void searchMatchingUsers() {

        // Sends every stored number in one request, in the order of the contacts list.
        SearchUsersByMobilesRequest request = new SearchUsersByMobilesRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        List<String> mobieList = new ArrayList<>();
        for (MyTelContactsInfo info : contacts) {
            mobieList.add(info.tel);
        }
        request.mobiles = new String[contacts.size()];
        request.mobiles = mobieList.toArray(request.mobiles);

        FriendApi.searchUsersByMobiles(request, new ResponseSubscriber<BaseResultEntity<List<SearchUsersByMobiesResponse>>>(new ResultCallback<BaseResultEntity<List<SearchUsersByMobiesResponse>>>() {
            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.progressHide();
                }
                showToastMessage(msg);
            }

            @Override
            public void onNext(BaseResultEntity<List<SearchUsersByMobiesResponse>> entity) {
                // A null entity or null content leaves the previous matchedUsers and the progress
                // indicator as they were.
                if (entity != null && entity.content != null) {
                    if (matchedUsers != null && matchedUsers.size() > 0) {
                        matchedUsers.clear();
                    }
                    if (matchedUsers == null) {
                        matchedUsers = new ArrayList<>();
                    }
                    List<MyTelContactsInfo> contactsInfos = contacts;
                    // For each returned user, the first contact whose cleaned number equals
                    // response.mobile exactly supplies telName. Returned users with no equal
                    // number are left out of matchedUsers.
                    for (SearchUsersByMobiesResponse response : entity.content) {
                        for (MyTelContactsInfo info : contactsInfos) {
                            if (TextUtils.equals(response.mobile, info.tel)) {
                                response.telName = info.telName;
                                matchedUsers.add(response);
                                break;
                            }
                        }
                    }
                    // contactsInfos is the same list object as contacts, so this empties contacts
                    // too. A later openProfile rebuilds it.
                    contactsInfos.clear();
                    if (view != null) {
                        view.progressHide();
                        view.showSearching();
                    }
                }
            }
        }));
    }
}
