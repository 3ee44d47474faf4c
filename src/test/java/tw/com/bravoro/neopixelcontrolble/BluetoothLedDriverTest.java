/*
 * Plays the LED board through Robolectric's Bluetooth shadows: scan results are fed straight into
 * the registered LE callbacks, connectBoard connects to a fake serial service, and the tests
 * follow the driver and MainActivity through listing, connecting, writing, notifications,
 * disconnecting and destroy.
 */
package tw.com.bravoro.neopixelcontrolble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.location.LocationManager;

import host.GdxSurface;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BluetoothLedDriverTest extends AppHarness {
    /**
     * Reports the device to every scan callback registered with the adapter, so nothing is listed
     * unless a scan is running.
     */
    BluetoothDevice found(String address, String name) {
        BluetoothDevice device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks())
            callback.onLeScan(device, -60, new byte[0]);
        return device;
    }

    @Test
    public void scanListsDevicesAndAPickConnectsOnce() {
        // Tapping Bluetooth starts the scan, so there is a callback for found to call.
        tapMenu(FirstMenu.FirstMenuButtonBluetooth.class);
        BluetoothDevice first = found("AA:BB:CC:DD:EE:01", "LED1");
        BluetoothDevice second = found("AA:BB:CC:DD:EE:02", "LED2");
        // A repeat sighting of the first address must not add a third entry.
        found("AA:BB:CC:DD:EE:01", "LED1");
        // The list refresh is posted to the libGDX thread and only runs on the next frame.
        GdxSurface.frame();
        SelectDeviceWindow window = FirstGame.me.select_device_window;
        assertArrayEquals(new String[]{" LED1[AA:BB:CC:DD:EE:01] ", " LED2[AA:BB:CC:DD:EE:02] "},
                window.device_list.getItems());
        tapItem(window.device_list, 0);
        assertEquals(1, shadowOf(first).getBluetoothGatts().size());
        assertEquals(0, shadowOf(second).getBluetoothGatts().size());
        assertFalse(window.isVisible());
        assertTrue(shadowOf(adapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void connectedBoardTakesColoursAndReportsLines() {
        BluetoothGatt gatt = connectBoard();
        assertEquals("Bluetooth connected", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.bluetooth.isReady());
        // Alpha FF with blue 255 gives 0, 0, 255 for commands 1 to 3; the fourth triple's 51 is
        // checked as the activity produces it.
        activity.colorTouched(0xFF0000FF);
        assertArrayEquals(bytes(0x1B, 1, 0, 0x1B, 2, 0, 0x1B, 3, 255, 0x1B, 4, 51), shadowOf(gatt).getLatestWrittenBytes());
        BluetoothGattCharacteristic characteristic = activity.bluetooth.mCharacteristic;
        // One line arrives as two notifications, "O" then "K\n"; the last log entry must be the
        // joined "read:OK".
        characteristic.setValue("O");
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        characteristic.setValue("K\n");
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(MainActivity.TAG);
        assertEquals("read:OK", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void boardDroppingTheLinkClosesIt() {
        BluetoothGatt gatt = connectBoard();
        // The disconnect callback only queues TASK_BT_DISCONNECT, so idle must run before the
        // toast and flags can be checked.
        shadowOf(gatt).notifyDisconnection(BOARD);
        idle();
        assertEquals("Bluetooth closed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.bt_is_ready);
        assertFalse(activity.bluetooth.isReady());
    }

    @Test
    public void gpsOffStartsNoScan() {
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, TASK_BT_INIT must warn the user and register no scan
        // callback.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.SendMessage(MainActivity.TASK_BT_INIT, null);
        idle();
        assertEquals("Please Open GPS Service", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(adapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void destroyClosesTheConnection() {
        BluetoothGatt gatt = connectBoard();
        // Destroying the activity must close the GATT client and leave the driver not ready.
        controller.destroy();
        assertTrue(shadowOf(gatt).isClosed());
        assertFalse(activity.bluetooth.isReady());
    }
}
