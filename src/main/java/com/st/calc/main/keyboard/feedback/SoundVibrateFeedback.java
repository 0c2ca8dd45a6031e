/*
 * Gives key presses a click sound and a short vibration, each gated by its switch in
 * GeneralSettings. One lazily created instance loads two clips into a SoundPool when it is
 * constructed. playSound picks the delete clip for back keys and the normal clip otherwise.
 * vibrate uses a one-shot effect on API 26 and later and the millisecond call before that.
 */
package com.st.calc.main.keyboard.feedback;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import cam.photo.math.calculator.free.R;

import com.st.calc.main.keyboard.IKeyBoard;
import com.st.calc.settings.DataManager;
import com.st.calc.settings.GeneralSettings;

/**
 * 声音+震动反馈
 */
public class SoundVibrateFeedback implements KeyFeedback {
    private SoundPool soundPool;//单独的声音类
    /**
     * These are sound ids from SoundPool.load; they stay 0 if loading throws.
     */
    private int keySoundId;
    private int deleteSoundId;

    private Vibrator vibrator;//手机震动器
    private VibrationEffect vibrationEffect;

    private static SoundVibrateFeedback instance;

    private GeneralSettings settings;

    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static SoundVibrateFeedback getInstance(Context context) {
        if (instance == null) {
            instance = new SoundVibrateFeedback(context);
        }
        return instance;
    }

    private SoundVibrateFeedback(Context context) {
        settings = DataManager.getInstance().getGeneralSettings();
        try {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);//10为最多同时播放的流数量，0为采样质量
            //load返回的soundID用于之后播放对应声音
            keySoundId = soundPool.load(context.getApplicationContext(), R.raw.key, 1);
            // SoundPool.load is asynchronous, so a play call made before a clip finishes loading
            // produces no sound.
            deleteSoundId = soundPool.load(context.getApplicationContext(), R.raw.key_del, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The effect lasts 20 ms at amplitude 20 on the 1-to-255 scale.
            vibrationEffect = VibrationEffect.createOneShot(20, 20);
        }
    }

    /**
     * 播放按键声音
     *
     * @param key 被点击的按键
     */
    @Override
    public void playSound(IKeyBoard.Key key) {
        //声音是否已打开，声音引擎是否初始化
        if (!settings.getSoundOn() || soundPool == null) {
            return;
        }
        // A null key falls back to the normal click.
        int soundId = (key != null && key.isBack()) ? deleteSoundId : keySoundId;
        try {
            //参数依次为soundID、左右声道音量、优先级、循环次数（0不循环，-1循环）、速率（0.5~2，1为正常速度），返回streamID
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 震动
     *
     * @param key 被按下的按键
     */
    @Override
    public void vibrate(IKeyBoard.Key key) {
        // Vibration also requires the SoundPool to have been built.
        if (settings.getVibrationOn() && soundPool != null) {//需要震动并且声音引擎已初始化
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(vibrationEffect);//震动20毫秒
            } else {
                //noinspection deprecation
                vibrator.vibrate(20);//震动20毫秒
            }
        }

    }
}
