/*
 * Robolectric tests of JLZN_CompassActivity that play the device through Device. Each test builds
 * Device before launching, so the orientation sensor is already added when the activity starts.
 * Accuracy changes and readings then go to every registered listener. The content view is drawn
 * onto a shadow canvas, and the test checks the texts it drew, the image description, the dial
 * angle, toasts, started intents and window flags.
 */
package jlzn.com.android.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
    private static final String TIP = "Magnetic interference";

    /**
     * setup() takes the activity through create, start, resume and visible, so its view is laid
     * out and its listeners are registered on return.
     */
    private static JLZN_CompassActivity launch(Intent intent) {
        return Robolectric.buildActivity(JLZN_CompassActivity.class, intent).setup().get();
    }

    /**
     * Uses the package's launcher intent, so the activity starts as it would from the home screen,
     * with no extras.
     */
    private static JLZN_CompassActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void readingWritesHeadingAndTurnsDialInStepsToMinusAzimuth() {
        Device device = new Device();
        JLZN_CompassActivity compass = launch();
        device.accuracy(3);
        device.reading(90, 3);

        ShadowCanvas canvas = Device.draw(compass);
        assertEquals("E 90°\n", Device.texts(canvas));
        assertTrue(canvas.getDescription().endsWith("drawable/compass"));
        // The first draw moves current_angle one 10-degree step, from 0 to -10, rather than
        // straight to -90.
        assertEquals(-10f, ReflectionHelpers.getField(compass, "current_angle"), 0);
        // Frames 2 to 8 add seven more steps, so the angle reaches -80. The ninth draw reaches the
        // target -azimuth of -90.
        for (int frame = 2; frame <= 8; frame++) {
            Device.draw(compass);
        }
        assertEquals(-80f, ReflectionHelpers.getField(compass, "current_angle"), 0);
        Device.draw(compass);
        assertEquals(-90f, ReflectionHelpers.getField(compass, "current_angle"), 0);
    }

    @Test
    public void headingTextFollowsEightSectors() {
        Device device = new Device();
        JLZN_CompassActivity compass = launch();
        device.accuracy(3);
        String[] expected = {"N 23", "NE 23", "NE 68", "E 68", "E 113", "SE 113", "SE 158", "S 158",
                "S 203", "SW 203", "SW 248", "W 248", "W 293", "NW 293", "NW 338", "N 338"};
        for (int i = 0; i < expected.length; i++) {
            // Pairs of cases share one boundary: 22.5, 67.5 and so on, up to 22.5 + 45 * 7 =
            // 337.5. Even i sends the boundary itself, and odd i sends the next float above it.
            // The boundary is expected in the lower sector and the next float in the upper one.
            // For example, 22.5 gives "N 23" and just above it gives "NE 23", with the degrees
            // rounded.
            float boundary = 22.5f + 45 * (i / 2);
            device.reading(i % 2 == 0 ? boundary : Math.nextUp(boundary), 3);
            assertEquals(expected[i] + "°\n", Device.texts(Device.draw(compass)));
        }
    }

    @Test
    public void tipShowsUntilGoodAccuracyThenSuccessToastOnce() {
        Device device = new Device();
        JLZN_CompassActivity compass = launch();
        // With no accuracy reported yet, the frame draws the tip text and ends with the
        // show_guide_tip image. A plain launch leaves FLAG_KEEP_SCREEN_ON clear.
        assertTrue(Device.texts(Device.draw(compass)).contains(TIP));
        assertTrue(Device.draw(compass).getDescription().endsWith("drawable/show_guide_tip"));
        assertEquals(0, compass.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Accuracy 3 hides the tip, shows one success toast and stores isFirst = false under the
        // "Compass" preferences.
        device.accuracy(3);
        assertFalse(Device.texts(Device.draw(compass)).contains(TIP));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Compass calibrated", ShadowToast.getTextOfLatestToast());
        assertFalse(compass.getSharedPreferences("Compass", Context.MODE_PRIVATE)
                .getBoolean("isFirst", true));
        // A second report of 3 shows no further toast.
        device.accuracy(3);
        assertEquals(1, ShadowToast.shownToastCount());

        // Dropping to 2 brings the tip back.
        device.accuracy(2);
        assertTrue(Device.texts(Device.draw(compass)).contains(TIP));
        device.accuracy(3);
        // A reading carrying accuracy 0 shows the tip again, even after onAccuracyChanged reported
        // 3.
        device.reading(10, 0);
        assertTrue(Device.texts(Device.draw(compass)).contains(TIP));

        // Once calibrated, a new launch no longer starts with the tip.
        assertFalse(Device.texts(Device.draw(launch())).contains(TIP));
    }

    @Test
    public void referenceValueReplacesThresholdAndKeepsScreenOn() {
        // The COMPASS_ACCURACY extra of 1 is expected to become the threshold: 1 hides the tip, 0
        // shows it. The extra also sets FLAG_KEEP_SCREEN_ON.
        Device device = new Device();
        JLZN_CompassActivity compass = launch(new Intent(RuntimeEnvironment.getApplication(),
                JLZN_CompassActivity.class).putExtra(JLZN_CompassActivity.COMPASS_ACCURACY, 1));
        assertTrue((compass.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        device.accuracy(1);
        assertFalse(Device.texts(Device.draw(compass)).contains(TIP));
        device.accuracy(0);
        assertTrue(Device.texts(Device.draw(compass)).contains(TIP));
    }

    /**
     * The event has downTime 0 and metaState 0. It goes straight to dispatchTouchEvent, with no
     * window input pipeline.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void pressAndReleaseOnSettingsIconOpensSettings() {
        JLZN_CompassActivity compass = launch();
        Device.draw(compass);
        View view = Device.screen(compass);

        // A press and release at (100, 440) lies outside the settings icon, so no activity starts.
        touch(view, MotionEvent.ACTION_DOWN, 100, 440);
        touch(view, MotionEvent.ACTION_UP, 100, 440);
        assertNull(shadowOf(compass).getNextStartedActivity());

        // A point 20 px in from the bottom-right corner hits the settings icon. There, a press
        // followed by a release starts GnSettingsActivity.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() - 20, view.getHeight() - 20);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() - 20, view.getHeight() - 20);
        Intent started = shadowOf(compass).getNextStartedActivity();
        assertEquals(GnSettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void calibrationDialogIsNotCancelableAndExitFinishes() {
        JLZN_CompassActivity compass = launch();
        compass.initAccuracyWarning();
        // initAccuracyWarning leaves the dialog in the private mAlertDialog field, which is read
        // by reflection and shown by the test.
        AlertDialog dialog = ReflectionHelpers.getField(compass, "mAlertDialog");
        dialog.show();
        assertEquals("Compass calibration", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // Idling the main looper runs any work the click posted before the dialog and the
        // finishing state are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(compass.isFinishing());
    }

    @Test
    public void sensorScreensAskEnabledProvidersButPassiveUntilPaused() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Network is enabled here. The test then expects one listener each on gps and network, and
        // none on passive while the screen runs.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Both screens run the same check in turn. Each pause must leave no listeners at all, so
        // the next screen starts from zero.
        for (Class<? extends Activity> screen
                : Arrays.asList(JLZN_CompassActivity.class, GnCalibration.class)) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen).setup();
            for (String provider : Arrays.asList("gps", "network")) {
                assertEquals(screen + " " + provider, 1,
                        shadowOf(locations).getLocationUpdateListeners(provider).size());
            }
            assertTrue(shadowOf(locations).getLocationUpdateListeners("passive").isEmpty());
            controller.pause();
            assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        }
    }
}
