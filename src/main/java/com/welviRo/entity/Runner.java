/*
 * Moves a sprite horizontally across the screen and lets it strike the current level. Each draw
 * updates first, moving and then checking collision, and paints afterwards, so hits are tested at
 * the new position. The constructor picks speed and acceleration from the type, variant and mode.
 * Movement continues until the sprite passes the edge it heads for; either that exit or a hit sets
 * done, which callers read through isDone.
 */
package com.welviRo.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.scene.play.StageManager;
import com.welviRo.scene.Frames;
import com.welviRo.scene.GameTables;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.GameConfig;
import com.ixvoRix.Draw;

public class Runner {

    /**
     * x, y, and hit width and height; the size comes from GameTables.sizes.
     */
    private int[] position;
    // direction, type, variant, speed, acceleration
    private int[] state;
    private int frame;
    private int mode;
    private int damage;
    private int hitType;
    private boolean done;

    public Runner(int[] data, int mode, int damage, int hitType) {
        position=new int[4];
        this.position[0]=data[0];
        this.position[1]=data[1];
        // data[3] serves both as the size row and, once copied below, as the type.
        this.position[2]= GameTables.sizes[data[3]][0];
        this.position[3]=GameTables.sizes[data[3]][1];
        this.state =new int[5];
        for(int i=0;i<3;i++)
            this.state[i]=data[i+2];
        // Speeds carry the direction's sign: a type 1, variant 1 runner with direction -1 gets
        // speed -50 and no acceleration.
        switch(this.state[1]){
            case 0:
                switch(mode){
                    case 0:
                        // Only type 0 in mode 0 gets a random speed and acceleration, both
                        // multiplied by the direction.
                        this.state[3]=this.state[0]* Draw.randomInt(2,10);
                        this.state[4]=this.state[0]*Draw.randomInt(1,6);
                        break;
                    case 1:
                        this.state[3]=this.state[0]*35;
                        this.state[4]=0;
                        break;
                }
                break;
            case 1:
                switch(this.state[2]){
                    case 0:
                        this.state[3]=this.state[0]*40;
                        this.state[4]=0;
                        break;
                    case 1:
                        this.state[3]=this.state[0]*50;
                        this.state[4]=0;
                        break;
                }
                break;
            case 2:
                this.state[3]=this.state[0]*40;
                this.state[4]=0;
                break;
        }
        this.frame=0;
        this.mode=mode;
        this.damage=damage;
        this.hitType=hitType;
        this.done =false;
    }

    private void update(){
        move();
        checkCollision();
    }

    private void drawSprite(Canvas canvas, Paint paint){
        // Direction -1 passes an extra argument 4 to both draw calls. The extra strip for variant
        // 1 sits 40 pixels left of x for -1 and 40 pixels right for 1.
        switch(state[0]){
            case -1:
                Draw.Draw.drawImage(canvas,paint, BitmapCache.getBitmap(Frames.images[state[1]]),
                        position[0],position[1],0,4);
                switch(state[2]){
                    case 1:
                        Draw.Draw.drawFrame(canvas,paint,BitmapCache.getBitmap(213),
                                position[0]-40,position[1]-2,frame,5,0,4);
                        break;
                }
                break;
            case 1:
                Draw.Draw.drawImage(canvas,paint, BitmapCache.getBitmap(Frames.images[state[1]]),
                        position[0],position[1],0);
                switch(state[2]){
                    case 1:
                        Draw.Draw.drawFrame(canvas,paint,BitmapCache.getBitmap(213),
                                position[0]+40,position[1]-2,frame,5,0);
                        break;
                }
                break;
        }
    }

    private void drawOverlay(Canvas canvas,Paint paint){

    }

    private void move(){
        // Speed is applied before acceleration, so acceleration first counts on the next frame:
        // speed 4 with acceleration 2 moves x by 4, then 6, then 8.
        position[0]+=state[3];
        state[3]+=state[4];
        int w=BitmapCache.getBitmap(Frames.images[state[1]]).getWidth();
        switch(state[0]){
            case -1:
                // The exit limit lies half the bitmap width past the edge; x is clamped there and
                // done is set.
                if(position[0]<=-w / 2){
                    position[0]=-w / 2;
                    done =true;
                }
                break;
            case 1:
                if(position[0]>= GameConfig.screenWidth +w / 2){
                    position[0]= GameConfig.screenWidth +w / 2;
                    done =true;
                }
                break;
        }
        // Only variant 1 animates, cycling frame through 0 to 4 to match the 5 frames passed to
        // drawFrame.
        switch(state[2]){
            case 1:
                frame++;
                if(frame>=5)
                    frame=0;
                break;
        }
    }

    private void checkCollision(){
        // Only mode 0 with types 0 or 1, and mode 1 with types 0 or 2, can collide.
        // hitTest gets the side opposite to the travel direction.
        switch(mode){
            case 0:
                switch(state[1]){
                    case 0:
                    case 1:
                        // A successful hit sets done, which finishes the runner.
                        if(getGame().levelScreen.tryHit(new int[]{position[0],position[1],
                                position[2],position[3]},damage,hitType,false,false,true))
                            done =true;
                        break;
                }
                break;
            case 1:
                switch(state[1]){
                    case 0:
                    case 2:
                        if(getGame().levelScreen.hitTest(new int[]{position[0],position[1],
                                position[2],position[3]},damage,-state[0]))
                            done =true;
                        break;
                }
                break;
        }
    }

    /**
     * Reaches the level through MainActivity.instance.endScene, so both must be set whenever a
     * runner updates.
     */
    private StageManager getGame(){
        return MainActivity.instance.endScene.getMainLevel();
    }

    public void draw(Canvas canvas,Paint paint){
        // done may be set during update, yet the sprite is still drawn this frame.
        update();
        drawSprite(canvas,paint);
        drawOverlay(canvas,paint);
    }

    public boolean isDone(){
        return done;
    }

}
