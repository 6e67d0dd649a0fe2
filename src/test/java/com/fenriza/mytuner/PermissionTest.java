/*
 * Drives the guitar screen's microphone permission flow through MainActivity. The test plays the
 * system's part by calling onRequestPermissionsResult directly and by toggling Robolectric's
 * rationale flag. tapPrompt taps the tuner prompt and checks the title of the dialog it opens.
 * deny goes through the explanation dialog, reports a denial, then pauses and resumes the
 * activity. The tests cover cancelling the explanation, remembering a permanent denial and opening
 * app settings, and a grant followed by live readouts.
 */
package com.fenriza.mytuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The microphone permission flow on the guitar screen, as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity that setup has
     * taken through create, start and resume.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private AlertDialog tapPrompt(String title) {
        // view_tuner is the prompt the screen shows without the microphone; which dialog it opens
        // depends on the stored denial.
        activity.findViewById(R.id.view_tuner).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers may post work such as the permission request, and idling the looper lets
        // that run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void deny() {
        click(tapPrompt("权限说明"), AlertDialog.BUTTON_POSITIVE);
        // The denial is delivered by hand with the same code 10 that the screen requests.
        activity.onRequestPermissionsResult(10, MICROPHONE, new int[]{PackageManager.PERMISSION_DENIED});
        // Pausing and resuming runs whatever the screen does on resume after the denial.
        controller.pause().resume();
    }

    @Test
    public void promptExplainsThenRequestsMicrophone() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_tuner).getVisibility());
        AlertDialog dialog = tapPrompt("权限说明");
        // Cancelling must close the dialog without any permission request reaching the activity.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Only the positive button asks the system, with request code 10 and RECORD_AUDIO as the
        // first permission.
        click(tapPrompt("权限说明"), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
    }

    @Test
    public void denialWithoutRationaleIsRememberedAndLeadsToSettings() {
        // While a rationale may still be shown, the denial is not treated as final and the stored
        // value stays at its default 0.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        deny();
        assertEquals(0, activity.getSharedPreferences("MyResult10", Context.MODE_PRIVATE).getInt("rusult_text10", 0));

        // Without a rationale the denial counts as final, so 10 is stored under rusult_text10 in
        // MyResult10.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        deny();
        assertEquals(10, activity.getSharedPreferences("MyResult10", Context.MODE_PRIVATE).getInt("rusult_text10", 0));

        // Once 10 is stored, the prompt opens the disabled-permission dialog instead, and its
        // positive button opens this app's details page in system settings.
        click(tapPrompt("麦克风权限被禁用"), AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void noteWithoutPermissionToastsThenGrantShowsReadoutsAgainstThatNote() {
        // Before a grant, choosing a string only shows a toast and the chosen-note text stays
        // hidden, though the string's selected image still appears.
        activity.findViewById(R.id.img_a2).performClick();
        assertEquals("请先“打开”上面麦克风按钮", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.expected_note_generaltext).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_button_a2).getVisibility());

        // The tone plays before the grant so that detection started by the resume below reads it
        // from its first buffer.
        Microphone microphone = Microphone.play(110);
        try {
            // The application's permission and the callback both report a grant, so checks through
            // the package manager and through the callback agree.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MICROPHONE);
            activity.onRequestPermissionsResult(10, MICROPHONE, new int[]{PackageManager.PERMISSION_GRANTED});
            controller.pause().resume();
            assertEquals(View.GONE, activity.findViewById(R.id.view_tuner).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.re_text_open).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.current_hertz_general1).getVisibility());
            // Detection runs on another thread, so the readout is polled while the main looper
            // runs; a difference of 0 shows that the A2 chosen before the grant is the target.
            Microphone.awaitText((TextView) activity.findViewById(R.id.current_hertz_general), "110.0 Hz");
            assertEquals("0", ((TextView) activity.findViewById(R.id.tuner_diff_general)).getText().toString());
        } finally {
            // end runs even when an assertion fails, so detection threads reach end of stream and
            // stop before the next test.
            microphone.end();
        }
    }
}
