/*
 * Plays compass haptic patterns through a vendor vibrator method. A single shared instance,
 * created by getInstance, checks once whether the device offers a byte-array vibration method. If
 * it does, it loads three patterns from text files of comma- or space-separated integers, looking
 * first under external storage and then in the app assets. The vibrateFor methods pass a stored
 * pattern to vibrate, which also checks the user's compass_vibrate preference before calling the
 * method by reflection. Dragging feedback picks one of several speed-keyed patterns by comparing
 * the requested value with each pattern's first byte.
 */
package jlzn.com.android.compass;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class GnCompassVibrator {
    private static final String TAG = "GnCompassVibrator";
    private static final boolean DEBUG = true;
    private static GnCompassVibrator mGnCompassVibrator;
    /**
     * Set on every getInstance call and read by the constructor, the file readers and the
     * preference checks, so getInstance must run before any other use of the class.
     */
    private static Context context;
    private Vibrator mVibrator;
    /**
     * These are paths relative to both the external storage root and the assets folder; the
     * north-west and north-east patterns share the same file.
     */
    public static final String mFileForNorth = "gn_haptic/GNCompass/sys_long_02.htxt";
    public static final String mFileForNorthWest = "gn_haptic/GNCompass/sys_long_03.htxt";
    public static final String mFileForNorthEast = "gn_haptic/GNCompass/sys_long_03.htxt";
    
    private byte[] mDataForNorth;
    private byte[] mDataForNorthWest;
    private byte[] mDataForNorthEast;
    /**
     * getBufferMatch treats each entry's first byte as its lowest speed, and its search assumes
     * the entries are in ascending order of that byte.
     */
    private ArrayList<byte[]> mVaryDataForDragging = new ArrayList<byte[]>();
    
    /**
     * Decided once in the constructor; reload does not recompute it.
     */
    private boolean mbVibrateInterfaceAvalible;

    private GnCompassVibrator() {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        
        // Patterns are loaded only when the interface exists, so on other devices the data fields
        // stay null and every vibrateFor call returns false.
        mbVibrateInterfaceAvalible = isVibrateInterfaceAvaliable();
        
        if (DEBUG) {
            Log.d(TAG, "GnCompassVibrator() mbVibrateInterfaceAvalible=" + mbVibrateInterfaceAvalible);
        }
        
        if (mbVibrateInterfaceAvalible) {
            createNorthData();
            createNorthWestData();
            createNorthEastData();
        }
        
    }
    
    /**
     * Re-reads all three pattern files, so new files placed on external storage take effect; does
     * nothing if getInstance has never been called.
     */
    public static void reload() {
        if (mGnCompassVibrator != null) {
            if (DEBUG) {
                Log.d(TAG, "reload");
            }
            if (mGnCompassVibrator.isVibrateInterfaceAvaliable()) {
                mGnCompassVibrator.createNorthData();
                mGnCompassVibrator.createNorthWestData();
                mGnCompassVibrator.createNorthEastData();
            }
        }
    }
    
    private void createNorthData() {
        mDataForNorth = readHapticFile(mFileForNorth);
        if (DEBUG) {
        	Log.d(TAG, "createNorthData() mDataForNorth=" + mDataForNorth);
        }
    }
    
    private void createNorthWestData() {
        mDataForNorthWest = readHapticFile(mFileForNorthWest);
        if (DEBUG) {
        	Log.d(TAG, "createNorthWestData() mDataForNorthWest=" + mDataForNorthWest);
        }

    }
    
    private void createNorthEastData() {
        mDataForNorthEast = readHapticFile(mFileForNorthEast);
        if (DEBUG) {
        	Log.d(TAG, "createNorthEastData() mDataForNorthEast=" + mDataForNorthEast);
        }
    }

    public static GnCompassVibrator getInstance(Context ctx) {
        // The context is replaced even when the instance already exists, so later file and
        // preference reads use the most recent caller's context.
        context = ctx;
        if (mGnCompassVibrator == null) {
            mGnCompassVibrator = new GnCompassVibrator();
        }
        return mGnCompassVibrator;
    }

    public boolean isAvaliable() {
        return mbVibrateInterfaceAvalible;
    }
    
    
    
    /**
     * Returns false when the pattern is null, for example when the file was found neither on
     * external storage nor in assets.
     */
    public boolean vibrateForNorth() {
        return vibrate(mDataForNorth);
    }
    
    public boolean vibrateForNorthWest() {
        return vibrate(mDataForNorthWest);
    }
    
    public boolean vibrateForNorthEast() {
        return vibrate(mDataForNorthEast);
    }
    
    public boolean vibrateForDragging(int value) {
        boolean result = false;
        
        // An out-of-range value only logs a stack trace; the value is still used for the lookup.
        if (value < 0 || value > 255) {
            try {
                throw new Exception();
            } catch (Exception e) {
                if (DEBUG) {
                    Log.w(TAG, e);
                }
            }
        }
        
        byte[] data = getBufferMatch(value);
        if (data != null && data.length > 0) {
            // The first byte holds the pattern's speed threshold, not vibration data. It is zeroed
            // for the call and then restored, so getBufferMatch still sees the threshold on the
            // next call.
            byte speed = data[0];
            data[0] = 0;
            result = vibrate(data);
            data[0] = speed;
        }
        
        return result;
    }

    private boolean vibrate(byte[] src) {
        boolean result = false;
        Method method;

        // All three must hold: data loaded, interface found at construction, and the
        // compass_vibrate preference on. Any failure in the reflective call is caught and reported
        // as false.
        if (src != null && isAvaliable() && isVibrate()) {
            try {
                method = Vibrator.class.getMethod("vibrateEx", new Class[] { byte[].class });
                method.invoke(mVibrator, new Object[] { src });

                result = true;
            } catch (Exception e) {
                if (DEBUG) {
                    Log.w(TAG, e);
                    e.printStackTrace();
                }
            }
        }

        return result;
    }


    private boolean isVibrateInterfaceAvaliable() {
        boolean result = false;
        Method method;
        
        // An unset property reads as an empty string, which also fails this check.
        String s = SystemProperties.get("ro.gn.haptic.vibrator.prop");
        if (!s.equals("yes")) {
            if (DEBUG) {
                Log.d(TAG, "isVibrateInterfaceAvaliable 1");
            }
            return result;
        }

        try {
            // The method is looked up by name because it is not part of the public Vibrator API; a
            // missing method throws NoSuchMethodException and leaves result false.
            method = Vibrator.class.getMethod("vibrateEx", new Class[] { byte[].class });

            if (method != null) {
                result = true;

                if (DEBUG) {
                    Log.d(TAG, "isVibrateInterfaceAvaliable 2");
                }
            }
        } catch (NoSuchMethodException e) {
            if (DEBUG) {
                Log.w(TAG, e);
                e.printStackTrace();
            }
        }

        return result;
    }


    private byte[] readHapticFile(String fileName) {
        byte[] result = readHapticFileFromSdCard(fileName);
        
        // A pattern file on external storage overrides the bundled asset, which is read only when
        // the external file is absent or cannot be opened. An empty but readable external file
        // gives an empty array and no fallback.
        if (result == null) {
            result = readHapticFileFromAssets(fileName);
        }
        
        return result;
    }
    
    private byte[] readHapticFile(BufferedReader reader) {
        byte[] result = null;

        try {
            ArrayList<Integer> byteBuffer = new ArrayList<Integer>();

            String s;
            while ((s = reader.readLine()) != null) {
                // Commas are treated as spaces so both "1,2,3" and "1 2 3" parse; empty tokens
                // from repeated separators are skipped below.
                s = s.replace(',', ' ');
                String[] temp = s.split(" ");
                for (String str : temp) {
                    if (!str.isEmpty()) {
                        // A token that is not an integer throws NumberFormatException, which is
                        // not an IOException and so leaves this method.
                        int i = Integer.parseInt(str);

                        // Values from -128 to 255 fit a byte as either signed or unsigned. Others
                        // only log a stack trace and are still kept, losing their high bits in
                        // conversion.
                        if (i < -128 || i > 255) {
                            try {
                                throw new Exception();
                            } catch (Exception e) {
                                if (DEBUG) {
                                    Log.w(TAG, e);
                                }
                            }
                        }

                        byteBuffer.add(i);
                    }
                }
            }

            // The whole file becomes one flat pattern; line breaks carry no meaning here.
            result = new byte[byteBuffer.size()];

            convertIntergeArrayToByteArray(byteBuffer, result);
        } catch (IOException e) {
            if (DEBUG) {
                Log.w(TAG, e);
                e.printStackTrace();
            }
        }
        
        return result;
    }

    private byte[] readHapticFileFromSdCard(String fileName) {
        byte[] result = null;

        // Builds the external-storage path from the same relative name later used for assets.
        String f = Environment.getExternalStorageDirectory() + "/" + fileName;

        if (DEBUG) {
            Log.d(TAG, "readHapticFileFromSdCard f=" + f);
        }
        File file = new File(f);

        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                result = readHapticFile(reader);
                
            } catch (FileNotFoundException e) {
                if (DEBUG) {
                    Log.w(TAG, e);
                    e.printStackTrace();
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        if (DEBUG) {
                            Log.w(TAG, e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }

    private byte[] readHapticFileFromAssets(String fileName) {
        byte[] result = null;

        if (DEBUG) {
            Log.d(TAG, "readHapticFileFromAssets fileName=" + fileName);
        }
        BufferedReader reader = null;
        try {
            // The reader is closed in finally whether or not reading succeeds.
            reader = new BufferedReader(new InputStreamReader(context.getAssets()
                        .open(fileName)));
            result = readHapticFile(reader);
            
        } catch (IOException e) {
            if (DEBUG) {
                Log.w(TAG, e);
                e.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    if (DEBUG) {
                        Log.w(TAG, e);
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }
    

    /**
     * Unlike readHapticFile, each non-empty line becomes its own array appended to
     * varySpeedBuffer. For example, lines "10,5,5" and "50,9,9" yield two patterns with speeds 10
     * and 50.
     */
    private void readVarySpeedFile(BufferedReader reader, ArrayList<byte[]> varySpeedBuffer) {
        try {
            String s;
            ArrayList<Integer> byteBuffer = new ArrayList<Integer>();
            while ((s = reader.readLine()) != null) {
                s = s.replace(',', ' ');
                String[] temp = s.split(" ");
                for (String str : temp) {
                    if (!str.isEmpty()) {
                        int i = Integer.parseInt(str);

                        if (i < -128 || i > 255) {
                            try {
                                throw new Exception();
                            } catch (Exception e) {
                                if (DEBUG) {
                                    Log.w(TAG, e);
                                }
                            }
                        }

                        byteBuffer.add(i);
                    }
                }

                // Lines with no numbers add nothing, so blank lines don't create empty patterns.
                if (byteBuffer.size() > 0) {
                    byte[] result = new byte[byteBuffer.size()];

                    convertIntergeArrayToByteArray(byteBuffer, result);

                    varySpeedBuffer.add(result);

                    // Cleared after each line so the next pattern does not carry this line's
                    // values.
                    byteBuffer.clear();
                }
            }
        } catch (IOException e) {
            if (DEBUG) {
                Log.w(TAG, e);
                e.printStackTrace();
            }
        }
    }
    
    private boolean readVarySpeedFileFromSdCard(String fileName, ArrayList<byte[]> varySpeedBuffer) {
        boolean result = false;
 
        String f = Environment.getExternalStorageDirectory() + "/" + fileName;

        if (DEBUG) {
            Log.d(TAG, "readVarySpeedFileFromSdCard f=" + f);
        }

        // The buffer is emptied before the existence check, so a missing file leaves it empty
        // rather than holding older entries.
        varySpeedBuffer.clear();
        
        File file = new File(f);

        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                readVarySpeedFile(reader, varySpeedBuffer);
                // True means only that the file was opened; a file with no numbers still counts
                // and prevents the asset fallback.
                result = true;               
            } catch (FileNotFoundException e) {
                if (DEBUG) {
                    Log.w(TAG, e);
                    e.printStackTrace();
                }
            }finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        if (DEBUG) {
                            Log.w(TAG, e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }
    
    private void readVarySpeedFileFromAssets(String fileName, ArrayList<byte[]> varySpeedBuffer) {
        if (DEBUG) {
            Log.d(TAG, "readVarySpeedFileFromAssets fileName=" + fileName);
        }
        
        varySpeedBuffer.clear();
        
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets()
                        .open(fileName)));
            readVarySpeedFile(reader, varySpeedBuffer);
        } catch (IOException e) {
            if (DEBUG) {
                Log.w(TAG, e);
                e.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    if (DEBUG) {
                        Log.w(TAG, e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    private void readVarySpeedFile(String fileName, ArrayList<byte[]> varySpeedBuffer) {
        // Same order as readHapticFile: external storage first, assets only when that returns
        // false.
        boolean result = readVarySpeedFileFromSdCard(fileName, varySpeedBuffer);
        
        if (!result) {
            readVarySpeedFileFromAssets(fileName, varySpeedBuffer);
        }
    }

    private void convertIntergeArrayToByteArray(ArrayList<Integer> intergeBuffer, byte[] byteArray) {
        int len = intergeBuffer.size();
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 8 bits, so 255 becomes -1 and 200 becomes -56. byteArray must
            // be at least as long as the list.
            byteArray[i] = (byte) (int) intergeBuffer.get(i);
        }
    }    
    
    // Each buffer's first byte is the lowest speed it applies to; pick the buffer whose range holds value.
    private byte[] getBufferMatch(int value) {
        byte[] result = null;
        
        ArrayList<byte[]> buffer = mVaryDataForDragging;
        int len = buffer.size();
        // An empty list returns null, which vibrateForDragging treats as nothing to play.
        if (len > 0) {
            byte[] data = buffer.get(0);
            // Thresholds are signed bytes, so a stored 200 compares as -56.
            byte speed = data[0];
            // With thresholds 10, 50 and 120: value 5 is below the first and gets buffer 0. Value
            // 60 fails [10,50), then fits [50,120) and gets buffer 1. Value 200 fits no pair and
            // falls through to the last buffer.
            if (value >= speed) {
                for (int i=0; i<len-1; i++) {
                    byte currentspeed = speed;
                    data = buffer.get(i+1);
                    speed = data[0];
                    if (value >= currentspeed && value < speed) {
                        result = buffer.get(i);
                        break;
                    }
                }
                if (result == null) {
                    result = buffer.get(len-1);
                }
            } else {
                result = buffer.get(0);
            }
        }
        
        return result;
    }
    
    
    private boolean isVibrate() {
        boolean mIsVibrate;
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key defaults to true, so vibration stays on until the user turns it off.
        mIsVibrate = prefs.getBoolean("compass_vibrate", true);
        return mIsVibrate;
    }
    
    /**
     * Reads a system-wide setting where an absent value counts as 0 and thus false; it uses the
     * static context, so getInstance must have run.
     */
    public static boolean isVibrateSwitchOpen() {
        return Settings.System.getInt(context.getContentResolver(),
                "switch_vibration_enabled", 0) == 1;
    }
}
