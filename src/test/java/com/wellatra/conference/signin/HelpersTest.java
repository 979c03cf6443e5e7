/*
 * Checks the base classes and the helpers that screens and modules rely on: presenter binding,
 * preference stores, log writers, string, crypto and digest helpers, the RxJava error path and the
 * sound player. Most tests call a static helper and then read its effect back, either through the
 * helper itself or straight from the file it writes. Preference and log files live in the app's
 * own folders, and the tests clear them or delete them first, because files survive from one test
 * to the next.
 */
package com.wellatra.conference.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;

import com.example.facelibrary.youtu.sign.HMACSHA1;
import com.example.facelibrary.youtu.sign.MD5;
import com.example.retrofitlibrary.networkapi.AesUtils;
import com.example.retrofitlibrary.networkapi.RespCode;
import com.example.retrofitlibrary.networkapi.RxSubscriber2;
import com.example.retrofitlibrary.networkapi.entity.BaseSponseEntity;
import com.wellatra.conference.signin.common.utils.AppConstants;
import com.wellatra.conference.signin.common.utils.AppPrefs;
import com.wellatra.conference.signin.common.utils.DirectoryHelper;
import com.wellatra.conference.signin.common.utils.ErrorReporter;
import com.wellatra.conference.signin.common.utils.FileUtils;
import com.wellatra.conference.signin.common.utils.FileWriterUtils;
import com.wellatra.conference.signin.common.utils.SharedPrefsWrapper;
import com.wellatra.conference.signin.common.utils.SoundPlayer;
import com.wellatra.conference.signin.common.utils.SpUtils;
import com.wellatra.conference.signin.common.utils.StringUtils;
import com.wellatra.conference.signin.common.utils.TraceUtils;
import com.wellatra.conference.signin.entity.UserEntity;
import com.wellatra.conference.signin.presenter.MainPresenter;
import com.wellatra.conference.signin.view.activity.LoginActivity;
import com.wellatra.conference.signin.view.activity.MainActivity2;
import com.wellatra.conference.signin.view.activity.SettingActivity;
import com.wellatra.conference.signin.view.activity.SignInOverOrUnstartActivity;
import com.wellatra.conference.signin.view.activity.TestActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Flowable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base classes, and the helpers that the screens and modules rest on. */
public class HelpersTest extends AppTest {
    /**
     * The application context shared by the preference, file and crypto helpers.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void everyScreenOpensWithItsPresenterBound() {
        Activity test = host.start(new Intent(app, TestActivity.class));
        MainPresenter presenter = ((TestActivity) test).mPresenter;
        // Starting the test screen binds its presenter to that very screen as the view.
        assertSame(test, presenter.mView);
        for (Class<?> screen : new Class<?>[]{LoginActivity.class, SignInOverOrUnstartActivity.class, SettingActivity.class, MainActivity2.class}) {
            // Each screen must start as its own class and not redirect on opening.
            assertSame(screen, host.start(new Intent(app, screen)).getClass());
        }
        host.launch();
        host.tap("tvLogin");
        // finishAllActivity reaches screens started earlier, including the test screen from the
        // start of this method.
        com.example.retrofitlibrary.networkapi.rxmanager.AppManager.getAppManager().finishAllActivity();
        assertTrue(test.isFinishing());
    }

    @Test
    public void spUtilsKeepsValuesUnderTheAppsPreferenceFolder() {
        SpUtils.putValue(app, "kiosk", "name", "hall");
        SpUtils.putValue(app, "kiosk", "count", 3);
        // An object that is neither string nor number is stored as its text, so it reads back as
        // "x".
        SpUtils.putValue(app, "kiosk", "user", new StringBuilder("x"));
        assertEquals("hall", SpUtils.getValue(app, "kiosk", "name", ""));
        assertEquals(3, SpUtils.getValue(app, "kiosk", "count", 0));
        assertEquals("x", SpUtils.getValue(app, "kiosk", "user", ""));
        // A null default returns null even for a key holding a value, since the default decides
        // how the value is read.
        assertNull(SpUtils.getValue(app, "kiosk", "name", null));
        // Named preference files are written under the helper's own preferences folder, not the
        // platform's default one.
        assertTrue(new File(DirectoryHelper.getDir(AppConstants.PREFS_DIR), "kiosk.xml").exists());
        SpUtils.removeValue(app, "kiosk", "name");
        assertFalse(SpUtils.containsKey(app, "kiosk", "name"));
        SpUtils.clearAll(app, "kiosk");
        assertTrue(SpUtils.getAll2(app, "kiosk").isEmpty());

        AppConstants.initDirs();
        // After initDirs, the file is still not inside the app's files folder, so the preferences
        // folder lies elsewhere.
        assertFalse(new File(app.getFilesDir(), AppConstants.PREFS_DIR + "kiosk.xml").exists());
    }

    @Test
    public void prefsWrapperAndAppPrefsStoreValuesAndObjects() {
        SharedPrefsWrapper prefs = new SharedPrefsWrapper(app, "wrapper");
        prefs.putInt("count", 7);
        prefs.putBoolean("on", true);
        assertEquals(7, prefs.getInt("count"));
        assertTrue(prefs.getBoolean("on"));
        // A missing int reads as 0.
        assertEquals(0, prefs.getInt("missing"));
        // Values are stored under the keys in order, so "first" holds 1 and "second" holds 2.
        prefs.putList(Arrays.asList(1, 2), "first", "second");
        assertEquals(2, prefs.getInt("second"));
        // Reading an int key as a string gives null, not the default "x".
        assertNull(prefs.getString("count", "x"));
        prefs.clear();
        assertFalse(prefs.contains("on"));

        UserEntity user = new UserEntity();
        user.setConferenceName("嘉宾签到");
        AppPrefs.putObject("user", user);
        assertEquals("嘉宾签到", AppPrefs.getObject("user", UserEntity.class).getConferenceName());
        AppPrefs.remove("user");
        // Once removed, the object reads back as null.
        assertNull(AppPrefs.getObject("user", UserEntity.class));
    }

    @Test
    public void logWritersFillTheFilesThatFileUtilsNames() throws Exception {
        ErrorReporter.logError("Api", "login", "timeout", "log", "error.txt");
        // Class, method and description sit on three lines joined by CRLF.
        assertEquals("类名：Api\r\n方法名：login\r\n错误描述：timeout", read(FileUtils.getNamedFile("log", "error.txt")));
        ErrorReporter.logException("upload", new IllegalStateException("gone"), "log", "error.txt");
        // The second report replaces the file's content instead of adding to it, since only the
        // exception text is left.
        assertEquals("upload\r\njava.lang.IllegalStateException: gone", read(FileUtils.getNamedFile("log", "error.txt")));

        File luggage = FileUtils.getLuggageFile();
        // Deleted first so the lines read below come only from this test.
        luggage.delete();
        ErrorReporter.logToDefaultFile("one");
        TraceUtils.logWithTimestamp("abc");
        String[] lines = read(luggage).split("\r\n");
        assertEquals("开始：one", lines[0]);
        // Each entry starts with "开始：", and the timestamped one pads its text with 27 spaces
        // before the date and time and ends with "__3".
        assertTrue(lines[1], lines[1].matches("开始：abc {27}\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d__3"));

        File plain = FileUtils.getNamedFile("log", "plain.txt");
        plain.delete();
        FileWriterUtils.appendLog(plain.getPath(), "a");
        FileWriterUtils.appendLog(plain.getPath(), "b");
        // appendLog adds no line break between entries.
        assertEquals("开始：a开始：b", read(plain));
        // Writing into a folder that does not exist must return without throwing.
        FileWriterUtils.writeFile("lost", new File(plain.getParentFile(), "missing/plain.txt"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void stringRules() {
        assertEquals("9999", StringUtils.formatCount("9999"));
        // Counts of 10000 and over are cut, not rounded, to one decimal of 万: 12999 becomes
        // 1.2999, shown as 1.2.
        assertEquals("1.2万", StringUtils.formatCount("12999"));
        // 10500 gives 1.05, which is cut to 1.0, and the trailing ".0" is dropped.
        assertEquals("1万", StringUtils.formatCount("10500"));
        assertEquals("1.2亿", StringUtils.formatCount("123456789"));
        // Any non-digit, or an empty string, gives "0".
        assertEquals("0", StringUtils.formatCount("12a"));
        assertEquals("0", StringUtils.formatCount(""));
        assertEquals("media/a.jpg", StringUtils.stripUrlHost("http://host:80/media/a.jpg"));
        // With no path after the host, nothing is left.
        assertEquals("", StringUtils.stripUrlHost("http://host:80"));
        // Full-width letters and the ideographic space U+3000 become their ASCII forms.
        assertEquals("ABC ", StringUtils.toDBC("ＡＢＣ\u3000"));
        assertEquals("cba", StringUtils.reverse("abc"));
        assertTrue(StringUtils.isDigitsOnly(""));
        // An empty string counts as digits only but not as numeric.
        assertFalse(StringUtils.isNumeric(""));
        // This helper gives uppercase hex, while MD5.stringToMD5 below gives lowercase.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", StringUtils.md5("abc"));
    }

    @Test
    public void aesGivesTheTextBackOnlyWithItsKey() {
        String key = "0123456789abcdef";
        String sealed = AesUtils.encrypt("签到 123456", key);
        assertEquals("签到 123456", AesUtils.decrypt(sealed, key));
        // A wrong key makes decryption return null instead of throwing.
        assertNull(AesUtils.decrypt(sealed, "fedcba9876543210"));
    }

    @Test
    public void aFailedRequestReachesTheSubscribersErrorHandler() {
        AtomicReference<String> error = new AtomicReference<>();
        Flowable.<BaseSponseEntity>error(new IOException("down")).subscribe(new RxSubscriber2<BaseSponseEntity>(app) {
            @Override
            protected void _onNext(BaseSponseEntity response) {
            }

            @Override
            protected void _onError(String code, String message) {
                error.set(code + " " + message);
            }
        });
        // The subscriber turns the IOException into the failed code plus the exception's message.
        assertEquals(RespCode.RETURNCODE_FAILED + " down", error.get());
    }

    @Test
    public void respCodesHaveTheirMessages() {
        assertEquals("操作成功", RespCode.getRespMessage(RespCode.RETURNCODE_SUCCESS));
        assertEquals("该设备未授权!", RespCode.getRespMessage(RespCode.MAC_INVALID));
        // A code with no text of its own maps to an empty message.
        assertEquals("", RespCode.getRespMessage(RespCode.NETWORK_NOT_CONNECT));
    }

    @Test
    public void signHelpersDigestStringsFilesAndKeys() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.stringToMD5("abc"));
        File file = new File(app.getCacheDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.fileNameToMD5(file.getPath()));
        // A file that cannot be read gives null.
        assertNull(MD5.fileNameToMD5(new File(app.getCacheDir(), "missing").getPath()));
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                String.format("%040x", new BigInteger(1, HMACSHA1.getSignature("what do ya want for nothing?", "Jefe"))));
    }

    @Test
    public void soundPlayerPlaysOnceLoaded() {
        SoundPlayer player = new SoundPlayer(app);
        player.loadAndPlay(R.raw.sign_in_success, false);
        // The pool is private, so it is read by reflection to reach its shadow.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(player, "soundPool"));
        assertFalse(pool.wasResourcePlayed(R.raw.sign_in_success));
        // Playing waits for the load to finish: nothing plays until the pool reports the sound
        // loaded.
        pool.notifyResourceLoaded(R.raw.sign_in_success, true);
        assertTrue(pool.wasResourcePlayed(R.raw.sign_in_success));
    }
}
