package com.st.calc.main.keyboard;

import android.view.View;

/**
 * 按键事件监听
 */
public interface KeyEventListener {
    /**
     * 按键事件
     *
     * @param keyView 事件来源视图
     * @param event   具体事件
     * @param key     哪个按键被点击
     * @return 是否已消费该事件
     */
    boolean onKeyEvent(View keyView, IKeyBoard.Event event, IKeyBoard.Key key);
}
