package host;

import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU and GLSurfaceView's render thread, which Robolectric never starts: a GL10
 * that draws nothing, a surface sized to the game view, then one onDrawFrame of libGDX's
 * renderer per frame(), on the calling thread. AndroidGraphics.onSurfaceCreated needs EGL, so its
 * setupGL is called in its place.
 */
public class GdxSurface {
    /**
     * Unlike a real GL10, every call draws nothing and returns 0 or null.
     */
    static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
    static AndroidGraphics graphics;

    public static void start(AndroidApplication app, View view) throws Exception {
        graphics = (AndroidGraphics) app.getGraphics();
        Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
        setupGL.setAccessible(true);
        setupGL.invoke(graphics, gl);
        graphics.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        frame();
    }

    public static void frame() {
        graphics.onDrawFrame(gl);
    }
}
