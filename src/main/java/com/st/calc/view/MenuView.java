/*
 * A settings menu panel. onFinishInflate finds its rows by id, sets the saved sound and vibration
 * states on their icons, and hides the theme row. Clicks on navigation rows are passed to a
 * listener as Menu values. Sound and vibration are toggled here and written to GeneralSettings,
 * and the floating row is toggled through FloatingManager. While attached, the view listens to
 * FloatingManager to keep the floating icon's selected state current.
 */
package com.st.calc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cam.photo.math.calculator.free.R;

import com.st.calc.floating.FloatingManager;
import com.st.calc.settings.DataManager;
import com.st.calc.settings.GeneralSettings;

public class MenuView extends FrameLayout implements View.OnClickListener, FloatingManager.StateListener {

    /**
     * FLOATING, VIBRATION and SOUND are never sent to onMenuClick, because those rows are handled
     * inside this view. They are only used with setMenuVisibility.
     */
    public enum Menu {
        BMI, THEME, HISTORY, FLOATING, VIBRATION, SOUND, CONTACT_US, SUPPORT_US, PRIVACY
    }

    private View themeView;
    private View bmiView;
    private View historyView;
    private View floatingView;
    private View vibrationView;
    private View soundView;
    private View contactUsView;
    private View supportUsView;
    private View privacyView;

    /**
     * The selected state of each icon shows whether its feature is on.
     */
    private ImageView floatingSettingIcon;
    private ImageView vibrationSettingIcon;
    private ImageView soundSettingIcon;

    private OnMenuClickListener menuClickListener;
    private GeneralSettings settings;

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        themeView = findViewById(R.id.theme);
        bmiView = findViewById(R.id.bmi);
        historyView = findViewById(R.id.history);
        floatingView = findViewById(R.id.floating);
        vibrationView = findViewById(R.id.vibration);
        soundView = findViewById(R.id.sound);
        contactUsView = findViewById(R.id.contact_us);
        supportUsView = findViewById(R.id.support_us);
        privacyView = findViewById(R.id.privacy);

        // Each icon is looked up inside its own row.
        floatingSettingIcon = floatingView.findViewById(R.id.floating_setting);
        vibrationSettingIcon = vibrationView.findViewById(R.id.vibration_setting);
        soundSettingIcon = soundView.findViewById(R.id.sound_setting);

        // Both a row and its icon get the click listener, and onClick treats a click on either one
        // the same way.
        floatingSettingIcon.setOnClickListener(this);
        vibrationSettingIcon.setOnClickListener(this);
        soundSettingIcon.setOnClickListener(this);
        historyView.setOnClickListener(this);
        floatingView.setOnClickListener(this);
        bmiView.setOnClickListener(this);
        themeView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        vibrationView.setOnClickListener(this);
        contactUsView.setOnClickListener(this);
        supportUsView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

        // The theme row starts hidden, and a caller can show it again with setMenuVisibility.
        setMenuVisibility(Menu.THEME, GONE);

        // The sound and vibration icons start from the saved settings. The floating icon is set
        // later through onStateChanged.
        settings = DataManager.getInstance().getGeneralSettings();
        vibrationSettingIcon.setSelected(settings.getVibrationOn());
        soundSettingIcon.setSelected(settings.getSoundOn());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration is paired with removeListener in onDetachedFromWindow, so state
        // callbacks only reach this view while it is attached.
        FloatingManager.getInstance().addListener(this, true);
        FloatingManager.getInstance().switchToIcon(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FloatingManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {

        // With no listener set, every click is ignored, including the sound, vibration and
        // floating toggles.
        if (menuClickListener == null) {
            return;
        }

        if (themeView == v) {
            menuClickListener.onMenuClick(Menu.THEME);
        } else if (bmiView == v) {
            menuClickListener.onMenuClick(Menu.BMI);
        } else if (historyView == v) {
            menuClickListener.onMenuClick(Menu.HISTORY);
        } else if (floatingView == v || v == floatingSettingIcon) {
            // The floating icon's selected state is set only in onStateChanged, never here.
            if (FloatingManager.getInstance().toggleFloating(getContext())) {
                if (v == floatingSettingIcon) {

                }
            }
        } else if (soundView == v || v == soundSettingIcon) {
            // The icon is flipped first and its new state is then saved, so the icon decides the
            // stored value. For example, a selected icon becomes unselected and setSoundOn(false)
            // is written.
            soundSettingIcon.setSelected(!soundSettingIcon.isSelected());
            settings.setSoundOn(soundSettingIcon.isSelected());
        } else if (vibrationView == v || v == vibrationSettingIcon) {
            vibrationSettingIcon.setSelected(!vibrationSettingIcon.isSelected());
            settings.setVibrationOn(vibrationSettingIcon.isSelected());
        } else if (contactUsView == v) {
            menuClickListener.onMenuClick(Menu.CONTACT_US);
        } else if (supportUsView == v) {
            menuClickListener.onMenuClick(Menu.SUPPORT_US);
        } else if (privacyView == v) {
            menuClickListener.onMenuClick(Menu.PRIVACY);
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public interface OnMenuClickListener {

        void onMenuClick(Menu menu);
    }

    @Override
    public void onStateChanged(Pair<Boolean, Boolean> s) {
        // The icon shows as selected when either flag of the pair is true.
        floatingSettingIcon.setSelected(s.first || s.second);
    }

    /**
     * v is passed straight to setVisibility, so it should be VISIBLE, INVISIBLE or GONE. Call this
     * only after onFinishInflate, because the row fields are null before it.
     */
    public void setMenuVisibility(Menu m, int v) {
        switch (m) {
            case BMI:
                bmiView.setVisibility(v);
                break;
            case THEME:
                themeView.setVisibility(v);
                break;
            case HISTORY:
                historyView.setVisibility(v);
                break;
            case FLOATING:
                floatingView.setVisibility(v);
                break;
            case SOUND:
                soundView.setVisibility(v);
                break;
            case VIBRATION:
                vibrationView.setVisibility(v);
                break;
            case CONTACT_US:
                contactUsView.setVisibility(v);
                break;
            case SUPPORT_US:
                supportUsView.setVisibility(v);
                break;
            case PRIVACY:
                privacyView.setVisibility(v);
                break;
            default:
                break;
        }
    }
}
