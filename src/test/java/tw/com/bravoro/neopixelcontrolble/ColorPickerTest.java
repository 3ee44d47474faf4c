/*
 * Drives the colour wheel with raw touch events against a connected fake board and checks the
 * frame written for each touch and for the lift.
 */
package tw.com.bravoro.neopixelcontrolble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.view.MotionEvent;

import org.junit.Test;

public class ColorPickerTest extends AppHarness {
    /** Touches the wheel on the handler thread, which owns the popup. */
    void touch(int action, float x, float y) {
        final MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Posted to the handler thread that showed the popup, and then run by idle.
        activity.task_handler.post(new Runnable() {
            @Override
            public void run() {
                activity.color_picker.main_view.dispatchTouchEvent(event);
            }
        });
        idle();
    }

    @Test
    public void wheelSendsTheTouchedColourThenKeepsIt() {
        BluetoothGatt gatt = connectBoard();
        activity.PickColor();
        idle();
        assertTrue(activity.color_picker.isShowing());
        float r = activity.color_picker.main_view.radius;
        // The view point (2r, r) is (r, 0) from the centre, which gives hue 0 at full saturation,
        // so red is sent as 255, 0, 0.
        touch(MotionEvent.ACTION_DOWN, 2 * r, r);
        assertArrayEquals(bytes(0x1B, 1, 255, 0x1B, 2, 0, 0x1B, 3, 0, 0x1B, 4, 51), shadowOf(gatt).getLatestWrittenBytes());
        // (0, r) is (-r, 0) from the centre, which gives hue 180 at full saturation: cyan, sent as
        // 0, 255, 255.
        touch(MotionEvent.ACTION_MOVE, 0, r);
        assertArrayEquals(bytes(0x1B, 1, 0, 0x1B, 2, 255, 0x1B, 3, 255, 0x1B, 4, 103), shadowOf(gatt).getLatestWrittenBytes());
        touch(MotionEvent.ACTION_UP, 0, r);
        // The lift sends a two-byte frame instead and keeps the last colour, cyan, in _color.
        assertArrayEquals(bytes(0x1B, 0xAE), shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(0xFF00FFFF, activity._color);
        // A second PickColor hides the popup that is showing.
        activity.PickColor();
        idle();
        assertFalse(activity.color_picker.isShowing());
    }
}
