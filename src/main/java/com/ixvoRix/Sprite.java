/*
 * Per-actor animation state: startAnimation switches the strip and restarts its timer.
 * drawAnimation, called once per drawn frame, both advances the frame by the clock and draws it,
 * so a sprite that is not visible still animates.
 */
package com.ixvoRix;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.scene.Frames;
import com.welviRo.scene.GameTables;

/**
 * Base of the animated actors. Animation animation of group weapon is the strip
 * Frames.frameGrid[weapon][animation] with GameTables.moveSteps[weapon][animation].length
 * frames; (x, y) is the bottom-left corner of the drawn frame (the actor's left edge and feet).
 * Subclasses declare private update/draw helpers of their own, so the only methods here are
 * startAnimation and drawAnimation.
 */
public class Sprite {
    public int x;
    public int y;
    public int frame;
    public boolean animationDone;
    public int weapon;
    /** Milliseconds each frame is shown. */
    public int frameDelay;
    public int animation;
    public int loopMode;
    public int lastAnimation;
    public boolean visible;
    private long frameTime = Draw.now();

    /** Starts animation anim; callers set frame themselves. */
    public void startAnimation(int anim, int loop) {
        lastAnimation = animation;
        animation = anim;
        loopMode = loop;
        animationDone = false;
        frameTime = Draw.now();
    }

    /**
     * Advances frame once frameDelay ms have passed (one frame per call at most, so no frame the
     * game waits for is skipped), stays on the last frame and sets animationDone when it would
     * pass it, then draws the current frame.
     */
    public void drawAnimation(Canvas c, Paint p) {
        int frames = GameTables.moveSteps[weapon][animation].length;
        long now = Draw.now();
        if (now - frameTime >= frameDelay) {
            // Keeps a steady rate: with frameDelay 100 and the last step at 1000, a call at 1120
            // steps and moves the mark to 1100, while a call at 1250 (two delays late) resets the
            // mark to 1250 instead of catching up.
            frameTime = now - frameTime >= 2 * frameDelay ? now : frameTime + frameDelay;
            if (frame < frames - 1) {
                frame++;
                animationDone = false;
            } else {
                // animationDone becomes true one delay after the last frame is reached, not when
                // that frame is first shown.
                frame = frames - 1;
                animationDone = true;
            }
        }
        if (visible) {
            Draw.Draw.drawFrame(c, p, BitmapCache.getBitmap(Frames.frameGrid[weapon][animation]), x, y, frame, frames, 7);
        }
    }
}
