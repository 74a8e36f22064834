package jlzn.com.android.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

/** Plays the device's part for the app under Robolectric: its orientation sensor and its screen. */
final class Device {
    final SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);
    final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    Device() {
        shadowOf(sensorManager).addSensor(sensor);
    }

    /** The sensor reports a new accuracy to every listener registered now. */
    void accuracy(int accuracy) {
        for (SensorEventListener listener : new ArrayList<>(shadowOf(sensorManager).getListeners())) {
            listener.onAccuracyChanged(sensor, accuracy);
        }
    }

    /** The sensor reports a reading whose values[0] is the azimuth. */
    void reading(float azimuth, int accuracy) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {azimuth, 0, 0})
                .setAccuracy(accuracy).setTimestamp(1).build());
    }

    /** The view the activity set as its content. */
    static View screen(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Draws the activity's content view on a canvas the size of the view. */
    static ShadowCanvas draw(Activity activity) {
        View view = screen(activity);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** The texts drawn on the canvas, one a line. */
    static String texts(ShadowCanvas canvas) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.append(canvas.getDrawnTextEvent(i).text).append('\n');
        }
        return texts.toString();
    }
}
