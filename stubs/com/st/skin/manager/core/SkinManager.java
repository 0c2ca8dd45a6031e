// Stand-in for the outside skin library's manager. Skins come from the app's own resources: the
// previews <prefix>_0, <prefix>_1 ... name the skins "0", "1" ...; skin K answers a colour or
// drawable <name>_K where the app has one, else the default resource. The current key is stored.
package com.st.skin.manager.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.st.skin.manager.callback.SkinRequest;
import com.st.skin.manager.listener.SkinChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SkinManager {
    private static final String DEFAULT = "0";
    private static SkinManager instance;
    private final Map<SkinChangeListener, Boolean> listeners = new WeakHashMap<>();
    private Context context;
    private SharedPreferences prefs;
    private String current = DEFAULT;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("skin", Context.MODE_PRIVATE);
        current = prefs.getString("current", DEFAULT);
    }

    public static class SkinItem {
        public Drawable preview;
        public boolean downloaded;
        public String key;
    }

    public List<SkinItem> getBanners(String appName, String prefix) {
        List<SkinItem> items = new ArrayList<>();
        Resources res = context.getResources();
        for (int i = 0; ; i++) {
            int id = res.getIdentifier(prefix + "_" + i, "drawable", context.getPackageName());
            if (id == 0) {
                return items;
            }
            SkinItem item = new SkinItem();
            item.key = String.valueOf(i);
            item.preview = res.getDrawable(id, null);
            item.downloaded = item.key.equals(current);
            items.add(item);
        }
    }

    public void applySkin(String key, SkinRequest request) {
        request.onStart();
        if (key == null || context.getResources().getIdentifier("theme_banner_" + key, "drawable",
                context.getPackageName()) == 0) {
            request.onFailure();
            return;
        }
        current = key;
        prefs.edit().putString("current", key).apply();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SkinChangeListener l : new ArrayList<>(listeners.keySet())) {
                l.onSkinChanged();
            }
            request.onSuccess();
        });
    }

    public void addSkinChangeListener(SkinChangeListener listener) {
        listeners.put(listener, Boolean.TRUE);
    }

    public void removeSkinChangeListener(SkinChangeListener listener) {
        listeners.remove(listener);
    }

    public int getColor(int id) {
        return context.getResources().getColor(skinned(id), null);
    }

    public Drawable getDrawable(int id) {
        return context.getResources().getDrawable(skinned(id), null);
    }

    private int skinned(int id) {
        if (DEFAULT.equals(current)) {
            return id;
        }
        Resources res = context.getResources();
        int other = res.getIdentifier(res.getResourceEntryName(id) + "_" + current,
                res.getResourceTypeName(id), context.getPackageName());
        return other != 0 ? other : id;
    }
}
