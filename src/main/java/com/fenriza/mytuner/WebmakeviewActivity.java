/*
 * Shows a feedback screen: the user types into a text box and taps the done control, which shows a
 * loading dialog and rejects empty input with a toast. Otherwise it closes the dialog after one
 * second, shows a success toast and finishes, while the back control finishes at once.
 */
package com.fenriza.mytuner;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenriza.mytuner.util.Loading_view1;
import com.fenriza.mytuner.util.StatusBarUtil;

/**
 * 意见反馈页
 */
public class WebmakeviewActivity extends AppCompatActivity {
    private RelativeLayout web_makeview_back, re_web_back;
    private EditText re_edit_text;
    private Loading_view1 loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar().hide();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_makeview);
        web_makeview_back = findViewById(R.id.web_makeview_back);
        re_edit_text = findViewById(R.id.re_edit_text);  //输入框
        re_web_back = findViewById(R.id.re_web_back);

        //完成
        re_web_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
            }
        });

        //回退
        web_makeview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
    正在提交时的加载动画
     */
    public void showLoading(){
        // A new dialog is built on every tap, styled with CustomDialog.
        loading = new Loading_view1(WebmakeviewActivity.this,R.style.CustomDialog);
        loading.show();
        // Empty or whitespace-only text is rejected. When rejected, the dialog is shown and
        // dismissed at once.
        if (re_edit_text.getText().toString().trim().equals("")){
            loading.dismiss();
            showToast("没有反馈内容");
            return;
        }
        //  结束加载动画
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                loading.dismiss();
                showToast("成功提交");
                finish();
            }
        },1000);
    }
    /*
   显示提示信息
    */
    private void showToast( String text) {
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }
}
