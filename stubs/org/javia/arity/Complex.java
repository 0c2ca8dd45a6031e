// Stand-in for the arity library's Complex (no registry serves arity): a result's two parts.
package org.javia.arity;

public class Complex {
    public double re;
    public double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }
}
