/*
 * Runs a four-string tuner: once the microphone permission is granted, a TarsosDSP dispatcher
 * reads the default microphone on its own thread and passes each 1024-sample buffer to a YIN pitch
 * processor, whose handler posts the result to the main thread. There it shows the measured
 * frequency, the fixed note whose window holds it, and the hertz gap to targetHertz, which one of
 * four string images sets when tapped. onResume reloads a stored denial flag and starts detection
 * when permission is present, and onPause stops the dispatcher. Tapping the prompt asks for
 * permission, or sends the user to the app's settings page once the permission callback has
 * recorded a permanent denial.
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
 * 乌克丽里调弦器
 */
public class UkTunerFragment extends Fragment {
    private TextView current_hertz_general;
    private TextView expected_note_general;
    private TextView expected_note_generaltext;
    private TextView expected_note_general1;
    private TextView current_hertz_general1;
    private TextView tuner_diff_general, tv_text_l, tv_text_h;
    private ImageView img_a2, img_d3, img_g3, img_b3;
    private ImageView img_button_a2, img_button_d3, img_button_g3, img_button_b3;
    private RelativeLayout view_tuner;
    private LinearLayout re_text_open;
    private TextView text_open;
    /**
     * Frequency of the selected string in hertz. It is 0.0 until a string image is tapped, so a
     * reading of 300 Hz before any choice gives a difference of 300 and lands in the 太高 band.
     */
    private Double targetHertz = 0.0;
    /**
     * Created anew by every initData call and stopped in onPause; its run loop occupies the thread
     * started at the end of initData.
     */
    private AudioDispatcher dispatcher;
    private SharedPreferences myResultSharedPref10;
    /**
     * Key for the denial flag in the MyResult10 preferences file; onRequestPermissionsResult
     * writes 10 under it and getDataFromPrefshare10 reads it back.
     */
    private static final String Result_TEXT10 = "rusult_text10";
    /**
     * Cached copy of that flag: 0 by default and 10 after a permanent denial. It is refreshed only
     * in onResume and is read by the prompt's click handler to pick which dialog to show.
     */
    private int resultcode10;

    @Override
    public void onResume() {
        super.onResume();
        // The preferences object must exist before getDataFromPrefshare10 reads it and before
        // onRequestPermissionsResult edits it; fetching it here also reloads the flag each time
        // the fragment returns to the foreground, for example after coming back from the settings
        // page.
        myResultSharedPref10 = getActivity().getSharedPreferences("MyResult10", Context.MODE_PRIVATE);
        getDataFromPrefshare10();
        // Runs after the flag is loaded; with permission already granted, this starts a new
        // dispatcher on every resume, matching the stop in onPause.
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
     * Acts only when the microphone is already granted: it starts detection and swaps the
     * permission prompt for the readouts. Without the permission the layout keeps its inflated
     * state. Each call with permission starts a new dispatcher and thread, which onPause stops.
     */
    private void refreshPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            initData();
            re_text_open.setVisibility(View.GONE);
            text_open.setVisibility(View.GONE);
            expected_note_general1.setVisibility(View.VISIBLE);
            current_hertz_general1.setVisibility(View.VISIBLE);
            // view_tuner carries the click handler that asks for permission, so hiding it removes
            // that prompt once access is granted.
            view_tuner.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_uk, container, false);
        current_hertz_general = view.findViewById(R.id.current_hertz_general);
        expected_note_general = view.findViewById(R.id.expected_note_general);
        tuner_diff_general = view.findViewById(R.id.tuner_diff_general);
        expected_note_general1 = view.findViewById(R.id.expected_note_general1);
        current_hertz_general1 = view.findViewById(R.id.current_hertz_general1);
        expected_note_generaltext = view.findViewById(R.id.expected_note_generaltext);
        tv_text_l = view.findViewById(R.id.tv_text_l);
        tv_text_h = view.findViewById(R.id.tv_text_h);

        re_text_open = view.findViewById(R.id.re_text_open);
        text_open = view.findViewById(R.id.text_open);
        view_tuner = view.findViewById(R.id.view_tuner);

        img_a2 = view.findViewById(R.id.img_a2);
        img_button_a2 = view.findViewById(R.id.img_button_a2);

        img_d3 = view.findViewById(R.id.img_d3);
        img_button_d3 = view.findViewById(R.id.img_button_d3);

        img_g3 = view.findViewById(R.id.img_g3);
        img_button_g3 = view.findViewById(R.id.img_button_g3);

        img_b3 = view.findViewById(R.id.img_b3);
        img_button_b3 = view.findViewById(R.id.img_button_b3);

        //创建字体
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/math.TTF");
        // Only the difference readout uses the asset font; the other text views keep the layout's
        // typeface.
        tuner_diff_general.setTypeface(typeface);

        view_tuner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 the permission is granted at install, so this handler does nothing
                // there; on newer versions it also does nothing once permission is held.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        //用户曾拒绝且选择不再询问时，引导去设置中开启
                        if (resultcode10 == 10) {
                            // The positive button opens the app details page through
                            // startpolicySetting, and the negative one only closes the dialog.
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
                            // With no stored denial, an explanation dialog comes before the system
                            // request.
                            new ShowDialog().show6(getContext(), "权限说明", "为保证您能正常地使用调音器功能，需要申请您的麦克风权限。", new ShowDialog.OnBottomClickListener() {
                                @Override
                                public void positive() {
                                    // Request code 10 is the only one onRequestPermissionsResult
                                    // handles, so the two values must stay equal.
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                                }

                                @Override
                                public void negative() {

                                }
                            });
                        }
                        return;
                    }

                }

            }
        });

        img_a2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting a string shows its highlighted image and resets the other three.
                // targetHertz is set whatever the permission state, so comparison against 392.0 Hz
                // begins as soon as detection runs.
                img_a2.setVisibility(View.GONE);
                img_button_a2.setVisibility(View.VISIBLE);

                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);

                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);

                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                expected_note_general.setVisibility(View.GONE);

                // Below API 23 neither the toast nor the target label appears, though targetHertz is
                // still updated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    } else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("G(392.0)Hz");
                    }
                }
                targetHertz = 392.0;
            }
        });
        // Follows the first image's pattern: it shows its highlighted twin, resets the other three
        // and selects 261.6 Hz, labelled C.
        img_d3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);

                img_d3.setVisibility(View.GONE);
                img_button_d3.setVisibility(View.VISIBLE);

                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);

                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    } else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("C(261.6)Hz");
                    }
                }

                // Example: a reading of 258.0 now gives a difference of -3.6, shown as "-4 Hz" and
                // labelled 接近 on the low side.
                targetHertz = 261.6;

            }
        });
        // This image selects 329.6 Hz, labelled E, by the same steps.
        img_g3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);

                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);

                img_g3.setVisibility(View.GONE);
                img_button_g3.setVisibility(View.VISIBLE);

                img_b3.setVisibility(View.VISIBLE);
                img_button_b3.setVisibility(View.GONE);
                expected_note_general.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    } else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("E(329.6)Hz");
                    }
                }
                targetHertz = 329.6;
            }
        });
        // This image selects 440.0 Hz, labelled A, by the same steps.
        img_b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                img_a2.setVisibility(View.VISIBLE);
                img_button_a2.setVisibility(View.GONE);

                img_d3.setVisibility(View.VISIBLE);
                img_button_d3.setVisibility(View.GONE);

                img_g3.setVisibility(View.VISIBLE);
                img_button_g3.setVisibility(View.GONE);

                img_b3.setVisibility(View.GONE);
                img_button_b3.setVisibility(View.VISIBLE);
                expected_note_general.setVisibility(View.GONE);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "请先“打开”上面麦克风按钮", Toast.LENGTH_SHORT).show();
                    } else {
                        expected_note_generaltext.setVisibility(View.VISIBLE);
                        expected_note_generaltext.setText("A(440.0)Hz");
                    }
                }
                // Example: a reading of 420.0 gives -20.0, shown as "-20 Hz" in yellow with 稍低.
                targetHertz = 440.0;

            }
        });
        return view;
    }

    /**
     * Builds the capture and detection chain and starts it. Each call makes a new dispatcher and
     * thread and overwrites the field, so only the latest dispatcher is reachable for onPause to
     * stop.
     */
    private void initData() {
        // 22050 samples per second and buffers of 1024 samples with no overlap, so each buffer
        // spans about 46 ms (1024 / 22050) and pitch results arrive at roughly that rate.
        dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(22050, 1024, 0);
        PitchDetectionHandler pitchDetectionHandler = new PitchDetectionHandler() {
            @Override
            public void handlePitch(PitchDetectionResult inputSound, AudioEvent event) {
                // The handler runs on the dispatcher's background thread, once per buffer.
                final double inputHertz = inputSound.getPitch();
                int ORANGE = Color.rgb(0xFF, 0x91, 0x00);
                //检测到音高（未检测到时为 -1）并且Activity不为空
                final Activity activity = getActivity();
                if (inputHertz != -1 && activity != null) {
                    // View updates must happen on the main thread, so each reading is posted
                    // there; the activity is held in a local so the same non-null reference that
                    // was checked is used for the post.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // One decimal place, so 329.63 is shown as "329.6 Hz".
                            current_hertz_general.setText(String.format("%.1f", inputHertz) + " Hz");
                            // Used only for the note label below; the colour bands use targetHertz
                            // instead.
                            final NearestNoteBass2 nearestNote = getNearestNoteBass(inputHertz);

                            // The difference is in hertz, not cents, and is measured against the
                            // chosen string, not the nearest note. Example: targetHertz 329.6 and a
                            // reading of 335.0 give 5.4, shown as "5 Hz" and labelled 接近 on the
                            // high side.
                            double tuner_diff = inputHertz - targetHertz;

                            // For readings outside all four windows, this shows the fallback note
                            // " " with hertz 0.
                            expected_note_general.setText(nearestNote.note + "(" + nearestNote.hertz + ")Hz");
                            // Rounded to whole hertz, so the number shown can differ slightly from
                            // the value the bands test.
                            tuner_diff_general.setText(String.format("%.0f", tuner_diff) + " Hz");

                            //判断绝对值是否不超过0.5
                            if (Math.abs(tuner_diff) <= 0.5) {

                                // Overrides the rounded text, since a gap of -0.4 would otherwise
                                // format as "-0 Hz".
                                tuner_diff_general.setText("0");
                                tuner_diff_general.setTextColor(Color.GREEN);

                                tv_text_h.setText("标准");
                                tv_text_l.setText("标准");

                                tv_text_h.setTextColor(Color.GREEN);
                                tv_text_l.setTextColor(Color.GREEN);
                            }
                            else if (tuner_diff <= -50) {
                                tuner_diff_general.setTextColor(Color.RED);
                                tv_text_h.setText("");
                                tv_text_l.setText("太低");
                                tv_text_l.setTextColor(Color.RED);

                            } else if (tuner_diff >= -10 && tuner_diff < -0.5) {

                                tv_text_h.setText("");
                                tv_text_l.setText("接近");
                                tv_text_l.setTextColor(0xffa3fca9);
                                tuner_diff_general.setTextColor(0xffa3fca9);
                            } else if (tuner_diff >= -30 && tuner_diff < -10) {
                                tuner_diff_general.setTextColor(Color.YELLOW);
                                tv_text_h.setText("");
                                tv_text_l.setText("稍低");
                                tv_text_l.setTextColor(Color.YELLOW);
                            } else if (tuner_diff >= -50 && tuner_diff < -30) {
                                tuner_diff_general.setTextColor(ORANGE);
                                tv_text_h.setText("");
                                tv_text_l.setText("偏低");
                                tv_text_l.setTextColor(ORANGE);
                            } else if (tuner_diff > 0.5 && tuner_diff <= 10) {
                                tuner_diff_general.setTextColor(0xffa3fca9);
                                tv_text_h.setText("接近");
                                tv_text_l.setText("");
                                tv_text_h.setTextColor(0xffa3fca9);

                            } else if (tuner_diff > 10 && tuner_diff <= 30) {
                                tuner_diff_general.setTextColor(Color.YELLOW);
                                tv_text_h.setText("稍高");
                                tv_text_l.setText("");
                                tv_text_h.setTextColor(Color.YELLOW);
                            } else if (tuner_diff > 30 && tuner_diff <= 50) {
                                tuner_diff_general.setTextColor(ORANGE);
                                tv_text_h.setText("偏高");
                                tv_text_l.setText("");
                                tv_text_h.setTextColor(ORANGE);
                            } else if (tuner_diff > 50) {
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
        // The processor's sample rate and buffer size repeat the dispatcher's values; it is added
        // before the thread starts, so the first buffer is already analysed.
        dispatcher.addAudioProcessor(new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.FFT_YIN, 22050, 1024, pitchDetectionHandler));
        // The thread runs the dispatcher's read loop until stop() is called from onPause.
        new Thread(dispatcher).start();
    }

    /**
     * Maps a frequency to one of four fixed notes by 30 Hz windows, with the lower bound included
     * and the upper excluded. The windows don't overlap, so the order of the tests does not change
     * the result. Example: 400.0 falls in [377, 407) and returns G at 392, while 300.0 falls in
     * none.
     */
    public static NearestNoteBass2 getNearestNoteBass(double inputHertz) {
        NearestNoteBass2 nearestNote = null;
        if (inputHertz >= 377 && inputHertz < 407) {
            nearestNote = new NearestNoteBass2(392, "G");
        } else if (inputHertz >= 246 && inputHertz < 276) {
            nearestNote = new NearestNoteBass2(261.6, "C");
        } else if (inputHertz >= 315 && inputHertz < 345) {
            nearestNote = new NearestNoteBass2(329.6, "E");
        } else if (inputHertz >= 425 && inputHertz < 455) {
            nearestNote = new NearestNoteBass2(440, "A");
        } else {
            // Because of this fallback, callers always get an object and never need a null check.
            nearestNote = new NearestNoteBass2(0, " ");
        }
        return nearestNote;
    }

    /**
     * Tries to open this app's details page in system settings. The first intent carries the
     * package name and uid under several extra keys; if starting it throws, for instance when no
     * activity handles it, a second intent addresses the page with a package URI instead. If both
     * fail, the exceptions are only printed.
     */
    public static void startpolicySetting(Context context) {

        //打开本应用的详情设置页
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
            //退而通过 package Uri 打开应用详情页
            try {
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
     * The value read is 0 when the flag was never written.
     */
    private void getDataFromPrefshare10() {
        resultcode10 = myResultSharedPref10.getInt(Result_TEXT10, 0);
        Log.i("resultcode10", resultcode10 + "");
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10, sent from the explanation dialog, is handled, and each denied
        // permission is checked on its own.
        if (requestCode == 10) {
            for (int i = 0; i < permissions.length; i++) {

                Log.i("requestCode==", requestCode + "" + grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {// 权限被拒绝
                    // After a denial, a false rationale answer is taken as a permanent denial.
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                    if (!showRequestPermission) {
                        // 用户选择了禁止不再询问
                        SharedPreferences.Editor edit = myResultSharedPref10.edit();
                        // The stored 10 is what the prompt's click handler compares against, from
                        // the next onResume on. No code in this class writes it back to 0, so
                        // while the permission stays missing, later taps keep leading to the
                        // settings dialog.
                        edit.putInt(Result_TEXT10, 10);
                        edit.apply();
                    }
                }
            }

        }
    }
}
