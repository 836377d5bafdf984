/*
 * Shows the result text chosen by Progress slot 5,1,0 over the dimmed background, then waits for a
 * tap anywhere to switch the StageManager to stage 0. tick counts frames since resetPanel, and
 * update accepts the tap only once that count passes 20, so resetPanel must run each time the
 * panel is shown.
 */
package com.welviRo.level.stage;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.LayoutRects;
import com.welviRo.data.Strings;
import com.welviRo.data.GameSettings;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.scene.play.StageManager;
import com.welviRo.main.MainActivity;
import com.ixvoRix.Draw;

public class ResultPanel extends TouchableWidget {
   /**
    * Number of tick calls since resetPanel; taps first count after 21 ticks.
    */
   private int frameCount;

   private StageManager getFlow() {
      return MainActivity.instance.endScene.getMainLevel();
   }

   public void resetPanel() {
      this.reset();
      this.frameCount = 0;
   }

   public void draw(Canvas canvas, Paint paint) {
      this.drawLayers(canvas, paint);
      this.drawButton(canvas, paint);
      this.drawOverlay(canvas, paint);
   }

   @Override
   public void update() {
      super.update();
      LayoutRects.instance.stageButton.setBounds(this.width / 2, this.height / 2, this.width, this.height);
      LayoutRects.instance.stageButton.update(this.touches);
      // ignore taps during the first frames so the panel is not skipped by accident
      if(this.frameCount > 20 && LayoutRects.instance.stageButton.isClicked()) {
         this.getFlow().switchStage(0);
         // Hands setHint the same step slot that chose the result text, together with 1.
         Progress.instance.setHint(Progress.instance.get(5, 1, 0), 1);
      }

   }

   public void drawLayers(Canvas canvas, Paint paint) {
      this.drawBack(canvas, paint);
      this.drawContent(canvas, paint);
   }

   public void tick() {
      ++this.frameCount;
   }

   public void drawBack(Canvas canvas, Paint paint) {
   }

   public void goBack() {
      MainActivity.instance.handleExit();
   }

   public void drawContent(Canvas canvas, Paint paint) {
      Draw.Draw.drawImage(canvas, paint, GameSettings.instance.getBackground(), this.width / 2, this.height / 2, 0);
      ScreenDrawer.instance.drawDimmer(canvas, paint);
      // Progress slot 5,1,0 indexes Strings.resultTexts, so its value must stay within that array.
      ScreenDrawer.instance.drawTextPanel(canvas, paint, Strings.resultTexts[Progress.instance.get(5, 1, 0)], 3, 0, 0, false);
   }

   public void drawButton(Canvas canvas, Paint paint) {
      LayoutRects.instance.stageButton.draw(canvas, paint);
   }

   public void drawOverlay(Canvas canvas, Paint paint) {
   }
}
