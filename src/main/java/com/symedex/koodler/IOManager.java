/*
 * Moves drawing data between the painter's canvas and files: it exports a rendering, saves a JSON
 * state snapshot with per-layer pixmaps and an optional preview, and loads them back. All public
 * methods except the three-argument save are synchronized on the manager. The runnables that write
 * files take the same monitor, so a save or export running on a worker thread makes later calls
 * wait until its files are written. Loading reads pixmaps on the calling thread and posts the
 * canvas rebuild to the render thread through Gdx.app.postRunnable.
 */
package com.symedex.koodler;

import com.badlogic.gdx.Gdx;
import com.symedex.koodler.painter.Painter;

public class IOManager {
    private final MainScreen mMainScreen;

    public IOManager(MainScreen mainScreen) {
        mMainScreen = mainScreen;
    }

    final UIStage getUIStage() {
        return mMainScreen.getUIStage();
    }

    public synchronized void export(String file) {
        Painter.exportCanvasToFile(file);
    }

    /**
     * Renders the canvas at full scale on the calling thread; only the file write and onFinish
     * move to a new thread when async is true, and onFinish then runs on that thread.
     */
    public synchronized void export(final String file, boolean async, final Runnable onFinish) {
        Painter.canvas2Rendering(1.0f);

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The lock is taken only once the caller's synchronized export has returned, so a
                // call made in between can run before the write.
                synchronized (IOManager.this) {
                    Painter.rendering2ExternalFile(file);
                    if (onFinish != null)
                        onFinish.run();
                }
            }
        };
        if (async)
            (new Thread(r)).start();
        else
            r.run();
    }

    /**
     * Reads getNumCanvasLayers() pixmaps from dir right away; on the render thread the UI state is
     * synced before pixmaps2Canvas, both inside the loadDrawingBegin/End pair, and onFinish runs
     * there last.
     */
    public synchronized void load(final StateSnapshot snapshot, String dir, final Runnable onFinish) {
        Painter.localFiles2Pixmaps(dir, snapshot.getNumCanvasLayers());

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (IOManager.this) {
                    Painter.loadDrawingBegin();
                    snapshot.syncTo(getUIStage());
                    Painter.pixmaps2Canvas();
                    Painter.loadDrawingEnd();
                    if (onFinish != null)
                        onFinish.run();
                }
            }
        });
    }

    /**
     * Returns null when the JSON file does not exist, so callers must check before using the
     * snapshot.
     */
    public synchronized StateSnapshot loadJson(String jsonPathName) {
        StateSnapshot snapshot = null;
        if (Resource.localFile(jsonPathName).exists())
            snapshot = StateSnapshot.loadFrom(jsonPathName);
        return snapshot;
    }

    /**
     * The PNG is deleted once it has been read into a pixmap, so a second call finds no file.
     */
    public synchronized void loadPixmap_deprecated(String localPngFilename) {
        Painter.localFile2Pixmap(localPngFilename);
        Resource.localFile(localPngFilename).delete();
    }

    public synchronized void loadPixmaps(String localDir, int numLayers) {
        Painter.localFiles2Pixmaps(localDir, numLayers);
    }

    /**
     * Same render-thread sequence as load, but reads one pixmap from a single file instead of a
     * layer directory.
     */
    public synchronized void load_deprecated(final StateSnapshot snapshot, String fileName, final Runnable onFinish) {
        Painter.localFile2Pixmap(fileName);

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (IOManager.this) {
                    Painter.loadDrawingBegin();
                    snapshot.syncTo(getUIStage());
                    Painter.pixmaps2Canvas();
                    Painter.loadDrawingEnd();
                    if (onFinish != null)
                        onFinish.run();
                }
            }
        });
    }

    /**
     * Layer pixmaps and the preview rendering are captured on the calling thread, and only the
     * file writes may run on a worker thread. Quality is clamped before rendering: 0.7 gives 0.5,
     * and 0.01 gives 0.05.
     */
    public synchronized void save(final String jsonFilename,
                                  final String snapshotDir,
                                  final String previewFilename,
                                  float quality /*[0.05f-0.5f]*/,
                                  boolean async,
                                  final Runnable onFinish) {
        Gdx.app.log("Koodler", "saving the drawing and the state snapshot");

        Painter.canvas2Pixmaps();
        if (previewFilename != null) {
            // The assert fires only when assertions are enabled; the clamp on the next line holds
            // either way.
            assert quality >= 0.05f && quality <= 0.5f;
            Painter.canvas2Rendering(Math.min(0.5f, Math.max(0.05f, quality)));
        }

        // Built on the calling thread, so the snapshot holds the UI state as it was at the call,
        // even when it is written later.
        final StateSnapshot snapshot = new StateSnapshot(getUIStage());
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (IOManager.this) {
                    snapshot.saveTo(jsonFilename);
                    Painter.pixmaps2LocalFiles(snapshotDir);
                    if (previewFilename != null)
                        Painter.rendering2LocalFile(previewFilename);
                    if (onFinish != null)
                        onFinish.run();
                }
            }
        };
        if (async)
            (new Thread(r)).start();
        else
            r.run();
    }

    /**
     * Passes no preview, so the quality of 0 is never checked or used.
     */
    public void save(final String jsonFilename, final String snapshotDir, boolean async) {
        save(jsonFilename, snapshotDir, null, 0, async, null);
    }

    /**
     * The empty synchronized body simply blocks while another thread holds the manager's monitor.
     */
    public synchronized void waitIfBusy() {
    }
}
