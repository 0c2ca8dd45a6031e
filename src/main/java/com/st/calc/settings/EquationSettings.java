/*
 * Keeps two equation-screen flags, loaded from preferences at construction, with fractions on and
 * the guide unseen when nothing is stored.
 */
package com.st.calc.settings;

public class EquationSettings extends BaseStore {
    private boolean useFraction = true;
    private boolean guideShown;

    public EquationSettings() {
        this.load();
    }

    private void load() {
        this.useFraction = this.prefs.getBoolean(" key_equation_use_fraction", true);
        this.guideShown = this.prefs.getBoolean(" key_equation_has_guide", false);
    }

    public boolean getUseFraction() {
        return this.useFraction;
    }

    /**
     * Both setters write to preferences only when the value actually changes, and neither calls
     * notifyListeners.
     */
    public void setUseFraction(boolean fraction) {
        if(this.useFraction != fraction) {
            this.useFraction = fraction;
            this.prefs.putBoolean(" key_equation_use_fraction", fraction);
        }
    }

    public boolean getGuideShown() {
        return this.guideShown;
    }

    public void setGuideShown(boolean shown) {
        if(this.guideShown == shown) {
        } else {
            this.guideShown = shown;
            this.prefs.putBoolean(" key_equation_has_guide", shown);
        }
    }
}
