/*
 * Lists the skin items SkinManager returns for the theme banner group, and applies a skin when a
 * row whose item is not marked downloaded is tapped. The list is null, and the count is zero,
 * until reloadBanners fetches it and refreshes every row. Each ItemHolder keeps the item and
 * position it was last bound to. A tap hands the holder to a ThemeDownloadCallback, which reloads
 * the list on success or failure, so each row's selected mark follows the new downloaded flags.
 */
package com.st.calc.theme;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cam.photo.math.calculator.free.R;

import com.st.skin.manager.core.SkinManager;

import java.util.List;

/**
 * Simple adapter
 *
 */
public class ThemeAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<SkinManager.SkinItem> banners;

    ThemeAdapter(Context context) {
        this.context = context;
    }

    public void reloadBanners() {
        banners = SkinManager.getInstance().getBanners("app_name", "theme_banner");
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.theme_setting_item, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // A null list or a position past the list binds null, which hides the row instead of
            // throwing.
            if (banners != null && banners.size() > position)
                itemHolder.bindBanner(position, banners.get(position));
            else
                itemHolder.bindBanner(0, null);
    }

    @Override
    public int getItemCount() {
        return banners == null ? 0 : banners.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        SkinManager.SkinItem banner;
        int position;
        ImageView bannerImage;
        ImageView selectedImage;

        ItemHolder(View view) {
            super(view);
            bannerImage = view.findViewById(R.id.banner_image);
            selectedImage = view.findViewById(R.id.sel_img);
            view.setOnClickListener(this);
        }

        void bindBanner(int position, SkinManager.SkinItem banner) {
            if (banner == null) {
                itemView.setVisibility(View.GONE);
                this.banner = null;
                this.position = position;
            } else {
                this.banner = banner;
                this.position = position;
                itemView.setVisibility(View.VISIBLE);
                bannerImage.setImageDrawable(banner.preview);
                // INVISIBLE rather than GONE keeps the mark's space, so a row has the same layout
                // whether or not its item is downloaded.
                selectedImage.setVisibility(banner.downloaded ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping an item that is already downloaded does nothing.
            if (banner != null && !banner.downloaded) {
                SkinManager.getInstance().applySkin(banner.key, new ThemeDownloadCallback(this));
            }
        }

        // The adapter this holder belongs to.
        ThemeAdapter getAdapter() {
            return ThemeAdapter.this;
        }
    }

}
