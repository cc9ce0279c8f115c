/*
 * Plays an audio file through a single MediaPlayer. Each start releases the previous player and
 * builds a new one. The query methods report 0 or false when no player is loaded.
 */
package com.xm.greeuser.util;

import android.media.MediaPlayer;
import android.os.Environment;

/**
 * 录音文件的播放
 */
public class RecordUtil {
    /** 录音目录, 和 DescriptionActivity.AUDIO_DIR 相同 */
    public static final String AUDIO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Horusch/audio";

    private MediaPlayer mPlayer;

    /**
     * 播放文件
     *
     * @param looping 是否循环播放
     */
    public void startPlay(String path, boolean looping) {
        // Releasing any earlier player first means two files never play at the same time.
        stopPlay();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.setLooping(looping);
            // prepare is synchronous, so this call blocks until the file is ready to play.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the partly set-up player is released and mPlayer goes back to null.
            stopPlay();
        }
    }

    public void stopPlay() {
        if (mPlayer != null) {
            try {
                // stop can throw if the player never reached a prepared state. release still runs
                // afterwards.
                mPlayer.stop();
            } catch (Exception e) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isPlaying() {
        try {
            // isPlaying can throw on a player in an error state. That case is reported as not
            // playing.
            return mPlayer != null && mPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public int getCurrentPosition() {
        // Position and duration are in milliseconds.
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    /**
     * 音量 (这里只播放不录音, 没有音量)
     */
    public int getVolume() {
        return 0;
    }
}
