/*
 * Manages the user's list of shares against the server and a local LitePal cache. loadShares
 * fetches the shares, merges them into the GetSharesResult table through upsertShares, then
 * re-reads that table, newest first, for the view. addShare calls loadShares after a successful
 * add, so the list is refreshed the same way. deleteShare and setShareFlag only call the server
 * and update the view, leaving the local table unchanged. syncShareConfig caches the user's share
 * configuration, which getDefaultTitle reads synchronously to supply a title.
 */
package mailbox.share.presenter;

import android.content.ContentValues;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.LanguageRequest;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.mailbox.m.AddShareRequest;
import cn.lanlavo.international.modules.mailbox.m.DeleteShareRequest;
import cn.lanlavo.international.modules.mailbox.m.GetShareConfigResult;
import cn.lanlavo.international.modules.mailbox.m.GetSharesRequest;
import cn.lanlavo.international.modules.mailbox.m.GetSharesResult;
import cn.lanlavo.international.modules.mailbox.m.UpdateShareRequest;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

import api.service.ShareApi;
import app.http.ResponseSubscriber;
import app.mailbox.SharesView;
import app.session.UserManager;
import app.util.ToastUtils;
import mvp.base.BasePresenter;
import callback.ResultCallback;

public class SharesPresenter extends BasePresenter<SharesView> {

    public SharesPresenter(SharesView view) {
        super(view);
    }

    /**
     * Merges server shares into the local table by shareId: an unknown id is inserted with save(),
     * and a known one has every listed column overwritten. For example, if the server list holds
     * ids 5 and 7 and only 5 is stored, row 5 is updated and 7 is inserted. Stored rows whose ids
     * are not in the list are kept.
     */
    private void upsertShares(List<GetSharesResult> all) {
        for (GetSharesResult result : all) {
            List<GetSharesResult> results = DataSupport.where("shareId = ?",
                    String.valueOf(result.getShareId())).find(GetSharesResult.class);
            if (results.size() <= 0) {
                result.save();
            } else {
                ContentValues values = new ContentValues();
                values.put("activeLength",result.getActiveLength());
                values.put("activeDate",result.getActiveDate());
                values.put("autoPrint",result.isAutoPrint());
                values.put("flag",result.isFlag());
                values.put("shareId",result.getShareId());
                values.put("shareTitle",result.getShareTitle());
                values.put("shareType",result.getShareType());
                values.put("sysDate",result.getSysDate());
                values.put("userId",result.getUserId());
                values.put("url",result.getUrl());
                // The update matches on shareId alone, so any stored row with that id is
                // overwritten, whatever its userId.
                DataSupport.updateAll(GetSharesResult.class, values, "shareId = ?",String.valueOf(result.getShareId()));
            }
        }
    }

    /**
     * keep is sent as the share's active length; once added, the shares are loaded again.
     */
    public void addShare(String shareTag,int shareType,int keep) {
        mvpView.progressShow(mvpView.getViewString(R.string.sharing));
        AddShareRequest addShareRequest = new AddShareRequest();
        addShareRequest.shareTitle = shareTag;
        addShareRequest.shareType = shareType;
        addShareRequest.activeLength = keep;
        addShareRequest.userId = UserManager.getInstance().getLoginResult().userId;
        ShareApi.addShare(addShareRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<GetSharesResult>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.progressHide();
                }

                // As in deleteShare, an error is shown as a toast of the error message, even when
                // the view is gone.
                ToastUtils.showText(BaseApplication.getInstance().getApplicationContext(),msg);
            }

            @Override
            public void onNext(BaseResultEntity<GetSharesResult> entityBaseResultEntity) {
                if (mvpView != null) {
                    if (entityBaseResultEntity != null && entityBaseResultEntity.code == 1) {
                        mvpView.progressHide();
                        // The reply's share is not written locally here. loadShares refetches all
                        // shares, which brings the new one into the local table and the view.
                        loadShares();
                    } else {
                        mvpView.progressHide();
                    }
                }
            }
        }));
    }

    /**
     * With a negative position the delete runs on the server quietly: no progress message is shown
     * and showUnread is skipped, though progressHide still runs on completion. The local share row
     * is not removed here.
     */
    public void deleteShare(int shareId,final int position) {
        if (position >= 0) {
            mvpView.progressShow(mvpView.getViewString(R.string.updating));
        }

        DeleteShareRequest deleteShareRequest = new DeleteShareRequest();
        deleteShareRequest.shareId = shareId;
        deleteShareRequest.userId = UserManager.getInstance().getLoginResult().userId;
        ShareApi.deleteShare(deleteShareRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.progressHide();
                }
                ToastUtils.showText(BaseApplication.getInstance().getApplicationContext(),msg);

            }

            @Override
            public void onNext(BaseResultEntity<Object> entityBaseResultEntity) {
                if (mvpView != null) {
                    if (entityBaseResultEntity != null && entityBaseResultEntity.code == 1) {
                        if (position >= 0) {
                            mvpView.showUnread(position);
                        }
                        mvpView.progressHide();
                    } else {
                        mvpView.progressHide();
                    }
                }
            }
        }));
    }

    /**
     * Reads the cached config synchronously and uses only the first row for the user. With no row,
     * the fallback resource string is returned.
     */
    public String getDefaultTitle() {
        String title;
        List<GetShareConfigResult> shareConfigResults = DataSupport.where("userId = ?", String.valueOf(UserManager.getInstance().getLoginResult().userId)).find(GetShareConfigResult.class);
        if (shareConfigResults == null || shareConfigResults.size() <= 0) {
            title = BaseApplication.getInstance().getResources().getString(R.string.remember_the_paper_you_owe_me);
        } else {
            title = shareConfigResults.get(0).getDefaultTitle();
        }
        return title;
    }

    public void loadShares() {
        mvpView.progressShow(mvpView.getViewString(R.string.loading));
        GetSharesRequest getSharesRequest = new GetSharesRequest();
        getSharesRequest.pageIndex = 0;
        getSharesRequest.pageSize = 0;
        getSharesRequest.userId = UserManager.getInstance().getLoginResult().userId;
        ShareApi.getShares(getSharesRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetSharesResult>>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.progressHide();
                }
            }

            @Override
            public void onNext(BaseResultEntity<List<GetSharesResult>> entity) {
                if (mvpView != null) {
                    // A non-empty list stops the refresh indicator, is merged into the table, and
                    // is then reloaded from it. An empty list calls setRefreshing(true) and leaves
                    // the table unchanged.
                    if (entity.content != null && !entity.content.isEmpty()) {
                        mvpView.setRefreshing(false);
                        handleShares(SharesPresenter.this, entity.content);
                        // The view is filled from the table, not from entity.content, so it also
                        // gets stored shares for this user that the server did not return, sorted
                        // by sysDate.
                        loadSharesFromDb();
                        // Progress is hidden at once, before the asynchronous read in
                        // loadSharesFromDb has delivered the list.
                        mvpView.progressHide();
                    } else {
                        mvpView.setRefreshing(true);
                        mvpView.progressHide();
                    }
                }
            }
        }));
    }

    public void syncShareConfig() {
        LanguageRequest languageRequest = new LanguageRequest();
        languageRequest.userId = UserManager.getInstance().getLoginResult().userId;
        ShareApi.getShareConfig(languageRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<GetShareConfigResult>>() {
            // Errors are ignored, so a failed sync leaves the cached config as it was.
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onNext(BaseResultEntity<GetShareConfigResult> entity) {
                if (entity == null || entity.content == null) {
                    return;
                }
                List<GetShareConfigResult> shareConfigResults = DataSupport.where("userId = ?" , String.valueOf(UserManager.getInstance().getLoginResult().userId)).find(GetShareConfigResult.class);
                // The first sync inserts the received row; later syncs update the four listed
                // columns.
                if (shareConfigResults == null || shareConfigResults.size() <= 0) {
                    entity.content.save();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("userId",entity.content.getUserId());
                    values.put("defaultTitle",entity.content.getDefaultTitle());
                    values.put("isDefaultTitle",entity.content.isDefaultTitle());
                    values.put("isAnonymous",entity.content.isAnonymous());
                    // updateAll is called without a condition, so every GetShareConfigResult row
                    // in the table is rewritten, not just the current user's.
                    DataSupport.updateAll(GetShareConfigResult.class, values);
                }
            }
        }));
    }

    /**
     * A static entry point that reaches the private upsertShares of the given presenter.
     */
    static void handleShares(SharesPresenter sharesPresenter, List<GetSharesResult> entities) {
        sharesPresenter.upsertShares(entities);
    }

    public void loadSharesFromDb() {
        // Only shares whose userId matches the logged-in user are read, newest sysDate first, and
        // the result arrives in the async callback.
        DataSupport.where("userId = ?", String.valueOf(UserManager.getInstance().getLoginResult().userId)).
                order("sysDate desc")
                .findAsync(GetSharesResult.class).listen(new FindMultiCallback() {
            @Override public <T> void onFinish(List<T> t) {
                mvpView.showShares((List<GetSharesResult>)t);
            }
        });
    }

    public void setShareFlag(int shareId,boolean flag,final int position) {
        mvpView.progressShow(mvpView.getViewString(R.string.changing));
        UpdateShareRequest updateShareRequest = new UpdateShareRequest();
        updateShareRequest.shareId = shareId;
        updateShareRequest.userId = UserManager.getInstance().getLoginResult().userId;
        updateShareRequest.pName = "flag";
        // The flag goes to the server as "true" or "false" under the parameter name flag.
        updateShareRequest.pValue = flag?"true":"false";

        ShareApi.updateShare(updateShareRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.progressHide();
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> entityBaseResultEntity) {
                if (mvpView != null) {
                    if (entityBaseResultEntity != null && entityBaseResultEntity.code == 1) {
                        // On success, setSelectionState(false, position) is called whatever flag
                        // was sent. The local share row keeps its old flag value.
                        mvpView.setSelectionState(false,position);
                        mvpView.progressHide();
                    } else {
                        mvpView.progressHide();
                    }
                }

                // The server's result text is shown as a toast whenever a reply arrives, whether
                // or not the view is attached.
                if (entityBaseResultEntity != null) {
                    ToastUtils.showText(BaseApplication.getInstance().getApplicationContext(),entityBaseResultEntity.result);
                }
            }
        }));
    }
}
