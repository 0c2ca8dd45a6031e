/*
 * Hosts the theme list as a vertical RecyclerView backed by a ThemeAdapter, and loads the banners
 * as soon as inflation completes.
 */
package com.st.calc.theme;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cam.photo.math.calculator.free.R;

public class ThemeSettingLayout extends LinearLayout {

    private RecyclerView recyclerView;
    private ThemeAdapter adapter;

    public ThemeSettingLayout(Context context) {
        super(context);
    }

    public ThemeSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemeSettingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Setup lives here rather than in the constructors because the RecyclerView child exists only
     * after inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = findViewById(R.id.theme_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Must follow setAdapter: until the banners are loaded the adapter reports zero items, so
        // the list would stay empty.
        adapter.reloadBanners();
    }
}
