/*
 * Dialog whose whole content is one ProgressBar built in code, using a theme the caller supplies.
 */
package com.fenriza.mytuner.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框：一个转圈的进度条
 */
public class Loading_view1 extends Dialog {

    public Loading_view1(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
