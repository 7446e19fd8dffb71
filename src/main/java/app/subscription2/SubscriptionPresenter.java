/*
 * Drives a chat settings screen for one subscription. It sends subscribe-state and auto-print
 * change requests to the server, copies the results into the local subscriptions table and clears
 * the subscription's chat log. setShowInfo must run first and keeps the info only when a local row
 * exists; showLoading and hideLoading do nothing until then. Server callbacks update the shared
 * subscriptionInfo and the view. In bindShowInfo, database work runs on a worker thread and then
 * posts the progress hide, toast and refresh to the main looper.
 */
package app.subscription2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import api.service.MaterialSubscriptionApi;
import app.chat.ChatRepository;
import app.chatstore.SubscriptionsDao;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;
import cn.lanlavo.international.modules.subscription.m.SubscriptionsTable;
import cn.lanlavo.international.modules.subscription.m.UpdateSubscriptionPrintResult;
import cn.lanlavo.international.modules.subscription.m.UpdateSubscriptionRequest;
import cn.lanlavo.international.modules.subscription.m.UpdateSubscriptionResult;

import app.thread.ThreadManager;
import callback.ResultCallback;
import mvp.base.ToastHelper;
import app.subscription3.ChatSettingView;
import subscription.SubscriptionView;
import toast.ToastUtils;

public class SubscriptionPresenter extends ToastHelper implements SubscriptionView {
    private ChatSettingView view;
    /**
     * Set only by setShowInfo, and only when the table already holds a row for that subscription.
     * Read by the auto-print callbacks and by hideLoading.
     */
    private SubscriptionShowInfo subscriptionInfo;

    /**
     * Becomes true once hideLoading starts clearing the log and is never reset here. isEditable
     * reports this value.
     */
    private  boolean deleting = false;

    public SubscriptionPresenter(ChatSettingView chatSettingView) {
        this.view = chatSettingView;
    }

    /**
     * Copies the display fields into a new table row and saves it. autoPrint is not among the
     * copied fields.
     */
    private void saveToDatabase(SubscriptionShowInfo info) {
        SubscriptionsTable subs = new SubscriptionsTable();
        subs.author = info.author;
        subs.nickName = info.nickName;
        subs.userName = info.userName;
        subs.subscriptionId = info.subscriptionId;
        subs.state = info.state;
        subs.imgLog = info.imgLog;
        subs.imgBg = info.imgBg;
        subs.describe = info.describe;
        new SubscriptionsDao().saveSubscription(subs);
    }

    /**
     * On error the switch is put back to the last known autoPrint value. On success the server's
     * returned state decides the new value.
     */
    private void requestAutoPrintUpdate(UpdateSubscriptionRequest request) {
        if (request == null) {
            return;
        }

        if (view != null) {
            view.progressShow(view.getViewString(R.string.changing));
        }
        MaterialSubscriptionApi.updateSubAutoPrint(request, new ResponseSubscriber<BaseResultEntity<UpdateSubscriptionPrintResult>>(new ResultCallback<BaseResultEntity<UpdateSubscriptionPrintResult>>() {
            @Override
            public void onError(int errCode, String errMessage) {
                if (view != null) {
                    view.progressHide();
                    // The server rejected the change, so the switch goes back to the value held
                    // before the request.
                    view.setSubscribeEnabled(subscriptionInfo.autoPrint);
                }
                ToastUtils.showMessage(BaseApplication.getInstance(), errMessage);
            }

            @Override
            public void onNext(BaseResultEntity<UpdateSubscriptionPrintResult> BaseResultEntity) {
                Log.e("response", "onNext: " + BaseResultEntity.toString());
                // Only content state 1 turns auto print on. Any other value, such as 0 or 2, turns
                // it off.
                if (BaseResultEntity.content.state == 1) {
                    subscriptionInfo.autoPrint = true;
                } else {
                    subscriptionInfo.autoPrint = false;
                }
                // Persisted so that a later setShowInfo reads the same value back from the table.
                new SubscriptionsDao().updateAutoPrint(subscriptionInfo.autoPrint, subscriptionInfo.subscriptionId);
                if (view != null) {
                    view.progressHide();
                    view.setSubscribeEnabled(subscriptionInfo.autoPrint);
                    showToastMessage(view.getViewString(R.string.modify_success));
                }
            }
        }));

    }

    @Override
    public SubscriptionShowInfo getShowInfo() {
        return subscriptionInfo;
    }

    /**
     * The request carries only the subscription id and user id, and the server returns the
     * resulting state. Null info shows a client-data error and sends nothing.
     */
    @Override
    public void bindShowInfo(SubscriptionShowInfo info) {
        if (info == null) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }

        if (view != null) {
            view.progressShow("申请中...");
        }

        UpdateSubscriptionRequest request = new UpdateSubscriptionRequest();
        request.subscriptionId = info.subscriptionId;
        // Requires a stored login result, since it is dereferenced directly.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        MaterialSubscriptionApi.updateSubscription(request, new ResponseSubscriber<BaseResultEntity<UpdateSubscriptionResult>>(new ResultCallback<BaseResultEntity<UpdateSubscriptionResult>>() {
            @Override
            public void onError(int errCode, String errMessage) {
                if (view != null) {
                    view.progressHide();
                }
                ToastUtils.showMessage(BaseApplication.getInstance(), errMessage);
            }

            @Override
            public void onNext(BaseResultEntity<UpdateSubscriptionResult> entity) {
                // A one-element array lets the worker runnable hand the message to the main-thread
                // runnable, because captured locals must be effectively final.
                final String[] ss = new String[1];
                // clearLog and saveToDatabase run on the ThreadManager executor, off the main
                // thread.
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) return;
                        if (entity != null && entity.content != null) {
                            if (info != null) {
                                // The local copy takes the state the server reports, not a state
                                // toggled on the client.
                                info.state = entity.content.state;
                                if (view != null) {
                                    // State 0 means cancelled and also clears the subscription's
                                    // chat log. State 1 means subscribed.
                                    if (entity.content.state == 0) {
                                        ss[0] = view.getViewString(R.string.has_canceled_subscription);
                                        new ChatRepository().clearLog(info.subscriptionId);
                                    } else if (entity.content.state == 1) {
                                        ss[0] = view.getViewString(R.string.subscribe_success);
                                    }
                                }
                                // Saved for any state value, including ones that are neither 0 nor
                                // 1.
                                saveToDatabase(info);
                            }
                        }
                        // 在子线程完成数据库插入后马上告知主线程数据库刷新
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (view != null) {
                                            view.progressHide();
                                            // Only states 0 and 1 set a message. For other states,
                                            // or for a missing entity or content, progress hides
                                            // but the view is not refreshed.
                                            if (!TextUtils.isEmpty(ss[0])) {
                                                ToastUtils.showMessage(BaseApplication.getInstance(), ss[0]);
                                                view.showSubscriptionInfo(info);
                                            }
                                        }
                                    }
                                });
                    }
                });

            }
        }));


    }


    /**
     * Despite its name, sends an auto-print change request for the stored subscription. Does
     * nothing if setShowInfo has not stored any info.
     */
    @Override
    public void showLoading() {
        if (subscriptionInfo != null) {
            UpdateSubscriptionRequest request = new UpdateSubscriptionRequest();
            request.userId = UserManager.getInstance().getLoginResult().userId;
            request.subscriptionId = subscriptionInfo.subscriptionId;
            requestAutoPrintUpdate(request);
        }


    }

    /**
     * Restores autoPrint from the stored row. If no row exists, the argument is ignored and the
     * previously held info stays in place.
     */
    @Override
    public void setShowInfo(SubscriptionShowInfo subscriptionInfo) {
        SubscriptionsTable table = new SubscriptionsDao().getBySubscriptionId(subscriptionInfo.subscriptionId);
        if (table != null) {
            subscriptionInfo.autoPrint = table.autoPrint;
            this.subscriptionInfo = subscriptionInfo;
        }
    }

    /**
     * Clears the subscription's chat log on a new thread and sets deleting. The "deleting" toast
     * shows at once, while the "deleted" toast comes from the worker after clearLog finishes.
     */
    @Override
    public void hideLoading() {
        if (subscriptionInfo == null) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                if (subscriptionInfo != null) {
                    new ChatRepository().clearLog(subscriptionInfo.subscriptionId);
                    ToastUtils.showMessage(BaseApplication.getInstance(), view.getViewString(R.string.delete_success));
                }
            }
        }.start();
        deleting = true;
        ToastUtils.showMessage(BaseApplication.getInstance(), view.getViewString(R.string.ing_delete_chat_history));
    }

    @Override
    public boolean isEditable() {
        return deleting;
    }


}
