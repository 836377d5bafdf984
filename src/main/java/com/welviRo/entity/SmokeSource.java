/*
 * Emits smoke from a scenery point placed like other layout items, with its x following the shared
 * scroll offset. While the point is on screen, each draw refreshes the position and spawns a Puff
 * every fourth frame. It then updates and paints the live puffs and paints the source bitmap over
 * them.
 */
package com.welviRo.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.Layout;
import com.welviRo.data.GameSettings;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.GameConfig;
import com.ixvoRix.Draw;

import java.util.ArrayList;

public class SmokeSource{

    private int index;
    private byte tick;
    private int[] position;
    private ArrayList<Puff> puffs;

    public SmokeSource(int index){
        this.position=new int[2];
        this.puffs = new ArrayList<>();
        this.index =index;
        updatePosition();
        reset();
    }

    private void updatePosition(){
        position[0] = GameSettings.instance.getOffsetX()+Layout.positions[GameSettings.instance.getIndex()][index][0];
        position[1]=Layout.positions[GameSettings.instance.getIndex()][index][1];
    }

    private void drawPuffs(Canvas canvas,Paint paint){
        // Walking backwards lets remove(i) drop dead puffs without skipping the next one.
        for(int i = puffs.size()-1; i>=0; i--) {
            if (puffs.get(i).isDead())
                puffs.remove(i);
            else
                puffs.get(i).draw(canvas, paint);
        }
        Draw.Draw.drawImage(canvas,paint,BitmapCache.getBitmap(207),
                position[0]-2,position[1]-91,0);
    }

    private void reset(){
        puffs.clear();
        tick=0;
    }

    // spawns a new puff every fourth frame
    private void spawnPuff(){
        // tick counts from 1 to 4 and resets to 0 when a puff spawns.
        tick++;
        if(tick %4==0){
            tick=0;
            // The layout x without the offset is used because Puff adds the scroll offset itself
            // on each update.
            int x=Layout.positions[GameSettings.instance.getIndex()][index][0];
            puffs.add(new Puff(new int[]{Draw.randomInt(x-40,x+34),
                    Draw.randomInt(position[1]-15,position[1]+17)}));
        }
    }

    private boolean isOffscreen(){
        // While off screen nothing spawns, and existing puffs are neither updated nor drawn, so
        // they resume where they stopped.
        if(position[0]-102>= GameConfig.screenWidth ||position[0]+100<=0)
            return true;
        return false;
    }

    public int getBottom(){
        return position[1]+25;
    }

    public void draw(Canvas canvas,Paint paint){
        updatePosition();
        if(!isOffscreen()) {
            spawnPuff();
            drawPuffs(canvas,paint);
        }
    }
}
