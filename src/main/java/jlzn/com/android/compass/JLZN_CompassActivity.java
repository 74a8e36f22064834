/*
 * Shows a full-screen compass whose dial turns with the heading from the orientation sensor, with
 * the compass-point name and whole degrees written above it. The sensor listener stores the
 * heading in display_angle and dest_angle, and each onDraw moves current_angle toward dest_angle
 * in 10-degree steps, invalidating again until the gap is within 20 degrees. When the reported
 * accuracy falls below mReferenceValue, mIsAccuracy goes false and an interference tip replaces
 * the dial; on recovery a success toast shows once and the "isFirst" preference is cleared. Sensor
 * and location listeners are registered in onResume and removed in onPause and onStop.
 * GnCompassVibrator pulses on north crossings and near 15-degree marks, and tapping the
 * bottom-right settings icon opens GnSettingsActivity.
 */
package jlzn.com.android.compass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class JLZN_CompassActivity extends Activity {
	private static final String TAG = "JLZN_Compass";
	private LocationManager mLocationManager;
	private List<String> mLocationProviders;
	private Location mLocation;
	/**
	 * Intent extra key read by setReferenceAccuracy; when present it replaces the default accuracy
	 * threshold of 3.
	 */
	public static final String COMPASS_ACCURACY = "referenceValue";
	/**
	 * Only assigned here, so dest_angle is just the negated azimuth.
	 */
	private float rotate_offset = 0;
	/**
	 * Dial rotation drawn on the last frame, in degrees; onDraw moves it toward dest_angle.
	 */
	private float current_angle = 0;
	private float clockwiseangle = 0;
	private float counterclockwiseangle = 360;
	private float dest_angle = 0;
	/**
	 * Raw azimuth, used for the heading text and the vibration checks, not for the dial rotation.
	 */
	private float display_angle = 0;
	private final float ROTATEOFFSET = 1;
	private final int NOT_INIT = 1;
	private final int INIT_ING = 2;
	private final int INIT_FINISH = 3;
	private int initstate = NOT_INIT;

	/**
	 * False while accuracy is below threshold: onDraw shows the tip instead of the dial, and
	 * sensor events stop invalidating.
	 */
	private boolean mIsAccuracy = true;
	/**
	 * Minimum accepted accuracy status: 3 by default, the intent extra if given, or 2 when
	 * mIsGnCompassAccuracySupport is set.
	 */
	private short mReferenceValue = 3;
	/**
	 * -1 means no accuracy has been reported yet; onResume uses this to decide whether to re-check
	 * the warning.
	 */
	private int mAccuracy = -1;

	private SharedPreferences sharedPreferences;
	private float[] mValues;

	private SensorManager mSensorManager;
	private Sensor mSensor;

	/**
	 * True only when the system property ro.gn.compass.accuracy is exactly "2".
	 */
	public static boolean mIsGnCompassAccuracySupport = "2"
			.equals(SystemProperties.get("ro.gn.compass.accuracy"));
	private CompassView mView;
	private AlertDialog mAlertDialog;
	private AlertDialog.Builder mBuilder;
	private Toast mShowToast;

	/**
	 * Top-left corner of the settings icon, recomputed on every onDraw; onTouchEvent counts
	 * touches right of and below it as presses.
	 */
	private float mSettingIconLeft = 0;
	private float mSettingIconTop = 0;
	private boolean isSetPress = false;
	/**
	 * Set when accuracy drops below the threshold, so the next good reading shows the success
	 * toast exactly once.
	 */
	private boolean mNeedShowToast=false;

	/**
	 * Vibration ticks fall on multiples of 15 degrees, with a 5-degree tolerance (mSwingDegree)
	 * either side.
	 */
	private final int VIBRATORDEGREE = 15;
    private boolean mVibratFlag = false;
    private int mSwingDegree = 5;
    /**
     * Rounded angle at the last tick vibration; -1 until the first frame is drawn.
     */
    private int mFirstVibratAngle= -1;
	/**
	 * Reference angle for spotting a north crossing; -1 until the first frame, then changed only
	 * when a north vibration fires.
	 */
	private int mFirstAngle = -1;

	private Drawable mGpsIconOn;
	private Drawable mGpsIconOff;
	private static final int CALIBRATION = 0;

	/**
	 * While true, onResume evaluates the warning even with mAccuracy at -1, which is below any
	 * threshold, so the tip shows until a good reading arrives.
	 */
	private boolean mIsFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once and reused by updateAccuracyWarning for every success notice.
		mShowToast = Toast.makeText(JLZN_CompassActivity.this, getString(R.string.success), Toast.LENGTH_SHORT);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Window features must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mView = new CompassView(this);
		setContentView(mView);
		mGpsIconOn = getBaseContext().getResources().getDrawable(
				R.drawable.gps_on);
		mGpsIconOff = getBaseContext().getResources().getDrawable(
				R.drawable.gps_acquiring);
		mLocationManager = (LocationManager) getBaseContext().getSystemService(
				Context.LOCATION_SERVICE);
		// Runs before any sensor event, since the sensor listener is registered only in onResume.
		setReferenceAccuracy();
		sharedPreferences = getSharedPreferences("Compass", MODE_PRIVATE);
		mIsFirst = sharedPreferences.getBoolean("isFirst", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(mListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
		// Must precede updateLocationView, which reads the size of mLocationProviders.
		getAllProviders();
		updateLocationView();
		// On first use mAccuracy is -1, e.g. -1 < 3, so the tip is shown; later resumes only
		// re-check once a real value is known.
		if (mIsFirst) {
			updateAccuracyWarning(mAccuracy);
		} else {
			if (mAccuracy != -1) {
				updateAccuracyWarning(mAccuracy);
			}
		}

	}

	@Override
	protected void onPause() {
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

	private final SensorEventListener mListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			Log.d(TAG, "sensorChanged (" + event.values[0] + ", "
					+ event.values[1] + ", " + event.values[2] + ")");

			mValues = event.values;
			if (mView != null) {
				display_angle = mValues[0];
				// Negated so the dial turns against the device: heading 90 gives -90, rotating the
				// dial 90 degrees counterclockwise.
				dest_angle = (rotate_offset - mValues[0]);
				// This return also skips the accuracy update below, so while the tip is shown,
				// recovery comes only through onAccuracyChanged.
				if (!mIsAccuracy) { // if the tip is shown, do not
									// show the compass;
					return;
				}
				mView.invalidate();
			}

			mAccuracy = event.accuracy;
			// Accuracy 0 (unreliable) forces the tip even if no onAccuracyChanged callback
			// arrives.
			if (mAccuracy == 0) {
				updateAccuracyWarning(mAccuracy);
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			Log.w(TAG, "accuracy = " + accuracy);
			mAccuracy = accuracy;
			updateAccuracyWarning(accuracy);
		}
	};

	/**
	 * Each fix is stored and the location text rebuilt; a status change re-queries the providers.
	 */
	private final LocationListener mLListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			Log.i(TAG, "onLocationChanged");
			mLocation = location;
			updateLocationView();
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.i(TAG, "onProviderDisabled");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.i(TAG, "onProviderEnabled");

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.i(TAG, "onStatusChanged");
			getAllProviders();
		}
	};

	/**
	 * For each enabled provider, asks for updates at most every 5000 ms or 100 m and seeds
	 * mLocation from its last known fix if none is held yet. "passive" is removed from the list
	 * and skipped; the loop runs over a copy, so the providers after it are still asked.
	 */
	private void getAllProviders() {
		if (mLocationManager != null) {
			mLocationProviders = mLocationManager.getProviders(true);
			for (String str : mLocationProviders.toArray(new String[0])) {
				Log.d(TAG, "Available providers:" + str);
				if (str.equals("passive")) {
					mLocationProviders.remove(str);
					continue;
				}
				mLocationManager.requestLocationUpdates(str, 5000, 100,
						mLListener);
				if (mLocation == null) {
					mLocation = mLocationManager.getLastKnownLocation(str);
				}
			}
		}
	}

	/**
	 * Chooses the text: no providers gives noGps, a fix gives latitude and longitude in
	 * degrees:minutes:seconds form, otherwise gettingGps.
	 */
	private void updateLocationView() {
		Log.i(TAG, "mLocation=" + mLocation);
		String gpsView = "";
		if (mLocationProviders.size() == 0) {
			gpsView = getString(R.string.noGps);
		} else if (mLocation != null) {
			String latitude = Location.convert(mLocation.getLatitude(),
					Location.FORMAT_SECONDS);
			String longitude = Location.convert(mLocation.getLongitude(),
					Location.FORMAT_SECONDS);
			gpsView = getString(R.string.latitude) + " " + latitude + "\n"
					+ getString(R.string.longitude) + " " + longitude;
		} else {
			gpsView = getString(R.string.gettingGps);
		}

	}

	/**
	 * Builds a non-cancelable calibration dialog whose only button dismisses it and finishes the
	 * activity; it stores the dialog in mAlertDialog without showing it.
	 */
	public void initAccuracyWarning() {
		Context mContext = getApplicationContext();
		String exitStr = getResources().getString(R.string.exit);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.calibration_dialog, null);

		((TextView) layout.findViewById(R.id.calibration_text))
				.setText(R.string.guide_content);
		((ImageView) layout.findViewById(R.id.calibration_image))
				.setImageResource(R.drawable.calibration_8);
		mBuilder = new AlertDialog.Builder(this);
		mBuilder.setView(layout);
		mAlertDialog = mBuilder.create();
		mAlertDialog.setTitle(R.string.accuracy_calibration);
		mAlertDialog.setCancelable(false);
		mAlertDialog.setButton(exitStr,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
						finish();
					}
				});

	}

	/**
	 * With threshold 3, accuracy 2 turns the tip on and arms the toast; a later 3 turns the dial
	 * back on, shows the toast and clears the flag. The toast can also show on the first good
	 * reading when the launching intent carries mNeedShowToast.
	 */
	public void updateAccuracyWarning(int accuracy) {
		if (mIsGnCompassAccuracySupport) {
			mReferenceValue = 2;
		}
		if (accuracy < mReferenceValue) {
            mIsAccuracy = false;
            mNeedShowToast = true;
			if(mView != null){
				mView.invalidate();
			}
		} else {
			Log.d("devtag", "show the toast");
			mIsAccuracy = true;
			if (!mNeedShowToast) {
				mNeedShowToast = getIntent().getBooleanExtra("mNeedShowToast",
						false);
			}
			if (true == mNeedShowToast) {
				if(mView == null){
					mView = new CompassView(this);
				}
				// Reattaches the view, recreating it if onDestroy has nulled mView.
				setContentView(mView);
				mShowToast.show();
				mNeedShowToast = false;
				mIsFirst = false;
				// Writes the preference only once, so later recoveries skip the disk write.
				if (sharedPreferences.getBoolean("isFirst", true)) {
					Editor editor = sharedPreferences.edit();
					editor.putBoolean("isFirst", false);
					editor.commit();

				}
			}

		}
	}

	/**
	 * A supplied extra is narrowed to short, becomes the threshold and keeps the screen on;
	 * otherwise the default of 3 is restored.
	 */
	public void setReferenceAccuracy() {
		short tmpValue = (short) getIntent().getIntExtra(COMPASS_ACCURACY, -1);
		if (tmpValue != -1) {
			mReferenceValue = tmpValue;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			mReferenceValue = 3;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With mView null, late sensor callbacks skip drawing.
		mView = null;
		mVibratFlag = false;
	}

	/**
	 * Draws the background, heading text, settings icon and either the rotating dial or the
	 * interference tip, and handles taps on the icon.
	 */
	private class CompassView extends View {

		private float mTouchX;
		private float mTouchY;
		private Paint mPaint = new Paint();
		private DisplayMetrics displayMetrics;
		Drawable mTipDr;
		Drawable mDialDr;
		private int mPivotX;
		private int mPivotY;
		Matrix matrix_trans;
		Matrix matrix_rotate;
		Drawable mBgDr;
		private Bitmap mBitmapbg;
		private int mBgPivotX;
		private int mBgPivotY;

		public CompassView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
			InputStream is;
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			mTipDr = context.getResources().getDrawable(R.drawable.show_guide_tip);
			mTipDr.setBounds(0, 0, mTipDr.getIntrinsicWidth(), mTipDr.getIntrinsicHeight());

			mDialDr = context.getResources().getDrawable(R.drawable.compass);
			mDialDr.setBounds(0, 0, mDialDr.getIntrinsicWidth(), mDialDr.getIntrinsicHeight());

			// Centre of the dial in its own coordinates, so the rotation turns it about its
			// middle.
			mPivotX = (mDialDr.getIntrinsicWidth()) / 2;
			mPivotY = (mDialDr.getIntrinsicHeight()) / 2;

			matrix_trans = new Matrix();
			matrix_rotate = new Matrix();

			// The background is chosen by exact display height; the stream supplies the bitmap
			// that is drawn, and mBgDr from the same resource only supplies its size.
			if (displayMetrics.heightPixels == 728) {

				is = context.getResources().openRawResource(
						R.drawable.compass_bg_special);
			mBgDr = context.getResources().getDrawable(R.drawable.compass_bg_special);
			} else if (displayMetrics.heightPixels == 854) {

				is = context.getResources().openRawResource(
						R.drawable.compass_bg_h854);
			mBgDr = context.getResources().getDrawable(R.drawable.compass_bg_h854);
			} else {

				is = context.getResources().openRawResource(
						R.drawable.compass_bg);
			mBgDr = context.getResources().getDrawable(R.drawable.compass_bg);
			}


			mBitmapbg = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			mBgDr.setBounds(0, 0, mBgDr.getIntrinsicWidth(), mBgDr.getIntrinsicHeight());
			mBgPivotX = (mBgDr.getIntrinsicWidth()) / 2;
			mBgPivotY = (mBgDr.getIntrinsicHeight()) / 2;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// draw the background
			Paint paint = mPaint;
			paint.setAntiAlias(true);
			paint.setColor(Color.rgb(238, 141, 0));
			paint.setTextSize(50);
			paint.setStyle(Paint.Style.FILL);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// Offsets that centre the background bitmap on the canvas.
			float x1 = (canvas.getWidth() / 2 - mBgPivotX);
			float y1 = (canvas.getHeight() / 2 - mBgPivotY);
			canvas.drawBitmap(mBitmapbg, x1, y1, null);

			matrix_trans.reset();
			matrix_rotate.reset();
			float x = canvas.getWidth() / 2 - mPivotX;
			float y = canvas.getHeight() / 2 - mPivotY;
			// The dial sits 22 px lower only on a display exactly 728 px tall.
			if (displayMetrics.heightPixels == 728) {
				y = y+ 22;

			}
				boolean mIsToNorth = false;
			String type;
			// Eight 45-degree sectors centred on the compass points, e.g. 30 gives northeast;
			// mIsToNorth covers angles above 292.5 or up to 67.5.
			if (display_angle > 337.5 || display_angle <= 22.5) {
				type = getString(R.string.north);
				mIsToNorth = true;
			} else if (display_angle > 22.5 && display_angle <= 67.5) {
				type = getString(R.string.northeast);
				mIsToNorth = true;
			} else if (display_angle > 67.5 && display_angle <= 112.5) {
				type = getString(R.string.east);
			} else if (display_angle > 112.5 && display_angle <= 157.5) {
				type = getString(R.string.southeast);
			} else if (display_angle > 157.5 && display_angle <= 202.5) {
				type = getString(R.string.south);
			} else if (display_angle > 202.5 && display_angle <= 247.5) {
				type = getString(R.string.southwest);
			} else if (display_angle > 247.5 && display_angle <= 292.5) {
				type = getString(R.string.west);
			} else {
				type = getString(R.string.northwest);
				mIsToNorth = true;
			}

			int mAngle = 0;// the original angle
			// Rounds to a whole degree through format and parse, e.g. 359.6 becomes 360, so mAngle
			// ranges from 0 to 360.
			String displayString = String.format("%1.0f", display_angle);
			mAngle = Integer.parseInt(displayString);
			// Arms a tick once the heading has moved more than 5 degrees from the last tick
			// (wrap-aware, under 355) and sits between marks: last 0, now 22 gives 22 % 15 = 7,
			// inside 6..9, so it arms. Within 5 degrees it disarms.
			if (mFirstVibratAngle == -1) {
				mFirstVibratAngle = mAngle;
			} else if (Math.abs(mAngle - mFirstVibratAngle) > mSwingDegree
					&& Math.abs(mAngle - mFirstVibratAngle) < (360 - mSwingDegree)) {
				if ((mAngle % VIBRATORDEGREE) > mSwingDegree
						&& (mAngle % VIBRATORDEGREE) < (VIBRATORDEGREE - mSwingDegree)) {
					mVibratFlag = true;
				}
			} else {
				mVibratFlag = false;
			}

			if (mFirstAngle == -1) {
				mFirstAngle = mAngle;
			} else {
				// A north crossing has one angle in [0,90) and the other in (270,360] with a gap
				// under 350: previous 350, now 3 gives gap 347, so it vibrates and resets both
				// references.
				if (((mAngle >= 0 && mAngle < 90 && mFirstAngle > 270 && mFirstAngle <= 360) || (mFirstAngle >= 0
						&& mFirstAngle < 90 && mAngle > 270 && mAngle <= 360))
						&& Math.abs(mAngle - mFirstAngle) < (360 - 2 * mSwingDegree)) {
					GnCompassVibrator.getInstance(getApplicationContext())
							.vibrateForNorth();
					mVibratFlag = false;
					mFirstVibratAngle = mAngle;
					mFirstAngle = mAngle;
				}
			}

			// Fires an armed tick in the northern sectors when the angle is within 5 degrees of a
			// 15-degree mark, e.g. 30 % 15 = 0; between 5 and 355 it uses the northeast pattern,
			// otherwise the north one.
			if (mIsToNorth
					&& GnCompassVibrator.getInstance(getApplicationContext())
							.isAvaliable()
					&& mVibratFlag
					&& ((mAngle % VIBRATORDEGREE) <= mSwingDegree || (mAngle % VIBRATORDEGREE) >= (VIBRATORDEGREE - mSwingDegree))) {

				if (mAngle < (360 - mSwingDegree) && mAngle > mSwingDegree) {
					GnCompassVibrator.getInstance(getApplicationContext())
							.vibrateForNorthEast();
					mVibratFlag = false;
					mFirstVibratAngle = mAngle;


				} else {
					GnCompassVibrator.getInstance(getApplicationContext())
							.vibrateForNorth();
					mVibratFlag = false;
					mFirstVibratAngle = mAngle;
					// Mirrors the angle about 360, e.g. 2 becomes 358, so the north-crossing check
					// above does not fire again at once.
					mFirstAngle = 360 - mAngle;
				}

			}


		    // Produces text such as the east label followed by "90" and the degree string.
		    displayString = String.format(
					type + " %1.0f" + getString(R.string.degree), display_angle);
			float textSize = paint.measureText(displayString);
			// On a 320x480 display the heading text is raised by 18 px.
			if (displayMetrics.widthPixels == 320
					&& displayMetrics.heightPixels == 480) {
				canvas.drawText(displayString,
						(canvas.getWidth() - textSize) / 2, canvas.getHeight()
								/ 6 - 18, paint);
			} else {
				canvas.drawText(displayString,
						(canvas.getWidth() - textSize) / 2, canvas.getHeight()
								/ 6, paint);
			}

		    Drawable mDrawable;
			if(isSetPress){
				mDrawable = getResources().getDrawable(R.drawable.setting_press);
			}else{
				mDrawable = getResources().getDrawable(R.drawable.setting);
			}
			// Assumes both setting drawables are bitmap drawables.
			Bitmap mBitmapSetting = ((BitmapDrawable)mDrawable).getBitmap();
		    // Places the icon 10 px from the right edge and 30 px plus half its height above the
		    // bottom; these values also define the touch area.
		    mSettingIconLeft = canvas.getWidth() - mBitmapSetting.getWidth() - 10;
			mSettingIconTop = canvas.getHeight() - mBitmapSetting.getHeight()/2 - 30;
			canvas.drawBitmap(mBitmapSetting, mSettingIconLeft, mSettingIconTop, paint);

			// The tip uses the dial's position, so it takes the dial's place on screen.
			if (!mIsAccuracy) { // if the phone is in magnetic interference,
								// draw the tip and do not show the compass;
				matrix_trans.setTranslate(x, y);//add tip
			    int sc2 = canvas.save();
			    canvas.concat(matrix_trans);
			    mTipDr.draw(canvas);
			    canvas.restoreToCount(sc2);

				String showTipTitle = getResources().getString(
						R.string.magnetic_interference_title);
				String showTipOne = getResources().getString(
						R.string.magnetic_interference_one);
				String showTiptwo = getResources().getString(
						R.string.magnetic_interference_two);

				paint.setColor(Color.WHITE);// set the text_color
				paint.setTextSize(22);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textSize = paint.measureText(showTipOne);
				if (displayMetrics.heightPixels == 728) {
					canvas.drawText(showTipOne,
							(canvas.getWidth() - textSize) / 2, canvas
									.getHeight() / 2 + 90, paint);
					textSize = paint.measureText(showTiptwo);
					canvas.drawText(showTiptwo,
							(canvas.getWidth() - textSize) / 2, canvas
									.getHeight() / 2 + 120, paint);
					paint.setTextSize(28);
					textSize = paint.measureText(showTipTitle);
					canvas.drawText(showTipTitle,
							(canvas.getWidth() - textSize) / 2, canvas
									.getHeight() / 3 + 32 + 12, paint);
				} else if (displayMetrics.heightPixels == 1184) {
					paint.setTextSize(28);
					canvas.drawText(showTipOne,
							(canvas.getWidth() - textSize) / 2 - 20, canvas
									.getHeight() / 2 + 110, paint);
					textSize = paint.measureText(showTiptwo);
					canvas.drawText(showTiptwo,
							(canvas.getWidth() - textSize) / 2 + 20, canvas
									.getHeight() / 2 + 150, paint);
					paint.setTextSize(36);
					textSize = paint.measureText(showTipTitle);
					canvas.drawText(showTipTitle,
							(canvas.getWidth() - textSize) / 2, canvas
									.getHeight() / 3 + 32 + 8, paint);

				} else if (displayMetrics.heightPixels == 960) {
					canvas.drawText(showTipOne,
							(canvas.getWidth() - textSize) / 2, canvas
									.getHeight() / 2 + 90, paint);
					textSize = paint.measureText(showTiptwo);
					canvas.drawText(showTiptwo,
							(canvas.getWidth() - textSize) / 2, canvas
									.getHeight() / 2 + 120, paint);
					paint.setTextSize(27);
					textSize = paint.measureText(showTipTitle);
					canvas.drawText(showTipTitle,
							(canvas.getWidth() - textSize) / 2, canvas
									.getHeight() / 3 + 32 + 10, paint);
				} else{
					canvas.drawText(showTipOne,
							(canvas.getWidth() - textSize) / 2, canvas
									.getHeight() / 2 + 70, paint);
					textSize = paint.measureText(showTiptwo);
					canvas.drawText(showTiptwo,
							(canvas.getWidth() - textSize) / 2, canvas
									.getHeight() / 2 + 100, paint);
					paint.setTextSize(28);
					textSize = paint.measureText(showTipTitle);
					canvas.drawText(showTipTitle,
							(canvas.getWidth() - textSize) / 2, canvas
									.getHeight() / 3 + 32, paint);
				}
			} else {

				// Clockwise gap to the target in [0,360): dest -90 and current 0 give 270.
				float delta = ((dest_angle - current_angle + 360) % 360); // rotate


				// Gaps of 20..180 step 10 degrees one way and 180..340 the other; each step
				// invalidates to animate the next frame. E.g. current 0 with gap 270 becomes -10.
				// Within 20 degrees either way it snaps straight to dest_angle.
				if (delta > 20 && delta <= 180) {
					current_angle = -((-current_angle - 10) % 360);
					matrix_rotate.setRotate(current_angle, mPivotX, mPivotY);
					invalidate();
				} else if (delta > 180 && delta <= 340) {
					current_angle = -((-current_angle + 10) % 360);
					matrix_rotate.setRotate(current_angle, mPivotX, mPivotY);
					invalidate();
				} else {
					matrix_rotate.setRotate(dest_angle, mPivotX, mPivotY);
					current_angle = dest_angle; // last value
				}
				// Translates to the centred position, then rotates about the dial's pivot.
				matrix_trans.setTranslate(x, y);
				int sc = canvas.save();
				canvas.concat(matrix_trans);
				canvas.concat(matrix_rotate);
				mDialDr.draw(canvas);
				canvas.restoreToCount(sc);
			}

		}

			/**
			 * A press starts only in the bottom-right icon area; any ACTION_UP after it opens
			 * settings. Returning true consumes every event, so ACTION_UP always arrives.
			 */
			@Override
			public boolean onTouchEvent(final MotionEvent event) {

				mTouchX = event.getX();
				mTouchY = event.getY();

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						if(mTouchX >mSettingIconLeft && mTouchY > mSettingIconTop){

							isSetPress = true;
						}

						break;
					case MotionEvent.ACTION_UP:
						if (isSetPress){
							isSetPress = false;
							Intent intent = new Intent(JLZN_CompassActivity.this, GnSettingsActivity.class);
							// Launched as a new task because the intent is started from inside the
							// view's touch handler.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						break;
					default:
						break;
					}
				return true;

			}

	}

}
