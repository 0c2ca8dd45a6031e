package com.st.calc.ad;

/**
 * One A/B answer. No A/B server exists, so every bean is the default one.
 */
public class ABClientBean {
    public boolean isDefault = true;
    private int plan;

    /**
     * False while plan keeps its initial 0.
     */
    public boolean isPlanOne() {
        return plan == 1;
    }
}
