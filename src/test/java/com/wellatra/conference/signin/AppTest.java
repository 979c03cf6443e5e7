package com.wellatra.conference.signin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.wellatra.conference.signin.common.utils.CameraManager;

import stubs.device.ShadowDeviceCamera;
import stubs.launcher.Host;
import stubs.server.StandInServers;

import static org.junit.Assert.assertTrue;

/**
 * The app as Android runs it: the stand-in servers up before SignInApplication is created, and a
 * host that starts screens and carries out a user's actions.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Host host;

    /**
     * Runs once per test class, so every test shares the same servers and their recorded
     * check-ins.
     */
    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @Before
    public void createHost() {
        host = new Host();
        // Each test starts with the camera seeing nothing; a test sets a picture with see().
        ShadowDeviceCamera.see(null);
    }

    /** The camera is the device's: a new process finds it released. */
    @After
    public void releaseCamera() {
        CameraManager.releaseCamera();
    }

    protected void await(BooleanSupplier condition) {
        assertTrue("timed out", host.waitUntil(condition, Duration.ofSeconds(20)));
    }

    /** A PNG of a plain colour. */
    protected static File png(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A JPEG of a grey picture, with a skin-toned oval as a face if asked. */
    protected static File picture(String name, boolean withFace) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        if (withFace) {
            Paint skin = new Paint();
            skin.setColor(Color.rgb(224, 172, 140));
            // The oval is 100×140 inside the 200×240 picture, centred across (50 to 150 of 200).
            new Canvas(bitmap).drawOval(50, 40, 150, 180, skin);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
