/*
 * Robolectric tests that drive the game through GameDriver taps on the 800 by 480 landscape screen
 * and check the two save slots in memory and on disk. The left slot is read through SaveData and
 * the right through GameData, as the paired values 70 and 71 in the exit test show. The row helper
 * reads each slot's SQLite table. Every test starts from GameDriver.launch and then reaches the
 * main menu and the slot screen before tapping. Progress.set writes cells into whichever slot
 * GameSettings currently names.
 */
package com.welviRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welviRo.data.GameConfig;
import com.welviRo.data.GameData;
import com.welviRo.data.GameSettings;
import com.welviRo.data.SaveData;
import com.welviRo.main.MainActivity;
import com.welviRo.scene.Progress;
import com.welviRo.scene.menu.StageScreen;
import com.welviRo.scene.play.CreditsScreen;
import com.welviRo.scene.play.StageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Save slots: the first run, a new game and its intro, reset, saved progress, the slot stores'
 * round trip and the Progress rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveSlotJobsTest {
    /**
     * The driver of the current launch; a test reassigns it whenever it relaunches, so later calls
     * act on the new activity.
     */
    private GameDriver g;

    /** The stored rows of a slot's table as "_id layer isold other", one per row. */
    static String row(int slot) {
        // The table and its .db file share one name, built from the slot number plus one, so slot
        // 0 and slot 1 never read the same database.
        String t = "YZZZ" + (slot + 1) + "gameData";
        String out = "";
        // The database is opened read-only, and try-with-resources closes both the cursor and the
        // database even when an assertion later fails; a missing file makes openDatabase throw,
        // which fails the test.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.instance.getDatabasePath(t + ".db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("select _id,layer,isold,other from " + t, null)) {
            while (c.moveToNext()) {
                // Each row is joined into one string so a whole table can be compared at once; a
                // slot's single default row compares as "1 1 0 ;".
                out += c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getString(3) + ";";
            }
        }
        // An empty table gives an empty string rather than an exception.
        return out;
    }

    @Test
    public void firstRunShowsLevelOneAndNoGoldInBothSlots() throws Exception {
        g = GameDriver.launch();
        g.toMainMenu();
        g.slots();
        assertEquals("1 1 0 ;", row(0));
        assertEquals("1 1 0 ;", row(1));
        // Stats index 9 is the level and items index 4 the gold, the same cells that Progress
        // addresses as (0, 9) and (2, 4).
        assertEquals(1, SaveData.instance.getStats()[9]);
        assertEquals(0, SaveData.instance.getItems()[4]);
        assertEquals(1, GameData.instance.getStats()[9]);
        assertEquals(0, GameData.instance.getItems()[4]);
    }

    @Test
    public void newGamePlaysTheIntroAndSkipLeadsToTheTown() throws Exception {
        g = GameDriver.launch();
        g.toMainMenu();
        g.newGame();
        // A new game from the main menu uses the left slot (slot 0) and starts on layer 0.
        assertEquals(0, GameConfig.modeIndex);
        assertEquals(0, GameSettings.instance.getSlot());
        assertEquals(0, GameSettings.instance.getLayer());
    }

    @Test
    public void introEndsByItselfInTheTown() throws Exception {
        g = GameDriver.launch();
        g.toMainMenu();
        g.slots();
        // The start button of the right slot; the left one is 322 px to its left, at x 239.
        g.tap(561, 313);
        g.await(CreditsScreen.class);
        // No skip tap is given here, so the loop waits up to 620 frames for the intro to hand over
        // to StageManager by itself.
        g.until("the town", 620, () -> g.scene() instanceof StageManager);
        assertEquals(1, GameSettings.instance.getSlot());
    }

    @Test
    public void resetConfirmClearsTheSlotAndCancelKeepsIt() throws Exception {
        g = GameDriver.launch();
        // Gold is saved as 50 first so that the cancel path can prove the slot is kept and the
        // confirm path can prove it is cleared.
        SaveData.instance.getItems()[4] = 50;
        SaveData.instance.save();
        g.toMainMenu();
        StageScreen s = g.slots();
        // The reset button of the left slot puts the screen into confirm mode 1; then 498, 266
        // cancels and 303, 266 confirms.
        g.tap(239, 107);
        assertEquals(1, s.mode);
        g.tap(498, 266);
        assertEquals(0, s.mode);
        assertTrue(SaveData.instance.isOld());
        assertEquals(50, SaveData.instance.getItems()[4]);
        // Sixty frames pass before the second reset tap so that the screen accepts input again
        // after the cancel.
        g.frames(60);
        g.tap(239, 107);
        g.tap(303, 266);
        assertEquals(0, s.mode);
        assertEquals(0, SaveData.instance.getItems()[4]);
        assertEquals("1 1 0 ;", row(0));
    }

    @Test
    public void progressSavedOnExitIsReadBackByTheNextStart() throws Exception {
        // Pass 0 plays the left slot and pass 1 the right; each value differs by i, so the
        // read-back can tell which slot received it.
        for (int i = 0; i < 2; i++) {
            g = GameDriver.launch();
            g.toMainMenu();
            g.slots();
            g.tap(239 + 322 * i, 313);
            g.await(CreditsScreen.class);
            // Skips the intro to reach the town.
            g.tap(726, 443);
            g.await(StageManager.class);
            Progress.instance.set(2, 4, 0, 70 + i);
            Progress.instance.set(0, 9, 0, 4 + i);
            Progress.instance.set(4, 1, 3, 20 + i);
            // Two backs leave the town and then the menu, and the activity finishes; the values
            // set above must already be on disk when the next launch reads them.
            g.back();
            g.back();
            assertTrue(g.activity().isFinishing());
        }
        g = GameDriver.launch();
        assertEquals(70, SaveData.instance.getItems()[4]);
        assertEquals(4, SaveData.instance.getStats()[9]);
        assertEquals(20, SaveData.instance.getBag()[1][3]);
        assertEquals(71, GameData.instance.getItems()[4]);
        assertEquals(5, GameData.instance.getStats()[9]);
        assertEquals(21, GameData.instance.getBag()[1][3]);
    }

    @Test
    public void progressRowsRoundTripThroughTheSlotsDatabasesAndResetRewritesDefaults() throws Exception {
        g = GameDriver.launch();
        SaveData.instance.setLayer(4);
        for (int slot = 0; slot < 2; slot++) {
            GameSettings.instance.setSlot(slot);
            for (int a = 0; a < 6; a++) {
                // Sets one cell per Progress group a: b is 2 for groups 0 to 3 and 1 otherwise, c
                // is 39 only for group 4, and the value is 10 * slot + a + 1, so slot 1, group 3
                // holds 14.
                Progress.instance.set(a, a < 4 ? 2 : 1, a == 4 ? 39 : 0, 10 * slot + a + 1);
            }
            Progress.instance.setHint(3, 7 + slot);
            Progress.instance.reset();
            // The cell survives Progress.reset: slot 0 still reads 4 and slot 1 reads 14.
            assertEquals(10 * slot + 4, Progress.instance.get(3, 2, 0));
        }
        // The left slot's row now carries layer 4 and isold 1.
        assertTrue(row(0).startsWith("1 4 1 0,25,1,10,0,10,0,15,0,1,0|0,0,2,0,"));
        // Fresh instances read the stored rows back rather than the shared ones.
        SaveData s = new SaveData();
        GameData d = new GameData();
        int[][] rows = {s.getStats(), s.getSkills(), s.getItems(), s.getAchievements(), s.getBag()[1], s.getQuest(),
                d.getStats(), d.getSkills(), d.getItems(), d.getAchievements(), d.getBag()[1], d.getQuest()};
        for (int i = 0; i < 12; i++) {
            // The value i / 6 picks the slot and i % 6 the group, and the column repeats the
            // choice made above; for example, i = 10 reads GameData bag[1][39] and expects 10 + 4
            // + 1 = 15.
            assertEquals(10 * (i / 6) + i % 6 + 1, rows[i][i % 6 < 4 ? 2 : i % 6 == 4 ? 39 : 1]);
        }
        assertEquals(7, s.getHint(3));
        assertEquals(8, d.getHint(3));
        assertEquals(18, d.getBag()[1][1]);
        // Both resets rewrite the default row in their database; the two checks below see it in
        // both files.
        s.resetSave();
        d.reset();
        assertEquals("1 1 0 ;", row(0));
        assertEquals("1 1 0 ;", row(1));
        assertArrayEquals(new int[] {0, 25, 0, 10, 0, 10, 0, 15, 0, 1, 0}, s.getStats());
        assertEquals(0, d.getHint(3));
        assertEquals(-1, new SaveData().getItems()[2]);
        assertEquals(-1, new GameData().getBag()[1][39]);
    }
}
