/*
 * Wraps a single MediaRecorder in one shared instance from getInstance, and the recording methods
 * synchronize on it. Call prepare first, since startRecording writes to the path prepare set.
 * startRecording stops any recording still running before it begins, so one instance never holds
 * two recorders. getDbSize reads the loudness only while the recording flag is true.
 */
package cn.lanlavo.international.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音：prepare 给出保存目录和文件名，startRecording 用麦克风录到该文件（AMR），stopRecording 结束；
 * getDbSize 为录音时的当前音量（分贝）
 */
public class AudioManager2 {

    private static AudioManager2 instance;

    private MediaRecorder recorder;
    private String filePath;
    private boolean recording;

    private AudioManager2() {
    }

    public static synchronized AudioManager2 getInstance() {
        if (instance == null) {
            instance = new AudioManager2();
        }
        return instance;
    }

    public AudioManager2 prepare(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath = new File(dir, fileName).getAbsolutePath();
        return this;
    }

    public synchronized void startRecording() {
        stopRecording();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order (source, format, encoder, output file, then prepare
            // and start), or it throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            LogUtils.error("startRecording failed: " + e);
            // The flag was already reset by stopRecording and is only set after start succeeds, so
            // a failed start leaves isRecording false and no recorder held.
            recorder.release();
            recorder = null;
        }
    }

    public synchronized void stopRecording() {
        if (recorder != null) {
            try {
                // stop is called only after a successful start, since stopping a recorder that
                // never started throws.
                if (recording) {
                    recorder.stop();
                }
            } catch (RuntimeException e) {
                // 录音时间太短时 stop 会抛出，文件作废
                LogUtils.error("stopRecording failed: " + e);
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized double getDbSize() {
        if (recorder == null || !recording) {
            return 0;
        }
        int amplitude = recorder.getMaxAmplitude();
        // getMaxAmplitude gives the peak since the previous call (0 to 32767), so 1000 gives 60 dB
        // and the peak about 90.3 dB. Values of 0 or 1 return 0, which also avoids taking
        // log10(0).
        return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
    }
}
