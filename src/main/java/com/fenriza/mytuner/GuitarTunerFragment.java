/*
 * Runs a guitar tuner screen. It shows six string buttons, asks for the microphone, and reads its
 * pitch live. After each resume, the code checks the permission. If it is granted, initData starts
 * a TarsosDSP dispatcher thread, and onPause stops it. Each detected pitch is posted to the UI
 * thread, where the code shows the hertz, the nearest string note and a banded verdict. The
 * verdict is measured against targetHertz, which the string buttons set. A stored flag, written
 * when the user refuses the permission for good, decides whether a tap on the prompt asks for the
 * permission or sends the user to the app's system settings.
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

public class GuitarTunerFragment extends Fragment {

    private TextView current_hertz_general;//当前音高值；
    private TextView expected_note_general;
    private TextView tuner_diff_general;//当前音高与所选音符的差值；
    /**
     * Holds the frequency of the string picked by the user. The six string click handlers write
     * it, and the pitch runnable reads it, both on the UI thread. It stays 0.0 until a string is
     * tapped.
     */
    private Double targetHertz = 0.0;
    /**
     * Holds the dispatcher that initData creates. A new one is built on each resume that has the
     * permission, and onPause stops the current one.
     */
    private AudioDispatcher dispatcher;
    private TextView expected_note_general1;
    private TextView current_hertz_general1;
    private TextView expected_note_generaltext;
    private SharedPreferences myResultSharedPref10;
    /**
     * Key for the flag in the "MyResult10" preferences. Its value is read and written only through
     * this constant.
     */
    private static final String Result_TEXT10 = "rusult_text10";
    /**
     * Holds 0 by default, or 10 once the permission was denied with no further prompting allowed.
     * It is refreshed from preferences on each onResume, not when the value is written.
     */
    private int resultcode10;
    /**
     * The low-side label: only the below-target bands and the in-tune case put text here.
     * tv_text_h is its mirror for the bands above the target.
     */
    private TextView tv_text_l;
    private TextView tv_text_h;
    private LinearLayout re_text_open;
    private TextView text_open;
    private RelativeLayout view_tuner;
    /**
     * Each string has a pair of images: img_x shows while the string is not selected, and
     * img_button_x shows while it is. The handlers keep exactly one of each pair visible.
     */
    private ImageView img_e2;
    private ImageView img_button_e2;
    private ImageView img_a2;
    private ImageView img_button_a2;
    private ImageView img_d3;
    private ImageView img_button_d3;
    private ImageView img_g3;
    private ImageView img_button_g3;
    private ImageView img_b3;
    private ImageView img_button_b3;
    private ImageView img_e4;
    private ImageView img_button_e4;

    @Override
    public void onResume() {
        super.onResume();
        // Preferences must be loaded before getDataFromPrefshare10 reads them and before a
        // permission result writes to them.
        myResultSharedPref10 = getActivity().getSharedPreferences("MyResult10", Activity.MODE_PRIVATE);
        //在可见时
        getDataFromPrefshare10();
        // Runs on every resume, so a user who grants the microphone in the settings screen and
        // comes back gets detection started without a new tap.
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

    /**
     * When the permission is granted, this starts detection and swaps the "open" prompt views for
     * the readouts. When it is not granted, nothing changes, so the view_tuner prompt stays
     * visible and clickable.
     */
    private void refreshPermission(){
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED) {
            //已有权限，开始检测
            initData();
            re_text_open.setVisibility(View.GONE);
            text_open.setVisibility(View.GONE);
            expected_note_general1.setVisibility(View.VISIBLE);
            current_hertz_general1.setVisibility(View.VISIBLE);
            view_tuner.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View aview = inflater.inflate(R.layout.fragment_guitar, container, false);
        current_hertz_general = aview.findViewById(R.id.current_hertz_general);
        expected_note_general = aview.findViewById(R.id.expected_note_general);
        tuner_diff_general = aview.findViewById(R.id.tuner_diff_general);
        expected_note_general1 = aview.findViewById(R.id.expected_note_general1);
        current_hertz_general1= aview.findViewById(R.id.current_hertz_general1);
        expected_note_generaltext = aview.findViewById(R.id.expected_note_generaltext);
        tv_text_l = aview.findViewById(R.id.tv_text_l);
        tv_text_h = aview.findViewById(R.id.tv_text_h);
        re_text_open= aview.findViewById(R.id.re_text_open);
        text_open = aview.findViewById(R.id.text_open);
        view_tuner = aview.findViewById(R.id.view_tuner);
        img_e2=aview.findViewById(R.id.img_e2);
        img_button_e2=aview.findViewById(R.id.img_button_e2);
        img_a2=aview.findViewById(R.id.img_a2);
        img_button_a2=aview.findViewById(R.id.img_button_a2);
        img_d3=aview.findViewById(R.id.img_d3);
        img_button_d3=aview.findViewById(R.id.img_button_d3);
        img_g3=aview.findViewById(R.id.img_g3);
        img_button_g3=aview.findViewById(R.id.img_button_g3);
        img_b3=aview.findViewById(R.id.img_b3);
        img_button_b3=aview.findViewById(R.id.img_button_b3);
        img_e4=aview.findViewById(R.id.img_e4);
        img_button_e4=aview.findViewById(R.id.img_button_e4);

        // Loads the font from assets on each view creation. createFromAsset throws at runtime if
        // the asset path does not exist.
        Typeface fontFamily = Typeface.createFromAsset(getActivity().getAssets(),"fonts/math.TTF");
        tuner_diff_general.setTypeface(fontFamily);


        // Tapping the prompt starts the permission flow. It does nothing if the microphone is
        // already granted.
        view_tuner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android M the permission is granted at install time, so there is nothing
                // to request.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(),android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // After a permanent denial, the system would not show its dialog again.
                        // The code therefore offers to open the app's settings page instead of
                        // requesting.
                        if (resultcode10 == 10) {
                            new ShowDialog1().show8(getContext(), "麦克风权限被禁用", "获取麦克风权限失败，请在设置中开启。", new ShowDialog1.OnBottomClickListener() {
                                @Override
                                public void positive() {
                                    startpolicySetting(getContext());
                                }

                                @Override
                                public void negative() {
                                }
                            });
                        } else {
                            // First, it explains why the microphone is needed. Only when the user
                            // confirms does it call requestPermissions, with request code 10,
                            // which onRequestPermissionsResult matches.
                            new ShowDialog().show6(getContext(), "权限说明", "为保证您能正常地使用调音器功能，需要申请您的麦克风权限。", new ShowDialog.OnBottomClickListener() {
                                @Override
                                public void positive() {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.RECORD_AUDIO}, 10);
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



        // The six string handlers follow the same pattern: they select this string's image pair,
        // deselect the other five, show the chosen target, and set targetHertz. E2 uses 82.4 Hz.
        img_e2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Hides the nearest-note readout, so the chosen string label in
                // expected_note_generaltext is what the user sees instead.
                expected_note_general.setVisibility(View.GONE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                        // Without the microphone, the handler shows a toast instead of the target
                        // label. The selection images and targetHertz below still change.
                        Toast.makeText(getActivity(),"请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("E2(82.4)Hz");
                    }
                }
                // Set whatever the permission state is, so a pitch measured after a later grant is
                // compared with this string.
                targetHertz=82.4;
            }
        });

        // Same pattern as E2, selecting A2 with a 110.0 Hz target.
        img_a2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(getContext(),"请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("A2(110.0)Hz");
                    }
                }
                targetHertz=110.0;
            }
        });

        // Same pattern, selecting D3 with a 146.8 Hz target.
        img_d3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(getContext(),"请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("D3(146.8)Hz");
                    }
                }
                targetHertz=146.8;
            }
        });

        // Same pattern, selecting G3 with a 196.0 Hz target.
        img_g3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(getContext(),"请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("G3(196.0)Hz");
                    }
                }
                targetHertz=196.0;
            }
        });

        // Same pattern, selecting B3 with a 246.9 Hz target.
        img_b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(getContext(),"请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("B3(246.9)Hz");
                    }
                }
                targetHertz=246.9;
            }
        });

        // Same pattern, selecting E4 with a 329.6 Hz target.
        img_e4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(getContext(),"请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    }else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("E4(329.6)Hz");
                    }
                }
                targetHertz=329.6;
            }
        });


        return aview;

    }


    private void initData() {
        // The arguments are a 22050 Hz sample rate, a 1024-sample buffer and no overlap. Each
        // analysis therefore covers 1024/22050 ≈ 46 ms, giving about 21 pitch results per second.
        // The PitchProcessor below must use the same rate and size.
        dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(22050,1024, 0);
        PitchDetectionHandler pdh = new PitchDetectionHandler() {
            @Override
            public void handlePitch(PitchDetectionResult inputSound, AudioEvent audioEvent) {
                // TarsosDSP reports -1 when it finds no pitch in a buffer. The check below drops
                // those frames, so the last shown values stay on screen.
                final double inputHertz = inputSound.getPitch();
                int ORANGE = Color.rgb(255, 145, 0);

                // handlePitch runs on the dispatcher thread, and the fragment may already be
                // detached, so getActivity() is read once and checked before posting.
                final Activity activity = getActivity();
                if(inputHertz != -1 && activity != null) {
                    // Views may only be touched on the UI thread. The string buttons also write
                    // targetHertz there, so the read below sees the latest choice.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            current_hertz_general.setText(String.format("%.1f", inputHertz) + " " + "Hz");
                            // The nearest note comes only from the measured pitch, not from
                            // targetHertz. So it can name a different string than the one
                            // selected.
                            NearestNoteBass1 nearestNote = getNearestNoteBass(inputHertz);
                            // The gap is in hertz, not cents, and is measured from targetHertz rather
                            // than from the nearest note shown. While targetHertz is still 0.0 the gap
                            // equals the whole pitch, so 82.4 Hz reads as 82 and falls in the band
                            // above 50.
                            double diff = inputHertz - targetHertz;
                            expected_note_general.setText(nearestNote.note + "(" + nearestNote.hertz + ")" + "Hz");
                            // Rounds to whole hertz. For example, target 110.0 and input 104.3
                            // give a diff of -5.7, shown as "-6 Hz".
                            tuner_diff_general.setText(String.format("%.0f", diff) + " " + "Hz");
                            // A window of ±0.5 Hz counts as in tune. The rounded number is
                            // replaced by "0", and both side labels turn green.
                            if (Math.abs(diff) <= 0.5) {
                                tuner_diff_general.setText("0");
                                tuner_diff_general.setTextColor(Color.GREEN);
                                tv_text_h. setText("标准");
                                tv_text_l. setText("标准");
                                tv_text_h.setTextColor(Color.GREEN);
                                tv_text_l.setTextColor(Color.GREEN);
                            }

                            else if (diff<=-50){
                                // The bands are tried in order. Everything at or below -50 Hz is
                                // red. For example, target 110.0 and input 57.0 give -53.
                                tuner_diff_general.setTextColor(Color.RED);
                                tv_text_h. setText("");
                                tv_text_l. setText("太低");
                                tv_text_l.setTextColor(Color.RED);
                            }else if(diff>=-10&&diff<-0.5){
                                tv_text_h. setText("");
                                tv_text_l. setText("接近");
                                tv_text_l.setTextColor(0xFFA3FCA9);
                                tuner_diff_general.setTextColor(0xFFA3FCA9);
                            }else if(diff>=-30 && diff<-10){
                                tuner_diff_general.setTextColor(Color.YELLOW);
                                tv_text_h. setText("");
                                tv_text_l. setText("稍低");
                                tv_text_l.setTextColor(Color.YELLOW);
                            }else if(diff>=-50 && diff<-30){
                                tuner_diff_general.setTextColor(ORANGE);
                                tv_text_h. setText("");
                                tv_text_l. setText("偏低");
                                tv_text_l.setTextColor(ORANGE);
                            }
                            else if(diff>0.5&&diff<=10){
                                tuner_diff_general.setTextColor(0xFFA3FCA9);
                                tv_text_h. setText("接近");
                                tv_text_l. setText("");
                                tv_text_h.setTextColor(0xFFA3FCA9);

                            } else if(diff>10&&diff<=30){
                                tuner_diff_general.setTextColor(Color.YELLOW);
                                tv_text_h. setText("稍高");
                                tv_text_l. setText("");
                                tv_text_h.setTextColor(Color.YELLOW);

                            } else if (diff>30&&diff<=50){
                                tuner_diff_general.setTextColor(ORANGE);
                                tv_text_h. setText("偏高");
                                tv_text_l. setText("");
                                tv_text_h.setTextColor(ORANGE);
                            }else if(diff>50){
                                tuner_diff_general.setTextColor(Color.RED);
                                tv_text_h. setText("太高");
                                tv_text_l. setText("");
                                tv_text_h.setTextColor(Color.RED);
                            }
                            else {
                                // Reached only when diff satisfies none of the comparisons above.
                                // Since the bands cover every real number, that takes a NaN diff.
                                expected_note_general.setText("");
                                tuner_diff_general.setText("");
                            }
                        }
                    });
                }

            }
        };
        // Uses FFT_YIN with the same rate and buffer as the dispatcher. The dispatcher thread
        // calls pdh once per buffer.
        dispatcher.addAudioProcessor(new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.FFT_YIN,
                22050, 1024, pdh));
        // The dispatcher blocks while reading the microphone, so it runs on its own thread until
        // onPause stops it.
        new Thread(dispatcher).start();

    }


    /**
     * Maps a pitch to a string through fixed windows around each note. For example, 100 Hz falls
     * in [96, 125) and gives A2. Pitches in the gaps, such as 128 Hz, or outside every window give
     * 0.0 and " ", which shows as " (0.0)Hz".
     */
    public static NearestNoteBass1 getNearestNoteBass(double inputHertz) {
        if (inputHertz >= 70 && inputHertz < 96) {
            return new NearestNoteBass1(82.4, "E2");
        } else if (inputHertz >= 96 && inputHertz < 125) {
            return new NearestNoteBass1(110.0, "A2");
        } else if (inputHertz >= 130 && inputHertz < 160) {
            return new NearestNoteBass1(146.8, "D3");
        } else if (inputHertz >= 180 && inputHertz < 210) {
            return new NearestNoteBass1(196.0, "G3");
        } else if (inputHertz >= 230 && inputHertz < 260) {
            return new NearestNoteBass1(246.9, "B3");
        } else if (inputHertz >= 315 && inputHertz < 345) {
            return new NearestNoteBass1(329.6, "E4");
        } else {
            return new NearestNoteBass1(0.0, " ");
        }
    }


    /**
     * Tries to open the app's details page in system settings. If building or starting the first
     * intent throws, a second form that carries the package as a "package:" URI is tried. A
     * failure there is only printed.
     */
    public static void startpolicySetting(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The fallback names the app through the intent data rather than through extras.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    /**
     * Yields 0 if the flag was never stored.
     */
    private void getDataFromPrefshare10() {
        resultcode10=myResultSharedPref10.getInt(Result_TEXT10,0);
        Log.i("resultcode10",""+resultcode10);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 10 matches the one passed to requestPermissions in the prompt's dialog.
        if (requestCode == 10) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("requestCode==", "" + requestCode + grantResults[i]);

                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, a false rationale result means the user chose not to be
                    // asked again. The flag stored here makes the next prompt tap open the
                    // settings dialog. It takes effect after the next onResume rereads it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        SharedPreferences.Editor editor = myResultSharedPref10.edit();
                        //记住权限已被永久拒绝
                        editor.putInt(Result_TEXT10, 10);
                        editor.apply();
                    }
                }
            }
        }
    }



}
