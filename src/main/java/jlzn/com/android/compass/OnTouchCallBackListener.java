/*
 * Contract for receiving every touch event the compass view handles.
 */
package jlzn.com.android.compass;

import android.view.MotionEvent;

public interface OnTouchCallBackListener {
    public void OnTouchCallBack(MotionEvent event);
}
