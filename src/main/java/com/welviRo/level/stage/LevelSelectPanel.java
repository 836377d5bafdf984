/*
 * Shows the story text for one level entry and moves through it one tap at a time. Two Progress
 * slots drive it: slot 5,0,0 picks a row of Strings.levelInfo, and slot 5,1,0 holds a step from 0
 * to 3 within that row. initLevel reads that step and the current level to choose between the
 * row's texts (stage 0) and a random line from Strings.levelTexts (stage 1). update turns a tap
 * into the next step. The last step pays the row's reward, moves to the next row and switches the
 * StageManager to stage 0.
 */
package com.welviRo.level.stage;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.ColorTable;
import com.welviRo.data.Layout;
import com.welviRo.data.LayoutRects;
import com.welviRo.data.Strings;
import com.welviRo.data.GameSettings;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.scene.play.StageManager;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

public class LevelSelectPanel extends TouchableWidget {
   /**
    * Box for every wrapped text, passed in this order as the four layout arguments of drawWrapped.
    */
   private int[] bounds = new int[]{26, 400, 748, 64};
   /**
    * Index into the current level's Strings.levelTexts, drawn once in loadState so the line stays
    * fixed while the panel is shown.
    */
   private int textIndex;
   /**
    * 0 shows the levelInfo row's texts and lets taps step through them; 1 shows the random
    * levelTexts line, and any tap just leaves.
    */
   private int stage;

   public LevelSelectPanel() {
      this.initLevel();
   }

   private int loadValue(int index) {
      return Progress.instance.get(5, index, 0);
   }

   private void saveValue(int index, int value) {
      Progress.instance.set(5, index, 0, value);
   }

   private void resetBase() {
      super.reset();
   }

   private void loadState() {
      // A step of 3 is pulled back to 2, so coming back at the reward step costs one more tap
      // before the reward is paid.
      if(this.loadValue(1) == 3) {
         this.saveValue(1, 2);
      }

      this.stage = 1;
      // Column 4 of the row holds the level number as text, and the row's texts are used only when
      // it matches the current level and the step is not 1. Example: a tap at step 1 leaves
      // without changing the step, so if initLevel runs again the panel shows a random levelTexts
      // line.
      if(this.loadValue(1) != 1 && GameSettings.instance.getLevel() == Integer.parseInt(Strings.levelInfo[this.loadValue(0)][4])) {
         this.stage = 0;
      }

      this.textIndex = Draw.randomInt(Strings.levelTexts[GameSettings.instance.getLevel()].length);
   }

   private StageManager getFlow() {
      return MainActivity.instance.endScene.getMainLevel();
   }

   public void initLevel() {
      this.resetBase();
      this.loadState();
   }

   public void draw(Canvas canvas, Paint paint) {
      this.drawLayers(canvas, paint);
      this.drawButton(canvas, paint);
      this.drawOverlay(canvas, paint);
   }

   @Override
   public void update() {
      super.update();
      // Bounds come from the screen centre and size on every update, so the button spans the whole
      // panel.
      LayoutRects.instance.stageButton.setBounds(this.width / 2, this.height / 2, this.width, this.height);
      LayoutRects.instance.stageButton.update(this.touches);
      if(LayoutRects.instance.stageButton.isClicked()) {
         switch(this.stage) {
         case 0:
            // Steps 0 and 2 only advance the step, step 1 leaves without advancing, and step 3 is
            // the only place a reward is paid.
            switch(this.loadValue(1)) {
            case 0:
            case 2:
               this.saveValue(1, this.loadValue(1) + 1);
               break;
            case 1:
               this.getFlow().switchStage(0);
               break;
            case 3:
               Progress.instance.set(2, 4, 0, Progress.instance.get(2, 4, 0) + Layout.levelRewards[this.loadValue(0)]);
               // a level without a reward unlocks the first free slot instead
               if(Layout.levelRewards[this.loadValue(0)] == 0) {
                  // Scans slots 0 to 39 of Progress row 4,0, skipping 7, and sets the first one
                  // holding -1 to 1 in rows 4,0 and 4,1; nothing changes if none holds -1.
                  for(int i = 0; i < 40; ++i) {
                     if(i != 7 && Progress.instance.get(4, 0, i) == -1) {
                        Progress.instance.set(4, 0, i, 1);
                        Progress.instance.set(4, 1, i, 1);
                        break;
                     }
                  }
               }

               // Moves to the next levelInfo row at step 0; the case then falls into default and
               // ends.
               this.saveValue(0, this.loadValue(0) + 1);
               this.saveValue(1, 0);
               this.getFlow().switchStage(0);
            default:
               break;
            }
            break;
         case 1:
            this.getFlow().switchStage(0);
         default:
         }
      }

   }

   public void drawLayers(Canvas canvas, Paint paint) {
      this.drawBack(canvas, paint);
      this.drawContent(canvas, paint);
   }

   public void tick() {
      switch(this.stage) {
      case 0:
         switch(this.loadValue(1)) {
         case 0:
         case 3:
         default:
         case 1:
         case 2:
         }
      default:
      }
   }

   public void drawBack(Canvas canvas, Paint paint) {
   }

   public void goBack() {
      MainActivity.instance.handleExit();
   }

   public void drawContent(Canvas canvas, Paint paint) {
      // Layers in order: the level background, the dimmer, the frame of bitmap 219 chosen by the
      // current level, bitmap 220 at the bottom centre, then the text.
      Draw.Draw.drawImage(canvas, paint, GameSettings.instance.getBackground(), this.width / 2, this.height / 2, 0);
      ScreenDrawer.instance.drawDimmer(canvas, paint);
      Draw.Draw.drawFrame(canvas, paint, BitmapCache.getBitmap(219), 733, 387, GameSettings.instance.getLevel(), 4, 2);
      Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(220), this.width / 2, this.height, 2);
      switch(this.stage) {
      case 0:
         switch(this.loadValue(1)) {
         case 0:
         case 2:
            // Steps 0 and 2 show column 0 or 2 on its own.
            Draw.StringUtils.drawWrapped(canvas, paint, Strings.levelInfo[this.loadValue(0)][this.loadValue(1)], this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3], ColorTable.colorAmber, ColorTable.colorViolet, 0);
            return;
         case 1:
         case 3:
            // Steps 1 and 3 keep the previous column in the box and show the current one centred
            // over bitmap 123; for example, step 3 shows column 2 in the box and column 3 on top.
            Draw.StringUtils.drawWrapped(canvas, paint, Strings.levelInfo[this.loadValue(0)][this.loadValue(1) - 1], this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3], ColorTable.colorAmber, ColorTable.colorViolet, 0);
            Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(123), this.width / 2, this.height / 2, 0);
            Draw.ImageDraw.drawString(canvas, paint, Strings.levelInfo[this.loadValue(0)][this.loadValue(1)], this.width / 2, this.height / 2 - Draw.ImageDraw.textHeight(paint) / 2 - 5, 1);
            return;
         default:
            return;
         }
      case 1:
         Draw.StringUtils.drawWrapped(canvas, paint, Strings.levelTexts[GameSettings.instance.getLevel()][this.textIndex], this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3], ColorTable.colorAmber, ColorTable.colorViolet, 0);
         break;
      default:
      }
   }

   public void drawButton(Canvas canvas, Paint paint) {
      LayoutRects.instance.stageButton.draw(canvas, paint);
   }

   public void drawOverlay(Canvas canvas, Paint paint) {
   }
}
