/*
 * Plays the start and navigation paths from launch under Robolectric. These cover the sound
 * question, the main menu pages and dialogs, the save slots and map with the back key, the double
 * back press that ends the game, and pause and resume. Screens are checked in three ways:
 * MainMenuScene.state and StageScreen.mode values, pixels in the back buffer compared with pixels
 * of cached bitmaps, and whether the music player is running. GameConfig here is com.ixvoRix's,
 * whose current field holds the scene being drawn.
 */
package com.welviRo;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.ixvoRix.BitmapCache;
import com.ixvoRix.GameConfig;
import com.welviRo.data.AudioFlags;
import com.welviRo.data.SaveData;
import com.welviRo.data.SoundPlayer;
import com.welviRo.main.MainActivity;
import com.welviRo.scene.Progress;
import com.welviRo.scene.menu.MainMenuScene;
import com.welviRo.scene.menu.MapScreen;
import com.welviRo.scene.menu.StageScreen;
import com.welviRo.scene.play.StageManager;
import com.welviRo.screen.SelectScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The start and navigation jobs, played from the launch. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationJobsTest {
    private GameDriver game;

    /** Nearly the same colour: the back buffer is RGB_565. */
    private static boolean near(int want, int x, int y) {
        // Each channel may differ by up to 8, because RGB_565 keeps only 5 or 6 bits per channel
        // and loses the low bits.
        int got = BitmapCache.currentBitmap.getPixel(x, y);
        return Math.abs(Color.red(want) - Color.red(got)) < 9 && Math.abs(Color.green(want) - Color.green(got)) < 9
                && Math.abs(Color.blue(want) - Color.blue(got)) < 9;
    }

    /** The pixel (ax, ay) of bitmap id shows at (x, y) of the back buffer. */
    private static void assertShows(int id, int ax, int ay, int x, int y) {
        assertTrue("bitmap " + id + " at " + x + "," + y, near(BitmapCache.getBitmap(id).getPixel(ax, ay), x, y));
    }

    private static boolean musicPlaying() throws Exception {
        // Reads SoundPlayer's private music field by reflection. A null player counts as not
        // playing.
        MediaPlayer music = (MediaPlayer) GameDriver.field(SoundPlayer.instance, "music");
        return music != null && music.isPlaying();
    }

    private MainMenuScene menu() throws Exception {
        game = GameDriver.launch();
        game.toMainMenu();
        return (MainMenuScene) game.scene();
    }

    @Test
    public void launchAsksForSoundThenLoadsTheMainMenu() throws Exception {
        game = GameDriver.launch();
        game.await(SelectScreen.class);
        // One frame is stepped so the question dialog (bitmap 8) is drawn before it is checked.
        game.step();
        assertShows(8, 180, 30, 400, 220);
        game.tap(87, 430);
        // Yes swaps in the menu scene at once. The next frame shows bitmap 2 until MainMenuScene
        // settles in state -1.
        assertSame(MainActivity.instance.menuScene, GameConfig.current);
        game.step();
        assertShows(2, 80, 80, 400, 219);
        assertEquals(-1, game.await(MainMenuScene.class).state);
        game.step();
        assertShows(17, 200, 40, 764, 451);
        assertTrue(AudioFlags.soundOn && AudioFlags.musicOn && musicPlaying());
    }

    @Test
    public void soundQuestionNoGoesOnSilent() throws Exception {
        game = GameDriver.launch();
        game.await(SelectScreen.class);
        game.tap(713, 430);
        game.await(MainMenuScene.class);
        assertFalse(AudioFlags.soundOn || AudioFlags.musicOn || musicPlaying());
    }

    @Test
    public void startOpensTheSaveSlots() throws Exception {
        menu();
        game.tap(400, 217);
        assertEquals(0, game.await(StageScreen.class).mode);
        // Sixty frames let the slot screen finish moving before bitmap 24 is compared.
        game.frames(60);
        assertShows(24, 11, 170, 110, 240);
    }

    @Test
    public void helpPageScrollsAndGoesBack() throws Exception {
        MainMenuScene menu = menu();
        game.tap(38, 451);
        assertEquals(4, menu.state);
        game.frames(40);
        // A copy is taken because the back buffer keeps being drawn into. The help page moves by
        // itself, so twenty more frames must change it.
        Bitmap before = BitmapCache.currentBitmap.copy(Bitmap.Config.RGB_565, false);
        game.frames(20);
        assertFalse(before.sameAs(BitmapCache.currentBitmap));
        game.tap(686, 430);
        assertEquals(-1, menu.state);
    }

    @Test
    public void textPageAndBack() throws Exception {
        MainMenuScene menu = menu();
        game.tap(400, 311);
        assertEquals(5, menu.state);
        game.step();
        assertShows(20, 120, 25, 400, 116);
        int amber = 0;
        // Counts pixels close to the page's amber text colour. More than 200 shows that the text
        // was drawn, not only the frame.
        for (int x = 190; x < 608; x++) {
            for (int y = 152; y < 382; y++) {
                amber += near(Color.rgb(255, 200, 29), x, y) ? 1 : 0;
            }
        }
        assertTrue("the page text", amber > 200);
        game.tap(686, 430);
        assertEquals(-1, menu.state);
    }

    @Test
    public void soundDialogSetsTheAudioFlags() throws Exception {
        MainMenuScene menu = menu();
        game.tap(117, 451);
        assertEquals(3, menu.state);
        // Both answers close the dialog back to state -1. No silences everything and yes starts
        // the music again.
        game.tap(713, 430);
        assertFalse(AudioFlags.soundOn || AudioFlags.musicOn || musicPlaying());
        assertEquals(-1, menu.state);
        game.tap(117, 451);
        game.tap(87, 430);
        assertTrue(AudioFlags.soundOn && AudioFlags.musicOn && musicPlaying());
        assertEquals(-1, menu.state);
    }

    @Test
    public void exitDialogNoThenBackKeyThenYesFinishes() throws Exception {
        MainMenuScene menu = menu();
        game.tap(764, 451);
        assertEquals(6, menu.state);
        game.tap(713, 430);
        assertEquals(-1, menu.state);
        // On the main menu the back key opens the exit dialog (state 6), the same as the exit
        // button. Only yes finishes the activity.
        game.back();
        assertEquals(6, menu.state);
        assertFalse(game.activity().isFinishing());
        game.tap(87, 430);
        assertTrue(game.activity().isFinishing());
    }

    @Test
    public void backKeyOnTheSaveSlotsAndTheMap() throws Exception {
        menu();
        game.tap(400, 217);
        StageScreen slots = game.await(StageScreen.class);
        game.frames(60);
        // On the settled slot screen this opens the slot dialog (mode 1). The first back closes
        // the dialog and the second leaves for the main menu.
        game.tap(239, 100);
        assertEquals(1, slots.mode);
        game.back();
        game.step();
        assertEquals(0, slots.mode);
        game.back();
        game.await(MainMenuScene.class);
        game.newGame();
        MainActivity.instance.endScene.setStageIndex(2); // what the town door does
        MapScreen map = game.await(MapScreen.class);
        assertEquals(0, map.mode);
        // From the map, back leads to the save slots rather than to play.
        game.back();
        game.await(StageScreen.class);
    }

    @Test
    public void backTwiceOnThePlaySideSavesAndFinishes() throws Exception {
        menu();
        game.newGame();
        game.tap(656, 52);
        // The tap changes (2,5,0) to 9, which the reload at the end must bring back.
        assertEquals(9, Progress.instance.get(2, 5, 0));
        game.back();
        // The first back only shows this toast.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // A real sleep, not frames, is used, so that the window for the second press runs out.
        // That back then counts as a first press again and shows a second toast; the third, inside
        // the window, finishes the activity.
        Thread.sleep(3000); // the reset delay is 2 s
        game.back();
        assertEquals(2, ShadowToast.shownToastCount());
        game.back();
        assertTrue(game.activity().isFinishing());
        // Rebuilding SaveData before reading checks that the value written during play survived
        // the finish.
        new SaveData();
        assertEquals(9, Progress.instance.get(2, 5, 0));
    }

    @Test
    public void pauseInPlayOpensTheMenuAndPausesSound() throws Exception {
        menu();
        StageManager play = game.newGame();
        assertTrue(musicPlaying());
        game.pause();
        // Pausing stops the music and opens the in-game menu (stage 1). Resuming restarts the
        // music and keeps the same StageManager.
        assertFalse(musicPlaying());
        assertEquals(1, play.currentStage);
        game.resume();
        assertTrue(musicPlaying());
        game.step();
        assertSame(play, game.scene());
    }

    @Test
    public void pauseOnTheMenuSideLeavesTheSlotDialogAsItWas() throws Exception {
        menu();
        game.newGame();
        MainActivity.instance.endScene.setStageIndex(2); // what the town door does
        game.await(MapScreen.class);
        game.back();
        game.await(StageScreen.class);
        game.frames(60);
        // Opens the slot dialog. The frame after pause and resume must match the snapshot pixel
        // for pixel.
        game.tap(239, 100);
        Bitmap dialog = BitmapCache.currentBitmap.copy(Bitmap.Config.RGB_565, false);
        game.pause();
        game.resume();
        game.step();
        assertTrue(dialog.sameAs(BitmapCache.currentBitmap));
    }
}
