package tw.com.bravoro.neopixelcontrolble;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * The libGDX screen: the menu toggle with its buttons, the mode and device windows (hidden at
 * start) and the floating messages, all on one FirstStage.
 */
public class FirstGame implements ApplicationListener {
    /**
     * Set in create(); until then it is null, and the menu, windows and scan callback all reach
     * the game through it.
     */
    public static FirstGame me = null;
    public BitmapFont font;
    public FirstStage stage;
    public FirstMenu game_menu;
    public float ami_time_tick = 0;
    public SelectDeviceWindow select_device_window = null;
    public ChangeModeWindow change_mode_window = null;

    @Override
    public void create() {
        // Set before the FirstMenu is built, since its constructor adds the buttons to
        // FirstGame.me.stage.
        me = this;
        font = new BitmapFont();
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        stage = new FirstStage(w, h, true);
        Gdx.input.setInputProcessor(stage);

        // The font and textures are added before load so that uiskin.json can refer to them by
        // these names.
        Skin skin = new Skin();
        skin.add("default-font", font);
        skin.add("window", new Texture(Gdx.files.internal("window.png")));
        skin.add("selection", new Texture(Gdx.files.internal("selection.png")));
        skin.load(Gdx.files.internal("uiskin.json"));

        // The toggle and its six buttons fill a row along the bottom, below the centred windows.
        float size = w / 7.7f;
        // The toggle is centred at 0.55·size and buttons step 1.1·size, so the sixth button's
        // right edge lands at 7.65·size, just inside the 7.7·size width.
        game_menu = new FirstMenu(size * 0.55f, size * 0.55f, size, size);
        stage.addActor(game_menu);

        select_device_window = new SelectDeviceWindow("Bluetooth", skin);
        select_device_window.setVisible(false);
        select_device_window.setPosition((w - select_device_window.getWidth()) / 2, (h - select_device_window.getHeight()) / 2);
        stage.addActor(select_device_window);
        // This window centres itself in its constructor, so it needs no setPosition here.
        change_mode_window = new ChangeModeWindow("Mode", skin);
        change_mode_window.setVisible(false);
        stage.addActor(change_mode_window);
        Gdx.app.log("FirstGame", "created " + w + "x" + h);
    }

    /**
     * Floats the message up from the middle of the screen.
     */
    public void PopMessage(String msg) {
        stage.addActor(new FirstScore(stage.getWidth() / 2, stage.getHeight() / 2, 100, 1.5f, msg, 2, Color.WHITE));
    }

    @Override
    public void resize(int width, int height) {
        stage.setViewport(width, height, true);
    }

    @Override
    public void render() {
        float delta = Gdx.graphics.getDeltaTime();
        // Runs from 0 up to 1 over a quarter second after the menu opens.
        if (game_menu.show_menu)
            ami_time_tick = Math.min(1, ami_time_tick + delta * 4);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
