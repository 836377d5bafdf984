/*
 * Continues save slots stored in advance and checks the world map. The map's entries each carry a
 * state of cleared, current or locked, and the tests check these against the stored layer, quest
 * row and step. They also check the one-time map hint mode, the tutorial slides opened from the
 * map, and that taps on locked stages do nothing. The map helper writes the slot through store,
 * saves Progress and continues it from the save-slot screen. store can also rewrite the values
 * behind an open map, and MapScreen.onEnter then recomputes the map from them.
 */
package com.welviRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welviRo.data.GameConfig;
import com.welviRo.data.GameData;
import com.welviRo.data.GameSettings;
import com.welviRo.data.SaveData;
import com.welviRo.main.MainActivity;
import com.welviRo.scene.Progress;
import com.welviRo.scene.menu.MapScreen;
import com.welviRo.scene.play.CounterScreen;
import com.welviRo.scene.play.StageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The world map: continuing a slot, playing a stage, the hint, the tutorial slides and the stage gating. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {
    private GameDriver g;

    /** Stores an old slot with the layer, quest row and step and map-hint counter, then continues it. */
    private MapScreen map(int slot, int layer, int quest, int step, int hint) throws Exception {
        g = GameDriver.launch();
        store(slot, layer, quest, step, hint);
        Progress.instance.save();
        g.toMainMenu();
        g.slots();
        return fromSlots(slot);
    }

    /**
     * The layer goes into SaveData for slot 0 and into GameData for any other slot. The quest row
     * (5,0), the step (5,1) and hint 2 go through Progress.
     */
    private void store(int slot, int layer, int quest, int step, int hint) {
        GameSettings.instance.setSlot(slot);
        Progress.instance.set(5, 0, 0, quest);
        Progress.instance.set(5, 1, 0, step);
        Progress.instance.setHint(2, hint);
        if (slot == 0) {
            SaveData.instance.setLayer(layer);
        } else {
            GameData.instance.setLayer(layer);
        }
    }

    /** On the settled save-slot screen: the lower box of the slot continues it, to the map. */
    private MapScreen fromSlots(int slot) throws Exception {
        // Slots are 322 px apart: slot 0 is tapped at x 239 and slot 1 at x 561.
        g.tap(239 + 322 * slot, 313);
        return g.await(MapScreen.class);
    }

    /** Entry states 0 cleared, 1 current, 2 locked, stage by stage. */
    private static String states(MapScreen m) throws Exception {
        // Builds one digit per entry from element 4. For example, "00012222" means three cleared
        // stages, one current stage and four locked ones.
        String s = "";
        for (int[] e : (int[][]) GameDriver.field(m, "entries")) {
            s += e[4];
        }
        return s;
    }

    @Test
    public void continueShowsStagesBySavedLayerAndQuest() throws Exception {
        // Slot 1, layer 3, quest 8, step 1, with the hint already seen (1), so the map opens in
        // mode 0.
        MapScreen m = map(1, 3, 8, 1, 1);
        assertEquals(2, GameConfig.stageIndex);
        assertEquals("00012222", states(m));
        assertEquals(0, m.mode);
    }

    @Test
    public void backReturnsToSlotsAndAnOpenStagePlays() throws Exception {
        map(0, 1, 0, 1, 1);
        // The back button sets stageIndex 1 and returns to the slots. After continuing again, the
        // open stage at 110,360 starts play on layer 0.
        g.tap(54, 29);
        assertEquals(1, GameConfig.stageIndex);
        g.awaitSlots();
        fromSlots(0);
        g.tap(110, 360);
        g.await(StageManager.class);
        assertEquals(0, GameSettings.instance.getLayer());
    }

    @Test
    public void mapHintShowsOnceAndAnyTapRecordsIt() throws Exception {
        // Hint counter 0, so the map opens in the hint mode (1).
        MapScreen m = map(1, 1, 0, 1, 0);
        assertEquals(1, m.mode);
        g.tap(600, 100);
        assertEquals(0, m.mode);
        // The slot row and a fresh GameData both show that hint 2 is now 1, so the hint does not
        // show again when the slot is continued a second time.
        assertEquals("1 1 1 ", SaveSlotJobsTest.row(1).substring(0, 6));
        assertEquals(1, new GameData().getHint(2));
        g.tap(54, 29);
        g.awaitSlots();
        assertEquals(0, fromSlots(1).mode);
    }

    @Test
    public void tutorialSlidesTakeSevenTapsThenPlayAndAreRecorded() throws Exception {
        map(0, 1, 0, 1, 1);
        // Opens the tutorial on a CounterScreen in modeIndex 5.
        g.tap(210, 220);
        g.await(CounterScreen.class);
        assertEquals(5, GameConfig.modeIndex);
        for (int i = 0; i < 6; i++) {
            g.tap(400, 240);
        }
        // Six taps still leave hint 3 unrecorded. The seventh starts play, records the hint and
        // sets layer 1.
        assertEquals(0, Progress.instance.getHint(3));
        g.tap(400, 240);
        g.await(StageManager.class);
        assertEquals(1, Progress.instance.getHint(3));
        assertEquals(1, GameSettings.instance.getLayer());
    }

    @Test
    public void stagesFollowLayerAndQuestGatingAndLockedOnesIgnoreTaps() throws Exception {
        MapScreen m = map(0, 3, 8, 0, 1);
        assertEquals("00022222", states(m));
        // Each case is "layer quest step states". With layer 3, quest 8 and step 0 every stage
        // stays locked past the third; quest 9 with step 0 makes the fourth current. Layer 7,
        // quest 17, step 1 clears seven stages.
        String[] cases = {"3 7 5 00022222", "3 9 0 00012222", "7 17 1 00000001", "6 14 1 00000022", "1 0 0 02222222"};
        for (String c : cases) {
            String[] v = c.split(" ");
            store(0, Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), 0);
            m.onEnter();
            assertEquals(c, v[3], states(m));
            // Every case is stored with hint counter 0 yet stays in mode 0. The hint mode appears
            // only for the layer 1, quest 0, step 1 store below.
            assertEquals(c, 0, m.mode);
        }
        store(0, 1, 0, 1, 0);
        m.onEnter();
        assertEquals(1, m.mode);
        m.setMode(0);
        // 310,360 is a locked entry here. After two frames nothing is loading and the map is still
        // the scene.
        g.tap(310, 360);
        g.frames(2);
        assertFalse(MainActivity.instance.loading);
        assertEquals(m, g.scene());
    }
}
