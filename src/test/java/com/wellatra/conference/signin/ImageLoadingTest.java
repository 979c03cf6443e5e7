package com.wellatra.conference.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.wellatra.common.net.image.ImageLoaderProxy;
import com.wellatra.common.net.image.glide.GlideRoundGrayFrameTransform;
import com.wellatra.common.net.image.glide.GlideRoundGrayTransform;
import com.wellatra.common.net.image.glide.GlideRoundTransform;
import com.wellatra.conference.signin.view.activity.RecognitionActivity;
import com.wellatra.conference.signin.view.activity.TestActivity;
import com.wellatra.mediacenter.MediaCenter;
import com.wellatra.mediacenter.callback.Callback2;
import com.wellatra.mediacenter.models.MCFileType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The image loading module, and the test screen with its presenter. */
public class ImageLoadingTest extends AppTest {

    /** The URL at which the stand-in media server serves a red PNG. */
    private String redImageUrl() throws Exception {
        // Uploaded as a plain file; the callback's JSON carries the "url" that the tests then
        // load.
        File file = png("red.png", 64, 64, Color.RED);
        AtomicReference<String> url = new AtomicReference<>();
        MediaCenter.getInstance().uploadFile(file, MCFileType.File, null, new Callback2() {
            @Override
            public void onData(String data) {
                url.set(com.google.gson.JsonParser.parseString(data).getAsJsonObject().get("url").getAsString());
            }
        });
        await(() -> url.get() != null);
        return url.get();
    }

    private ImageView imageView(Activity activity) {
        ImageView view = new ImageView(activity);
        // A fixed 100 by 100 size, laid out by settle, gives Glide a target size before loading
        // starts.
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        host.settle();
        return view;
    }

    private static int centre(Drawable drawable) {
        // Drawing into a 10 by 10 bitmap samples the colour at the centre whatever size the
        // drawable has.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 10, 10);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 5);
    }

    @Test
    public void anImageOnTheNetworkLoadsIntoItsView() throws Exception {
        String url = redImageUrl();
        ImageView view = imageView(host.launch());
        ImageLoaderProxy.with(view.getContext()).load(url).into(view);
        await(() -> view.getDrawable() != null && centre(view.getDrawable()) == Color.RED);
    }

    @Test
    public void theGreyTransformationGreysThePixels() throws Exception {
        String url = redImageUrl();
        ImageView view = imageView(host.launch());
        ImageLoaderProxy.with(view.getContext()).load(url).setGray(true).setAsBitmap(true).into(view);
        await(() -> view.getDrawable() != null);
        int pixel = centre(view.getDrawable());
        // Grey means equal red, green and blue at the centre.
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
    }

    @Test
    public void aSquareGreyFrameShowsTheImage() throws Exception {
        String url = redImageUrl();
        ImageView view = imageView(host.launch());
        ImageLoaderProxy.with(view.getContext()).load(url).setGrayFrame(true).setSquareRound(true).setAsBitmap(true).into(view);
        await(() -> view.getDrawable() != null);
        // The frame leaves the middle fully opaque, so the image still shows.
        assertEquals(255, Color.alpha(centre(view.getDrawable())));
    }

    @Test
    public void eachRoundTransformKeepsItsOwnShapeAndCacheKey() {
        Context context = RuntimeEnvironment.getApplication();
        BitmapPool pool = Glide.get(context).getBitmapPool();
        BitmapTransformation[] square = {new GlideRoundTransform(context, 4, true, 0),
                new GlideRoundGrayTransform(context, true), new GlideRoundGrayFrameTransform(context, true)};
        BitmapTransformation[] wide = {new GlideRoundTransform(context, 4, false, 0),
                new GlideRoundGrayTransform(context, false), new GlideRoundGrayFrameTransform(context, false)};
        for (int i = 0; i < square.length; i++) {
            Bitmap source = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            // A 60 by 40 source made square comes out 40 wide, the shorter side.
            Bitmap out = square[i].transform(BitmapResource.obtain(source, pool), 60, 40).get();
            assertEquals(square[i].getId(), 40, out.getWidth());
            // Square and wide versions need different ids so Glide caches their outputs apart.
            assertNotEquals(square[i].getId(), wide[i].getId());
        }
    }

    @Test
    public void aCallbackThatKeepsTheBitmapLeavesTheViewAlone() throws Exception {
        String url = redImageUrl();
        ImageView view = imageView(host.launch());
        AtomicReference<Bitmap> handed = new AtomicReference<>();
        ImageLoaderProxy.with(view.getContext()).load(url).setWid(32).setHei(32)
                .setCallback((loaded, bitmap) -> {
                    handed.set(bitmap);
                    // Returning true means the callback keeps the bitmap, so it is never set on
                    // the view.
                    return true;
                }).into(view);
        await(() -> handed.get() != null);
        assertNull(view.getDrawable());
    }

    @Test
    public void aViewThatIsNoImageViewNeedsASize() throws Exception {
        String url = redImageUrl();
        Activity activity = host.launch();
        FrameLayout frame = new FrameLayout(activity);
        // A plain layout with no width or height given gets no background, even after a second.
        ImageLoaderProxy.with(activity).load(url).into(frame);
        host.waitFor(Duration.ofSeconds(1));
        assertNull(frame.getBackground());
        // Once a size is given, the image is set as the layout's background.
        ImageLoaderProxy.with(activity).load(url).setWid(32).setHei(32).into(frame);
        await(() -> frame.getBackground() != null);
    }

    @Test
    public void aBitmapLoadsForItsCallbackOnTheMainThread() throws Exception {
        String url = redImageUrl();
        AtomicReference<Thread> thread = new AtomicReference<>();
        ImageLoaderProxy.ImageLoaderBuilder.loadBmpWithUrl(RuntimeEnvironment.getApplication(), url, 1f,
                bitmap -> thread.set(Thread.currentThread()));
        await(() -> thread.get() != null);
        // The callback runs on the main looper's thread, not the loader's.
        assertEquals(android.os.Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void theTestScreenShowsTheServersAnswerBeforeAndAfterLogin() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        host.tap("button");
        // Before login, the presenter shows the server's list of conferences.
        await(() -> "会议：嘉宾签到、年会签到".equals(text()));
        // Changing the user's conference name changes the server's answer to an error toast.
        SignInApplication.getInstance().getUser().setConferenceName("茶话会");
        host.tap("button");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        host.launch();
        host.tap("tvLogin");
        host.type("etOne", "123456");
        // Typing the six digits logs in and opens the recognition screen.
        await(() -> host.foreground() instanceof RecognitionActivity);
        host.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        host.tap("button");
        // After login the same button shows the conference name with its dates.
        await(() -> "嘉宾签到 8月18日-8月18日".equals(text()));
    }

    private String text() {
        return ((TextView) host.find("text")).getText().toString();
    }
}
