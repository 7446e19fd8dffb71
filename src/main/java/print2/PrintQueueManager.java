/*
 * Queues print requests, each a list of image file paths plus a round count, and prints them one
 * job at a time through PrintLauncher. startNextJob takes the head of the queue into a PrintJob.
 * The job decodes the current file with a ReactiveLoader, prints it on the current activity, and
 * advances, triggering the next file with a handler message 300 ms later. Once the file list has
 * been printed the given number of rounds, the job starts the next request and deletes its files
 * on a new thread. An offline device or a finishing activity clears the whole queue.
 */
package print2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import app.asynctask.ReactiveLoader;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.print.a4.m.PrintQueueModel;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;

import device.DeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import print5.PrintLauncher;

public class PrintQueueManager {
    private static PrintQueueManager instance;
    /**
     * Pending requests; the head is taken first.
     */
    private List<PrintQueueModel> queue;
    private PrintJob currentJob;
    /**
     * Each new PrintJob sets itself as this handler's callback, so delayed messages always drive
     * the latest job.
     */
    private WeakReferenceHandler<PrintQueueManager> handler;

    private class PrintJob implements WeakReferenceHandler.MessageCallback<PrintQueueManager> {
        private List<String> files;
        /**
         * Number of passes over the whole file list; each pass prints every file once.
         */
        private int rounds;
        private int roundsDone;
        private int fileIndex;

        public PrintJob(List<String> fileList, int count) {
            files = fileList;
            rounds = count;
            roundsDone = 0;
            fileIndex = 0;
            PrintQueueManager.this.handler.setCallback(this);
        }

        private String currentFile() {
            // The list is never empty here, because enqueue rejects empty lists.
            return files.get(fileIndex);
        }


        private boolean hasRemainingRounds() {
            return roundsDone < rounds;
        }

        // After the last round the next queued job starts and the printed files are deleted.
        private synchronized void moveToNext() {
            // Example with files a, b and 2 rounds: the prints run a, b, a, b. After the fourth
            // print, fileIndex wraps to 0 and roundsDone reaches 2, which ends the job.
            fileIndex++;
            if (fileIndex >= files.size()) {
                fileIndex = 0;
                roundsDone++;
            }
            if (roundsDone >= rounds) {
                // hasRemainingRounds is already false here, so startNextJob does not return early
                // for this job.
                PrintQueueManager.this.startNextJob();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String path : files) {
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }).start();
                return;
            }
            // The 300 ms pause separates consecutive prints.
            handler.sendEmptyMessageDelayed(0, 300L);
        }

        @Override
        public void handleMessage(PrintQueueManager manager, Message message) {
            this.printCurrent();
        }

        private void printCurrent() {
            final String path = currentFile();
            // Empty paths are skipped without printing.
            if (TextUtils.isEmpty(path)) {
                moveToNext();
                return;
            }
            new ReactiveLoader<Bitmap>() {
                @Override
                protected Bitmap compute() {
                    return BitmapFactory.decodeFile(path);
                }

                @Override
                protected void onResult(Bitmap result) {
                    // Files that cannot be decoded are skipped rather than stopping the job.
                    if (result == null || result.isRecycled()) {
                        moveToNext();
                    } else {
                        if (!DeviceManager.getInstance().isDeviceOnline()) {
                            // No further message is sent after a reset, so printing stops, and the
                            // current job's files stay on disk.
                            PrintQueueManager.this.reset();
                            return;
                        }

                        Activity current = BaseApplication.getInstance().getCurrentActivity();
                        if (current.isFinishing() || current.isDestroyed()) {
                            PrintQueueManager.this.reset();
                        } else {
                            // Each call prints one copy; extra copies come from the round count.
                            PrintLauncher.printSingle(current, new PrintSingleConfigModel(result, 1, false));
                            moveToNext();
                        }
                    }
                }

                @Override
                protected void onDraftError(String message) {
                    moveToNext();
                }
            }.load();
        }
    }

    private PrintQueueManager() {
        queue = new ArrayList<>();
        handler = new WeakReferenceHandler<>(this);
    }

    private synchronized void startNextJob() {
        // While a job still has rounds left, new requests wait and are started from moveToNext.
        // After a reset, currentJob is null, so the next enqueue starts at once.
        if (currentJob != null && currentJob.hasRemainingRounds()) return;
        if (queue.isEmpty()) return;
        final PrintQueueModel printQueueModel = queue.get(0);
        queue.remove(0);
        // Null entries are skipped by recursing to the next one.
        if (printQueueModel == null) {
            startNextJob();
            return;
        }
        currentJob = new PrintJob(printQueueModel.getPrintFileList(), printQueueModel.getPrintCount());
        currentJob.printCurrent();
    }

    private void reset() {
        queue.clear();
        currentJob = null;
    }

    public synchronized static PrintQueueManager getInstance() {
        if (instance == null) {
            instance = new PrintQueueManager();
        }
        return instance;
    }

    public void enqueue(List<String> fileList, int count) {
        // Null or empty lists are ignored. The count is not checked: with 0, the job ends after
        // printing the first file, because roundsDone 0 >= 0 holds at the first moveToNext.
        if (fileList != null && !fileList.isEmpty()) {
            queue.add(new PrintQueueModel(fileList, count));
            startNextJob();
        }
    }
}
