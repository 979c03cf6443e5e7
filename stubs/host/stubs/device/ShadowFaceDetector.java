// Stand-in for the device's face detector: under Robolectric the platform's android.media.FaceDetector
// runs no native code and finds nothing. This shadow reports one face where skin-toned pixels cover
// at least a twelfth of the picture (a plain colour rule), and none elsewhere. Like the device, it
// takes only RGB_565 bitmaps of the size it was made for.
package stubs.device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        if (bitmap.getConfig() != Bitmap.Config.RGB_565 || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("bitmap must be RGB_565 and " + width + "x" + height);
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int skin = 0;
        for (int pixel : pixels) {
            if (isSkin(Color.red(pixel), Color.green(pixel), Color.blue(pixel))) {
                skin++;
            }
        }
        // Unlike Android, which fills faces with what it finds, this stub leaves the array
        // untouched.
        return skin * 12 >= pixels.length && faces.length > 0 ? 1 : 0;
    }

    private static boolean isSkin(int r, int g, int b) {
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && r - g > 15;
    }
}
