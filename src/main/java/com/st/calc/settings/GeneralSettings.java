/*
 * Holds general app flags and counters: the BMI result, the keyboard and photo guides, key sound
 * and vibration, a floating icon, a calculator use counter, the last alive timestamp and install
 * version codes. load reads each value from preferences once in the constructor; afterwards the
 * fields are the source of truth. Every mutator writes the new value back and calls
 * notifyListeners. Flag mutators act only when the value changes, while the counter and the
 * timestamp write and notify on every call.
 */
package com.st.calc.settings;

import com.st.calc.MainApp;
import com.st.calc.util.AppInfo;

public class GeneralSettings extends BaseStore {
    private boolean bmiResultShown;
    private int calculatorTimes;
    private boolean floatingIcon;
    private long lastAliveTime = 0L;
    private boolean photoGuideFinished;
    private int firstInstallVersionCode;
    private int currentVersionCode;
    private boolean vibrationOn;
    private boolean soundOn;
    private boolean keyboardGuideFinished;

    public GeneralSettings() {
        this.load();
    }

    /**
     * Runs from the constructor, while the listener list is still empty, so the final
     * notifyListeners reaches nobody.
     */
    private void load() {
        // The defaults passed here are the fields' own initial values, false.
        this.bmiResultShown = this.prefs.getBoolean("bmi_result_show", this.bmiResultShown);
        this.calculatorTimes = this.prefs.getInt("calculator_times", 0);
        this.floatingIcon = this.prefs.getBoolean("floating_icon", this.floatingIcon);
        this.lastAliveTime = this.prefs.getLong(" key_last_alive_time", 0L);
        this.photoGuideFinished = this.prefs.getBoolean(" key_finish_photo_guide", false);
        // 0 means no install version was ever saved, so the first run records the current code.
        // For example, if the app is installed at 42 and later updated to 43, first stays 42 while
        // current becomes 43.
        this.firstInstallVersionCode = this.prefs.getInt(" key_first_install_versioncode", 0);
        // The current version is read from the package on each construction and never persisted.
        this.currentVersionCode = AppInfo.getVersionCode(MainApp.getAppContext());
        if(this.firstInstallVersionCode == 0) {
            this.firstInstallVersionCode = this.currentVersionCode;
            prefs.putInt(" key_first_install_versioncode", this.firstInstallVersionCode);
        }

        this.vibrationOn = this.prefs.getBoolean(" key_key_vibration", false);
        this.soundOn = this.prefs.getBoolean(" key_key_sound", false);
        this.keyboardGuideFinished = this.prefs.getBoolean(" key_keyboard_guide_finish", false);
        super.notifyListeners();
    }

    public void markBmiResultShown() {
        if(!this.bmiResultShown) {
            this.bmiResultShown = true;
            this.prefs.putBoolean("bmi_result_show", true);
            super.notifyListeners();
        }

    }

    public boolean getBmiResultShown() {
        return this.bmiResultShown;
    }

    public int getCalculatorTimes() {
        return this.calculatorTimes;
    }

    public void incrementCalculatorTimes() {
        ++this.calculatorTimes;
        this.prefs.putInt("calculator_times", this.calculatorTimes);
        super.notifyListeners();
    }

    public void setFloatingIcon(boolean show) {
        if(show != this.floatingIcon) {
            this.floatingIcon = show;
            this.prefs.putBoolean("floating_icon", this.floatingIcon);
            super.notifyListeners();
        }

    }

    public boolean getFloatingIcon() {
        return this.floatingIcon;
    }

    public long getLastAliveTime() {
        return this.lastAliveTime;
    }

    public void setLastAliveTime(long time) {
        this.lastAliveTime = time;
        this.prefs.putLong(" key_last_alive_time", time);
        super.notifyListeners();
    }

    public boolean getVibrationOn() {
        return vibrationOn;
    }

    public boolean getSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean on) {
        if (this.soundOn != on) {
            this.soundOn = on;
            prefs.putBoolean(" key_key_sound", on);
            super.notifyListeners();
        }
    }

    public void setVibrationOn(boolean on) {
        if (this.vibrationOn != on) {
            this.vibrationOn = on;
            prefs.putBoolean(" key_key_vibration", on);
            super.notifyListeners();
        }
    }

    public void markKeyboardGuideFinished() {
        if(!this.keyboardGuideFinished) {
            this.keyboardGuideFinished = true;
            this.prefs.putBoolean(" key_keyboard_guide_finish", this.keyboardGuideFinished);
            super.notifyListeners();
        }
    }

    public boolean getKeyboardGuideFinished() {
        return this.keyboardGuideFinished;
    }
}
