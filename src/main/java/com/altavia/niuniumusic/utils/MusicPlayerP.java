/*
 * Streams a preview URL through a MediaPlayer subclass and reports playback progress to a
 * listener. start broadcasts a pause action, resets the player and, for http URLs when the network
 * checks pass, sets the source and prepares it asynchronously. onPrepared begins playback and
 * starts a handler loop that polls duration and position every 100 ms. stop releases the player if
 * a source was set, cancels that loop and broadcasts a restart action, and onError logs the codes
 * and then calls stop. The init flag, shared by these methods, records whether a data source was
 * set.
 */
package com.altavia.niuniumusic.utils;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.altavia.niuniumusic.MusicApplication;

import java.io.IOException;

public class MusicPlayerP extends MediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private MusicApplication app;
    private String listeningUrl;
    private MusicProgressListener musicProgressListener;
    /**
     * Set true only after prepareAsync succeeds and cleared after release, so stop skips
     * stop/reset/release on a player that never got a source.
     */
    private boolean init; //进行初始化
    /**
     * Only gates the listener call; the polling loop keeps rescheduling while this is false, so
     * setUpdate(false) mutes reports without ending the loop.
     */
    private boolean isUpdate; //进度条是否更新

    public MusicPlayerP(MusicApplication app, String listeningUrl) {
        super();
        this.app = app;
        this.listeningUrl = listeningUrl;
        this.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.setOnErrorListener(this);
        this.setOnPreparedListener(this);
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    /**
     * Playback does not begin here but in onPrepared; the pause broadcast is sent even when the
     * URL is null.
     */
    public void start() throws IllegalStateException {
        Intent pause = new Intent("com.altavia.action.PAUSE");
        app.sendBroadcast(pause);
        DebugLog.systemOutPring("试听地址" + listeningUrl);
        if (this.listeningUrl != null) {
            try {
                // Returns the player to idle so setDataSource is allowed again; any exception from
                // reset or preparation is caught and only printed.
                reset();
                prepareDateSource(this.listeningUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareDateSource(String listeningUrl) throws IllegalArgumentException, IllegalStateException, IOException {
        //此句可能出错IllegalStateException
        if (listeningUrl != null && listeningUrl.startsWith("http://")) {
            //判断网络是否可用
            if (app.isUserNet(true) && app.isNetworkConnected(true)) {
                this.setDataSource(listeningUrl);
                prepareAsync();
                // Reached only if setDataSource and prepareAsync did not throw, so init stays
                // false on failure.
                init = true;
            }
        } else if (listeningUrl != null) {
            CustomToast.showToast(app, "试听地址-2" + listeningUrl, 2000);
            if (init) {
                stop();
            }
        }
    }


    public void stop() {
        if (init) {
            super.stop();
            super.reset();
            super.release();
            init = false;
        }
        //停止进度更新
        handler.removeCallbacks(updateThread);
        //发出重新开始广播
        Intent reStart = new Intent("com.altavia.action.RESATRT");
        app.sendBroadcast(reStart);
    }


    @Override
    public void onPrepared(MediaPlayer playerInterface) {
        // Calls super.start because the overridden start would reset and prepare again instead of
        // playing.
        super.start();
        isUpdate = true;
        handler.post(updateThread);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Reposts itself every 100 ms, about ten reports per second, until stop removes it.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            if (isUpdate && musicProgressListener != null) {
                musicProgressListener.onProgress(getDuration(), getCurrentPosition());
            }
            handler.postDelayed(updateThread, 100);
        }
    };

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Each switch only logs; codes that match no case log nothing.
        switch (what) {
            case -110:
                Log.d("Streaming Media", "MEDIA_ERROR_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d("Streaming Media", "MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d("Streaming Media", "MEDIA_ERROR_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d("Streaming Media", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Log.d("Streaming Media", "MEDIA_ERROR_UNSUPPORTED");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                Log.d("Streaming Media", "MEDIA_ERROR_IO");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Log.d("Streaming Media", "MEDIA_ERROR_MALFORMED");
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.d("Streaming Media", "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d("Streaming Media", "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d("Streaming Media", "MEDIA_INFO_BUFFERING_END");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d("Streaming Media", "MEDIA_INFO_VIDEO_RENDERING_START");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.d("Streaming Media", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.d("Streaming Media", "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.d("Streaming Media", "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Log.d("Streaming Media", "MEDIA_INFO_UNKNOWN");
                break;
        }
        stop();
        // Returning false tells MediaPlayer the error was not handled, so an OnCompletionListener
        // would be invoked if one were set.
        return false;
    }

    public void setMusicProgressListener(MusicProgressListener musicProgressListener) {
        this.musicProgressListener = musicProgressListener;
    }

    public interface MusicProgressListener {
        /**
         * Values come from getDuration and getCurrentPosition, both in milliseconds.
         */
        void onProgress(int totalProgress, int currentProgress);
    }
}
