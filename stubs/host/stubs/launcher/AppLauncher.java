// The start of the app (see README): Robolectric stands in for Android. It starts the stand-in
// servers, lets Robolectric create SignInApplication from the manifest, starts the LAUNCHER
// activity, then carries out the actions of the script named by -Dlaunch.script, one a line:
//   tap ID | type ID TEXT | delete ID | back | start ACTIVITY [KEY=VALUE ...]
//   camera FILE | grant PERMISSION | deny PERMISSION | wait SECONDS | screenshot FILE.png
// After each it prints the screen in front, the texts it shows with their ids, any new toast and a
// showing dialog. It is run as a JUnit class so that Robolectric hosts it; its name keeps it out
// of the test run.
package stubs.launcher;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.device.ShadowDeviceCamera;
import stubs.server.StandInServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("launch.script", "");
        List<String> actions = script.isEmpty() ? new ArrayList<>() : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        Host host = new Host();
        host.launch();
        report(host, "launch");
        for (String line : actions) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (host.exit() != null) {
                break;
            }
            try {
                act(host, line.trim().split("\\s+", 3));
                host.waitFor(Duration.ofMillis(500));
            } catch (RuntimeException e) {
                System.out.println("> " + line + "\n  failed: " + e);
                continue;
            }
            report(host, line.trim());
        }
    }

    private static void report(Host host, String action) {
        System.out.println("> " + action + "\n" + host.describe());
    }

    private static void act(Host host, String[] words) throws Exception {
        switch (words[0]) {
            case "tap":
                host.tap(words[1]);
                break;
            case "type":
                host.type(words[1], words[2]);
                break;
            case "delete":
                host.delete(words[1]);
                break;
            case "back":
                host.back();
                break;
            case "start":
                String name = words[1].contains(".") ? words[1] : "com.wellatra.conference.signin.view.activity." + words[1];
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
                if (words.length > 2) {
                    for (String extra : words[2].split("\\s+")) {
                        String[] pair = extra.split("=", 2);
                        intent.putExtra(pair[0], pair[1]);
                    }
                }
                host.start(intent);
                break;
            case "camera":
                ShadowDeviceCamera.see(new File(words[1]).getAbsolutePath());
                break;
            case "grant":
            case "deny":
                host.answerPermission(words[1], words[0].equals("grant"));
                break;
            case "wait":
                host.waitFor(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
                break;
            case "screenshot":
                host.screenshot(new File(words[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + words[0]);
        }
    }
}
