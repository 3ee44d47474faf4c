package tw.com.bravoro.neopixelcontrolble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Scene2d window that lists the board's modes; picking one sends it to the board (ESC 0x05 and
 * the mode's number) and hides the window. Mode 0 is the plain colour mode.
 */
public class ChangeModeWindow extends Window {
    public List mode_list;

    public ChangeModeWindow(String title, Skin skin) {
        super(title, skin);

        this.getStyle().titleFont.setScale(2);
        this.defaults().spaceBottom(10).spaceTop(10).spaceLeft(10).spaceRight(10);
        row();
        {
            Label lbl = new Label(" Mode:", skin);
            add(lbl).width(120).height(50).align(Align.center);
        }
        row();
        {
            mode_list = new List(new String[]{" RGB", " Mode 1", " Mode 2", " Mode 3"}, skin);
            mode_list.getStyle().font.setScale(2);
            mode_list.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    int mode = mode_list.getSelectedIndex();
                    MainActivity.me.rgb_mode = mode == 0;
                    MainActivity.me.bluetooth.sendData3('\u001B', '\u0005', mode);
                    setVisible(false);
                }
            });
            add(mode_list).width(Gdx.graphics.getWidth() / 2).align(Align.center).colspan(20);
        }
        row();
        {
            add(" ").fillX();
        }
        pack();
        setPosition((Gdx.graphics.getWidth() - getWidth()) / 2f, (Gdx.graphics.getHeight() - getHeight()) / 2f);
    }
}
