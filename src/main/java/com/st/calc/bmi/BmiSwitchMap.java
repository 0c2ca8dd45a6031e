package com.st.calc.bmi;

/**
 * Maps BMIHeadView enum ordinals to case numbers 1..n, so switches on Height and Weight do not
 * depend on declaration order.
 */
public final class BmiSwitchMap {
    public static final int[] $SwitchMap$com$st$calc$bmi$BMIHeadView$Height = new int[BMIHeadView.Height.values().length];
    public static final int[] $SwitchMap$com$st$calc$bmi$BMIHeadView$Weight;
    public static final int[] $SwitchMap$com$st$calc$bmi$BMIHeadView$Weight$;

    static {
        $SwitchMap$com$st$calc$bmi$BMIHeadView$Height[BMIHeadView.Height.Cm.ordinal()] = 1;
        $SwitchMap$com$st$calc$bmi$BMIHeadView$Height[BMIHeadView.Height.FtIn.ordinal()] = 2;
        $SwitchMap$com$st$calc$bmi$BMIHeadView$Weight = new int[BMIHeadView.Weight.values().length];
        $SwitchMap$com$st$calc$bmi$BMIHeadView$Weight[BMIHeadView.Weight.Kg.ordinal()] = 1;
        $SwitchMap$com$st$calc$bmi$BMIHeadView$Weight[BMIHeadView.Weight.Lb.ordinal()] = 2;
        $SwitchMap$com$st$calc$bmi$BMIHeadView$Weight[BMIHeadView.Weight.StLb.ordinal()] = 3;
        // This second Weight table numbers Lb, StLb, Kg as 1, 2, 3. Its case numbers differ from
        // those in the first Weight table.
        $SwitchMap$com$st$calc$bmi$BMIHeadView$Weight$ = new int[BMIHeadView.Weight.values().length];
        $SwitchMap$com$st$calc$bmi$BMIHeadView$Weight$[BMIHeadView.Weight.Lb.ordinal()] = 1;
        $SwitchMap$com$st$calc$bmi$BMIHeadView$Weight$[BMIHeadView.Weight.StLb.ordinal()] = 2;
        $SwitchMap$com$st$calc$bmi$BMIHeadView$Weight$[BMIHeadView.Weight.Kg.ordinal()] = 3;
    }
}
