/*
 * Base for the stage panels. update copies the shared touch map, mirrors pointer 0 into
 * GameSettings.touchDown and records its position, and reset sizes the widget to the screen. width
 * and height stay 0 until reset runs.
 */
package com.welviRo.level.stage;

import android.graphics.Point;

import com.welviRo.data.GameSettings;
import com.ixvoRix.GameConfig;

import java.util.TreeMap;

public abstract class TouchableWidget {
   public int height;
   public TreeMap touches;
   public int posX;
   public int posY;
   public int width;

   public void update() {
      this.touches = GameConfig.touches;
      if(this.touches.get(Integer.valueOf(0)) != null) {
         // touchDown mirrors whether pointer 0 is down this frame.
         GameSettings.instance.touchDown = true;
      } else {
         GameSettings.instance.touchDown = false;
      }

      // posX and posY keep the last pointer-0 position after release, so reads after lift-off see
      // the final point.
      if(this.touches.get(Integer.valueOf(0)) != null) {
         Point point = (Point)this.touches.get(Integer.valueOf(0));
         this.posX = point.x;
         this.posY = point.y;
      }

   }

   public void reset() {
      this.posY = 0;
      this.posX = 0;
      this.width = GameConfig.screenWidth;
      this.height = GameConfig.screenHeight;
   }
}
