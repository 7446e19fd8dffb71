/*
 * Callers queue requests through load or loadSingleMessage, which pack a limit, a type and an
 * optional timestamp into a Message for the worker Handler. The worker queries LitePal
 * newest-first and reverses the rows to oldest-first. It then posts a Runnable that merges the
 * rows into the caller's list, sets and stores time flags, and reports to the listener through
 * onStepChanged or onRangeChanged. The list is shared with the caller and is changed only inside
 * those main-thread Runnables.
 */
package imchat.loader;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.lanlavo.international.modules.imchat.m.IMChatMessageModel;
import cn.lanlavo.international.utils.LogUtils;
import note.listener.UploadProgressListener;

import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Reads chat messages for one receiver from the local database on a worker thread shared by all
 * loaders; the rows are added to the shared list and the listener is called on the main thread.
 */
public class ChatMessageLoader {

    /**
     * Type codes carried in msg.arg2: step_up appends the rows with one exact timestamp, while
     * scroll_up and scroll_down insert an older page at the front.
     */
    private final int step_up = 1;
    private final int scroll_up = 2;
    private final int scroll_down = 3;

    private long receiverId;
    private List<IMChatMessageModel> messages;
    private Handler workHandler;
    private Handler mainHandler;
    private UploadProgressListener listener;
    private HandlerThread workThread;
    /**
     * Created lazily by obtainWorkThread and not quit anywhere in this class, so every later
     * loader reuses the same running thread.
     */
    private static HandlerThread sharedWorkThread;

    private static synchronized HandlerThread obtainWorkThread() {
        if (sharedWorkThread == null) {
            sharedWorkThread = new HandlerThread("chat");
            sharedWorkThread.start();
        }
        return sharedWorkThread;
    }

    /**
     * Reset to 0 on the worker thread whenever a single-message request is handled; volatile so
     * that write is visible to other threads.
     */
    public volatile int loading = 0;

    public ChatMessageLoader(long receiverId, List<IMChatMessageModel> messages, UploadProgressListener listener) {
        this.listener = listener;
        this.receiverId = receiverId;
        this.messages = messages;
        mainHandler = new Handler(Looper.getMainLooper());
        // One worker thread shared by all loaders keeps database reads in arrival order and off
        // the main thread.
        workThread = obtainWorkThread();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                int queryLimit = msg.arg1;
                int type = msg.arg2;
                // what 1 comes from loadSingleMessage and passes step_up, which is 1, as the query
                // limit, so at most one row is read and arg1 is not used; what 2 comes from load
                // and uses the caller's limit.
                if (what == 1) {
                    loading = 0;
                    BaseBundle bundle = msg.getData();
                    readFromDatabase(step_up, type, bundle.getLong("timeStamp"));
                }
                if (what == 2) {
                    loadMessages(queryLimit, type);
                }
            }
        };
    }

    // Flags the message when more than 15 minutes passed since the previous one
    private long flagByTimeGap(long prevTimeStamp, IMChatMessageModel model) {
        // Returns the model's own timestamp so a caller walking the list can carry it forward; a
        // gap of exactly 15 * 60 * 1000 = 900000 ms also sets the flag.
        long timeStamp = model.timeStamp;
        if (model.timeStamp - prevTimeStamp >= 15 * 60 * 1000) {
            updateTimeFlag(model, 1);
        }
        return timeStamp;
    }

    private void loadMessages(final int queryLimit, int type) {
        readFromDatabase(queryLimit, type, 0);
    }

    private void readFromDatabase(final int queryLimit, final int type, final long timeStp) {
        LogUtils.debug("readDataBase,timeStamp: " + timeStp);
        // Matches only rows whose timestamp equals timeStp exactly, capped at queryLimit, so the
        // reversed rows fit the end of the list.
        if (type == step_up) {
            final List<IMChatMessageModel> dbList = DataSupport.where("receiverId = ? and timeStamp = ?", String.valueOf(receiverId), String.valueOf(timeStp)).limit(queryLimit).offset(0).order("timeStamp desc").find(IMChatMessageModel.class);
            Collections.reverse(dbList);
            // The screen reads the list on the main thread, so the rows are added there.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    messages.addAll(dbList);
                    // A lone message is always flagged. Otherwise only the last message is
                    // compared with the one before it: a previous message at 0 ms and a last one
                    // at 900000 ms gives a flag.
                    if (messages.size() == 1) {
                        updateTimeFlag(messages.get(0), 1);
                    }
                    if (messages.size() > 1) {
                        IMChatMessageModel curModel = messages.get(messages.size() - 1);
                        IMChatMessageModel prevModel = messages.get(messages.size() - 2);
                        long prevTimeStamp_ = prevModel.timeStamp;
                        flagByTimeGap(prevTimeStamp_, curModel);
                    }
                    if (listener != null){
                        listener.onStepChanged(type);
                    }
                }
            });
        } else if (type == scroll_up || type == scroll_down) {
            // The offset equals the number of messages already in the list, which skips the rows
            // shown so far. With 20 messages and a limit of 20, it reads the 21st to 40th newest
            // rows.
            final List<IMChatMessageModel> dbList = DataSupport.where("receiverId = ?", String.valueOf(receiverId)).limit(queryLimit).offset(messages.size()).order("timeStamp desc").find(IMChatMessageModel.class);
            Collections.reverse(dbList);
            // The screen reads the list on the main thread, so the rows are added there.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    long lastTimeStamp = 0;
                    final int size = messages.size();
                    messages.addAll(0, dbList);
                    for (int i = 0; i < messages.size(); i++) {
                        IMChatMessageModel curModel = messages.get(i);
                        // size is the count before the insert, so the old first message now sits
                        // at index dbList.size(). Index 0 and that index always get a flag and
                        // restart the gap chain; any other message is flagged only after a
                        // 15-minute gap. With 10 new rows before 20 old ones, indexes 0 and 10 are
                        // flagged.
                        if (i == 0 || (dbList.size() > 0 && i == (messages.size() - size))) {
                            updateTimeFlag(curModel, 1);
                            lastTimeStamp = curModel.timeStamp;
                        } else {
                            lastTimeStamp = flagByTimeGap(lastTimeStamp, curModel);
                        }
                    }
                    if (listener != null){
                        // scroll_down reports the size before the insert through onRangeChanged;
                        // scroll_up reports only the type.
                        if (type == scroll_down) {
                            listener.onRangeChanged(size, type);
                        } else {
                            listener.onStepChanged(type);
                        }
                    }
                }
            });
        }
    }


    /**
     * The flag is written to every stored row that has the same timestamp, not just to this one
     * model.
     */
    private void updateTimeFlag(IMChatMessageModel model, int flag) {
        model.timeFlag = flag;
        model.updateAll("timeStamp = ?", String.valueOf(model.timeStamp));
    }

    /**
     * Requests run one at a time on the shared worker thread in the order they were sent.
     */
    public void load(final int queryLimit, final int type) {
        LogUtils.debug("load,queryLimit: " + queryLimit);
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = queryLimit;
        message.arg2 = type;
        workHandler.sendMessage(message);
    }

    public void loadSingleMessage(final int queryLimit, final int type, final long timeStamp) {
        LogUtils.debug("loadSingle Msg,timeStamp: " + timeStamp + " queryLimit: " + queryLimit);
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = queryLimit;
        message.arg2 = type;
        Bundle bundle = new Bundle();
        bundle.putLong("timeStamp", timeStamp);
        message.setData(bundle);
        workHandler.sendMessage(message);
    }

}
