/*
 * Builds the compass settings screen from one of two preference XML files, chosen by whether the
 * vibrator is available, after theming the activity from GnThemeUtils. onResume calls refresh,
 * which syncs the vibrate checkbox with the stored "compass_vibrate" value, enables it and
 * attaches this activity as its change listener only when the vibrate switch is open, and picks a
 * widget layout for the calibration entry by theme. Changing the checkbox writes the new value to
 * the default SharedPreferences, and tapping the calibration entry starts GnCalibration.
 */
package jlzn.com.android.compass;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

public class GnSettingsActivity
        extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener{
	static final String KEY_COMPASS_VIBRATE = "compass_vibrate";
	private static final String KEY_COMPASS_CALIBRATION = "compass_calibration";
    /**
     * Read once when the class loads; only the exact string "yes" selects the widget theme
     * variants.
     */
    public static boolean mIsWidgetSupport = SystemProperties.get("ro.gn.widget.support").
			equals("yes");
	private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate so the theme applies to the views that get
        // created.
        String mStyle = GnThemeUtils.getThemeType(getApplicationContext());   
        if (mIsWidgetSupport) {
			// Any theme name other than the two known ones falls back to the dark variant.
			if (mStyle.equals("DARKTHEME")) {
				setTheme(R.style.Theme_Compass_GioneeView_Dark);
			} else if (mStyle.equals("LIGHTTHEME")) {
				setTheme(R.style.Theme_Compass_GioneeView_White);
			} else {
				setTheme(R.style.Theme_Compass_GioneeView_Dark);
			}
        }else {
			if (mStyle.equals("DARKTHEME")){
				setTheme(R.style.Theme_Compass_Dark);
				
			} else if(mStyle.equals("LIGHTTHEME")) {
				setTheme(R.style.Theme_Compass_White);
			} else {
				setTheme(R.style.Theme_Compass_Dark);
			}
		}
        super.onCreate(savedInstanceState);
		// The same availability check guards refresh's lookup of the vibrate preference, so both
		// always agree on which XML was loaded.
		if (GnCompassVibrator.getInstance(getApplicationContext()).isAvaliable()) {
			addPreferencesFromResource(R.xml.gn_settings_all);
        } else {
			addPreferencesFromResource(R.xml.gn_settings);
		}
        ActionBar mActionBar = getActionBar();
        // The mask limits the change to two options: home-as-up is turned on and show-home is
        // turned off.
        mActionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME);
    }      
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up button acts like back, and the item still goes to the superclass afterward.
            case android.R.id.home:{
                onBackPressed();
            }
            break;
            default:{
                //nothing to do here;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override  
    protected void onResume() {  
        super.onResume();
        // Refreshing on every resume picks up preference or vibrate-switch changes made while this
        // screen was away.
        refresh();
    }
    
    @Override
    protected void onDestroy () {
    	// Recycles the bitmap once, skipping it when it is null or already recycled.
    	if(bitmap !=null && !bitmap.isRecycled()) {
    		bitmap.recycle();
    	}
    	super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange (Preference preference, Object newValue) {
        if (preference.getKey().equals(KEY_COMPASS_VIBRATE)) {
            // The listener runs before the checkbox updates, so isChecked still holds the old
            // value and the stored value is its opposite: a box that was checked stores false.
            CheckBoxPreference compassVibratePref = (CheckBoxPreference) findPreference(KEY_COMPASS_VIBRATE);
            SharedPreferences result = PreferenceManager.getDefaultSharedPreferences(GnSettingsActivity.this);
            SharedPreferences.Editor preferencesEditor = result.edit();
            if (compassVibratePref.isChecked()) {
                preferencesEditor.putBoolean(KEY_COMPASS_VIBRATE, false);          	
            } else {
                preferencesEditor.putBoolean(KEY_COMPASS_VIBRATE, true);
            }
            // commit writes synchronously; returning true also lets the checkbox accept and
            // persist its new state itself.
            preferencesEditor.commit();        
        }
        return true ;
    }

    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,Preference preference) {
    	// Putting the constant first avoids a call on a null key, and every click still reaches
    	// the superclass.
    	if (KEY_COMPASS_CALIBRATION.equals(preference.getKey())) {
			Intent intent= new Intent(GnSettingsActivity.this, GnCalibration.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GnSettingsActivity.this.startActivity(intent);
    	}
    	return super.onPreferenceTreeClick(preferenceScreen,preference);      
    }
    
    private void refresh(){
		if (GnCompassVibrator.getInstance(getApplicationContext()).isAvaliable()) {
            CheckBoxPreference compassVibratePref = (CheckBoxPreference)findPreference(KEY_COMPASS_VIBRATE);
            SharedPreferences result = PreferenceManager.getDefaultSharedPreferences(GnSettingsActivity.this);
            // The default true makes vibration show as on until a value has been stored.
            boolean mIsVibrate = result.getBoolean(KEY_COMPASS_VIBRATE,true);
            //to process CheckBoxPref status according to compass vibrate value.
            compassVibratePref.setChecked(mIsVibrate);
            // When the switch is closed the box is disabled and no listener is attached here, so
            // it cannot change the stored value.
            if (GnCompassVibrator.isVibrateSwitchOpen()) {
				if(!compassVibratePref.isEnabled()) {
					compassVibratePref.setEnabled(true);
				}
				compassVibratePref.setOnPreferenceChangeListener(this);
            } else {
				if(compassVibratePref.isEnabled()) {
			    	compassVibratePref.setEnabled(false);
				}   	
            }
    	}

        // The theme is read again on each refresh; any theme other than the light one gets the
        // black image layout.
        Preference mPref = findPreference(KEY_COMPASS_CALIBRATION);
        {
            if (GnThemeUtils.getThemeType(getApplicationContext()).equals("DARKTHEME")) {
				mPref.setWidgetLayoutResource(R.layout.gn_pref_image_black);
            } else if(GnThemeUtils.getThemeType(getApplicationContext()).equals("LIGHTTHEME")) {
				mPref.setWidgetLayoutResource(R.layout.gn_pref_image_white);
            } else {
				mPref.setWidgetLayoutResource(R.layout.gn_pref_image_black);
            }	
        }
    }
}
