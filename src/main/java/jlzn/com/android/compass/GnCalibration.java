/*
 * Shows a full-screen calibration screen that watches the orientation sensor's accuracy and the
 * device location, and returns to JLZN_CompassActivity once accuracy recovers. onCreate reads the
 * accuracy threshold mReferenceValue from the launching intent. onResume registers the sensor
 * listener and requests location updates from each enabled non-passive provider, and onPause and
 * onStop remove both listeners. Sensor callbacks feed updateAccuracyWarning, which arms
 * mNeedShowToast while accuracy is below the threshold and, on the first later reading at or above
 * it, clears the flag and starts JLZN_CompassActivity with a "mNeedShowToast" extra.
 */
package jlzn.com.android.compass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class GnCalibration extends Activity {
    private static final int CALIBRATION = 0;
    /**
     * -1 means no accuracy has been reported yet, and onResume only replays the warning once a
     * real value has arrived.
     */
    private int mAccuracy = -1;
    /**
     * Threshold compared against sensor accuracy, which runs from 0 (unreliable) to 3 (high); the
     * default 3 treats anything below high accuracy as needing calibration.
     */
    private short mReferenceValue = 3;
    /**
     * Set while accuracy is below the threshold; the return to the compass screen fires only when
     * this flag goes from set to cleared.
     */
    private boolean mNeedShowToast = false;
    private Location mLocation = null;
    private LocationManager mLocationManager;
    private Drawable mGpsIconOn;
    private Drawable mGpsIconOff;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private List<String> mLocationProviders;
    public static final String COMPASS_ACCURACY = "referenceValue";

    private final SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            mAccuracy = event.accuracy;
            // Per-event accuracy is forwarded only when it is 0 (unreliable); recoveries reach
            // updateAccuracyWarning through onAccuracyChanged.
            if(mAccuracy == 0) {
                updateAccuracyWarning(mAccuracy);
            }
        }

    	@Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            mAccuracy = accuracy;
            updateAccuracyWarning(accuracy);
        }
    };

    private final LocationListener mLListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Update the current location and display it
            mLocation = location;
            updateLocationView();
        }

        @Override
        public void onProviderDisabled(String provider) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // A provider status change re-runs the provider scan, so the provider list and the
            // update requests follow the current set of enabled providers.
            getAllProviders();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor's accuracy values drive the whole calibration check.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
   
		// Window features must be requested before setContentView, which is why this comes before
		// the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.main_with_anim);

        mGpsIconOn = getBaseContext().getResources().getDrawable(R.drawable.gps_on);
        mGpsIconOff = getBaseContext().getResources().getDrawable(R.drawable.gps_acquiring);
        
        mLocationManager = (LocationManager) getBaseContext().getSystemService(
                Context.LOCATION_SERVICE);
        // Runs after the window exists because a supplied threshold also adds the keep-screen-on
        // flag to the window.
        setReferenceAccuracy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME gives frequent callbacks, so a recovered accuracy is noticed soon
        // after it happens.
        mSensorManager.registerListener(mListener, mSensor,
                SensorManager.SENSOR_DELAY_GAME);

        // Must come before updateLocationView, which reads the mLocationProviders list filled
        // here.
        getAllProviders();
		updateLocationView();
        // Replays the last accuracy seen, so a state reached before the pause is acted on right
        // away.
        if(mAccuracy != -1) {
        	updateAccuracyWarning(mAccuracy);	
        }
    }

    @Override
    protected void onPause() {
        // Removed on pause so no sensor or location callbacks arrive while the screen is hidden;
        // onResume registers them again.
        mSensorManager.unregisterListener(mListener);
        mLocationManager.removeUpdates(mLListener);
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        mSensorManager.unregisterListener(mListener);
        mLocationManager.removeUpdates(mLListener);   
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Example with threshold 3: accuracy 1 sets mNeedShowToast; a later 3 is not below 3, so the
     * flag clears and the compass activity starts once; further readings of 3 do nothing because
     * the flag is already false.
     */
    public void updateAccuracyWarning(int accuracy) {
    	// When JLZN_CompassActivity reports accuracy support, the threshold drops to 2 on every
    	// call, overriding any value taken from the intent.
    	if (true == JLZN_CompassActivity.mIsGnCompassAccuracySupport) {
    		mReferenceValue = 2;
    	}
		if (accuracy < mReferenceValue) {
			mNeedShowToast = true;	
		} else if (true == mNeedShowToast) {
			mNeedShowToast = false;
			Intent intent = new Intent(GnCalibration.this,JLZN_CompassActivity.class);
			intent.putExtra("mNeedShowToast", true);
			// CLEAR_TOP reuses an existing compass activity in the task and finishes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
    }
    

    private void getAllProviders() {
        if (mLocationManager != null) {
            // getProviders(true) returns only providers that are currently enabled.
            mLocationProviders = mLocationManager.getProviders(true);
            for (String prod : mLocationProviders.toArray(new String[0])) {
                // We don't use passive location updates
                if (prod.equals(LocationManager.PASSIVE_PROVIDER)) {
                    mLocationProviders.remove(prod);
                    // the loop runs over a copy, so the providers after it are still asked
                    continue;
                }

                // Asks for updates at most every 5000 ms and only after 100 m of movement, all
                // delivered to the same mLListener.
                mLocationManager.requestLocationUpdates(prod, 5000, 100, mLListener);
                // The first provider with a last known fix seeds mLocation, so a position can be
                // shown before any update arrives.
                if (mLocation == null) {
                    mLocation = mLocationManager.getLastKnownLocation(prod);
                }
            }
        }

    }
    
    private void updateLocationView() {
        String text;
        // An empty provider list wins over any cached location, so with every provider disabled
        // the no-GPS text is chosen; FORMAT_SECONDS gives degrees:minutes:seconds strings.
        if (mLocationProviders.size() == 0) {
            text = getString(R.string.noGps);
        } else if (mLocation != null) {
            String latitude = Location.convert(mLocation.getLatitude(),
                    Location.FORMAT_SECONDS);
            String longitude = Location.convert(mLocation.getLongitude(),
                    Location.FORMAT_SECONDS);
            text = getString(R.string.latitude) + " " + latitude + "\n"
                    + getString(R.string.longitude) + " " + longitude;
        } else {
            text = getString(R.string.gettingGps);
        }
    }
    
    public void setReferenceAccuracy(){
        // A missing extra yields -1, which keeps the default threshold of 3.
        short tmpValue = (short) getIntent().getIntExtra(COMPASS_ACCURACY, -1);
        if (tmpValue != -1) {
            this.mReferenceValue = tmpValue;
            // A caller-supplied threshold also keeps the screen on during calibration.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mReferenceValue = 3;
        }
    }
        
}
