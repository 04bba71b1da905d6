/*
 * Plays short sound effects through a SoundPool limited to one stream, loading each sample on
 * demand from assets under sound/ or from a raw resource and playing it once its load completes.
 * init stores the context and builds the pool, and both play methods read these statics, so init
 * must run first.
 */
package com.jalriza.quting.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.io.IOException;

/**
 * 音效播放工具类
 */
public class SoundPlayUtils {

    public static SoundPlayUtils soundPlayUtils;
    static SoundPool soundPool;
    static Context context;

    // 单例模式
    public static SoundPlayUtils init(Context context2) {
        // Only the first call stores the context; later calls return the same instance and ignore
        // their argument.
        if (soundPlayUtils == null) {
            context = context2;
            soundPlayUtils = new SoundPlayUtils();
        }
        return soundPlayUtils;
    }

    @SuppressWarnings("deprecation")
    public SoundPlayUtils() {
        initSound();
    }

    @SuppressWarnings({"deprecation", "ResourceType"})
    public SoundPlayUtils initSound() {
        // API 21 and up use the builder, and older versions use the deprecated constructor with
        // the same single stream and music stream type.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // 传入音频数量
            builder.setMaxStreams(1);
            // AudioAttributes是一个封装音频各种属性的类
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            // 设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            // 加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {// 低版本
            // 第一个参数：int maxStreams：SoundPool对象的最大并发流数
            // 第二个参数：int streamType：AudioManager中描述的音频流类型
            // 第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        return this;
    }

    // 第一种：加载assets文件，播放音效
    public void play(String key) {
        try {

            AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("sound/" + key);
            // Each call loads the file again and gets a new sample id; playback waits for the load
            // to finish.
            int voiceId = soundPool.load((assetFileDescriptor), 1);

            // 加载完成后再播放
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    if (status == 0)//已经加载完了
                    {
                        // Volume 1 is full in the 0 to 1 range.
                        int streamVolume = 1;
                        // 参数依次为：soundID、左声道音量(0-1)、右声道音量(0-1)、
                        // 优先级(0为最低)、循环次数(0不循环，-1循环)、播放速率(0.5-2.0)
                        soundPool.play(voiceId, streamVolume, streamVolume, 1, 0, 1);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 第二种：加载RAW文件目录下的文件
    public void play(final int voiceId) {
        // voiceId is a raw resource id, and it is the returned sample id, not the resource id,
        // that soundPool.play needs.
        final int loadedId = soundPool.load(context, voiceId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool,
                                       int sampleId, int status) {
                if (status == 0) {
                    int streamVolume = 1;
                    soundPool.play(loadedId, streamVolume, streamVolume,
                            1, 0, 1);
                }
            }
        });
    }


}
