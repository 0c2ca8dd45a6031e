/*
 * Dialog in the transparent dialog style that only shows the loading layout, set once when it is
 * constructed.
 */
package com.st.calc.dialog;

import android.app.Dialog;
import android.content.Context;

import cam.photo.math.calculator.free.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.TransparentDialog);
        initLayout();
    }

    private void initLayout() {
       setContentView(R.layout.dialog_loading);
    }
}
