/*
 * Jobs inside a room, each set up with the Room steps and checked through slot cells, the
 * GameSettings stats, hero states and the rendered bitmap. The inputs are the stick, the attack
 * button and fixed HUD taps such as the potion, swap and map icons.
 */
package com.welviRo.room;

import static com.welviRo.GameDriver.field;
import static com.welviRo.GameDriver.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixvoRix.BitmapCache;
import com.welviRo.c.enemy.Monster;
import com.welviRo.data.GameSettings;
import com.welviRo.data.Layout;
import com.welviRo.data.Strings;
import com.welviRo.entity.Bird;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.scene.play.TutorialScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs in a room. Slot cells (Progress a, b): (0,8) exp, (0,9) level, (0,10) free points, (1,i)
 * skills, (1,21) skill points, (2,4) gold, (2,5) potions, (2,6..8) weapon tiers, (4,0|1,k) bag
 * level and id, (5,0) quest row, (5,1) quest step. Stats 0 and 1 of GameSettings are HP and MP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomJobsTest extends Room {
    @Test
    public void stickMovesTheHeroAndPastMidScreenScrollsTheRoom() throws Exception {
        town();
        Bird door = (Bird) room.doors.get(0);
        int doorX = door.getCoord(0);
        game.down(150, 409);
        game.frames(10);
        // The hero starts at x 90, and ten frames of a 58 px press to the right move it 80 px.
        assertEquals(90 + 80, room.player.x);
        game.frames(60);
        assertEquals(1, GameSettings.instance.getScrollMode());
        // Once scroll mode 1 starts, the room's scrollX falls below 800, and the door is drawn
        // shifted left by that same amount.
        int scrolled = 800 - GameSettings.instance.getScrollX();
        assertTrue(scrolled > 0);
        assertEquals(doorX - scrolled, door.getCoord(0));
        game.up();
        game.frames(2);
        assertTrue(room.player.isState(0));
    }

    @Test
    public void attackHurtsMonstersAndAKillGivesGoldExpAndALevel() throws Exception {
        // Exp is seeded at 190 so that a single kill in this stage reaches level 2.
        play(1, new int[] {0, 8, 0, 190});
        Monster m = (Monster) room.units.get(0);
        int hp = (int) field(m, "maxHp");
        fight(() -> (int) field(m, "hp") < hp);
        int state = (int) field(m, "state");
        // A hit leaves the monster in one of the reaction states 5 to 8.
        assertTrue("reaction " + state, state >= 5 && state <= 8);
        // Monsters side by side take the same swings, so the first kill may be any of them.
        fight(() -> slot(0, 9) == 2);
        assertTrue(slot(2, 4) >= 5);
        // A level-up gives 5 free points and 1 skill point, and refills HP to 250.
        assertEquals(5, slot(0, 10));
        assertEquals(1, slot(1, 21));
        assertEquals(250, GameSettings.instance.getStat(0));
        game.until("a dead monster gone", 40, () -> room.units.size() < 3);
    }

    @Test
    public void walkingOverADropPutsItIntoTheBag() throws Exception {
        town();
        // The drop a dying monster leaves on its 5 % roll.
        room.addDrop(new int[] {room.player.x + 150, room.player.y});
        game.down(150, 409);
        game.until("a pickup", 30, () -> slot(4, 1, 2) != -1);
        assertEquals(0, slot(4, 0, 2));
        // The pickup fills bag cell 2 at level 0 with an id from 0 to 53.
        assertTrue(slot(4, 1, 2) >= 0 && slot(4, 1, 2) < 54);
    }

    @Test
    public void aLearnedSkillRunsWhileStaminaLasts() throws Exception {
        // Cell (1, 0) = 1 has skill 0 learned.
        town(new int[] {1, 0, 0, 1});
        // A tap at 359, 434 does not leave idle state 0.
        game.tap(359, 434);
        assertTrue(room.player.isState(0));
        game.tap(276, 434);
        assertTrue(room.player.isState(9));
        game.until("the cost", 10, () -> GameSettings.instance.getStat(1) < 50);
        // Stamina is stat 1, starting at 50; the skill costs 10.
        assertEquals(50 - 10, GameSettings.instance.getStat(1));
        game.until("the skill over", 30, () -> room.player.isState(0));
        // With 9 left, below the cost of 10, the tap starts nothing and spends nothing.
        GameSettings.instance.setStat(1, 9);
        game.tap(276, 434);
        assertTrue(room.player.isState(0));
        assertEquals(9, GameSettings.instance.getStat(1));
    }

    @Test
    public void theSwapIconEquipsTheSpearFromTheBagAndKeepsTheRest() throws Exception {
        town();
        // As a pickup does: straight into a free bag cell, while the menu stays closed.
        Progress.instance.set(4, 1, 5, 36);
        game.tap(708, 93);
        // The bag cell keeps id 36 while weapon cells (2, 6) and (2, 7) become 1 and 0, and the
        // hero's weapon becomes 1.
        assertEquals(36, slot(4, 1, 5));
        assertEquals(1, slot(2, 6));
        assertEquals(0, slot(2, 7));
        assertEquals(9, slot(2, 9));
        assertEquals(1, room.player.weapon);
    }

    @Test
    public void aPotionHealsAThirdOfMaxHp() throws Exception {
        town();
        GameSettings.instance.setStat(0, 100);
        game.tap(656, 52);
        // The heal is 30 % of the 250 max: 100 + 75 = 175, and the potion count drops to 9.
        assertEquals(100 + 250 * 30 / 100, GameSettings.instance.getStat(0));
        assertEquals(9, slot(2, 5));
    }

    @Test
    public void theMapButtonFoldsAndUnfoldsTheMinimap() throws Exception {
        town();
        // A pixel inside the minimap area; ten frames after each tap let the fold finish before
        // the frame is read.
        int shown = BitmapCache.currentBitmap.getPixel(460, 150);
        game.tap(590, 71);
        game.frames(10);
        assertNotEquals(shown, BitmapCache.currentBitmap.getPixel(460, 150));
        game.tap(590, 71);
        game.frames(10);
        assertEquals(shown, BitmapCache.currentBitmap.getPixel(460, 150));
    }

    @Test
    public void doorsOfAClearedRoomLeadOnAndTheTownDoorToTheMap() throws Exception {
        play(1, STRONG);
        assertEquals(3, room.units.size());
        door(3);
        // While monsters remain, door 3 does not move the hero.
        assertEquals(0, GameSettings.instance.getRoomY());
        clear();
        door(3);
        enter();
        // Once the room is cleared, door 3 leads to room (1, 1), which has its own 3 monsters.
        assertEquals(1, GameSettings.instance.getRoomX());
        assertEquals(1, GameSettings.instance.getRoomY());
        assertEquals(3, room.units.size());
    }

    @Test
    public void talkingToTheQuestGiverStepsTheQuestAndPaysTheReward() throws Exception {
        town();
        talk();
        // Talking opens stage 2; the first tap advances the quest step to 1 and the second closes
        // the talk.
        assertEquals(2, stages.currentStage);
        game.tap(400, 240);
        assertEquals(1, slot(5, 1));
        game.tap(400, 240);
        assertEquals(0, stages.currentStage);
        // Step 2 stands for the quest's task being done; talking then gives step 3, and closing
        // pays out: quest row 1, step 0, and the reward in bag cell 2 at level 1 with id 1.
        Progress.instance.set(5, 1, 0, 2);
        talk();
        game.tap(400, 240);
        assertEquals(3, slot(5, 1));
        game.tap(400, 240);
        assertEquals(0, stages.currentStage);
        assertEquals(1, slot(5, 0));
        assertEquals(0, slot(5, 1));
        assertEquals(1, slot(4, 0, 2));
        assertEquals(1, slot(4, 1, 2));
    }

    private void talk() throws Exception {
        // Stops 60 px left of sprite 0, within 10 px, so the attack tap reaches the quest giver.
        walk(Layout.spriteData[0][0] - 60, Layout.spriteData[0][1], 10);
        game.tap(709, 409);
    }

    @Test
    public void aBlockedMoveInTownShowsTheHintUntilATap() throws Exception {
        start();
        game.down(150, 409);
        game.frames(2);
        game.up();
        // Without the seen hints that town sets, the first press opens hint stage 3 and the hero
        // stays at 90.
        assertEquals(3, stages.currentStage);
        assertEquals(90, room.player.x);
        // Twenty-one frames pass before the tap so the hint accepts it; the tap marks hint 0 as
        // seen, and moving works afterwards.
        game.frames(21);
        game.tap(400, 240);
        assertEquals(0, stages.currentStage);
        assertEquals(1, Progress.instance.getHint(0));
        game.down(150, 409);
        game.frames(3);
        assertTrue(room.player.x > 90);
    }

    @Test
    public void hitsLowerHpAndAtZeroTheGameIsOver() throws Exception {
        play(1);
        // Stands beside a monster until HP first falls below its full 250.
        for (int i = 0; i < 600 && GameSettings.instance.getStat(0) == 250; i++) {
            approach();
        }
        assertTrue(GameSettings.instance.getStat(0) < 250);
        die();
        assertTrue(game.scene() instanceof TutorialScreen);
        assertEquals(0, GameSettings.instance.getStat(0));
    }

    @Test
    public void theGoalRoomShowsTheClearedMessageOnceEmpty() throws Exception {
        goal(1, STRONG);
        // The goal room holds 2 monsters, and message 23 appears only once they are all gone.
        assertEquals(2, room.units.size());
        assertNotEquals(Strings.messages[23], field(ScreenDrawer.instance, "text"));
        clear();
        assertEquals(Strings.messages[23], field(ScreenDrawer.instance, "text"));
    }
}
