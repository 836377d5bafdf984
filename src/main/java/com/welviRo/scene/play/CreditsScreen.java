/*
 * Scrolls one credits bitmap upward through a clipped band between the top and bottom bars, over a
 * fixed background. It returns the end scene to mode 0 when the scroll finishes or when the back
 * button is tapped. start must run first: it preloads the bitmaps and then reads the scrolling
 * bitmap's height to place it. save trims the cache back to the same lists.
 */
package com.welviRo.scene.play;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.LayoutRects;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

import java.util.ArrayList;

public class CreditsScreen extends BaseScreen {
   private int scrollY;
   private int spriteHeight;
   /**
    * Passed to canvas.clipRect as left, top, right and bottom, so the visible band runs from y 58
    * to 422 across 800 pixels.
    */
   private int[] clipRect = new int[]{0, 58, 800, 480 - 58};
   private ArrayList pngList = new ArrayList();
   private int[] jpgIds = new int[]{33};
   private int[] pngIds = new int[]{34, 35};
   private ArrayList jpgList = new ArrayList();

   private void resetState() {
      this.resetBase();
      this.initScroll();
   }

   private void resetBase() {
      super.reset();
   }

   private void initScroll() {
      this.spriteHeight = BitmapCache.getBitmap(34).getHeight();
      // start with the scrolling sprite just below the visible strip
      this.scrollY = this.clipRect[3] + this.spriteHeight / 2;
   }

   private void updateScroll() {
      --this.scrollY;
      // Ends once the bitmap's bottom edge reaches y 58. Example: a height of 600 starts at 722
      // and ends at -242 after 964 ticks; for even heights the run lasts 364 plus the height.
      if(this.scrollY <= this.clipRect[1] - this.spriteHeight / 2) {
         MainActivity.instance.endScene.setModeIndex(0);
      }

   }

   private void loadResources() {
      this.pngList.clear();
      this.jpgList.clear();
      for(int id : this.pngIds) {
         this.pngList.add(Integer.valueOf(id));
      }

      for(int id : this.jpgIds) {
         this.jpgList.add(Integer.valueOf(id));
      }

      BitmapCache.preloadBitmaps(this.pngList, this.jpgList, 9);
   }

   @Override
   public void draw(Canvas canvas, Paint paint) {
      this.drawLayers(canvas, paint);
      this.drawButton(canvas, paint);
      this.drawFront(canvas, paint);
   }

   @Override
   public void update() {
      super.update();
      LayoutRects.instance.backButton.setBounds(726, 443, 140, 80);
      LayoutRects.instance.backButton.update(this.touches);
      // The back button is tested on every update, so it can end the credits at any point of the
      // scroll.
      if(LayoutRects.instance.backButton.isClicked()) {
         MainActivity.instance.endScene.setModeIndex(0);
      }

   }

   public void drawLayers(Canvas canvas, Paint paint) {
      this.drawBack(canvas, paint);
      this.drawMid(canvas, paint);
   }

   @Override
   public void tick() {
      this.updateScroll();
   }

   public void drawBack(Canvas canvas, Paint paint) {
   }

   @Override
   public void onLeave() {
   }

   public void drawMid(Canvas canvas, Paint paint) {
      this.drawSprites(canvas, paint);
   }

   @Override
   public void start() {
      this.loadResources();
      // Resources are loaded before resetState because initScroll reads the height of bitmap 34.
      this.resetState();
      LayoutRects.instance.reset();
   }

   public void drawSprites(Canvas canvas, Paint paint) {
      Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(33), this.screenWidth / 2, this.screenHeight / 2, 0);
      canvas.save();
      canvas.clipRect(this.clipRect[0], this.clipRect[1], this.clipRect[2], this.clipRect[3]);
      Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(34), this.screenWidth / 2, this.scrollY, 0);
      canvas.restore();
      // Bitmap 35 is drawn at the back button's centre, 726, 443, after the clip is removed.
      Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(35), 726, 443, 0);
   }

   @Override
   public void save() {
      BitmapCache.trimCache(this.pngList, this.jpgList);
   }

   public void drawButton(Canvas canvas, Paint paint) {
      LayoutRects.instance.backButton.draw(canvas, paint);
   }

   public void drawFront(Canvas canvas, Paint paint) {
   }

   @Override
   public void goBack() {
      MainActivity.instance.handleExit();
   }
}
