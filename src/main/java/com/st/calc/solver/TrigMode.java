package com.st.calc.solver;

/**
 * Danh sách các đơn vị đo góc/
 */
public enum TrigMode {
    /**
     * Angle unit choices.
     */
    RAD,        //đo bằng radian
    DEG        //Đo bằng góc (độ)
}
