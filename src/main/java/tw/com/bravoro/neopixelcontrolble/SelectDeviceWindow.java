/*
 * Shows a libGDX scene2d window that lists scanned Bluetooth LE devices and starts a connection
 * when one is picked. The constructor builds a placeholder layout holding a single " No Device"
 * entry. UpdateList rebuilds the table from MainActivity.me.bluetooth.mLeDevices, sizes the list
 * to its widest entry and centres the window. A pick stores the device address on that shared
 * bluetooth object, calls StartConnectionEX and hides FirstGame.me.select_device_window.
 */
package tw.com.bravoro.neopixelcontrolble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.ArrayList;

public class SelectDeviceWindow extends Window {
    public List device_list;
    public Skin skin;
    public Label ledLabel_speed;
    public Label ledLabel_brightness;
    public Slider slider_speed;
    public Slider slider_brightness;
    /**
     * Holds the listener that UpdateList added last, so the next update can remove it.
     */
    ChangeListener pick_listener;

    public SelectDeviceWindow(String title, Skin skin) {
        super(title, skin);
        this.skin = skin;

        // setScale changes the BitmapFont object itself, so every actor that shares this font is
        // scaled as well.
        this.getStyle().titleFont.setScale(2);
        this.defaults().spaceBottom(10).spaceTop(10).spaceLeft(10).spaceRight(10);
        row();
        {
            Label lbl = new Label(" Device:", skin);
            add(lbl).width(120).height(50).align(Align.center);
        }
        row();
        {
            device_list = new List(new String[]{" No Device"}, skin);
            device_list.getStyle().font.setScale(2);
            // The width is half the screen width, read once when the window is built.
            add(device_list).width(Gdx.graphics.getWidth() / 2).align(Align.center).colspan(20);
        }
        row();
        {
            add(" ").fillX();
        }
        pack();
    }

    /**
     * Only the items are reset; the layout, width and listener stay as the last UpdateList left
     * them.
     */
    public void clearList(){
        String[] strList = new String[1];
        strList[0] = " No Device";
        device_list.setItems(strList);
    }

    public void UpdateList() {
        // Empties the window's rows so they can be added again; device_list is the same actor,
        // added back below.
        this.clear();
        this.getStyle().titleFont.setScale(2);
        this.defaults().spaceBottom(10).spaceTop(10).spaceLeft(10).spaceRight(10);
        row();
        {
            Label lbl = new Label(" Device:", skin);
            add(lbl).width(120).height(50).align(Align.center);
        }
        row();

        // List width follows the widest "name[address]" entry
        float max_width = 0;
        ArrayList<String> strList = new ArrayList<String>();
        for (int i = 0; i < MainActivity.me.bluetooth.mLeDevices.size(); i++) {
            // A device named "Strip" at "AA:BB" gives " Strip[AA:BB] ", measured with
            // FirstGame.me.font.
            String str = " " + MainActivity.me.bluetooth.mLeDevices.get(i).getName() + "[" +
                    MainActivity.me.bluetooth.mLeDevices.get(i).getAddress() + "] ";
            strList.add(str);
            BitmapFont.TextBounds bounds = FirstGame.me.font.getBounds(str);
            if (max_width < bounds.width) {
                max_width = bounds.width;
            }
        }
        device_list.setItems(strList.toArray());
        // Nothing is selected, so picking the first device is a change too.
        device_list.setSelectedIndex(-1);
        device_list.getStyle().font.setScale(2);
        // The listener of the previous update is replaced, so a selection connects only once.
        device_list.removeListener(pick_listener);
        device_list.addListener(pick_listener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // An index of -1 comes from the reset above, so the handler returns without
                // connecting.
                if (device_list.getSelectedIndex() == -1 || device_list.getSelection() == "No Device")
                    return;
                // This check stops a stale index from reading past mLeDevices if the list has
                // shrunk since the items were set.
                if (device_list.getSelectedIndex() < MainActivity.me.bluetooth.mLeDevices.size()) {
                    MainActivity.me.bluetooth.mDeviceAddress = MainActivity.me.bluetooth.mLeDevices.get(device_list.getSelectedIndex()).getAddress();
                    MainActivity.me.bluetooth.StartConnectionEX();
                    FirstGame.me.select_device_window.setVisible(false);
                }
            }
        });
        add(device_list).width(max_width).align(Align.center).colspan(20);

        row();
        {
            add(" ").fillX();
        }
        pack();
        // On a 1280x720 screen, a 400x200 window is placed at (440, 260).
        setPosition((Gdx.graphics.getWidth() - getWidth()) / 2f, (Gdx.graphics.getHeight() - getHeight()) / 2f);
    }
}
