package com.st.calc.solver;

import com.st.calc.solver.model.SolveCalculateItem;

/**
 * Dùng để hiển thị dạng tính toán
 */
public class CalculateItemResult {

    /**
     * Pairs a solved bean with an entry field so the entry can be checked against it.
     */
    ResultBean bean;
    SolveCalculateItem item;

    public CalculateItemResult(ResultBean bean, SolveCalculateItem item) {
        this.bean = bean;
        this.item = item;
    }

    /**
     * Ô input đã được nhập vào
     */
    public boolean isComplete() {
        return item.isChanged();
    }

    /**
     * Kiểm tra xem kết quả nhập vào của người dùng đã đúng hay chưa
     */
    public boolean isValid() {
        return item.isVerified(bean);
    }

    public String getText() {
        return item.toMarkup(bean).toString();
    }
}
