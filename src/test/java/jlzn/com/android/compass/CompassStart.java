package jlzn.com.android.compass;

import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: launches the compass screen from the launcher intent, gives it one
 * orientation reading (-Dheading, -Daccuracy), draws the screen and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassStart {
    @Test
    public void start() {
        Device device = new Device();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        JLZN_CompassActivity compass =
                Robolectric.buildActivity(JLZN_CompassActivity.class, launcher).setup().get();
        int accuracy = Integer.getInteger("accuracy", 3);
        device.accuracy(accuracy);
        device.reading(Float.parseFloat(System.getProperty("heading", "0")), accuracy);

        ShadowCanvas canvas = Device.draw(compass);
        System.out.println("== " + app.getString(R.string.app_name) + ": " + launcher.getComponent().getShortClassName());
        System.out.print(Device.texts(canvas).replaceAll("(?m)^", "text:  "));
        // The description's first line is the canvas's own bitmap; the images drawn follow it.
        String images = canvas.getDescription().replaceFirst("^.*\n", "");
        System.out.println(images.replaceAll("(?m)^", "image: "));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
