/*
 * Runs as the libGDX game and keeps a single static instance with its platform toolbox, plus
 * static listener lists that other code registers into. create builds the main screen and shows a
 * splash screen first. init then sets up shaders, resources, sound and the main screen. dispose
 * tears these down and clears every static field and list. Resizes are filtered by orientation and
 * stored size before being forwarded to listeners and a one-shot task. Back presses go to
 * listeners in order until one consumes them.
 */
package com.symedex.koodler;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.symedex.koodler.painter.Painter;
import com.symedex.koodler.painter.PainterManager;
import com.symedex.koodler.ui.FeatureLock;
import com.symedex.koodler.ui.HelpManager;
import com.symedex.koodler.ui.HelpManager.HelpProvider;
import com.symedex.koodler.ui.HelpManager.ProviderType;

import java.util.ArrayList;
import java.util.List;

public class Koodler extends Game {
    public interface BackPressedListener {
        boolean onBackPressed();
    }

    public interface ResizeListener {
        void onResize(float width, float height);
    }

    public interface ShowHelpListener {
        void onShowHelp(boolean show);
    }

    /**
     * Static lists live across game instances; dispose empties them so a restarted game starts
     * with no stale listeners.
     */
    private static List<BackPressedListener> BACKPRESSED_LISTENERS = new ArrayList<BackPressedListener>();
    private static Koodler INSTANCE = null;
    private static PlatformToolbox PLATFORM = null;
    private static List<ResizeListener> RESIZE_LISTENERS = new ArrayList<ResizeListener>();
    private static List<ShowHelpListener> SHOWHELP_LISTENERS = new ArrayList<ShowHelpListener>();

    public static void addListener(BackPressedListener listener) {
        BACKPRESSED_LISTENERS.add(listener);
    }

    public static void addListener(ResizeListener listener) {
        RESIZE_LISTENERS.add(listener);
    }

    /**
     * Must be called before any static on* method, because those call into PLATFORM directly. The
     * assert catches a second call only when assertions are enabled.
     */
    public static Koodler initInstance(Koodler koodler, PlatformToolbox platform) {
        assert INSTANCE == null;
        INSTANCE = koodler;
        PLATFORM = platform;
        return INSTANCE;
    }

    public static Koodler instance() {
        return INSTANCE;
    }

    public static void onBuyKoodler(int premiumId) {
        PLATFORM.buyKoodlerDialog();
    }

    public static void onLikeKoodler(int featureId) {
        PLATFORM.likeKoodlerDialog(featureId);
    }

    public static void onRateKoodler(int featureId) {
        PLATFORM.rateKoodlerDialog(featureId);
    }

    public static void onTweetKoodler(int featureId) {
    }

    public static PlatformToolbox platform() {
        return PLATFORM;
    }

    public static void removeListener(BackPressedListener listener) {
        BACKPRESSED_LISTENERS.remove(listener);
    }

    private int mWidth = 0, mHeight = 0;
    private boolean mPaused = false;
    private MainScreen mMainScreen;
    private HelpManager mHelpManager;
    private InputListener mHelpUIBlocker;
    private Runnable mPostResizeTask;
    /**
     * Set while listeners are being called, so a nested back press is reported as handled instead
     * of walking the list again.
     */
    boolean mInProcessingBackPressed = false;

    public Koodler() {
        mHelpManager = new HelpManager();
    }

    public void addHelpProvider(HelpProvider provider) {
        mHelpManager.addHelpProvider(provider, ProviderType.MAIN);
    }

    public void addHelpProvider(HelpProvider provider, ProviderType type) {
        mHelpManager.addHelpProvider(provider, type);
    }

    @Override
    public void create() {
        Settings.getInitialInstallVersion();

        mMainScreen = new MainScreen(this);

        setScreen(new SplashScreen(this, mMainScreen));
    }

    public void dispose() {
        super.dispose();

        ShaderRepo.dispose();
        Resource.release();
        SoundManager.dispose();

        INSTANCE = null;
        PLATFORM = null;
        RESIZE_LISTENERS.clear();
        BACKPRESSED_LISTENERS.clear();
        SHOWHELP_LISTENERS.clear();
    }

    public CanvasStage getCanvasStage() {
        return getMainScreen().getCanvasStage();
    }

    public int getHeight() {
        return mHeight;
    }

    public HelpManager getHelpManager() {
        return mHelpManager;
    }

    public MainScreen getMainScreen() {
        return mMainScreen;
    }

    public UIStage getUIStage() {
        return getMainScreen().getUIStage();
    }

    public int getWidth() {
        return mWidth;
    }

    public void init() {
        SystemInfo.init(PLATFORM);

        ShaderRepo.init();
        Resource.init();
        SoundManager.init();

        // might load Pixmap(from a file, or from the current canvas buffer), so must be placed in GLThread
        mMainScreen.init();
    }

    /**
     * Returns true if a listener consumed the press or one is already in progress; the finally
     * block clears the flag even when a listener throws.
     */
    public boolean onBackPressed() {
        synchronized (this) {
            if (mInProcessingBackPressed)
                return true;
            mInProcessingBackPressed = true;
        }
        try {
            for (BackPressedListener listener : BACKPRESSED_LISTENERS) {
                if (listener.onBackPressed())
                    return true;
            }
        } finally {
            mInProcessingBackPressed = false;
        }
        return false;
    }

    @Override
    public void pause() {
        mPaused = true;
        Painter activePainter = PainterManager.current();
        if (activePainter != null)
            activePainter.pause();

        super.pause();
    }

    public void playHelpVideo(String videoId) {
        platform().playHelpVideo(videoId);
    }

    @Override
    public void resize(int width, int height) {
        // Returns if either dimension equals the stored one: with 800x480 stored, a new 800x600 is
        // ignored.
        if (width == mWidth || height == mHeight)
            return;

        // A size against the configured orientation is dropped without storing it: in landscape,
        // 480x800 is skipped, so a later 800x480 still passes the check above.
        if ((Settings.isLandscape() && width < height) || (Settings.isPortrait() && width > height))
            return;

        mWidth = width;
        mHeight = height;

        // The current screen resizes before any listener is told, so listeners see stages that
        // already have the new size.
        super.resize(width, height);

        for (ResizeListener listener : RESIZE_LISTENERS)
            listener.onResize(width, height);

        // The task runs after all listeners and is then cleared, so it fires on one accepted
        // resize only.
        if (mPostResizeTask != null) {
            mPostResizeTask.run();
            mPostResizeTask = null;
        }
    }

    @Override
    public void resume() {
        // Work runs only after a pause was seen, but the flag is cleared either way.
        if (mPaused) {
            super.resume();

            Painter activePainter = PainterManager.current();
            if (activePainter != null)
                activePainter.resume();

            UIStage stage = mMainScreen.getUIStage();
            if (stage != null)
                stage.uieventHideAdsPanel(false);
        }

        mPaused = false;
    }

    /**
     * Only one task may be pending; a second call would replace the first, which the assert
     * catches when assertions are enabled.
     */
    public void setPostResizeTask(Runnable runnable) {
        assert (mPostResizeTask == null);
        mPostResizeTask = runnable;
    }

    public void showHelps(boolean show) {
        if (show) {
            mHelpManager.showHelps();
            // block all UI commands until the help is dismissed
            getUIStage().addCaptureListener(mHelpUIBlocker = new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    event.cancel();
                    getUIStage().activateHelp(false);
                    return true;
                }
            });
        } else {
            mHelpManager.hideHelps();
            // allow all UI commands
            getUIStage().removeCaptureListener(mHelpUIBlocker);
            mHelpUIBlocker = null;
        }
    }

    public void unlockFeature(int featureId) {
        FeatureLock.unlock(featureId);
    }
}
