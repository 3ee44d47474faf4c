/*
 * Taps the libGDX menu through the real view and frame loop, then checks what each button does:
 * the toggle, exit, OFF frame, sound flag and message, colour picker, mode window and device
 * window, and that opening one window closes the others.
 */
package tw.com.bravoro.neopixelcontrolble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

public class GameScreenTest extends AppHarness {
    @Test
    public void menuToggleShowsAndHidesTheButtons() {
        FirstMenuButton exit = button(FirstMenu.FirstMenuButtonExit.class);
        // While the menu is closed its buttons take no taps, so tapping exit must not finish the
        // activity.
        tap(exit);
        assertFalse(activity.isFinishing());
        tap(FirstGame.me.game_menu);
        assertTrue(FirstGame.me.game_menu.show_menu);
        assertTrue(exit.isVisible());
        tap(FirstGame.me.game_menu);
        assertFalse(FirstGame.me.game_menu.show_menu);
        assertFalse(exit.isVisible());
    }

    @Test
    public void exitFinishesTheActivity() {
        tapMenu(FirstMenu.FirstMenuButtonExit.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offTurnsTheLedsOff() {
        BluetoothGatt gatt = connectBoard();
        tapMenu(FirstMenu.FirstMenuButtonOFF.class);
        // OFF is a single 15-byte write: mode 0, then commands 1 to 4 each set to 0.
        assertArrayEquals(bytes(0x1B, 5, 0, 0x1B, 1, 0, 0x1B, 2, 0, 0x1B, 3, 0, 0x1B, 4, 0),
                shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void soundFlipsAndSaysSo() {
        tapMenu(FirstMenu.FirstMenuButtonSound.class);
        assertTrue(activity.sound_is_on);
        boolean popped = false;
        for (Actor actor : FirstGame.me.stage.getActors())
            popped |= actor instanceof FirstScore && ((FirstScore) actor).text.equals("音效打開");
        assertTrue(popped);
        // The menu is still open, so the button can be tapped again directly, which turns sound
        // off.
        tap(button(FirstMenu.FirstMenuButtonSound.class));
        assertFalse(activity.sound_is_on);
    }

    @Test
    public void colorShowsThenHidesThePicker() {
        tapMenu(FirstMenu.FirstMenuButtonPickColor.class);
        assertTrue(activity.color_picker.isShowing());
        tap(button(FirstMenu.FirstMenuButtonPickColor.class));
        assertFalse(activity.color_picker.isShowing());
    }

    @Test
    public void modeChoiceIsSentAndHidesTheWindow() {
        BluetoothGatt gatt = connectBoard();
        tapMenu(FirstMenu.FirstMenuButtonChangeMode.class);
        ChangeModeWindow window = FirstGame.me.change_mode_window;
        assertTrue(window.isVisible());
        // Item 2 sends mode 2; rgb_mode becomes true only for item 0.
        tapItem(window.mode_list, 2);
        assertArrayEquals(bytes(0x1B, 5, 2), shadowOf(gatt).getLatestWrittenBytes());
        assertFalse(activity.rgb_mode);
        assertFalse(window.isVisible());
        tapMenu(FirstMenu.FirstMenuButtonChangeMode.class);
        tapItem(window.mode_list, 0);
        assertArrayEquals(bytes(0x1B, 5, 0), shadowOf(gatt).getLatestWrittenBytes());
        assertTrue(activity.rgb_mode);
    }

    @Test
    public void bluetoothOpensTheDeviceWindowAndScansAgain() {
        // A stale entry is put in first to show that the Bluetooth button resets the list to " No
        // Device".
        FirstGame.me.select_device_window.device_list.setItems(new String[]{" LED1[AA:BB:CC:DD:EE:01] "});
        tapMenu(FirstMenu.FirstMenuButtonBluetooth.class);
        assertTrue(FirstGame.me.select_device_window.isVisible());
        assertArrayEquals(new String[]{" No Device"}, FirstGame.me.select_device_window.device_list.getItems());
        // Exactly one callback, meaning a new scan was registered.
        assertEquals(1, shadowOf(adapter()).getLeScanCallbacks().size());
    }

    @Test
    public void openingOneWindowClosesTheOthers() {
        tapMenu(FirstMenu.FirstMenuButtonChangeMode.class);
        // Opening the device window hides the mode window.
        tap(button(FirstMenu.FirstMenuButtonBluetooth.class));
        assertFalse(FirstGame.me.change_mode_window.isVisible());
        tap(button(FirstMenu.FirstMenuButtonPickColor.class));
        assertFalse(FirstGame.me.select_device_window.isVisible());
        assertTrue(activity.color_picker.isShowing());
        // Opening the mode window dismisses the colour picker and clears the reference to it.
        tap(button(FirstMenu.FirstMenuButtonChangeMode.class));
        assertNull(activity.color_picker);
        assertTrue(FirstGame.me.change_mode_window.isVisible());
    }
}
