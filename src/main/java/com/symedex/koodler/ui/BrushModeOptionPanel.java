/*
 * Shows a panel of seven brush-mode buttons (Normal, Erase, Over, Under, Colorize, Desaturate, Fx)
 * kept in a button group that allows exactly one checked button, laid out in rows and re-laid out
 * on every resize. Checking a regular mode button, or clicking Fx, copies that button's images
 * onto the panel's bound toolbar button and forwards the mode to the command handler. The
 * mIgnoreCommand flag is raised during construction and around checkBrushMode, so selections made
 * by code there send no command. While the panel is visible a help widget can be added over the
 * buttons, placed next to buttons looked up by name.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Align;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Koodler.ResizeListener;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.painter.Brush.Mode;

import java.util.ArrayList;

public class BrushModeOptionPanel extends OptionPanel implements HelpManager.HelpProvider {

	static class ModeOptions extends Table {

		static class ModeOption extends ImageButton {
			final ModeOptions options;
			private Label mLabel;
			protected final Mode mMode;

			public ModeOption(final ModeOptions options, final String name, final String labelText, final Mode mode) {
				// The icon named by name is the checked background and the image in the up, down
				// and checked-image slots except the last, which is the shared "brushmode-checked"
				// drawable; syncBoundButton later uses that checked image as the toolbar overlay.
				super(new ImageButtonStyle(null, null, Resource.instance().getDrawable(name), Resource.instance()
						.getDrawable(name), Resource.instance().getDrawable(name), Resource.instance().getDrawable(
						"brushmode-checked")));
				this.options = options;
				setName(name);
				setTransform(true);
				// The origin is centred so that transform actions on this button, such as the
				// click pulse, act about its middle.
				setOrigin(getPrefWidth() / 2, getPrefHeight() / 2);

				mLabel = new Label(labelText, Resource.instance(), "default", Settings.getInfoTextColor());
				mLabel.setAlignment(Align.left);
				mLabel.setFontScale(0.5f);
				addActor(mLabel);
				mMode = mode;
			}

			public Label getLabel() {
				return mLabel;
			}

			public Mode getMode() {
				return mMode;
			}

			@Override
			public void layout() {
				super.layout();
				// The label is centred horizontally and hangs below the button, since a negative y
				// is under its bottom edge; for a button 64 wide and a label 40 wide, x is (64 -
				// 40) * 0.5 = 12.
				float x = (getPrefWidth() - mLabel.getPrefWidth()) * 0.5f;
				float y = -mLabel.getPrefHeight() * 0.8f;
				mLabel.setPosition(x, y);
			}

		}

		static class ModeButton extends ModeOption {

			public ModeButton(final ModeOptions options, final String name, final String labelText, final Mode mode) {
				super(options, name, labelText, mode);

				addListener(new SingleClickListener() {
					@Override
					public void onClicked(InputEvent event, float x, float y) {
						SoundManager.instance().click();
						// The pulse action is given mDeactivator, whose run() calls
						// panel.deactivate().
						addAction(ClickAnimation.pulse(options.mDeactivator));
					}

				});

				addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// The group fires change events on both the button being unchecked and the
						// one being checked, so only the newly checked button syncs and sends a
						// command.
						if (isChecked()) {
							options.panel.syncBoundButton(ModeButton.this);
							options.panel.handleSelectModeCmd(mMode);
						}
					}
				});
			}

		}

		static class FxModeButton extends ModeOption {

			public FxModeButton(final ModeOptions options) {
				super(options, "brushmode-fx", "Fx", Mode.FX);

				// Unlike ModeButton, Fx sends its command on click rather than on change, so
				// clicking Fx again while it is already checked still re-sends the command.
				addListener(new SingleClickListener() {
					@Override
					public void onClicked(InputEvent event, float x, float y) {
						SoundManager.instance().click();
						addAction(ClickAnimation.pulse(options.mDeactivator));
						options.panel.syncBoundButton(FxModeButton.this);
						options.panel.handleSelectModeCmd(mMode);
					}
				});
				// A programmatic check of Fx only updates the toolbar button's look and sends no
				// command.
				addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						if (isChecked()) {
							options.panel.syncBoundButton(FxModeButton.this);
						}
					}
				});
			}

		}

		final BrushModeOptionPanel panel;

		final Runnable mDeactivator = new Runnable() {
			@Override
			public void run() {
				panel.deactivate();
			}
		};

		/**
		 * Holds the actors actually placed in the table, each either a bare button or a
		 * FeatureLock wrapping it, in creation order.
		 */
		private final ArrayList<Actor> mAllButtons = new ArrayList<Actor>();
		private final ButtonGroup<ModeOption> mButtonGroup;

		public ModeOptions(final BrushModeOptionPanel panel) {
			this.panel = panel;
			mButtonGroup = new ButtonGroup<ModeOption>();
			// With a minimum of one, the group checks the first button added (Normal); that change
			// event fires while the panel's mIgnoreCommand is still true, so no command is sent.
			mButtonGroup.setMinCheckCount(1);
			mButtonGroup.setMaxCheckCount(1);
			makeModeButton("brushmode-normal", "Normal", Mode.NORMAL);
			makeModeButton("brushmode-erase", "Erase", Mode.ERASE);
			makeModeButton("brushmode-mask", "Over", Mode.MASK);
			makeModeButton("brushmode-inv-mask", "Under", Mode.INV_MASK);
			makeModeButton("brushmode-colorize", "Colorize", Mode.COLORIZE, 2, 320);
			makeModeButton("brushmode-desaturate", "Desaturate", Mode.DESATURATE, 2, 320);
			makeFxModeButton();
			boolean landscape = Settings.isLandscape();
			layoutButtons(landscape);
			Koodler.addListener(new ResizeListener() {
				@Override
				public void onResize(float width, float height) {
					boolean landscape = width > height;
					layoutButtons(landscape);
				}
			});
		}

		/**
		 * Rebuilds the table from mAllButtons, starting a new row after every WRAP_UP actors;
		 * seven buttons in portrait give rows of 2, 2, 2 and 1, and in landscape rows of 6 and 1.
		 */
		final void layoutButtons(boolean landscape) {
			clearChildren();
			int count = 0;
			final int WRAP_UP = landscape ? 6 : 2;
			ModeOption option;
			for (Actor button : mAllButtons) {
				if (count == WRAP_UP) {
					// A locked entry is unwrapped to reach its ModeOption, whose label height sets
					// the row gap because labels hang below the buttons.
					if (button instanceof FeatureLock) {
						option = (ModeOption) ((FeatureLock) button).getLockedButton();
					} else {
						option = (ModeOption) button;
					}
					row().spaceTop(option.getLabel().getPrefHeight() * 0.5f);
					count = 0;
				}
				add(button);
				count++;
			}
		}

		private void makeFxModeButton() {
			FxModeButton button = new FxModeButton(this);
			mButtonGroup.add(button);
			mAllButtons.add(button);
		}

		private void makeFxModeButton(int requiresGroup, int requiresId) {
			FxModeButton button = new FxModeButton(this);
			mButtonGroup.add(button);
			// The bare button always joins the group, so selection works the same whether or not
			// it is shown behind a FeatureLock.
			if (FeatureLock.isFeatureLockEnabled(requiresGroup, requiresId, 0)) {
				mAllButtons.add(new FeatureLock(button, requiresGroup, requiresId, 0));
			} else {
				mAllButtons.add(button);
			}
		}

		private void makeModeButton(String name, String labelText, Mode mode) {
			ModeButton button = new ModeButton(this, name, labelText, mode);
			mButtonGroup.add(button);
			mAllButtons.add(button);
		}

		private void makeModeButton(String name, String labelText, Mode mode, int requiresGroup, int requiresId) {
			ModeButton button = new ModeButton(this, name, labelText, mode);
			mButtonGroup.add(button);
			if (FeatureLock.isFeatureLockEnabled(requiresGroup, requiresId, 0)) {
				mAllButtons.add(new FeatureLock(button, requiresGroup, requiresId, 0));
			} else {
				mAllButtons.add(button);
			}
		}

		public ModeOption getChecked() {
			return mButtonGroup.getChecked();
		}

		public Mode getSelectedMode() {
			// With a minimum check count of one, the group always has a checked button here.
			return mButtonGroup.getChecked().getMode();
		}

		/**
		 * Checks the first button whose mode matches, which fires its change listener; if no
		 * button has that mode nothing changes.
		 */
		public void selectBrushMode(Mode mode) {
			for (ModeOption btn : mButtonGroup.getButtons()) {
				if (btn.getMode() == mode) {
					// A disabled button is briefly enabled so it can be checked, then disabled
					// again, leaving it checked but still disabled.
					if (btn.isDisabled()) {
						btn.setDisabled(false);
						btn.setChecked(true);
						btn.setDisabled(true);
					} else {
						btn.setChecked(true);
					}
					break;
				}
			}
		}

	}

	static class HelpWidget extends WidgetGroup {

		private HelpManager.Help mOverUnder, mColor, mFx;
		private final BrushModeOptionPanel panel;

		public HelpWidget(final BrushModeOptionPanel panel) {
			this.panel = panel;
			mOverUnder = HelpManager.makeHelp(HelpManager.BRUSH_MODE_OVER_UNDER, HelpManager.Help.Anchor.SW);
			addActor(mOverUnder);
			mColor = HelpManager.makeHelp(HelpManager.BRUSH_MODE_COLOR, HelpManager.Help.Anchor.NW);
			addActor(mColor);
			mFx = HelpManager.makeHelp(HelpManager.BRUSH_MODE_FX, HelpManager.Help.Anchor.NW);
			addActor(mFx);
		}

		private Button getModeButton(String buttonName) {
			// Buttons are found by the names ModeOption assigns with setName.
			return (Button) panel.findActor(buttonName);
		}

		@Override
		public void layout() {
			mOverUnder.layout();
			mColor.layout();
			mFx.layout();
			Button btnOver = getModeButton("brushmode-mask");
			Button btnUnder = getModeButton("brushmode-inv-mask");
			// x ends as the midpoint between the Over button's right edge and the Under button's
			// left edge: Over at 100 with width 60 and Under at 180 give (160 + 180) / 2 = 170.
			float x = btnOver.getX() + btnOver.getPrefWidth();
			float endX = btnUnder.getX() + x;
			x = endX * 0.5f;
			// The bubble sits at the top edge of the Over button.
			float y = btnOver.getY() + btnOver.getPrefHeight();
			mOverUnder.setPosition(x, y);
			Button btnColorize = getModeButton("brushmode-colorize");
			Button btnDesaturate = getModeButton("brushmode-desaturate");
			x = btnColorize.getX() + btnColorize.getPrefWidth();
			endX = btnDesaturate.getX() + x;
			x = endX * 0.5f;
			// The colour bubble goes below the Colorize row, a full bubble height down.
			y = btnColorize.getY() - mColor.getPrefHeight();
			mColor.setPosition(x, y);
			Button btnFx = getModeButton("brushmode-fx");
			x = btnFx.getX() + btnFx.getPrefWidth();
			// The Fx bubble sits at the button's right edge, lowered by half its own height.
			y = btnFx.getY() - mFx.getPrefHeight() * 0.5f;
			mFx.setPosition(x, y);
		}

	}

	private HelpWidget mHelp;
	private boolean mIgnoreCommand;
	private final CommandHandler mCommandHandler;
	private final ModeOptions mModeOptions;

	public BrushModeOptionPanel(CommandHandler cmdHandler) {
		mCommandHandler = cmdHandler;
		// Suppresses commands from the initial group check made while the buttons are being
		// created.
		mIgnoreCommand = true;
		mModeOptions = new ModeOptions(this);
		add(mModeOptions);
		mIgnoreCommand = false;
		hide();
		Koodler.instance().addHelpProvider(this, HelpManager.ProviderType.TOPIC);
	}

	final void handleSelectModeCmd(Mode mode) {
		if (!mIgnoreCommand) {
			mCommandHandler.cmdSelectBrushMode(mode);
		}
	}

	final void syncBoundButton(Button selectedModeButton) {
		// getBoundButton may be null, for example during construction, in which case nothing is
		// copied.
		final OverlayButton btn = (OverlayButton) getBoundButton();
		if (btn != null) {
			ImageButtonStyle srcStyle = (ImageButtonStyle) selectedModeButton.getStyle();
			OverlayButton.OverlayButtonStyle style = btn.getStyle();
			style.up = srcStyle.up;
			style.imageUp = srcStyle.imageUp;
			style.overlayUp = srcStyle.imageChecked;
			btn.invalidate();
		}
	}

	/**
	 * Selects the mode without sending a command, unlike selectBrushMode, whose resulting change
	 * event sends one for regular mode buttons.
	 */
	public void checkBrushMode(Mode mode) {
		mIgnoreCommand = true;
		mModeOptions.selectBrushMode(mode);
		mIgnoreCommand = false;
	}

	public Mode getSelectedMode() {
		return mModeOptions.getSelectedMode();
	}

	@Override
	public boolean hideHelp() {
		if (mHelp != null) {
			// The widget is removed from mModeOptions because that is where showHelp added it.
			mModeOptions.removeActor(mHelp);
			mHelp = null;
		}
		return true;
	}

	public void selectBrushMode(Mode mode) {
		mModeOptions.selectBrushMode(mode);
	}

	@Override
	public void setBoundButton(Button button) {
		super.setBoundButton(button);
		// Copies the currently checked mode's images so a newly bound button shows the current
		// selection at once.
		syncBoundButton(mModeOptions.getChecked());
	}

	@Override
	public void show() {
		Koodler.instance().getUIStage().showHelpMiniPanel();
		super.show();
	}

	@Override
	public boolean showHelp() {
		if (isVisible()) {
			// Help is only added while the panel is visible; otherwise false is returned and
			// nothing is added.
			mModeOptions.addActor(mHelp = new HelpWidget(this));
			return true;
		}
		return false;
	}

}
