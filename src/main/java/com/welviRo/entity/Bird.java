/*
 * Draws a scenery piece at a per-layout position whose x follows the shared horizontal scroll
 * offset from GameSettings. Each draw refreshes the position and skips everything while the piece
 * is off screen. Otherwise it steps and paints a base image plus four extra images placed at
 * entries of Layout.offsets.
 */
package com.welviRo.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.Layout;
import com.welviRo.data.GameSettings;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.GameConfig;
import com.ixvoRix.Draw;

public class Bird{

    private int index;
    /**
     * x, y, width and height; width and height stay at 108 and 48.
     */
    private int[] box;
    /**
     * Four indices into Layout.offsets, one for each extra image.
     */
    private int[] frames;

    public Bird(int index){
        this.box =new int[4];this.box[2]=108;this.box[3]=48;
        this.frames=new int[4];
        this.index =index;
        updatePosition();
        initFrames();
    }

    private void updatePosition(){
        box[0] = GameSettings.instance.getOffsetX()+Layout.positions[GameSettings.instance.getIndex()][index][0];
        box[1]=Layout.positions[GameSettings.instance.getIndex()][index][1];
    }

    private void drawFrames(Canvas canvas,Paint paint){
        Draw.Draw.drawImage(canvas,paint,BitmapCache.getBitmap(206),
                box[0],box[1],0);
        // Offsets are scaled to 4/5 with integer division, so an offset of 10 moves an image by 8
        // pixels.
        for(int i=0;i<frames.length;i++)
            Draw.Draw.drawImage(canvas,paint, BitmapCache.getBitmap(208),
                    box[0]+Layout.offsets[frames[i]][0]*4/5,
                    box[1]+Layout.offsets[frames[i]][1]*4/5,0);
    }

    private void drawOverlay(Canvas canvas,Paint paint){

    }

    private void initFrames(){
        // Spreads the indices evenly: with 8 offsets the four start at 0, 2, 4 and 6.
        for(int i=0;i<frames.length;i++)
            frames[i]=Layout.offsets.length * i / frames.length;
    }

    private void advanceFrames(){
        for(int i=0;i<frames.length;i++) {
            frames[i]++;
            // Each index wraps to 0 after the last offset, which keeps the even spacing.
            if(frames[i]>=Layout.offsets.length)
                frames[i]=0;
        }
    }

    private boolean isOffscreen(){
        // Uses a margin of 60 pixels past the right edge and 54 past the left edge around x.
        if(box[0]-60>= GameConfig.screenWidth ||box[0]+54<=0)
            return true;
        return false;
    }

    public int getIndex(){
        return index;
    }

    public int getCoord(int axis){
        return box[axis];
    }

    public void draw(Canvas canvas,Paint paint){
        updatePosition();
        if(!isOffscreen()) {
            // Frames advance only while the piece is visible, so time spent off screen pauses the
            // animation.
            advanceFrames();
            drawFrames(canvas,paint);
            drawOverlay(canvas,paint);
        }
    }
}
