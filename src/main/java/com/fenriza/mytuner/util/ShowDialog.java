/*
 * Builds and shows an AlertDialog with a title, a message and two buttons, and reports the pressed
 * button through the caller's listener. The dialog is shown at once and nothing is returned, so
 * callers keep no handle to it.
 */
package com.fenriza.mytuner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带“确定”“取消”两个按钮的提示框，点任一按钮后关闭。
 */
public class ShowDialog {

    public interface OnBottomClickListener {
        void positive();

        void negative();
    }

    /**
     * The listener is called only when a button is tapped, so a null listener fails at that tap,
     * not while the dialog is built.
     */
    public void show6(Context context, String title, String message, final OnBottomClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.positive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.negative();
                    }
                })
                .show();
    }
}
