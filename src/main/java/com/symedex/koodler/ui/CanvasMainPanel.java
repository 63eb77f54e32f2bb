/*
 * A column of four toggle buttons beside the canvas, each bound to an option panel that opens next
 * to it. All buttons share a ButtonGroup that allows at most one checked, so checking one unchecks
 * the other. A change of checked state sends an activation command through the command handler and
 * shows or hides that button's panel. layout() places each option panel against its button,
 * records the show and hide positions that MainPanel reads, and centres the busy spinner on the
 * file button. setBusy dims the share and file buttons and locks them, and help labels are added
 * and removed on request through the help provider methods.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.ShaderRepo;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.UIStage;
import com.symedex.koodler.ui.HelpManager.Help;
import com.symedex.koodler.ui.HelpManager.Help.Anchor;

public class CanvasMainPanel extends MainPanel implements HelpManager.HelpProvider {

	/**
	 * The panels are built before the buttons because each button constructor calls setBoundButton
	 * on its panel. The panels are added with addActor rather than as table cells, so the table
	 * layout never positions them; layout() places them by hand.
	 */
	public CanvasMainPanel(UIStage commandHandler) {
		mCommandHandler = commandHandler;
		
		// create import, canvas, file and share panels
		mPhotoImportPanel = new PhotoImportOptionPanel(commandHandler);
		addActor(mPhotoImportPanel);
		mCanvasPanel = new CanvasOptionPanel(commandHandler);
		addActor(mCanvasPanel);
		mFilePanel = new FileOptionPanel(commandHandler);
		addActor(mFilePanel);
		mSharePanel = new ShareOptionPanel(commandHandler);
		addActor(mSharePanel);

		// create buttons and link to panels
		mButtonGroup = new ButtonGroup<Button>();
		// A minimum of zero lets deactivate leave no button checked. A maximum of one makes
		// checking a second button uncheck the first, which fires that button's ChangeListener and
		// hides its panel.
		mButtonGroup.setMinCheckCount(0);
		mButtonGroup.setMaxCheckCount(1);
		mCanvasPanelButton = new CanvasColorButton(mCanvasPanel);
		add(mCanvasPanelButton);
		row();
		mPhotoImportButton = new PhotoImportButton(mPhotoImportPanel);
		add(mPhotoImportButton);
		// spaceTop applies to the row just started, so the share and file pair sits a quarter of
		// the canvas button's preferred height below the upper two buttons.
		row().spaceTop(mCanvasPanelButton.getPrefHeight()/4f);
		
		mSharePanelButton = new FileButton("share", mSharePanel);
		add(mSharePanelButton);
		row();
		mFilePanelButton = new FileButton("file", mFilePanel);
		add(mFilePanelButton);

		// The spinner is a free actor that cannot be touched, so clicks reach the file button
		// beneath it. The origin is set to its centre so the rotateBy action in setBusy spins it
		// in place.
		mFileBusy = new Image(Resource.instance().getDrawable("busy"));
		addActor(mFileBusy);
		mFileBusy.setTouchable(Touchable.disabled);
		mFileBusy.setVisible(false);
		mFileBusy.setOrigin(mFileBusy.getWidth()/2f, mFileBusy.getHeight()/2f);
		
		// Only in the ads version do connectivity changes disable the share and file buttons while
		// no network is available and re-enable them afterwards.
		if (Koodler.platform().isAdsVersion()) {
			Koodler.platform().addListener(new NetworkConnectivityListener() {
				@Override
				public void onConnectivityChanged(boolean isNetworkAvailable) {
					mSharePanelButton.setDisabled(!isNetworkAvailable);
					mFilePanelButton.setDisabled(!isNetworkAvailable);
				}
			});
		}

		Koodler.instance().addHelpProvider(this);
	}
	
	/*
	 * Layout and positioning
	 */
	@Override
	public void layout() {
		super.layout();
		setPanelPosition(mPhotoImportPanel, mPhotoImportButton);
		// In portrait the canvas panel's centre is two button heights above the button's bottom
		// edge instead of one.
		setPanelPosition(mCanvasPanel, mCanvasPanelButton, Settings.isLandscape() ? 1f : 2f);
		setPanelPosition(mSharePanel, mSharePanelButton);
		setPanelPosition(mFilePanel, mFilePanelButton);

		// Centres the spinner on the file button. For example, a button at x=10 with width 64 and
		// a 32-wide spinner gives x = 10 + (64-32)/2 = 26.
		mFileBusy.setPosition(
			mFilePanelButton.getX() + (mFilePanelButton.getWidth()-mFileBusy.getWidth())/2f,
			mFilePanelButton.getY() + (mFilePanelButton.getHeight()-mFileBusy.getHeight())/2f);
		
		// The show position is whatever the table layout produced; the hidden position is just
		// past the stage's right edge at the same height. A panel still parked at its hidden
		// position keeps the positions it has.
		if (getX() != mHideX || getY() != mHideY) {
			mShowX = getX();
			mShowY = getY();
			mHideX = getStage().getWidth();
			mHideY = mShowY;
		}
		// An invisible panel is moved back to the hidden spot, and on the next layout the guard
		// above then leaves the stored show position unchanged.
		if (!isVisible()) {
			setPosition(mHideX, mHideY);
		}
	}

	
	/*
	 * Check colors in panel
	 */
	public void checkCanvasColor(Color color) {
		// This only forwards the call to the canvas colour panel; marking the given colour as
		// checked is done there.
		mCanvasPanel.checkColor(color);
	}
	
	/*
	 * Button group	
	 */
	private Cell<Button> add(Button button) {
		mButtonGroup.add(button);
		return super.add(button);
	}
	
	
	/*
	 * Get panels
	 */
	public Color getCanvasColor() {
		return mCanvasPanel.getCheckedColor();
	}
	public FileLoadDialog getLoadPanel() {
		return mFilePanel.getLoadPanel();
	}

	/*
	 * Deactivate all panels
	 */
	@Override
	public boolean deactivate() {
		// Unchecking the checked button fires its ChangeListener, which sends the inactive command
		// and hides the panel. The method returns false when no button was checked.
		boolean hasDeactivated = false;
		Button button = mButtonGroup.getChecked();
		if (button != null) {
			button.setChecked(false);
			hasDeactivated = true;
		}
		return hasDeactivated;
	}
	
	/*
	 * Show positions as a function of visibility
	 * 
	 * @see com.symedex.koodler.ui.MainPanel#getShowX()
	 */
	@Override protected float getShowX() {
		return mShowX;
	}
	@Override protected float getShowY() {
		return mShowY;
	}
	@Override protected float getHideX() {
		return mHideX;
	}
	@Override protected float getHideY() {
		return mHideY;
	}
	
	
	/*
	 * Send panel activation commands
	 */
	final void handleActivatePanelCmd(String panel, boolean active) {
		// The panel name is the button name: "canvascolor", "photo-import", "share" or "file".
		mCommandHandler.uieventActivateCanvasPanel(panel, active);
	}
	
	
	/*
	 * Set busy
	 */
	private void setBusy(boolean busy, Actor actor, Actor activityActor) {
		// While busy, the button is drawn at 40% alpha and cannot be touched. The spinner turns 2
		// degrees clockwise on each pass of a zero-duration rotation repeated forever.
		if (busy) {
			actor.setColor(1, 1, 1, .4f);
			actor.setTouchable(Touchable.disabled);
			if (activityActor != null) {
				activityActor.setVisible(true);
				activityActor.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(-2f)));
			}
		} else {
			actor.setColor(1, 1, 1, 1);
			actor.setTouchable(Touchable.enabled);
			if (activityActor != null) {
				activityActor.setVisible(false);
				// Clearing the actions stops the spin; the spinner keeps whatever angle it had
				// reached.
				activityActor.clearActions();
			}
		}
	}
	
	public void setBusy(boolean busy) {
		// The share button has no spinner and is only dimmed and locked.
		setBusy(busy, mSharePanelButton, null);
		setBusy(busy, mFilePanelButton, mFileBusy);
	}

	
	/*
	 * Positioning utility
	 */
	private void setPanelPosition(OptionPanel panel, Button button) {
		setPanelPosition(panel, button, 1f);
	}
	private void setPanelPosition(OptionPanel panel, Button button, float yratio) {
		// Horizontally the panel is centred on the button's left edge; vertically its centre is
		// yratio button heights above the button's bottom. For example, a button at (400, 100)
		// with height 64 and a 200×300 panel with yratio 1 gives (300, 14).
		panel.setPosition(
			button.getX() - panel.getPrefWidth()/2f, 
			button.getY() + button.getHeight()*yratio - panel.getPrefHeight()/2f);
	}

	
	/*
	 * UI
	 */
	/*
	 * Panels
	 */
	private final PhotoImportOptionPanel mPhotoImportPanel;
	private final CanvasOptionPanel mCanvasPanel;
	private final FileOptionPanel mFilePanel;
	private final ShareOptionPanel mSharePanel;
	
	/*
	 * Main panel buttons, each bound to its option panel
	 */
	final Button mCanvasPanelButton, mPhotoImportButton, mSharePanelButton, mFilePanelButton;
	
	/*
	 * State related to a single-selected button
	 */
	private final ButtonGroup<Button> mButtonGroup;
	
	/*
	 * Command interface
	 */
	private final CommandHandler mCommandHandler;
	
	/*
	 * Visibility as a function of above visibility (hide/show)
	 */
	private float mShowX, mShowY, mHideX, mHideY;
	/*
	 * Activity indicator shown over the file button while busy
	 */
	private final Image mFileBusy;
	/**
	 * Holds the help overlay only while help is shown and is null otherwise.
	 */
	private HelpWidget mHelp;

	private class CanvasColorButton extends OverlayButton {

		public CanvasColorButton(final OptionPanel targetPanel) {
			super(
				Resource.instance().getDrawable("canvascolor"), 
				Resource.instance().getDrawable("canvascolor-checked"), 
				Resource.instance().getDrawable("canvascolor-checked"));
			setName("canvascolor");
			mTargetPanel = targetPanel;
			mTargetPanel.setBoundButton(this);
			
			// The click sound plays on every click, even when the button is disabled, unlike the
			// other buttons.
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.instance().click();
				}
			});
			addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					handleActivatePanelCmd(getName(), isChecked());
					if (isChecked()) {
						mTargetPanel.show();
					} else {
						mTargetPanel.hide();
					}
				}
			});
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The colour-swap shader is set to map white to this button's current actor colour
			// before each draw.
			ShaderRepo.colorSwap().setColor(Color.WHITE, getColor());		
			super.draw(batch, parentAlpha);
		}

		final OptionPanel mTargetPanel;

	}

	private class FileButton extends ImageButton {

		public FileButton(String name, final OptionPanel targetPanel) {
			// The style is built from the drawables named after the button, with the "-disabled"
			// variant used while the network is unavailable.
			super(new ImageButtonStyle());
			setName(name);
			final ImageButtonStyle style = getStyle();
			style.imageUp = Resource.instance().getDrawable(name);
			style.imageDisabled = Resource.instance().getDrawable(name + "-disabled");
			setStyle(style);
			mTargetPanel = targetPanel;
			mTargetPanel.setBoundButton(this);
			
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The sound plays only when the button is enabled.
					if (!isDisabled())
						SoundManager.instance().click();
				}
			});
			addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					handleActivatePanelCmd(getName(), isChecked());
					if (isChecked()) {
						// Share opens only when external storage is present and a sharing client
						// exists. Otherwise it shows the matching dialog and unchecks itself,
						// which runs this listener again with false, so the command handler
						// receives true and then false.
						if (getName() == "share") {
							if (!Koodler.platform().isExtStorageAvailable()) {
								Koodler.platform().showExtStorageErrorDialog();
								setChecked(false);
							} else {
								if (!Koodler.platform().hasSharingClients()) {
									Koodler.platform().showNoSharingClientErrorDialog();
									setChecked(false);
								} else {
									mTargetPanel.show();
								}
							}
						} else {
							mTargetPanel.show();
						}
					} else {
						mTargetPanel.hide();
					}
				}
			});
		}

		final OptionPanel mTargetPanel;

	}

	private class PhotoImportButton extends ImageButton {

		public PhotoImportButton(final OptionPanel targetPanel) {
			// Only the image shown in the up state is given; every other state of the style is
			// left null.
			super(new ImageButtonStyle(null, null, null, Resource.instance().getDrawable("photo-import"), null, null));
			setName("photo-import");
			mTargetPanel = targetPanel;
			mTargetPanel.setBoundButton(this);
			
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!isDisabled())
						SoundManager.instance().click();
				}
			});
			addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					handleActivatePanelCmd(getName(), isChecked());
					if (isChecked()) {
						mTargetPanel.show();
					} else {
						mTargetPanel.hide();
					}
				}
			});
		}

		final OptionPanel mTargetPanel;

	}

	/**
	 * Shows a help label to the left of each of the four buttons, each anchored on its east side.
	 */
	private class HelpWidget extends WidgetGroup {
		private Help mCanvas, mPhotoImport, mShare, mFile;

		public HelpWidget() {
			mCanvas = HelpManager.makeHelp(HelpManager.CANVAS, Anchor.E);
			addActor(mCanvas);
			mPhotoImport = HelpManager.makeHelp(HelpManager.PHOTO_IMPORT, Anchor.E);
			addActor(mPhotoImport);
			mShare = HelpManager.makeHelp(HelpManager.SHARE, Anchor.E);
			addActor(mShare);
			mFile = HelpManager.makeHelp(HelpManager.FILE, Anchor.E);
			addActor(mFile);
		}

		@Override
		public void layout() {
			// Each help is laid out before its preferred size is read below.
			mCanvas.layout();
			mPhotoImport.layout();
			mShare.layout();
			mFile.layout();
			final float x = mCanvasPanelButton.getX();
			// One vertical offset, taken from the canvas button and the canvas help, is applied to
			// all four labels.
			final float yoffs = ((mCanvasPanelButton.getPrefHeight()-mCanvas.getPrefHeight())*.5f);
			// Each label's right edge is placed at the shared x of the button column.
			mCanvas.setPosition(x - mCanvas.getPrefWidth(), mCanvasPanelButton.getY() + yoffs);
			mPhotoImport.setPosition(x - mPhotoImport.getPrefWidth(), mPhotoImportButton.getY() + yoffs);
			mShare.setPosition(x - mShare.getPrefWidth(), mSharePanelButton.getY() + yoffs);
			mFile.setPosition(x - mFile.getPrefWidth(), mFilePanelButton.getY() + yoffs);
		}
	}

	/*
	 * Help
	 * 
	 * @see com.symedex.koodler.ui.HelpManager.HelpProvider#showHelp()
	 */
	@Override
	public boolean showHelp() {
		// A new widget is created every time help is shown and is discarded by hideHelp.
		addActor(mHelp = new HelpWidget());
		return true;
	}
	@Override
	public boolean hideHelp() {
		// After removal the reference is cleared, so mHelp is null again until the next showHelp
		// call.
		removeActor(mHelp);
		mHelp = null;
		return true;
	}


}
