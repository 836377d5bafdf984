/*
 * Drives the player character once per draw call: draw() runs updateFrame, which moves the hero by
 * per-frame table offsets, advances the state machine, triggers screen shake, strikes monsters,
 * picks up drops, and regenerates and caps stats, then renders the sprite, spark and level-up
 * effect. The state number doubles as the animation index, since setState starts the animation
 * with that number. States 9-12 are skills and 13-17 are combo stages, and many GameTables rows
 * are indexed by state - 9. Health, stamina, progress and room position live in the shared
 * GameSettings and Progress singletons, which this class reads and writes. attack, trySkill and
 * move request states from input, and takeHit applies incoming damage.
 */
package com.welviRo.actor;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.welviRo.scene.Frames;
import com.welviRo.scene.GameTables;
import com.welviRo.data.GameSettings;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.data.GameData;
import com.welviRo.data.Layout;
import com.welviRo.data.SaveData;
import com.welviRo.data.SoundPlayer;
import com.welviRo.data.Sounds;
import com.welviRo.data.Strings;
import com.welviRo.entity.Bird;
import com.welviRo.entity.Runner;
import com.welviRo.scene.play.StageManager;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;
import com.ixvoRix.GameConfig;
import com.ixvoRix.Sprite;

import java.util.ArrayList;

/**
 * Relies on fields inherited from Sprite: x, y, frame, animation, animationDone and weapon. The
 * movement, hit-box and damage tables are all indexed by these.
 */
public class Hero extends Sprite {

	// 动作状态，朝向
	private int state, facing;
	/**
	 * flashing marks a running hit spark. effectActive marks the level-up effect, which also makes
	 * takeHit ignore blows. advanceReady records an attack press inside the combo window, so the
	 * next combo stage follows.
	 */
	private boolean flashing, effectActive, advanceReady;
	// 技能变种，特效帧，闪光帧，闪光动画索引，计帧
	private int variant, effectFrame, flashFrame, flashIndex, barrageCount;
	// 技能阶段，屏幕宽，屏幕高
	private int stage, screenWidth, screenHeight;
	// 计时器
	private long lastTickTime;
	// 主角身体矩形
	private int[] bodyBox;
	// 打击矩形, 接受打击矩形
	private int[] hitBox, hurtBox;
	// 技能特效出现的矩形, 闪光位置
	private int[] effectBox, flashPos;
	// 上一次进行技能判定的动画
	private int lastSentIndex;
	// 被击败判定
	public boolean defeated;

	/**
	 * Each box array holds {x, y, width, height}. Only width and height are fixed here, and
	 * updateBoxes recomputes the positions. initStats must run before updateBoxes because it sets
	 * x, y and weapon. startFlash with -10000 leaves flashing false.
	 */
	public Hero() {
		bodyBox = new int[4];
		bodyBox[2] = 82;
		bodyBox[3] = 128;
		hitBox = new int[4];
		hitBox[2] = 50;
		hitBox[3] = 10;
		hurtBox = new int[4];
		hurtBox[2] = 18;
		hurtBox[3] = 82;

		effectBox = new int[4];
		flashPos = new int[2];

		lastSentIndex = -1;

		initStats();
		initScreen();
		updateBoxes();
		resetTimers();
		startFlash(new int[] { -10000, 0 });
		setEffectActive(false);
	}

	// ================= 初始化 =================
	private void initStats() {
		weapon = Progress.instance.get(2, 6, 0);
		frameDelay = 50;
		animation = 0;
		loopMode = 1;
		lastAnimation = animation;
		visible = true;
		x = 90;
		// Starts at the midpoint of the current scene's vertical range; for example, a range of
		// {100, 300} gives y = 200.
		y = GameTables.sceneYRange[GameSettings.instance.getIndex()][0]
				+ (GameTables.sceneYRange[GameSettings.instance.getIndex()][1] - GameTables.sceneYRange[GameSettings.instance
						.getIndex()][0]) / 2;
	}

	private void initScreen() {
		screenWidth = GameConfig.screenWidth;
		screenHeight = GameConfig.screenHeight;
		state = 0;
		facing = 1;
	}

	private void resetTimers() {
		stage = 0;
		advanceReady = false;
		variant = 0;
		lastTickTime = Draw.now();
		defeated = false;
	}

	// ================= 状态判断 =================
	private boolean isAttacking() {
		// The five combo stages are states 13 to 17, reached as 13 + stage.
		return isState(13) || isState(14) || isState(15) || isState(16)
				|| isState(17);
	}

	private boolean isSkill() {
		return isState(9) || isState(10) || isState(11) || isState(12);
	}

	private boolean isHurt() {
		return isState(7) || isState(8);
	}

	// ================= 动作提交 =================
	public void attack() {
		// An attack is accepted only from idle, walking or an ongoing attack, and only when no
		// door is entered; enterDoor can change rooms as a side effect. A press while stage is 0
		// starts the combo. A press once frame reaches comboWindows[weapon][stage] arms the next
		// stage, unless this is already the last stage. For example, with a window of 4 in stage
		// 0, a press at frame 5 arms stage 1.
		if ((isState(0) || isState(1) || isAttacking())
				&& !enterDoor()) {
			if (stage == 0)
				setState(13);
			if (stage != GameTables.comboWindows[weapon].length - 1
					&& frame >= GameTables.comboWindows[weapon][stage])
				advanceReady = true;
		}
	}

	public void trySkill(int skill) {
		if (isState(0) || isAttacking()) {
			// The cost is only checked against stat 1 here; updateState deducts it when the skill
			// reaches frame 2. Weapon 2 with skill 3 (state 12) starts the barrage and turns on
			// screen flashing.
			if (GameSettings.instance.getStat(1) >= GameTables.skillCosts[weapon][skill]) {
				frame = 0;
				setState(9 + skill);
				variant = skill;
				stage = 0;
				advanceReady = false;
				if(weapon==2&&skill==3) {
					barrageCount=0;
					ScreenDrawer.instance.setFlashing(true);
				}
			} else {
				showText(Strings.heroTips[0], 0);
				SoundPlayer.instance.play(Sounds.denied);
			}
		}
	}

	public void move(int[] step) {
		x += step[0];
		y += step[1];
		// Facing follows the sign of the horizontal step, so a zero step faces right.
		facing = step[0] >= 0 ? 1 : -1;
		setState(1);
	}

	// ================= 每帧更新 =================
	private void updateFrame() {
		// 位移
		applyMovement();

		// 状态变化
		updateState();

		// 技能动画事件
		triggerEvent();

		// 技能效果
		updateEffects();

		// 恢复体力
		regenStamina();

		// 边界限制
		clampStats();
	}

	private void applyMovement() {
		// The table step is mirrored by facing. In scroll mode 1 the hero moves only 30% of dx,
		// for example dx 10 gives 3 by integer division, while the level still scrolls by the full
		// dx.
		int dx = facing * GameTables.moveSteps[weapon][state][frame][0];
		int dy = GameTables.moveSteps[weapon][state][frame][1];

		if (dx != 0 || dy != 0) {
			x += GameSettings.instance.getScrollMode() == 1 ? dx * 3 / 10 : dx;
			y += dy;

			getWorld().levelScreen.scrollBy(new int[] { dx, dy });
		}

		// Keeps x within [0, screenWidth - body width] and y within the scene's range. updateBoxes
		// runs after this so the boxes follow the clamped position.
		if (x < 0)
			x = 0;
		if (x > screenWidth - bodyBox[2])
			x = screenWidth - bodyBox[2];
		if (y < GameTables.sceneYRange[GameSettings.instance.getIndex()][0])
			y = GameTables.sceneYRange[GameSettings.instance.getIndex()][0];
		if (y > GameTables.sceneYRange[GameSettings.instance.getIndex()][1])
			y = GameTables.sceneYRange[GameSettings.instance.getIndex()][1];
		updateBoxes();
	}

	/**
	 * Changes state when an animation finishes. Walking (1) loops by resetting frame. Hurt states
	 * 7 and 8 pass through state 3 before returning to idle. State 4 (defeat) ends the scene with
	 * mode index 3. For weapon 2, state 12 is left only from the barrage code below.
	 */
	private void updateState() {
		switch (state) {
		case 1:
			if (animationDone)
				frame = 0;
			break;
		case 2:
		case 3:
			if (animationDone)
				setState(0);
			break;
		case 4:
			if (animationDone)
				MainActivity.instance.endScene.setModeIndex(3);
			break;
		case 5:
		case 6:
			if (animationDone)
				setState(0);
			break;
		case 7:
		case 8:
			if (animationDone)
				setState(3);
			break;
		case 9:
		case 10:
		case 11:
			if (animationDone)
				setState(0);
			break;
		case 12:
			if(weapon!=2) {
			if (animationDone)
				setState(0);
			}
			break;
			
		case 13:
		case 14:
		case 15:
		case 16:
			// At the end of a stage, an armed advance starts state 13 + stage; otherwise the combo
			// resets to idle. State 17, the last stage, always returns to idle.
			if (animationDone) {
				if (advanceReady) {
					stage++;
					advanceReady = false;
					setState(13 + stage);
				} else {
					stage = 0;
					setState(0);
				}
			}
			break;
		case 17:
			if (animationDone) {
				stage = 0;
				advanceReady = false;
				setState(0);
			}
			break;
		}
		// For weapon 2, certain frames add a hit box to levelScreen list 0, placed relative to the
		// hero and facing. In state 11 a box is added on every frame that isHitFrame lists.
		switch (weapon) {
		case 2:
			switch (state) {
			case 9:
				if (frame == 5)
					addHitBox(0, new int[] { facing == 1 ? x + 36 : x + 42,
							y - 90, facing, 1, 1 });
				break;
			case 11:
				if (isHitFrame())
					addHitBox(0, new int[] { facing == 1 ? x + 36 : x + 42,
							y - 90, facing, 1, 1 });
				break;
			case 12:
				// The barrage pins frame at 5. On each update it adds a hit box to list 1 at a
				// random height, just off the screen edge behind the hero (left of the screen when
				// facing right). After 200 updates it clears list 1, stops the flashing and
				// returns to idle.
				if(frame>=5) {
				frame = 5;
				addHitBox(1,new int[] { facing == 1 ?Draw.randomInt(-120, -60) : Draw.randomInt(screenWidth + 60, screenWidth +120),
						Draw.randomInt(85, 444), facing, 0, 0 });
				barrageCount++;
				if(barrageCount>=200) {
					barrageCount=0;
					getWorld().levelScreen.getList(1).clear();
					ScreenDrawer.instance.setFlashing(false);
					setState(0);
				}
			}
				break;
			case 13:
				if (frame == 5)
					addHitBox(0, new int[] { facing == 1 ? x + 36 : x + 42,
							y - 90, facing, 1, 0 });
				break;
			}
		}
		// The skill's cost comes off stat 1 when the animation reaches frame 2.
		if (isSkill() && frame == 2)
			GameSettings.instance.setStat(1, GameSettings.instance.getStat(1)
					- GameTables.skillCosts[weapon][variant]);
		// Each soundCues row, selected by state - 9, holds the cue frame in [0] and the sound in
		// [1].
		if ((isAttacking() || isSkill())
				&& frame == GameTables.soundCues[weapon][state - 9][0])
			SoundPlayer.instance.play(GameTables.soundCues[weapon][state - 9][1]);
	}

	/**
	 * Returns true only when the current frame is one of the listed frames.
	 */
	private boolean isHitFrame() {
		int[] frames = { 3, 7, 11, 15, 17, 21, 25, 29 };
		boolean hit = false;
		for (int i = 0; i < frames.length; i++)
			if (frame == frames[i]) {
				hit = true;
				break;
			}
		return hit;
	}

	private void triggerEvent() {
		// The screen starts shaking on the frame given by shakeFrames for this state.
		if ((isAttacking() || isSkill())
				&& frame == GameTables.shakeFrames[weapon][state - 9])
			getWorld().levelScreen.setShaking(true);
	}

	private void updateEffects() {
		strikeMonsters();
		pickUpDrop();
	}

	/**
	 * The strike is sent once per animation value. It is only recorded when it lands, so a miss is
	 * retried on the next frame; startAnimation clearing lastSentIndex lets the same animation strike
	 * again.
	 */
	private void strikeMonsters() {
		// 技能判定
		if (effectBox[2] > -1 && (isAttacking() || isSkill())
				&& animation != lastSentIndex) {
			getWorld().levelScreen.tryHit(
					new int[] { effectBox[0], effectBox[1], effectBox[2],
							effectBox[3] }, getDamage(0), getDamage(1), true,
					isAttacking(), false);

			if (getWorld().levelScreen.hitFlag)
				lastSentIndex = animation;
		}
	}

	/**
	 * findHitDrop receives the hit box converted to its centre point; pick[0] == -1 means nothing
	 * was touched. A found drop goes into the first empty (-1) slot of the 40 bag slots, skipping
	 * slot 7, with the two values in rows 0 and 1 of section 4. If slot 39 is reached occupied
	 * without storing, the bag-full tip is shown instead.
	 */
	private void pickUpDrop() {
		int[] pick = getWorld().levelScreen
				.findHitDrop(new int[] { hitBox[0] + hitBox[2] / 2,
						hitBox[1] + hitBox[3] / 2, hitBox[2], hitBox[3] });
		if (pick[0] != -1)
			for (int i = 0; i < 40; i++)
				if (i != 7 && Progress.instance.get(4, 0, i) == -1) {
					Progress.instance.set(4, 0, i, pick[0]);
					Progress.instance.set(4, 1, i, pick[1]);
					showText(Strings.heroTips[3]
							+ getWorld().levelScreen.message, 0);
					break;
				} else if (i == 39)
					showText(Strings.bagTips[1], 0);
	}

	private void regenStamina() {
		// Once per second of Draw.now time, adds gameScene.bonusDefense to stat 0; clampStats then
		// caps the result in the same update.
		if (Draw.now() - lastTickTime >= 1000) {
			lastTickTime = Draw.now();
			GameSettings.instance.setStat(0,
					GameSettings.instance.getStat(0)
							+ getWorld().gameScene.bonusDefense);
		}
	}

	private void clampStats() {
		// Caps stats 0 and 1 at limits 6 and 7 from gameScene.
		for (int i = 0; i < 2; i++)
			if (GameSettings.instance.getStat(i) > getLimit(i + 6))
				GameSettings.instance.setStat(i, getLimit(i + 6));
	}

	private void updateBoxes() {
		// bodyBox holds the body centre. hitBox sits on the leading side at foot height, and
		// hurtBox is shifted by facing.
		bodyBox[0] = x + bodyBox[2] / 2;
		bodyBox[1] = y - bodyBox[3] / 2;
		hitBox[0] = facing == 1 ? x : x + bodyBox[2] - hitBox[2];
		hitBox[1] = y - 10;
		hurtBox[0] = facing == 1 ? x + 36 : x + 50;
		hurtBox[1] = y - 70;

		if (isAttacking()) {
			// The effect box comes from the combo table by stage, or from the skill table by
			// variant, and is mirrored when facing left. For example, with x 100 and an offset of
			// 30, facing left gives 100 + 82 - 30 = 152.
			effectBox[0] = facing == 1 ? GameTables.comboBoxes[weapon][stage][frame][0] + x
					: x + bodyBox[2] - GameTables.comboBoxes[weapon][stage][frame][0];
			effectBox[1] = y + GameTables.comboBoxes[weapon][stage][frame][1];
			effectBox[2] = GameTables.comboBoxes[weapon][stage][frame][2];
			effectBox[3] = GameTables.comboBoxes[weapon][stage][frame][3];
		} else if (isSkill()) {
			effectBox[0] = facing == 1 ? GameTables.skillBoxes[weapon][variant][frame][0] + x
					: x + bodyBox[2] - GameTables.skillBoxes[weapon][variant][frame][0];
			effectBox[1] = y + GameTables.skillBoxes[weapon][variant][frame][1];
			effectBox[2] = GameTables.skillBoxes[weapon][variant][frame][2];
			effectBox[3] = GameTables.skillBoxes[weapon][variant][frame][3];
		} else {
			effectBox[0] = x;
			effectBox[1] = y;
			// A width of -1 marks that no effect box is active; strikeMonsters checks for this.
			effectBox[3] = effectBox[2] = -1;
		}
	}

	private void setEffectActive(boolean active) {
		effectActive = active;
		effectFrame = 0;
	}

	private void startFlash(int[] pos) {
		flashPos = pos;
		// Any x of -10000 or less means no spark.
		flashing = pos[0] > -10000;
		flashFrame = 0;
		flashIndex = Draw.randomInt(2);
	}

	// ================= 绘制 =================
	public void draw(Canvas c, Paint p) {
		updateFrame();
		drawAll(c, p);
		drawOverlay(c, p);
	}

	public void drawAll(Canvas c, Paint p) {
		drawMirrored(c, p);
		drawFlash(c, p);
		drawEffect(c, p);
	}

	private void drawMirrored(Canvas c, Paint p) {
		c.save();
		Matrix m = new Matrix();
		// A scale of facing (-1 or 1) about the body centre flips the sprite horizontally when the
		// hero faces left.
		m.setScale(facing, 1, bodyBox[0], y);
		c.setMatrix(m);
		drawAnimation(c, p);
		c.restore();
	}

	private void drawEffect(Canvas c, Paint p) {
		if (effectActive) {
			// Dividing by 3 shows each image for three calls, so the 15 calls step through images
			// 0 to 4.
			Draw.Draw.drawFrame(c, p, BitmapCache.getBitmap(218), bodyBox[0], y,
					effectFrame / 3, 5, 2);
			effectFrame++;
			if (effectFrame >= 15)
				setEffectActive(false);
		}
	}

	private void drawFlash(Canvas c, Paint p) {
		if (flashing) {
			// Dividing by 2 over 6 calls gives images 0 to 2; flashIndex picks one of two spark
			// sheets at random.
			Draw.Draw.drawFrame(c, p,
					BitmapCache.getBitmap(Frames.sparks[flashIndex]),
					flashPos[0], flashPos[1], flashFrame / 2, 3, 0);
			flashFrame++;
			if (flashFrame >= 6) {
				flashFrame = 0;
				flashing = false;
			}

		}
	}

	public void drawOverlay(Canvas c, Paint p) {
	}

	public void showText(String text, int color) {
		getWorld().levelScreen.addLabel(new int[] { bodyBox[0],
				bodyBox[1] - bodyBox[3] / 2 }, text, color);
	}

	// ================= 接受打击 =================
	public boolean takeHit(int[] hb, int hitDamage, int hitDir) {
		// No damage is taken while recovering, defeated, already hurt, using a skill or showing
		// the level-up effect.
		if (isState(3))
			return false;
		if (isState(4))
			return false;
		if (isHurt())
			return false;
		if (isSkill())
			return false;
		if (effectActive)
			return false;

		if (Draw.Hit.overlaps(hurtBox[0] - hurtBox[2] / 2,
				hurtBox[1] - hurtBox[3] / 2, hurtBox[2], hurtBox[3],
				hb[0] - hb[2] / 2, hb[1] - hb[3] / 2, hb[2], hb[3])) {
			// 受击减伤
			int damage = (int) (hitDamage * (1 -
					getWorld().gameScene.attackBase /
					500f - getWorld().gameScene.attackBonusRate));
			if (damage < 0)
				damage = 0;

			GameSettings.instance.setStat(0,
					GameSettings.instance.getStat(0) - damage);

			if (GameSettings.instance
					.getStat(0) <= 0) {
				GameSettings.instance.setStat(0, 0);
				setState(4);
				defeated = true;
			} else {
				// A direction of 1 or -1 picks state 6 when it differs from facing and state 5
				// otherwise, and shows a spark near the body centre. A direction of 2 picks a
				// random state from Draw.randomInt(7, 9). Record 1 counts the hits taken.
				switch (hitDir) {
				case 1:
				case -1:
					if (facing != hitDir) {
						setState(6);
					} else {
						setState(5);
					}
					startFlash(new int[] {
							bodyBox[0]
									+ Draw.randomInt(-10, 10),
							bodyBox[1]
									+ Draw.randomInt(-10, 10) });
					break;
				case 2:
					setState(Draw.randomInt(7, 9));
					break;
				}
				GameSettings.instance.setRecord(1, GameSettings.instance.getRecord(1) + 1);

			}
			// Any hit that lands, including a defeating one, cancels the combo.
			stage = 0;
			advanceReady = false;
			return true;
		}
		return false;
	}

	/**
	 * Doors open only when no units remain; the first door that overlaps hitBox is used. On layer
	 * 0 it switches to stage index 2. Otherwise it leaves the room, adds the elapsed seconds to
	 * record 0 and moves on, as the branches below show.
	 */
	private boolean enterDoor() {
		boolean entered=false;
		if (getWorld().levelScreen.units.size() <= 0)
			for (int i = 0; i < getDoors().size(); i++) {
				if (Draw.Hit.overlaps(
						((Bird) getDoors().get(i)).getCoord(0)
								- ((Bird) getDoors().get(i)).getCoord(2) / 2,
						((Bird) getDoors().get(i)).getCoord(1)
								- ((Bird) getDoors().get(i)).getCoord(3) / 2,
						((Bird) getDoors().get(i)).getCoord(2),
						((Bird) getDoors().get(i)).getCoord(3), hitBox[0],
						hitBox[1], hitBox[2], hitBox[3])) {
					entered=true;
					if (GameSettings.instance.getLayer() == 0)
						MainActivity.instance.endScene.setStageIndex(2);
					else {
						GameSettings.instance.leaveRoom();
						GameSettings.instance.setRecord(0, GameSettings.instance.getRecord(0) + (int) (getWorld().levelScreen.elapsed / 1000));
						// Reaching the layer's start point in startPoints[1] finishes the layer.
						// Layer 7 unlocks the final achievements and sets mode 4. Other layers
						// unlock the next layer in the active save slot, grant achievement layer +
						// 2, and reset to layer 0's start with mode 2.
						if (GameSettings.instance.getRoomX() == Layout.startPoints[1][GameSettings.instance.getLayer()][0] && GameSettings.instance.getRoomY() == Layout.startPoints[1][GameSettings.instance.getLayer()][1])
							if (GameSettings.instance.getLayer() == 7) {
								getWorld().unlockAchievement(9);
								getWorld().unlockAchievement(30);
								MainActivity.instance.endScene.setModeIndex(4);
							} else {
								switch (GameSettings.instance.getSlot()) {
								case 0:
									if (GameSettings.instance.getLayer() == SaveData.instance.getLayer())
										SaveData.instance.setLayer(GameSettings.instance.getLayer() + 1);
									break;
								case 1:
									if (GameSettings.instance.getLayer() == GameData.instance.getLayer())
										GameData.instance.setLayer(GameSettings.instance.getLayer() + 1);
									break;
								}

								getWorld().unlockAchievement(GameSettings.instance.getLayer() + 2);
								checkStageProgress();
								GameSettings.instance.setLayer(0);
								GameSettings.instance.setRoomX(Layout.startPoints[0][0][0]);
								GameSettings.instance.setRoomY(Layout.startPoints[0][0][1]);
								MainActivity.instance.endScene.setModeIndex(2);
							}
						else {
							// Door indices 0 to 3 change the room to X - 1, X + 1, Y - 1 and Y + 1
							// respectively.
							switch (((Bird) getDoors().get(i)).getIndex()) {
							case 0:
								GameSettings.instance.setRoomX(GameSettings.instance.getRoomX() - 1);
								break;
							case 1:
								GameSettings.instance.setRoomX(GameSettings.instance.getRoomX() + 1);
								break;
							case 2:
								GameSettings.instance.setRoomY(GameSettings.instance.getRoomY() - 1);
								break;
							case 3:
								GameSettings.instance.setRoomY(GameSettings.instance.getRoomY() + 1);
								break;
							}
							MainActivity.instance.endScene.setModeIndex(0);
						}
					}
					break;
				}
			}
		return entered;
	}

	private void checkStageProgress() {
		// The value at Progress (5, 0, 0) indexes this table; when the table's layer equals the
		// current layer and (5, 1, 0) is 1, (5, 1, 0) becomes 2. A value of 3 skips the check.
		int[] layers = new int[] { 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 4, 4, 4, 5, 5, 6,
				6, 7 };
		if (Progress.instance.get(5, 0, 0) != 3 && GameSettings.instance.getLayer() == layers[Progress.instance
				.get(5, 0, 0)] && Progress.instance.get(5, 1, 0) == 1)
			Progress.instance.set(5, 1, 0, 2);
	}

	@Override
	public void startAnimation(int anim, int loop) {
		if (lastSentIndex == anim)
			lastSentIndex = -1;
		super.startAnimation(anim, loop);
	}

	// ================= 公共控制 =================
	public void addHitBox(int p, int[] hb) {
		getWorld().levelScreen.getList(p).add(
				new Runner(hb, 0, getDamage(0), getDamage(1)));
	}

	/**
	 * Adds a random amount to Progress (2, 4, 0). Below maxLevel it also adds expLimit / (20 + 5 *
	 * (level - 1)) to the experience at (0, 8, 0), so level 1 needs 20 calls and level 3 needs 30.
	 * Reaching expLimit resets experience, raises the level, refills stats 0 and 1, and plays the
	 * level-up effect.
	 */
	public void addProgress(int min, int max) {
		Progress.instance.set(2, 4, 0, Progress.instance.get(2, 4, 0) + Draw.randomInt(min, max));
		if (Progress.instance.get(0, 9, 0) < GameTables.maxLevel) {
			Progress.instance.set(0, 8, 0,
					Progress.instance.get(0, 8, 0)
							+ (GameSettings.instance.getExpLimit() / (20 + 5 * (Progress.instance
									.get(0, 9, 0) - 1))));
			if (Progress.instance.get(
					0, 8, 0) >= GameSettings
							.instance.getExpLimit()) {
				Progress.instance.set(0, 8, 0, 0);
				GameSettings.instance.levelUp();
				Progress.instance.set(0, 9, 0, Progress.instance.get(0, 9, 0) + 1);
				Progress.instance.set(0, 10, 0, Progress.instance.get(0, 10, 0) + 5);
				Progress.instance.set(1, 21, 0, Progress.instance.get(1, 21, 0) + 1);
				GameSettings.instance.setStat(0, getLimit(6));
				GameSettings.instance.setStat(1, getLimit(7));
				setEffectActive(true);
				showText(
						Strings.heroTips[1]
								+ Progress.instance
										.get(0, 9, 0)
								+ Strings.heroTips[2], 0);
				SoundPlayer.instance.play(Sounds.levelUp);
			}
		}
	}

	public void resetIdle() {
		if (isState(1))
			setState(0);
	}

	/**
	 * Only a real change of state restarts the animation, so calling this
	 * again with the current state keeps the running frame.
	 */
	public void setState(int act) {
		if (!isState(act)) {
			state = act;
			frame = 0;
			startAnimation(act, 1);
		}
	}

	/**
	 * Stat 2 acts as a once-only flag, so later calls leave health and stamina unchanged.
	 */
	public void setSpawn(int[] stats) {
		if (GameSettings.instance.getStat(2) == 0) {
			GameSettings.instance.setStat(0, stats[0]);
			GameSettings.instance.setStat(1, stats[1]);
			GameSettings.instance.setStat(2, 1);
		}
	}

	public void reset() {
		frame = 0;
		stage = 0;
		advanceReady = false;
		// A running weapon-2 barrage is torn down before the weapon is re-read from Progress (2,
		// 6, 0), because that check depends on the old weapon.
		switch(weapon) {
		case 2:
			switch (state) {
			case 12:
				barrageCount = 0;
				getWorld().levelScreen.getList(1).clear();
				ScreenDrawer.instance.setFlashing(false);
				break;
			}
			break;
		}
		weapon = Progress.instance.get(2, 6, 0);
		// Any attack or skill falls back to idle, so stage and variant lookups restart under the
		// new weapon.
		if (isAttacking() || isSkill())
			setState(0);
	}

	// ====== 状态判定 ======
	public boolean isState(int a) {
		return state == a;
	}


	public int getLimit(int index) {
		return  getWorld().gameScene.getStatValue(index);
	}

	// 攻击伤害(0)与打击参数(1)
	public int getDamage(int index) {
		// Index 0 computes limit 4 * (base + growth * skill level from Progress (1, weapon * 7 +
		// variant, 0)) / 100. For example, 50 * (120 + 10 * 2) / 100 = 70. Both indices read rows
		// by state - 9, so they apply only to states 9 and above.
		int v = 0;
		switch (index) {
		case 0:
			v = getLimit(4) * (GameTables.baseDamage[weapon][state - 9] + GameTables.damageGrowth[weapon][state - 9] * Progress.instance.get(1, weapon * 7 + variant, 0)) / 100;
			break;
		case 1:
			v = GameTables.hitTypes[weapon][state - 9];
			break;
		}
		return v;
	}

	public int getCoord(int i) {
		// Indices 0 to 3 return bodyBox (centre x, centre y, width, height); 4 and 5 return x and
		// y.
		int v = 0;
		switch (i) {
		case 4:
			v = x;
			break;
		case 5:
			v = y;
			break;
		default:
			v = bodyBox[i];
			break;
		}
		return v;
	}

	private ArrayList getDoors() {
		return getWorld().levelScreen.doors;
	}

	private StageManager getWorld() {
		// Fetched from MainActivity on every call, so the hero always acts on the currently loaded
		// level.
		return MainActivity.instance.endScene.getMainLevel();
	}
}
