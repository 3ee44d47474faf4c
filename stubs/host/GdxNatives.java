/*
 * Robolectric shadows stand in for the libGDX natives in plain Java: matrix multiply, inverse and
 * projection, direct byte buffers, float copies and image decoding into pixmaps; loading the
 * native library, freeing buffer memory and freeing pixmaps do nothing.
 */
package host;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.imageio.ImageIO;

/**
 * Stand-in for libGDX's native library: gdx 0.9.9 ships it for x86 desktops and Android only, so
 * these Robolectric shadows do the work of the natives that the app's paths reach in plain Java,
 * alike on Arm and x86. Natives that no path reaches are left to Robolectric's defaults.
 */
public class GdxNatives {
    @Implements(GdxNativesLoader.class)
    public static class Loader {
        @Implementation
        public static void load() {
        }
    }

    /** Column-major 4x4 matrices, as Matrix4.val holds them. */
    @Implements(Matrix4.class)
    public static class Matrix {
        @Implementation
        public static void mul(float[] mata, float[] matb) {
            float[] res = new float[16];
            for (int col = 0; col < 4; col++)
                for (int row = 0; row < 4; row++)
                    for (int k = 0; k < 4; k++)
                        res[col * 4 + row] += mata[k * 4 + row] * matb[col * 4 + k];
            System.arraycopy(res, 0, mata, 0, 16);
        }

        @Implementation
        public static boolean inv(float[] values) {
            Matrix4 m = new Matrix4(values);
            try {
                m.inv();
            } catch (RuntimeException singular) {
                return false;
            }
            System.arraycopy(m.val, 0, values, 0, 16);
            return true;
        }

        @Implementation
        public static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
            Matrix4 m = new Matrix4(mat);
            Vector3 v = new Vector3();
            for (int i = offset; i < offset + numVecs * stride; i += stride) {
                v.set(vecs[i], vecs[i + 1], vecs[i + 2]).prj(m);
                vecs[i] = v.x;
                vecs[i + 1] = v.y;
                vecs[i + 2] = v.z;
            }
        }
    }

    @Implements(BufferUtils.class)
    public static class Buffers {
        @Implementation
        public static ByteBuffer newDisposableByteBuffer(int numBytes) {
            return ByteBuffer.allocateDirect(numBytes);
        }

        /**
         * The body is empty, so a buffer from newDisposableByteBuffer is left to the garbage
         * collector, whereas the native frees that memory at once.
         */
        @Implementation
        public static void freeMemory(ByteBuffer buffer) {
        }

        /** Like the native, writes from the start of dst whatever its position. */
        @Implementation
        public static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
            FloatBuffer floats = dst instanceof ByteBuffer
                    ? ((ByteBuffer) dst).duplicate().order(ByteOrder.nativeOrder()).clear().asFloatBuffer()
                    : ((FloatBuffer) dst).duplicate().clear();
            floats.put(src, offset, numFloats);
        }
    }

    @Implements(Gdx2DPixmap.class)
    public static class Pixmaps {
        /** Decodes an image into RGBA8888 pixels, the format it reports in nativeData. */
        @Implementation
        public static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
            BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
            } catch (IOException e) {
                return null;
            }
            if (image == null)
                return null;
            int width = image.getWidth(), height = image.getHeight();
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) {
                    int argb = image.getRGB(x, y);
                    pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
                }
            pixels.flip();
            nativeData[1] = width;
            nativeData[2] = height;
            nativeData[3] = Gdx2DPixmap.GDX2D_FORMAT_RGBA8888;
            return pixels;
        }

        @Implementation
        public static void free(long pixmap) {
        }
    }
}
