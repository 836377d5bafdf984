/*
 * Shows two save slots as panels that drop in, bounce and then float, each with two saved values,
 * a reset button and a play button. onEnter preloads bitmaps and calls setMode(0), which places
 * both panels above the screen; step then runs updatePanels, which moves them and keeps the button
 * boxes under them. A reset tap stores the slot in GameSettings and opens mode 1, a confirmation
 * dialog over a captured background, where confirm clears that slot's data through stateOf. A play
 * tap stores the slot and either starts a new game in the battle scene or, for a slot whose data
 * reports isOld, moves to stage index 2.
 */
package com.welviRo.scene.menu;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.GameData;
import com.welviRo.data.Layout;
import com.welviRo.data.LayoutRects;
import com.welviRo.data.SaveData;
import com.welviRo.data.GameSettings;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

import java.util.ArrayList;

//存档选择
public class StageScreen extends BaseScene {
    /**
     * Mode 0 shows the two save panels. Mode 1 is the reset confirmation for the slot stored in
     * GameSettings.
     */
    public int mode;
    boolean done;
    /**
     * Added to a moving panel's speed after every step, so each move accelerates.
     */
    private int fallSpeed;
    private int[] pngIds={23,24,25,26,27,28};
    private int[] jpgIds={};
    /**
     * Per panel: x, y, current speed, index into Layout.floatOffsets, phase, and the speed
     * restored at each stop. Phase -1 waits, 0 falls to targetY[0], 1 rises to targetY[1], 2 falls
     * to targetY[2], and 3 floats.
     */
    private int[][] panels=new int[2][6];
    /**
     * Stop heights for phases 0, 1 and 2: 40 below the screen centre, 20 above it, then the centre
     * itself.
     */
    private final int[] targetY=new int[3];
    /**
     * Per slot: centre x, centre y, width and height of the hit box, rebuilt from panels on every
     * step.
     */
    private int[][] resetButtons=new int[2][4];
    private int[][] playButtons=new int[2][4];
    private ArrayList pngList;
    private ArrayList jpgList;

    /**
     * One selector for reads and an action: kind 0 is the saved layer, 1 is stats[9], 2 is
     * items[4], and 3 clears that slot's data and returns -1. Index 0 is SaveData and 1 is
     * GameData; any other index does nothing and returns -1.
     */
    private  int stateOf(int index, int kind)
    {
        int result=-1;
        switch(index)
        {
            case 0:
                switch(kind)
                {
                    case 0:
                        result=SaveData.instance.getLayer();
                        break;
                    case 1:
                        result=SaveData.instance.getStats()[9];
                        break;
                    case 2:
                        result=SaveData.instance.getItems()[4];
                        break;
                    case 3:
                        SaveData.instance.resetSave();
                        break;
                }
                break;
            case 1:
                switch(kind)
                {
                    case 0:
                        result=GameData.instance.getLayer();
                        break;
                    case 1:
                        result=GameData.instance.getStats()[9];
                        break;
                    case 2:
                        result=GameData.instance.getItems()[4];
                        break;
                    case 3:
                        GameData.instance.reset();
                        break;
                }
                break;
        }
        return result;
    }

    private void drawPanels(Canvas canvas,Paint painter)
    {
        // Every panel part adds the current float offset to y, so the panel, its slot label and
        // both numbers move together.
        Draw.Draw.drawImage(canvas,painter, BitmapCache.getBitmap(1),width/2,height/2,0);
        for(int i=0;i< panels.length;i++)
        {
            Draw.Draw.drawImage(canvas,painter, BitmapCache.getBitmap(24), panels[i][0],panels[i][1]+ Layout.floatOffsets[panels[i][3]],0);
            // Frame i of the two-frame bitmap 25 labels panel i.
            Draw.Draw.drawFrame(canvas,painter, BitmapCache.getBitmap(25), panels[i][0]+35,panels[i][1]+ Layout.floatOffsets[panels[i][3]]-78,i,2,0);
            // stats[9] is drawn 29 above the panel centre and items[4] 26 below it, using the
            // digit bitmap 26.
            Draw.Draw.drawNumber(canvas,painter, BitmapCache.getBitmap(26), stateOf(i, 1), panels[i][0]-18,panels[i][1]+ Layout.floatOffsets[panels[i][3]] - 29,-2,3);
            Draw.Draw.drawNumber(canvas,painter, BitmapCache.getBitmap(26), stateOf(i, 2), panels[i][0]-18,panels[i][1]+ Layout.floatOffsets[panels[i][3]] + 26,-2,3);
        }
        // Marks the back button at the same point update uses for its bounds.
        Draw.Draw.drawFrame(canvas,painter, BitmapCache.getBitmap(23),712,432,1,2,0);
    }

    //重置一切
    private void resetAll()
    {
        // resetScreen already runs initPanels through setMode(0), and initPanels runs again here
        // with the same result.
        resetScreen();
        initPanels();
    }

    private void drawResetDialog(Canvas canvas,Paint painter)
    {
        // Draws the frame captured on entering mode 1, dims it, then draws the dialog (bitmap 28)
        // and its title (bitmap 27) at y 211.
        Draw.Draw.drawImage(canvas,painter, GameSettings.instance.getBackground(),width/2,height/2,0);
        ScreenDrawer.instance.drawDimmer(canvas,painter);
        Draw.Draw.drawImage(canvas,painter, BitmapCache.getBitmap(28),width/2,height/2,0);
        Draw.Draw.drawImage(canvas,painter, BitmapCache.getBitmap(27),width/2,211,0);
    }

    private void resetScreen()
    {
        super.reset();
        setMode(0);
    }

    private void initPanels()
    {
        // Targets follow the current height; with height 480 the centre is 240, the first stop 280
        // and the rebound stop 220.
        targetY[2]=height/2;
        targetY[0]=targetY[2]+40;
        targetY[1]=targetY[2]-20;
        fallSpeed=5;
        for(int i=0;i< panels.length;i++)
        {
            // Panels sit at x 239 and 561; each starts with its centre half a panel height above y
            // 0, so it enters from above.
            panels[i][0]=i*322+239;
            panels[i][1]=-BitmapCache.getBitmap(24).getHeight()/2;
            panels[i][5]=5;
            panels[i][2]=5;
            panels[i][3]=0;
            // Panel 0 starts falling at once; panel 1 waits at -1 until panel 0 reaches its first
            // stop.
            panels[i][4]=-i;
        }
        // The slots are derived from panels, so this must run after the positions are set.
        initSlots();
    }

    /**
     * Reset box is 60x60 centred 133 above the panel centre; play box is 140x70 centred 73 below
     * it. Both use the panel's base y, without the float offset added when drawing.
     */
    private void initSlots()
    {
        for(int i=0;i< resetButtons.length;i++)
        {
            resetButtons[i][0]=panels[i][0];
            resetButtons[i][1]=panels[i][1]-133;
            resetButtons[i][2]=resetButtons[i][3]=60;
        }
        for(int i=0;i< playButtons.length;i++)
        {
            playButtons[i][0]=panels[i][0];
            playButtons[i][1]=panels[i][1]+73;
            playButtons[i][2]=140;
            playButtons[i][3]=70;
        }
    }

    /**
     * Reset boxes are tested before play boxes, and the first hit returns.
     */
    private void handleTouch()
    {
        for(int i=0;i< resetButtons.length;i++)
        {
            if(Draw.Hit.overlaps(posX, posY, 1, 1, resetButtons[i][0]- resetButtons[i][2]/2, resetButtons[i][1]- resetButtons[i][3]/2, resetButtons[i][2], resetButtons[i][3]))
            {
                // The slot is stored before setMode(1) because the confirm step in update reads it
                // back from GameSettings.
                GameSettings.instance.setSlot(i);
                setMode(1);
                return;
            }
        }
        for(int i=0;i< playButtons.length;i++)
        {
            if(Draw.Hit.overlaps(posX,posY,1, 1, playButtons[i][0]- playButtons[i][2]/2, playButtons[i][1]- playButtons[i][3]/2, playButtons[i][2], playButtons[i][3]))
            {
                GameSettings.instance.setSlot(i);
                // A slot that is not old starts at layer 0 from the first start point and opens
                // battle scene mode 1; an old slot goes to stage index 2.
                if (!isOld())
                {
                    GameSettings.instance.setLayer(0);
                    GameSettings.instance.setRoomX(Layout.startPoints[0][0][0]);
                    GameSettings.instance.setRoomY(Layout.startPoints[0][0][1]);
                    MainActivity.instance.battleScene.setModeIndex(1);
                    return;
                }
                MainActivity.instance.battleScene.setStageIndex(2);
                return;
            }
        }
    }

    //更新面板动画
    private void updatePanels()
    {
        // Phases 0 and 2 share the falling code and differ only in target. Example fall: speed 5
        // moves y by 5 and becomes 10, then 10 and 15, until y reaches the target, where y is
        // clamped, speed returns to 5 and the phase advances.
        for(int i=0;i < panels.length;i++)
        {
            switch(panels[i][4])
            {
                case 0:
                case 2:
                    panels[i][1]+= panels[i][2];
                    panels[i][2]+=fallSpeed;
                    if( panels[i][1]>=targetY[panels[i][4]])
                    {
                        panels[i][1]=targetY[panels[i][4]];
                        panels[i][2]= panels[i][5];
                        panels[i][4]++;
                        // On a panel's first landing, the next panel still waiting at -1 starts
                        // falling, which staggers the drops.
                        if(panels[i][4]==1)
                            if(i < panels.length-1)
                                if(panels[i+1][4]==-1)
                                    panels[i+1][4]=0;
                    }
                    break;
                case 1:
                    // Rising also speeds up, since speed still grows by fallSpeed.
                    panels[i][1]-= panels[i][2];
                    panels[i][2]+=fallSpeed;
                    if( panels[i][1]<=targetY[panels[i][4]])
                    {
                        panels[i][1]=targetY[panels[i][4]];
                        panels[i][2]= panels[i][5];
                        panels[i][4]=2;
                    }
                    break;
                case 3:
                    // Phase 3 only cycles the float offset index, wrapping to 0 at the table
                    // length.
                    panels[i][3]++;
                    if(panels[i][3]>= Layout.floatOffsets.length)
                        panels[i][3]=0;
                    break;
            }
        }
        // Button boxes follow the panels after every move.
        initSlots();
    }

    /**
     * Lists are cleared first so reopening the screen adds no duplicate ids; onSave trims the
     * cache with these same lists.
     */
    private void buildLists()
    {
        pngList.clear();
        jpgList.clear();
        for(int id:pngIds)
            pngList.add(id);
        for(int id:jpgIds)
            jpgList.add(id);
        BitmapCache.preloadBitmaps(pngList,jpgList,3);
    }

    /**
     * Reads isOld from the active slot's data; false for any other slot.
     */
    private boolean isOld()
    {
        boolean old=false;
        switch(GameSettings.instance.getSlot())
        {
            case 0:
                old= SaveData.instance.isOld();
                break;
            case 1:
                old= GameData.instance.isOld();
                break;
        }
        return old;
    }

    /**
     * Entering mode 0 always reinitialises the panels, so leaving the dialog replays the drop.
     * Entering mode 1 captures the background that drawResetDialog shows.
     */
    public void setMode(int target)
    {
        mode=target;
        switch(mode)
        {
            case 0:
                initPanels();
                break;
            case 1:
                GameSettings.instance.captureBackground();
                break;
        }
    }

    @Override
    public void draw(Canvas canvas,Paint painter)
    {
        drawAll(canvas,painter);
        drawButtons(canvas,painter);
        drawOverlay(canvas,painter);
    }

    @Override
    public void update()
    {
        super.update();
        switch(mode)
        {
            case 0:
                // The stage button covers the panel area (478x282 centred at y 210) and is tested
                // before back; handleTouch then finds which box, if any, was hit.
                LayoutRects.instance.stageButton.setBounds(width/2,210,478,282);
                LayoutRects.instance.stageButton.update(touches);
                if(LayoutRects.instance.stageButton.isClicked())
                {
                    handleTouch();
                    return;
                }
                LayoutRects.instance.backButton.setBounds(712,432,140,80);
                LayoutRects.instance.backButton.update(touches);
                if(LayoutRects.instance.backButton.isClicked())
                {
                    MainActivity.instance.battleScene.setStageIndex(0);
                    return;
                }
                break;
            case 1:
                // Confirm clears the slot stored by handleTouch, then returns to the panels.
                LayoutRects.instance.confirmButton.setBounds(303,266,80,80);
                LayoutRects.instance.confirmButton.update(touches);
                if(LayoutRects.instance.confirmButton.isClicked())
                {
                    stateOf(GameSettings.instance.getSlot(),3);
                    setMode(0);
                    return;
                }
                LayoutRects.instance.cancelButton.setBounds(498,266,80,80);
                LayoutRects.instance.cancelButton.update(touches);
                if(LayoutRects.instance.cancelButton.isClicked())
                {
                    setMode(0);
                    return;
                }
                break;
        }
        // Back key leaves for stage index 0 from the panels or cancels the dialog. A tap handled
        // above returns first, so done waits for the next update.
        if(done)
        {
            done=false;
            switch(mode)
            {
                case 0:
                    MainActivity.instance.battleScene.setStageIndex(0);
                    break;
                case 1:
                    setMode(0);
                    break;
            }
        }
    }

    public void drawAll(Canvas canvas,Paint painter)
    {
        drawBackLayer(canvas,painter);
        drawLayer(canvas,painter);
    }

    @Override
    public void step()
    {
        // Panels animate only in mode 0; in mode 1 they stay still until setMode(0) restarts them.
        switch(mode)
        {
            case 0:
                updatePanels();
                break;
        }
    }

    public void drawBackLayer(Canvas canvas,Paint painter)
    {
        switch(mode)
        {
            case 0:
                break;
            case 1:
                break;
        }
    }

    @Override
    public void onLeave() {}

    public void drawLayer(Canvas canvas,Paint painter)
    {
        switch(mode)
        {
            case 0:
                drawPanels(canvas, painter);
                break;
            case 1:
                drawResetDialog(canvas, painter);
                break;
        }
    }

    @Override
    public void onEnter()
    {
        buildLists();
        resetAll();
        LayoutRects.instance.reset();
    }

    public void drawButtons(Canvas canvas,Paint painter)
    {
        switch(mode)
        {
            case 0:
                LayoutRects.instance.stageButton.draw(canvas,painter);
                LayoutRects.instance.backButton.draw(canvas,painter);
                break;
            case 1:
                LayoutRects.instance.confirmButton.draw(canvas,painter);
                LayoutRects.instance.cancelButton.draw(canvas,painter);
                break;
        }
    }

    @Override
    public void onSave()
    {
        BitmapCache.trimCache(pngList,jpgList);
    }

    public void drawOverlay(Canvas canvas,Paint painter) {}

    @Override
    public void onBack()
    {
        if(!done)
            done=true;
    }

    public StageScreen()
    {
        pngList = new ArrayList();
        jpgList = new ArrayList();
    }

}
