/*
 * Robolectric tests of GnSettingsActivity and GnCalibration. One part checks the settings list:
 * its calibration entry, the entry's widget image per theme, and up navigation. The other checks
 * that GnCalibration starts the compass screen only after accuracy falls below its threshold and
 * then recovers. Accuracy comes from Device, which must be built before the screen starts.
 */
package jlzn.com.android.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndCalibrationTest {
    private static GnSettingsActivity openSettings() {
        return Robolectric.buildActivity(GnSettingsActivity.class).setup().get();
    }

    @Test
    public void settingsListCalibrationThatOpensCalibrationAndUpGoesBack() {
        GnSettingsActivity settings = openSettings();
        Preference calibration = settings.findPreference("compass_calibration");
        // Without the night qualifier, the entry uses the white widget layout.
        assertEquals(R.layout.gn_pref_image_white, calibration.getWidgetLayoutResource());
        // Without the vendor vibrator there is no vibrate toggle.
        assertNull(settings.findPreference(GnSettingsActivity.KEY_COMPASS_VIBRATE));

        // Position 0 is the calibration entry, and clicking it starts GnCalibration.
        settings.getListView().performItemClick(null, 0, 0);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(GnCalibration.class.getName(), started.getComponent().getClassName());

        // The home (up) item finishes the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightThemeGivesBlackWidgetImage() {
        // The night qualifier sets UI_MODE_NIGHT_YES, the mode GnThemeUtils reports as
        // "DARKTHEME". The entry is then expected to use the black layout.
        assertEquals(R.layout.gn_pref_image_black, openSettings()
                .findPreference("compass_calibration").getWidgetLayoutResource());
    }

    @Test
    public void calibratedAfterDropStartsCompassOnceWithSuccessToast() {
        Device device = new Device();
        Context app = RuntimeEnvironment.getApplication();
        // Stores isFirst = false, as a finished calibration leaves it.
        app.getSharedPreferences("Compass", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirst", false).commit();
        GnCalibration calibration = Robolectric.buildActivity(GnCalibration.class,
                new Intent(app, GnCalibration.class)).setup().get();
        // Good accuracy straight away starts nothing. Only a drop followed by a recovery does.
        device.accuracy(3);
        assertNull(shadowOf(calibration).getNextStartedActivity());

        // The sequence 1 then 3 starts the compass once, with mNeedShowToast set. A further 3
        // starts nothing more.
        device.accuracy(1);
        device.accuracy(3);
        Intent started = shadowOf(calibration).getNextStartedActivity();
        assertEquals(JLZN_CompassActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("mNeedShowToast", false));
        device.accuracy(3);
        assertNull(shadowOf(calibration).getNextStartedActivity());

        // The compass screen, launched with that intent, shows the success toast on good accuracy,
        // even though isFirst is already false.
        Robolectric.buildActivity(JLZN_CompassActivity.class, started).setup();
        device.accuracy(3);
        assertEquals("Compass calibrated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referenceValueSetsCalibrationThreshold() {
        Device device = new Device();
        Context app = RuntimeEnvironment.getApplication();
        // With the extra set to 1, the threshold is 1. So 0 counts as the drop, and 1 as the
        // recovery that starts the compass.
        GnCalibration calibration = Robolectric.buildActivity(GnCalibration.class,
                new Intent(app, GnCalibration.class).putExtra(GnCalibration.COMPASS_ACCURACY, 1))
                .setup().get();
        device.accuracy(0);
        device.accuracy(1);
        assertEquals(JLZN_CompassActivity.class.getName(),
                shadowOf(calibration).getNextStartedActivity().getComponent().getClassName());
    }
}
