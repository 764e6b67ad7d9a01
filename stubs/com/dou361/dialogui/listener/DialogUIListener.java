// Stand-in for com.dou361 dialogui's DialogUIListener: the buttons of showMdAlert.
package com.dou361.dialogui.listener;

public interface DialogUIListener {

    void onPositive();

    void onNegative();
}
