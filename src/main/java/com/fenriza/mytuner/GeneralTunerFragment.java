/*
 * Runs a chromatic tuner screen: the user picks one of twelve target notes, from C at 261.63 Hz to
 * B at 493.88 Hz, and live microphone pitch is compared against that target. onResume checks the
 * RECORD_AUDIO permission and, when it is granted, starts a TarsosDSP dispatcher on a background
 * thread. That dispatcher's pitch callback posts each detected frequency to the UI thread, which
 * shows it with the nearest note and a colour-coded difference band. The note image listeners only
 * swap which image of each pair is visible and write the targetHertz field that the callback
 * reads. A SharedPreferences flag, written when a denial comes back with no rationale to show,
 * makes the microphone prompt send the user to the app settings page instead of asking again.
 */
package com.fenriza.mytuner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;

import com.fenriza.mytuner.util.ShowDialog;
import com.fenriza.mytuner.util.ShowDialog1;

/**
 * Holds three groups of state: views bound once in onCreateView, the permission flag resultcode10
 * mirrored from preferences, and the audio pipeline (dispatcher plus targetHertz). targetHertz
 * starts at 0.0, so until a note is picked each difference equals the raw input frequency. For
 * example, 440 Hz in gives diff 440, which falls in the above-50 '太高' band.
 */
public class GeneralTunerFragment extends Fragment{
    // UIs
    private TextView current_hertz_general,current_hertz_general1;
    /**
     * expected_note_general receives the nearest-note text from the pitch callback, but every note
     * selection sets it GONE. The '1' variants are only touched by refreshPermission, which makes
     * them visible once permission is granted.
     */
    private TextView expected_note_general,expected_note_general1;
    /**
     * tuner_diff_general shows the rounded difference in Hz in the typeface loaded from assets.
     * expected_note_generaltext shows the label of the selected target and becomes visible only
     * when a note is picked on API 23 and above with the permission granted.
     */
    private TextView tuner_diff_general,
             expected_note_generaltext;
    /**
     * Twelve pairs of images, one pair per selectable note: img_X is the idle image that takes
     * clicks, and img_button_X is its selected look. Each click handler in onCreateView hides the
     * clicked idle image, shows its selected image and resets the other eleven pairs, so only the
     * clicked pair is left selected. The img_button_X views get no listener here.
     */
    private ImageView img_e12,img_button_e12, img_e11,img_button_e11, img_e13,img_button_e13, img_e2,img_button_e2, img_a2,img_button_a2, img_d3,img_button_d3, img_g3,img_button_g3, img_b3,img_button_b3, img_e4,img_button_e4, img_g16,img_button_g16, img_g17,img_button_g17, img_g18,img_button_g18;

    // 结果，权限
    private int resultcode10;
    /**
     * Preference key for the denial flag; the only value ever written under it is 10, and reads
     * default to 0.
     */
    private static final String Result_TEXT10 ="rusult_text10";
    /**
     * Assigned in onResume, so getDataFromPrefshare10 and onRequestPermissionsResult both rely on
     * onResume having run before them.
     */
    private SharedPreferences myResultSharedPref10;
    /**
     * re_text_open, text_open and view_tuner make up the 'open microphone' prompt.
     * refreshPermission hides all three once RECORD_AUDIO is granted, and a click on view_tuner
     * starts the permission flow.
     */
    private LinearLayout re_text_open;
    private TextView text_open;
    private RelativeLayout view_tuner;
    /**
     * Labels for the high side (tv_text_h) and the low side (tv_text_l). Each out-of-tune band in
     * the callback fills one and blanks the other; the in-tune band sets both to '标准'.
     */
    private TextView tv_text_h,tv_text_l;
    //频率赋值
    private Double targetHertz=0.0;
    /**
     * Written by initData and stopped by onPause; it stays null until the permission is first
     * found granted in onResume.
     */
    private AudioDispatcher dispatcher;

    /**
     * Order matters here: the preferences handle is fetched before the flag is read, and the flag
     * is current before any later tap on view_tuner checks it. refreshPermission runs on every
     * resume, so coming back from the settings page with the permission now granted starts the
     * pitch pipeline with no restart.
     */
    @Override
    public void onResume() {
        super.onResume();
        myResultSharedPref10=getActivity().getSharedPreferences("MyResult10", Context.MODE_PRIVATE);
        getDataFromPrefshare10();
        refreshPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the microphone and ends the detection thread; onResume starts them again.
        if (dispatcher != null && !dispatcher.isStopped()) {
            dispatcher.stop();
        }
    }

    //        刷新权限显示问题
    private void refreshPermission() {
        //如果已经获取权限了
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // When RECORD_AUDIO is granted, this starts capture and swaps the prompt views for the
            // tuner readouts. When it is not granted, nothing changes and the prompt stays as the
            // layout inflated it.
            initData();
            re_text_open.setVisibility(View.GONE);
            text_open.setVisibility(View.GONE);
            expected_note_general1.setVisibility(View.VISIBLE);
            current_hertz_general1.setVisibility(View.VISIBLE);
            view_tuner.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates fragment_general, binds every view field, then installs the permission-prompt
     * listener and the twelve note listeners. No audio work starts here. Capture begins only in
     * onResume, which runs after this, so the view fields the callback writes to are already bound
     * when the first pitch arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general, container, false);
        // Assign UIs
            current_hertz_general = view.findViewById(R.id.current_hertz_general);
            expected_note_general = view.findViewById(R.id.expected_note_general);
            tuner_diff_general = view.findViewById(R.id.tuner_diff_general);

            expected_note_general1 = view.findViewById(R.id.expected_note_general1);
            current_hertz_general1 = view.findViewById(R.id.current_hertz_general1);
            expected_note_generaltext = view.findViewById(R.id.expected_note_generaltext);
            tv_text_l=view.findViewById(R.id.tv_text_l);
            tv_text_h=view.findViewById(R.id.tv_text_h);


            re_text_open=view.findViewById(R.id.re_text_open);
            text_open=view.findViewById(R.id.text_open);
            view_tuner=view.findViewById(R.id.view_tuner);
            //全部初始化
        img_e11 = view.findViewById(R.id.img_d11);
        img_button_e11 = view.findViewById(R.id.img_button_d11);
        img_e12 = view.findViewById(R.id.img_d12);
        img_button_e12 = view.findViewById(R.id.img_button_d12);
        img_e13 = view.findViewById(R.id.img_d13);
        img_button_e13 = view.findViewById(R.id.img_button_d13);
        img_e2 = view.findViewById(R.id.img_e2);
        img_button_e2 = view.findViewById(R.id.img_button_e2);
        img_a2 = view.findViewById(R.id.img_a2);
        img_button_a2 = view.findViewById(R.id.img_button_a2);
        img_d3 = view.findViewById(R.id.img_d3);
        img_button_d3 = view.findViewById(R.id.img_button_d3);

        img_g3 = view.findViewById(R.id.img_g3);
        img_button_g3 = view.findViewById(R.id.img_button_g3);
        img_b3 = view.findViewById(R.id.img_b3);
        img_button_b3 = view.findViewById(R.id.img_button_b3);
        img_e4 = view.findViewById(R.id.img_e4);
        img_button_e4 = view.findViewById(R.id.img_button_e4);
        img_g16 = view.findViewById(R.id.img_g16);
        img_button_g16 = view.findViewById(R.id.img_button_g16);
        img_g17 = view.findViewById(R.id.img_g17);
        img_button_g17 = view.findViewById(R.id.img_button_g17);
        img_g18 = view.findViewById(R.id.img_g18);
        img_button_g18 = view.findViewById(R.id.img_button_g18);

        // The font is loaded from the app assets on each view creation and applied only to the
        // difference readout.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/math.TTF");
        tuner_diff_general.setTypeface(typeface);

        // Acts only on API 23 and above, and only while RECORD_AUDIO is missing. resultcode10
        // picks the branch. A value of 10 means an earlier denial came back with no rationale to
        // show, so a new request would not bring up the system prompt; the dialog offers the
        // settings page instead. Any other value shows an explanation dialog whose positive button
        // makes the request.
        view_tuner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                        if (resultcode10==10) {
                            new ShowDialog1().show8(getContext(), "麦克风权限被禁用", "获取麦克风权限失败，请在设置中开启。", new ShowDialog1.OnBottomClickListener() {
                                @Override
                                public void positive() {
                                    // Reached from the dialog's positive button. The negative
                                    // button does nothing, which leaves the prompt in place for
                                    // another tap.
                                    startpolicySetting(getContext());
                                }

                                @Override
                                public void negative() {
                                }
                            });
                        }else {
                            new ShowDialog().show6(getContext(), "权限说明", "为保证您能正常地使用调音器功能，需要申请您的麦克风权限。", new ShowDialog.OnBottomClickListener() {
                                @Override
                                public void positive() {
                                    // Request code 10 is the value onRequestPermissionsResult
                                    // filters on, so changing it here means changing it there too.
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                                }

                                @Override
                                public void negative() {
                                }
                            });
                        }
                    }
                }
                        }
        });

        // Selects C at 261.63 Hz. All twelve note listeners follow the same steps: show the
        // clicked pair as selected and reset the other eleven, hide the nearest-note text, then
        // either toast (permission missing) or show the target label, and finally store the target
        // frequency.
        img_e11.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e11.setVisibility(View.GONE);
                img_button_e11.setVisibility(View.VISIBLE);

                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);

                // Hidden so that only the chosen target label is displayed; the callback keeps
                // writing text into it anyway.
                expected_note_general.setVisibility(View.GONE);

                // Below API 23 neither branch runs, so no toast and no label appear, but
                // targetHertz is still set below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("C(261.63)Hz");
                    }
                }
                // Stored even when the permission is missing, so a later grant compares against
                // this note straight away. The pitch callback reads targetHertz inside a Runnable
                // posted to the main thread, the same thread this click runs on.
                targetHertz=261.63;
                    }

                });

        // Selects D at 293.66 Hz, with the same steps as the C listener.
        img_e12.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e12.setVisibility(View.GONE);
                img_button_e12.setVisibility(View.VISIBLE);

                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);

                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("D(293.66)Hz");
                    }
                }

                targetHertz=293.66;
            }

        });
        // Selects E at 329.63 Hz, with the same steps as the C listener.
        img_e13.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e13.setVisibility(View.GONE);
                img_button_e13.setVisibility(View.VISIBLE);
                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);

                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);

                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);


                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("E(329.63)Hz");
                    }
                }
                targetHertz=329.63;
            }

        });
        // img_e2 selects A at 440.0 Hz.
        img_e2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);
                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.GONE);
                img_button_e2.setVisibility(View.VISIBLE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);

                expected_note_general.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("A(440)Hz");
                    }
                }
                targetHertz=440.0;
            }

        });
        // img_a2 selects G at 392.0 Hz. The label text and the targetHertz literal are the two
        // values that must change together if this mapping changes.
        img_a2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);
                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.GONE);
                img_button_a2.setVisibility(View.VISIBLE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);

                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("G(392)Hz");
                    }
                    }
                    targetHertz=392.0;
                }

        });
        // img_d3 selects F at 349.23 Hz.
        img_d3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);
                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.GONE);
                img_button_d3.setVisibility(View.VISIBLE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);

                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                    expected_note_generaltext.setVisibility(View.VISIBLE);
                    expected_note_generaltext.setText("F(349.23)Hz");
                }
                }

                targetHertz=349.23;
            }

        });
        // img_g3 selects F# at 369.99 Hz.
        img_g3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);
                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.GONE);
                img_button_g3.setVisibility(View.VISIBLE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);


                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                    expected_note_generaltext.setVisibility(View.VISIBLE);
                    expected_note_generaltext.setText("F#(369.99)Hz");
                }
    }
                targetHertz=369.99;
            }

        });
        // img_b3 selects G# at 415.3 Hz.
        img_b3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);
                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.GONE);
                img_button_b3.setVisibility(View.VISIBLE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);

                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("G#(415.3)Hz");
                    }
                    }
                    targetHertz=415.3;
                }

        });
        // img_e4 selects A# at 466.16 Hz.
        img_e4.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);
                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.GONE);
                img_button_e4.setVisibility(View.VISIBLE);


                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                    expected_note_generaltext.setVisibility(View.VISIBLE);
                    expected_note_generaltext.setText("A#(466.16)Hz");
                }}
                targetHertz=466.16;
            }

        });
        // img_g16 selects C# at 277.18 Hz.
        img_g16.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);
                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g16.setVisibility(View.GONE);
                img_button_g16.setVisibility(View.VISIBLE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);

                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else{
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("C#(277.18)Hz");}
                }
                targetHertz=277.18;
            }

        });
        // img_g17 selects D# at 311.13 Hz.
        img_g17.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);
                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g17.setVisibility(View.GONE);
                img_button_g17.setVisibility(View.VISIBLE);
                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);
                img_g18.setVisibility(View.VISIBLE);
                img_button_g18.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);

                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("D#(311.13)Hz");
                    }}
                targetHertz=311.13;
            }

        });
        // img_g18 selects B at 493.88 Hz, the highest of the twelve targets.
        img_g18.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                img_e12.setVisibility(View.VISIBLE);
                img_button_e12.setVisibility(View.GONE);
                img_e11.setVisibility(View.VISIBLE);
                img_button_e11.setVisibility(View.GONE);
                img_e13.setVisibility(View.VISIBLE);
                img_button_e13.setVisibility(View.GONE);

                img_g18.setVisibility(View.GONE);
                img_button_g18.setVisibility(View.VISIBLE);
                img_g17.setVisibility(View.VISIBLE);
                img_button_g17.setVisibility(View.GONE);
                img_g16.setVisibility(View.VISIBLE);
                img_button_g16.setVisibility(View.GONE);

                img_e2.setVisibility(View.VISIBLE);
                img_button_e2.setVisibility(View.GONE);
                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);
                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);
                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);
                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                img_e4.setVisibility(View.VISIBLE);
                img_button_e4.setVisibility(View.GONE);

                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("B(493.88)Hz");
                    }}
                targetHertz=493.88;
            }

        });
        return view;
    }


    /**
     * Builds a fresh microphone pipeline: 22050 Hz sampling, 1024-sample buffers and no overlap.
     * Each buffer therefore spans 1024/22050 ≈ 46.4 ms, so the handler fires about 21.5 times a
     * second.
     */
    private void initData() {
        dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(22050, 1024, 0);
        PitchDetectionHandler pitchHandler = new PitchDetectionHandler() {
            @Override
            public void handlePitch(PitchDetectionResult inputSound, AudioEvent e) {
                final double inputHertz = inputSound.getPitch();
                // ORANGE is used for the 30 to 50 Hz bands on both sides.
                final int ORANGE = Color.rgb(255, 145, 0);
                // TarsosDSP reports -1 when a frame has no detectable pitch, and those frames are
                // skipped. The callback runs on the dispatcher thread and may arrive after the
                // fragment has left its activity, hence the one read and null check. Views are
                // only touched through runOnUiThread.
                final Activity activity = getActivity();
                if (inputHertz!=-1 && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // New frequency detected, change UIs - Freq, note, diff
                            // Current Hz
                            current_hertz_general.setText(String.format("%.1f", inputHertz) + " Hz");
                            // expected hertz
                            NearestNoteBass4 nearestNoteBass = getNearestNoteBass(inputHertz);
                            // The difference is taken against the selected target (targetHertz), not
                            // against the nearest note found above. With A chosen (440.0), an
                            // input of 445.2 Hz gives diff 5.2, which lands in the "接近" band
                            // above.
                            double diff = inputHertz - targetHertz;
                            // The nearest note is for display only. For 310.0 Hz it gives
                            // D#(311.13), while the difference still uses targetHertz. Outside 252
                            // to 508 Hz the text becomes ' (0.0)Hz'.
                            expected_note_general.setText(nearestNoteBass.note + "(" + nearestNoteBass.hertz + ")" + "Hz");
                            // Hertz diff
                            tuner_diff_general.setText(String.format("%.0f", diff) + " Hz");
                            // Bands are checked in this order. A difference within ±0.5 Hz is in
                            // tune. The low bands are -50 and below, then [-10,-0.5), then
                            // [-30,-10), then what is left of [-50,-30). The high bands are
                            // (0.5,10], (10,30], (30,50] and above 50. Each band recolours the
                            // readout and fills one side label.
                            if (Math.abs(diff) <= 0.5){
                                // Overwrites the formatted text, so a difference of -0.4, which
                                // %.0f would print as '-0', shows as '0'.
                                tuner_diff_general.setText("0");
                                tuner_diff_general.setTextColor(Color.GREEN);
                                tv_text_h.setText("标准");
                                tv_text_l.setText("标准");
                                tv_text_h.setTextColor(Color.GREEN);
                                tv_text_l.setTextColor(Color.GREEN);
                            }
                            else if (diff <= -50) {
                                // A difference of exactly -50 lands here, because this test comes
                                // before the [-50,-30) one.
                                tuner_diff_general.setTextColor(Color.RED);
                                tv_text_h.setText("");
                                tv_text_l.setText("太低");
                                tv_text_l.setTextColor(Color.RED);
                            } else if (diff >= -10 && diff < -0.5) {
                                // Uses the same colour as the high-side '接近' band, so the readout
                                // looks the same just below and just above the target.
                                tv_text_h.setText("");
                                tv_text_l.setText("接近");
                                tv_text_l.setTextColor(0xffa3fca9);
                                tuner_diff_general.setTextColor(0xffa3fca9);
                            } else if (diff >= -30 && diff < -10) {
                                tuner_diff_general.setTextColor(Color.YELLOW);
                                tv_text_h.setText("");
                                tv_text_l.setText("稍低");
                                tv_text_l.setTextColor(Color.YELLOW);
                            } else if (diff >= -50 && diff < -30) {
                                tuner_diff_general.setTextColor(ORANGE);
                                tv_text_h.setText("");
                                tv_text_l.setText("偏低");
                                tv_text_l.setTextColor(ORANGE);

                            } else if (diff > 0.5 && diff <= 10) {
                                // The high-side bounds are inclusive at the top, so +10.0 is '接近'
                                // and +30.0 is '稍高'. At the outer edge the two sides differ: +50.0
                                // is still '偏高', while -50.0 is already '太低'.
                                tuner_diff_general.setTextColor(0xffa3fca9);
                                tv_text_h.setText("接近");
                                tv_text_l.setText("");
                                tv_text_h.setTextColor(0xffa3fca9);
                            } else if (diff > 10 && diff <= 30) {
                                tuner_diff_general.setTextColor(Color.YELLOW);
                                tv_text_h.setText("稍高");
                                tv_text_l.setText("");
                                tv_text_h.setTextColor(Color.YELLOW);
                            } else if (diff > 30 && diff <= 50) {
                                tuner_diff_general.setTextColor(ORANGE);
                                tv_text_h.setText("偏高");
                                tv_text_l.setText("");
                                tv_text_h.setTextColor(ORANGE);
                            } else if (diff > 50) {
                                tuner_diff_general.setTextColor(Color.RED);
                                tv_text_h.setText("太高");
                                tv_text_l.setText("");
                                tv_text_h.setTextColor(Color.RED);
                            } else {
                                expected_note_general.setText("");
                                tuner_diff_general.setText("");
                            }
                        }
                    });
                }
            }
        };
        // The PitchProcessor is given the same sample rate and buffer size as the dispatcher. Its
        // FFT_YIN results, including the -1 no-pitch value, reach pitchHandler once per buffer.
        dispatcher.addAudioProcessor(new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.FFT_YIN, 22050, 1024, pitchHandler));
        // The dispatcher loops on its own thread until onPause stops it. Each call to this method
        // creates and starts another dispatcher and thread.
        new Thread(dispatcher).start();
    }

    /**
     * Maps a frequency to one of twelve notes from C 261.63 to B 493.88 using half-open ranges
     * [low, high) whose bounds sit between neighbouring notes; for example, 423.99 Hz gives G# and
     * 424.0 gives A. Anything below 252 or at 508 and above, including other octaves of these
     * notes, returns hertz 0.0 and note ' '. The method is static and keeps no state.
     */
    public static NearestNoteBass4 getNearestNoteBass(double inputHertz) {
        if (inputHertz >= 252 && inputHertz < 270) return new NearestNoteBass4(261.63, "C");
        else if (inputHertz >= 270 && inputHertz < 286) return new NearestNoteBass4(277.18, "C#");
        else if (inputHertz >= 286 && inputHertz < 302) return new NearestNoteBass4(293.66, "D");
        else if (inputHertz >= 302 && inputHertz < 320) return new NearestNoteBass4(311.13, "D#");
        else if (inputHertz >= 320 && inputHertz < 338) return new NearestNoteBass4(329.63, "E");
        else if (inputHertz >= 338 && inputHertz < 358) return new NearestNoteBass4(349.23, "F");
        else if (inputHertz >= 358 && inputHertz < 378) return new NearestNoteBass4(369.99, "F#");
        else if (inputHertz >= 378 && inputHertz < 401) return new NearestNoteBass4(392, "G");
        else if (inputHertz >= 401 && inputHertz < 424) return new NearestNoteBass4(415.3, "G#");
        else if (inputHertz >= 424 && inputHertz < 453) return new NearestNoteBass4(440.0, "A");
        else if (inputHertz >= 453 && inputHertz < 475) return new NearestNoteBass4(466.16, "A#");
        else if (inputHertz >= 475 && inputHertz < 508) return new NearestNoteBass4(493.88, "B");
        else return new NearestNoteBass4(0.0, " ");
    }

    //    跳转权限
    public static void startpolicySetting(Context mContext) {
        // Opens the system page for this app so the user can grant the microphone by hand. The
        // first intent carries the package only as extras. If launching it throws, the second
        // attempt passes the package as a 'package:' URI. Failures in either attempt are only
        // printed, so the user gets no message.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", mContext.getApplicationInfo().uid);
            intent.putExtra("app_package", mContext.getPackageName());
            intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    //结果
    private void getDataFromPrefshare10() {
        // resultcode10 holds 10 after a denial recorded by onRequestPermissionsResult, and 0
        // otherwise. Nothing in this class sets it back to 0, so once the flag is set, the
        // settings dialog remains the path for as long as the permission is missing.
        resultcode10= myResultSharedPref10.getInt(Result_TEXT10,0);
        Log.i("resultcode10",""+resultcode10);
    }
    //授权
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        // Records a denial that comes back with no rationale to show, which is the case once the
        // user has chosen not to be asked again, so later taps on the prompt go to the settings
        // dialog. Grants need no handling here, because the next onResume sees the permission and
        // starts capture.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==10){
            for (int i = 0; i < permissions.length; i++) {
                // Logs the code and the result joined as text: code 10 with a denial (-1) logs
                // '10-1', and a grant (0) logs '100'.
                Log.i("requestCode==",""+requestCode+grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Checked only after a denial. A true answer means the system would still show
                    // its prompt, so the flag is left as it was.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        //用户勾选了不再询问
//                                提示用户手动打开权限
                        SharedPreferences.Editor editor = myResultSharedPref10.edit();
                        // Saved with apply, which writes in the background. The in-memory
                        // resultcode10 is not updated here; it picks up the new value the next
                        // time getDataFromPrefshare10 runs in onResume.
                        editor.putInt(Result_TEXT10, 10);
                        editor.apply();
                    }
                }
            }
        }
    }

    }
