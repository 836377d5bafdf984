/*
 * Plays the in-game menu of a fresh new game through GameDriver taps, then checks three things:
 * the message ScreenDrawer shows last, the sounds a recording SoundPlayer hears, and the Progress
 * slot cells once the menu has closed. Every test starts with open. It launches the game, starts a
 * new game, puts in the recording player, seeds the given cells and opens the menu. close taps the
 * close button and waits for play to resume. The game, stages and heard fields are shared state
 * that open sets up, so no helper works before it.
 */
package com.welviRo;

import static com.welviRo.GameDriver.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixvoRix.BitmapCache;
import com.welviRo.data.AudioFlags;
import com.welviRo.data.SaveData;
import com.welviRo.data.SoundPlayer;
import com.welviRo.data.Sounds;
import com.welviRo.data.Strings;
import com.welviRo.level.stage.GameScene;
import com.welviRo.scene.Layouts2;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.scene.StageData;
import com.welviRo.scene.menu.MapScreen;
import com.welviRo.scene.play.StageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The in-game menu (398,25) in the town of a new game in the left slot. Slot rows read through
 * Progress: (0,9) level, (0,10) free points, (0,7) strength, (1,21) skill points, (1,j) skills,
 * (2,i)/(2,i+9) hand level/id, (2,4) gold, (2,6) active weapon tier, (4,0,k)/(4,1,k) bag level/id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InGameMenuJobsTest {
    /**
     * Set by open; close, pick and the taps all need it.
     */
    private GameDriver game;
    private StageManager stages;
    /**
     * Holds, in call order, the Integer sound ids passed to play and the names of the audio calls.
     * Tests compare it whole, so an extra or reordered sound fails them.
     */
    private final List<Object> heard = new ArrayList<>();

    /** Seeds slot cells ({a, b, c, value}), then opens the menu and waits out the slide-in. */
    private GameScene open(int[]... cells) throws Exception {
        game = GameDriver.launch();
        game.toMainMenu();
        stages = game.newGame();
        // This is put in after newGame, so sounds from the launch never reach heard. play only
        // records and never calls super, so no effect sound actually plays. The other four record
        // and then delegate, so AudioFlags still change.
        SoundPlayer.instance = new SoundPlayer() {
            public void play(int id) { heard.add(id); }
            public void enable() { heard.add("enable"); super.enable(); }
            public void disable() { heard.add("disable"); super.disable(); }
            public void playMusic() { heard.add("playMusic"); super.playMusic(); }
            public void stopMusic() { heard.add("stopMusic"); super.stopMusic(); }
        };
        // Cells are written after newGame has set up the slot and before the menu opens, so the
        // menu reads the seeded values.
        for (int[] c : cells) {
            Progress.instance.set(c[0], c[1], c[2], c[3]);
        }
        game.tap(398, 25);
        // Thirteen frames is the slide-in wait. Taps made before it ends can be ignored, as
        // menuClosesByButtonOrBackOnceSlidIn shows.
        game.frames(13);
        return stages.gameScene;
    }

    private void close() throws Exception {
        game.tap(400, 420);
        // Polls, under the label "play" and a limit of 30, until StageManager is back on stage 0.
        game.until("play", 30, () -> stages.currentStage == 0);
    }

    /** Bag cell k (row k/8, column k%8), then option 0 equip, 1 sell, 2 upgrade, 3 sure upgrade. */
    private void pick(int k, int option) throws Exception {
        // Cells are 52 px apart across and 47 px down. For k = 10: column 2, row 1 gives (351,
        // 127), and the option taps land at x + 91 = 442 and y + 2 + 40 * option.
        int x = 247 + 52 * (k % 8), y = 80 + 47 * (k / 8);
        game.tap(x, y);
        game.tap(x + 91, y + 2 + 40 * option);
    }

    /** The text of the message that the menu shows last. */
    private static String shown() throws Exception {
        // Reads ScreenDrawer's private text field by reflection. Only the latest message survives,
        // so every check must come right after the tap that shows it.
        return (String) GameDriver.field(ScreenDrawer.instance, "text");
    }

    /**
     * Counts the pixels in rows top (inclusive) to bottom (exclusive) and columns 173 to 596 whose
     * red, green and blue each have the upper four bits set, meaning each is at least 0xf0. The
     * mask drops alpha.
     */
    private static int white(int top, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 173; x < 597; x++) {
                n += (BitmapCache.currentBitmap.getPixel(x, y) & 0xf0f0f0) == 0xf0f0f0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void menuClosesByButtonOrBackOnceSlidIn() throws Exception {
        open();
        close();
        // Reopening and tapping close at once, inside the slide-in, must do nothing: twenty frames
        // later the menu (stage 1) is still up. Only the back key then closes it.
        game.tap(398, 25);
        game.tap(400, 420);
        game.frames(20);
        assertEquals(1, stages.currentStage);
        game.back();
        game.until("play after back", 30, () -> stages.currentStage == 0);
    }

    @Test
    public void heldItemMovesToFirstFreeBagCellButWeaponSlotStays() throws Exception {
        // Hand 1 is seeded with id 27 at level 0, and hand 0 keeps the weapon the new game gave
        // it.
        open(new int[] {2, 1, 0, 0}, new int[] {2, 10, 0, 27});
        game.tap(190, 124);
        game.tap(261, 129);
        // The first hand row refuses with message 17. The second, at y 176, moves its item and
        // shows message 0.
        assertEquals(Strings.messages[17], shown());
        game.tap(190, 176);
        game.tap(261, 181);
        assertEquals(Strings.messages[0], shown());
        close();
        // Hand 0 still holds id 0, hand 1 reads -1 (empty), and id 27 at level 0 now sits in bag
        // cell 2.
        assertEquals(0, slot(2, 9, 0));
        assertEquals(-1, slot(2, 10, 0));
        assertEquals(27, slot(4, 1, 2));
        assertEquals(0, slot(4, 0, 2));
    }

    @Test
    public void bagItemEquipsByLevelIntoItsTierSlot() throws Exception {
        // Bag cell 2 is seeded with id 28 at level 0.
        GameScene menu = open(new int[] {4, 0, 2, 0}, new int[] {4, 1, 2, 28});
        pick(2, 0);
        // With the new game's player level the equip is refused with message 20. Raising the level
        // (0,9) to 15 lets the same pick succeed with message 2.
        assertEquals(Strings.messages[20], shown());
        Progress.instance.set(0, 9, 0, 15);
        pick(2, 0);
        assertEquals(Strings.messages[2], shown());
        assertEquals(80f, menu.attackBase, 0f);
        assertEquals(1, menu.bonusDefense);
        assertEquals(45, menu.getStatValue(4));
        // Equipping bag cell 0 lowers stat 4 from 45 to 41.
        pick(0, 0);
        assertEquals(41, menu.getStatValue(4));
        // The refused equip played no sound, so only the two that succeeded appear.
        assertEquals(List.of(Sounds.equip, Sounds.equip), heard);
        close();
        // Id 28 has left bag cell 2 for hand 1. Hand 0 now holds id 9 and its old id 0 has gone to
        // bag cell 0. The active weapon tier (2,6) reads 1.
        assertEquals(28, slot(2, 10, 0));
        assertEquals(-1, slot(4, 1, 2));
        assertEquals(9, slot(2, 9, 0));
        assertEquals(0, slot(4, 1, 0));
        assertEquals(1, slot(2, 6, 0));
        assertEquals(0, slot(2, 7, 0));
    }

    /** Price rows by kind (id % 9): kinds 0-2 sell for 10-19, 3-5 for 20-39, 6-8 for 80-159. */
    @Test
    public void sellAddsPriceOfItsKindAndEmptiesCell() throws Exception {
        // Cell 2 holds id 4 (kind 4) and cell 3 holds id 16 (kind 7). Cell 0 keeps the new game's
        // item.
        open(new int[] {4, 0, 2, 3}, new int[] {4, 1, 2, 4}, new int[] {4, 0, 3, 0}, new int[] {4, 1, 3, 16});
        // Each row gives a cell and its price range, lower bound included and upper excluded. The
        // price is measured as the change in gold, so whatever value the roll gives is accepted as
        // long as it falls inside the range.
        int[][] sales = {{0, 10, 20}, {2, 20, 40}, {3, 80, 160}};
        for (int[] sale : sales) {
            int gold = slot(2, 4, 0);
            pick(sale[0], 1);
            int price = slot(2, 4, 0) - gold;
            assertTrue(price + " for cell " + sale[0], price >= sale[1] && price < sale[2]);
            // The sale message is messages[3], then the price, then messages[8].
            assertEquals(Strings.messages[3] + price + Strings.messages[8], shown());
        }
        int gold = slot(2, 4, 0);
        assertEquals(List.of(Sounds.sell, Sounds.sell, Sounds.sell), heard);
        close();
        // Gold is the same after closing, so each sale was already written to the slot and closing
        // adds nothing.
        assertEquals(gold, slot(2, 4, 0));
        for (int[] sale : sales) {
            assertEquals(-1, slot(4, 0, sale[0]));
            assertEquals(-1, slot(4, 1, sale[0]));
        }
    }

    /**
     * Cost scoreTable[tier][0][level], doubled for the sure upgrade and charged before the roll;
     * too poor or at level 16 nothing changes. The chance at level 0 is 100 %; a failed roll
     * (chance set to 0 here) keeps, drops or destroys the item by scoreTable[tier][3][level].
     */
    @Test
    public void upgradeChargesCostThenRaisesKeepsDropsOrDestroys() throws Exception {
        // Sets the success chance to 0 for exactly the tier and level pairs of cells 4 (tier 5,
        // level 1), 5 (tier 0, level 8) and 6 (tier 2, level 12), so their rolls always fail.
        StageData.scoreTable[5][2][1] = StageData.scoreTable[0][2][8] = StageData.scoreTable[2][2][12] = 0;
        // cell, id (tier * 9 + kind), level, level at the end
        int[][] bag = {{0, 9, 0, 1}, {2, 27, 16, 16}, {3, 36, 5, 6}, {4, 45, 1, 1}, {5, 0, 8, 4}, {6, 18, 12, -1}};
        List<int[]> cells = new ArrayList<>();
        for (int[] b : bag) {
            cells.add(new int[] {4, 0, b[0], b[2]});
            cells.add(new int[] {4, 1, b[0], b[1]});
        }
        open(cells.toArray(new int[0][]));
        int[][] tries = { // cell, option, gold before, gold after, message, sound
            {0, 2, 5, 0, 5, Sounds.success}, {2, 3, 999, 999, 19, -1}, {3, 3, 79, 79, 4, Sounds.fail},
            {3, 3, 80, 0, 7, Sounds.success}, {4, 2, 10, 0, 6, Sounds.fail}, {5, 2, 95, 5, 6, Sounds.fail},
            {6, 2, 200, 0, 6, Sounds.fail}};
        for (int[] t : tries) {
            // Gold is set before each try, so every row states its own starting amount.
            Progress.instance.set(2, 4, 0, t[2]);
            // Cleared so that each row checks only the sound of its own try.
            heard.clear();
            pick(t[0], t[1]);
            assertEquals("gold, cell " + t[0], t[3], slot(2, 4, 0));
            // Only the start is compared, since a message can carry more text after
            // messages[t[4]].
            assertTrue(shown(), shown().startsWith(Strings.messages[t[4]]));
            // A sound of -1 in the table means the try must play nothing.
            assertEquals(t[5] < 0 ? List.of() : List.of(t[5]), heard);
        }
        close();
        for (int[] b : bag) {
            assertEquals("level, cell " + b[0], b[3], slot(4, 0, b[0]));
        }
        // The destroyed item also empties its id cell, not just its level.
        assertEquals(-1, slot(4, 1, 6));
    }

    @Test
    public void attributePointRaisesStatOnlyWhileFree() throws Exception {
        // Seeds one free attribute point (0,10).
        GameScene menu = open(new int[] {0, 10, 0, 1});
        game.tap(298, 354);
        // The first tap on stat 0 spends the point and takes it to 16. The second, with no points
        // left, only shows message 18.
        game.tap(488, 90);
        assertEquals(16, menu.getStatValue(0));
        game.tap(488, 90);
        assertEquals(Strings.messages[18], shown());
        close();
        // Stat 0 is saved to the strength cell (0,7), and the free points are at 0.
        assertEquals(16, slot(0, 7, 0));
        assertEquals(0, slot(0, 10, 0));
    }

    @Test
    public void skillPointLearnsSkillAfterItsPrerequisite() throws Exception {
        // Seeds one skill point (1,21).
        GameScene menu = open(new int[] {1, 21, 0, 1});
        game.tap(400, 354);
        // Each pair is an item index and the message it must show. Item 1 before item 0 gives
        // message 15. Item 0 learns with message 16. Item 0 again, with no point left, gives
        // message 14.
        int[][] learn = {{1, 15}, {0, 16}, {0, 14}};
        for (int[] l : learn) {
            int[] at = Layouts2.itemPositions[l[0]];
            game.tap(at[0], at[1]);
            // The learn option sits 57 px to the right of and 2 px above the item.
            game.tap(at[0] + 57, at[1] - 2);
            assertEquals(Strings.messages[l[1]], shown());
        }
        assertEquals(1, menu.getSkillLevel(0));
        // Both refusals play Sounds.fail, and the learn itself plays nothing that reaches heard.
        assertEquals(List.of(Sounds.fail, Sounds.fail), heard);
        close();
        assertEquals(1, slot(1, 0, 0));
        assertEquals(0, slot(1, 1, 0));
        assertEquals(0, slot(1, 21, 0));
    }

    /** Unlocked rows are drawn white: row 0 at the top, row 32 (unlocked here) at the bottom. */
    @Test
    public void achievementListScrollsWithinItsEnds() throws Exception {
        // Achievement row 32 is unlocked so the bottom end of the list has a white row.
        open(new int[] {3, 32, 0, 1});
        game.tap(502, 354);
        // Before scrolling, only the top band shows white text.
        assertTrue(white(119, 146) > 0);
        assertEquals(0, white(280, 309));
        // Scrolling fully one way and then back checks that the list stops at both ends instead of
        // running past them.
        drag(-180);
        assertEquals(0, white(119, 146));
        assertTrue(white(280, 309) > 0);
        drag(180);
        assertTrue(white(119, 146) > 0);
        assertEquals(0, white(280, 309));
    }

    /** Eight drags of dy inside the list: twice the 702 px between its ends, so it must clamp. */
    private void drag(int dy) throws Exception {
        for (int i = 0; i < 8; i++) {
            // The finger travels from 215 - dy/2 to 215 + dy/2. For dy = -180 that is 305 to 125,
            // which moves the list up to show its bottom. Eight drags of 180 make 1440 px, more
            // than the 1404 needed.
            game.down(385, 215 - dy / 2);
            game.step();
            game.down(385, 215 + dy / 2);
            game.step();
            game.up();
            game.step();
        }
    }

    @Test
    public void systemSoundDialogSetsAudio() throws Exception {
        open();
        // System tab, then the sound row. 713,430 answers no and 87,430 answers yes.
        game.tap(604, 354);
        game.tap(404, 97);
        game.tap(713, 430);
        assertFalse(AudioFlags.soundOn || AudioFlags.musicOn);
        // Turning audio off stops the music before disabling sound. Turning it on does the
        // reverse, enabling first and then playing music.
        assertEquals(List.of("stopMusic", "disable"), heard);
        heard.clear();
        game.tap(404, 97);
        game.tap(87, 430);
        assertTrue(AudioFlags.soundOn && AudioFlags.musicOn);
        assertEquals(List.of("enable", "playMusic"), heard);
    }

    @Test
    public void systemHelpPageShowsAndGoesBack() throws Exception {
        open();
        game.tap(604, 354);
        // Remembers the colour at the back button's spot on the system page.
        int panel = BitmapCache.currentBitmap.getPixel(686, 430);
        game.tap(404, 188);
        // The help page draws something else at that spot, and tapping it brings the system page
        // back.
        assertNotEquals(panel, BitmapCache.currentBitmap.getPixel(686, 430));
        game.tap(686, 430);
        assertEquals(panel, BitmapCache.currentBitmap.getPixel(686, 430));
    }

    @Test
    public void systemReturnToMapSavesTheSlot() throws Exception {
        open();
        // Sells bag cell 0 first, so that both the gold and the emptied cell show whether the slot
        // was written.
        pick(0, 1);
        int gold = slot(2, 4, 0);
        game.tap(604, 354);
        game.tap(404, 279);
        // Return-to-map row, then yes.
        game.tap(87, 430);
        game.await(MapScreen.class);
        assertEquals(2, com.welviRo.data.GameConfig.stageIndex);
        // A new SaveData is built before reading again. The sale's gold and the empty cell 0 must
        // come back through it.
        new SaveData();
        assertEquals(gold, slot(2, 4, 0));
        assertEquals(-1, slot(4, 1, 0));
    }
}
