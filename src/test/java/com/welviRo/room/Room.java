/*
 * Steps shared by the room tests, built as a chain: start launches a new game, town marks the
 * hints seen, play walks from the town through the map into a stage, and goal continues into that
 * stage's goal room. The fields game, stages and room belong to the current scene, so each step
 * that changes scene calls enter to refresh them. Movement goes through the on-screen stick, whose
 * centre is at 92, 409. The helper stick presses it for one frame, and walk, door, fight and die
 * repeat it under frame caps, so a stuck hero fails a later assertion rather than hanging the
 * test. The attack button at 709, 409 also talks and opens doors.
 */
package com.welviRo.room;

import static com.welviRo.GameDriver.field;

import com.welviRo.GameDriver;
import com.welviRo.actor.Hero;
import com.welviRo.c.enemy.Monster;
import com.welviRo.data.GameSettings;
import com.welviRo.data.Layout;
import com.welviRo.data.SaveData;
import com.welviRo.entity.Bird;
import com.welviRo.level.stage.LevelScreen;
import com.welviRo.scene.Progress;
import com.welviRo.scene.menu.MapScreen;
import com.welviRo.scene.play.StageManager;
import com.welviRo.scene.play.TutorialScreen;

/** Shared steps of the room tests: a new game in the left slot, the stick, fights and doors. */
class Room {
    /** A slot cell seed for start, play and goal: cell (0, 6) at 5000, for the tests that fight through rooms. */
    static final int[] STRONG = {0, 6, 0, 5000};

    GameDriver game;
    StageManager stages;
    LevelScreen room;

    /** Launch, "yes" to sound, a new game: the town, with the slot cells {a, b, c, value} set. */
    StageManager start(int[]... cells) throws Exception {
        game = GameDriver.launch();
        game.toMainMenu();
        for (int[] c : cells) {
            // The cells are written before newGame, so the new game in the left slot starts with
            // them.
            Progress.instance.set(c[0], c[1], c[2], c[3]);
        }
        stages = game.newGame();
        room = stages.levelScreen;
        return stages;
    }

    /** As start, with the one-time hints and the first-stage tutorial already seen. */
    StageManager town(int[]... cells) throws Exception {
        start(cells);
        for (int i = 0; i < 4; i++) {
            // Hints 0 to 3 set to 1 count as seen; otherwise hint 0 halts the first move in town,
            // as RoomJobsTest's blocked-move test shows.
            Progress.instance.setHint(i, 1);
        }
        return stages;
    }

    /**
     * The town, then its door to the map with the given stage the furthest reached and its quest
     * accepted, then that stage's start room.
     */
    void play(int layer, int[]... cells) throws Exception {
        town(cells);
        SaveData.instance.setLayer(layer);
        // Quest row by layer from an 8-entry table, for example 8 for layer 3; step (5, 1) = 1
        // marks the quest as accepted.
        Progress.instance.set(5, 0, 0, new int[] {0, 0, 4, 8, 10, 13, 15, 17}[layer]);
        Progress.instance.set(5, 1, 0, 1);
        // The town's only door has index 3, so asking for index 0 falls back to the first door.
        door(0);
        game.await(MapScreen.class);
        game.tap(Layout.stagePositions[layer][0], Layout.stagePositions[layer][1]);
        enter();
    }

    /** Clears the start room and goes through its door 3 into the goal room of the layer. */
    void goal(int layer, int[]... cells) throws Exception {
        play(layer, cells);
        clear();
        // The room position is set to the layer's start point from table 1 with y one less, so
        // that door 3 from there enters the goal room.
        GameSettings.instance.setRoomX(Layout.startPoints[1][layer][0]);
        GameSettings.instance.setRoomY(Layout.startPoints[1][layer][1] - 1);
        door(3);
        enter();
    }

    void enter() throws Exception {
        // The old levelScreen is no longer shown after a scene change, so room is reread from the
        // new StageManager.
        stages = game.await(StageManager.class);
        room = stages.levelScreen;
    }

    /** One frame of the stick toward hero centre (x, y) at its foot; false (released) when near. */
    boolean stick(int x, int y, int near) throws Exception {
        Hero h = room.player;
        // dx is measured from the hero's centre and dy from its foot; the target y is clamped to
        // 232..418, so a target outside that band is approached at its edge and the near test can
        // still pass.
        int dx = x - h.getCoord(0), dy = Math.max(232, Math.min(418, y)) - h.y;
        if (Math.abs(dx) < near && Math.abs(dy) < 7) {
            game.up();
            return false;
        }
        double d = Math.hypot(dx, dy);
        // Presses 50 px from the stick centre in the target's direction; for dx = 100 and dy = 0
        // the press is at 142, 409.
        game.down(92 + (int) (dx * 50 / d), 409 + (int) (dy * 50 / d));
        game.step();
        return true;
    }

    /** Walks to a place that does not scroll away. */
    void walk(int x, int y, int near) throws Exception {
        // The loop body is empty on purpose, since stick does the work; 400 frames is the cap.
        for (int i = 0; i < 400 && stick(x, y, near); i++) {
        }
    }

    /** Walks to the door with that index (the first if absent) and attacks there. */
    void door(int index) throws Exception {
        Bird d = (Bird) room.doors.get(0);
        for (Object o : room.doors) {
            // The last door with a matching index wins; with no match the first door stays chosen.
            d = ((Bird) o).getIndex() == index ? (Bird) o : d;
        }
        // Aims 5 px below the door's point and stops within 20 px on x.
        for (int i = 0; i < 400 && stick(d.getCoord(0), d.getCoord(1) + 5, 20); i++) {
        }
        game.tap(709, 409);
    }

    /** Fights the first monster of the room, from beside it, until done. */
    void fight(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 900 && !done.getAsBoolean(); i++) {
            Monster m = (Monster) room.units.get(0);
            // side is 1 when the monster is to the right; the hero stands 80 px short of it, on
            // its own side, at the monster's position(5) height.
            int side = m.getPosition(0) > room.player.getCoord(0) ? 1 : -1;
            if (!stick(m.getPosition(0) - 80 * side, m.getPosition(5), 25)) {
                // When the hero faces away, a 40 px press toward side turns it for one frame
                // before the attack tap.
                if ((int) field(room.player, "facing") != side) {
                    game.down(92 + 40 * side, 409);
                    game.step();
                    game.up();
                }
                game.tap(709, 409);
            }
        }
        // Releases the stick after the loop so that the next step starts from rest.
        game.up();
        game.step();
    }

    void clear() throws Exception {
        fight(() -> room.units.isEmpty());
    }

    /** Stands beside the first monster, without attacking, for one frame. */
    void approach() throws Exception {
        Monster m = (Monster) room.units.get(0);
        int side = m.getPosition(0) > room.player.getCoord(0) ? 1 : -1;
        if (!stick(m.getPosition(0) - 80 * side, m.getPosition(5), 25)) {
            // Once in place, it still advances one frame, so die's loop always moves time on and
            // the monster can strike.
            game.step();
        }
    }

    /** One HP left, then beside a monster until its hit ends the game. */
    void die() throws Exception {
        // With HP at 1, the first monster hit ends the game; the 600-frame cap bounds the wait for
        // the game-over screen.
        GameSettings.instance.setStat(0, 1);
        for (int i = 0; i < 600 && !(game.scene() instanceof TutorialScreen); i++) {
            approach();
        }
    }
}
