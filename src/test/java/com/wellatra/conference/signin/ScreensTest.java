/*
 * Checks the sign-in screens end to end through the shared `host` from AppTest, which launches the
 * app, taps and types by view id name, presses back and records any process exit. `login` opens
 * the code screen from the logo screen and types a code. The server's answer to that code decides
 * which screen opens next: 123456 opens face sign-in, 654321 opens the notice screen, and 111111
 * shows an error. Results arrive asynchronously, so tests `await` the expected screen before
 * asserting. The login also fills the user held by SignInApplication, which the settings screen
 * reads and changes.
 */
package com.wellatra.conference.signin;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatra.conference.signin.entity.LoginSponseEntity;
import com.wellatra.conference.signin.view.activity.LoginActivity;
import com.wellatra.conference.signin.view.activity.LogoActivity;
import com.wellatra.conference.signin.view.activity.RecognitionActivity;
import com.wellatra.conference.signin.view.activity.SettingActivity;
import com.wellatra.conference.signin.view.activity.SignInOverOrUnstartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logo, code login, notice and settings screens against the stand-in sign-in server. */
public class ScreensTest extends AppTest {

    /**
     * Looks the view up by its id name and casts it, so it throws ClassCastException if that view
     * is not a TextView.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * Typing the whole code into the first box is enough, because each digit moves focus on to the
     * next box. Callers then wait for whatever screen the server's answer opens.
     */
    private void login(String code) {
        host.launch();
        host.tap("tvLogin");
        host.type("etOne", code);
    }

    @Test
    public void logoOpensLoginAndBackTwiceExits() {
        host.launch();
        // Recreating the logo screen must not end the process; `exit()` stays null until the host
        // records an exit call.
        host.recreate();
        assertNull(host.exit());
        host.tap("tvLogin");
        assertTrue(host.foreground() instanceof LoginActivity);
        // The first back leaves the code screen for the logo screen. The second back only shows
        // the toast, and the logo screen stays open.
        host.back();
        host.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(host.foreground().isFinishing());
        // A third back while the toast's window is open makes the app call System.exit(0), which
        // the host records as that text.
        host.back();
        assertEquals("System.exit(0)", host.exit());
    }

    @Test
    public void startedConferenceOpensFaceSignInWithTheResponse() {
        login("123456");
        await(() -> host.foreground() instanceof RecognitionActivity);
        // The server's whole login response travels to the face screen as a Serializable extra
        // under "CLUB_NUM".
        LoginSponseEntity response = (LoginSponseEntity) host.foreground().getIntent().getSerializableExtra("CLUB_NUM");
        assertEquals("100", response.getData().getCid());
        assertEquals("嘉宾签到", SignInApplication.getInstance().getUser().getConferenceName());
        assertEquals("欢迎参加嘉宾签到", SignInApplication.getInstance().getUser().getPlayInfo());
    }

    @Test
    public void conferenceNotStartedShowsItsNotice() {
        login("654321");
        await(() -> host.foreground() instanceof SignInOverOrUnstartActivity);
        assertEquals("年会签到尚未开始", text("tvNotice"));
        assertEquals("12月30日 9:00 开始", text("tvNoticeDetail"));
    }

    @Test
    public void unknownCodeShowsTheServersMessage() {
        login("111111");
        // The error stays on the code screen, so the test waits for its error view to become
        // visible instead of waiting for a new screen.
        await(() -> host.find("tvErrorNotice").getVisibility() == View.VISIBLE);
        assertEquals("会议码错误，请重新输入", text("tvErrorNotice"));
        assertTrue(host.foreground() instanceof LoginActivity);
    }

    @Test
    public void digitsMoveFocusOnAndDeleteClearsTheBoxBefore() {
        host.launch();
        host.tap("tvLogin");
        // Traced case: "12" puts 1 in etOne and 2 in etTwo, leaving focus on the third box,
        // etTree. Deleting in the empty etTree moves focus back to etTwo and clears its 2, while
        // etOne keeps its 1.
        host.type("etOne", "12");
        assertTrue(host.find("etTree").isFocused());
        host.delete("etTree");
        assertTrue(host.find("etTwo").isFocused());
        assertEquals("", ((EditText) host.find("etTwo")).getText().toString());
        assertEquals("1", ((EditText) host.find("etOne")).getText().toString());
    }

    @Test
    public void noticeScreenGuidesOpensSettingsAndCloses() {
        login("654321");
        await(() -> host.foreground() instanceof SignInOverOrUnstartActivity);
        host.tap("ivQuestion");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // "button1" is Android's id for a dialog's positive button, and pressing it dismisses the
        // guide dialog.
        host.tap("button1");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.tap("ivSetting");
        assertTrue(host.foreground() instanceof SettingActivity);
        // tvBack leaves settings for the notice screen, and ivBack on the notice screen returns to
        // the logo.
        host.tap("tvBack");
        host.tap("ivBack");
        assertTrue(host.foreground() instanceof LogoActivity);
    }

    @Test
    public void voiceSwitchTogglesTheUserAndThePlaybackRow() {
        login("123456");
        await(() -> host.foreground() instanceof RecognitionActivity);
        host.tap("ivSetting");
        assertEquals("嘉宾签到", text("tvConferenceName"));
        assertEquals("欢迎参加嘉宾签到", text("palyInfor"));
        // Each tap flips the user's isOpenVoice. Turning it off hides the signLin row and shows
        // the btn_off icon, and a second tap restores both.
        host.tap("llSetVoice");
        assertFalse(SignInApplication.getInstance().getUser().isOpenVoice);
        assertEquals(View.GONE, host.find("signLin").getVisibility());
        assertEquals(R.drawable.btn_off, shadowOf(((ImageView) host.find("ivSwitchVoice")).getDrawable()).getCreatedFromResId());
        host.tap("llSetVoice");
        assertTrue(SignInApplication.getInstance().getUser().isOpenVoice);
        assertEquals(View.VISIBLE, host.find("signLin").getVisibility());
    }

    @Test
    public void logoutClosesEveryScreenAndOpensTheLogo() {
        login("654321");
        await(() -> host.foreground() instanceof SignInOverOrUnstartActivity);
        Activity notice = host.foreground();
        host.tap("ivSetting");
        Activity setting = host.foreground();
        // Clicks the settings activity's own view, so the test can keep references to both screens
        // and check them afterwards.
        setting.findViewById(R.id.tvLogout).performClick();
        assertTrue(notice.isFinishing() && setting.isFinishing());
        assertEquals(LogoActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Logout finishes every open screen and starts the logo screen, but it never exits the
        // process.
        assertNull(host.exit());
    }
}
