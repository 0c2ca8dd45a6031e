/*
 * Holds lookup tables from BMIHeadView.Height and Weight ordinals to case numbers that start at 1;
 * any constant not assigned below stays 0. The two weight tables number the same units in
 * different orders: kilograms, pounds, stone-pounds in one, and pounds, stone-pounds, kilograms in
 * the other.
 */
package com.st.calc.bmi;

public final class BmiSwitchMap {
    public static final int[] HEIGHT_CASES = new int[BMIHeadView.Height.values().length];
    public static final int[] WEIGHT_CASES;
    public static final int[] WEIGHT_CASES_POUNDS_FIRST;

    static {
        HEIGHT_CASES[BMIHeadView.Height.Cm.ordinal()] = 1;
        HEIGHT_CASES[BMIHeadView.Height.FtIn.ordinal()] = 2;
        WEIGHT_CASES = new int[BMIHeadView.Weight.values().length];
        WEIGHT_CASES[BMIHeadView.Weight.Kg.ordinal()] = 1;
        WEIGHT_CASES[BMIHeadView.Weight.Lb.ordinal()] = 2;
        WEIGHT_CASES[BMIHeadView.Weight.StLb.ordinal()] = 3;
        WEIGHT_CASES_POUNDS_FIRST = new int[BMIHeadView.Weight.values().length];
        WEIGHT_CASES_POUNDS_FIRST[BMIHeadView.Weight.Lb.ordinal()] = 1;
        WEIGHT_CASES_POUNDS_FIRST[BMIHeadView.Weight.StLb.ordinal()] = 2;
        WEIGHT_CASES_POUNDS_FIRST[BMIHeadView.Weight.Kg.ordinal()] = 3;
    }
}
