/*
 * Records mono 16-bit microphone audio at 16000 Hz and converts it to MP3 for the script side.
 * startRecord checks permission, opens an AudioRecord and starts a writer thread that streams raw
 * samples to filePath + "temp.raw". endRecord stops the recorder. A conversion thread then waits
 * for the writer, encodes the raw file to the MP3 path with LameUtils, and calls the named
 * JavaScript function with that path. isStartRecording spans this whole cycle, so starts and ends
 * must alternate, and a new start waits for the previous conversion to finish.
 */
package org.cocos2dx.javascript.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinemex.utils.LameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.util.Util;

public class RecordManager {
    /**
     * True from a successful start until conversion finishes. It rejects overlapping starts and
     * ignores ends that have no matching start.
     */
    private boolean isStartRecording = false;
    private static RecordManager instance;
    private static final int SAMPLE_RATE = 16000;
    private Activity activity;
    private AudioRecord mRecorder;
    private Thread writeThread;
    /**
     * Minimum recorder buffer size in bytes. The writer also uses it as a count of shorts, so its
     * read buffer holds twice that many bytes.
     */
    private int bufferSize;
    private String tempPath;
    private String mp3Path;

    private RecordManager(Activity activity) {
        this.activity = activity;
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * The activity used for toasts and permission requests is fixed on the first call.
     */
    public static RecordManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new RecordManager(activity);
        }
        return instance;
    }

    public void startRecord(final String filePath, String fileName) {
        // Refuses to start while a cycle is still running or the old recorder is still recording.
        if (isStartRecording || (mRecorder != null && mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)) {
            return;
        }
        //没有获取到授权
        if(!checkAndRequestPermissionRecordAudio()){
            isStartRecording = false;
            Util.showToast(activity, "您尚未开启语音权限");
            return;
        }

        isStartRecording = true;
        // Paths are joined by plain concatenation, so filePath needs its trailing separator.
        // Example: "/data/rec/" with "a" gives "/data/rec/temp.raw" and "/data/rec/a.mp3".
        tempPath = filePath + "temp.raw";
        mp3Path = filePath + fileName + ".mp3";
        try {
            // A leftover recorder is released before a new one is opened for the same microphone.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            mRecorder.startRecording();
        } catch (IllegalArgumentException | IllegalStateException e) {
            isStartRecording = false;
            Util.showToast(activity, e.getMessage());
            e.printStackTrace();
            return;
        }
        startBufferedWrite();
    }

    public void endRecord(final String callbackName) {
        // Does nothing unless a start succeeded and the recorder is still recording.
        if (!isStartRecording || (mRecorder != null && mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)) {
            return;
        }
        try {
            // Stopping turns the writer's loop condition false, so the writer finishes and closes
            // the raw file that the join below waits for.
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        //转码
        new Thread() {
            @Override
            public void run() {
                // The encoder runs on a background thread, once the writer has closed the raw
                // file. isStartRecording stays true until conversion ends, so a new start is
                // rejected during encoding.
                try {
                    if (writeThread != null) {
                        writeThread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LameUtils lameUtils = new LameUtils(SAMPLE_RATE, 1, SAMPLE_RATE);
                lameUtils.convert(tempPath, mp3Path);
                Util.RunJsFunction(callbackName, mp3Path);
                isStartRecording = false;
            }
        }.start();
    }

    private void startBufferedWrite() {
        final File file = new File(tempPath);
        // The writer keeps its own reference, since endRecord clears mRecorder while it runs.
        final AudioRecord recorder = mRecorder;
        // A raw file left from an earlier take is deleted and recreated empty. If recreating it
        // fails, no writer thread starts.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        writeThread = new Thread(new Runnable() {

            @Override
            public void run() {
                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                    short[] buffer = new short[bufferSize];
                    // Loops while recording. Each read reports how many shorts it filled, and only
                    // that many are written, each as two bytes with the high byte first.
                    while (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        int readSize = recorder.read(buffer, 0, buffer.length);
                        // A negative error code from read leaves this loop writing nothing for
                        // that pass.
                        for (int i = 0; i < readSize; i++) {
                            output.writeShort(buffer[i]);
                        }
                    }
                } catch (IOException e) {
                    // Errors are shown on the UI thread, because this writer runs on a background
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // flush and close have separate handlers, so a failing flush still leads to
                    // close.
                    if (output != null) {
                        try {
                            output.flush();
                        } catch (IOException e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        writeThread.start();
    }

    /**
     * On API 23 and later, requests RECORD_AUDIO at runtime with request code 1025 and returns
     * false until it is granted. Older versions return true without asking.
     */
    private boolean checkAndRequestPermissionRecordAudio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (mPermissionList.size() != 0) {
                String[] requestPerms = new String[mPermissionList.size()];
                requestPerms = mPermissionList.toArray(requestPerms);
                ActivityCompat.requestPermissions(activity, requestPerms, 1025);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

}
