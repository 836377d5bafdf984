/*
 * Rules under fights and doors, checked by calling Hero.takeHit, Hero.addProgress and
 * Monster.tryHit directly, and by walking a fixed sequence of doors with the expected room and
 * monster count after each. Expected values are computed from the StageData tables, so the tests
 * follow their data.
 */
package com.welviRo.room;

import static com.welviRo.GameDriver.field;
import static com.welviRo.GameDriver.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welviRo.actor.Hero;
import com.welviRo.c.enemy.Monster;
import com.welviRo.data.GameSettings;
import com.welviRo.data.SaveData;
import com.welviRo.scene.GameTables;
import com.welviRo.scene.Progress;
import com.welviRo.scene.StageData;
import com.welviRo.scene.play.TimerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules under fights and doors: damage with defence, rewards and levels, room moves. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomRulesTest extends Room {

    @Test
    public void defenceCutsHitsAndKillsPayGoldAndExpUpToTheLevelCap() throws Exception {
        // Armour id 28 (tier 3, grade 1) at level 3 in hand slot 1.
        town(new int[] {2, 1, 0, 3}, new int[] {2, 10, 0, 28}, new int[] {0, 8, 0, 180});
        Hero h = room.player;
        // The armour's rate is the table percentage; defence is the armour's base scaled by 1 +
        // rate.
        float rate = StageData.scoreTable[3][1][3] / 100f;
        float defence = StageData.stageConfigs[3][1][1] * (1 + rate);
        // The hit box sits at the hero's body, 36 px right of and 70 px above its foot.
        assertTrue(h.takeHit(new int[] {h.x + 36, h.y - 70, 10, 10}, 100, 1));
        // Damage is 100 cut by defence / 500 plus rate, truncated, and taken from 250.
        assertEquals(250 - (int) (100 * (1 - defence / 500f - rate)), GameSettings.instance.getStat(0));
        // Stamina is set to 0 so the level-up below must refill it, to 50 plus the table bonus.
        GameSettings.instance.setStat(1, 0);
        h.addProgress(5, 10);
        // At level 1 the first reward adds 10 exp, 180 to 190, and 5 to 9 gold.
        assertEquals(190, slot(0, 8));
        assertEquals(1, slot(0, 9));
        int gold = slot(2, 4);
        assertTrue(gold >= 5 && gold < 10);
        h.addProgress(5, 10);
        assertEquals(2, slot(0, 9));
        // The second reward raises the level to 2 and leaves exp at 0.
        assertEquals(0, slot(0, 8));
        assertEquals(5, slot(0, 10));
        assertEquals(1, slot(1, 21));
        assertEquals(250, GameSettings.instance.getStat(0));
        assertEquals(50 + StageData.stageConfigs[3][3][1], GameSettings.instance.getStat(1));
        // At the level cap a reward still leaves exp at 0, and the level does not rise past the
        // cap.
        Progress.instance.set(0, 9, 0, GameTables.maxLevel);
        h.addProgress(5, 10);
        assertEquals(0, slot(0, 8));
        assertEquals(GameTables.maxLevel, slot(0, 9));
    }

    @Test
    public void doorsMoveByTheirIndexLeftRoomsStayEmptyAndAReplayKeepsTheSavedLayer() throws Exception {
        play(3, STRONG);
        Monster m = (Monster) room.units.get(0);
        int[] body = {m.getPosition(0), m.getPosition(1), 10, 10};
        int hp = (int) field(m, "hp");
        // A hit of 30 leaves the monster in reaction state 5 and gives the hero 2 stamina.
        assertTrue(m.tryHit(body, 30, 0, false, false));
        assertEquals(hp - 30, (int) field(m, "hp"));
        assertEquals(5, (int) field(m, "state"));
        assertEquals(50 + 2, GameSettings.instance.getStat(1));
        // A hit equal to the full hp is lethal, giving state 4 and 10 exp.
        assertTrue(m.tryHit(body, hp, 0, false, false));
        assertEquals(4, (int) field(m, "state"));
        assertEquals(10, slot(0, 8));
        // Each row is {door index, room x, room y, monsters}; the rows ending in 0 return to rooms
        // already cleared, which stay empty.
        int[][] moves = {{3, 2, 1, 3}, {0, 1, 1, 3}, {1, 2, 1, 0}, {2, 2, 0, 0}};
        for (int[] move : moves) {
            clear();
            door(move[0]);
            enter();
            assertEquals(move[1], GameSettings.instance.getRoomX());
            assertEquals(move[2], GameSettings.instance.getRoomY());
            assertEquals(move[3], room.units.size());
        }
        // A saved layer of 5 is above the stage being played, 3, so the goal door's result keeps 5
        // rather than lowering it.
        SaveData.instance.setLayer(5);
        GameSettings.instance.setRoomX(0);
        GameSettings.instance.setRoomY(1);
        door(3);
        game.await(TimerScreen.class);
        assertEquals(5, SaveData.instance.getLayer());
    }
}
