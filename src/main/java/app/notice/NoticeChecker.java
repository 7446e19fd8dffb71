/*
 * Runs two startup checks as an AppStartView. showMain, gated by an application flag, fetches
 * notices for the logged-in user and clears the flag on the first successful response, so later
 * calls skip the request. It then passes the list to showNotice, which forwards only the last
 * notice, and only if its id is greater than the one stored in preferences. startInit asks the
 * server for the user's country, and when the answer is "GB" it shows an age dialog and records
 * that in preferences, so later starts skip the query.
 */
package app.notice;

import android.content.Context;
import android.text.TextUtils;

import api.service.GeneralApi;
import api.service.UserApi;

import app.http.ResponseSubscriber;
import app.http2.TrackedRequest;
import app.session.UserManager;
import app.util.ToastUtils;

import mainview.MainViewSwitcher;

import cn.lanlavo.international.api.request.UserCountryResult;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseRequestEntity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.main.m.GetNoticeRequest;
import cn.lanlavo.international.modules.main.m.GetNoticeResult;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;

import java.util.List;

import callback.ResultCallback;

import startup.AppStartView;

public class NoticeChecker implements AppStartView {
    private MainViewSwitcher presenter;

    public NoticeChecker(MainViewSwitcher presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMain() {
        // The flag is cleared only in onNext, and onError does nothing, so after a failed request
        // a later call sends the request again.
        if (!BaseApplication.getInstance().logEnabled) return;
        GeneralApi.getNotice(new GetNoticeRequest(UserManager.getInstance().getLoginResult().userId), new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetNoticeResult>>>() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNext(BaseResultEntity<List<GetNoticeResult>> listBaseResultEntity) {
                //防止弹出多次
                BaseApplication.getInstance().logEnabled = false;
                if (listBaseResultEntity != null) {
                    showNotice(listBaseResultEntity.content);
                }

            }
        }));
    }

    @Override
    public void startInit(final Context context) {
        if (PreferenceUtils.isUserCountry()) {
            return;
        }
        UserApi.queryUserCountry(new BaseRequestEntity(), new TrackedRequest<UserCountryResult>(null) {
            @Override
            protected void onRequestFailed(int responseCode, String exceptionMessage, String responseMessage) {
                // On failure the exception message is shown as a toast, and the preference stays
                // unset, so the next start queries again.
                ToastUtils.showText(context, exceptionMessage);
            }

            @Override
            protected void onRequestSucceeded(UserCountryResult returnValue, String message) {
                // Any other country, or a null result, leaves the preference unset, so the query
                // repeats on every start.
                if (returnValue != null && TextUtils.equals(returnValue.country, "GB")) {
                    DialogUtils.showLowAgeDialog(context);
                    PreferenceUtils.setUserCountry(true);
                }
            }
        });

    }

    /**
     * 显示notice
     *
     * @param noticeList
     */
    public void showNotice(List<GetNoticeResult> noticeList) {

        if (noticeList == null || noticeList.size() <= 0) {
            return;
        }

        //从缓存中取出上次缓存的id，比较是否显示这个notice
        int lastId = PreferenceUtils.getNoticeHasShowId();
        // Only the last element is considered. For example, with ids [3, 5, 7] and a stored id of
        // 5, notice 7 is forwarded; with a stored id of 7, nothing is.
        GetNoticeResult result = noticeList.get(noticeList.size() - 1);
        if (result == null || result.id <= lastId) {//id没有变大，不弹
            return;
        }
        if (presenter != null) {
            // Notices with text and no image go to onNoticeRefreshed, with a default title if
            // theirs is empty. A notice with an image, or with empty content, goes to
            // onNoticeLoaded.
            if (!TextUtils.isEmpty(result.content) && TextUtils.isEmpty(result.img)) {//只有文本，没有图片
                if (TextUtils.isEmpty(result.title)) {
                    //每个人默认显示的标题是Notice
                    result.title = "Notice";
                }
                presenter.onNoticeRefreshed(result);
            } else {//需要显示图片
                presenter.onNoticeLoaded(result);
            }
        }
    }
}
