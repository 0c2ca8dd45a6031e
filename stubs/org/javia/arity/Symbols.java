// Stand-in for the arity library's Symbols: hands the evaluation on to Symja (matheclipse-core),
// exactly first, then numerically.
package org.javia.arity;

import org.hipparchus.complex.Complex;
import org.matheclipse.core.eval.ExprEvaluator;
import org.matheclipse.core.interfaces.IExpr;

public class Symbols {
    public org.javia.arity.Complex evalComplex(String text) throws SyntaxException {
        try {
            ExprEvaluator ev = new ExprEvaluator();
            IExpr exact = ev.eval(text);
            Complex c = ev.evalComplex(exact);
            if (Double.isNaN(c.getReal()) || Double.isNaN(c.getImaginary())) {
                throw new SyntaxException("not a number: " + exact);
            }
            return new org.javia.arity.Complex(c.getReal(), c.getImaginary());
        } catch (SyntaxException e) {
            throw e;
        } catch (Exception e) {
            throw new SyntaxException(String.valueOf(e.getMessage()));
        }
    }
}
