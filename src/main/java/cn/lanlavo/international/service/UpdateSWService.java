/*
 * Downloads an app package from object storage and passes it to the system installer, showing
 * progress in one notification with a fixed id. onStartCommand reads the swPath extra and sets up
 * the notification builder. startDownload then posts the toast message, shows a 0% notification
 * and starts OssDownloader. Download callbacks post progress to the handler, which redraws the
 * notification. On success the bytes are written to a file and the install intent is launched,
 * which clears the notification and stops the service. The id 920528 is shared by notify, every
 * cancel and onDestroy.
 */
package cn.lanlavo.international.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.NotificationColorUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import app.config3.AppConstants;
import app.download.OssDownloader;
import app.download.OssUrlHelper;
import app.util.FileUtils2;
import app.util.ToastUtils;

import osscallback.UploadRequest;

/**
 * 更新SW服务
 */
public class UpdateSWService extends Service {

    /**
     * Set to the service itself in onCreate; the handler reads it for toasts.
     */
    private Context appContext;
    /**
     * Whether notification text is light, taken from NotificationColorUtils; it picks white or
     * black for the progress label.
     */
    private boolean isWifi;
    private NotificationManager notificationManager;

    private IBinder binder = new LocalBinder();

    private String swPath;
    /**
     * Built once in initNotification and reused for every progress redraw, so it must exist before
     * showProgressNotification runs.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * The last percentage reported, starting at 0, which is also what the first notification
     * shows.
     */
    int progress = 0;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the service. what 14 shows the background-download toast; what 12 carries a
     * boxed int percent in obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 14://已在后台下载的提醒。
                    ToastUtils.showText(getContext(UpdateSWService.this), getContext(UpdateSWService.this).getString(R.string.bg_downloading));
                    break;
                case 12:
                    // download_percent gets two arguments, the percent and a literal "%" sign; the
                    // same boxed value is then cast back to int for the progress bar.
                    String statusText = String.format(Locale.getDefault(), UpdateSWService.this.getString(R.string.download_percent), msg.obj, "%");
                    updateProgress(UpdateSWService.this, statusText, (int)msg.obj);
                    break;
            }
        }

    };

    private void downloadApk(String swUrl) {
        LogUtils.logMessage("swPath = "+swUrl);
        // The full URL comes from OssUrlHelper, and the whole package arrives as one byte array in
        // onSuccess.
        OssDownloader ossDownloader = new OssDownloader();
        ossDownloader.downloadFile(OssUrlHelper.swPackageUrl(swUrl), new UploadRequest() {
            @Override
            public void onSuccess(byte[] bytes) {

                String rootDir = AppConstants.StoragePaths.rootDir;

                File file = FileUtils2.createFileAt(rootDir, AppConstants.StoragePaths.appsSubdir, "miaomiao.apk");

                FileUtils2.deleteFileAt(rootDir, "apk", null);

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // The file is written in a single call; write errors are only printed, and the
                    // install below still runs whenever the file exists.
                    fos.write(bytes, 0, bytes.length);
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (file.exists()) {
                    startInstall(UpdateSWService.this, file);
                }
            }

            @Override
            public void onFailure() {
                LogUtils.logMessage("onFailure");
                // A failed download removes the notification but does not stop the service.
                cancelNotification(920528);
            }

            @Override
            public void onProgress(int progress) {
                // Repeated values are dropped, so callbacks of 42, 42, 43 post only two messages
                // and redraw twice.
                if(UpdateSWService.this.progress!=progress){
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = progress;
                    // Progress is handed to the handler instead of being drawn here, so
                    // notification updates run on the handler's looper.
                    getHandler(UpdateSWService.this).sendMessage(msg);
                    UpdateSWService.this.progress=progress;
                }

            }
        });
    }

    private void initNotification() {

        // This must run before showProgressNotification and cancelNotification, since both use
        // notificationManager and notificationBuilder.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.logo);

        isWifi = NotificationColorUtils.hasLightNotificationText(this);
    }


    private void installApk(File apkfile) {
        // The notification is cleared first, even when apkfile is null.
        cancelNotification(920528);

        if (apkfile == null) {
            return;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri with the package-archive MIME type makes the system open the package
        // installer for this file.
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(intent);

        // The service stops itself only on this path, after a download succeeded.
        UpdateSWService.this.stopSelf();
    }


    private void showProgressNotification(String statusText, int progress) {
        // A custom layout with the logo, a status line and a progress bar scaled 0 to 100, rebuilt
        // from scratch on every update.
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.noti_update_app);
        view.setImageViewResource(R.id.iv_app_logo, R.mipmap.logo);

        view.setTextViewText(R.id.tv_download_count, statusText);

        view.setTextColor(R.id.tv_download_count, isWifi ? Color.WHITE : Color.BLACK);

        view.setProgressBar(R.id.pgb_download_count, 100, progress, false);

        PendingIntent resultPendingIntent = createPendingIntent(0);

        notificationBuilder
                .setContent(view)
                .setContentIntent(resultPendingIntent)
                .setTicker(getString(R.string.app_name));

        Notification notificationCompat = notificationBuilder.build();

        // The id is always the same, so each call replaces the previous notification instead of
        // adding a new one.
        notificationManager.notify(920528, notificationCompat);
    }


    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        LogUtils.logMessage("onCreate");
        super.onCreate();

        appContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logMessage("onStartCommand");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                swPath = bundle.getString("swPath");
                initNotification();
                // Setup has to come before the download, because startDownload shows the
                // notification through the builder created by initNotification.
                startDownload();
            }
        }
        // The return value comes from Service's default implementation.
        return super.onStartCommand(intent, 2, startId);
    }

    @Override
    public void onDestroy() {
        LogUtils.logMessage("onDestroy");
        // The guard is needed because notificationManager is only set after a start intent with
        // extras has arrived.
        if (notificationManager != null) {
            cancelNotification(920528);
        }
        super.onDestroy();
    }

    public void cancelNotification(int id) {
        LogUtils.logMessage("clearNotify");
        // This throws if initNotification never ran; the callers in the download path only run
        // after it has.
        notificationManager.cancel(id);
        LogUtils.logMessage("clearNotify Done");
    }


    public PendingIntent createPendingIntent(int requestCode) {
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        new Intent(),
                        requestCode
                );
        return resultPendingIntent;
    }


    public void startDownload() {
        // The toast and the 0% notification are shown before the download starts, so the user sees
        // something at once.
        handler.sendEmptyMessage(14);
        showProgressNotification(getString(R.string.downloading) , progress);
        downloadApk(swPath);
    }

    /**
     * Static helpers that let the download callback and the handler reach the service's fields and
     * private methods.
     */
    static Handler getHandler(UpdateSWService service) {
        return service.handler;
    }

    static Context getContext(UpdateSWService service) {
        return service.appContext;
    }

    static void startInstall(UpdateSWService service, File apkfile) {
        service.installApk(apkfile);
    }

    static void updateProgress(UpdateSWService service, String statusText, int progress) {
        service.showProgressNotification(statusText, progress);
    }
}
