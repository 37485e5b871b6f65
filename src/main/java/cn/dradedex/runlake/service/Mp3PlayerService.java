/*
 * Plays one of two bundled sound clips as a started service, chosen by the integer extra named
 * choice in the start intent. Each start stops and releases any earlier player before creating the
 * next one, so at most one clip sounds at a time. Destroying the service releases the last player.
 */
package cn.dradedex.runlake.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import cn.dradedex.runlake.R;

public class Mp3PlayerService extends Service {
    private MediaPlayer  myMediaPlayer = null;// 定义Mp3格式音乐播放对象
    public static  boolean isSing=false;
    public static final  int ready_go=1;
    public static final  int dialog_notice=2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onStart(Intent intent, int startId) {
        // Starts at 0 so that if reading the intent throws, for example on a null intent, the
        // switch matches no case and nothing plays.
        int choice=0;
        try {
             choice=intent.getIntExtra("choice",1);
            if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {// 判断播放器是否在播放状态
                myMediaPlayer.stop();// 停止播放
            }
        } catch (Exception e) {
            e.printStackTrace();// 抛出异常并打印异常信息
        }
        if (myMediaPlayer != null) {// 释放上一个播放器
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
        // Any value other than 1 or 2 plays nothing.
        switch(choice)
        {
            case ready_go:
                myMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.ready_go);// 指定myMediaPlayer播放的音频资源
                break;
            case dialog_notice:
                myMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.dialog_notice);// 指定myMediaPlayer播放的音频资源
                break;
        }
        // MediaPlayer.create returns null if the clip cannot be prepared, so start runs only on a
        // real player.
        if (myMediaPlayer != null) {
            myMediaPlayer.start();// 开始播放
            isSing=true;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myMediaPlayer != null) {
            myMediaPlayer.reset();
            myMediaPlayer.release();
        }
    }
}
