/*
 * Process-wide settings for solving, created lazily; the angle mode is kept in step with the
 * equation settings' use-fraction flag, 1 when it is true and 0 otherwise.
 */
package com.st.calc.solver;

import com.st.calc.settings.DataManager;

public class SolveConfig {
    private int precision = 10;
    private int angleMode = 1;
    static SolveConfig instance = null;

    private SolveConfig() {
    }

    public static SolveConfig getInstance() {
        if (instance == null) {
            instance = new SolveConfig();
            boolean trig = DataManager.getInstance().getEquationSettings().getUseFraction();
            instance.setAngleMode(trig ? 1 : 0);
        }
        return instance;
    }

    public int getAngleMode() {
        return angleMode;
    }

    public SolveConfig setAngleMode(int angleMode) {
        this.angleMode = angleMode;
        // Writes through on every change, so the stored flag and angleMode stay equal; mode 0
        // makes Solver wrap input in N(...).
        DataManager.getInstance().getEquationSettings().setUseFraction(angleMode == 1);
        return this;
    }

    public SolveConfig toggleAngleMode() {
        this.setAngleMode(angleMode == 1 ? 0 : 1);
        return this;
    }
}
