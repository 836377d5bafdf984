/*
 * Shows a short text that rises and fades. Each draw paints the text centred on x, then moves it
 * up at a speed that drops from 16 by 4 per frame to a floor of 2. Alpha falls by 8 per frame
 * until it reaches 0, which marks the text dead.
 */
package com.welviRo.entity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welviRo.data.ColorTable;
import com.ixvoRix.Draw;

public class FloatText{

    private int[] position;
    private int[] color;
    private String text;
    private int speed;
    private int alpha;
    private boolean dead;

    /**
     * index selects the colour row in ColorTable.floatTextColors. The caller's position array is
     * kept and its y is changed in place.
     */
    public FloatText(int[] position,String text,int index){
        this.color =new int[3];
        this.position=position;this.text=text;
        speed=16;
        alpha=255;
        for(int i=0;i<this.color.length;i++)
            this.color[i] = ColorTable.floatTextColors[index][i];
    }

    private void update(){
        position[1]-=speed;
        speed-=4;
        if(speed<=2)
            speed=2;
        // From 255, alpha drops below zero on the 32nd update, so the text is drawn 32 times in
        // all.
        alpha-=8;
        if(alpha<=0){
            alpha=0;
            dead=true;
        }
    }

    private void drawText(Canvas canvas,Paint paint){
        paint.setColor(Color.rgb(color[0],color[1],color[2]));
        // setAlpha must come after setColor, because Color.rgb brings back full opacity.
        paint.setAlpha(alpha);
        canvas.drawText(text,position[0]- Draw.ImageDraw.textWidth(paint,text)/2,
                position[1],paint);
        // The paint is shared with other drawing, so its alpha is restored.
        paint.setAlpha(255);
    }

    public void draw(Canvas canvas,Paint paint){
        drawText(canvas,paint);
        update();
    }

    public boolean isDead(){
        return dead;
    }
}
