// Stand-in for the outside skin library's listener type.
package com.st.skin.manager.listener;

public interface SkinChangeListener {
    void onSkinChanged();
}
