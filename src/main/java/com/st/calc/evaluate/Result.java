/*
 * Outcome of one calculation: its request, the text to show, and an error code, where any value
 * above zero counts as an error. The setters return this for chaining.
 */
package com.st.calc.evaluate;

public class Result {
    public int errorCode;
    public String text = "";
    public Request request;
    public Result(Request request){
        this.request    = request;
    }
    public Result setText(String result){
        this.text   = result;
        return this;
    }
    public boolean isError(){
        return errorCode >0;
    }
    public Result setErrorCode(int code){
        this.errorCode  = code;
        return this;
    }
    public String getText(){
        return text!=null?text:"";
    }
}
