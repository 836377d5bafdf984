/*
 * Places a word label at a given position and picks its word from stage entries whose value lies
 * within 5 of a progress value. The chosen entry is stored as a stage and column pair packed into
 * one number, and the word is looked up from that pair in Strings.words. move shifts the label and
 * its hit box together, and collides records a lasting hit flag.
 */
package com.welviRo.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.Strings;
import com.welviRo.scene.Progress;
import com.welviRo.scene.StageData;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

import java.util.ArrayList;

public class WordTile {

    /**
     * The caller's array is kept, so move changes it in place.
     */
    private int[] position;
    /**
     * Hit box as centre x, centre y (10 above the label), width 22 and height 8.
     */
    private int[] box;
    /**
     * pick[0] is always 0; pick[1] is stage*9 + column.
     */
    private int[] pick;
    private String word;
    private boolean hit;

    public WordTile(int[] position){
        this.box = new int[4];
        this.pick = new int[2];
        this.position=position;
        initBox();
        pickWord();
    }

    private void drawLabel(Canvas canvas,Paint paint){
        Draw.Draw.drawImage(canvas,paint,BitmapCache.getBitmap(227),
                position[0],position[1],2);
    }

    private void drawOverlay(Canvas canvas,Paint paint){

    }

    private void initBox(){
       box[0] =position[0];
       box[1] =position[1]-10;
       box[2] =22;
       box[3] = 8;
    }

    private void pickWord(){
        pick[0]=0;
        ArrayList<int[]> first,second,third;
        first=new ArrayList<>();second=new ArrayList<>();third=new ArrayList<>();
        int value= Progress.instance.get(0, 9,0);
        for(int i=0;i<StageData.stageConfigs.length;i++) {
            for (int i2 = 0; i2 < StageData.stageConfigs[i][0].length; i2++){
                if(StageData.stageConfigs[i][0][i2]>=value-5&&StageData.stageConfigs[i][0][i2]<=value+5){
                    // Columns 0-2, 3-5 and 6-8 form the three groups; columns from 9 up are
                    // skipped.
                    switch(i2/3){
                        case 0:
                            first.add(new int[]{i,i2});
                            break;
                        case 1:
                            second.add(new int[]{i,i2});
                            break;
                        case 2:
                            third.add(new int[]{i,i2});
                            break;
                    }
                }
            }
        }
        // percentage weights for picking from each group
        int[] weights=new int[]{90,5,5};
        // An empty group gets weight 0 and its share moves to the others; when all three groups
        // have entries, the default 90/5/5 stays.
        if(first.size()==0&&second.size()>0&&third.size()>0) {
            weights[0]=0;weights[2]=50;weights[1]=50;
        }
        if(first.size()>0&&second.size()==0&&third.size()>0) {
            weights[0]=95;weights[1]=0;weights[2]=5;
        }
        if(first.size()>0&&second.size()>0&&third.size()==0) {
            weights[0]=95;weights[1]=5;weights[2]=0;
        }
        if(first.size()==0&&second.size()==0&&third.size()>0) {
            weights[1]=0;weights[0]=0;weights[2]=100;
        }
        if(first.size()==0&&second.size()>0&&third.size()==0) {
            weights[2]=0;weights[0]=0;weights[1]=100;
        }
        if(first.size()>0&&second.size()==0&&third.size()==0) {
            weights[0]=100;weights[2]=0;weights[1]=0;
        }
        // The roll is bucketed by cumulative weights: with 90/5/5, a roll of 92 lies in 90..94 and
        // picks the second group.
        int type=Draw.randomInt(100);
        if(type<=weights[0]-1)
            type=0;
        else if(type>=weights[0]&&type<=weights[0]+weights[1]-1)
            type=1;
        else if(type>=weights[0]+weights[1])
            type=2;
        int[] result = new int[2];
        switch(type){
            case 0:
                value= Draw.randomInt(first.size());
                result[0]=first.get(value)[0];
                result[1]=first.get(value)[1];
                break;
            case 1:
                value= Draw.randomInt(second.size());
                result[0]=second.get(value)[0];
                result[1]=second.get(value)[1];
                break;
            case 2:
                value= Draw.randomInt(third.size());
                result[0]=third.get(value)[0];
                result[1]=third.get(value)[1];
                break;
        }
        // The packing holds because the column is below 9: stage 2, column 4 gives 22, and 22/9
        // and 22%9 give back 2 and 4.
        pick[1]=result[0]*9+result[1];
        word= Strings.words[pick[1]/9][pick[1]%9];
    }

    public String getWord(){
        return word;
    }

    public void move(int dx){
        position[0]+=dx;
        box[0]=position[0];
    }

    public void draw(Canvas canvas,Paint paint){
        drawLabel(canvas,paint);
        drawOverlay(canvas,paint);
    }

    public boolean collides(int[] other){
        // Both centre-based boxes are turned into top-left corners by subtracting half their size
        // before the overlap test.
        if(Draw.Hit.overlaps(box[0]-box[2]/2,box[1]-box[3]/2,box[2],box[3],
                other[0]-other[2]/2,other[1]-other[3]/2,other[2],other[3])){
            // hit stays true after the first overlap.
            hit =true;
            return true;
        }
        return false;
    }

    public int getY(){
        return position[1];
    }

    public int getPickIndex(int index){
        return pick[index];
    }

    public boolean isHit(){
        return hit;
    }
}
