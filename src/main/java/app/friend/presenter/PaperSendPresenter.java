/*
 * Forwards a print image to a chosen friend and lists friends to pick from. If updateFriendInfo
 * has set an uploaded image path, deleteFriend sends it directly. Otherwise it first uploads the
 * bitmap that setEditing(true) takes from AppConstants.previewBitmap under a newly generated key,
 * then sends the resulting path. Once the server accepts, the item is saved to local chat history.
 * Friend lists come from local storage or a keyword search, and both are cleaned and sorted by
 * sortFriends.
 */
package app.friend.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.m.PaperInfoModel;
import cn.lanlavo.international.modules.chat.m.SendPaperResultModel;
import cn.lanlavo.international.modules.chat.m.SendPrintToUserRequest;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.ChatRepository;
import app.config3.AppConstants;
import app.chatstore.FriendsDao;
import app.friend2.FriendManager;
import friend.FriendListView;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.download.OssClientHolder;
import app.download.OssUrlHelper;
import api.service.ChatApi;
import app.session.UserManager;
import toast.ToastUtils;
import osscallback.ImageSaveCallback;

/**
 * 转发给好友
 */

public class PaperSendPresenter implements friend.view.FriendListView {

    /**
     * The recipient of the current forward; deleteFriend sets it and sendPrintToUser reads it.
     */
    private long toUserId;
    private boolean uploaded = false;
    /**
     * uploadKey is the full generated key used for the upload, and uploadUrl is the same key with
     * the folder prefix removed.
     */
    private String uploadKey;
    private String uploadUrl;
    private Bitmap bitmap;
    private String imagePath;
    private int printCount;
    private FriendManager friendModel;
    private List<FriendsDetailInfo> friendList;
    /**
     * Load failures are ignored, so the list keeps its previous contents.
     */
    private FriendManager.FriendsCallback listCallback = new FriendManager.FriendsCallback() {
        @Override
        public void onFailed(int err, String msg) {

        }

        @Override
        public void onLoaded(List<FriendsDetailInfo> friends) {
            if (friends != null) {
                sortFriends(friends);
            }
            if (view != null) {
                view.refreshList();
            }
        }
    };
    private FriendListView view;

    public PaperSendPresenter(FriendListView view) {
        this.view = view;
        this.friendModel = new FriendManager();
    }

    @Override
    public List<FriendsDetailInfo> getFriendList() {
        return friendList;
    }

    @Override
    public void refreshList() {
        friendModel.loadFriendsLocal(listCallback);
    }

    /**
     * 转发
     *
     * @param friendUserId
     */
    @Override
    public void deleteFriend(long friendUserId) {
        // A stored imagePath takes priority over the bitmap. After one successful upload,
        // imagePath holds its path, so later forwards reuse it without uploading again.
        this.toUserId = friendUserId;
        if (friendUserId > 0) {
            if (!TextUtils.isEmpty(imagePath)) {// 转发已经上传好的打印图片
                sendPrintToUser();
            } else if (bitmap != null) {
                uploadAndSend();
            } else {
                ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            }
        } else {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
        }
    }

    @Override
    public void setFriendName(String keyWord) {
        FriendsDao dao = new FriendsDao();
        // Local search results for the logged-in user replace friendList once sorted.
        List<FriendsDetailInfo> list = dao.searchFriends(UserManager.getInstance().getLoginResult().userId, keyWord);
        sortFriends(list);
        if (view != null) {
            view.refreshList();
        }
    }

    /**
     * 把已经上传好的打印图片地址转发给好友
     */
    private void sendPrintToUser() {
        // The check is repeated here because the upload callback also enters this method.
        if (TextUtils.isEmpty(imagePath) || toUserId <= 0) {
            if (view != null) {
                view.progressHide();
            }
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }
        if (view != null) {
            view.progressShow("转发中....");
        }
        final SendPrintToUserRequest request = new SendPrintToUserRequest();
        request.fromUserId = UserManager.getInstance().getLoginResult().userId;
        request.toUserId = toUserId;
        List<String> imgList = new ArrayList<>();
        imgList.add(imagePath);
        // Wraps the single image path with printCount in one PrintImg.
        request.printContent = new SendPrintToUserRequest.PrintImg(imgList, printCount);

        ChatApi.sendPrintToUser(request, new ResponseSubscriber<BaseResultEntity<SendPaperResultModel>>(new ResultCallback<BaseResultEntity<SendPaperResultModel>>() {
            @Override
            public void onError(int code, String message) {
                if (view != null) {
                    view.progressHide();
                }
                ToastUtils.showMessage(BaseApplication.getInstance(), message);
            }

            @Override
            public void onNext(BaseResultEntity<SendPaperResultModel> entity) {
                // If the view, the entity or its content is null, nothing is saved and progress
                // stays shown.
                if (view != null && entity != null && entity.content != null) {
                    PaperInfoModel infoModel = new PaperInfoModel(imagePath, printCount);
                    // Records the sent paper under the recipient's id with the print id returned
                    // by the server.
                    new ChatRepository().saveIncomingPaper(request.toUserId, infoModel, entity.content.getPrintId(), 3);
                    BaseApplication.getInstance().cacheEnabled = true;
                    if (view != null) {
                        view.progressHide();
                        view.clearList();
                        ToastUtils.showMessage(BaseApplication.getInstance(), view.getViewString(R.string.send_success));
                    }
                }
            }
        }));
    }

    /**
     * 按拼音排序好友列表，并去掉用户ID为100000的好友
     *
     * @param contacts
     */
    private void sortFriends(List<FriendsDetailInfo> contacts) {
        // Computes pinyin for each entry and applies the same "}" prefix rule used for the friend
        // list. It removes the entry with user id 100000, but only when its pinyin is non-empty,
        // and only the last such entry if there are several. The list itself then becomes
        // friendList and is sorted in place.
        FriendsDetailInfo selfInfo = null;
        // sort by pinyin
        for (FriendsDetailInfo info : contacts) {
            info.setPinyin();
            if (!TextUtils.isEmpty(info.pinyin)) {
                if (info.userId == 100000) {
                    selfInfo = info;
                }
                if (AppUtils.isUpperAsciiLetter(info.pinyin.charAt(0))) {
                } else {
                    info.pinyin = "}" + info.pinyin;
                }
            } else {
                info.pinyin = "}";
            }
        }
        if (selfInfo != null) {
            contacts.remove(selfInfo);
        }
        this.friendList = contacts;
        if (friendList.size() > 0) {
            Collections.sort(friendList);
        }
    }

    /**
     * 如果转发的是已经生成的图形或者位图，那么首先上传图片
     */
    private void uploadAndSend() {
        if (view != null) {
            view.progressShow(view.getViewString(R.string.sending));
        }
        // Each upload gets a fresh name from OssUrlHelper.
        uploadKey = OssUrlHelper.newPrintImageName();
        // The path that is later sent is the uploaded key without its printpaper/ folder.
        uploadUrl = uploadKey.substring(OssUrlHelper.printPaperPath.length());
        OssClientHolder holder = new OssClientHolder();
        boolean result = holder.uploadBitmap(bitmap, uploadKey, new ImageSaveCallback() {
            @Override
            public void onFailure(String msg) {
                uploaded = false;
                if (view != null) {
                    view.progressHide();
                }
                ToastUtils.showMessage(BaseApplication.getInstance(), view.getViewString(R.string.send_failed));
            }

            @Override
            public void onSuccess() {
                // On success the path without its folder becomes imagePath, and the send continues
                // with it.
                uploaded = true;
                if (!TextUtils.isEmpty(uploadUrl)) {
                    imagePath = uploadUrl;
                    sendPrintToUser();
                } else {
                    if (view != null) {
                        view.progressHide();
                    }
                    ToastUtils.showMessage(BaseApplication.getInstance(), view.getViewString(R.string.error_data));
                }

            }
        });
        // A false return means the upload never started, so no callback follows and progress is
        // hidden here.
        if (!result) {
            if (view != null) {
                view.progressHide();
            }
            ToastUtils.showMessage(BaseApplication.getInstance(), view.getViewString(R.string.send_failed));
        }
    }

    @Override
    public String getKeyword() {
        // Returns the last upload key, which is null before any upload.
        return uploadKey;
    }

    @Override
    public void updateFriendInfo(String imagePath, int printCount) {
        this.imagePath = imagePath;
        this.printCount = printCount;
    }

    @Override
    public boolean isEditing() {
        return uploaded;
    }

    @Override
    public void setEditing(boolean set) {
        // Only true copies the shared preview bitmap; false leaves any earlier bitmap in place.
        if (set) {
            bitmap = AppConstants.previewBitmap;
        }
    }

}
