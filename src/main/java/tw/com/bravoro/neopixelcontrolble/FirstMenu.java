package tw.com.bravoro.neopixelcontrolble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The menu toggle: a tap shows or hides the six menu buttons beside it. FirstStage dispatches the
 * taps on the toggle and on each button by their exact classes.
 */
public class FirstMenu extends FirstMenuButton {
    public boolean show_menu = false;
    FirstMenuButton[] buttons;

    /**
     * These subclasses are empty on purpose: the class alone tells FirstStage which button was
     * tapped, so each must stay its own exact type.
     */
    public static class FirstMenuButtonExit extends FirstMenuButton {
        public FirstMenuButtonExit(TextureRegion _img, float _x, float _y, float _w, float _h) {
            super(_img, _x, _y, _w, _h);
        }
    }

    public static class FirstMenuButtonOFF extends FirstMenuButton {
        public FirstMenuButtonOFF(TextureRegion _img, float _x, float _y, float _w, float _h) {
            super(_img, _x, _y, _w, _h);
        }
    }

    public static class FirstMenuButtonSound extends FirstMenuButton {
        public FirstMenuButtonSound(TextureRegion _img, float _x, float _y, float _w, float _h) {
            super(_img, _x, _y, _w, _h);
        }
    }

    public static class FirstMenuButtonPickColor extends FirstMenuButton {
        public FirstMenuButtonPickColor(TextureRegion _img, float _x, float _y, float _w, float _h) {
            super(_img, _x, _y, _w, _h);
        }
    }

    public static class FirstMenuButtonChangeMode extends FirstMenuButton {
        public FirstMenuButtonChangeMode(TextureRegion _img, float _x, float _y, float _w, float _h) {
            super(_img, _x, _y, _w, _h);
        }
    }

    public static class FirstMenuButtonBluetooth extends FirstMenuButton {
        public FirstMenuButtonBluetooth(TextureRegion _img, float _x, float _y, float _w, float _h) {
            super(_img, _x, _y, _w, _h);
        }
    }

    static TextureRegion LoadImage(String name) {
        return new TextureRegion(new Texture(Gdx.files.internal(name + ".png")));
    }

    /**
     * The toggle is centred on (_x, _y); the buttons stand in a row to its right and are added to
     * the game's stage hidden.
     */
    public FirstMenu(float _x, float _y, float _w, float _h) {
        super(LoadImage("menu"), _x, _y, _w, _h);
        // Each button is 1.1 widths from the one before it, which leaves a gap of a tenth of a
        // width between them.
        float dx = _w * 1.1f;
        buttons = new FirstMenuButton[]{
                new FirstMenuButtonPickColor(LoadImage("color"), _x + dx, _y, _w, _h),
                new FirstMenuButtonChangeMode(LoadImage("mode"), _x + dx * 2, _y, _w, _h),
                new FirstMenuButtonBluetooth(LoadImage("bluetooth"), _x + dx * 3, _y, _w, _h),
                new FirstMenuButtonSound(LoadImage("sound"), _x + dx * 4, _y, _w, _h),
                new FirstMenuButtonOFF(LoadImage("off"), _x + dx * 5, _y, _w, _h),
                new FirstMenuButtonExit(LoadImage("exit"), _x + dx * 6, _y, _w, _h)};
        // The buttons join the stage before FirstGame adds the toggle. FirstGame.me and its stage
        // must therefore exist before a FirstMenu is built.
        for (FirstMenuButton button : buttons) {
            button.setVisible(false);
            FirstGame.me.stage.addActor(button);
        }
    }

    /**
     * Shows or hides the buttons; on opening they grow back in as ami_time_tick runs up.
     */
    public void TouchMenu() {
        show_menu = !show_menu;
        // This restarts the grow-in on every tap, closing included, so the next opening always
        // grows from 0.
        FirstGame.me.ami_time_tick = 0;
        for (FirstMenuButton button : buttons)
            button.setVisible(show_menu);
    }

    /**
     * The hit box is centred on the actor's position, and its edges themselves miss.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Unlike the buttons, the toggle takes hits while the menu is hidden.
        if (x>-getWidth()/2 && y>-getHeight()/2 && getWidth()/2>x && getHeight()/2>y){
            // The toggle is recorded as the actor under this pointer; FirstStage uses that to
            // dispatch the tap.
            FirstStage._currentBody[FirstStage._pointer]= this;
            return this;
        }else
            return null;
    }
}
