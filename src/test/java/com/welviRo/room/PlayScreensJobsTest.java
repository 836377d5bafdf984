/*
 * Screens that follow play, each reached with the Room steps. A goal door leads to the result
 * screen with the time, the rank and a bonus, a death leads to the game-over screen, and the last
 * stage's goal leads to the ending. Private screen fields are read with GameDriver.field, and slot
 * cells with slot(a, b).
 */
package com.welviRo.room;

import static com.welviRo.GameDriver.field;
import static com.welviRo.GameDriver.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welviRo.data.GameSettings;
import com.welviRo.data.SaveData;
import com.welviRo.entity.Bird;
import com.welviRo.scene.menu.MapScreen;
import com.welviRo.scene.play.MenuScreen;
import com.welviRo.scene.play.StageManager;
import com.welviRo.scene.play.TimerScreen;
import com.welviRo.scene.play.TutorialScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The result, game-over and ending screens, each reached by playing a stage. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayScreensJobsTest extends Room {
    @Test
    public void theGoalDoorShowsTimeAndRankAndATargetAddsTheBonusGold() throws Exception {
        // Layer 1's goal room, fought with the STRONG seed so the clearing ends within the fight
        // loop's frame cap.
        goal(1, STRONG);
        clear();
        door(2);
        TimerScreen result = game.await(TimerScreen.class);
        int[] time = (int[]) field(result, "timeDigits");
        assertTrue(GameSettings.instance.getRecord(0) > 0);
        // The record is in seconds; the timer digits are minutes and seconds, so 1:05 must equal
        // 65.
        assertEquals(GameSettings.instance.getRecord(0), time[0] * 60 + time[1]);
        assertEquals(0, field(result, "rank"));
        assertEquals(2, SaveData.instance.getLayer());
        // Clearing layer 1 raises the saved layer to 2 and the quest step (5, 1) to 2.
        assertEquals(2, slot(5, 1));
        int gold = slot(2, 4);
        // The first tap adds the bonus once; the second tap, at 400, 343, must leave the gold
        // unchanged, so a bonus is never paid twice.
        game.tap(500, 343);
        assertEquals(gold + (int) field(result, "bonus"), slot(2, 4));
        game.tap(400, 343);
        assertEquals(gold + (int) field(result, "bonus"), slot(2, 4));
        game.until("play", 80, () -> game.scene() instanceof StageManager);
        // Back in play, the current layer is 0, the town, whose single door has index 3.
        assertEquals(0, GameSettings.instance.getLayer());
        enter();
        assertEquals(1, room.doors.size());
        assertEquals(3, ((Bird) room.doors.get(0)).getIndex());
    }

    @Test
    public void gameOverRetriesTheRoomOrGoesToTheMap() throws Exception {
        play(1);
        die();
        game.await(TutorialScreen.class);
        // Game over's left button retries the room: HP is back at 250 and all 3 monsters return.
        game.tap(102, 429);
        enter();
        assertEquals(250, GameSettings.instance.getStat(0));
        assertEquals(3, room.units.size());
        die();
        game.await(TutorialScreen.class);
        // The right button leads to the map instead.
        game.tap(698, 429);
        game.await(MapScreen.class);
    }

    @Test
    public void theLastGoalLeadsToTheEndingAndATapToTheMap() throws Exception {
        // Layer 7 is the last stage, so its goal door opens the ending (MenuScreen) and not the
        // result screen.
        goal(7, STRONG);
        clear();
        door(2);
        game.await(MenuScreen.class);
        assertEquals(1, slot(3, 9));
        assertEquals(1, slot(3, 30));
        // A tap anywhere on the ending, here its centre, leaves for the map.
        game.tap(400, 240);
        game.await(MapScreen.class);
    }
}
