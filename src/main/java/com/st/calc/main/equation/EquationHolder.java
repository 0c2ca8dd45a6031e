/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.st.calc.main.equation;

class EquationHolder {
}
