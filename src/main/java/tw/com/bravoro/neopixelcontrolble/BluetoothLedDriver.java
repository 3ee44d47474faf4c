/*
 * Scans for boards with an LE scan, keeping each device once in mLeDevices and asking the libGDX
 * device window to refresh. StartConnectionEX needs mDeviceAddress to be set first; it stops the
 * scan and connects. The callbacks then discover services, enable notifications and store the
 * serial characteristic, which makes isReady true and tells MainActivity on its UI thread. Every
 * send method packs its arguments into one byte array and does a single characteristic write,
 * which is dropped while not ready. A dropped link clears the characteristic, and close releases
 * the connection.
 */
package tw.com.bravoro.neopixelcontrolble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Drives the LED board, a BLE serial module: scans for devices, connects GATT to the one picked,
 * writes the command frames (ESC, command, value, ...) to its serial characteristic and hands
 * its notifications to MainActivity.
 */
public class BluetoothLedDriver {
    /**
     * Looked up in onServicesDiscovered; the test harness builds its fake board with the same
     * service and characteristic UUIDs.
     */
    static final UUID SERIAL_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID SERIAL_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor, which the board must have
     * written before it sends notifications.
     */
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Devices in the order first seen; emptied by close.
     */
    public ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
    /**
     * Must hold a valid address before StartConnectionEX, since getRemoteDevice rejects a
     * malformed one.
     */
    public String mDeviceAddress;
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    BluetoothGatt mBluetoothGatt = null;
    /**
     * Non-null only between a successful service discovery and the next disconnect or close; with
     * mBluetoothGatt it makes up isReady.
     */
    BluetoothGattCharacteristic mCharacteristic = null;

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // A scan reports the same device many times, so it is added once; BluetoothDevice
            // equality goes by address, so a second report of AA:BB:CC:DD:EE:01 adds nothing.
            if (mLeDevices.contains(device))
                return;
            mLeDevices.add(device);
            // The window is libGDX's, so it is rebuilt on libGDX's thread.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    FirstGame.me.select_device_window.UpdateList();
                }
            });
        }
    };

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The outcome arrives later in onServicesDiscovered; until then isReady stays
                // false.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // mBluetoothGatt is kept until close, so only clearing the characteristic is what
                // turns isReady false and makes later writes drop.
                mCharacteristic = null;
                MainActivity.me.SendMessage(MainActivity.TASK_BT_DISCONNECT, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERIAL_SERVICE);
            // On failure or a board without the serial service, mCharacteristic stays null and
            // bt_init_done is never called.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null)
                return;
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(SERIAL_CHARACTERISTIC);
            // This enables delivery on the phone side only; the descriptor write below is what
            // asks the board to send notifications.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            // Stored only after notifications are set up, so isReady turns true at this point.
            mCharacteristic = characteristic;
            // GATT callbacks arrive off the main thread, so the activity's handling is moved onto
            // it.
            MainActivity.me.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.me.bt_init_done();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification is passed on as it comes, decoded with the platform charset; a
            // line from the board may come in several pieces.
            MainActivity.me.GetBTData(new String(characteristic.getValue()));
        }
    };

    /**
     * Starts an LE scan; each new device is listed in the device window.
     */
    public void open() {
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    public void close() {
        // The same callback object that open registered must be passed for the scan to stop.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        if (mBluetoothGatt != null) {
            // close() also drops the link, without a disconnect callback.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mCharacteristic = null;
        mLeDevices.clear();
    }

    /**
     * True once the board's serial characteristic is found, until the link drops.
     */
    public boolean isReady() {
        return mBluetoothGatt != null && mCharacteristic != null;
    }

    public void StartConnectionEX() {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
        // autoConnect false asks for a direct connection now; the results come through
        // mGattCallback.
        mBluetoothGatt = device.connectGatt(MainActivity.me, false, mGattCallback);
    }

    void write(byte[] data) {
        // Writes made before the board is ready, or after it drops, are silently lost.
        if (!isReady())
            return;
        mCharacteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(mCharacteristic);
    }

    public void sendData2(char esc, char cmd) {
        // Casting to byte keeps the low 8 bits, so a val of 255 is sent as 0xFF and 256 would be
        // sent as 0.
        write(new byte[]{(byte) esc, (byte) cmd});
    }

    public void sendData3(char esc, char cmd, int val) {
        write(new byte[]{(byte) esc, (byte) cmd, (byte) val});
    }

    /**
     * Four ESC/command/value triples in one 12-byte write; a colour goes as 1B 01 R 1B 02 G 1B 03
     * B followed by a fourth triple.
     */
    public void sendData12(char esc1, char cmd1, int val1, char esc2, char cmd2, int val2,
                           char esc3, char cmd3, int val3, char esc4, char cmd4, int val4) {
        write(new byte[]{(byte) esc1, (byte) cmd1, (byte) val1, (byte) esc2, (byte) cmd2, (byte) val2,
                (byte) esc3, (byte) cmd3, (byte) val3, (byte) esc4, (byte) cmd4, (byte) val4});
    }

    /**
     * Five triples in one 15-byte write, which still fits the 20-byte payload of the default ATT
     * MTU; OFF uses it to send 1B 05 00 and then commands 1 to 4 with value 0.
     */
    public void sendData15(char esc1, char cmd1, int val1, char esc2, char cmd2, int val2,
                           char esc3, char cmd3, int val3, char esc4, char cmd4, int val4,
                           char esc5, char cmd5, int val5) {
        write(new byte[]{(byte) esc1, (byte) cmd1, (byte) val1, (byte) esc2, (byte) cmd2, (byte) val2,
                (byte) esc3, (byte) cmd3, (byte) val3, (byte) esc4, (byte) cmd4, (byte) val4,
                (byte) esc5, (byte) cmd5, (byte) val5});
    }
}
