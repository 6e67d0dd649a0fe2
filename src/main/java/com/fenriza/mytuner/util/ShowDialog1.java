/*
 * Thin wrapper that delegates each call to a new ShowDialog; its listener interface only extends
 * ShowDialog's, so it can be passed straight to show6.
 */
package com.fenriza.mytuner.util;

import android.content.Context;

/**
 * 与 ShowDialog 相同的两按钮提示框
 */
public class ShowDialog1 {

    public interface OnBottomClickListener extends ShowDialog.OnBottomClickListener {
    }

    public void show8(Context context, String title, String message, OnBottomClickListener listener) {
        new ShowDialog().show6(context, title, message, listener);
    }
}
