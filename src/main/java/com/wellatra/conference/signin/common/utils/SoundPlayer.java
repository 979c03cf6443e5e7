/*
 * Plays sound resources through one SoundPool that allows up to 10 simultaneous streams on the
 * system audio stream. loadAndPlay loads a resource, keeps the id that load returns in streamId,
 * and starts playback from the load-complete callback. playCurrent and stopCurrent later act on
 * that stored id. stopAndRelease releases the whole pool, so the instance cannot play again
 * afterwards.
 */
package com.wellatra.conference.signin.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {

    private SoundPool soundPool;
    private Context context;
    private int streamId;

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public SoundPlayer(Context con) {
        context = con;
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    public int load(int resId) {
        return soundPool.load(context, resId, 1);
    }

    //参数：int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate
    //leftVolume：左声道音量，取值范围0.0 ~ 1.0
    //rightVolume：右声道音量，取值范围0.0 ~ 1.0
    //priority：优先级，0表示最低优先级，数字越大，优先级越高
    //loop：是否循环播放，0表示不循环，-1表示永久循环
    //rate：播放比例，可以理解为播放速度，1.0表示正常播放速度
    public void play(int streamID, int priority, boolean longLoop) {
        soundPool.play(streamID, 1, 1, priority, longLoop ? -1 : 0, 1);
    }

    public void stopAndRelease(int streamID) {
        soundPool.stop(streamID);
        soundPool.release();
    }

    public void loadAndPlay(int resId, final boolean longLoop) {

        // The field is overwritten on every call, so the callback and the later playCurrent or
        // stopCurrent calls use the most recently loaded id.
        streamId = load(resId);
        // 加载完成后开始播放
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int uid, int status) {
                play(streamId, 0, longLoop);
            }
        });

    }

    public void playCurrent(boolean longLoop) {
        play(streamId, 0, longLoop);
    }

    public void stopCurrent() {
        stopAndRelease(streamId);
    }
}
