/*
 * Holds one solution line as LaTeX left and right sides plus a subscript, and writes them to a
 * Parcel in the order lhs, rhs, subscript, the same order the Parcel constructor reads them back.
 */
package com.st.calc.solver;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultBean implements Parcelable {
    private String lhs;
    private String rhs;
    private int subscript;

    public ResultBean(String expr) {
        // Expects "$$lhs=rhs$$" text from LatexWriter: "$$x=3$$" gives lhs "x" and rhs "3"; text
        // without "=" makes strings[1] out of range.
        String[] strings = expr.replace("\\arc", "arc").replace("θ", "\\theta").split("=");
        this.lhs = strings[0].replace("$$", "");
        this.rhs = strings[1].replace("$$", "");
    }

    protected ResultBean(Parcel src) {
        this.lhs = src.readString();
        this.rhs = src.readString();
        this.subscript = src.readInt();
    }

    public void setSubscript(int subscript) {
        this.subscript = subscript;
    }

    public String getDisplayName() {
        // Subscript 0 leaves the plain name; 2 gives "x_{2}".
        if (subscript > 0) {
            return lhs + "_{" + subscript + "}";
        } else {
            return lhs;
        }
    }

    public String getLhs() {
        return lhs;
    }

    public String getRhs() {
        return rhs;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lhs);
        dest.writeString(this.rhs);
        dest.writeInt(this.subscript);
    }

    public static final Creator<ResultBean> CREATOR = new ResultBeanCreator();
}
