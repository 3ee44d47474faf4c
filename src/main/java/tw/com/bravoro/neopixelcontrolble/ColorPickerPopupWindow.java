/*
 * A square popup holds one ColorWheelView. The constructor turns the starting colour's hue and
 * saturation into a cursor point, and each touch moves that point. The point is kept relative to
 * the wheel's centre, and getColor turns it back into a colour with brightness fixed at 1. onDraw
 * paints a hue ring, overlays a white fade from the centre and draws the cursor, all after
 * shifting the origin to the centre.
 */
package tw.com.bravoro.neopixelcontrolble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup colour wheel: hue by the angle around the centre, saturation by the distance from it.
 * Touching and moving reports colorTouched, lifting the finger colorChanged.
 */
public class ColorPickerPopupWindow extends PopupWindow {
    /**
     * colorTouched fires for each touch event except the lift, which fires colorChanged instead.
     */
    public interface OnColorChangedListener {
        void colorChanged(int color);
        void colorTouched(int color);
    }

    public ColorWheelView main_view;

    public class ColorWheelView extends View {
        // The touch point, relative to the centre of the wheel.
        public float mCurrentX = 0;
        public float mCurrentY = 0;
        /**
         * Half the popup's side; the view's centre is (radius, radius) in its own coordinates.
         */
        float radius;
        OnColorChangedListener listener;
        Paint wheel_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint white_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint cursor_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ColorWheelView(Context context, OnColorChangedListener l, float r) {
            super(context);
            listener = l;
            radius = r;
            // Centred on the origin, which onDraw moves to the wheel's centre; red at both ends
            // closes the ring, and the angle grows clockwise on screen, the same way atan2
            // measures it in getColor.
            wheel_paint.setShader(new SweepGradient(0, 0, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                    Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
            // Opaque white at the centre fading to transparent white at the rim, matching
            // saturation 0 at the centre and 1 at the rim.
            white_paint.setShader(new RadialGradient(0, 0, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
            cursor_paint.setStyle(Paint.Style.STROKE);
            cursor_paint.setStrokeWidth(4);
        }

        public int getColor() {
            // The point (r, 0) gives 0 (red), (-r, 0) gives 180 (cyan), and (0, r) gives 90 for a
            // point below the centre.
            float hue = (float) Math.toDegrees(Math.atan2(mCurrentY, mCurrentX));
            if (hue < 0)
                hue += 360;
            // Capped at 1 so touches outside the rim still give full saturation; at half the
            // radius it is 0.5.
            float saturation = Math.min(1f, (float) Math.hypot(mCurrentX, mCurrentY) / radius);
            return Color.HSVToColor(new float[]{hue, saturation, 1f});
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.translate(radius, radius);
            canvas.drawCircle(0, 0, radius, wheel_paint);
            canvas.drawCircle(0, 0, radius, white_paint);
            canvas.drawCircle(mCurrentX, mCurrentY, radius / 12, cursor_paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Not clamped, so the cursor can be drawn beyond the rim while the colour stays at
            // full saturation.
            mCurrentX = event.getX() - radius;
            mCurrentY = event.getY() - radius;
            invalidate();
            if (event.getAction() == MotionEvent.ACTION_UP)
                listener.colorChanged(getColor());
            else
                listener.colorTouched(getColor());
            // Consuming the down event is what keeps move and up events coming to this view.
            return true;
        }
    }

    /**
     * The wheel is three quarters of the screen's width across; its point starts at the given
     * colour.
     */
    public ColorPickerPopupWindow(Context context, OnColorChangedListener listener, int color) {
        super(context);
        // On a 1080-pixel-wide screen this is 810, giving a radius of 405.
        int size = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        main_view = new ColorWheelView(context, listener, size / 2f);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The inverse of getColor: the hue sets the angle and the saturation the fraction of the
        // radius, and brightness is dropped; cyan at 405 gives (-405, 0).
        main_view.mCurrentX = (float) Math.cos(Math.toRadians(hsv[0])) * hsv[1] * size / 2f;
        main_view.mCurrentY = (float) Math.sin(Math.toRadians(hsv[0])) * hsv[1] * size / 2f;
        setContentView(main_view);
        setWidth(size);
        setHeight(size);
    }
}
