/*
 * Presenter for the subscription list. It fetches subscriptions from the server, stores those with
 * state 1 through SubscriptionsDao and keeps the rest in pendingList, then serves the merged list
 * to the view through getInfos. Database work runs on ThreadManager workers, while the shared
 * subscriptions list is refilled and the view refreshed through posts to the main looper. Because
 * refreshList posts its swap before its callers post refreshView, each refresh sees the rebuilt
 * list. Subscribe and unsubscribe go from updateInfo through SubscribeCallback and
 * UpdateResultTask, which call back into handleSubscribeResult and saveSubscription.
 */
package app.subscription2;

import app.chat.ChatRepository;
import app.chatstore.ChatListDao;
import app.chatstore.ChatMessageCache;
import app.chatstore.SubscriptionsDao;
import eventbus.EventBusHelper;
import com.bumptech.glide.request.target.SimpleTarget;
import app.http.ResponseSubscriber;
import app.subscription3.RefreshListener;
import app.print3.PrintManager;
import app.session.UserManager;
import app.thread.ThreadManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import app.util.NetworkUtils;
import api.service.MaterialSubscriptionApi;
import subscription.SubscriptionListView;
import toast.ToastUtils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetMsgEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;
import cn.lanlavo.international.modules.subscription.m.ChatMessageSubscriptionDetailInfo;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsRequest;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsResult;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;
import cn.lanlavo.international.modules.subscription.m.SubscriptionsTable;
import cn.lanlavo.international.modules.subscription.m.UpdateSubscriptionRequest;
import cn.lanlavo.international.modules.subscription.m.UpdateSubscriptionResult;
import cn.lanlavo.international.utils.JsonUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

public class SubscriptionPresenter2 implements SubscriptionListView {

    /**
     * Package-private so that SubscribeCallback, UpdateResultTask and ErrorToastTask can reach the
     * view; each of them checks it for null and skips view work when it is null.
     */
    RefreshListener view;
    private String keyword;
    /**
     * The list handed out by getInfos. refreshList clears and refills it on the main thread
     * instead of replacing it, so references already handed out see the new contents.
     */
    private List<SubscriptionShowInfo> subscriptions;
    private List<SubscriptionShowInfo> filteredList;
    /**
     * Entries with state 0 that are held only in memory and appended after the stored chats when
     * the list is rebuilt; loadSubscriptions replaces it with a fresh list.
     */
    private List<SubscriptionShowInfo> pendingList;
    private SubscriptionsDao dao;
    /**
     * Handler supplied by the caller; printWelcomeImage posts to it and does nothing when it is
     * null.
     */
    private Handler handler;

    public SubscriptionPresenter2(RefreshListener listener, Handler callBackHandler) {
        this.view = listener;
        this.handler = callBackHandler;
    }

    @Override
    public List<SubscriptionShowInfo> getInfos() {
        // TextUtils.isEmpty treats null as empty, so with no keyword the full subscriptions list
        // is returned. It can be null until the first refreshList post has run.
        return TextUtils.isEmpty(keyword) ? subscriptions : filteredList;
    }

    @Override
    public void clearInfos() {
        // Asks the server for the list again; the reply goes through loadSubscriptions, which
        // replaces pendingList and rebuilds subscriptions.
        requestSubscriptions("");
    }

    @Override
    public void updateInfo(SubscriptionShowInfo info) {
        if (info == null) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }
        if (view != null) {
            view.progressShow(view.getViewString(R.string.applying));
        }
        // The request carries only the subscription id and the logged-in user id. The state in the
        // reply decides whether it counted as a subscribe or an unsubscribe, and SubscribeCallback
        // carries this info object to apply it.
        UpdateSubscriptionRequest request = new UpdateSubscriptionRequest();
        request.subscriptionId = info.subscriptionId;
        request.userId = UserManager.getInstance().getLoginResult().userId;
        MaterialSubscriptionApi.updateSubscription(request, new ResponseSubscriber<>(new SubscribeCallback(this, info)));
    }

    @Override
    public void notifyChanged() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // refreshList posts its list swap to the main looper before the post below is
                // made, and the looper runs posts in order, so refreshView sees the rebuilt list.
                refreshList();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }
        });
    }

    @Override
    public void addInfo(final SubscriptionShowInfo updated) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (updated != null) {
                    // saveSubscription writes the row and calls refreshList, whose main-thread
                    // swap is queued ahead of the refreshView post below.
                    saveSubscription(updated);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }
        });
    }

    /**
     * Drops the entries with this subscription id from the shown list.
     */
    @Override
    public void removeInfo(SubscriptionShowInfo info) {
        if (info == null || subscriptions == null) {
            return;
        }
        // Walks backwards, so removing index i does not shift the elements still to be checked.
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriptionId == info.subscriptionId) {
                subscriptions.remove(i);
            }
        }
    }

    @Override
    public void changeInfoState(SubscriptionShowInfo info) {
        // State 1 takes out the first pending entry with the same id. State 0 appends info without
        // checking for an existing entry, so two calls leave two entries. Any other state changes
        // nothing.
        if (info.state == 1) {
            if (pendingList != null) {
                for (SubscriptionShowInfo item : pendingList) {
                    if (item.subscriptionId == info.subscriptionId) {
                        // The break right after remove ends the for-each loop, so its iterator
                        // never advances over the changed list and no
                        // ConcurrentModificationException is thrown.
                        pendingList.remove(item);
                        break;
                    }
                }
            }
        } else if (info.state == 0) {
            if (pendingList == null) {
                pendingList = new ArrayList<>();
            }
            pendingList.add(info);
        }
    }

    /**
     * Rebuilds the list in place on the main thread so callers holding the list from getInfos see
     * the new contents. Stored subscription chats come first, then the pending entries.
     */
    private void refreshList() {
        // Read on the calling thread, which is a worker for every shown caller; only the swap into
        // subscriptions is posted. For example, three stored chats and one pending entry give a
        // four-item list, with the stored chats first.
        List<SubscriptionShowInfo> list = new ChatListDao().listSubscriptionChats();
        final List<SubscriptionShowInfo> rebuilt = new ArrayList<>();
        if (list != null) {
            rebuilt.addAll(list);
        }
        if (pendingList != null) {
            rebuilt.addAll(pendingList);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Created on first use and cleared afterwards, so one list object stays in use.
                if (subscriptions == null) {
                    subscriptions = new ArrayList<>();
                } else {
                    subscriptions.clear();
                }
                subscriptions.addAll(rebuilt);
            }
        });
    }

    void refreshView() {
        if (view != null) {
            view.onRefreshRequested();
        }
    }

    /**
     * Called on worker threads from addInfo and UpdateResultTask. Copies the shown fields into a
     * new SubscriptionsTable row.
     */
    void saveSubscription(SubscriptionShowInfo info) {
        SubscriptionsTable table = new SubscriptionsTable();
        table.author = info.author;
        table.nickName = info.nickName;
        table.userName = info.userName;
        table.subscriptionId = info.subscriptionId;
        table.state = info.state;
        table.imgLog = info.imgLog;
        table.imgBg = info.imgBg;
        table.describe = info.describe;
        // An id of 0 stops here, before pendingList or the database is touched.
        if (table.subscriptionId == 0) {
            return;
        }
        // The same pending bookkeeping as changeInfoState: state 1 removes the first match and
        // state 0 appends.
        if (info.state == 1) {
            if (pendingList != null) {
                for (SubscriptionShowInfo item : pendingList) {
                    if (item.subscriptionId == table.subscriptionId) {
                        pendingList.remove(item);
                        break;
                    }
                }
            }
        } else if (info.state == 0) {
            if (pendingList == null) {
                pendingList = new ArrayList<>();
            }
            pendingList.add(info);
        }
        // The row is written for every nonzero id whatever its state. Then the list is rebuilt
        // from the stored chats plus pendingList.
        new SubscriptionsDao().saveSubscription(table);
        refreshList();
    }

    void handleSubscribeResult(BaseResultEntity<UpdateSubscriptionResult> entity) {
        if (entity == null) {
            return;
        }
        // Only a reply with a positive id and a non-empty welcome text leads to any work;
        // otherwise nothing is stored or posted.
        if (entity.content.subscriptionId > 0 && !TextUtils.isEmpty(entity.content.welcome)) {
            ChatMessageSubscriptionDetailInfo info = new ChatMessageSubscriptionDetailInfo();
            info.timeStamp = entity.content.timeStamp;
            info.receiveType = 1;
            // This is read before UpdateResultTask saves its info, so it is the row stored
            // earlier, or null when none exists. A null row skips both autoPrint steps below.
            SubscriptionsTable table = new SubscriptionsDao().getBySubscriptionId(entity.content.subscriptionId);
            info.msg_detail = entity.content.welcome;
            ChatMessageSubscriptionDetailInfo.ChatItemType dc = new ChatMessageSubscriptionDetailInfo.ChatItemType(0);
            info.extendedContent = JsonUtils.toJson2(dc);
            ChatMessageCache cache = new ChatMessageCache(BaseApplication.getInstance());
            cache.insertMessage(entity.content.subscriptionId, info);
            if (table != null && table.autoPrint) {
                // The welcome text is what printWelcomeImage loads as an image URL.
                printWelcomeImage(UserManager.nullToEmptyString(entity.content.welcome));
            }
            // Two chat log rows are saved with the reply's timestamp and extended_1 set to -1: one
            // under the fixed id -101 and one under the subscription id.
            ChatLogTable chat = new ChatLogTable();
            chat.subscriptionId = -101;
            chat.toUserId = UserManager.getInstance().getLoginResult().userId;
            chat.chatTime = entity.content.timeStamp;
            chat.extended_1 = -1;
            new ChatListDao().saveChat(chat);
            //保存订阅号的最后一条消息
            chat = new ChatLogTable();
            chat.subscriptionId = entity.content.subscriptionId;
            chat.toUserId = UserManager.getInstance().getLoginResult().userId;
            chat.chatTime = entity.content.timeStamp;
            chat.extended_1 = -1;
            new ChatListDao().saveChat(chat);
            if (table != null && table.autoPrint) {
                ChatRepository repository = new ChatRepository();
                repository.syncSubscription(table.subscriptionId);
            }
            // Runs only after the message and both chat rows are written; the GetMsgEvent goes to
            // the default EventBus.
            BaseApplication.getInstance().cacheEnabled = true;
            EventBusHelper.getDefault().post(new GetMsgEvent());
        }
    }

    /**
     * Created on first use. loadSubscriptions sets dao to null when it finishes, so the next call
     * builds a new instance.
     */
    private SubscriptionsDao getDao() {
        if (dao == null) {
            dao = new SubscriptionsDao();
        }
        return dao;
    }

    private void requestSubscriptions(String keyword) {
        // Without a network it returns before showing progress, so no request is sent and the view
        // gets no callback.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            return;
        }
        if (view != null) {
            view.progressShow(view.getViewString(R.string.loading));
        }
        GetSubscriptionsRequest request = new GetSubscriptionsRequest();
        request.type = 1;
        request.isAll = 1;
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.keyWord = "";
        MaterialSubscriptionApi.getSubscriptions(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetSubscriptionsResult>>>() {
            @Override
            public void onError(int code, String message) {
                if (view != null) {
                    view.progressHide();
                }
                ToastUtils.showMessage(BaseApplication.getInstance(), message);
            }

            @Override
            public void onNext(BaseResultEntity<List<GetSubscriptionsResult>> entity) {
                // A null reply only hides progress. Otherwise loadSubscriptions hides progress
                // after storing the results, and it still does so when content is null.
                if (entity != null) {
                    loadSubscriptions(entity.content);
                } else {
                    if (view != null) {
                        view.progressHide();
                    }
                }
            }
        }));
    }

    private void printWelcomeImage(final String url) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // view is checked before the load starts and again when the bitmap is ready,
                // because its context is needed to print at that later moment.
                if (view == null) {
                    return;
                }
                Glide.with(BaseApplication.getInstance()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        if (view != null) {
                            // The image is printed only if the printer reports ready when the
                            // bitmap arrives; otherwise nothing is printed.
                            if (bitmap != null && PrintManager.getInstance().isPrinterReady()) {
                                PrintSingleConfigModel model = new PrintSingleConfigModel(bitmap, 1);
                                PrintManager.getInstance().print(view.getContext(), model, false);
                            }
                        }
                    }
                });
            }
        });
    }

    private void loadSubscriptions(final List<GetSubscriptionsResult> results) {
        // On a worker thread, resetStates runs first. Then each result with state 1 is saved as a
        // row, including autoPrint, and every other result becomes an in-memory entry. For
        // example, states 1, 0 and 1 save two rows and leave one entry.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (results != null) {
                    List<SubscriptionShowInfo> local = new ArrayList<>();
                    getDao().resetStates();
                    SubscriptionsTable table;
                    for (GetSubscriptionsResult info : results) {
                        if (info.state == 1) {
                            table = new SubscriptionsTable();
                            table.subscriptionId = info.subscriptionId;
                            table.nickName = info.nickName;
                            table.userName = info.userName;
                            table.author = info.author;
                            table.imgLog = info.imgLog;
                            table.imgBg = info.imgBg;
                            table.describe = info.describe;
                            table.state = info.state;
                            table.autoPrint = info.autoPrint;
                            getDao().saveSubscription(table);
                        } else {
                            SubscriptionShowInfo simple = new SubscriptionShowInfo();
                            simple.subscriptionId = info.subscriptionId;
                            simple.nickName = info.nickName;
                            simple.userName = info.userName;
                            simple.author = info.author;
                            simple.imgLog = info.imgLog;
                            simple.imgBg = info.imgBg;
                            simple.describe = info.describe;
                            simple.state = info.state;
                            simple.autoPrint = info.autoPrint;
                            local.add(simple);
                        }
                    }
                    // Replacing pendingList drops earlier pending entries. dao is nulled so getDao
                    // builds a new one, and refreshList queues the merged list ahead of the
                    // progress post below.
                    pendingList = local;
                    dao = null;
                    refreshList();
                }
                // Runs whether or not results was null, so progress is hidden once any reply
                // reaches this point.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.progressHide();
                        }
                        refreshView();
                    }
                });
            }
        });
    }
}
