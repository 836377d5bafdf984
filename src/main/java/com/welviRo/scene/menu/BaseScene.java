/*
 * Base for menu scenes, with the same touch handling as the stage widgets plus a sound-effect call
 * on every update. It also declares abstract hooks for per-frame steps and for entering, leaving,
 * saving and going back. Subclasses must call reset before they use width and height, which start
 * at 0.
 */
package com.welviRo.scene.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.welviRo.data.GameSettings;
import com.ixvoRix.GameConfig;

import java.util.TreeMap;

public abstract class BaseScene {
   public int height;
   public TreeMap touches;
   public int posX;
   public int posY;
   public int width;

   public void reset() {
      this.posY = 0;
      this.posX = 0;
      this.width = GameConfig.screenWidth;
      this.height = GameConfig.screenHeight;
   }

   public abstract void draw(Canvas canvas, Paint paint);

   public void update() {
      // touches refers to the shared GameConfig map, keyed by pointer id with Point values.
      this.touches = GameConfig.touches;
      if(this.touches.get(Integer.valueOf(0)) != null) {
         GameSettings.instance.touchDown = true;
      } else {
         GameSettings.instance.touchDown = false;
      }

      // Runs on every update, after touchDown has been set from pointer 0.
      GameSettings.instance.playEffect();
      if(this.touches.get(Integer.valueOf(0)) != null) {
         Point point = (Point)this.touches.get(Integer.valueOf(0));
         this.posX = point.x;
         this.posY = point.y;
      }

   }

   public abstract void step();

   public abstract void onLeave();

   public abstract void onEnter();

   public abstract void onSave();

   public abstract void onBack();
}
