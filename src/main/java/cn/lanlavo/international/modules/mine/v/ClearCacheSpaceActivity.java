/*
 * Shows the size of three caches (fonts, images and chat history) and clears one of them after the
 * user confirms in a dialog. Sizes are computed on a background thread once listeners are set, and
 * each clear runs on its own thread. Both kinds of work report back by sending numbered messages
 * to a handler bound to the thread that created it, and the handler updates the tv_size text of
 * the matching row. Every row starts at the literal "0K", which onClick also treats as "nothing to
 * clear", and each clear ends by writing "0K" back.
 */
package cn.lanlavo.international.modules.mine.v;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.font.m.DownloadModel;
import cn.lanlavo.international.modules.imchat.m.IMChatMessageModel;
import cn.lanlavo.international.modules.study.m.OssImageMapModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;

import app.chatstore.ChatMessageDao;
import app.config3.AppConstants;
import app.util.FileUtils2;
import mvp.base.BasePresenter;
import toast.ToastUtils;
import cache.CacheManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 清理空间
 */

public class ClearCacheSpaceActivity extends MvpActivity implements View.OnClickListener {

    /**
     * Created in findViewById(). Every worker thread in this class posts its result here, so it
     * must be set before loadCacheSizes() or any clear method runs.
     */
    private ClearCacheHandler handler;

    /**
     * Static, so it holds no implicit reference to the activity. The activity is reached through a
     * weak reference, and messages that arrive after it has been collected are dropped.
     */
    private static class ClearCacheHandler extends Handler {

        WeakReference<ClearCacheSpaceActivity> activityRef;

        public ClearCacheHandler(ClearCacheSpaceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ClearCacheSpaceActivity activity = activityRef.get();
            if (activity == null) return;
            // Message codes: 1 is font cleared, 2 is image cleared and 6 is chat cleared. Codes 3,
            // 4 and 5 carry the formatted font, image and chat size as a String in obj; an obj of
            // any other type is ignored.
            switch (msg.what) {
                case 1:
                    activity.showFontCleared();
                    break;
                case 2:
                    activity.showImageCleared();
                    break;
                case 3:
                    Object fontSize = msg.obj;
                    if (fontSize instanceof String)
                        activity.setFontSizeText((String) fontSize);
                    break;
                case 4:
                    Object imageSize = msg.obj;
                    if (imageSize instanceof String)
                        activity.setImageSizeText((String) imageSize);
                    break;
                case 5:
                    Object chatSize = msg.obj;
                    if (chatSize instanceof String)
                        activity.setChatSizeText((String) chatSize);
                    break;
                case 6:
                    activity.showChatCleared();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Reached through code 6 once the chat tables are emptied. It hides the progress shown by
     * clearChatHistory() and resets the row to "0K", so a second tap reports that there is no
     * cache.
     */
    private void showChatCleared() {
        TextView sizeText = (TextView) findViewById(R.id.i_chat_history).findViewById(R.id.tv_size);
        sizeText.setText("0K");
        progressHide();
        ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.clean_success));

    }

    private void showFontCleared() {
        TextView sizeText = (TextView) findViewById(R.id.i_font).findViewById(R.id.tv_size);
        sizeText.setText("0K");
        progressHide();
        ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.clean_success));
    }

    private void showImageCleared() {
        // Glide expects clearMemory() on the main thread and clearDiskCache() off it, which is why
        // the image clear is split between this handler callback and the worker in
        // clearImageCache().
        Glide.get(this).clearMemory();
        TextView sizeText = (TextView) findViewById(R.id.i_image).findViewById(R.id.tv_size);
        sizeText.setText("0K");
        progressHide();
        ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.clean_success));
    }

    /**
     * Back finishes at once. Each cache row first checks its own size text and stops with a
     * no-cache toast when the text is exactly "0K". Otherwise it picks the matching warning text
     * and opens a confirm dialog.
     */
    @Override
    public void onClick(View v) {
        String msg = "";
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                return;
            case R.id.i_font:
                msg = getViewString(R.string.clean_font_cache_notice);
                TextView fontSizeView = (TextView) v.findViewById(R.id.tv_size);
                String fontSizeText = fontSizeView.getText().toString();
                // Compares the displayed text, not a byte count. Until the background sizing
                // reports back, every row still shows the initial "0K", so a tap in that window is
                // refused.
                if ("0K".equals(fontSizeText)) {
                    ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.has_no_cache));
                    return;
                }
                break;
            case R.id.i_image:
                msg = getViewString(R.string.clean_image_cache_notice);
                TextView imageSizeView = (TextView) v.findViewById(R.id.tv_size);
                String imageSizeText = imageSizeView.getText().toString();
                if ("0K".equals(imageSizeText)) {
                    ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.has_no_cache));
                    return;
                }
                break;
            case R.id.i_chat_history:
                msg = getViewString(R.string.clean_chat_history_notice);
                TextView chatSizeView = (TextView) v.findViewById(R.id.tv_size);
                String chatSizeText = chatSizeView.getText().toString();
                if ("0K".equals(chatSizeText)) {
                    ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.has_no_cache));
                    return;
                }
                break;
        }
        // msg stays empty for any other view id, so only the three cache rows reach the dialog.
        if (TextUtils.isEmpty(msg))
            return;

        // The yes callback switches on the id of the same clicked view to start the matching clear
        // method.
        DialogUtils.showTitledMessageDialog(this, msg, getString(R.string.cancel), getString(R.string.ok), new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                switch (v.getId()) {
                    case R.id.i_font:
                        clearFontCache();
                        break;
                    case R.id.i_image:
                        clearImageCache();
                        break;
                    case R.id.i_chat_history:
                        clearChatHistory();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public int getPositiveBtnColorResId(int id) {
                return R.color.c_fffa5d5d;
            }
        }, false);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_clear_cache_space;
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViewById() {
        // Handler() with no Looper argument binds to the Looper of the creating thread, so
        // messages sent from the worker threads are handled on this thread.
        handler = new ClearCacheHandler(this);
        setTitle(R.string.clean_cache);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Parallel arrays: ids[i] is a row layout and strIds[i] is its label, so both arrays must
        // keep the same order and length.
        int[] ids = new int[]{R.id.i_font, R.id.i_image, R.id.i_chat_history};
        int[] strIds = new int[]{R.string.clean_font_cache, R.string.clean_image_cache, R.string.clean_chat_history};

        for (int i = 0; i < ids.length; i++) {
            View itemView = findViewById(ids[i]);
            itemView.setOnClickListener(this);
            ((TextView) itemView.findViewById(R.id.tv_clear_cache)).setText(strIds[i]);
            ((TextView) itemView.findViewById(R.id.tv_size)).setText("0K");
        }

        // Sizing starts only after every row has its listener and its "0K" placeholder, so a
        // result that arrives late replaces the placeholder instead of being overwritten by it.
        loadCacheSizes();
    }

    private void loadCacheSizes() {

        // A single worker computes the three sizes in sequence, so the rows update at different
        // times: font (code 3), then image (4), then chat (5).
        new Thread(new Runnable() {
            @Override
            public void run() {
                computeFontSize();
                computeImageSize();
                computeChatSize();
            }
        }).start();
    }

    /**
     * Estimates rather than measures. It adds the row counts of every table listed by
     * ChatMessageDao to the LitePal IMChatMessageModel count and multiplies the total by 2000
     * bytes. For example, tables of 40 and 60 rows plus 25 LitePal rows give 125 records, or
     * 250000 bytes before formatting.
     */
    private void computeChatSize() {
        int count = 0;
        List<String> tables = ChatMessageDao.getInstance(this).listTableNames();
        for (String table : tables) {
            count += ChatMessageDao.getInstance(this).countRows(table);
        }

        LogUtils.debug("TABLE count:" + count);
        count += DataSupport.count(IMChatMessageModel.class);
        // 按每条记录约2000字节估算
        long folderSize = 2000 * count;
        String strSize = FileUtils.formatFileSize(folderSize);
        Message msg = new Message();
        msg.what = 5;
        msg.obj = strSize;
        handler.sendMessage(msg);
    }

    /**
     * Sums three folders: the "fonts" cache subdirectory, Glide's photo cache directory and the
     * "images" cache subdirectory. A failure while sizing one folder is printed and that folder
     * adds nothing, so the size message is still sent.
     */
    private void computeImageSize() {
        long folderSize = 0;
        File fontsDir = FileUtils.getCacheSubDir("fonts");
        if (fontsDir != null && fontsDir.exists()) {
            try {
                folderSize += FileUtils.getFolderSize(fontsDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File glideDir = Glide.getPhotoCacheDir(mContext);
        LogUtils.debug("glideCache directory path = " + glideDir.getPath());
        try {
            folderSize += FileUtils.getFolderSize(glideDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        File imagesDir = FileUtils.getCacheSubDir("images");
        if (imagesDir != null) {
            LogUtils.debug("images path = " + imagesDir.getPath());
            try {
                folderSize += FileUtils.getFolderSize(imagesDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String strSize = FileUtils.formatFileSize(folderSize);
        Message msg = new Message();
        msg.what = 4;
        msg.obj = strSize;
        handler.sendMessage(msg);
    }

    private void computeFontSize() {
        long folderSize = 0;
        // Uses the same rootDir and fontsSubdir pair that clearFontCache() deletes, so the size
        // shown covers what a clear removes.
        File fontsDir = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.fontsSubdir, "");
        try {
            folderSize += FileUtils.getFolderSize(fontsDir);
        } catch (Exception e) { //获取文件大小
            e.printStackTrace();
        }
        String strSize = FileUtils.formatFileSize(folderSize);
        Message msg = new Message();
        msg.what = 3;
        msg.obj = strSize;
        handler.sendMessage(msg);
    }

    /**
     * Shows progress, then on a worker empties every chat table returned by ChatMessageDao and
     * deletes all IMChatMessageModel rows. These are the same two sources that computeChatSize()
     * counts. Code 6 hides the progress when the work is done.
     */
    private void clearChatHistory() {

        progressShow("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> tables = ChatMessageDao.getInstance(ClearCacheSpaceActivity.this).listTableNames();
                for (String table : tables) {
                    ChatMessageDao.getInstance(ClearCacheSpaceActivity.this).clearTable(table);
                }
                DataSupport.deleteAll(IMChatMessageModel.class);
                handler.sendEmptyMessage(6);
            }
        }).start();

    }

    /**
     * On a worker it deletes the font folder, all DownloadModel rows and the CacheManager
     * contents. It then waits one second before sending code 1, which resets the row and calls
     * progressHide().
     */
    private void clearFontCache() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils2.deleteFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.fontsSubdir, "");
                DataSupport.deleteAll(DownloadModel.class);
                CacheManager.clear();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


    /**
     * Shows progress, then on a worker deletes all OssImageMapModel rows, Glide's disk cache and
     * the "images" cache folder. It waits 300 ms before sending code 2.
     */
    private void clearImageCache() {
        progressShow("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataSupport.deleteAll(OssImageMapModel.class);
                //1.清理glide默认的缓存文件
                Glide.get(ClearCacheSpaceActivity.this).clearDiskCache();
                //2.清理images缓存文件
                File uploadFile = FileUtils.getCacheSubDir("images");
                // The folder is deleted only when it is present. getCacheSubDir may return null,
                // and that case is checked first.
                if (uploadFile != null && uploadFile.exists()) {
                    FileUtils.deleteRecursively(uploadFile, false);
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * Each setter looks up tv_size inside its own row on every call, because the three rows share
     * the same child id.
     */
    private void setChatSizeText(String text) {
        TextView sizeText = (TextView) findViewById(R.id.i_chat_history).findViewById(R.id.tv_size);
        sizeText.setText("" + text);
    }


    private void setFontSizeText(String text) {
        TextView sizeText = (TextView) findViewById(R.id.i_font).findViewById(R.id.tv_size);
        sizeText.setText(text);
    }

    private void setImageSizeText(String text) {
        TextView sizeText = (TextView) findViewById(R.id.i_image).findViewById(R.id.tv_size);
        sizeText.setText(text);
    }

    @Override
    protected void onDestroy() {
        // Only the pending clear-finished messages 1 and 2 are removed before the activity is
        // destroyed.
        handler.removeMessages(2);
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void finishUI() {
        finish();
    }
}
