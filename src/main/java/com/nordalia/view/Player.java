/*
 * Wraps one MediaPlayer that plays a clip from a path or URL and mirrors its position on a
 * SeekBar, with an optional play/pause button and duration label. playUrl or playLocal resets and
 * synchronously prepares the player, then restarts a once-per-second Timer. The timer's task posts
 * to handleProgress only while audio plays and the user is not dragging the bar, and the Handler
 * scales the position into the bar's range. Call play only after one of those methods returned
 * true. After stop, mediaPlayer is null and the player cannot be used again.
 */
package com.nordalia.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordalia.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private SeekBar skbProgress;
    private Button playerBtn;
    private TextView playtime;

    /**
     * Starts true, is cleared by play and is set again only by onCompletion; pause and stop leave
     * it unchanged.
     */
    public boolean isFinished = true;
    /**
     * Replaced rather than reused in setTimer, because a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    private Timer mTimer = new Timer();
    private TimerTask timerTask;
    public MediaPlayer mediaPlayer;

    public Player(SeekBar skbProgress) {
        this.skbProgress = skbProgress;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
    }

    /**
     * playLocal writes the clip length into playtime, so it relies on this constructor; the
     * one-argument form leaves playtime and playerBtn null.
     */
    public Player(SeekBar skbProgress, Button playerBtn, TextView playtime) {
        this.skbProgress = skbProgress;
        this.playerBtn = playerBtn;
        this.playtime = playtime;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
    }

    /** Returns false when the clip could not be prepared, so it must not be played. */
    public boolean playUrl(String videoUrl) {
        try {
            // reset returns the player to the idle state, so setDataSource is legal whether or not
            // a clip was loaded before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();// 进行缓冲
            skbProgress.setProgress(0);
            // Reached only after a successful prepare; on any caught exception the method returns
            // false and the old timer keeps its state.
            setTimer();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns milliseconds into zero-padded hh:mm:ss: 3725000 ms gives 3725 s, then 62 min 5 s, then
     * 1 h 2 min, so "01:02:05". Hours are not capped, so 100 hours prints as "100".
     */
    private String formatTime(int time) {
        int hour = 0, minute = 0, second = time / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return getTwoLength(hour) + ":" + getTwoLength(minute) + ":"
                + getTwoLength(second);

    }

    private static String getTwoLength(final int data) {
        return data < 10 ? "0" + data : "" + data;
    }

    /** Returns false when the clip could not be prepared, so it must not be played. */
    public boolean playLocal(String videoUrl) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();// 进行缓冲
            // getDuration is read after prepare, once the length of the source is known.
            playtime.setText(formatTime(mediaPlayer.getDuration()));
            skbProgress.setProgress(0);
            setTimer();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    private void setTimer() {
        // Cancelling first stops the previous clip's task, so at most one timer ticks at a time.
        mTimer.cancel();
        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    return;
                }
                // This runs on the timer thread, so it only sends a message and leaves the view to
                // the Handler; skipping ticks while the bar is pressed keeps it from jumping under
                // the user's finger.
                if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
                    handleProgress.sendEmptyMessage(0);
                }
            }
        };
        // First tick at once, then one every 1000 ms.
        mTimer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
        showButton(R.drawable.btn_play);
        // Pins the bar to its end and stops the timer; playUrl or playLocal must run again to
        // restart it.
        skbProgress.setProgress(skbProgress.getMax());
        isFinished = true;
        mTimer.cancel();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("mediaPlayer", "onPrepared");
    }

    /**
     * Bound to the thread that created the Player, so the SeekBar is updated there and not on the
     * timer thread.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                // Converts position to bar units, e.g. max 100, position 60000 and duration 120000
                // give 6000000 / 120000 = 50.
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
            }
        }
    };

    /** The single-argument player has no button to show its state on. */
    private void showButton(int resId) {
        if (playerBtn != null) {
            playerBtn.setBackgroundResource(resId);
        }
    }

    public void play() {

        mediaPlayer.start();
        isFinished = false;
        showButton(R.drawable.btn_play_pause);
    }

    public void pause() {
        showButton(R.drawable.btn_play);
        mediaPlayer.pause();
    }

    public void stop() {
        showButton(R.drawable.btn_play);
        mTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Once this is null, the timer task and the Handler return early, and a second stop
            // skips the player calls.
            mediaPlayer = null;
        }
    }

}
