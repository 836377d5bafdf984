/*
 * Activity that hosts the game. onCreate makes the window fullscreen, creates the MainView stored
 * in Draw.mainView and requests an ad, and the first onStart runs setupGame. Each scene change
 * sets loading and ProgressScreen.mode, shows the progress screen and starts a thread whose task
 * runs updateScene, then clears loading. The back key and onPause act on the scene for the current
 * mode, and onDestroy ends the ad session and exits the process.
 */
package com.welviRo.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.welviRo.data.GameData;
import com.welviRo.data.AudioFlags;
import com.welviRo.data.SoundPlayer;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;
import com.ixvoRix.GameConfig;
import com.ixvoRix.MainView;
import com.ixvoRix.Options;
import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvInterstitialAd;

public class MainActivity extends Activity {
    private IMvInterstitialAd adView;
    /**
     * True while a background task runs updateScene. It is set before each thread starts and
     * cleared by the task once updateScene returns.
     */
    public boolean loading;
    public static MainActivity instance;
    private boolean started;
    /**
     * Back-press counter for handleExit: 0 shows the warning toast, and 1 saves progress and
     * finishes.
     */
    int exitPressCount;
    public com.welviRo.screen.ProgressScreen menuScene;
    public com.welviRo.screen.SelectScreen levelScene;
    public com.welviRo.screen.StageScreen battleScene;
    public com.welviRo.screen.LevelScreen endScene;
    /**
     * Created in the constructor, so its messages are handled on the thread that built the
     * activity.
     */
    Handler messageHandler;
    public Runnable updateTask;
    public Runnable startGameTask;
    public Runnable resumeGameTask;
    public Runnable noopTask;

    public MainActivity() {
        super();
        this.loading = false;
        this.started = false;
        this.exitPressCount = 0;
        this.messageHandler = new AdMessageHandler(this);
        this.updateTask = new UpdateTask(this);
        this.startGameTask = new StartGameTask(this);
        this.resumeGameTask = new ResumeGameTask(this);
        this.noopTask = new NoopTask(this);
        MainActivity.instance = this;
    }

    /**
     * Fixes the game area at 800x480 with stretch mode 1, passes the kept ids to BitmapCache and
     * allocates the RGB_565 frame buffer at that size, which at 2 bytes per pixel is 768,000
     * bytes.
     */
    private void initGame() {
        Draw.setResources(this.getResources());
        GameConfig.scaleMode = 1;
        GameConfig.gameWidth = 800;
        GameConfig.gameHeight = 480;
        Draw.debug = false;
        BitmapCache.ids = GameData.keptBitmapIds;
        switch (0) {
            case 1:
            case 2: {
                Draw.Draw.configure(0, GameData.screenData);
                break;
            }
        }
        Draw.frameDelay = 20;
        Draw.ImageDraw.anchorX = 1;
        Draw.ImageDraw.anchorY = 1;
        Draw.ImageDraw.layerMode = 2;
        Options.current.enabled = false;
        Draw.showFps = false;
        Draw.antiAlias = true;
        BitmapCache.currentBitmap = Bitmap.createBitmap(GameConfig.gameWidth, GameConfig.gameHeight, Bitmap.Config.RGB_565);
    }

    /**
     * Creates each scene only when its field is null, so a second call keeps the existing
     * instances.
     */
    private void initScenes() {
        if (this.menuScene == null) {
            this.menuScene = new com.welviRo.screen.ProgressScreen();
        }
        if (this.levelScene == null) {
            this.levelScene = new com.welviRo.screen.SelectScreen();
        }
        if (this.battleScene == null) {
            this.battleScene = new com.welviRo.screen.StageScreen();
        }
        if (this.endScene == null) {
            this.endScene = new com.welviRo.screen.LevelScreen();
        }
    }

    /**
     * Reads the mode once and calls releaseBitmaps, saveStage and disposeLevel on the three mode
     * scenes. It then builds only the scene for that mode: 1 SelectScreen, 2 StageScreen, 3
     * LevelScreen; any other mode builds none. It runs on the task threads, not the UI thread.
     */
    final void updateScene() {
        int currentMode = com.welviRo.screen.ProgressScreen.mode;
        Draw.ImageDraw.reset();
        this.levelScene.releaseBitmaps();
        this.battleScene.saveStage();
        this.endScene.disposeLevel();
        switch (currentMode) {
            case 1: {
                this.levelScene.enterScene();
                break;
            }
            case 2: {
                this.battleScene.createStage();
                break;
            }
            case 3: {
                this.endScene.createLevel();
            }
        }
    }

    /**
     * Runs once from onStart. The view must be attached and the game config set before the loop
     * starts, and the scenes must exist before GameData.load and updateTask use them: the progress
     * screen shows in mode 1 while updateTask loads the sound screen (SelectScreen).
     */
    private void setupGame() {
        this.setContentView(Draw.mainView);
        this.started = true;
        this.initGame();
        com.ixvoRix.GameLoop.instance.init();
        com.ixvoRix.GameLoop.instance.setFrameRate(30);
        this.initScenes();
        GameData.load();
        this.loading = true;
        com.welviRo.screen.ProgressScreen.mode = 1;
        this.playMenu();
        new Thread(this.updateTask).start();
    }

    /**
     * Releases sound, then nulls the frame buffer so drawFrame stops drawing, empties the bitmap
     * cache and drops the shared view reference.
     */
    private void releaseResources() {
        SoundPlayer.instance.release();
        BitmapCache.currentBitmap = null;
        BitmapCache.clearCache();
        Draw.mainView.destroyDrawingCache();
        Draw.mainView = null;
    }

    private void shutdown() {
        Draw.running = false;
        this.releaseResources();
        // Ends the whole process, not just the activity.
        System.exit(0);
    }

    public void playLevel() {
        this.levelScene.show();
    }

    /**
     * A value of 1 shows the interstitial, and any other value closes it. adView is set by loadAd
     * in onCreate.
     */
    public void showAd(int action) {
        if (action == 1) {
            this.adView.showAds(this);
        }
        else {
            this.adView.closeAds();
        }
    }

    /**
     * Switches to mode 2, and the progress screen shows while StartGameTask builds the StageScreen
     * on a new thread.
     */
    public void startGame() {
        this.loading = true;
        com.welviRo.screen.ProgressScreen.mode = 2;
        this.playMenu();
        new Thread(this.startGameTask).start();
    }

    /**
     * Can be called off the UI thread, because showAd then runs on the handler's thread. Type 1
     * shows the ad, 0 closes it and other values are dropped.
     */
    public void postAdMessage(int type) {
        Message msg = new Message();
        msg.what = type;
        this.messageHandler.sendMessage(msg);
    }

    public void playBattle() {
        this.battleScene.show();
    }

    public void startEndGame() {
        this.loading = true;
        com.welviRo.screen.ProgressScreen.mode = 3;
        this.playMenu();
        new Thread(this.resumeGameTask).start();
    }

    public void playEnd() {
        this.endScene.show();
    }

    public void playMenu() {
        this.menuScene.show();
    }

    /**
     * The first press shows a toast, sets the count to 1 and starts ExitResetTask on a new thread.
     * A press while the count is 1 saves progress and finishes the activity.
     */
    public void handleExit() {
        switch (this.exitPressCount) {
            case 0: {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
                this.exitPressCount = 1;
                new Thread(new ExitResetTask(this)).start();
                break;
            }
            case 1: {
                com.welviRo.scene.Progress.instance.save();
                this.finish();
            }
        }
    }

    public void loadAd() {
        this.adView = Mvad.showInterstitial(this, "YOUR_AD_SLOT_ID", false);
        this.adView.setAdEventListener(new AdEventListener(this));
    }

    /**
     * A null background avoids painting a window fill under the surface.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Draw.running = true;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before content is set, and that happens later in
        // setupGame.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(null);
        Draw.mainView = new MainView(this);
        // Focusable in touch mode so MainView gets key events and passes them to GameLoop.
        Draw.mainView.setFocusable(true);
        Draw.mainView.setFocusableInTouchMode(true);
        this.loadAd();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Mvad.closeInterstitial(this);
        Mvad.unregisterAdReceiver(this);
        Mvad.activityDestroy(this);
        this.shutdown();
    }

    // 处理按键事件
    @Override public synchronized boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is routed on key up to goBack of the current mode's scene, and the event still goes
        // on to the default handler.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            switch(com.welviRo.screen.ProgressScreen.mode) {
                case 1: {
                    this.levelScene.goBack();
                    break;
                }
                case 2: {
                    this.battleScene.goBack();
                    break;
                }
                case 3: {
                    this.endScene.goBack();
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override protected void onPause() {
        super.onPause();
        // Only the mode 3 LevelScreen is paused; sound is paused and then released in every mode.
        if(this.endScene != null && com.welviRo.screen.ProgressScreen.mode == 3) {
            this.endScene.pauseLevel();
        }

        SoundPlayer.instance.pauseMusic();
        SoundPlayer.instance.pauseSounds();
        SoundPlayer.instance.release();
    }

    @Override protected void onResume() {
        super.onResume();
        if(AudioFlags.musicOn && AudioFlags.soundOn) {
            SoundPlayer.instance.resumeSounds();
            SoundPlayer.instance.resumeMusic();
        }
    }

    @Override protected void onStart() {
        super.onStart();
        if(!this.started) {
            this.setupGame();
        }
    }

    @Override protected void onStop() {
        super.onStop();
    }
}
