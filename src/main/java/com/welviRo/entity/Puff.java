/*
 * Animates one smoke puff: each draw first updates, then paints a bitmap scaled by state[4]/10,
 * centred on the screen x and rising 5 pixels per frame.
 */
package com.welviRo.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.GameSettings;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

public class Puff{

    // x, y, alpha, screen x, scale step
    private int[] state;
    private boolean grown;
    private boolean dead;

    public Puff(int[] data){
        this.state=new int[5];
        this.state[0]=data[0];
        this.state[1]=data[1];
        this.state[2]=255;
        this.state[3]=0;
        this.state[4]=0;
        this.dead =false;
    }

    private void update(){
        // state[0] holds an unscrolled x, so the scroll offset is added again every frame.
        state[3]=state[0]+GameSettings.instance.getOffsetX();
        state[1]-=5;
        // Growth takes 10 frames, from 1/10 to full size. After that, alpha falls by 15 per frame
        // and reaches 0 after 17 frames, which marks the puff dead.
        if(!grown){
            state[4]++;
            if(state[4]>=10) {
                state[4]=10;grown=true;
            }
        }else{
            state[2]-=15;
            if(state[2]<=0) {
                state[2]=0;dead=true;
            }
        }
    }
    private void drawRing(Canvas canvas,Paint paint){
        paint.setAlpha(state[2]);
        int w=BitmapCache.getBitmap(209).getWidth()*state[4]/10;
        int h=BitmapCache.getBitmap(209).getHeight()*state[4]/10;
        Draw.Draw.drawScaled(canvas,paint,BitmapCache.getBitmap(209),
                state[3]-w/2,state[1],w,h);
        paint.setAlpha(255);
    }

    public void draw(Canvas canvas,Paint paint){
        update();
        drawRing(canvas,paint);
    }

    public boolean isDead(){
        return dead;
    }
}
