package com.st.calc.main.keyboard.feedback;

import com.st.calc.main.keyboard.IKeyBoard;

/**
 * 按键声音、震动反馈
 */
public interface KeyFeedback {
    /**
     * 播放声音
     *
     * @param key 哪个键被按下
     */
    public void playSound(IKeyBoard.Key key);

    /**
     * 振动
     *
     * @param key 哪个键被按下
     */
    public void vibrate(IKeyBoard.Key key);
}
