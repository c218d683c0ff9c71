/*
 * Plays one audio item at a time with a single MediaPlayer and keeps a progress bar and two mm:ss
 * labels in step with it. playUrl resets the player and prepares it asynchronously. onPrepared
 * then marks it ready, sizes the bar to the duration, starts playback and posts progressTask. That
 * task redraws the position and reposts itself every second while the player is playing. The
 * prepared flag gates each call that needs a prepared player, and pause, stop, completion and
 * errors all remove the pending task.
 */
package com.dalmevel.gycloud.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

/**
 * 听新闻的音频播放：playUrl 播放一条音频，进度条和"已播/总长"（mm:ss）每秒刷新一次，
 * 播完时通知 FinishListener。
 */
public class PlayerUtils implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final int PROGRESS_INTERVAL = 1000;

    public MediaPlayer mediaPlayer;

    private final ProgressBar progressBar;
    private final TextView currentTv;
    private final TextView totalTv;
    /**
     * Bound to the main looper, so progressTask always updates the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FinishListener finishListener;
    /**
     * 当前这条音频的地址，还没放过任何一条时为 null。
     */
    private String url;
    /**
     * 音频已准备好，可以直接 start。
     */
    private boolean prepared;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // When the player is not prepared or has stopped playing, the task returns without
            // reposting, which ends the refresh loop.
            if (prepared && mediaPlayer.isPlaying()) {
                showProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public PlayerUtils(ProgressBar progressBar, TextView currentTv, TextView totalTv) {
        this.progressBar = progressBar;
        this.currentTv = currentTv;
        this.totalTv = totalTv;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 从头播放 url，准备好后自动开始。
     */
    public void playUrl(String url) {
        this.url = url;
        prepared = false;
        // Drop any refresh still pending for the previous item before the player is reset under
        // it.
        handler.removeCallbacks(progressTask);
        progressBar.setProgress(0);
        currentTv.setText(formatTime(0));
        totalTv.setText(formatTime(0));
        // reset() returns the player to the idle state from any state, which setDataSource
        // requires; prepareAsync then ends in onPrepared or onError.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // On failure prepared stays false and url stays set, so a later play() calls playUrl
            // again with the same address.
            e.printStackTrace();
        }
    }

    /**
     * 从暂停处继续；音频不在就绪状态（例如出错后）时重新加载当前这条。
     */
    public void play() {
        if (prepared) {
            mediaPlayer.start();
            // Removing before posting keeps a single refresh loop even if play() is called twice.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        } else if (!TextUtils.isEmpty(url)) {
            playUrl(url);
        }
    }

    public void pause() {
        handler.removeCallbacks(progressTask);
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止并清掉当前这条；播放器还能用 playUrl 接着放别的。
     */
    public void stop() {
        handler.removeCallbacks(progressTask);
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        prepared = false;
        url = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        int duration = mp.getDuration();
        // getDuration can return -1 when no duration is known, so the bar's maximum is clamped at
        // 0; formatTime clamps the label the same way.
        progressBar.setMax(Math.max(duration, 0));
        totalTv.setText(formatTime(duration));
        mp.start();
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        if (prepared) {
            // Snap the bar and label to the full duration, since the last one-second refresh
            // usually lands short of the end.
            showProgress(mp.getDuration());
        }
        if (finishListener != null) {
            finishListener.finish(mp);
        }
    }

    /**
     * 出错后回到空闲状态，再点播放时重新加载。
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        prepared = false;
        mp.reset();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the finish listener is not told.
        return true;
    }

    private void showProgress(int position) {
        progressBar.setProgress(position);
        currentTv.setText(formatTime(position));
    }

    /**
     * 毫秒换成 mm:ss，例如 75000 为 "01:15"。
     */
    private static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        // Minutes are not folded into hours: 3725000 ms is 3725 s, giving "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public interface FinishListener {
        void finish(MediaPlayer mp);
    }
}
