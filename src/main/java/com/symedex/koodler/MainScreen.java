/*
 * Drives the drawing screen, which stacks a canvas stage, a UI stage and an overlay stage. Each
 * frame draws them in that order, and the overlay is drawn only in overlay mode. init creates the
 * stages and restores the last auto-saved state from the "snapshot" directory; it must run before
 * show, which routes input to the UI stage first and then the canvas. Each pause writes the
 * auto-save again, unless a one-shot flag skips it or forces it to be synchronous. A preference
 * flag set around the restore makes the next start skip a restore that never finished.
 */
package com.symedex.koodler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.symedex.koodler.jni.JniContext;
import com.symedex.koodler.jni.JniDarkroom;
import com.symedex.koodler.painter.Painter;
import com.symedex.koodler.ui.FeatureLock;
import com.symedex.koodler.ui.Sticker;

public class MainScreen extends BaseScreen implements Transitable {
    /**
     * Stages and the I/O manager stay null until init, so render, resize and show depend on init
     * having run first.
     */
    CanvasStage mCanvasStage;
    IOManager mIOManager;
    InputProcessor mInputProcessor;
    OverlayStage mOverlayStage;
    UIStage mUIStage;
    boolean mOverlayMode = false;
    /**
     * One-shot requests that apply only to the next pause, after which saveAutoSaveStates clears
     * both.
     */
    boolean mSkipSaveStates = false, mForceSaveStates = false;

    public MainScreen(Koodler app) {
        super(app);
    }

    /**
     * Sends input to the UI stage and canvas in the same order as show does, and also moves
     * on-screen touch indicators before passing each event on. It needs both stages to exist, so
     * it can only be built after init.
     */
    class DemoRecordingProcessor extends InputMultiplexer {
        final MainScreen mainScreen;

        public DemoRecordingProcessor(MainScreen primary) {
            super(primary.mUIStage, primary.mCanvasStage);
            mainScreen = primary;
            mainScreen.mUIStage.initDemoRecording();
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            mainScreen.mUIStage.showTouchIndicator(screenX, screenY, pointer);
            return super.touchDown(screenX, screenY, pointer, button);
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            mainScreen.mUIStage.moveTouchIndicator(screenX, screenY, pointer);
            return super.touchDragged(screenX, screenY, pointer);
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            mainScreen.mUIStage.hideTouchIndicator(screenX, screenY, pointer);
            return super.touchUp(screenX, screenY, pointer, button);
        }
    }

    /**
     * A relative path, turned into a local file by Resource.localFile wherever it is used.
     */
    private final String getSnapshotDir() {
        return "snapshot";
    }

    private final String getSnapshotJson() {
        return getSnapshotDir() + "/snapshot.json";
    }

    private final String getSnapshotPng() {
        // The name must stay as written, because restoring a version-1 snapshot reads this exact
        // path.
        return getSnapshotDir() + "/snapeshot.png";
    }

    private StateSnapshot loadAutoSaveStates() {
        return mIOManager.loadJson(getSnapshotJson());
    }

    /**
     * Undo recording is off while pixels are restored, so the restore is not recorded as an undo
     * step. Version-1 snapshots hold one PNG; other versions hold one file per layer. UI state is
     * synced before the pixmaps are pushed to the canvas, stickers are pasted onto it, and only
     * then is the canvas view updated.
     */
    private void restoreAutoSaveStates(StateSnapshot snapshot) {
        if (snapshot == null)
            return;

        Painter.enableUndoRecording(false);

        if (snapshot.getVersion() == 1)
            mIOManager.loadPixmap_deprecated(getSnapshotPng());
        else
            mIOManager.loadPixmaps(getSnapshotDir(), snapshot.getNumCanvasLayers());

        snapshot.syncTo(mUIStage);
        Painter.pixmaps2Canvas();

        Sticker[] stckrs = mUIStage.getStickers();
        if (stckrs != null) {
            for (Sticker stckr : stckrs) {
                stckr.paste();
            }
        }

        mCanvasStage.updateCanvas();
        Painter.enableUndoRecording(true);
    }

    /**
     * A forced save runs synchronously, so the files are written before pause returns. Otherwise
     * the save runs on a worker thread unless skipped: after setSkipSaveStates(true), one pause
     * saves nothing and both flags are then cleared.
     */
    private void saveAutoSaveStates() {
        if (mForceSaveStates)
            mIOManager.save(getSnapshotJson(), getSnapshotDir(), false);
        else if (!mSkipSaveStates) {
            mIOManager.save(getSnapshotJson(), getSnapshotDir(), true);
        }

        Settings.updatePrefsOrientation();

        // A force or skip request covers only one pause.
        mForceSaveStates = false;
        setSkipSaveStates(false);
    }

    @Override
    public void dispose() {
        mCanvasStage.dispose();
        mUIStage.dispose();
        mOverlayStage.dispose();

        // The native contexts are released after the stages that use them.
        JniDarkroom.dispose();
        JniContext.dispose();

        super.dispose();
    }

    /**
     * Input goes only to the overlay stage until exitOverlayMode restores the saved processor; the
     * calls must pair, which the asserts check.
     */
    public void enterOverlayMode(OverlayStage.Overlay overlay) {
        mOverlayStage.start(overlay);
        Gdx.input.setInputProcessor(mOverlayStage);

        assert (!mOverlayMode);
        mOverlayMode = true;

        getUIStage().uieventHideAll(true, null);
        getCanvasStage().resetCanvasZoom(false);
    }

    public void exitOverlayMode() {
        assert (mOverlayMode);
        mOverlayMode = false;

        Gdx.input.setInputProcessor(mInputProcessor);

        getUIStage().uieventHideAll(false, null);
        getCanvasStage().updateCanvas();
    }

    public CanvasStage getCanvasStage() {
        return mCanvasStage;
    }

    public IOManager getIOManager() {
        return mIOManager;
    }

    public OverlayStage getOverlayStage() {
        return mOverlayStage;
    }

    public UIStage getUIStage() {
        return mUIStage;
    }

    /**
     * Hiding the screen disposes every stage and native context, not just the input routing.
     */
    @Override
    public void hide() {
        dispose();
        super.hide();
    }

    /**
     * Creates the auto-save directory and native contexts before the stages, and the I/O manager
     * before the restore that uses it.
     */
    public void init() {
        // for saving auto-snapshot
        FileHandle handle = Resource.localFile(getSnapshotDir());
        if (!handle.exists())
            handle.mkdirs();

        JniContext.init();
        JniDarkroom.init();

        int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
        mCanvasStage = new CanvasStage(width, height, this);
        mUIStage = new UIStage(this);
        mOverlayStage = new OverlayStage(this);
        mIOManager = new IOManager(this);
        // A restore sets the brush state on the current painter, so one must be current first.
        mUIStage.cmdSelectPainter(mUIStage.getSelectedPainterId(), true);
        // The new canvas takes the layer modes the panel shows, as a resized canvas does.
        mUIStage.resyncCanvasMode();

        Preferences prefs;

        // The flag defaults to false, so a restore is tried unless the previous attempt left the
        // flag set.
        prefs = Gdx.app.getPreferences("koodler.failure.guard");
        boolean skipRestoreAutoSaveFiles = prefs.getBoolean("restore-autonsave", false);

        if (!skipRestoreAutoSaveFiles) {
            // the flag stays set if restoring fails, so the next start skips the restore
            prefs.putBoolean("restore-autonsave", true);
            prefs.flush();

            restoreAutoSaveStates(loadAutoSaveStates());
        }
        // Cleared even when the restore was skipped, so one failed start costs only a single
        // skipped restore.
        prefs.putBoolean("restore-autonsave", false);
        prefs.flush();

        // Selects the painter again after the restore, using whatever id the UI stage now reports.
        mUIStage.cmdSelectPainter(mUIStage.getSelectedPainterId(), true);
    }

    @Override
    public void pause() {
        // The state is saved before the base class pauses.
        saveAutoSaveStates();

        super.pause();
    }

    @Override
    public void render(float timeSinceLastFrame) {
        mCanvasStage.act(timeSinceLastFrame);
        mCanvasStage.draw();
        mUIStage.act(timeSinceLastFrame);
        mUIStage.draw();

        if (mOverlayMode) {
            mOverlayStage.act(timeSinceLastFrame);
            mOverlayStage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        mCanvasStage.resize(width, height);
        mUIStage.resize(width, height);
        mOverlayStage.resize(width, height);
    }

    @Override
    public void resume() {
        // Each resume locks features again and clears any skip request left from before, then
        // re-enables the UI.
        Koodler.platform().showTrialEndDialog();

        FeatureLock.lock();

        setSkipSaveStates(false);
        mUIStage.uieventEnableAllUIs(true);
        super.resume();
    }

    public void setForceSaveStates() {
        mForceSaveStates = true;
    }

    public void setSkipSaveStates(boolean value) {
        mSkipSaveStates = value;
    }

    /**
     * The start action runs on the canvas stage and the end action on the UI stage.
     */
    @Override
    public void setTransition(Action start, Action end) {
        mCanvasStage.addAction(start);
        mUIStage.addAction(end);
    }

    @Override
    public void show() {
        Koodler.platform().showWelcomeMessage(new Runnable() {
            @Override
            public void run() {
                mUIStage.showFirstTimeRun();
            }
        });
        Koodler.platform().showTrialEndDialog();
        Koodler.platform().remindRateUs();

        // The UI stage comes first, so it handles a touch before the canvas gets it.
        mInputProcessor = new InputMultiplexer(mUIStage, mCanvasStage);

        Gdx.input.setInputProcessor(mInputProcessor);
    }

    @Override
    public void transit(float timeSinceLastFrame) {
        mCanvasStage.act(timeSinceLastFrame);
        mCanvasStage.draw();
        mUIStage.act(timeSinceLastFrame);
        mUIStage.draw();
    }
}
