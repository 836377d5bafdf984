/*
 * Drives one enemy sprite whose type, start position and spawn slot come from a per-room table,
 * with params holding the spawn index, type and facing. Each render call first runs update, which
 * advances the state machine, applies per-frame movement and recomputes the boxes, runs the
 * approach-and-attack AI, and then hands any active attack box to the level. After that it draws
 * the mirrored animation, the HP bar and a short spark flash. Outside code damages the monster
 * through tryHit, reads its boxes through getPosition, and checks isEscaped to learn when it has
 * left play.
 */
package com.welviRo.c.enemy;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.welviRo.scene.Frames;
import com.welviRo.scene.GameTables;
import com.welviRo.scene.Geometry;
import com.welviRo.scene.Layouts;
import com.welviRo.data.GameSettings;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.data.SoundPlayer;
import com.welviRo.data.Sounds;
import com.welviRo.data.Strings;
import com.welviRo.entity.Runner;
import com.welviRo.scene.play.StageManager;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;
import com.ixvoRix.GameConfig;
import com.ixvoRix.Sprite;

/**
 * Numeric states: 0 and 1 cycle while idle or approaching, 2 repeats a shot sequence, 3 runs off,
 * 4 dies, 5 and 6 are hit reactions, 7 and 8 are stuns, and 9 to 11 are attacks.
 */
public class Monster extends Sprite {
    // --- Identity & spawn ---
    private int[] params = new int[3];
    /**
     * bounds[0] and bounds[1] act as a centre point, not a corner: the HP bar spans bounds[0] plus
     * or minus 30, and the off-screen tests compare against half of bounds[2].
     */
    private int[] bounds = new int[4];
    /**
     * Centre-based like bounds; tryHit converts it to a top-left corner before the overlap test.
     */
    private int[] bodyBox = new int[4];
    /**
     * A width of -1 in attackBox[2] marks that no attack is active, and submitAttackBox skips it.
     */
    private int[] attackBox = new int[4];
    /**
     * Copied once in setupType, so later changes to GameConfig are not seen.
     */
    private int screenWidth;
    private int screenHeight;

    // --- Core state machine ---
    private int state;
    /**
     * 0 means not engaged, 1 means approaching, and 2 means in position and waiting to attack; it
     * is changed only through setSubState.
     */
    private int subState;

    // --- Attack timing ---
    private int attackRange;
    private int attackTimer;
    /**
     * Starts at 0, so the first update in sub-state 2 gives attackTimer 1, which is at least 0,
     * and an attack starts at once.
     */
    private int attackInterval;
    /**
     * Chosen at random per attack; the attack state is nextAttack + 9, and it also selects the
     * attack-box row in FRAME_BOXES.
     */
    private int nextAttack;
    /**
     * Counts replays of state 2. tryHit resets it to 0, so with a limit of 3 the animation plays
     * four times before the monster returns to state 0.
     */
    private int shotCount;

    // --- Combat stats ---
    private int hp;
    private int maxHp;
    private int attackPower;

    // --- Flags & effects ---
    private boolean escaped;
    private boolean deathStarted;
    private boolean flashing;
    /**
     * Runs from 0 to 5, and the drawn spark frame is flashFrame / 2, so each of the three frames
     * shows for two renders.
     */
    private int flashFrame;
    private int flashIndex;
    private int[] hitPos = new int[2];

    /**
     * The order matters: setupType fills params, which resetPosition and initStats read, and
     * resetPosition sets x and y before updateBounds uses them. The -10000 position leaves
     * the hit flash off.
     */
    public Monster(int spawnIndex) {
        setupType(spawnIndex);
        resetPosition();
        updateBounds(false);
        resetTimers();
        startFlash(new int[]{-10000, 0});
        initStats();
    }

    /**
     * With tick false, only the boxes are rebuilt. Facing uses bounds[0] from before this
     * recomputation, and params[2] becomes 1 when the monster is at or right of the target.
     */
    private void updateBounds(boolean tick) {
        if (tick) {
            // Face the target while idle or approaching
            if (isState(0) || isState(1)) {
                params[2] = (bounds[0] >= getTarget(0)) ? 1 : -1;
            }
            // Type 5 in state 3 is not clamped to the screen edges
            if (params[1] != 5 || !isState(3)) {
                // Scroll mode 0 keeps the left edge at 0, and mode 2 keeps the body inside the
                // right edge. Both use the width from the previous bounds.
                if (GameSettings.instance.getScrollMode() == 0 && x < 0) x = 0;
                if (GameSettings.instance.getScrollMode() == 2 && x > screenWidth - bounds[2])
                    x = screenWidth - bounds[2];
            }
        }

        // Body bounds
        bounds[0] = x + Layouts.BOUNDS[params[1]][0];
        bounds[1] = y + Layouts.BOUNDS[params[1]][1];
        bounds[2] = Layouts.BOUNDS[params[1]][2];
        bounds[3] = Layouts.BOUNDS[params[1]][3];

        // Box that can be hit
        bodyBox[0] = x + Layouts.HIT_BOX[params[1]][0];
        bodyBox[1] = y + Layouts.HIT_BOX[params[1]][1];
        bodyBox[2] = Layouts.HIT_BOX[params[1]][2];
        bodyBox[3] = Layouts.HIT_BOX[params[1]][3];

        // Attack box
        if (isAttacking()) {
            // When params[2] is -1 the frame offset is measured back from the right edge, x +
            // bounds[2], mirroring the box.
            attackBox[0] = (params[2] == 1)
                    ? x + GameTables.FRAME_BOXES[weapon][nextAttack][frame][0]
                    : x + bounds[2] - GameTables.FRAME_BOXES[weapon][nextAttack][frame][0];
            // Indexed by weapon, attack variant and current frame, so the box changes as the
            // attack animation plays.
            attackBox[1] = y + GameTables.FRAME_BOXES[weapon][nextAttack][frame][1];
            attackBox[2] = GameTables.FRAME_BOXES[weapon][nextAttack][frame][2];
            attackBox[3] = GameTables.FRAME_BOXES[weapon][nextAttack][frame][3];
        } else {
            attackBox[0] = x;
            attackBox[1] = y;
            // The -1 width and height switch off submission until an attack state is entered.
            attackBox[2] = attackBox[3] = -1;
        }
    }

    private void resetPosition() {
        weapon = params[1] + 3;
        frameDelay = 50;
        animation = 0;
        loopMode = 1;
        lastAnimation = animation;
        visible = true;
        // Each spawn entry holds the start x, the start y and, at index 2, the type code read by
        // setupType.
        x = Layouts.START_POS[GameSettings.instance.getLayer()][GameSettings.instance.getRoomX()][GameSettings.instance.getRoomY()][params[0]][0];
        y = Layouts.START_POS[GameSettings.instance.getLayer()][GameSettings.instance.getRoomX()][GameSettings.instance.getRoomY()][params[0]][1];
        // State 0 also sets frame 0 and starts animation 0, matching the animation fields set
        // above.
        setState(0);
    }

    private void drawFrame(Canvas c, Paint p) {
        // The body is drawn first so the HP bar and the spark appear on top of it.
        drawFlipped(c, p);
        drawHpBar(c, p);
        drawHitFlash(c, p);
    }

    private void startFlash(int[] pos) {
        hitPos = pos;
        flashing = pos[0] > -10000;
        flashFrame = 0;
        flashIndex = Draw.randomInt(2);
    }

    private void resetTimers() {
        setSubState(0);
        // attackInterval of 0 makes the first wait in sub-state 2 end immediately.
        attackRange = Layouts.ATTACK_RANGE[params[1]];
        attackTimer = 0;
        attackInterval = 0;
    }

    private void setupType(int spawnIndex) {
        screenWidth = GameConfig.screenWidth;
        screenHeight = GameConfig.screenHeight;
        params[0] = spawnIndex;
        // The stored table value is reduced by 3, and resetPosition adds the 3 back for weapon,
        // so a value of 12 gives type 9 and weapon 12.
        params[1] = Layouts.START_POS[GameSettings.instance.getLayer()][GameSettings.instance.getRoomX()][GameSettings.instance.getRoomY()][params[0]][2] - 3;
        params[2] = 1;
    }

    private void drawFlipped(Canvas c, Paint p) {
        c.save();
        Matrix m = new Matrix();
        // A scale of -1 mirrors the sprite about the vertical line x = bounds[0], and a scale of 1
        // leaves it unchanged. setMatrix replaces the canvas matrix, so save and restore must wrap
        // it.
        m.setScale(params[2], 1, bounds[0], y);
        c.setMatrix(m);
        drawAnimation(c, p);
        c.restore();
    }

    private int getTarget(int axis) {
        // Below, axes 0 and 2 are combined with bounds[0] and bounds[2] like an x and a width, and
        // axis 5 is compared with y.
        return getStageManager().levelScreen.player.getCoord(axis);
    }

    private void setSubState(int sub) {
        // Sub-state 1 starts state 1 only when not already in it, so a running approach animation
        // is not restarted. Sub-state 2 always resets to state 0, and sub-state 0 leaves the state
        // as it is.
        switch (sub) {
            case 1:
                if (!isState(1)) setState(1);
                break;
            case 2:
                setState(0);
                break;
        }
        subState = sub;
    }

    private void setState(int s) {
        // Re-entering the same state restarts its animation from frame 0, which is how states 1, 2
        // and 3 loop in updateStates.
        state = s;
        frame = 0;
        startAnimation(s, 1);
    }

    private void drawHpBar(Canvas c, Paint p) {
        if (hp <= 0) return;
        // Two grey outlines grow by 1 and 2 px around the bar's area.
        for (int border = 1; border < 3; border++) {
            ScreenDrawer.instance.drawColoredRoundRect(c, p,
                    bounds[0] - 30 - border,
                    bounds[1] - bounds[3] / 2 - 6 - 5 - border,
                    bounds[0] + 30 + border,
                    bounds[1] - bounds[3] / 2 - 5 + border,
                    new int[]{200, 200, 200}, 255, 1, 1, false);
        }
        // The fill width is hp * 60 / maxHp with integer division, for example hp 25 of 100 fills
        // 15 of 60 px.
        ScreenDrawer.instance.drawColoredRoundRect(c, p,
                bounds[0] - 30,
                bounds[1] - bounds[3] / 2 - 6 - 5,
                bounds[0] - 30 + hp * 60 / maxHp,
                bounds[1] - bounds[3] / 2 - 5,
                new int[]{200, 0, 0}, 255, 3, 3, true);
    }

    private void initStats() {
        // Row params[1] / 9 puts types 0 to 8 in row 0 and types 9 and up in row 1, and the column
        // is progress / 5. For example, progress 12 picks column 2, and a base of 40 with a roll
        // of 125 gives 50.
        maxHp = Layouts.HP[params[1] / 9][Progress.instance.get(0, 9, 0) / 5] * Draw.randomInt(100, 150) / 100;
        // For example, progress 12 with a roll of 90 gives 20 * 90 / 100 = 18, and types 9 and up
        // triple that to 54.
        int ap = (Progress.instance.get(0, 9, 0) + 8) * Draw.randomInt(70, 101) / 100;
        attackPower = ((params[1] / 9 != 0) ? 3 : 1) * ap;
        hp = maxHp;
        escaped = false;
        deathStarted = false;
    }

    private void drawHitFlash(Canvas c, Paint p) {
        if (flashing) {
            Draw.Draw.drawFrame(c, p, BitmapCache.getBitmap(Frames.sparks[flashIndex]),
                    hitPos[0], hitPos[1],
                    flashFrame / 2, 3, 0);
            // After six renders the flash ends and flashFrame is ready for the next hit.
            if (++flashFrame >= 6) {
                flashFrame = 0;
                flashing = false;
            }
        }
    }

    private boolean isState(int s) {
        return state == s;
    }

    private void update() {
        // The order matters: move recomputes attackBox before updateAi may start an attack. An
        // attack begun in updateAi still has a -1 box this update, so its hit is submitted from
        // the next update on.
        updateStates();
        move();
        updateAi();
        submitAttackBox();
    }

    private void drawOverlay(Canvas c, Paint p) {
    }

    private void updateStates() {
        switch (state) {
            case 1:
                if (animationDone) {
                    // State 1 loops while the approach sub-state holds and falls back to state 0
                    // otherwise.
                    if (subState == 1) setState(1);
                    else setState(0);
                }
                break;
            case 2:
                if (animationDone) {
                    if (shotCount < Layouts.SHOT_LIMIT[params[1]]) {
                        shotCount++;
                        setState(2);
                    } else {
                        setState(0);
                    }
                }
                break;
            case 3:
                if (params[1] == 5) {
                    // A running type 5 moves 10 px per update against its facing, and it escapes
                    // once it is fully past the edge it is heading toward.
                    x -= params[2] * 10;
                    switch (params[2]) {
                        case -1:
                            if (x >= screenWidth + bounds[2]) escaped = true;
                            break;
                        case 1:
                            if (x <= -bounds[2]) escaped = true;
                            break;
                    }
                    if (animationDone) setState(3);
                } else if (animationDone) {
                    setState(0);
                }
                break;
            case 4:
                // deathStarted makes the first-update reset of frame happen once per death. A dead
                // type 5 then runs off screen through state 3, while other types are marked
                // escaped at once.
                if (!deathStarted) {
                    frame = 0;
                    deathStarted = true;
                } else if (animationDone) {
                    if (Draw.randomInt(100) < 5) {
                        // A roll below 5 adds a drop at the body x and the current y.
                        getStageManager().levelScreen.addDrop(new int[]{bounds[0], y});
                    }
                    if (params[1] == 5) setState(3);
                    else escaped = true;
                }
                break;
            case 5:
            case 6:
                if (animationDone) setState(0);
                break;
            case 7:
            case 8:
                if (animationDone) setState(3);
                break;
            case 9:
            case 10:
            case 11:
                if (animationDone) setState(0);
                break;
        }

        // Fire projectile at the correct frame
        if (isAttacking() && !isOffScreen()) {
            switch (weapon) {
                case 9:
                    if (frame == 9) {
                        fireBullet(new int[]{
                                (params[2] == 1) ? x + 15 : x + 25,
                                y - 60, -params[2], 0, 0});
                    }
                    break;
                case 10:
                    if (frame == 7) {
                        fireBullet(new int[]{
                                (params[2] == 1) ? x - 42 : x - 10,
                                y - 65, -params[2], 2, 0});
                    }
                    break;
            }
        }

        // Sound cue
        if (isAttacking() && frame == Layouts.SOUND_CUES[params[1]][state - 9][0]) {
            SoundPlayer.instance.play(Layouts.SOUND_CUES[params[1]][state - 9][1]);
        }
    }

    private void move() {
        // The horizontal step is multiplied by the facing, and bounds are recomputed afterwards
        // so hit tests in this update see the new position.
        int moveX = params[2] * GameTables.moveSteps[weapon][state][frame][0];
        int moveY = GameTables.moveSteps[weapon][state][frame][1];
        x += moveX;
        y += moveY;
        updateBounds(true);
    }

    private void updateAi() {
        // Going off screen drops engagement but keeps the current state. The AI below runs only in
        // states 0 and 1, so attacks and reactions play out uninterrupted.
        if (isOffScreen()) {
            setSubState(0);
        } else if (isState(0) || isState(1)) {
            int dist = Geometry.instance.distance(bounds[0], bounds[1], getTarget(0), getTarget(1));
            // For example, a speed of 4 gives a vertical tolerance of 12 px for lining up with the
            // target.
            int closeRange = Layouts.SPEED[params[1]] * 3;
            if (dist <= attackRange) {
                if (subState == 0) setSubState(1);
            } else if (subState != 0) {
                setSubState(0);
            }

            switch (subState) {
                case 1: {
                    // The monster aims beside the target, half the combined widths toward its own
                    // side. For example, target x 300, target width 40 and own width 60 with
                    // params[2] = 1 give 350.
                    int targetX = getTarget(0) + params[2] * (getTarget(2) + bounds[2]) / 2;
                    // Types 6 and 7 keep an extra horizontal distance from the target
                    if (params[1] == 6 || params[1] == 7) {
                        // Type 6 keeps a further 100 px, and type 7 keeps a further 140 px.
                        targetX += params[2] * (100 + (params[1] - 6) * 40);
                    }
                    int angle = Geometry.instance.angle(bounds[0], y, targetX, getTarget(5));
                    // Turns the angle into a velocity of Layouts.SPEED length, applied straight to
                    // x and y without a box update until the next move.
                    int[] vel = Geometry.instance.pointAt(0, 0, angle, Layouts.SPEED[params[1]]);
                    x += vel[0];
                    y += vel[1];
                    // Types 6 and 7 need only vertical alignment to take position. Other types
                    // also need the horizontal gap within half the combined widths plus 20 px.
                    if (Math.abs(y - getTarget(5)) <= closeRange) {
                        if (params[1] == 6 || params[1] == 7) {
                            setSubState(2);
                        } else if (Math.abs(bounds[0] - getTarget(0)) <= (getTarget(2) + bounds[2]) / 2 + 20) {
                            setSubState(2);
                        }
                    }
                    break;
                }
                case 2: {
                    attackTimer++;
                    if (attackTimer >= attackInterval) {
                        attackTimer = 0;
                        // Both ends of the random wait shrink by a per-type amount per layer, so
                        // deeper layers attack more often.
                        attackInterval = Draw.randomInt(
                                Layouts.ATTACK_INTERVAL[params[1]][0] - Layouts.ATTACK_INTERVAL[params[1]][2] * GameSettings.instance.getLayer(),
                                Layouts.ATTACK_INTERVAL[params[1]][1] - Layouts.ATTACK_INTERVAL[params[1]][3] * GameSettings.instance.getLayer());
                        nextAttack = Draw.randomInt(Layouts.ATTACK_VARIANTS[params[1]]);
                        setState(nextAttack + 9);
                    }
                    // Losing vertical or, for non-6/7 types, horizontal alignment sends the
                    // monster back to approaching.
                    if (Math.abs(y - getTarget(5)) > closeRange) {
                        setSubState(1);
                    }
                    if (params[1] != 6 && params[1] != 7
                            && Math.abs(bounds[0] - getTarget(0)) > (getTarget(2) + bounds[2]) / 2 + 20) {
                        setSubState(1);
                    }
                    break;
                }
            }
        }
    }

    private void submitAttackBox() {
        // Types up to 8 pass their facing as the direction, and types 9 and up pass 2.
        if (attackBox[2] > -1 && isAttacking()) {
            getStageManager().levelScreen.hitTest(
                    new int[]{attackBox[0], attackBox[1], attackBox[2], attackBox[3]},
                    attackPower, (params[1] <= 8) ? params[2] : 2);
        }
    }

    // --- Helpers ---
    private StageManager getStageManager() {
        return MainActivity.instance.endScene.getMainLevel();
    }

    private boolean isStunned() {
        return isState(7) || isState(8);
    }

    private boolean isAttacking() {
        return isState(9) || isState(10) || isState(11);
    }

    private boolean isOffScreen() {
        // For example, with width 60 and screen width 800, the monster is off screen at bounds[0]
        // of -30 or less, or of 830 or more. isFarOffScreen adds a further 20 px margin on both
        // sides.
        return bounds[0] <= -bounds[2] / 2 || bounds[0] >= screenWidth + bounds[2] / 2;
    }

    private boolean isFarOffScreen() {
        return bounds[0] <= -bounds[2] / 2 - 20 || bounds[0] >= screenWidth + bounds[2] / 2 + 20;
    }

    // --- Public API ---

    public void moveHorizontal(int deltaX) {
        // Shifts x only; bounds and boxes follow on the next move.
        x += deltaX;
    }

    public void render(Canvas c, Paint p) {
        update();
        // Update always runs, but drawing is skipped when far off screen, unless a flash is
        // showing or an animation is part way through.
        if (!isFarOffScreen() || flashing || frame != 0) {
            drawFrame(c, p);
            drawOverlay(c, p);
        }
    }

    public void fireBullet(int[] data) {
        // The bullet carries this monster's attackPower as its damage value.
        getStageManager().levelScreen.getList(0).add(new Runner(data, 1, attackPower, 0));
    }

    public boolean isEscaped() {
        return escaped;
    }

    public boolean tryHit(int[] hit, int damage, int hitType, boolean zoneClamp, boolean critCheck) {
        boolean didHit = false;
        // Hits are ignored while off screen, running off, dying or stunned.
        if (!isOffScreen() && !isState(3) && !isState(4) && !isStunned()) {
            // With zoneClamp set, y must be strictly within 30 px of the target's y.
            if (!zoneClamp || (y > getTarget(5) - 30 && y < getTarget(5) + 30)) {
                // Both boxes are centre-based and converted to top-left corners for the overlap
                // test.
                if (Draw.Hit.overlaps(
                        bodyBox[0] - bodyBox[2] / 2,
                        bodyBox[1] - bodyBox[3] / 2,
                        bodyBox[2], bodyBox[3],
                        hit[0] - hit[2] / 2,
                        hit[1] - hit[3] / 2,
                        hit[2], hit[3])) {
                    didHit = true;

                    // Critical hit roll
                    if (critCheck && Draw.randomInt(100) < getStageManager().levelScreen.player.getLimit(5)) {
                        damage = damage * 150 / 100;
                        getStageManager().levelScreen.player.showText(Strings.DAMAGE_PREFIXES[4] + damage, 1);
                    }
                    hp -= damage;

                    if (hp <= 0) {
                        // hp is clamped to 0 so the HP bar and later checks never see a negative
                        // value.
                        hp = 0;
                        setState(4);
                        getStageManager().levelScreen.player.addProgress(
                                Layouts.KILL_REWARD[params[1]][0],
                                Layouts.KILL_REWARD[params[1]][1]);
                        SoundPlayer.instance.play(Sounds.HIT_BASE + Draw.randomInt(2));

                        // --- Achievements on kill ---
                        if (params[1] == 0 || params[1] == 1 || params[1] == 2) {
                            GameSettings.instance.addKill(0);
                            if (GameSettings.instance.getKills(0) == 100) getStageManager().unlockAchievement(20);
                        }
                        if (params[1] == 6 || params[1] == 7) {
                            GameSettings.instance.addKill(1);
                            if (GameSettings.instance.getKills(1) == 30) getStageManager().unlockAchievement(21);
                        }
                        if (params[1] == 3) {
                            GameSettings.instance.addKill(2);
                            if (GameSettings.instance.getKills(2) == 30) getStageManager().unlockAchievement(22);
                        }
                        if (params[1] == 5) {
                            GameSettings.instance.addKill(3);
                            if (GameSettings.instance.getKills(3) == 30) getStageManager().unlockAchievement(23);
                        }
                        if (params[1] == 4) {
                            GameSettings.instance.addKill(4);
                            if (GameSettings.instance.getKills(4) == 30) getStageManager().unlockAchievement(24);
                        }
                        if (params[1] == 8) {
                            GameSettings.instance.addKill(5);
                            if (GameSettings.instance.getKills(5) == 100) getStageManager().unlockAchievement(25);
                        }
                        if (params[1] == 9 || params[1] == 10 || params[1] == 11
                                || params[1] == 12 || params[1] == 13) {
                            GameSettings.instance.addKill(6);
                            if (GameSettings.instance.getKills(6) == 2) getStageManager().unlockAchievement(26);
                            if (GameSettings.instance.getKills(6) == 10) getStageManager().unlockAchievement(27);
                            if (GameSettings.instance.getKills(6) == 30) getStageManager().unlockAchievement(28);
                        }
                    } else {
                        // Hit reaction based on the kind of hit
                        switch (hitType) {
                            case -1:
                                // Picks a reaction state at random, with the same random spark
                                // offset around the body as the other reactions.
                                setState(Draw.randomInt(5, 7));
                                startFlash(new int[]{
                                        bounds[0] + Draw.randomInt(-10, 10),
                                        bounds[1] + Draw.randomInt(-10, 10)});
                                break;
                            case 0:
                            case 1:
                                // Hit types 0 and 1 map to reaction states 5 and 6; 2 and 3 map
                                // to the stun states 7 and 8.
                                setState(hitType + 5);
                                startFlash(new int[]{
                                        bounds[0] + Draw.randomInt(-10, 10),
                                        bounds[1] + Draw.randomInt(-10, 10)});
                                break;
                            case 2:
                            case 3:
                                // Type 5 always takes a random light reaction
                                if (params[1] == 5) {
                                    setState(Draw.randomInt(5, 7));
                                    startFlash(new int[]{
                                            bounds[0] + Draw.randomInt(-10, 10),
                                            bounds[1] + Draw.randomInt(-10, 10)});
                                } else {
                                    setState(hitType + 5);
                                }
                                break;
                            case 4:
                                // Restart the repeated state-2 animation
                                setState(2);
                                // Resetting the counter lets updateStates replay state 2 up to
                                // SHOT_LIMIT more times.
                                shotCount = 0;
                                break;
                        }
                        // Stat 1 grows by 2 on every hit that does not kill.
                        GameSettings.instance.setStat(1, GameSettings.instance.getStat(1) + 2);
                    }
                    // Any hit clears engagement, so the AI must close in again before attacking.
                    setSubState(0);
                }
            }
        }
        return didHit;
    }

    /**
     * Axes 0 to 3 read bounds, 4 gives x and 5 gives y; any other value falls outside bounds and
     * throws ArrayIndexOutOfBoundsException.
     */
    public int getPosition(int axis) {
        switch (axis) {
            case 4:
                return x;
            case 5:
                return y;
            default:
                return bounds[axis];
        }
    }
}
