package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tw.com.bravoro.neopixelcontrolble.MainActivity;

/**
 * The start: Robolectric hosts MainActivity as a phone would and GdxSurface draws a second of its
 * frames, with the app's log on the console. Run by mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GdxSurface.start(activity, activity.gameView);
        for (int i = 0; i < 60; i++) {
            GdxSurface.frame();
            Thread.sleep(16);
        }
    }
}
