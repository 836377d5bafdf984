/*
 * Shows the stage map for the save slot chosen in GameSettings, reading slot 0 from SaveData and
 * slot 1 from GameData. onEnter preloads bitmaps, builds one marker per stage from
 * Layout.stagePositions and the saved layer and quest values, and picks either the plain map (mode
 * 0) or a one-time hint panel (mode 1). step drives the marker animation and a path that grows dot
 * by dot. update routes taps: the back area or the back key leave through setStageIndex(1), and a
 * tap on an unlocked marker stores that stage and its start room in GameSettings before switching
 * the battle scene mode.
 */
package com.welviRo.scene.menu;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.GameData;
import com.welviRo.data.Layout;
import com.welviRo.data.LayoutRects;
import com.welviRo.data.SaveData;
import com.welviRo.data.Strings;
import com.welviRo.scene.Frames;
import com.welviRo.data.GameSettings;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

import java.util.ArrayList;

//世界地图
public class MapScreen extends BaseScene {
    /**
     * Mode 0 is the map with its buttons; mode 1 shows the hint panel over it and reacts only to a
     * full-screen tap or the back key.
     */
    public int mode;
    /**
     * Set by onBack and cleared at the end of the next update that reaches the check, so several
     * back presses before then count as one.
     */
    boolean done;
    /**
     * Frame 0 to 6 of the current-stage marker animation, computed as tick/2 while tick climbs to
     * 13.
     */
    private int frame;
    /**
     * Index into Layout.pathPoints of the path drawn partly; every path below it is drawn whole.
     * It equals the current stage, or one less when settleEntries locks that stage.
     */
    private int level;
    private int tick;
    private int timer;
    /**
     * Count of points of the level path drawn so far; advanceFrame raises it every second step and
     * caps it at that path's length minus one.
     */
    private int pathDots;
    private  int[] pngIds={23,30,31,32};
    private int[] jpgIds={29};
    /**
     * Per stage: centre x, centre y, hit width, hit height (both 70) and state, where 0 is
     * cleared, 1 is current and 2 is locked, neither drawn nor tappable.
     */
    private int[][] entries=new int[8][5];
    private ArrayList pngList;
    private ArrayList jpgList;

    /**
     * Reads one quest value from the active slot's data; any slot other than 0 or 1 gives -1.
     */
    private  int valueAt(int fieldIndex)
    {
        int score=-1;
        switch(GameSettings.instance.getSlot())
        {
            case 0:
                score= SaveData.instance.getQuest()[fieldIndex];
                break;
            case 1:
                score= GameData.instance.getQuest()[fieldIndex];
                break;
        }
        return score;
    }

    /**
     * Reads a hint counter the same way; counter 2 marks the map hint as seen and counter 3 is
     * checked before entering stage 1.
     */
    private  int countAt(int counterIndex)
    {
        int count=-1;
        switch(GameSettings.instance.getSlot())
        {
            case 0:
                count= SaveData.instance.getHint(counterIndex);
                break;
            case 1:
                count= GameData.instance.getHint(counterIndex);
                break;
        }
        return count;
    }

    private void drawMap(Canvas canvas,Paint painter)
    {
        // Frame 1 of the two-frame bitmap 23 marks the back button at the same point update uses
        // for its bounds.
        Draw.Draw.drawImage(canvas,painter, BitmapCache.getBitmap(29),width/2,height/2,0);
        Draw.Draw.drawFrame(canvas,painter, BitmapCache.getBitmap(23),54,29,1,2,0);
        // Paths of all levels below level are drawn in full. The path of level itself is drawn up
        // to pathDots, exclusive.
        for(int i=0;i< level;i++)
        {
            for(int j=0;j< Layout.pathPoints[i].length;j++)
                Draw.Draw.drawImage(canvas,painter, BitmapCache.getBitmap(30), Layout.pathPoints[i][j][0], Layout.pathPoints[i][j][1],0);
        }
        for(int i=0;i< pathDots;i++)
            Draw.Draw.drawImage(canvas,painter, BitmapCache.getBitmap(30), Layout.pathPoints[level][i][0], Layout.pathPoints[level][i][1],0);
        // Markers in state 2 match no case and are skipped; the current marker cycles bitmap 31
        // using frame from advanceFrame.
        for(int i=0;i< entries.length;i++)
        {
            switch(entries[i][4])
            {
                case 0:
                    Draw.Draw.drawImage(canvas,painter, BitmapCache.getBitmap(32), entries[i][0], entries[i][1],0);
                    break;
                case 1:
                    Draw.Draw.drawFrame(canvas,painter, BitmapCache.getBitmap(31), entries[i][0], entries[i][1], frame,7,0);
                    break;
            }
        }
    }

    /**
     * Entries and level must be set before showHintOnce reads the state of stage 1.
     */
    private void resetAll()
    {
        super.reset();
        initEntries();
        showHintOnce();
    }

    /**
     * Dims the map and shows hint text 2 in a panel 12 pixels above the stage 1 marker.
     */
    private void drawDetail(Canvas canvas,Paint painter)
    {
        ScreenDrawer.instance.drawDimmer(canvas,painter);
        ScreenDrawer.instance.drawTextPanel(canvas,painter, Strings.hints[2],3, entries[1][0], entries[1][1]-12,true);
    }

    private void initEntries()
    {
        // State comes from comparing each index with the saved layer: lower is cleared, equal is
        // current, higher is locked.
        for(int i=0;i< entries.length;i++)
        {
            entries[i][0]= Layout.stagePositions[i][0];
            entries[i][1]= Layout.stagePositions[i][1];
            entries[i][2]=entries[i][3]=70;
            if(i==currentStage())
                entries[i][4]=1;
            else if(i< currentStage())
                entries[i][4]=0;
            else
                entries[i][4]=2;
            // settleEntries runs on every pass; the pass for the current stage sets its state to 1
            // and the call right after it may turn it back to 2, so the last call decides.
            settleEntries();
        }
        // Counters restart so the marker animation and the path replay each time the map opens.
        frame=0;
        tick=0;
        timer=0;
        pathDots=0;
    }

    private void settleEntries()
    {
        // Per stage, the quest value 0 needed to unlock it; the stage index must be 0 to 7.
        // Example for stage 3 (min 8): a value of 7 locks it with level 2; exactly 8 unlocks it
        // only if quest value 1 is non-zero, else it locks with level 2; 9 or more unlocks it with
        // level 3.
        int[] min={0,0,4,8,10,13,15,17};
        if( valueAt(0) < min[currentStage()])
        {
            entries[currentStage()][4]=2;
            level = currentStage() - 1;
        }
        else if( valueAt(0)==min[currentStage()])
        {
            if( valueAt(1)==0)
            {
                entries[currentStage()][4]=2;
                level = currentStage() - 1;
            }
            else
                level = currentStage();
        }
        else
            level = currentStage();
    }

    private void showHintOnce()
    {
        // Mode is reset first so a map reopened after the hint was seen starts in mode 0.
        setMode(0);
        // The hint shows only when stage 1 is current and counter 2 is still 0. markHintSeen sets
        // the counter to 1, so the hint appears once.
        if(entries[1][4]==1)
            if(countAt(2)==0)
                setMode(1);
    }

    private void handleTouch()
    {
        for(int i=0;i< entries.length;i++)
        {
            if(entries[i][4]==2)
                continue;
            // Tests the 1x1 touch point against the marker box, whose left and top are the centre
            // minus half the size; only the first hit is used.
            if(Draw.Hit.overlaps(posX, posY, 1, 1, entries[i][0] - entries[i][2] / 2, entries[i][1]-  entries[i][3] / 2, entries[i][2],  entries[i][3]))
            {
                GameSettings.instance.setLayer(i);
                // Start room comes from Layout.startPoints[0] indexed by stage.
                GameSettings.instance.setRoomX(Layout.startPoints[0][i][0]);
                GameSettings.instance.setRoomY(Layout.startPoints[0][i][1]);
                // Stage 1 while hint counter 3 is still 0 opens battle scene mode 5; every other
                // hit opens mode 0.
                if(i==1)
                    if(countAt(3)==0)
                    {
                        MainActivity.instance.battleScene.setModeIndex(5);
                        break;
                    }
                MainActivity.instance.battleScene.setModeIndex(0);
                break;
            }
        }
    }

    private void advanceFrame()
    {
        // tick stops at 13, so frame settles on 6, the last of the 7 frames drawMap cycles.
        if(tick <13)
        {
            tick++;
            frame= tick /2;
        }
        timer++;
        // timer returns to 0 every second call, so pathDots grows by one per two steps. Once
        // clamped to the last index, timer is set to 2, so every later call passes this test and
        // clamps again.
        if(timer >=2)
        {
            timer=0;
            pathDots++;
            if(pathDots >= Layout.pathPoints[ level].length-1)
            {
                pathDots= Layout.pathPoints[ level].length-1;
                timer=2;
            }
        }
    }

    private void buildLists()
    {
        // Lists are cleared first so reopening the screen adds no duplicate ids; onSave trims the
        // cache with these same lists.
        pngList.clear();
        jpgList.clear();
        for(int id:pngIds)
            pngList.add(id);
        for(int id:jpgIds)
            jpgList.add(id);
        for(int id:Frames.textPanelFrames)
            pngList.add(id);
        pngList.add(229);
        BitmapCache.preloadBitmaps(pngList,jpgList,4);
    }

    /**
     * Saved layer of the active slot, used as the current stage index; -1 for any other slot.
     */
    private  int currentStage()
    {
        int step=-1;
        switch(GameSettings.instance.getSlot())
        {
            case 0:
                step= SaveData.instance.getLayer();
                break;
            case 1:
                step= GameData.instance.getLayer();
                break;
        }
        return step;
    }

    /**
     * Marks the hint seen in the active slot and saves at once, so showHintOnce skips it on later
     * visits.
     */
    private void markHintSeen()
    {
        switch(GameSettings.instance.getSlot())
        {
            case 0:
                SaveData.instance.setHint(2,1);
                SaveData.instance.save();
                break;
            case 1:
                GameData.instance.setHint(2,1);
                GameData.instance.save();
                break;
        }
    }

    public void setMode(int target)
    {
        mode=target;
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
                // Back is tested before the full-screen stage button, so a tap on the back area
                // leaves the map instead of picking a stage.
                LayoutRects.instance.backButton.setBounds(54,29,140,80);
                LayoutRects.instance.backButton.update(touches);
                if(LayoutRects.instance.backButton.isClicked())
                {
                    MainActivity.instance.battleScene.setStageIndex(1);
                    return;
                }
                LayoutRects.instance.stageButton.setBounds(width/2,height/2,width,height);
                LayoutRects.instance.stageButton.update(touches);
                if(LayoutRects.instance.stageButton.isClicked())
                {
                    handleTouch();
                    return;
                }
                break;
            case 1:
                // In mode 1 a tap anywhere dismisses the hint and records it as seen.
                LayoutRects.instance.stageButton.setBounds(width/2,height/2,width,height);
                LayoutRects.instance.stageButton.update(touches);
                if(LayoutRects.instance.stageButton.isClicked())
                {
                    setMode(0);
                    markHintSeen();
                    return;
                }
                break;
        }
        // Back key leaves the map in mode 0 or dismisses the hint in mode 1. A tap handled above
        // returns first, leaving done set for the next update.
        if(done)
        {
            done=false;
            switch(mode)
            {
                case 0:
                    MainActivity.instance.battleScene.setStageIndex(1);
                    break;
                case 1:
                    setMode(0);
                    markHintSeen();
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
        advanceFrame();
    }

    public void drawBackLayer(Canvas canvas,Paint painter) {}

    @Override
    public void onLeave() {}

    public void drawLayer(Canvas canvas,Paint painter)
    {
        drawMap(canvas,painter);
        // The hint panel is drawn after the map so it covers it.
        if(mode==1)
            drawDetail(canvas,painter);
    }

    @Override
    public void onEnter()
    {
        // Preloads bitmaps, rebuilds markers and mode from the save, then resets the shared button
        // state in LayoutRects.
        buildLists();
        resetAll();
        LayoutRects.instance.reset();
    }

    public void drawButtons(Canvas canvas,Paint painter)
    {
        // Mode 1 draws only the full-screen button, hiding the back button while the hint shows.
        switch(mode)
        {
            case 0:
                LayoutRects.instance.stageButton.draw(canvas,painter);
                LayoutRects.instance.backButton.draw(canvas,painter);
                break;
            case 1:
                LayoutRects.instance.stageButton.draw(canvas,painter);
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

    public MapScreen()
    {
        pngList = new ArrayList();
        jpgList = new ArrayList();
    }

}
