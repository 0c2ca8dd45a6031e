/*
 * After a skin change, reloads the key's icon from the current skin by its drawable id, or clears
 * an existing icon when the id is 0. It then reapplies the item's skin colours.
 */
package com.st.calc.main.keyboard;

import com.st.skin.manager.core.SkinManager;
import com.st.skin.manager.listener.SkinChangeListener;

/**
 * 换肤后刷新按键图标
 */
class KeyItemSkinListener implements SkinChangeListener {

    final KeyItemView itemView;

    KeyItemSkinListener(KeyItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onSkinChanged() {
        if (itemView.key.drawableId == 0 && itemView.icon != null) {
            itemView.icon.setImageDrawable(null);
        }
        if (itemView.key.drawableId != 0) {
            itemView.getIcon().setImageDrawable(SkinManager.getInstance().getDrawable(itemView.key.drawableId));
        }
        itemView.applySkinColors();
    }
}
