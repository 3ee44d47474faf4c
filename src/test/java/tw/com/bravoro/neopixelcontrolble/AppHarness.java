package tw.com.bravoro.neopixelcontrolble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.List;

import host.GdxSurface;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as the start does, then taps the game view and draws the frames that
 * dispatch the taps; the tests play the LED board through Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * It must be a well-formed address, or getRemoteDevice throws.
     */
    static final String BOARD = "00:11:22:33:44:55";
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        GdxSurface.start(activity, activity.gameView);
    }

    /** Taps at stage coordinates, y up. */
    void tap(float x, float y) {
        // Stage y runs up and screen y runs down. With a view 800 high, stage y 100 becomes screen
        // y 700.
        float screenY = activity.gameView.getHeight() - y;
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, screenY, 0));
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, screenY, 0));
        // Taps are only dispatched while a frame is drawn.
        GdxSurface.frame();
        idle();
    }

    /** Taps a menu button, which is centred on its position. */
    void tap(Actor button) {
        tap(button.getX(), button.getY());
    }

    void tapItem(List list, int index) {
        // Items run top down while y runs up. For a list 200 high with 50-high items, item 0's
        // centre is at y 175.
        Vector2 at = list.localToStageCoordinates(new Vector2(list.getWidth() / 2,
                list.getHeight() - (index + 0.5f) * list.getItemHeight()));
        tap(at.x, at.y);
    }

    /** Runs what the handler thread and then the main thread have queued. */
    void idle() {
        // The handler thread runs first, because what it does can post more work to the main
        // thread.
        shadowOf(activity.task_handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    FirstMenuButton button(Class<?> type) {
        for (FirstMenuButton button : FirstGame.me.game_menu.buttons)
            if (button.getClass() == type)
                return button;
        throw new AssertionError(type);
    }

    /** Opens the menu and taps one of its buttons. */
    void tapMenu(Class<?> type) {
        // Tapping an open toggle would close the menu, so it is only tapped while closed.
        if (!FirstGame.me.game_menu.show_menu)
            tap(FirstGame.me.game_menu);
        tap(button(type));
    }

    /** Connects the driver to a board that offers the serial service and its characteristic. */
    BluetoothGatt connectBoard() {
        activity.bluetooth.mDeviceAddress = BOARD;
        activity.bluetooth.StartConnectionEX();
        BluetoothGatt gatt = activity.bluetooth.mBluetoothGatt;
        BluetoothGattService service = new BluetoothGattService(BluetoothLedDriver.SERIAL_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLedDriver.SERIAL_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service must be there before the connection is reported, since connecting starts
        // discovery at once.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(BOARD);
        return gatt;
    }

    static byte[] bytes(int... values) {
        // Values above 127 wrap, so 255 is stored as -1, the same way the driver casts them.
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            out[i] = (byte) values[i];
        return out;
    }

    static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
