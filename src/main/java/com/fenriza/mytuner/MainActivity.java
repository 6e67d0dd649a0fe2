/*
 * Hosts the three tuner screens in one container and opens the feedback page. onCreate shows the
 * guitar screen first. Each tuner tab builds a fresh fragment and swaps it in through
 * showFragment, so a screen's state is not kept across tab switches. The feedback tab starts
 * WebmakeviewActivity instead of swapping. Permission results that reach the activity are passed
 * on to every attached fragment.
 */
package com.fenriza.mytuner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * 主页：吉他、乌克丽里、通用三个调音页，和意见反馈入口
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Guitar is the start screen, and MainActivityTest expects a GuitarTunerFragment before
        // any tab is clicked.
        showFragment(new GuitarTunerFragment());

        findViewById(R.id.tab_guitar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new GuitarTunerFragment());
            }
        });
        findViewById(R.id.tab_uk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new UkTunerFragment());
            }
        });
        findViewById(R.id.tab_general).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new GeneralTunerFragment());
            }
        });
        //意见反馈
        findViewById(R.id.tab_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WebmakeviewActivity.class));
            }
        });
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in fragment_container before adding this one.
        // commit is asynchronous, so the new fragment appears only after the main looper runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * 调音页用 getActivity() 申请麦克风权限，结果只回到这里，所以转交给它们。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is not filtered by request code here, so every attached fragment receives it
        // whatever code it carries.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
