// Stand-in for the device's cameras: a back camera (id 0, mounted at 90°) and a front one (id 1,
// at 270°). Autofocus succeeds; takePicture delivers, as JPEG, the picture that the run or the test
// put before the camera with see(), or a plain dark frame. Callbacks come on the main looper.
package stubs.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    private static byte[] picture;

    @RealObject
    private Camera camera;

    /** Puts the picture in that file before the cameras; null takes it away. */
    public static void see(String path) {
        picture = path == null ? null : jpeg(BitmapFactory.decodeFile(path));
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
        byte[] data = picture;
        if (data == null) {
            Bitmap dark = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            dark.eraseColor(Color.DKGRAY);
            data = jpeg(dark);
        }
        byte[] delivered = data;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            // raw is never called here, unlike Android, which calls it after the shutter, with
            // null data when no raw buffer was added.
            if (jpegCallback != null) {
                jpegCallback.onPictureTaken(delivered, camera);
            }
        });
    }
}
