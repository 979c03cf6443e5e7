package com.wellatra.conference.signin;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import android.hardware.Camera;
import android.util.Base64;

import com.example.facelibrary.youtu.Youtu;
import com.example.facelibrary.youtu.sign.HMACSHA1;
import com.sun.net.httpserver.HttpServer;
import com.wellatra.conference.signin.common.utils.CameraManager;
import com.example.facelibrary.utils.FaceDetectorUtils;
import com.wellatra.conference.signin.entity.LoginSponseEntity;
import com.wellatra.conference.signin.view.activity.ImageActivity;
import com.wellatra.conference.signin.view.activity.MainActivity2;
import com.wellatra.conference.signin.view.activity.RecognitionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.device.ShadowDeviceCamera;
import stubs.server.SignInServer;
import stubs.server.StandInServers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Face sign-in through the camera, and the face test screens. */
public class FaceSignInTest extends AppTest {

    /**
     * Check-ins the sign-in server held when the screen opened; later ones were made by this test.
     */
    private int checkInsBefore;

    /**
     * Builds the login answer the recognition screen reads from "CLUB_NUM", with the given cid and
     * status 1, then answers the camera permission prompt so the screen can go on or close.
     */
    private void openFaceSignIn(String cid, boolean grantCamera) {
        LoginSponseEntity.DataEntity data = new LoginSponseEntity.DataEntity();
        data.setCid(cid);
        data.setStatus(1);
        LoginSponseEntity response = new LoginSponseEntity();
        response.setData(data);
        // Taken before the screen starts, so a check-in sent as soon as the camera sees a face is
        // still counted as new.
        checkInsBefore = StandInServers.signIn().checkIns().size();
        host.start(new Intent(RuntimeEnvironment.getApplication(), RecognitionActivity.class).putExtra("CLUB_NUM", response));
        host.answerPermission(Manifest.permission.CAMERA, grantCamera);
    }

    private String hint() {
        return ((TextView) host.find("hintTv")).getText().toString();
    }

    @Test
    public void aFaceIsUploadedAndSignedIn() throws Exception {
        File face = picture("face.jpg", true);
        openFaceSignIn("100", true);
        ShadowDeviceCamera.see(face.getPath());
        await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        List<SignInServer.CheckIn> checkIns = StandInServers.signIn().checkIns();
        // The list held checkInsBefore entries on opening, so this index is the first check-in
        // made by this test.
        SignInServer.CheckIn checkIn = checkIns.get(checkInsBefore);
        assertEquals("100", checkIn.cid);
        assertNotNull(StandInServers.media().file(checkIn.userImgUrl));
    }

    @Test
    public void noFaceShowsTheHintAndSendsNothing() throws Exception {
        File wall = picture("wall.jpg", false);
        openFaceSignIn("100", true);
        ShadowDeviceCamera.see(wall.getPath());
        await(() -> hint().equals("未检测到人脸 请对准检测框"));
        // Waiting on after the hint shows lets a late request arrive, so an unchanged count means
        // nothing was sent rather than not yet.
        host.waitFor(Duration.ofSeconds(2));
        assertEquals(checkInsBefore, StandInServers.signIn().checkIns().size());
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        File face = picture("face.jpg", true);
        openFaceSignIn("999", true);
        ShadowDeviceCamera.see(face.getPath());
        await(() -> "会议不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(checkInsBefore, StandInServers.signIn().checkIns().size());
    }

    @Test
    public void deniedCameraClosesTheScreen() {
        openFaceSignIn("100", false);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        // Refusing the camera finishes the screen, leaving nothing in the foreground.
        assertTrue(host.foreground() == null);
    }

    @Test
    public void faceTestScreenAlternatesItsPictures() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        // Each tap flips the result, so two taps give "true" then "false".
        host.tap("button1");
        assertEquals("true", ShadowToast.getTextOfLatestToast());
        host.tap("button1");
        assertEquals("false", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageScreenShowsThePictureTurned() throws Exception {
        File file = picture("wide.jpg", false);
        host.start(new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("CLUB_NUM", file.getPath()));
        ImageView view = (ImageView) host.find("bg");
        await(() -> view.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The picture is 200 wide and 240 high, and it is shown 240 by 200, a quarter turn.
        assertArrayEquals(new int[]{240, 200}, new int[]{shown.getWidth(), shown.getHeight()});

        // A path to no file must leave the screen open rather than crash it.
        host.start(new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("CLUB_NUM", new File(file.getParentFile(), "missing.jpg").getPath()));
        assertTrue(host.foreground() instanceof ImageActivity);
    }

    @Test
    public void faceChecksAndTheirCallbacks() throws Exception {
        Bitmap face = BitmapFactory.decodeFile(picture("face.jpg", true).getPath());
        Bitmap wall = BitmapFactory.decodeFile(picture("wall.jpg", false).getPath());
        AtomicInteger found = new AtomicInteger();
        AtomicInteger missed = new AtomicInteger();
        // The decoded JPEG is ARGB_8888, which the single-argument check rejects; its RGB_565 copy
        // is accepted and finds the face.
        try {
            FaceDetectorUtils.isFace(face);
            fail("the detector takes RGB_565 only");
        } catch (IllegalArgumentException expected) {
            assertTrue(FaceDetectorUtils.isFace(face.copy(Bitmap.Config.RGB_565, false)).isFace());
        }
        // With the flag false, even a real face is reported as none.
        assertFalse(FaceDetectorUtils.isFace(face.copy(Bitmap.Config.RGB_565, false), false).isFace());
        // Between this call and the two after it, the callback runs exactly once, and never for
        // the wall.
        assertFalse(FaceDetectorUtils.isFace(wall, true, found::incrementAndGet).isFace());
        assertEquals(0, found.get());
        assertTrue(FaceDetectorUtils.isFace(face, true, found::incrementAndGet).isFace());
        assertFalse(FaceDetectorUtils.isFace(face, false, found::incrementAndGet).isFace());
        assertEquals(1, found.get());
        assertTrue(FaceDetectorUtils.isFace2(face, null).isFace());
        assertFalse(FaceDetectorUtils.isFace2(wall, null).isFace());
        // For the wall the very same bitmap comes back; for the face an RGB_565 bitmap.
        assertSame(wall, FaceDetectorUtils.isFaceNative(wall).getmBitmap());
        assertEquals(Bitmap.Config.RGB_565, FaceDetectorUtils.isFaceNative(face).getmBitmap().getConfig());
        assertTrue(FaceDetectorUtils.isFace(face, missed::incrementAndGet));
        assertFalse(FaceDetectorUtils.isFace(wall, missed::incrementAndGet));
        assertTrue(FaceDetectorUtils.isFaceFromConfig(face, missed::incrementAndGet).isFace());
        assertFalse(FaceDetectorUtils.isFaceFromConfig(wall, missed::incrementAndGet).isFace());
        // The four calls ran the callback twice in all.
        assertEquals(2, missed.get());
    }

    @Test
    public void theSwitchTakesTheOtherCameraAndTheGuidePausesTheLoop() throws Exception {
        openFaceSignIn("100", true);
        RecognitionActivity screen = (RecognitionActivity) host.foreground();
        host.tap("ivCamareSwitch");
        // The switch moves the screen from its starting camera to the back one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, CameraManager.getSafeCameraId());
        host.tap("ivQuestion");
        assertFalse(screen.isDetectionActive());
        ShadowDeviceCamera.see(picture("face.jpg", true).getPath());
        // While the guide is open, two seconds with a face in view send no check-in.
        host.waitFor(Duration.ofSeconds(2));
        assertEquals(checkInsBefore, StandInServers.signIn().checkIns().size());
        // Closing the guide resumes detection, so the same face now signs in.
        host.tap("button1");
        await(() -> StandInServers.signIn().checkIns().size() > checkInsBefore);
    }

    @Test
    public void cloudDetectionSignsItsRequestAndReadsTheFaces() throws Exception {
        AtomicReference<String> authorization = new AtomicReference<>();
        // Port 0 lets the system choose a free port, read back below to build the endpoint.
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/youtu/api/detectface", exchange -> {
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] answer = "{\"face\":[{\"x\":10}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        service.start();
        try {
            Bitmap face = BitmapFactory.decodeFile(picture("face.jpg", true).getPath());
            String endpoint = "http://127.0.0.1:" + service.getAddress().getPort() + "/youtu/";
            assertTrue(new Youtu("app", "id", "key", endpoint).DetectFace2(face).isFace());
            // The header decodes to a 20-byte HMAC-SHA1 followed by the signed terms, so the first
            // 20 bytes must equal the HMAC of the rest under "key".
            byte[] signed = Base64.decode(authorization.get(), Base64.DEFAULT);
            String terms = new String(signed, 20, signed.length - 20, StandardCharsets.UTF_8);
            assertTrue(terms, terms.startsWith("a=app&k=id&e="));
            assertArrayEquals(HMACSHA1.getSignature(terms, "key"), Arrays.copyOf(signed, 20));
            // No service listens on port 1 here, so the request fails and the result is no face.
            assertFalse(new Youtu("app", "id", "key", "http://127.0.0.1:1/").DetectFace2(face).isFace());
        } finally {
            service.stop(0);
        }
    }
}
