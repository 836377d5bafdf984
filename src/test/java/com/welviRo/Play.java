/*
 * Launches MainActivity under Robolectric and plays a text script of input commands against it,
 * one line at a time. The script path and the screenshot folder come from system properties. Each
 * line is stripped of comments, split into words and sent to the matching GameDriver call. Every
 * executed command is then logged with the frame counter and the scene on show. A bad command or a
 * missing argument stops the run with an IllegalArgumentException that names the line number.
 */
package com.welviRo;

import android.view.View;

import com.ixvoRix.Draw;
import com.ixvoRix.GameConfig;
import com.welviRo.main.MainActivity;
import com.welviRo.screen.ProgressScreen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs MainActivity under Robolectric as a device would and plays a script.
 *
 * <pre>
 * mvn -B test -Dtest=Play -Dplay.script=src/test/resources/play/example.txt
 * </pre>
 *
 * The game loop thread is stopped and the frames are stepped here, 33 ms of main-looper time
 * each. Script lines (coordinates in the 800x480 game space, '#' starts a comment):
 * <pre>
 * tap X Y      touch down, a frame, touch up, a frame
 * down X Y     touch down (a move when already down)
 * up           touch up where the last down was
 * back         back key down and up, dispatched to the activity
 * pause        onPause, onStop
 * resume       onRestart, onStart, onResume
 * frames N     run N frames
 * shot NAME    write the back buffer to target/play/NAME.png
 * </pre>
 * Surefire's default includes do not match this class, so plain {@code mvn test} does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    private GameDriver game;

    @Test
    public void play() throws Exception {
        // Without -Dplay.script and -Dplay.out, these default to the bundled example script and
        // target/play.
        File script = new File(System.getProperty("play.script", "src/test/resources/play/example.txt"));
        File outDir = new File(System.getProperty("play.out", "target/play"));
        List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
        game = GameDriver.launch();
        View view = Draw.mainView;
        log("start " + script + ", view " + view.getWidth() + "x" + view.getHeight()
                + (view.hasFocus() ? ", focused" : ", not focused"));

        int number = 0;
        for (String raw : lines) {
            // Counted before skipping blank or comment lines, so error messages give the line's
            // number in the file.
            number++;
            String line = raw.trim();
            // Everything from the first '#' onward is dropped, including in "tap 10 20 # note",
            // which leaves "tap 10 20".
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash).trim();
            }
            if (line.isEmpty()) {
                continue;
            }
            // Splitting on runs of whitespace lets words be separated by tabs or several spaces.
            String[] w = line.split("\\s+");
            switch (w[0]) {
                case "tap":
                    game.tap(num(w, 1, number), num(w, 2, number));
                    break;
                case "down":
                    game.down(num(w, 1, number), num(w, 2, number));
                    break;
                case "up":
                    game.up();
                    break;
                case "back":
                    game.back();
                    break;
                case "pause":
                    game.pause();
                    break;
                case "resume":
                    game.resume();
                    break;
                case "frames":
                    game.frames(num(w, 1, number));
                    break;
                case "shot":
                    if (w.length < 2) {
                        throw new IllegalArgumentException("line " + number + ": shot needs a name");
                    }
                    shot(outDir, w[1]);
                    break;
                default:
                    // The message carries the untrimmed line exactly as written.
                    throw new IllegalArgumentException("line " + number + ": unknown command: " + raw);
            }
            // Logged after the command runs, so the frame and scene shown are the state it left
            // behind.
            log(line);
        }
        // Never destroy: MainActivity.onDestroy ends the process.
        log("end" + (game.activity().isFinishing() ? ", activity finishing" : ""));
    }

    private void shot(File outDir, String name) throws Exception {
        File file = new File(outDir, name + ".png");
        game.shot(file);
        System.out.println("      wrote " + file.getPath());
    }

    private static int num(String[] w, int i, int line) {
        // For "tap 10" the check with i = 2 fails, because only two words exist. A word that is
        // not a number makes parseInt throw instead.
        if (w.length <= i) {
            throw new IllegalArgumentException("line " + line + ": " + w[0] + " needs " + i + " number(s)");
        }
        return Integer.parseInt(w[i]);
    }

    private void log(String what) {
        // The frame is right-aligned in six columns and the command is left-aligned in sixteen, so
        // the scene summaries line up.
        System.out.printf("%6d  %-16s %s%n", game.frame, what, scene());
    }

    /** Which scene shows: the loading mode, the scene the loop draws and the one it hosts, if another. */
    private String scene() {
        StringBuilder s = new StringBuilder("mode=" + ProgressScreen.mode);
        if (MainActivity.instance.loading) {
            s.append(" loading");
        }
        Object shown = GameConfig.current;
        if (shown != null) {
            s.append(" scene=").append(shown.getClass().getSimpleName());
            Object inner = game.scene();
            // The hosted scene is added after a slash only when it differs from the drawn one, for
            // example "mode=0 scene=A/B".
            if (inner != null && inner != shown) {
                s.append('/').append(inner.getClass().getSimpleName());
            }
        }
        return s.toString();
    }
}
