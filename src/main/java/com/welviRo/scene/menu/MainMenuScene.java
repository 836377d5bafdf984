/*
 * Runs the title menu: an animated scene with drifting clouds, flying birds, three bottom icons
 * and the menu buttons, plus the pages those controls open. state decides what update, drawMid,
 * drawFront and onBack do. -1, the default branch, is the menu itself; 3 and 6 are ScreenDrawer
 * dialogs with confirm and back buttons; 4 and 5 show a ScreenDrawer stage page with a back
 * button. onEnter must run first: it preloads the sprites, sizes the scene and builds the cloud,
 * bird and button data that drawScene animates. onSave trims the bitmap cache back to the same
 * sprite lists.
 */
package com.welviRo.scene.menu;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.welviRo.data.AudioFlags;
import com.welviRo.data.LayoutRects;
import com.welviRo.data.SoundPlayer;
import com.welviRo.scene.Frames;
import com.welviRo.scene.Geometry;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

import java.util.ArrayList;

public class MainMenuScene extends BaseScene {
   /**
    * Per bird: x, y, heading (the angle for Geometry.pointAt), scale in tenths, step length (its
    * distance), animation frame 0 to 2, draws per frame, and frame counter.
    */
   private int[][] birds;
   /**
    * Per button: centre x, centre y, width, height, the state a tap sets, and the frame of bitmap
    * 14 drawn on it. Row 0 ignores its state value and starts play instead.
    */
   private int[][] buttons;
   private ArrayList pngList = new ArrayList();
   private ArrayList jpgList = new ArrayList();
   /**
    * -1 is the menu and 3 to 6 are the pages set up in setMode; 0 to 2 make update, drawMid,
    * drawFront and onBack do nothing.
    */
   public int state;
   /**
    * Per cloud strip: x and y of the centre of bitmap 18.
    */
   private int[][] clouds;
   private int[] pngIds = new int[]{12, 13, 14, 15, 16, 17, 18, 21, 22, 23};
   /**
    * Holds the point returned by Geometry.pointAt before it is copied into a bird.
    */
   private int[] point;
   /**
    * Centres of the three bottom icons; update also places the left, right and back hit boxes on
    * them.
    */
   private int[][] iconPos;
   private Matrix matrix;
   /**
    * 0 gives two menu buttons and any other value gives three; the constructor and initObjects
    * read it.
    */
   private int layoutMode = 0;
   private int[] jpgIds = new int[]{11};

   public MainMenuScene() {
      this.buttons = new int[this.layoutMode + 2][6];
      this.clouds = new int[2][2];
      this.birds = new int[5][8];
      this.matrix = new Matrix();
      this.point = new int[2];
      this.iconPos = new int[][]{{38, 451}, {117, 451}, {764, 451}};
   }

   private void drawScene(Canvas canvas, Paint paint) {
      // drawScene both draws and advances the animation, so clouds and birds move once per draw
      // call rather than once per step.
      Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(11), this.width / 2, 235, 0);

      int i;
      for(i = 0; i < this.clouds.length; ++i) {
         Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(18), this.clouds[i][0], this.clouds[i][1], 0);
         // Moves 5 pixels per draw.
         this.clouds[i][0] += 5;
      }

      // a cloud strip that has left the screen is moved back behind the other one
      for(i = 0; i < this.clouds.length; ++i) {
         // Example with width 800: the strips start at 400 and -400. When strip 0 reaches 1200 the
         // other is at 400, so strip 0 jumps to -400 and the two stay one screen apart.
         if(this.clouds[i][0] >= this.width + this.width / 2) {
            this.clouds[i][0] = this.clouds[1 - i][0] - this.width;
         }
      }

      for(i = 0; i < this.birds.length; ++i) {
         // Scales about the bird's own position, so a scale value of 3 draws it at 0.3 size
         // without moving it.
         this.matrix.setScale(this.birds[i][3] / 10.0F, this.birds[i][3] / 10.0F, this.birds[i][0], this.birds[i][1]);
         canvas.setMatrix(this.matrix);
         Draw.Draw.drawFrame(canvas, paint, BitmapCache.getBitmap(15), this.birds[i][0], this.birds[i][1], this.birds[i][5], 3, 0);
         // A unit scale is the identity, so this resets the canvas before the next bird and the
         // later layers.
         this.matrix.setScale(1.0F, 1.0F, this.birds[i][0], this.birds[i][1]);
         canvas.setMatrix(this.matrix);
         // The step length equals the scale, so smaller birds also move fewer units per draw.
         this.point = Geometry.instance.pointAt(this.birds[i][0], this.birds[i][1], this.birds[i][2], this.birds[i][4]);
         this.birds[i][0] = this.point[0];
         this.birds[i][1] = this.point[1];
         ++this.birds[i][7];
         // Moves to the next animation frame every birds[i][6] draws, cycling 0, 1, 2.
         if(this.birds[i][7] >= this.birds[i][6]) {
            this.birds[i][7] = 0;
            if(++this.birds[i][5] > 2) {
               this.birds[i][5] = 0;
            }
         }

         // respawn birds that flew off screen
         if(this.birds[i][0] <= -65 || this.birds[i][1] <= -70) {
            // Respawns the same way as initObjects: either past the right edge at y 412 or at x
            // 580 on the bottom edge, with a new heading, size, speed, frame and frame rate.
            if(Draw.randomInt(2) == 0) {
               this.birds[i][0] = this.width + 65;
               this.birds[i][1] = 412;
            } else {
               this.birds[i][0] = 580;
               this.birds[i][1] = this.height;
            }

            this.birds[i][2] = Draw.randomInt(8, 50) + 180;
            this.birds[i][3] = Draw.randomInt(3, 10);
            this.birds[i][4] = this.birds[i][3];
            this.birds[i][5] = Draw.randomInt(3);
            this.birds[i][6] = Draw.randomInt(5) + 2;
            this.birds[i][7] = 0;
         }
      }

      Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(16), this.width / 2, 250, 0);
      // Two bands cover the top 58 pixels and everything from y 412 down; the icons at y 451 are
      // drawn over the lower band.
      ScreenDrawer.instance.drawTintedRect(canvas, paint, 0, 0, this.width, 58, 0, 255);
      ScreenDrawer.instance.drawTintedRect(canvas, paint, 0, 412, this.width, this.height, 0, 255);

      for(i = 0; i < this.iconPos.length; ++i) {
         Draw.Draw.drawFrame(canvas, paint, BitmapCache.getBitmap(17), this.iconPos[i][0], this.iconPos[i][1], i, 3, 0);
      }

      Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(12), this.width / 2, 236, 0);

      for(i = 0; i < this.buttons.length; ++i) {
         Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(13), this.buttons[i][0], this.buttons[i][1], 0);
         Draw.Draw.drawFrame(canvas, paint, BitmapCache.getBitmap(14), this.buttons[i][0], this.buttons[i][1], this.buttons[i][5], 3, 0);
      }

   }

   private void enterScene() {
      MainActivity.instance.postAdMessage(1);
      // reset must come first, because initObjects places buttons, clouds and birds from width and
      // height, which are 0 before it.
      this.resetScene();
      this.initObjects();
   }

   private void resetScene() {
      super.reset();
      this.setMode(-1);
   }

   private void initObjects() {
      for(int i = 0; i < this.buttons.length; ++i) {
         this.buttons[i][0] = this.width / 2;
         // Layout 0 puts the rows at y 217 and 311; the other layout spaces three rows 71 apart
         // from 197, giving 197, 268 and 339.
         this.buttons[i][1] = i * (this.layoutMode == 1?71:94) + (this.layoutMode == 1?197:217);
         this.buttons[i][2] = 223;
         this.buttons[i][3] = 62;
      }

      this.buttons[0][4] = 0;
      this.buttons[0][5] = 0;
      // In layout 0 the second button opens state 5 with frame 2; in the other layout the second
      // and third open states 2 and 5 with frames 1 and 2.
      if(this.layoutMode == 0) {
         this.buttons[1][4] = 5;
         this.buttons[1][5] = 2;
      } else {
         this.buttons[1][4] = 2;
         this.buttons[2][4] = 5;
         this.buttons[1][5] = 1;
         this.buttons[2][5] = 2;
      }

      for(int i = 0; i < this.clouds.length; ++i) {
         // Starts the strips one screen apart: one centred on screen and one a screen to its left.
         this.clouds[i][0] = this.width / 2 - this.width * i;
         this.clouds[i][1] = 335;
      }

      for(int i = 0; i < this.birds.length; ++i) {
         if(Draw.randomInt(2) == 0) {
            this.birds[i][0] = this.width + 65;
            this.birds[i][1] = 412;
         } else {
            this.birds[i][0] = 580;
            this.birds[i][1] = this.height;
         }

         this.birds[i][2] = Draw.randomInt(8, 50) + 180;
         this.birds[i][3] = Draw.randomInt(3, 10);
         this.birds[i][4] = this.birds[i][3];
         this.birds[i][5] = Draw.randomInt(3);
         this.birds[i][6] = Draw.randomInt(5) + 2;
         this.birds[i][7] = 0;
      }

   }

   private void handleTouch() {
      for(int i = 0; i < this.buttons.length; ++i) {
         // The hit box is the button's rectangle worked out from its centre, tested as a 1 by 1
         // box at the last pointer-0 position. Example with width 800 and layout 0: button 0 spans
         // x 289 to 512 and y 186 to 248.
         if(Draw.Hit.overlaps(this.buttons[i][0] - this.buttons[i][2] / 2, this.buttons[i][1] - this.buttons[i][3] / 2, this.buttons[i][2], this.buttons[i][3], this.posX, this.posY, 1, 1)) {
            if(i == 0) {
               // The first button starts play through the battle scene instead of changing state.
               MainActivity.instance.battleScene.setStageIndex(1);
            } else {
               this.setMode(this.buttons[i][4]);
            }
            // Stops at the first button hit, so overlapping boxes favour the lower index.
            break;
         }
      }

   }

   /**
    * Collects the menu's bitmap ids so preloadBitmaps loads them and onSave can trim the cache
    * back to the same set.
    */
   private void loadSpriteLists() {
      this.pngList.clear();
      this.jpgList.clear();
      for(int id : this.pngIds) {
         this.pngList.add(Integer.valueOf(id));
      }

      for(int id : this.jpgIds) {
         this.jpgList.add(Integer.valueOf(id));
      }

      for(int id : Frames.menuFrames) {
         this.pngList.add(Integer.valueOf(id));
      }

      for(int id : Frames.modeFrames) {
         this.pngList.add(Integer.valueOf(id));
      }

      this.pngList.add(Integer.valueOf(Frames.extraFrames[0]));
      this.pngList.add(Integer.valueOf(Frames.extraFrames[1]));
      BitmapCache.preloadBitmaps(this.pngList, this.jpgList, 2);
   }

   public void setMode(int mode) {
      this.state = mode;
      // Only states 3 to 6 configure ScreenDrawer: 3 and 6 choose its mode 0 or 1, and 4 and 5
      // choose stage page 0 or 1. Any other value only sets state.
      switch(mode) {
      case 3:
         ScreenDrawer.instance.setMode(0);
         break;
      case 4:
      case 5:
         ScreenDrawer.instance.setStage(mode - 4);
         break;
      case 6:
         ScreenDrawer.instance.setMode(1);
      }

   }

   @Override
   public void draw(Canvas canvas, Paint paint) {
      this.drawLayers(canvas, paint);
      this.drawFront(canvas, paint);
      this.drawOverlay(canvas, paint);
   }

   @Override
   public void update() {
      super.update();
      // Each state checks only its own buttons; a click that changes state ends the branch, so no
      // later button is tested in that update.
      switch(this.state) {
      case 0:
      case 1:
      case 2:
         return;
      case 3:
         LayoutRects.instance.confirmButton.setBounds(87, 430, 130, 80);
         LayoutRects.instance.confirmButton.update(this.touches);
         if(LayoutRects.instance.confirmButton.isClicked()) {
            // Confirm turns sound and music on and restarts the music; back turns both off, stops
            // effects and releases the player. Either one returns to the menu.
            AudioFlags.soundOn = true;
            AudioFlags.musicOn = true;
            SoundPlayer.instance.stopMusic();
            SoundPlayer.instance.playMusic();
            this.setMode(-1);
            break;
         } else {
            LayoutRects.instance.backButton.setBounds(713, 430, 130, 80);
            LayoutRects.instance.backButton.update(this.touches);
            if(LayoutRects.instance.backButton.isClicked()) {
               AudioFlags.soundOn = false;
               AudioFlags.musicOn = false;
               SoundPlayer.instance.pauseMusic();
               SoundPlayer.instance.stopEffects();
               SoundPlayer.instance.release();
               this.setMode(-1);
            }
         }
         break;
      case 4:
      case 5:
         LayoutRects.instance.backButton.setBounds(686, 430, 140, 80);
         LayoutRects.instance.backButton.update(this.touches);
         if(LayoutRects.instance.backButton.isClicked()) {
            this.setMode(-1);
         }
         break;
      case 6:
         LayoutRects.instance.confirmButton.setBounds(87, 430, 130, 80);
         LayoutRects.instance.confirmButton.update(this.touches);
         if(LayoutRects.instance.confirmButton.isClicked()) {
            // Confirm in state 6 finishes the activity.
            MainActivity.instance.finish();
            break;
         } else {
            LayoutRects.instance.backButton.setBounds(713, 430, 130, 80);
            LayoutRects.instance.backButton.update(this.touches);
            if(LayoutRects.instance.backButton.isClicked()) {
               this.setMode(-1);
            }
         }
         break;
      default:
         // Menu controls are tested in order: left icon, right icon, back icon, then the central
         // area. Only the first one clicked acts.
         LayoutRects.instance.leftButton.setBounds(this.iconPos[0][0], this.iconPos[0][1], 80, 80);
         LayoutRects.instance.leftButton.update(this.touches);
         if(LayoutRects.instance.leftButton.isClicked()) {
            this.setMode(4);
            break;
         } else {
            LayoutRects.instance.rightButton.setBounds(this.iconPos[1][0], this.iconPos[1][1], 80, 80);
            LayoutRects.instance.rightButton.update(this.touches);
            if(LayoutRects.instance.rightButton.isClicked()) {
               this.setMode(3);
               break;
            } else {
               LayoutRects.instance.backButton.setBounds(this.iconPos[2][0], this.iconPos[2][1], 80, 80);
               LayoutRects.instance.backButton.update(this.touches);
               if(LayoutRects.instance.backButton.isClicked()) {
                  this.setMode(6);
                  break;
               } else {
                  // The central area only gates the tap; handleTouch then decides which menu
                  // button, if any, was hit.
                  LayoutRects.instance.stageButton.setBounds(400, 282, 307, 292);
                  LayoutRects.instance.stageButton.update(this.touches);
                  if(LayoutRects.instance.stageButton.isClicked()) {
                     this.handleTouch();
                  }
               }
            }
         }
      }

   }

   public void drawLayers(Canvas canvas, Paint paint) {
      this.drawBack(canvas, paint);
      this.drawMid(canvas, paint);
   }

   @Override
   public void step() {
      switch(this.state) {
      }

   }

   public void drawBack(Canvas canvas, Paint paint) {
      switch(this.state) {
      }

   }

   @Override
   public void onLeave() {
   }

   public void drawMid(Canvas canvas, Paint paint) {
      // States 3 and 6 share ScreenDrawer's background drawing, which setMode configured
      // differently for each.
      switch(this.state) {
      case 0:
      case 1:
      case 2:
         return;
      case 3:
      case 6:
         ScreenDrawer.instance.drawBackground(canvas, paint);
         return;
      case 4:
      case 5:
         ScreenDrawer.instance.drawStage(canvas, paint);
         return;
      default:
         this.drawScene(canvas, paint);
      }
   }

   @Override
   public void onEnter() {
      // Preloads the menu bitmaps, then resets size, state and objects through enterScene, then
      // resets the shared LayoutRects buttons.
      this.loadSpriteLists();
      this.enterScene();
      LayoutRects.instance.reset();
   }

   public void drawFront(Canvas canvas, Paint paint) {
      switch(this.state) {
      case 0:
      case 1:
      case 2:
         return;
      case 3:
      case 6:
         LayoutRects.instance.confirmButton.draw(canvas, paint);
         LayoutRects.instance.backButton.draw(canvas, paint);
         return;
      case 4:
      case 5:
         LayoutRects.instance.backButton.draw(canvas, paint);
         return;
      default:
         LayoutRects.instance.leftButton.draw(canvas, paint);
         LayoutRects.instance.rightButton.draw(canvas, paint);
         LayoutRects.instance.stageButton.draw(canvas, paint);
         LayoutRects.instance.backButton.draw(canvas, paint);
      }
   }

   @Override
   public void onSave() {
      BitmapCache.trimCache(this.pngList, this.jpgList);
   }

   public void drawOverlay(Canvas canvas, Paint paint) {
   }

   @Override
   public void onBack() {
      // Back from any page returns to the menu; back from the menu opens the state 6 dialog.
      switch(this.state) {
      case 0:
      case 1:
      case 2:
         return;
      case 3:
      case 4:
      case 5:
      case 6:
         this.setMode(-1);
         return;
      default:
         this.setMode(6);
      }
   }
}
