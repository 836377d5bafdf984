/*
 * A sprite that stands at a fixed spot read from Layout.spriteData for its stage, turns to face
 * the player, and shows a floating marker above itself while the current quest row in
 * Strings.levelInfo names its stage. draw is the per-frame entry point: it skips all work while
 * the sprite is off-screen, and otherwise updates facing and marker frame before drawing. move
 * shifts x and bounds[0] together, so the hit box follows scrolling. checkHit is separate from
 * draw; on overlap with the player it stores the stage in GameSettings and calls switchStage(2).
 */
package com.welviRo.c.sprite;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.welviRo.scene.play.StageManager;
import com.welviRo.data.Layout;
import com.welviRo.data.Strings;
import com.welviRo.scene.Progress;
import com.welviRo.data.GameSettings;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;
import com.ixvoRix.GameConfig;
import com.ixvoRix.Sprite;

public class Collectible extends Sprite {

   private int flipDir;
   private boolean active;
   private int markerFrame;
   /**
    * Holds {centre x, centre y, width, height}; checkHit takes half of width and height off the
    * centre to get the box's left and top edges.
    */
   private int[] bounds;
   private int stage;

   public Collectible(int stage)
   {
      this.bounds = new int[4];
      this.stage = stage;
      this.initSprite();
      this.resetState();
   }

   private int getTarget(int index)
   {
      // checkHit uses indices 0, 2 and 3 as the player's centre x, width and height, index 1 as
      // its centre y, and index 5 as the row it compares with y.
      return getGame().levelScreen.player.getCoord(index);
   }

   private int getQuest(int index)
   {
      // Index 0 picks the row of Strings.levelInfo, and index 1 picks the marker style.
      return Progress.instance.get(5, index, 0);
   }

   private void initSprite()
   {
      this.weapon = stage;
      this.frameDelay = 45;
      this.animation = 0;
      this.loopMode = 1;
      this.visible = true;
      this.bounds[2] = Layout.spriteData[this.stage][2];
      this.bounds[3] = Layout.spriteData[this.stage][3];
      this.x = Layout.spriteData[this.stage][0];
      this.bounds[0] = Layout.spriteData[this.stage][0];
      this.y = Layout.spriteData[this.stage][1];
      // The centre sits half a height above y, so y is the box's bottom edge: y=300 with height 40
      // gives 280.
      this.bounds[1] = this.y - this.bounds[3] / 2;
      this.startAnimation(0, 1);
   }

   private void resetState()
   {
      this.flipDir = -1;
      this.markerFrame = 0;
   }

   private void drawSprite(Canvas canvas, Paint paint)
   {
      this.drawFlipped(canvas, paint);
      this.drawFrame(canvas, paint);
   }

   private void update()
   {
      this.updateFlip();
      this.advanceFrame();
   }

   private void drawFlipped(Canvas canvas, Paint paint)
   {
      canvas.save();
      // Mirror horizontally around (x, y) when flipDir is -1
      Matrix matrix = new Matrix();
      matrix.setScale(this.flipDir, 1.0F, this.x, this.y);
      canvas.setMatrix(matrix);
      this.drawAnimation(canvas, paint);
      canvas.restore();
   }

   private void updateFlip()
   {
      // Equal x counts as the right side, so a sprite level with the player is mirrored.
      if (this.x >= this.getTarget(0))
         this.flipDir = -1;
      else
         this.flipDir = 1;
   }

   private void drawFrame(Canvas canvas, Paint paint)
   {
      if (this.active)
      {
         int offset = 6;
         // Example: bounds[1]=280, height 40, offset 6, floatOffsets[markerFrame]=3 gives 280-20-6+3 =
         // 257.
         int frameY = this.bounds[1] - this.bounds[3] / 2 - offset + Layout.floatOffsets[markerFrame];
         // Values of 3 or more are capped at 2, so a quest value of 5 draws style 2, and 0 to 2
         // pass through unchanged.
         int style = this.getQuest(1) >= 3 ? 2 : this.getQuest(1);
         Draw.Draw.drawFrame(canvas, paint, BitmapCache.getBitmap(222), bounds[0], frameY, style, 3, 2);

      }
   }

   private void advanceFrame()
   {
      // Recomputed on every update from column 4 of the quest row. parseInt throws
      // NumberFormatException if that entry is not a number.
      this.active = this.stage == Integer.parseInt(Strings.levelInfo[this.getQuest(0)][4]);
      if (this.active)
      {
         this.markerFrame++;
         // Wraps so markerFrame stays a valid index into Layout.floatOffsets.
         if (this.markerFrame >= Layout.floatOffsets.length)
         {
            this.markerFrame = 0;
         }
      }
   }

   private void drawOverlay(Canvas canvas, Paint paint)
   {
   }

   private StageManager getGame()
   {
      return MainActivity.instance.endScene.getMainLevel();
   }

   private boolean isOffScreen()
   {
      // Counts as off-screen only when its whole width is past an edge: width 40 at x=-20 gives 0
      // <= 0, so it is off, while x=20 gives 40, so it is on.
      return this.x + this.bounds[2] / 2 <= 0 || this.x - this.bounds[2] / 2 >= GameConfig.screenWidth;
   }

   public void move(int distance)
   {
      this.x += distance;
      // y is never changed here, so only horizontal scrolling is supported.
      this.bounds[0] = this.x;
   }

   public void draw(Canvas canvas, Paint paint)
   {
      // Flip and markerFrame only advance while visible, so both stay as they were while off-screen.
      if (!this.isOffScreen())
      {
         this.update();
         this.drawSprite(canvas, paint);
         this.drawOverlay(canvas, paint);
      }
   }

   public boolean checkHit()
   {
      boolean isHit = false;
      int rowTolerance = 20;
      int sideMargin = 15;
      // Rows must be within 20 of each other; the target's box is widened by 15 on each side
      if (y >= getTarget(5) - rowTolerance && y <= getTarget(5) + rowTolerance && Draw.Hit.overlaps(bounds[0] - bounds[2] / 2, bounds[1] - bounds[3] / 2, bounds[2], bounds[3], getTarget(0) - getTarget(2) / 2 - sideMargin, getTarget(1) - getTarget(3) / 2, getTarget(2) + sideMargin + sideMargin, getTarget(3)))
      {
         // Nothing guards against repeats, so each call that overlaps sets the level and switches
         // the stage again.
         GameSettings.instance.setLevel(this.stage);
         getGame().switchStage(2);
         isHit = true;
      }
      return isHit;
   }

   public int getY()
   {
      return this.y;
   }
}
