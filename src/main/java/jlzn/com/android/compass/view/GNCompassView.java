/*
 * Draws a compass dial that eases toward the latest sensor heading, a heading label with a top
 * arrow, and a two-circle level indicator driven by gravity. Heading readings enter through
 * onCompassEvent, which stores the raw angle, advances the animated dial angle in compute, runs
 * the vibration checks and schedules a redraw. Gravity readings are only stored by onGravityEvent
 * and show up at the next redraw. Touches shrink the dial slightly while pressed on it and are
 * forwarded to an optional listener. Turning drawing off with setCanDraw(false) freezes updates,
 * vibration state and painting.
 */
package jlzn.com.android.compass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEvent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import jlzn.com.android.compass.GnCompassVibrator;
import jlzn.com.android.compass.OnTouchCallBackListener;
import jlzn.com.android.compass.R;

public class GNCompassView extends View implements View.OnTouchListener{


    /**
     * While false, onCompassEvent drops readings and onDraw paints nothing.
     */
    private boolean mCanDraw = true;

    public void setCanDraw(boolean mCanDraw) {
        this.mCanDraw = mCanDraw;
    }
    public boolean canDraw(){
        return mCanDraw;
    }

    /**
     * Raw heading in degrees from the latest event; the label, top arrow and vibration checks read
     * it, while the dial itself turns by the eased mCurrentAngle.
     */
    private float final_angle = 0;

    private float mGravityX, mGravityY;

    /**
     * -1 means not yet seeded; otherwise the whole-degree heading at the last tick vibration, used
     * to require a move of more than mSwingDegree before the next tick.
     */
    private int mFirstVibratAngle = -1;

    /**
     * Screen width relative to 720 pixels, e.g. 1080 px gives 1.5.
     */
    private float mMultiple;

    /**
     * Tolerance in degrees around each multiple of 15 used by the tick vibration.
     */
    private int mSwingDegree = 5;
    private boolean mVibratFlag = false;

    /**
     * -1 means not yet seeded; reference heading used to detect the heading swinging across 0/360.
     */
    private int mFirstAngle = -1;

    /**
     * Resolved during construction, so the labels use the resources current at that time.
     */
    private final String NORTH_STR = getResources().getString(R.string.north);
    private final String NORTH_EAST_STR = getResources().getString(R.string.northeast);
    private final String EAST_STR = getResources().getString(R.string.east);
    private final String SOUTH_EAST_STR = getResources().getString(R.string.southeast);
    private final String SOUTH_STR = getResources().getString(R.string.south);
    private final String SOUTH_WEST_STR = getResources().getString(R.string.southwest);
    private final String WEST_STR = getResources().getString(R.string.west);
    private final String NORTH_WEST_STR = getResources().getString(R.string.northwest);
    private final String DEGREE_STR = getResources().getString(R.string.degree);

    private int angle_textcolor = getResources().getColor(R.color.gn_angle_textcolor);

    private Paint mPaint = new Paint();
    BitmapDrawable mDrawableCompass;
    BitmapDrawable mDrawableBoat;
    BitmapDrawable mDrawableTopArrowGray;
    BitmapDrawable mDrawableTopArrowBlue;
    BitmapDrawable mDrawableArrowNorth;

    BitmapDrawable mDrawableArrowSouth;

    Matrix matrix_trans, matrix_rotate;

    public DisplayMetrics mDisplayMetrics;

    public GNCompassView(Context context) {
        super(context);
        init();
        setOnTouchListener(this);
    }

    public GNCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setOnTouchListener(this);
    }

    public GNCompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setOnTouchListener(this);
    }

    /**
     * Dial scale used by onDraw: 0.98 while pressed on the dial, 1.0 otherwise; a change shows at
     * the next redraw.
     */
    public float scale = 1.0f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float centerx = getWidth() / 2.0f;
                // Same centre as the translate in onDraw, so the hit test follows the drawn dial
                // including the density offset.
                float centery = getHeight() / 2.0f + 60.0f + dmydpiOffset;
                // Squared distance, compared with the squared radius to avoid a square root.
                float distance = ((eventX - centerx) * (eventX - centerx) + (eventY - centery) * (eventY - centery));
                float radius = dip2px( 100.0f + 100.0f);
                if (distance < radius * radius) {
                    scale = 0.98f;
                }
                break;
            case MotionEvent.ACTION_UP:
                scale = 1.0f;
                break;
            case MotionEvent.ACTION_CANCEL:
                scale = 1.0f;
                break;
            default:
                Log.i("GNCompassView", "unknow event");
                break;
        }
        // Every event is forwarded, also those outside the dial.
        if (mTouchCallBack != null) {
            mTouchCallBack.OnTouchCallBack(event);
        }
        // Consuming the down event is what lets the up or cancel of the same gesture reach this
        // method and restore the scale.
        return true;
    }

    /**
     * Arms a tick after the heading moves more than mSwingDegree from the last tick, e.g. from 30
     * to 37 (37 % 15 = 7, inside 5..10); moves within the tolerance disarm it.
     */
    void checkAndVibrate(){
        int mAngle = (int) final_angle;
        if(mFirstVibratAngle == -1){
            mFirstVibratAngle = mAngle;
        }else if(Math.abs(mAngle - mFirstVibratAngle) > mSwingDegree && Math.abs(mAngle - mFirstVibratAngle) < 360 - mSwingDegree){
            if (mAngle % 15 > mSwingDegree && mAngle % 15 < 15 - mSwingDegree) {
                mVibratFlag = true;
            }
        }else{
            mVibratFlag = false;
        }

        if(mFirstAngle == -1){
            mFirstAngle = mAngle;
        }else if((((mAngle >= 0 && mAngle < 90 && mFirstAngle > 270 && mFirstAngle <= 360)
                || (mFirstAngle >= 0 && mFirstAngle < 90 && mAngle > 270 && mAngle <= 360)) && Math.abs(mAngle - mFirstAngle) < 350)){
            GnCompassVibrator.getInstance(getContext().getApplicationContext()).vibrateForNorth();
            mVibratFlag = false;
            mFirstVibratAngle = mAngle;
            mFirstAngle = mAngle;
        }
        // Ticks only near north and when the vibrator reports itself available; an armed flag plus
        // a heading within mSwingDegree of a multiple of 15 selects which vibration plays.
        if (isNorth(final_angle) && GnCompassVibrator.getInstance(getContext().getApplicationContext()).isAvaliable()) {
            if (mVibratFlag) {
                if (mAngle % 15 <= mSwingDegree || mAngle % 15 >= 15 - mSwingDegree) {
                        if(mAngle < 360 - mSwingDegree && mAngle > mSwingDegree){
                            GnCompassVibrator.getInstance(getContext().getApplicationContext()).vibrateForNorthEast();
                            mVibratFlag = false;
                            mFirstVibratAngle = mAngle;
                        }else{
                            GnCompassVibrator.getInstance(getContext().getApplicationContext()).vibrateForNorth();
                            mVibratFlag = false;
                            mFirstVibratAngle = mAngle;
                            // Mirrors the heading across 0/360 as the new crossing reference.
                            mFirstAngle = 360 - mAngle;
                        }
                }
            }
        }
    }
    /**
     * values[0] must be a heading in [0, 360). Order matters: compute eases the dial, then
     * vibration reads final_angle, then invalidate schedules onDraw.
     */
    public void onCompassEvent(float[] values) {

        if (canDraw()) {
            final_angle = values[0];
            compute();
            checkAndVibrate();
            invalidate();
        }
    }

    private float mCurrentAngle;
    private float mSpeed;
    private float mAccelerate;

    private OnTouchCallBackListener mTouchCallBack;

    /**
     * Only x and y are kept; they are read by the bubble drawing in onDraw.
     */
    public void onGravityEvent(SensorEvent event) {
        mGravityX = event.values[0];
        mGravityY = event.values[1];
    }

    /**
     * Takes the shortest signed difference to the target, e.g. current 350, target 10: 10 + 180 <
     * 350, so temp = 10 + 360 - 350 = +20 rather than -340.
     */
    private void compute() {
        float temp;
        if (final_angle >= mCurrentAngle) {

            if (final_angle <= mCurrentAngle + 180) {
                temp = final_angle - mCurrentAngle;
            } else {

                temp = -(mCurrentAngle + 360 - final_angle);
            }

        } else {
            if (final_angle + 180 >= mCurrentAngle) {

                temp = -(mCurrentAngle - final_angle);
            } else {

                temp = final_angle + 360 - mCurrentAngle;

            }
        }

        // Spring step: with zero speed, +20 gives acceleration 0.5 and speed 0.46 after 0.92
        // damping, so the angle becomes 350.46. Speed carries over between events, so the dial
        // overshoots and settles.
        mAccelerate = temp / 40.0f;
        mSpeed += mAccelerate;
        mSpeed *= 0.92f;
        mCurrentAngle += mSpeed;
        mCurrentAngle = normalized(mCurrentAngle);
    }

    /**
     * Folds only one wrap, so input must lie in (-360, 720); e.g. -4 gives 356 and 361 gives 1.
     */
    float normalized(float v){
        if (v <0) {
            v = 360 + v;
        }


        return (v >= 360) ? v - 360 : v;
    }


    /**
     * True when final_angle is above 350 or at most 10, whatever angle is passed.
     */
    boolean isNorth(float angle){
        return (final_angle > 350 || final_angle <= 10);
    }
    public Typeface typeface;

    /**
     * 100 when ydpi is above 400, 15 when ydpi is strictly between 300 and 380, otherwise 0; added
     * to the vertical centre of the dial and bubble.
     */
    public int dmydpiOffset = 0;
    /**
     * Must run before any drawing or touch handling, since dip2px, sp2px and onDraw all read
     * mDisplayMetrics and the drawables loaded here.
     */
    public void init() {

        mDisplayMetrics = getContext()
                .getResources().getDisplayMetrics();
        Log.d("ydpi_debug",""+mDisplayMetrics.ydpi);
        if(mDisplayMetrics.ydpi > 400){
            dmydpiOffset = 100;
        }else if(mDisplayMetrics.ydpi > 300 && mDisplayMetrics.ydpi < 380){
            dmydpiOffset = 15;
        }
        initDisplayMetrics();
        typeface = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Thin.ttf");
        mPaint.setTypeface(typeface);
    }

    public void initDisplayMetrics() {

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        initAllBitmap();
        matrix_trans = new Matrix();
        matrix_rotate = new Matrix();
        mMultiple = mDisplayMetrics.widthPixels / 720.0f;

    }

    private void initAllBitmap() {
        mDrawableCompass = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.rotating_down);
        mDrawableBoat = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.boat);
        mDrawableTopArrowGray = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.arrow_gray);
        mDrawableTopArrowBlue = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.arrow);
        mDrawableArrowNorth = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.arrow_blue);
        mDrawableArrowSouth = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.nan_orang);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (canDraw()){
            Paint paint = mPaint;
            paint.setAntiAlias(true);
            paint.setColor(angle_textcolor);
            paint.setTextSize(75.0f * mMultiple);
            paint.setStyle(Paint.Style.FILL);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            // Dial diameter in pixels, 84% of the canvas width.
            float hc = canvas.getWidth() * 0.84f;

            matrix_trans.reset();
            matrix_rotate.reset();
            Bitmap arrowBmp;
            if (isNorth(final_angle)) {
                arrowBmp = mDrawableTopArrowBlue.getBitmap();
            } else {
                arrowBmp = mDrawableTopArrowGray.getBitmap();
            }
            // Blue arrow near north, grey otherwise, centred horizontally 49 dp from the top.
            canvas.drawBitmap(arrowBmp, (w - arrowBmp.getWidth()) / 2.0f, dip2px(49), paint);
            String direction = getDirectionString(final_angle);
            // One decimal-free degree value, e.g. 45.6 shows as 46 after the north-east label.
            String displayString = String.format("%s %1.0f%s", direction, final_angle,DEGREE_STR);

            paint.setTextSize(sp2px(37));
            float stringWidth = paint.measureText(displayString);
            paint.setColor(0xd0242323);
            // Baseline sits below the top arrow by one text size.
            float y = dip2px(49) + mDrawableTopArrowBlue.getIntrinsicHeight() + sp2px(37);
            canvas.drawText(displayString, w / 2.0f - stringWidth / 2.0f, y, paint);
            canvas.save();
            // Later dial drawing happens around the dial centre, turned by -mCurrentAngle and
            // scaled for the press effect; restore undoes all three.
            canvas.translate(w / 2.0f, h / 2.0f + 60.0f+dmydpiOffset);
            canvas.rotate(-mCurrentAngle);
            canvas.scale(scale, scale);
            float ctop = - hc / 2.0f;
            float cbottom = hc / 2.0f;
            drawDrawableCenter(canvas, paint, mDrawableCompass, 0.0f, 0.0f, hc, hc);
            drawDrawableCenter(canvas, paint, mDrawableBoat, 0.0f, 0.0f,hc * 0.22f,hc);
            float wNarrow = mDrawableArrowNorth.getIntrinsicWidth();
            // Room left between the dial edge and the view edge, less an 8 dp margin.
            float hNarrow = (w - hc) / 2.0f - dip2px(8);
            float wSarrow = mDrawableArrowSouth.getIntrinsicWidth();
            float hSarrow = hNarrow;
            float scaleArrow = getArrowScale(mCurrentAngle);
            float arrowmargin = dip2px(8);
            Rect rsrc = new Rect(0, 0, (int) wNarrow, (int) (hNarrow * scaleArrow));
            // Source and destination share a size, so the north arrow is cropped to the current
            // length rather than stretched, and its bottom stays 8 dp above the dial top.
            Rect rdst = new Rect((int) (-wNarrow / 2.0f), (int) (ctop - arrowmargin - hNarrow * scaleArrow), (int) (wNarrow / 2.0f), (int) (ctop - arrowmargin));
            canvas.drawBitmap(mDrawableArrowNorth.getBitmap(), rsrc, rdst, paint);
            // South arrow is stretched to the same variable length, starting 15 px below the dial.
            setBound(mDrawableArrowSouth, -wSarrow / 2.0f, cbottom + 15.0f, wSarrow, hSarrow * scaleArrow);
            mDrawableArrowSouth.draw(canvas);
            canvas.restore();

            int shuiPingYiOffsetMax = dip2px(13.33f);

            float deltaX = 10 * mGravityX;
            float deltaY = 10 * mGravityY;

            // Clamps the bubble offset to the radius, e.g. deltas 30 and 40 (length 50) with a
            // limit of 40 scale by sqrt(1600/2500) = 0.8 to 24 and 32.
            if (deltaX * deltaX + deltaY * deltaY > shuiPingYiOffsetMax * shuiPingYiOffsetMax) {
                float s = shuiPingYiOffsetMax * shuiPingYiOffsetMax / (deltaX * deltaX + deltaY * deltaY);
                s = (float) Math.sqrt(s);
                deltaX *= s;
                deltaY *= s;
            }

            // An offscreen layer keeps the XOR below confined to the two circles instead of
            // erasing the compass already drawn.
            int sc = canvas.saveLayer(0.0f, 0.0f, w, h, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.translate(w / 2.0f, h / 2.0f + 60.0f+dmydpiOffset);
            paint.setColor(0xffd8d8d8);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(deltaX, 0.0f, dip2px(10), paint);
            // XOR clears where the second circle overlaps the first, leaving only the
            // non-overlapping parts.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            paint.setColor(0xffd8d8d8);
            canvas.drawCircle(0.0f, -deltaY, dip2px(8.67f), paint);
            paint.setXfermode(null);
            canvas.restoreToCount(sc);

        }

    }

    void setBound(Drawable d, float left, float top, float width, float height) {
        d.setBounds((int) left, (int) top, (int) (left + width), (int) (top + height));
    }

    /**
     * Length factor between 1 and 2.56: angle 0 gives sqrt(0 + 2.56²) = 2.56, angle 90 gives 1.
     */
    private float getArrowScale(float angle) {
        double r = angle / 180.0f * Math.PI;
        double y = Math.abs(Math.sin(r));
        double x = Math.abs(Math.cos(r)) * 2.56f;
        return (float) Math.sqrt(y * y + x * x);
    }

    /**
     * Bounds are centred on (x, y) with fractional edges truncated to ints.
     */
    void drawDrawableCenter(Canvas canvas, Paint paint, Drawable drawable, float x, float y, float width, float height) {
        drawable.setBounds((int) (x - width / 2.0f), (int) (y - height / 2.0f), (int) (width / 2.0f + x), (int) (height / 2.0f + y));
        drawable.draw(canvas);
    }


    /**
     * Eight 45-degree sectors centred on each point, read from final_angle; e.g. 30 is north-east
     * and exactly 22.5 is still north.
     */
    String getDirectionString(float angle) {

        if (final_angle > 337.5 || final_angle <= 22.5) {
            return NORTH_STR;
        } else if (final_angle > 22.5 && final_angle <= 67.5) {
            return NORTH_EAST_STR;
        } else if (final_angle > 67.5 && final_angle <= 112.5) {
            return EAST_STR;
        } else if (final_angle > 112.5 && final_angle <= 157.5) {
            return SOUTH_EAST_STR;
        } else if (final_angle > 157.5 && final_angle <= 202.5) {
            return SOUTH_STR;
        } else if (final_angle > 202.5 && final_angle <= 247.5) {
            return SOUTH_WEST_STR;
        } else if (final_angle > 247.5 && final_angle <= 292.5) {
            return WEST_STR;
        } else {
            return NORTH_WEST_STR;
        }
    }

    public int dip2px(float dpValue) {
        float scale = mDisplayMetrics.density;
        // Adding 0.5 rounds to nearest, e.g. 49 dp at density 2.75 gives 134.75 + 0.5 = 135.
        return (int) (dpValue * scale + 0.5f);
    }

    public int sp2px(float spValue) {
        final float scale =  mDisplayMetrics.scaledDensity;
        return (int) (spValue * scale + 0.5f);

    }

    /**
     * Passing null stops forwarding; touch handling in onTouch still runs.
     */
    public void setTouchCallBack(OnTouchCallBackListener touchCallBack) {
        this.mTouchCallBack = touchCallBack;
    }

}
