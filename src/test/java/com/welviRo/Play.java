package com.welviRo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;
import com.ixvoRix.GameConfig;
import com.ixvoRix.GameLoop;
import com.welviRo.main.MainActivity;
import com.welviRo.screen.ProgressScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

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
    static final int FRAME_MS = 33;
    static final int GAME_WIDTH = 800;
    static final int GAME_HEIGHT = 480;
    static final long WAIT_MS = 60_000;

    private ActivityController<MainActivity> controller;
    private int frame;
    private boolean touching;
    private long downTime;
    private float lastX;
    private float lastY;
    private File outDir;

    @Test
    public void play() throws Exception {
        File script = new File(System.getProperty("play.script", "src/test/resources/play/example.txt"));
        outDir = new File(System.getProperty("play.out", "target/play"));
        List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
        outDir.mkdirs();
        // MediaPlayer on an asset needs to know the media's length; every source gets one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        stopLoopThread();
        View view = Draw.mainView;
        assertNotNull("Draw.mainView", view);
        if (!view.hasFocus()) {
            view.requestFocus();
        }
        awaitLoading();
        log("start " + script + ", view " + view.getWidth() + "x" + view.getHeight()
                + (view.hasFocus() ? ", focused" : ", not focused"));

        int number = 0;
        for (String raw : lines) {
            number++;
            String line = raw.trim();
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash).trim();
            }
            if (line.isEmpty()) {
                continue;
            }
            String[] w = line.split("\\s+");
            switch (w[0]) {
                case "tap":
                    touch(MotionEvent.ACTION_DOWN, num(w, 1, number), num(w, 2, number));
                    step();
                    touch(MotionEvent.ACTION_UP, lastX, lastY);
                    step();
                    break;
                case "down":
                    touch(touching ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN, num(w, 1, number), num(w, 2, number));
                    break;
                case "up":
                    if (touching) {
                        touch(MotionEvent.ACTION_UP, lastX, lastY);
                    }
                    break;
                case "back":
                    key(KeyEvent.ACTION_DOWN);
                    key(KeyEvent.ACTION_UP);
                    break;
                case "pause":
                    controller.pause().stop();
                    idle();
                    break;
                case "resume":
                    controller.restart().resume();
                    idle();
                    break;
                case "frames":
                    for (int i = num(w, 1, number); i > 0; i--) {
                        step();
                    }
                    break;
                case "shot":
                    if (w.length < 2) {
                        throw new IllegalArgumentException("line " + number + ": shot needs a name");
                    }
                    shot(w[1]);
                    break;
                default:
                    throw new IllegalArgumentException("line " + number + ": unknown command: " + raw);
            }
            log(line);
        }
        // Never destroy: MainActivity.onDestroy ends the process.
        log("end" + (controller.get().isFinishing() ? ", activity finishing" : ""));
    }

    /** Stops the thread that GameLoop.init() started, so that this runner steps every frame. */
    private void stopLoopThread() throws InterruptedException {
        Draw.running = false;
        boolean found = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("GameLoop".equals(thread.getName())) {
                found = true;
                thread.join(10_000);
                assertFalse("the GameLoop thread did not stop", thread.isAlive());
            }
        }
        Draw.running = true;
        if (!found) {
            System.out.println("warning: no thread named GameLoop was running");
        }
    }

    /** The loading threads clear MainActivity.loading when they are done. */
    private void awaitLoading() throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (MainActivity.instance.loading) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still loading after " + WAIT_MS + " ms");
            }
            Thread.sleep(5);
        }
        idle();
    }

    private void step() throws InterruptedException {
        awaitLoading();
        GameLoop.instance.step();
        frame++;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A MotionEvent at the view pixel that the game point maps to. */
    private void touch(int action, float x, float y) {
        View view = Draw.mainView;
        float sx = view.getWidth() > 0 ? view.getWidth() / (float) GAME_WIDTH : 1f;
        float sy = view.getHeight() > 0 ? view.getHeight() / (float) GAME_HEIGHT : 1f;
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x * sx, y * sy, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        touching = action != MotionEvent.ACTION_UP;
        lastX = x;
        lastY = y;
        idle();
    }

    private void key(int action) {
        long now = SystemClock.uptimeMillis();
        controller.get().dispatchKeyEvent(new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0));
        idle();
    }

    private void shot(String name) throws Exception {
        Bitmap bitmap = BitmapCache.currentBitmap;
        assertNotNull("BitmapCache.currentBitmap", bitmap);
        File file = new File(outDir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("      wrote " + file.getPath());
    }

    private static int num(String[] w, int i, int line) {
        if (w.length <= i) {
            throw new IllegalArgumentException("line " + line + ": " + w[0] + " needs " + i + " number(s)");
        }
        return Integer.parseInt(w[i]);
    }

    private void log(String what) {
        System.out.printf("%6d  %-16s %s%n", frame, what, scene());
    }

    /** Which scene shows: the loading mode, the scene the loop draws and what that one hosts. */
    private static String scene() {
        StringBuilder s = new StringBuilder("mode=" + ProgressScreen.mode);
        if (MainActivity.instance.loading) {
            s.append(" loading");
        }
        Object shown = sceneIn(GameConfig.class, null);
        if (shown == null) {
            shown = sceneIn(GameLoop.class, GameLoop.instance);
        }
        if (shown != null) {
            s.append(" scene=").append(shown.getClass().getSimpleName());
            Object inner = sceneIn(shown.getClass(), shown);
            if (inner != null && inner != shown) {
                s.append('/').append(inner.getClass().getSimpleName());
            }
        }
        return s.toString();
    }

    /** The first field of owner (static ones when target is null) holding a game scene object. */
    private static Object sceneIn(Class<?> owner, Object target) {
        for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) != (target == null) || f.getType().isPrimitive()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(target);
                    if (value != null && value != target && isScene(value)) {
                        return value;
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // not readable: not a scene holder
                }
            }
        }
        return null;
    }

    private static boolean isScene(Object value) {
        if (value instanceof GameConfig) {
            return true;
        }
        String name = value.getClass().getName();
        return name.startsWith("com.welviRo.scene.") || name.startsWith("com.welviRo.level.");
    }
}
