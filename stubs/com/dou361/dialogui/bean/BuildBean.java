// Stand-in for com.dou361 dialogui's BuildBean: a built dialog waiting to be shown.
package com.dou361.dialogui.bean;

import android.app.Dialog;
import android.content.DialogInterface;

public class BuildBean {
    private final Dialog dialog;

    public BuildBean(Dialog dialog) {
        this.dialog = dialog;
    }

    public DialogInterface show() {
        dialog.show();
        return dialog;
    }
}
