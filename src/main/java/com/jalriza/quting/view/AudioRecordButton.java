/*
 * A tap-driven audio recorder view. The first tap builds a MediaRecorder writing AAC into a
 * timestamped .m4a under the cache "record" folder, updates the hint, time, cancel and progress
 * views handed over by setAudioFinishRecorderListener, and posts a one-second tick on the main
 * thread. Each tick counts a second and advances the ring, stopping by itself at MAX_TIME; a
 * second tap stops only after MIN_TIME seconds, and a finished button ignores taps until reset.
 * setAudioFinishRecorderListener must be called before the first tap, since startRecord and
 * stopRecord use the listener and views without null checks.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalriza.quting.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Record button: a tap starts recording to an .m4a file, a second tap (or stopRecord) ends it and
 * hands the file and its length in seconds to the AudioFinishRecorderListener.
 */
public class AudioRecordButton extends AppCompatImageView {
    //最短、最长录音时长（秒）
    private static final int MIN_TIME = 5;
    /**
     * The ring maps 0 to MAX_TIME seconds onto 0 to GradeProgressView.MAX; both are 300, so one
     * second is one ring unit.
     */
    private static final int MAX_TIME = 300;
    /** true while recording. */
    public boolean mReady;
    /** Seconds recorded so far. */
    public int mTime;
    /**
     * Set once a recording completes; it blocks a new start until reset clears it.
     */
    private boolean finished;
    private MediaRecorder mediaRecorder;
    private File file;
    private AudioFinishRecorderListener listener;
    private TextView hintView, timeView;
    private ImageView cancelView;
    private GradeProgressView progressView;
    /**
     * Bound to the main looper, so tick can update views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            mTime++;
            timeView.setText(mTime + "”");
            // Multiplies before dividing to keep integer precision: 150 s gives 150 * 300 / 300 =
            // 150, half the ring.
            progressView.setProgress(mTime * GradeProgressView.MAX / MAX_TIME);
            // At 300 s the tick ends the recording and does not repost itself.
            if (mTime >= MAX_TIME) {
                stopRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Tap handling is itself the click listener, so setting another click listener from
        // outside replaces it.
        setOnClickListener(this::onTap);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener, TextView hintView, TextView timeView,
                                               ImageView cancelView, GradeProgressView progressView) {
        this.listener = listener;
        this.hintView = hintView;
        this.timeView = timeView;
        this.cancelView = cancelView;
        this.progressView = progressView;
    }

    private void onTap(View v) {
        if (mReady) {
            // A tap before five seconds only shows a toast; recording continues and the tick keeps
            // running.
            if (mTime < MIN_TIME) {
                ToastUtil.showLong("录制声音太短了");
            } else {
                stopRecord();
            }
        } else if (!finished) {
            startRecord();
        }
    }

    private void startRecord() {
        // Prefers the app's external cache, falling back to the internal cache when external
        // storage is unavailable.
        File dir = new File(getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir(), "record");
        dir.mkdirs();
        // Millisecond timestamps give each recording its own file name.
        file = new File(dir, System.currentTimeMillis() + ".m4a");
        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires source, then format, then encoder and output file, all before
        // prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            ToastUtil.showLong("录音失败，请检查录音权限");
            return;
        }
        // State and views change only after start has succeeded.
        mReady = true;
        mTime = 0;
        hintView.setText("录音中");
        timeView.setText("0”");
        cancelView.setVisibility(View.GONE);
        progressView.setProgress(0);
        progressView.setVisibility(View.VISIBLE);
        // The first tick comes one second in, so mTime counts whole elapsed seconds.
        handler.postDelayed(tick, 1000);
        listener.onStartRecord();
    }

    /** Ends the recording and reports it. */
    public void stopRecord() {
        // Guards repeated stops, so onFinished fires once per recording even if the max-time tick
        // and a tap both call this.
        if (!mReady) {
            return;
        }
        handler.removeCallbacks(tick);
        // The recorder is stopped and released before the path is reported, so the listener
        // receives a closed file.
        releaseRecorder();
        mReady = false;
        finished = true;
        hintView.setText("录音完成");
        // Reports the whole seconds counted by ticks as a float; a recording stopped at 7.8 s
        // reports 7.
        listener.onFinished(mTime, file.getAbsolutePath(), file.getName());
    }

    /** Drops the current recording state (the file stays) so a new recording can start. */
    public void reset() {
        // Works mid-recording too: the tick is cancelled and the recorder freed, but hint and time
        // texts keep their last values.
        handler.removeCallbacks(tick);
        releaseRecorder();
        mReady = false;
        finished = false;
        mTime = 0;
        // progressView is null if reset runs before setAudioFinishRecorderListener.
        if (progressView != null) {
            progressView.setProgress(0);
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop throws RuntimeException when no valid data was recorded; it
                // is logged and the recorder is still released.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath, String fileName);

        void onStartRecord();
    }
}
