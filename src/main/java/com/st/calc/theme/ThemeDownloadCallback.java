/*
 * Reports a skin request started by an ItemHolder back to that holder's adapter: success and
 * failure both reload the banner list, and onStart does nothing.
 */
package com.st.calc.theme;

import com.st.skin.manager.callback.SkinRequest;

class ThemeDownloadCallback implements SkinRequest{

    final ThemeAdapter.ItemHolder holder;

    ThemeDownloadCallback(ThemeAdapter.ItemHolder holder) {
       this.holder = holder;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess() {
        holder.getAdapter().reloadBanners();
    }

    @Override
    public void onFailure() {
        holder.getAdapter().reloadBanners();
    }
}
