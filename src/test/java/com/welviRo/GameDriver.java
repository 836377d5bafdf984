/*
 * Drives the real activity frame by frame from a test. launch builds and shows MainActivity, stops
 * the loop thread and waits for loading. After that, only step() advances the game, by one
 * GameLoop frame followed by 33 ms of main-looper time. Input reaches the view and activity as
 * real events, and helpers chain taps and waits into the routes from launch to the town.
 */
package com.welviRo;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
import com.ixvoRix.MainView;
import com.welviRo.data.AudioFlags;
import com.welviRo.data.GameData;
import com.welviRo.data.GameSettings;
import com.welviRo.data.LayoutRects;
import com.welviRo.data.SaveData;
import com.welviRo.data.SoundPlayer;
import com.welviRo.main.MainActivity;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.screen.ProgressScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs MainActivity under Robolectric as a device would, for the start runner Play and the job
 * tests: the game loop thread is stopped and each frame is stepped here with 33 ms of main-looper
 * time; touches are MotionEvents on the game view, in 800x480 game coordinates.
 */
public class GameDriver {
    /**
     * About 30 frames per second of game time.
     */
    static final int FRAME_MS = 33;
    static final int GAME_WIDTH = 800;
    static final int GAME_HEIGHT = 480;
    /**
     * A wall-clock limit for loading, not a frame count.
     */
    static final long WAIT_MS = 60_000;

    public final ActivityController<MainActivity> controller;
    public int frame;
    /**
     * These fields are kept between calls so that down() becomes a move and up() knows where the
     * finger is. downTime stays the ACTION_DOWN time for the whole gesture.
     */
    private boolean touching;
    private long downTime;
    private float lastX;
    private float lastY;

    private GameDriver(ActivityController<MainActivity> controller) {
        this.controller = controller;
    }

    /**
     * Starts the game. A launch after an earlier one in this JVM first drops the static state that
     * the earlier game left (its stores hold the earlier test's databases).
     */
    public static GameDriver launch() throws InterruptedException {
        // MediaPlayer on an asset needs to know the media's length; every source gets an hour, as a
        // short looping track would flood the looper with its completions.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Only true after an earlier launch, so the first launch in a JVM skips the reset.
        if (GameConfig.current != null) {
            GameConfig.current = null;
            com.welviRo.data.GameConfig.stageIndex = 0;
            com.welviRo.data.GameConfig.modeIndex = 0;
            ProgressScreen.mode = 0;
            AudioFlags.soundOn = false;
            AudioFlags.musicOn = false;
            SoundPlayer.instance.release();
            MainView.touchPoints.clear();
            GameConfig.touches.clear();
            BitmapCache.clearCache();
            // These objects are built only for what their constructors do; the references are
            // dropped.
            new GameSettings();
            new LayoutRects();
            ScreenDrawer.instance = new ScreenDrawer();
            new SaveData();
            new GameData();
        }
        // visible() attaches the view, so it has a size before touch() scales against it.
        controller.start().postCreate(null).resume().visible();
        GameDriver driver = new GameDriver(controller);
        // The loop thread is stopped before the first frame, so no frame runs outside step().
        driver.stopLoopThread();
        View view = Draw.mainView;
        if (!view.hasFocus()) {
            view.requestFocus();
        }
        driver.awaitLoading();
        return driver;
    }

    public MainActivity activity() {
        return controller.get();
    }

    /** Stops the thread that GameLoop.init() started, so that every frame is stepped here. */
    private void stopLoopThread() throws InterruptedException {
        // Clearing the flag lets each thread named GameLoop finish within 10 s; the flag is then
        // set back for the stepped frames.
        Draw.running = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("GameLoop".equals(thread.getName())) {
                thread.join(10_000);
                assertFalse("the GameLoop thread did not stop", thread.isAlive());
            }
        }
        Draw.running = true;
    }

    /** The loading threads clear MainActivity.loading when they are done. */
    void awaitLoading() throws InterruptedException {
        // Loading runs on real threads, so this polls in wall-clock time every 5 ms, then idle()
        // runs whatever they posted to the main looper.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (MainActivity.instance.loading) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still loading after " + WAIT_MS + " ms");
            }
            Thread.sleep(5);
        }
        idle();
    }

    public void step() throws InterruptedException {
        // Waiting first keeps a frame from running while a load is in progress.
        awaitLoading();
        GameLoop.instance.step();
        frame++;
        // Moving the looper clock after the frame runs the tasks and delayed messages due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
    }

    public void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            step();
        }
    }

    /** Steps until the condition holds; fails after maxFrames. */
    public void until(String what, int maxFrames, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so a condition that already holds costs no
        // frame; with maxFrames 300 it is checked up to 301 times.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == maxFrames) {
                throw new AssertionError("no " + what + " after " + maxFrames + " frames");
            }
            step();
        }
    }

    /** The scene the loop runs, or the scene inside the menu-side or play-side host. */
    public Object scene() {
        MainActivity activity = MainActivity.instance;
        // The end and battle scenes wrap the scene that does the work, and tests get the inner
        // one.
        if (GameConfig.current == activity.endScene) {
            return activity.endScene.level;
        }
        if (GameConfig.current == activity.battleScene) {
            return field(activity.battleScene, "stage");
        }
        return GameConfig.current;
    }

    /** The value of the field of that name in the target's class or the nearest superclass with one. */
    public static Object field(Object target, String name) {
        // Walks up from the runtime class, so a field declared lower shadows a same-named field
        // higher up.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // not declared here: the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + target.getClass());
    }

    /** Progress cell (a, b, c) of the selected slot; c is 0 when left out. */
    public static int slot(int a, int b, int... c) {
        // slot(3, 5) passes cell 0, which the non-bag tables ignore.
        return Progress.instance.get(a, b, c.length > 0 ? c[0] : 0);
    }

    /** Steps until the given scene class shows with nothing loading. */
    public <T> T await(Class<T> sceneClass) throws InterruptedException {
        // 300 frames is about ten seconds of game time.
        until(sceneClass.getSimpleName(), 300, () -> !MainActivity.instance.loading && sceneClass.isInstance(scene()));
        return sceneClass.cast(scene());
    }

    /** From the launch: "yes" on the sound question, then the main menu. */
    public void toMainMenu() throws InterruptedException {
        await(com.welviRo.screen.SelectScreen.class);
        tap(87, 430);
        await(com.welviRo.scene.menu.MainMenuScene.class);
    }

    /** From the main menu: start, then the save-slot screen once its panels have settled. */
    public com.welviRo.scene.menu.StageScreen slots() throws InterruptedException {
        tap(400, 217);
        return awaitSlots();
    }

    /** The save-slot screen, however it was opened, after the 60 frames its panels take to settle. */
    public com.welviRo.scene.menu.StageScreen awaitSlots() throws InterruptedException {
        com.welviRo.scene.menu.StageScreen slots = await(com.welviRo.scene.menu.StageScreen.class);
        // Sixty frames is about two seconds.
        frames(60);
        return slots;
    }

    /**
     * From the main menu: the save slots, a new game in the left slot (the lower box of slot i is
     * at 239 + 322 * i, 313), the intro skipped: the town.
     */
    public com.welviRo.scene.play.StageManager newGame() throws InterruptedException {
        slots();
        // Slot 0's box is at 239 + 322 * 0 = 239; slot 1's would be at 561.
        tap(239, 313);
        await(com.welviRo.scene.play.CreditsScreen.class);
        tap(726, 443);
        return await(com.welviRo.scene.play.StageManager.class);
    }

    /** Touch down, a frame, touch up, a frame. */
    public void tap(int x, int y) throws InterruptedException {
        // Press and release land on separate frames, so a button that clicks on release sees both
        // states.
        down(x, y);
        step();
        up();
        step();
    }

    /** Touch down, or a move when already down. */
    public void down(int x, int y) {
        // A second down() without up() moves the same pointer instead of starting a new gesture.
        touch(touching ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN, x, y);
    }

    public void up() {
        if (touching) {
            // The release lands where the last down or move was; with no touch in progress, up()
            // does nothing.
            touch(MotionEvent.ACTION_UP, lastX, lastY);
        }
    }

    public void back() {
        key(KeyEvent.ACTION_DOWN);
        key(KeyEvent.ACTION_UP);
    }

    public void pause() {
        // Pause then stop, as when the app leaves the screen; resume() comes back through restart.
        controller.pause().stop();
        idle();
    }

    public void resume() {
        controller.restart().resume();
        idle();
    }

    public void shot(File file) throws Exception {
        // The file needs a parent directory. Quality 100 is ignored for PNG, which is lossless.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            BitmapCache.currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A MotionEvent at the view pixel that the game point maps to. */
    private void touch(int action, float x, float y) {
        View view = Draw.mainView;
        // Scales game coordinates to view pixels; before layout the view size is 0 and the scale
        // is 1. A 1600 by 960 view would receive 400, 217 as 800, 434.
        float sx = view.getWidth() > 0 ? view.getWidth() / (float) GAME_WIDTH : 1f;
        float sy = view.getHeight() > 0 ? view.getHeight() / (float) GAME_HEIGHT : 1f;
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x * sx, y * sy, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Any action other than ACTION_UP leaves the gesture open.
        touching = action != MotionEvent.ACTION_UP;
        lastX = x;
        lastY = y;
        // Runs whatever the event posted before the next call.
        idle();
    }

    private void key(int action) {
        long now = SystemClock.uptimeMillis();
        // A back key with no repeat, using the current time for both down time and event time.
        activity().dispatchKeyEvent(new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0));
        idle();
    }
}
