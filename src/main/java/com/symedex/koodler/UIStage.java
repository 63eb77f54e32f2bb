/*
 * Builds and runs the app's on-screen UI layer. It is a scene2d Stage that lays out the three main
 * tool panels in a root table and places four mini panels at the screen edges. It turns panel
 * commands into calls on the current painter, the static Painter canvas functions, and the canvas
 * stage and I/O manager reached through MainScreen. The PainterStates getters read brush and
 * canvas settings back from the panels, and the setters push saved settings into them. Undo
 * recording is off while the constructor or resize builds the layout. Save, export and load run at
 * once or through a platform progress dialog.
 */
package com.symedex.koodler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.painter.Brush;
import com.symedex.koodler.painter.Painter;
import com.symedex.koodler.painter.PainterManager;
import com.symedex.koodler.painter.SpritePainter;
import com.symedex.koodler.toolbox.DynamicColor;
import com.symedex.koodler.ui.ActionMiniPanel;
import com.symedex.koodler.ui.BasePanel;
import com.symedex.koodler.ui.BrushMainPanel;
import com.symedex.koodler.ui.CanvasMainPanel;
import com.symedex.koodler.ui.ExpanderMiniPanel;
import com.symedex.koodler.ui.FxOverlay;
import com.symedex.koodler.ui.HelpManager;
import com.symedex.koodler.ui.HelpMiniPanel;
import com.symedex.koodler.ui.ImageOverlay;
import com.symedex.koodler.ui.PainterMainPanel;
import com.symedex.koodler.ui.SettingMiniPanel;
import com.symedex.koodler.ui.SpriteDabAngle;
import com.symedex.koodler.ui.Sticker;
import com.symedex.koodler.ui.TexturePalette;
import com.symedex.koodler.ui.VirtualStylus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Acts both as the command sink for the panels (CommandHandler) and as the store of painter
 * settings (PainterStates). Every main and mini panel except the help panel receives this stage in
 * its constructor.
 */
public class UIStage extends Stage implements CommandHandler, PainterStates {

	final CanvasMainPanel mCanvasPanel;
	final BrushMainPanel mBrushPanel;
	final PainterMainPanel mPaintersPanel;
	/**
	 * Fills the stage and holds the brush, canvas and painters panels in the three-row grid built
	 * by initRootTable. First-run help actors are also added to it as loose children.
	 */
	final Table mRootTable;
	/**
	 * Owns the canvas stage, overlay stage and I/O manager; the getters below reach them only
	 * through it.
	 */
	final MainScreen mMainScreen;

	// Mini panels
	private final ActionMiniPanel mActionPanel;
	/**
	 * The mini panels live outside the root table as separately positioned actors. Each is placed
	 * at an edge or corner, offset by half its preferred size, and resize places them again the
	 * same way.
	 */
	private final SettingMiniPanel mSettingPanel;
	final HelpMiniPanel mHelpPanel;
	private final ExpanderMiniPanel mExpander;

	// States of the UI
	boolean mBypassPainterCmd = false;
	/**
	 * Texture option taken from the brush panel when the eraser becomes current. It is reapplied
	 * and cleared on the next selection of any other painter, and is null when there is nothing to
	 * restore.
	 */
	private TexturePalette.TextureOption mToBeRestoredBrushTexture = null;
	/**
	 * Threshold for hitAdsPanel, which reports true for any y above it. resize sets it to twice
	 * the height, and updateLayoutWithAdView lowers it once the ad's position is known.
	 */
	private float mAdViewBottom;
	/**
	 * True while uieventExpand has hidden the panels. It keeps fade-ins and ad toggles from
	 * bringing back the setting panel, the help panel or the banner.
	 */
	private boolean mExpanded = false;
	/**
	 * One finger marker each for pointer indices 0 and 1. The array is null until
	 * initDemoRecording runs, so the touch-indicator methods must not be called before that.
	 */
	Indicator[] mTouchIndicators;

	// Constructor =================================================================================

	public UIStage(MainScreen mainScreen) {
		// Panel construction and the first canvas clear stay out of the undo history; recording is
		// turned back on as the constructor's last step.
		Painter.enableUndoRecording(false);

		// Initialize the stage and main panels.
		mMainScreen = mainScreen;
		mCanvasPanel = new CanvasMainPanel(this);
		mBrushPanel = new BrushMainPanel(this);
		mPaintersPanel = new PainterMainPanel(this);
		mPaintersPanel.onChangeBrushColor(mBrushPanel.getBrushColor()); // propagate initial color

		{
			mBrushPanel.onChangeBrushColor(mBrushPanel.getBrushColor()); // propagate initial color
		}

		// Initialize the sound manager.
		SoundManager.instance();

		{
			// Initialize the mRootTable.
			mRootTable = new RootTable(this, Resource.instance());
			// Added before the mini panels, so they draw over it, because scene2d draws children
			// in the order they were added.
			addActor(mRootTable);
			initRootTable();
		}

		// Runs after the layout exists, so the session starts with a canvas cleared to the color
		// the canvas panel shows.
		getCanvasStage().clearCanvas(mCanvasPanel.getCanvasColor());

		// Creates save directory if not existing.
		{
			// Creates the save and preview directories up front, so later saves and deletes can
			// address paths inside them directly.
			FileHandle file = Resource.localFile(LOCAL_SAVE_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}

			file = Resource.localFile(LOCAL_SAVE_PREVIEW_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		// Init mini panels.
		{
			mActionPanel = new ActionMiniPanel(this);
			addActor(mActionPanel);
			// Placed at the top centre, offset down by half its preferred height. For example, on
			// an 800x480 stage with a 60-high panel it is placed at (400, 450).
			mActionPanel.setPosition(getWidth() / 2, getHeight() - mActionPanel.getPrefHeight() / 2);

			mSettingPanel = new SettingMiniPanel(this);
			addActor(mSettingPanel);
			// Bottom-right corner, offset by half the panel's preferred width and height.
			mSettingPanel.setPosition(getWidth() - mSettingPanel.getPrefWidth() / 2, mSettingPanel.getPrefHeight() / 2);

			mHelpPanel = new HelpMiniPanel();
			addActor(mHelpPanel);
			// Top-right corner, offset by half the panel's preferred size.
			mHelpPanel.setPosition(getWidth() - mHelpPanel.getPrefWidth() / 2,
					getHeight() - mHelpPanel.getPrefHeight() / 2);

			mExpander = new ExpanderMiniPanel(this);
			addActor(mExpander);
			// Bottom-left corner, offset by half the expander's preferred size.
			mExpander.setPosition(mExpander.getPrefWidth() / 2, mExpander.getPrefHeight() / 2);
		}

		Painter.enableUndoRecording(true);
	}

	// Helper functions ============================================================================

	private boolean bypassPainterCmd() {
		// While true, commands that change the brush or the canvas leave the painter untouched.
		// cmdSelectBrushColor still updates both panels, and cmdNewCanvas still runs its success
		// task.
		return mBypassPainterCmd;
	}

	/**
	 * Deactivates every listed panel except butPanel, and returns true if any deactivate call
	 * returned true. Passing null deactivates them all. The expander is not in the list, so it is
	 * never deactivated here.
	 */
	private boolean deactivateAllBut(BasePanel butPanel) {
		BasePanel children[] = {
			mPaintersPanel, mBrushPanel, mCanvasPanel,
			mActionPanel, mSettingPanel, mHelpPanel
		};

		boolean ret = false;
		for (BasePanel panel: children) {
			// A null entry is skipped rather than dereferenced.
			if (panel != null && panel != butPanel) {
				// The non-short-circuit |= keeps the loop calling deactivate on every remaining
				// panel after one has already returned true.
				ret |= panel.deactivate();
			}
		}
		return ret;
	}

	final CanvasStage getCanvasStage() {
		return mMainScreen.getCanvasStage();
	}

	final IOManager getIOManager() {
		return mMainScreen.getIOManager();
	}

	private OverlayStage getOverlayStage() {
		return mMainScreen.getOverlayStage();
	}

	/**
	 * Adds extra padding for two specific device models: right padding in landscape, or a third of
	 * it as bottom padding in portrait. For example, 19.0 on the right in landscape, or 19.0 / 3 ≈
	 * 6.33 at the bottom in portrait.
	 */
	private void initRootTable() {
		float xpadMore = 0.0f;
		if (Koodler.platform().isKindleFire2()) {
			xpadMore = 14.5f;
		} else if (Koodler.platform().isKindleFireHD()) {
			xpadMore = 19.0f;
		}

		float xpad = 0.0f;
		if (Settings.isLandscape()) {
			xpad = xpadMore;
		}

		float ypad = 0.0f;
		if (Settings.isPortrait()) {
			ypad = xpadMore / 3;
		}

		// Clearing first lets resize rebuild the same grid without stacking duplicate cells.
		mRootTable.clear();
		mRootTable.setFillParent(true);
		// The top row is an empty spacer half as tall as the painters panel. The middle row holds
		// the brush panel, an expanding gap and the canvas panel. The bottom row holds the
		// painters panel in the middle column.
		mRootTable.row().height(mPaintersPanel.getPrefHeight() * 0.5f);
		mRootTable.add();
		mRootTable.add();
		mRootTable.row();
		mRootTable.add(mBrushPanel);
		// This expanding empty cell pushes the side panels to the edges and gives the middle
		// column its width, which the painters panel below then sits in.
		mRootTable.add().expand();
		mRootTable.add(mCanvasPanel).padRight(xpad);
		mRootTable.row().padBottom(ypad);
		mRootTable.add();
		mRootTable.add(mPaintersPanel);
		mRootTable.add();
	}

	/**
	 * Returns null and adds nothing if the resource has no sticker with this id. Otherwise the new
	 * sticker is added to the canvas stage and returned.
	 */
	private Sticker loadSticker(String stickerId) {
		Sticker actor = null;
		if (Resource.instance().getSticker(stickerId) != null) {
			actor = new Sticker(stickerId);
			getCanvasStage().addSticker(actor);
		}
		return actor;
	}

	/**
	 * Builds a name from the current time down to the millisecond: two-digit year, month and day,
	 * hour and minute, then seconds followed by milliseconds. Callers that find the name taken
	 * simply call this again.
	 */
	final String newFilename() {
		return "koodler-" + (
			new SimpleDateFormat("yy-MMdd-HHmm-ssSSS")
			.format(new Date())
			);
	}

	/**
	 * Returns the brush panel to normal mode and resets the action panel. It is called after
	 * erases, canvas clears, resizes and layout rebuilds.
	 */
	final void resetToDefault() {
		setBrushMode(Brush.Mode.NORMAL);
		mActionPanel.resetToDefault();

	}

	private void setBypassPainterCmd(boolean bypass) {
		mBypassPainterCmd = bypass;
	}

	// Public methods ==============================================================================

	public void activateHelp(boolean activate) {
		mHelpPanel.activateHelp(activate);
	}

	// Commands ====================================================================================


	@Override
	public void cmdAddCloner() {
		getCanvasStage().addCloner();
	}

	@Override
	public void cmdAddReflector() {
		getCanvasStage().addReflector();
	}

	@Override
	public void cmdChangeLayerBlending(int layer, int blending) {
		Painter.setCanvasLayerBlending(layer, blending);
		// The canvas is redrawn after each static Painter layer change so the screen shows the new
		// layer state.
		getCanvasStage().updateCanvas();
	}

	@Override
	public void cmdChangeLayerMode(int layer, boolean layerOn, float opacity) {
		// Leaves any special brush mode before changing a layer's visibility or opacity.
		setBrushMode(Brush.Mode.NORMAL);
		Painter.setCanvasLayerMode(layer, layerOn, opacity);
		getCanvasStage().updateCanvas();
	}

	@Override
	public void cmdChangeOrientation(int orientation) {
		// The virtual stylus is removed before rotating, as it is before erasing the canvas,
		// loading or clearing to a new canvas.
		if (VirtualStylus.isOn()) {
			VirtualStylus.instance().delete();
		}

		if (orientation == Settings.LANDSCAPE) {
			Koodler.platform().rotateToLandscape();
		} else if (orientation == Settings.PORTRAIT) {
			Koodler.platform().rotateToPortrait();
		} else {
			// Only LANDSCAPE and PORTRAIT are valid. Without assertions enabled, any other value does nothing.
			assert false;
		}
	}

	@Override
	public void cmdDeleteDrawing(String filename) {
		FileHandle file;

		// A saved drawing can consist of the named file, a layer directory with the base name, a
		// .json snapshot and a preview. Each is removed only if present. For example, for "a.png"
		// this removes a.png, the directory a, a.json and the preview a.png.
		file = Resource.localFile(LOCAL_SAVE_DIR + filename);
		if (file.exists()) {
			file.delete();
		}

		// The FileHandle is used only to strip the extension; pathWithoutExtension keeps any
		// directory part of filename.
		FileHandle filenameOnly = new FileHandle(filename);
		String basename = filenameOnly.pathWithoutExtension();

		file = Resource.localFile(LOCAL_SAVE_DIR + basename);
		if (file.exists()) {
			file.deleteDirectory();
		}

		file = Resource.localFile(LOCAL_SAVE_DIR + basename + ".json");
		if (file.exists()) {
			file.delete();
		}

		file = Resource.localFile(LOCAL_SAVE_PREVIEW_DIR + filename);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void cmdEnableVirtualStylus() {
		getCanvasStage().enableVirtualStylus();
	}

	@Override
	public void cmdEraseAll(String cmd) {
		if (!bypassPainterCmd()) {
			// Matched with ==, so cmd must be the same string instance as the literal, such as a
			// shared constant, not an equal string built at run time.
			if (cmd == "erase-canvas") {
				Koodler.platform().showInterstitialAd();
				if (VirtualStylus.isOn()) {
					VirtualStylus.instance().delete();
				}
				// Erasing the canvas shows an interstitial ad, removes the stylus and clears every
				// layer to the canvas panel's color. Erasing a layer clears only the active one.
				getCanvasStage().clearCanvas(getCanvasColor());
			} else if (cmd == "erase-layer") {
				getCanvasStage().clearActiveLayer();
			} else {
				assert false;
			}
			// Both valid branches end with the brush back in normal mode.
			resetToDefault();
		}
	}

	@Override
	public boolean cmdFile(String cmd) {
		// Builds the save or export job as a runnable and then runs it. With interstitial ads
		// enabled it hands the job to a progress dialog; otherwise it runs the job immediately.
		// Returns false only for an unrecognised command.
		Runnable runnable;
		// The save animation starts before the command string is checked.
		getCanvasStage().animateCanvasSave();
		if (cmd == "file-save") {
			runnable = new Runnable() {
				@Override
				public void run() {
					// Marks the canvas panel busy; only the onFinish below clears the flag again.
					mCanvasPanel.setBusy(true);

					String filename;

					filename = newFilename();
					// Retries until no .json with that name exists. Because names include
					// milliseconds, the next call normally yields a different name.
					while (Resource.localFile(LOCAL_SAVE_DIR + filename + ".json").exists()) {
						Gdx.app.log("WARNING", "UIStage local filename exists: " + LOCAL_SAVE_DIR + filename + ".json");
						Gdx.app.log("WARNING", "Trying a different filename ...");
						filename = newFilename();
					}

					String filenameJson = LOCAL_SAVE_DIR + filename + ".json";
					String filenameLayers = LOCAL_SAVE_DIR + filename;
					String filenamePreview = LOCAL_SAVE_PREVIEW_DIR + filename + ".png";

					// The extensionless name doubles as the directory that holds the layer files;
					// mkdirs creates it before the I/O manager writes into it.
					final FileHandle handle = Resource.localFile(filenameLayers);
					handle.mkdirs(); // To make sure the directory exists

					Runnable onFinish = new Runnable() {
						@Override
						public void run() {
							// The ad is shown and the dialog dismissed only when ads are enabled,
							// matching the case where a progress dialog was started below.
							if (Koodler.platform().isInterstitialAdsEnabled()) {
								Koodler.platform().showInterstitialAd();
								Koodler.platform().dismissProgressDialog();
							}
							mCanvasPanel.setBusy(false);
						}
					};
					getIOManager().save(filenameJson, filenameLayers, filenamePreview, Settings.SavePreviewScale, true, onFinish);
				}
			};
		} else if (cmd == "file-export") {
			runnable = new Runnable() {
				@Override
				public void run() {
					mCanvasPanel.setBusy(true);

					String filename, extension = ".png";
					filename = newFilename() + extension;
					// Exports go to the platform's external pictures folder as a timestamped .png.
					// Collisions are checked against the full absolute path.
					String directory = Koodler.platform().getExternalPicturesStorage() + File.separator;
					String fullname = directory + filename;

					while (Gdx.files.absolute(fullname).exists()) {
						Gdx.app.log("WARNING", "UIStage external filename exists: " + filename);
						Gdx.app.log("WARNING", "Trying a different filename ...");
						filename = newFilename() + extension;
						fullname = directory + filename;
					}

					final String filenameToUse = fullname;

					Runnable onFinish = new Runnable() {
						@Override
						public void run() {
							// Registers the exported file with the device gallery once the export
							// has finished.
							Koodler.platform().updateToGallery(filenameToUse);
							if (Koodler.platform().isInterstitialAdsEnabled()) {
								Koodler.platform().showInterstitialAd();
								Koodler.platform().dismissProgressDialog();
							}
							mCanvasPanel.setBusy(false);
						}
					};
					getIOManager().export(filename, true, onFinish);
				}
			};
		} else {
			assert false;
			return false;
		}

		// With ads enabled, the dialog receives a runnable that posts the job to the render loop,
		// and the job's onFinish later dismisses the dialog. Without ads, the job runs at once on
		// the calling thread.
		if (Koodler.platform().isInterstitialAdsEnabled()) {
			final Runnable saver = runnable;
			Koodler.platform().startProgressDialog(new Runnable() {
				@Override
				public void run() {
					Gdx.app.postRunnable(saver);
				}
			});
		} else {
			runnable.run();
		}
		return true;
	}

	@Override
	public void cmdImportFromCamera(final int targetLayer) {
		Koodler.platform().takePicture(new PlatformToolbox.OnGetImage() {
			@Override
			public void onGetImage(Texture image) {
				// Go to overlay mode
				mMainScreen.enterOverlayMode(new ImageOverlay(image, targetLayer));
				setBrushMode(Brush.Mode.NORMAL);
			}
		});
	}

	@Override
	public void cmdImportFromGallery(final int targetLayer) {
		Koodler.platform().pickFromGallery(new PlatformToolbox.OnGetImage() {
			@Override
			public void onGetImage(Texture image) {
				// Go to overlay mode
				mMainScreen.enterOverlayMode(new ImageOverlay(image, targetLayer));
				setBrushMode(Brush.Mode.NORMAL);
			}
		});
	}

	@Override
	public void cmdLoadDrawing(String filename) {
		FileHandle filenameOnly = new FileHandle(filename);
		// Extract proper filename.
		final String baseName = filenameOnly.nameWithoutExtension();
		// For example, a filename of "a.png" reads LOCAL_SAVE_DIR + "a.json".
		final StateSnapshot snapshot = StateSnapshot.loadFrom(LOCAL_SAVE_DIR + baseName + ".json");

		final Runnable run = new Runnable() {
			@Override
			public void run() {
				Runnable onFinish = new Runnable() {
					@Override
					public void run() {
						// Paste stickers onto layer 2
						int currentLayer = getCanvasActiveLayer();
						// Switches to layer 2 only if it is not already active, and switches back
						// afterwards, so pasting leaves the user's active layer unchanged.
						if (currentLayer != Painter.CANVAS_LAYER_2) {
							setCanvasActiveLayer(Painter.CANVAS_LAYER_2);
						}

						Sticker[] stickers = getStickers();
						// getStickers may return null, in which case nothing is pasted.
						if (stickers != null) {
							for (Sticker sticker: stickers) {
								sticker.paste();
							}
						}

						if (currentLayer != Painter.CANVAS_LAYER_2) {
							setCanvasActiveLayer(currentLayer);
						}
						getCanvasStage().updateCanvas();

						Koodler.platform().showInterstitialAd();
						Koodler.platform().dismissProgressDialog();
					}
				};

				// The stylus, stickers and draw adaptors are cleared before loading so objects
				// from the current drawing do not carry over.
				if (VirtualStylus.isOn()) {
					VirtualStylus.instance().delete();
				}
				getCanvasStage().clearStickers();
				getCanvasStage().clearDrawAdaptors();

				// Version 1 snapshots keep their layers under the full filename; later versions
				// use the base name. For "a.png", version 1 reads LOCAL_SAVE_DIR + "a.png" and
				// later versions read LOCAL_SAVE_DIR + "a".
				if (snapshot.getVersion() == 1) {
					String filenameLayers = LOCAL_SAVE_DIR + filename;
					getIOManager().load_deprecated(snapshot, filenameLayers, onFinish);
				} else {
					String filenameLayers = LOCAL_SAVE_DIR + baseName;
					getIOManager().load(snapshot, filenameLayers, onFinish);
				}
			}
		};

		// Change canvas size or orientation.
		if (snapshot.isLandscape() == Settings.isLandscape()) {

			// With the same orientation, the user is asked to confirm only when the canvas size
			// must change. Declining runs the empty onFail and nothing is loaded.
			if (getCanvasStage().isToResizeCanvas(snapshot.getCanvasWidth(),
							      snapshot.getCanvasHeight()))
			{
				Runnable onSuccess = new Runnable() {
					@Override
					public void run() {
						Koodler.platform().startProgressDialog(run);
					}
				};

				Runnable onFail = new Runnable() {
					@Override
					public void run() {}
				};

				Koodler.platform()
					.showAlertDialog("New Canvas Size",
							 "Have you saved your current work? Changing "
							 + "the canvas size is undoable and you "
							 + "current work will be lost.",
							 onSuccess, onFail);
			} else {
				Koodler.platform().startProgressDialog(run);
			}
		} else {
			// With a different orientation, the load is stored as a post-resize task and the
			// rotation request below follows, so the layers load into the rotated canvas.
			mMainScreen.getKoodler().setPostResizeTask(new Runnable() {
				@Override
				public void run() {
					Koodler.platform().startProgressDialog(run);
				}
			});

			cmdChangeOrientation(snapshot.isLandscape() ? Settings.LANDSCAPE : Settings.PORTRAIT);
		}

	}

	@Override
	public void cmdMergeDownLayer(int layer) {
		Painter.canvasLayerMergeDown(layer);
		getCanvasStage().updateCanvas();
	}

	@Override
	public void cmdMoveDownLayer(int layer) {
		Painter.canvasLayerMoveDown(layer);
		getCanvasStage().updateCanvas();
	}

	@Override
	public void cmdNewCanvas(int width, int height, Color color, Runnable nextTaskIfSuccess, Runnable nextTaskIfFailed) {
		if (!bypassPainterCmd()) {
			Koodler.platform().showInterstitialAd();
			final CanvasStage canvasStage = getCanvasStage();
			if (canvasStage.isToResizeCanvas(width, height)) {

				// The actual canvas resizing is posted to the main loop (i.e. render).
				Runnable onSuccess = new Runnable() {
					@Override
					public void run() {
						// The resize is posted to the render loop, so nextTaskIfSuccess below runs
						// before the canvas actually changes size.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								if (VirtualStylus.isOn()) {
									VirtualStylus.instance().delete();
								}
								canvasStage.resizeCanvas(width, height, color);
								resetToDefault();
							}
						});
						if (nextTaskIfSuccess != null) {
							nextTaskIfSuccess.run();
						}
					}
				};
				Runnable onFail = new Runnable() {
					@Override
					public void run() {
						if (nextTaskIfFailed != null) {
							nextTaskIfFailed.run();
						}
					}
				};

				Koodler.platform().showAlertDialog("New Canvas Size",
								   "Have you saved your current work? Changing the "
								   + "canvas size is undoable and you current "
								   + "work will be lost.",
								   onSuccess, onFail);

			} else {
				if (VirtualStylus.isOn()) {
					VirtualStylus.instance().delete();
				}
				canvasStage.clearCanvas(color);
				resetToDefault();

				if (nextTaskIfSuccess != null) {
					nextTaskIfSuccess.run();
				}
			}
		} else if (nextTaskIfSuccess != null) {
			nextTaskIfSuccess.run();
		}
	}

	@Override
	public void cmdRedoDrawing() {
		// A redo can change the background color, brush mode, active layer or layer blending.
		// After the canvas redraw, each affected panel is re-checked against Painter's state.
		Painter.redo();
		getCanvasStage().updateCanvas();
		{
			// Update UI
			mCanvasPanel.checkCanvasColor(Painter.getCanvasBackgroundColor());
			mBrushPanel.checkBrushMode(PainterManager.current().getBrush().getMode());
			mActionPanel.checkCanvasLayer(Painter.getActiveCanvasLayer());
			mActionPanel.checkCanvasLayerBlending(Painter.CANVAS_LAYER_1, Painter.getCanvasLayerBlending(Painter.CANVAS_LAYER_1));
			mActionPanel.checkCanvasLayerBlending(Painter.CANVAS_LAYER_2, Painter.getCanvasLayerBlending(Painter.CANVAS_LAYER_2));
		}
	}

	@Override
	public void cmdResetCanvasZoom() {
		getCanvasStage().resetCanvasZoom();
	}

	@Override
	public void cmdSelectBrushColor(DynamicColor color) {
		// The brush takes the color only when not bypassed, but both panels are told either way,
		// so their display follows the selection.
		if (!bypassPainterCmd()) {
			PainterManager.current().getBrush().setColor(color);
		}
		mPaintersPanel.onChangeBrushColor(color);
		mBrushPanel.onChangeBrushColor(color);
	}

	@Override
	public void cmdSelectBrushMode(Brush.Mode mode) {
		// Ignored while the eraser is current. FX is never set as a brush mode; it opens an FX
		// overlay on the active layer instead.
		if (!bypassPainterCmd() && !PainterManager.instance().isEraserCurrent()) {
			if (mode == Brush.Mode.FX) {
				mMainScreen.enterOverlayMode(new FxOverlay(getCanvasActiveLayer()));
			} else {
				PainterManager.current().getBrush().setMode(mode);
			}
		}
	}

	@Override
	public void cmdSelectBrushPainterBrush(String brush) {
		// Applies only when the brush painter is current. Color, size, opacity and tip come from
		// the brush panel and the mode from the current brush, so changing brushes keeps those
		// settings.
		if (PainterManager.instance().isBrushPainterCurrent()) {
			PainterManager.current().getBrush().setBrush(brush,
								     getBrushColor(),
								     getBrushSize(),
								     getBrushOpacity(),
								     getBrushTip(),
								     getBrushMode());
		}
	}

	@Override
	public void cmdSelectBrushSize(Brush.Size size, Brush.Opacity opacity) {
		if (!bypassPainterCmd()) {
			Brush brush = PainterManager.current().getBrush();
			brush.setSize(size);
			brush.setOpacity(opacity);
		}
	}

	@Override
	public void cmdSelectBrushTexture(Color color, Color colorHi, String texture, String overlay,
					  float rotation, float scaling)
	{
		if (!bypassPainterCmd()) {
			// The texture is set on both the brush painter's and the sprite painter's brushes, so
			// it is already in place after switching between them.
			PainterManager.getBrushPainter().getBrush().setTexture(color, colorHi, texture, overlay, rotation, scaling);
			PainterManager.getSpritePainter().getBrush().setTexture(color, colorHi, texture, overlay, rotation, scaling);
		}
	}

	@Override
	public void cmdSelectBrushTip(String tip) {
		if (!bypassPainterCmd()) {
			PainterManager.current().getBrush().setTip(tip);
		}
	}

	@Override
	public void cmdSelectEraser(String eraser) {
		// The eraser always uses the blob tip, normal mode and no texture, whatever the brush
		// panel shows. Color, size and opacity still come from the panel.
		if (PainterManager.instance().isEraserCurrent()) {
			Brush brush = PainterManager.current().getBrush();
			brush.setBrush(eraser,
				       getBrushColor(),
				       getBrushSize(),
				       getBrushOpacity(),
				       Brush.Tip.BLOB,
				       Brush.Mode.NORMAL);
			brush.unsetTexture();
			setBrushMode(Brush.Mode.NORMAL);
		}
	}

	@Override
	public void cmdSelectPainter(String painterId, boolean selected) {
		if (selected) {
			// Selecting any painter other than the eraser first reapplies the texture saved when
			// the eraser was chosen. Like the branches below, painterId is matched with ==.
			if (painterId != "eraser" && mToBeRestoredBrushTexture != null) {
				mToBeRestoredBrushTexture.apply();
				mToBeRestoredBrushTexture = null;
			}

			PainterManager manager = PainterManager.instance();
			if (painterId == "brushpainter") {
				// Each branch acts only when the painter actually changes, then reapplies that
				// painter's panel settings. Reselecting the current painter does nothing.
				if (!manager.isBrushPainterCurrent()) {
					manager.makeBrushPainterCurrent();
					cmdSelectBrushPainterBrush(getBrushPainterBrushId()); // updates the selected brush.
					cmdSelectBrushTip(getBrushTip().id()); // updates the selected brushtip.
				}
			} else if (painterId == "spritepainter") {
				if (!manager.isSpritePainterCurrent()) {
					manager.makeSpritePainterCurrent();
					cmdSelectSpritePainterBrush(getSpritePainterBrushId());
					cmdSelectSprite(getSpritePainterPatternId()); // updates the selected pattern.
				}
			} else if (painterId == "stickers") {
				// noop
			} else if (painterId == "eraser") {
				if (!manager.isEraserCurrent()) {
					manager.makeEraserCurrent();
					cmdSelectEraser(getEraserBrushId());
					// Saved after the eraser brush has dropped its texture, so the next non-eraser
					// selection can restore what the brush panel held.
					mToBeRestoredBrushTexture = mBrushPanel.getBrushTexture();
				}
			} else {
				assert false;
			}
		}

	}

	@Override
	public void cmdSelectSprite(String resName) {
		// Ignored unless the sprite painter is current; Resource maps the pattern name to its
		// file.
		if (PainterManager.instance().isSpritePainterCurrent()) {
			((SpritePainter) PainterManager.current()).setSprite(Resource.getPatternFilename(resName));
		}
	}

	@Override
	public void cmdSelectSpriteAngle(SpriteDabAngle dabAngle) {
		if (PainterManager.instance().isSpritePainterCurrent()) {
			((SpritePainter) PainterManager.current()).getBrush().setDabAngle(dabAngle);
		}
	}

	@Override
	public void cmdSelectSpritePainterBrush(String brush) {
		// Same as the brush painter case, plus the dab angle taken from the brush panel.
		if (PainterManager.instance().isSpritePainterCurrent()) {
			Brush brushObj = PainterManager.current().getBrush();
			brushObj.setBrush(brush,
					  getBrushColor(),
					  getBrushSize(),
					  getBrushOpacity(),
					  getBrushTip(),
					  getBrushMode());
			brushObj.setDabAngle(mBrushPanel.getBrushPatternAngle());
		}
	}

	@Override
	public void cmdSelectSticker(String resName) {
		loadSticker(resName);
	}

	@Override
	public void cmdShareDrawing(String cmd) {
		// "share-facebook" posts the canvas pixels directly. Any other command exports a temporary
		// png to external tmp storage and shares it; "share-general" goes through a chooser and
		// other commands are passed through to the platform.
		if (cmd == "share-facebook") {
			CanvasImage image = getCanvasStage().getCanvasImage();
			Koodler.platform().postToFacebook(image.getPixels(), (int) image.getWidth(), (int) image.getHeight());
		} else {
			Koodler.platform().startProgressDialog();
			// The finally block dismisses the progress dialog even if the export or the share call
			// throws.
			try {
				String filename = Koodler.platform().getExternalTmpStorage() + File.separator + "my-koodler.png";
				getIOManager().export(filename);
				if (cmd == "share-general") {
					Koodler.platform().chooseAndShare(filename);
				} else {
					Koodler.platform().share(cmd, filename);
				}
			} finally {
				Koodler.platform().dismissProgressDialog();
			}
		}
	}

	@Override
	public void cmdUndoDrawing() {
		Painter.undo();
		getCanvasStage().updateCanvas();
		{
			// Update UI
			mCanvasPanel.checkCanvasColor(Painter.getCanvasBackgroundColor());
			mBrushPanel.checkBrushMode(PainterManager.current().getBrush().getMode());
			mActionPanel.checkCanvasLayer(Painter.getActiveCanvasLayer());
			mActionPanel.checkCanvasLayerBlending(Painter.CANVAS_LAYER_1, Painter.getCanvasLayerBlending(Painter.CANVAS_LAYER_1));
			mActionPanel.checkCanvasLayerBlending(Painter.CANVAS_LAYER_2, Painter.getCanvasLayerBlending(Painter.CANVAS_LAYER_2));
		}
	}

	@Override
	public DynamicColor getBrushColor() {
		return mBrushPanel.getBrushColor();
	}

	@Override
	public Brush.Mode getBrushMode() {
		return PainterManager.current().getBrush().getMode();
	}

	@Override
	public Brush.Opacity getBrushOpacity() {
		return mBrushPanel.getBrushOpacity();
	}

	@Override
	public String getBrushPainterBrushId() {
		return mPaintersPanel.getBrushPainterPanel().getBrushId();
	}

	@Override
	public Brush.Size getBrushSize() {
		return mBrushPanel.getBrushSize();
	}

	@Override
	public Brush.Tip getBrushTip() {
		return mBrushPanel.getBrushTip();
	}

	@Override
	public int getCanvasActiveLayer() {
		return mActionPanel.getCanvasActiveLayer();
	}

	@Override
	public Color getCanvasColor() {
		return mCanvasPanel.getCanvasColor();
	}

	@Override
	public int getCanvasHeight() {
		return getCanvasStage().getCanvasHeight();
	}

	@Override
	public int[] getCanvasLayersBlending() {
		// One entry per layer as counted by the action panel, indexed from 0.
		int[] blendings = new int[mActionPanel.getCanvasNumLayers()];
		for (int i = 0; i < blendings.length; i++) {
			blendings[i] = mActionPanel.getCanvasLayerBlending(i);
		}
		return blendings;
	}

	@Override
	public float[] getCanvasLayersOpacity() {
		float[] opacity = new float[mActionPanel.getCanvasNumLayers()];
		for (int i = 0; i < opacity.length; i++) {
			opacity[i] = mActionPanel.getCanvasLayerOpacity(i);
		}
		return opacity;
	}

	@Override
	public int getCanvasNumLayers() {
		return mActionPanel.getCanvasNumLayers();
	}

	@Override
	public int getCanvasWidth() {
		return getCanvasStage().getCanvasWidth();
	}

	@Override
	public String getEraserBrushId() {
		return mPaintersPanel.getEraserPanel().getEraserId();
	}

	@Override
	public String getSelectedPainterId() {
		return mPaintersPanel.getSelectedPainterId();
	}

	@Override
	public SpriteDabAngle getSpritePainterBrushAngle() {
		return mBrushPanel.getBrushPatternAngle();
	}

	@Override
	public String getSpritePainterBrushId() {
		return mPaintersPanel.getSpritePainterPanel().getBrushId();
	}

	@Override
	public String getSpritePainterPatternId() {
		return mBrushPanel.getBrushPattern().getName();
	}

	@Override
	public Sticker[] getStickers() {
		return getCanvasStage().getVisibleStickers();
	}

	public void hideTouchIndicator(int x, int y, int pointerIndex) {
		// Only pointers 0 and 1 have a marker; higher indices are ignored. y is flipped from
		// top-down touch coordinates to the stage's upward axis, so y = 100 on a 480-high stage
		// becomes 380.
		if (pointerIndex < 2) {
			mTouchIndicators[pointerIndex].setPosition(x, getHeight() - y);
			mTouchIndicators[pointerIndex].hide();
		}
	}

	public boolean hitAdsPanel(float y) {
		// Stage y grows upward, so a larger y is nearer the top of the screen.
		return y > mAdViewBottom;
	}

	public boolean hitToolPanels(float x, float y) {
		return mPaintersPanel.isHit(x, y) || mCanvasPanel.isHit(x, y) || mBrushPanel.isHit(x, y);
	}

	public boolean hitToolPanels(float x1, float y1, float x2, float y2) {
		// Tests only the four corners. A rectangle that overlaps a panel without any of its
		// corners inside it reports false.
		return hitToolPanels(x1, y1) ||
		hitToolPanels(x1, y2) ||
		hitToolPanels(x2, y2) ||
		hitToolPanels(x2, y1);
	}

	public void initDemoRecording() {
		// Creates both markers, which must exist before any touch indicator method is used.
		final int defaultP = 2;
		mTouchIndicators = new Indicator[defaultP];
		int i = 0;
		addActor(mTouchIndicators[i++] = new Indicator(this, "indicator-finger"));
		addActor(mTouchIndicators[i++] = new Indicator(this, "indicator-finger"));
	}

	@Override
	public void loadStickers(StateSnapshot.StickerInfo[] stickerinfos) {
		// Stickers with an unknown id are skipped. Each restored sticker gets its position,
		// origin, scale and rotation before its manipulator is updated to match.
		for (StateSnapshot.StickerInfo info: stickerinfos) {
			Sticker sticker = loadSticker(info.id);
			if (sticker != null) {
				sticker.setPosition(info.x, info.y);
				sticker.setOrigin(info.originX, info.originY);
				sticker.setScale(info.scaleX, info.scaleY);
				sticker.setRotation(info.rotation);
				sticker.updateManipulator();
			}
		}
	}

	/** Move the touch indicator finger to a pointing position.
	 * Don't show or hide this. */
	public void moveTouchIndicator(int x, int y, int pointerIndex) {
		if (pointerIndex < 2) {
			mTouchIndicators[pointerIndex].setPosition(x, getHeight() - y);
		}
	}

	public void onUpdateUndoRedo(int undoStackListSize, int redoStackListSize) {
		mActionPanel.onUpdateUndoRedo(undoStackListSize, redoStackListSize);
	}

	public void resize(int width, int height) {
		// Only a real size change rebuilds anything; the same size does nothing. Undo recording
		// stays off throughout, as in the constructor.
		if (width != getWidth() || height != getHeight()) {
			Painter.enableUndoRecording(false);

			getViewport().setWorldSize(width, height);
			// Passing true recentres the camera, so stage coordinates run from the bottom-left
			// corner of the new size.
			getViewport().update(width, height, true);

			initRootTable();
			mBrushPanel.invalidate();
			mCanvasPanel.invalidate();
			mPaintersPanel.invalidate();
			mActionPanel.invalidate();
			mSettingPanel.invalidate();
			mHelpPanel.invalidate();
			mExpander.invalidate();

			mActionPanel.setPosition(width / 2.0f, height - mActionPanel.getPrefHeight() / 2);
			mSettingPanel.setPosition(width - mSettingPanel.getPrefWidth() / 2, mSettingPanel.getPrefHeight() / 2);
			mHelpPanel.setPosition(width - mHelpPanel.getPrefWidth() / 2, height - mHelpPanel.getPrefHeight() / 2);
			mExpander.setPosition(mExpander.getPrefWidth() / 2, mExpander.getPrefHeight() / 2);
			// Twice the height is above any touch, so hitAdsPanel stays false until
			// updateLayoutWithAdView sets a real value.
			mAdViewBottom = height * 2.0f;

			resetToDefault();
			Painter.enableUndoRecording(true);
		}
	}

	public void restoreBrushMode() {
		// Copies the current brush's mode back into the brush panel's display.
		mBrushPanel.checkBrushMode(PainterManager.current().getBrush().getMode());
	}

	public void restorePreviousPainter() {
		mPaintersPanel.enabledPreviousPainter();
	}

	public void resyncCanvasMode() {
		mActionPanel.resyncCanvasMode();
	}

	// PainterStates setters =======================================================================
	public void setBrushColor(DynamicColor color) {
		mBrushPanel.setBrushColor(color);
		mPaintersPanel.onChangeBrushColor(color);
		mBrushPanel.onChangeBrushColor(color);
	}

	public void setBrushMode(Brush.Mode mode) {
		mBrushPanel.setBrushMode(mode);
	}

	public void setBrushPainterBrush(String brushId) {
		mPaintersPanel.getBrushPainterPanel().selectBrush(brushId);
	}

	public void setBrushTip(Brush.Size size, Brush.Opacity opacity) {
		mBrushPanel.setBrushSize(size, opacity);
	}

	public void setSpritePainterBrush(String brushId, String patternId, SpriteDabAngle angle) {
		mPaintersPanel.getSpritePainterPanel().selectBrush(brushId);
		mBrushPanel.setBrushPattern(patternId, angle);
	}

	public void setCanvas(int width, int height, Color backgroundColor) {
		// When resizeCanvas reports that no resize happened, the canvas is cleared to the
		// background color instead. Either way the canvas panel shows that color.
		if (!getCanvasStage().resizeCanvas(width, height, backgroundColor)) {
			Painter.clearCanvas(backgroundColor);
		}
		mCanvasPanel.checkCanvasColor(backgroundColor);
	}

	public void setCanvasActiveLayer(int layer) {
		mActionPanel.setCanvasActiveLayer(layer);
	}

	public void setCanvasLayersBlending(int[] blending) {
		// Array index equals layer index; layers beyond the array's length are left as they are.
		for (int layer = 0; layer < blending.length; layer++) {
			mActionPanel.setCanvasLayerBlending(layer, blending[layer]);
		}
	}

	public void setCanvasLayersOpacity(float[] opacity) {
		for (int layer = 0; layer < opacity.length; layer++) {
			mActionPanel.setCanvasLayerOpacity(layer, opacity[layer]);
		}
	}

	/**
	 * Takes no action; the assertion only documents the expected count.
	 */
	public void setCanvasNumLayers(int numLayers) {
		// Only three canvas layers are supported.
		assert numLayers == 3;
	}

	public void setEraserBrushId(String id) {
		mPaintersPanel.getEraserPanel().selectEraser(id);
	}

	public void setSelectedPainter(String painter) {
		mPaintersPanel.selectPainter(painter);
		// Also makes it current (a file load has no later select); the id is read back from the
		// panel, as cmdSelectPainter compares it with ==.
		cmdSelectPainter(getSelectedPainterId(), true);
	}

	// First time run helper =======================================================================

	public void showFirstTimeRun() {
		if (Settings.isFirstTimeRun()) {
			HelpManager.HelpProvider provider = new FTRHelpProvider(this,
									   new FTRHelpWidget01(this),
									   new FTRHelpWidget02(this),
									   new FTRHelpWidget03(this),
									   new FTRHelpWidget04(this),
									   new FTRHelpWidget05(this),
									   new HelpManager.SimpleHelp(HelpManager.FTR_APP_06));
			Koodler.instance().getHelpManager().showHelps(provider);
		}
	}

	public void showFirstTimeRunFxBrushModeHelp() {
		if (Settings.isFirstTimeRunFxBrushMode()) {
			HelpManager.HelpProvider provider = new FTRHelpProvider(this,
									   HelpManager.FTR_FX_BRUSH_MODE);
			Koodler.instance().getHelpManager().showHelps(provider);
		}
	}

	public void showHelpMiniPanel() {
		mHelpPanel.show();
	}

	public void showTouchIndicator(int x, int y, int pointerIndex) {
		if (pointerIndex < 2) {
			// The position is set before show so the marker grows in where the pointer is.
			mTouchIndicators[pointerIndex].setPosition(x, (int) getHeight() - y);
			mTouchIndicators[pointerIndex].show();
		}
	}

	public void uieventActivateBrushPanel(String cmd, boolean active) {
		if (active) {
			// Opening the brush or canvas panel closes every other panel and hides the mini
			// panels. Closing it fades the mini panels back in.
			deactivateAllBut(mBrushPanel);
			uieventFadeOutMiniPanels();
		} else {
			uieventFadeInMiniPanels(false);
		}
	}

	public void uieventActivateCanvasPanel(String cmd, boolean active) {
		if (active) {
			deactivateAllBut(mCanvasPanel);
			uieventFadeOutMiniPanels();
		} else {
			uieventFadeInMiniPanels(false);
		}
	}

	public void uieventActivateHelp(boolean active) {
		if (active) {
			// Opening help closes all other panels; closing it deactivates only the help panel.
			deactivateAllBut(mHelpPanel);
		} else {
			mHelpPanel.deactivate();
		}
	}

	public void uieventActivatePaintersPanel(String cmd, boolean active) {
		if (active) {
			deactivateAllBut(mPaintersPanel);
		}
		// The side panels and mini panels are hidden while the painters panel is open and shown
		// again when it closes. This does not depend on which panels were deactivated.
		uieventHideSidePanels(active, null);
	}

	public void uieventActivateSettingPopup(String cmd) {
		deactivateAllBut(mSettingPanel);
	}

	public boolean uieventDeactivateAll() {
		return deactivateAllBut(null);
	}

	public void uieventEnableAll(boolean enabled) {
		uieventEnableAllUIs(enabled);
		getCanvasStage().enableTouches(enabled);
	}

	public void uieventEnableAllUIs(boolean enabled) {
		getRoot().setTouchable(enabled? Touchable.enabled: Touchable.disabled);
	}

	public void uieventExpand(boolean expand) {
		if (expand) {
			// Expanding closes all panels, hides every panel except the expander, shrinks the
			// action panel and hides the banner. Collapsing reverses each step.
			deactivateAllBut(null);
			mPaintersPanel.hide();
			mCanvasPanel.hide();
			mBrushPanel.hide();
			mSettingPanel.hide();
			mHelpPanel.hide();
			mActionPanel.shrink();
		} else {
			mPaintersPanel.show();
			mCanvasPanel.show();
			mBrushPanel.show();
			mSettingPanel.show();
			mHelpPanel.show();
			mActionPanel.expand();
		}

		// Show/hide ads view accordingly.
		Koodler.platform().showBannerAd(!expand);

		mExpanded = expand;
	}

	public void uieventFadeInMiniPanels(boolean onlySaveConfig) {
		mExpander.show(onlySaveConfig);
		mActionPanel.show(onlySaveConfig);
		// While expanded, only the expander and the action panel come back.
		if (!mExpanded) {
			mSettingPanel.show(onlySaveConfig);
			mHelpPanel.show(onlySaveConfig);
		}
	}

	public void uieventFadeInPanels() {
		final float fadeDuration = Settings.UIFadeInDuration;
		mPaintersPanel.fadeIn(fadeDuration);
		mCanvasPanel.fadeIn(fadeDuration);
		mBrushPanel.fadeIn(fadeDuration);
	}

	public void uieventFadeOutMiniPanels() {
		mExpander.hide();
		mActionPanel.hide();
		mSettingPanel.hide();
		mHelpPanel.hide();
	}

	public void uieventFadeOutPanels() {
		final float fadeDuration = Settings.UIFadeOutDuration;
		mPaintersPanel.fadeOut(fadeDuration);
		mCanvasPanel.fadeOut(fadeDuration);
		mBrushPanel.fadeOut(fadeDuration);
	}

	public void uieventHideAdsPanel(boolean hide) {
		// Show/hide ads view accordingly.
		if (!mExpanded) {
			Koodler.platform().showBannerAd(!hide);
		}
	}

	public void uieventHideAll(boolean hide, Runnable onHidden) {
		if (hide) {
			mPaintersPanel.hide();
			mCanvasPanel.hide();
			mBrushPanel.hide();
			mExpander.hide();
			mActionPanel.hide();
			mSettingPanel.hide();
			mHelpPanel.hide();
		} else {
			mPaintersPanel.show();
			mCanvasPanel.show();
			mBrushPanel.show();
			mExpander.show();
			mActionPanel.show();
			mSettingPanel.show();
			mHelpPanel.show();
		}

		uieventHideAdsPanel(hide);
		if (onHidden != null) {
			// Actions.after waits for the actions already queued on the painters panel, so
			// onHidden runs once its hide or show animation ends.
			mPaintersPanel.addAction(Actions.after(Actions.run(onHidden)));
		}
	}

	public void uieventHideSidePanels(boolean hide, Runnable onHidden) {
		if (hide) {
			mCanvasPanel.hide();
			mBrushPanel.hide();
			uieventFadeOutMiniPanels();
		} else {
			mCanvasPanel.show();
			mBrushPanel.show();
			uieventFadeInMiniPanels(false);
		}

		if (onHidden != null) {
			// Queued on the canvas panel, so onHidden runs after that panel's hide or show actions
			// finish.
			mCanvasPanel.addAction(Actions.after(Actions.run(onHidden)));
		}
	}

	public void uieventRestorePreviousPainter() {
		mPaintersPanel.enabledPreviousPainter();
		uieventHideSidePanels(false, null);
	}

	public void updateLayoutWithAdView(float adTop) {
		float adViewBottom;

		// Update bottom auto-hidden buttons.
		final float duration = 0.4f;

		// adTop is measured from the top of the screen. The target is three quarters of the
		// panel's height below the ad's bottom edge. For example, with height 480, adTop 50 and a
		// 40-high panel: 480 - 50 - 30 = 400, so an action panel at y 460 moves to 400 over 0.4
		// seconds.
		adViewBottom = getHeight() - adTop - mActionPanel.getPrefHeight() * 3 / 4;
		mAdViewBottom = adViewBottom;
		// Panels only ever move down. If the ad leaves room above the current y, the panel stays
		// where it is.
		if (adViewBottom < mActionPanel.getY()) {
			mActionPanel.addAction(Actions.moveTo(mActionPanel.getX(), adViewBottom, duration));
		}

		adViewBottom = getHeight() - adTop - mExpander.getPrefHeight() * 3 / 4;
		// With the same numbers, an expander near the bottom at y 20 stays put, because 400 is not
		// below it.
		if (adViewBottom < mExpander.getY()) {
			mExpander.addAction(Actions.moveTo(mExpander.getX(), adViewBottom, duration));
		}
	}

	public void updateZoomIndicator(float zoom, float x, float y) {
		mActionPanel.getZoomIndicator().update(zoom, x, y);
	}

	// Types =======================================================================================

	class FTRHelpProvider implements HelpManager.HelpProvider  {
		final UIStage stage;
		private LinkedList<Actor> mHelps;
		private Actor mCurrentHelp;

		public FTRHelpProvider(UIStage stage, Actor ...helpWidgets) {
			this.stage = stage;
			mHelps = new LinkedList<Actor>();
			mCurrentHelp = null;

			for (Actor actor: helpWidgets) {
				mHelps.add(actor);
			}
		}

		public FTRHelpProvider(UIStage stage, String ...messages) {
			this.stage = stage;
			mHelps = new LinkedList<Actor>();
			mCurrentHelp = null;

			for (String message: messages) {
				// The String form wraps each message in a SimpleHelp.
				mHelps.add(new HelpManager.SimpleHelp(message));
			}
		}

		@Override
		public boolean hideHelp() {
			stage.mRootTable.removeActor(mCurrentHelp);
			mCurrentHelp = null;
			return !showHelp();
		}

		@Override
		public boolean showHelp() {
			boolean ret = false;
			if (!mHelps.isEmpty()) {
				// pop takes from the head, so helps appear in the order they were passed.
				mCurrentHelp = mHelps.pop();
				stage.mRootTable.addActor(mCurrentHelp);
				mCurrentHelp.toFront();
				ret = true;
			}
			return ret;
		}
	}

	class FTRHelpWidget01 extends HelpWidget {
		final UIStage stage;
		private HelpManager.Help mHelp = makeHelp(
			HelpManager.FTR_APP_01,
			HelpManager.Help.Anchor.E);

		public FTRHelpWidget01(UIStage stage) {
			this.stage = stage;
			addActor(mHelp);
		}

		@Override
		public void layout() {
			mHelp.layout();
			float tx;
			float ty;

			// Places the bubble to the left of the canvas panel, centred three quarters of the way
			// up. For example, with canvas x 700, width 80 and a bubble width of 200: 700 - 40 -
			// 200 = 460.
			tx = stage.mCanvasPanel.getX() - stage.mCanvasPanel.getPrefWidth() * 0.5f - mHelp.getPrefWidth();
			ty = stage.mCanvasPanel.getY() + stage.mCanvasPanel.getPrefHeight() * 0.75f - mHelp.getPrefHeight() * 0.5f;
			mHelp.setPosition(tx, ty);
		}
	}

	class FTRHelpWidget02 extends HelpWidget {
		final UIStage stage;
		private HelpManager.Help mHelp = makeHelp(
			HelpManager.FTR_APP_02,
			HelpManager.Help.Anchor.S);

		public FTRHelpWidget02(UIStage stage) {
			this.stage = stage;
			addActor(mHelp);
		}

		@Override
		public void layout() {
			mHelp.layout();

			// Centred horizontally over the painters panel and placed 1.2 panel heights above its
			// y.
			float tx = stage.mPaintersPanel.getX() + stage.mPaintersPanel.getPrefWidth() * 0.5f - mHelp.getPrefWidth() * 0.5f;
			float ty = stage.mPaintersPanel.getY() + stage.mPaintersPanel.getPrefHeight() * 1.2f;
			mHelp.setPosition(tx, ty);
		}
	}

	class FTRHelpWidget03 extends HelpWidget {
		final UIStage stage;
		private HelpManager.Help mHelp = makeHelp(
			HelpManager.FTR_APP_03,
			HelpManager.Help.Anchor.W);

		public FTRHelpWidget03(UIStage stage) {
			this.stage = stage;
			addActor(mHelp);
		}

		@Override
		public void layout() {
			mHelp.layout();

			// Placed 1.5 brush panel widths to the right of the panel's x and centred on its
			// height.
			float tx = stage.mBrushPanel.getX() + stage.mBrushPanel.getPrefWidth() * 1.5f;
			float ty = stage.mBrushPanel.getY() + stage.mBrushPanel.getPrefHeight() * 0.5f - mHelp.getPrefHeight() * 0.5f;
			mHelp.setPosition(tx, ty);
		}
	}

	class FTRHelpWidget04 extends HelpWidget {
		final UIStage stage;
		private HelpManager.Help mHelp = makeHelp(
			HelpManager.FTR_APP_04,
			HelpManager.Help.Anchor.E);

		public FTRHelpWidget04(UIStage stage) {
			this.stage = stage;
			addActor(mHelp);
		}

		@Override
		public void layout() {
			mHelp.layout();

			// Same left placement as the first widget, but centred a quarter of the way up the
			// canvas panel.
			float tx = stage.mCanvasPanel.getX() - stage.mCanvasPanel.getPrefWidth() * 0.5f - mHelp.getPrefWidth();
			float ty = stage.mCanvasPanel.getY() + stage.mCanvasPanel.getPrefHeight() * 0.25f - mHelp.getPrefHeight() * 0.5f;
			mHelp.setPosition(tx, ty);
		}
	}

	class FTRHelpWidget05 extends HelpWidget {
		final UIStage stage;
		private HelpManager.Help mHelp = makeHelp(
			HelpManager.FTR_APP_05,
			HelpManager.Help.Anchor.NE);

		public FTRHelpWidget05(UIStage stage) {
			this.stage = stage;
			addActor(mHelp);
		}

		@Override
		public void layout() {
			mHelp.layout();

			// Offset left and down from the help panel by the canvas panel's preferred width plus
			// the bubble's own size.
			float tx = stage.mHelpPanel.getX() - stage.mCanvasPanel.getPrefWidth() - mHelp.getPrefWidth();
			float ty = stage.mHelpPanel.getY() - stage.mCanvasPanel.getPrefWidth() - mHelp.getPrefHeight();
			mHelp.setPosition(tx, ty);
		}
	}

	/**
	 * A full-screen dimmed layer that takes every touch and hides all helps when clicked.
	 */
	static public class HelpWidget extends Table {
		public HelpWidget() {
			setFillParent(true);
			setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Koodler.instance().getHelpManager().hideHelps();
				}
			});
		}

		@Override
		protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
			// Tints the white background to 20% black only while drawing it, then restores opaque
			// white, because the table's color alpha also scales the alpha its children are drawn
			// with.
			setColor(0.0f, 0.0f, 0.0f, 0.2f);
			super.drawBackground(batch, parentAlpha, x, y);
			setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

		@Override
		public Actor hit(float x, float y, boolean touchable) {
			// Returning itself for any point and touchable flag makes the layer take every touch
			// passed to it, even outside its bounds.
			return this;
		}

		protected HelpManager.Help makeHelp(String message, HelpManager.Help.Anchor dir) {
			return HelpManager.makeHelp(message, Settings.getInfoTextColor(), 0.8f, dir);
		}
	}

	/**
	 * A non-touchable finger marker that starts hidden at 20% scale. show makes it visible and
	 * swings it to full size; hide swings it back to 20% over 0.18 seconds and then hides it.
	 */
	class Indicator extends Image {
		final UIStage stage;

		public Indicator(UIStage stage, String resName) {
			super(Resource.instance().getDrawable(resName));
			this.stage = stage;
			setWidth(getPrefWidth());
			setHeight(getPrefHeight());
			setOrigin(getWidth() / 2, getHeight() / 2);
			setTouchable(Touchable.disabled);
			setVisible(false);
			setScale(0.2f);
		}

		public void hide() {
			addAction(Actions.sequence(
				Actions.scaleTo(0.2f, 0.2f, 0.18f, Interpolation.swingIn),
				Actions.visible(false)
			));
		}

		@Override
		public void setPosition(float x, float y) {
			// Shifts by half the size so that x, y is the marker's centre. For example, a 64x64
			// marker at (100, 380) gets its corner at (68, 348).
			super.setPosition(x - getWidth() / 2, y - getHeight() / 2);
		}

		public void show() {
			addAction(Actions.sequence(
				Actions.visible(true),
				Actions.scaleTo(1.0f, 1.0f, 0.18f, Interpolation.swingOut)
			));
		}
	}

	/**
	 * The root table that carries the main panels; it keeps the painters panel's show/hide
	 * position in step with its own layout.
	 */
	class RootTable extends Table {
		final UIStage stage;
		public RootTable(UIStage stage, Resource resource) {
			super(resource);
			this.stage = stage;
		}

		@Override
		public void invalidate() {
			super.invalidate();
			// Invalidation is passed on, so the painters panel re-lays out whenever the table
			// does.
			stage.mPaintersPanel.invalidate();
		}

		@Override
		public void layout() {
			super.layout();
			// Runs after every layout, so the painters panel's show/hide position follows the
			// table's current cell placement.
			stage.mPaintersPanel.updateShowHiePosition();
		}
	}
}
