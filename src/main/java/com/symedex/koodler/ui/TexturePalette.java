/*
 * Builds a popup palette of brush-texture buttons and turns the chosen one into a brush-texture
 * command. The constructor fills a horizontally scrolling table with option buttons, adds a
 * plain-color button and a ControlPanel, and puts every option in one ButtonGroup so a single
 * option is checked at a time. The ControlPanel switches between auto mode, with random density
 * and rotation, and manual mode, where sliders set them. Checking an option copies its look onto
 * the bound button, and clicking one pulses it and closes the palette. Hiding the palette calls
 * apply on the checked option, which reads density and rotation from the ControlPanel and sends
 * them through the CommandHandler.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.ShaderRepo;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.DynamicColor;

import java.util.ArrayList;

public class TexturePalette extends PopupPanel implements HelpManager.HelpProvider {

	public TexturePalette(CommandHandler handler) {
		super(Resource.instance(), handler);
		// The padding is a quarter of the checked-frame height; for a 64-pixel frame it is 16,
		// giving 8 above the table, 16 below it and 8 between buttons.
		final float padding = Resource.instance().get("brushtexture-checked",
				TextureRegion.class).getRegionHeight() / 4f;

		mTextureButtonTable = new Table();
		final ScrollPane pane = new ScrollPane(mTextureButtonTable);
		// Only horizontal scrolling is allowed, because the options form four fixed rows of many
		// columns.
		pane.setScrollingDisabled(false, true);
		mMainTable = new Table();
		mMainTable.setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
		mMainTable.setColor(Color.DARK_GRAY);
		mMainTable.add(pane);
		mMainTable.padTop(padding / 2f);
		mMainTable.padBottom(padding);
		mTextureButtonTable.defaults().space(padding / 2f);
		
		add(mMainTable);
		
		mControlPanel = new ControlPanel(this);
		addActor(mControlPanel);

		setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
		setColor(Color.DARK_GRAY);

		mTextureButtonGroup = new ButtonGroup<>();
		// While buttons are being added the minimum stays at zero, because with a minimum of one
		// ButtonGroup.add would check the first button added.
		mTextureButtonGroup.setMinCheckCount(0);
		mTextureButtonGroup.setMaxCheckCount(1);

		addOptions(mTextureButtonTable);
		
		Color lightBlue = new Color(0, 1, 1, 1);
		// Only this button gets an up drawable (withUp is true). Its name "t-null" makes
		// handleSelectTextureCmd send a null texture.
		mNoTexture = new TextureOption(this, Color.CLEAR, lightBlue, "t-null", null, null, true);
		addActor(mNoTexture);
		mTextureButtonGroup.add(mNoTexture);
		// the plain color button keeps a fixed scale and rotation
		mNoTexture.updateDensity(1f);
		mNoTexture.updateRotation(0f);
		mNoTexture.setChecked(true);
		// The minimum is raised only after mNoTexture is checked, so from here on the group always
		// keeps one option checked.
		mTextureButtonGroup.setMinCheckCount(1);

		// Back is consumed only while the palette is visible; otherwise it returns false and the
		// event goes to other listeners.
		Koodler.addListener(new Koodler.BackPressedListener() {
			@Override
			public boolean onBackPressed() {
				boolean res = false;
				if (isVisible()) {
					deactivate();
					res = true;
				}
				return res;
			}
		});
		
		// The palette itself takes no touches; only its children do, so taps on its empty area
		// reach what lies beneath.
		setTouchable(Touchable.childrenOnly);
		setVisible(false);

		// Until this point handleSelectTextureCmd drops every command, so checking mNoTexture
		// during construction sends nothing.
		mIgnoreCommand = false;

		Koodler.instance().addHelpProvider(this, HelpManager.ProviderType.TOPIC);
	}

	private void addOptions(Table table) {
		ArrayList<Actor> options = new ArrayList<>();

		Color accent1 = new Color(0.21f, 1, 0.93f, 1);
		Color accent2 = new Color(0.93f, 0.79f, 1, 1);

		// These twenty single options are level-2 locked and have no master. They fill five
		// columns of four.
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-stroke-01"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-stroke-02"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-stroke-03"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-stroke-04"));

		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-material-01"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-material-02"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-material-03"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-material-04"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-material-05"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-material-06"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-material-07"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-material-08"));

		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-tile-01"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-tile-02"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-tile-03"));
		options.add(makePaidOption(Color.CLEAR, Color.RED, "t-tile-04"));

        options.add(makePaidOption(Color.CLEAR, Color.RED, "t-skin-01"));
        options.add(makePaidOption(Color.CLEAR, Color.RED, "t-skin-02"));
        options.add(makePaidOption(Color.CLEAR, Color.RED, "t-skin-03"));
        options.add(makePaidOption(Color.CLEAR, Color.RED, "t-skin-04"));

		// Each call adds four variants of one texture: clear background, white, black, and the
		// accent color.
		makeOptions(accent1, accent2, "t-lines-01", options);
		makeOptions(accent1, accent2, "t-lines-02", options);
		makeOptions(accent1, accent2, "t-lines-03", options);
		makeOptions(accent1, accent2, "t-lines-04", options);

		makeRateOptions(accent1, accent2, "t-grid-01", options);
		makeRateOptions(accent1, accent2, "t-grid-02", options);
		makeRateOptions(accent1, accent2, "t-grid-03", options);
		makeRateOptions(accent1, accent2, "t-grid-04", options);
		
		makePaidOptions(accent1, accent2, "t-grid-05", options);
		makePaidOptions(accent1, accent2, "t-grid-06", options);

		makePaidOptions(accent1, accent2, "t-circles-01", options);
		makePaidOptions(accent1, accent2, "t-circles-02", options);
		makePaidOptions(accent1, accent2, "t-circles-03", options);
		makePaidOptions(accent1, accent2, "t-circles-04", options);
		makePaidOptions(accent1, accent2, "t-circles-05", options);

		makePaidOptions(accent1, accent2, "t-dots-01", options);
		makePaidOptions(accent1, accent2, "t-dots-02", options);
		makePaidOptions(accent1, accent2, "t-dots-03", options);
		makePaidOptions(accent1, accent2, "t-dots-04", options);
		makePaidOptions(accent1, accent2, "t-dots-05", options);

		makePaidOptions(accent1, new Color(0.10277778f, 0.92f, 0.91f, 1), "t-flower-01", options);
		makePaidOptions(accent1, new Color(0.33333334f, 1f, 0.83f, 1), "t-flower-02", options);
		makePaidOptions(accent1, new Color(0.14f, 0.26f, 0.97f, 1), "t-flower-03", options);

		// There are 20 single options plus 23 groups of four, 112 in total, so col is 28.
		int col = options.size() / 4;
		assert options.size() % 4 == 0;

		// options come in groups of four, laid out as columns
		for (int row = 0; row < 4; row ++) {
			table.row();
			for (int i = 0; i < col; i ++) {
				// Index i*4+row puts each run of four into column i; for example column 1, row 2
				// takes index 6, the third variant of the second group.
				table.add(options.get((i << 2) + row));
			}
		}

		// The table now holds every actor, so the temporary list is only emptied.
		options.clear();
	}

	/**
	 * The first, clear-background option is the master; the other three point to it, so their
	 * hash-based scale, rotation and rainbow hue all match it. No lock is applied here.
	 */
	private void makeOptions(Color a1, Color a2, String base, ArrayList<Actor> options) {
		TextureOption master = (TextureOption) makeOption(Color.CLEAR, a2, base, null);
		options.add(master);
		options.add(makeOption(BG_WHITE, a2, base, master));
		options.add(makeOption(BG_BLACK, a2, base, master));
		options.add(makeOption(a1, a1, base, master));
	}

	private void makePaidOptions(Color a1, Color a2, String base, ArrayList<Actor> options) {
		Actor first = makePaidOption(Color.CLEAR, a2, base);
		// A locked option comes back wrapped in a FeatureLock, so the real button is unwrapped to
		// serve as the master of the three clones.
		TextureOption master = (first instanceof TextureOption) ? 
				(TextureOption) first : (TextureOption) ((FeatureLock) first).getLockedButton();
		options.add(first);
		options.add(makePaidOption(BG_WHITE, a2, base, master));
		options.add(makePaidOption(BG_BLACK, a2, base, master));
		options.add(makePaidOption(a1, a1, base, master));
	}

	private Actor makeOption(Color bgHSV, Color pivotHSV, String base, TextureOption master) {
		return makeOption(bgHSV, pivotHSV, base, null, master);
	}

	private Actor makeOption(Color bgHSV, Color pivotHSV, String base, TextureOption master, 
			int requiredLevel, int reqScore1, int reqScore2) {
		return makeOption(bgHSV, pivotHSV, base, null, master, requiredLevel, reqScore1, reqScore2);
	}

	private Actor makeOption(Color bgHSV, Color pivotHSV, String base, 
			String overlay, TextureOption master) {
		TextureOption b = new TextureOption(this, bgHSV, pivotHSV, base, overlay, master);
		mTextureButtonGroup.add(b);
		return b;
	}

	/**
	 * The button joins the group before any wrapping, so the group holds every TextureOption
	 * whether or not it is shown behind a FeatureLock.
	 */
	private Actor makeOption(Color bgHSV, Color pivotHSV, String base, 
			String overlay, TextureOption master,
			int requiredLevel, int reqScore1, int reqScore2) {
		TextureOption b = new TextureOption(this, bgHSV, pivotHSV, base, overlay, master);
		mTextureButtonGroup.add(b);
		return FeatureLock.isFeatureLockEnabled(requiredLevel, reqScore1, reqScore2) ?
				new FeatureLock(b, requiredLevel, reqScore1, reqScore2) : b;
	}

	/**
	 * Same four-variant layout as makePaidOptions, but each option is built with required level 1
	 * instead of 2.
	 */
	private void makeRateOptions(Color a1, Color a2, String base, ArrayList<Actor> options) {
		Actor first = makeRateOption(Color.CLEAR, a2, base);
		TextureOption master = (first instanceof TextureOption) ? 
				(TextureOption) first : (TextureOption) ((FeatureLock) first).getLockedButton();
		options.add(first);
		options.add(makeRateOption(BG_WHITE, a2, base, master));
		options.add(makeRateOption(BG_BLACK, a2, base, master));
		options.add(makeRateOption(a1, a1, base, master));
	}

	private Actor makeRateOption(Color bgHSV, Color pivotHSV, String base) {
		return makeOption(bgHSV, pivotHSV, base, null, null, 1, 400, 100);
	}

	private Actor makeRateOption(Color bgHSV, Color pivotHSV, String base, TextureOption master) {
		return makeOption(bgHSV, pivotHSV, base, null, master, 1, 400, 100);
	}

	/**
	 * Paid options use required level 2 with scores 400 and 100; FeatureLock decides whether a
	 * lock is shown.
	 */
	private Actor makePaidOption(Color bgHSV, Color pivotHSV, String base) {
		return makeOption(bgHSV, pivotHSV, base, null, null, 2, 400, 100);
	}

	private Actor makePaidOption(Color bgHSV, Color pivotHSV, String base, TextureOption master) {
		return makeOption(bgHSV, pivotHSV, base, null, master, 2, 400, 100);
	}

	private TextureOption getChecked() {
		return mTextureButtonGroup.getChecked();
	}

	/**
	 * Nothing is sent during construction. The plain-color option is detected by its name and
	 * sends a null texture with zero rotation and scaling, whatever was passed in.
	 */
	final void handleSelectTextureCmd(Color coloringAdjustbgHSV,
			Color pivotHSV, String base, String overlay, float rotateDegrees,
			float scaling) {
		if (!mIgnoreCommand) {
			if (base == "t-null") {
				mCommandHandler.cmdSelectBrushTexture(coloringAdjustbgHSV, pivotHSV,
						null, null, 0, 0);
			} else {
				mCommandHandler.cmdSelectBrushTexture(coloringAdjustbgHSV, pivotHSV,
						base, overlay, rotateDegrees, scaling);
			}
		}
	}

	// Copy the look of the given option to the bound button.
	final void syncBoundButton(OverlayButton b) {
		// If no button is bound, nothing is copied.
		OverlayButton attached = (OverlayButton) getBoundButton();
		if (attached != null) {
			OverlayButton.OverlayButtonStyle src = b.getStyle();
			OverlayButton.OverlayButtonStyle dst = attached.getStyle();
			dst.up = src.up;
			// The bound button's up state shows the option's checked overlay, so it looks selected
			// even when it is not pressed.
			dst.overlayUp = src.overlayChecked;
			dst.imageUp = src.imageUp;
			// The style fields were changed in place, so the button must be invalidated to lay out
			// and redraw again.
			attached.invalidate();
		}
	}

	/**
	 * The plain-color button keeps scale 1 and rotation 0, so it is skipped here and in
	 * updateRotation.
	 */
	final void updateDensity(float scaling) {
		for (TextureOption b: mTextureButtonGroup.getButtons())
			if (b != mNoTexture)
				b.updateDensity(scaling);
	}

	final void updateRotation(float rotateDegrees) {
		for (TextureOption b: mTextureButtonGroup.getButtons())
			if (b != mNoTexture)
				b.updateRotation(rotateDegrees);
	}

	public TextureOption getNoTexture() {
		return mNoTexture;
	}

	public TextureOption getSelectedTexture() {
		return mTextureButtonGroup.getChecked();
	}

	@Override
	public void hide() {
		super.hide();
		// update the texture if the mode has been switched but no new texture
		// is selected
		if (getChecked() != null) {
			getChecked().apply();
		}
	}

	@Override
	public boolean hideHelp() {
		// Always reports success, even when no help was shown.
		if (mHelp != null) {
			removeActor(mHelp);
			mHelp = null;
		}
		return true;
	}

	@Override
	public void layout() {
		// A skip is consumed by a single call: the flag is reset whether or not layout ran.
		if (!mSkipLayout) {
			super.layout();
			// The palette spans the full stage width. With stage height 800 and preferred height
			// 200 its y is 400 - 120 = 280, so its middle sits a little below the screen center.
			setSize(getStage().getWidth(), getPrefHeight());
	
			setPosition(0, getStage().getHeight() * 0.5f - getPrefHeight()
					* 0.6f);
			final float controlPanelHeight = mControlPanel.getPrefHeight();
			final float controlPanelWidth = mControlPanel.getPrefWidth();
			// The right edge passed in is beyond the palette width by about half the panel width;
			// updatePosition picks the panel's x from it according to the mode.
			mControlPanel.updatePosition(
					mMainTable.getX() + getWidth() + controlPanelWidth * 0.48f,
					mMainTable.getY() + mMainTable.getPrefHeight() + controlPanelHeight * 0.5f);
			// The plain-color button sits at the left edge, half a panel height below the panel's
			// y.
			mNoTexture.setPosition(0, mControlPanel.getY() - controlPanelHeight
					* 0.5f);
		}
		mSkipLayout = false;
	}

	public void selectTexture(TextureOption option) {
		// Going through the group unchecks the previous option and fires the change listener,
		// which syncs the bound button; no command is sent until apply.
		option.setChecked(true);
	}

	@Override
	public void setBoundButton(Button b) {
		super.setBoundButton(b);
		// Gives a newly bound button the current option's look at once.
		if (getChecked() != null) {
			syncBoundButton(getChecked());
		}
	}

	@Override
	public void show() {
		super.show();
		
		Koodler.instance().getUIStage().showHelpMiniPanel();
	}

	@Override
	public boolean showHelp() {
		boolean shown = false;
		// Help is built only while the palette is visible; a new HelpWidget is added on each
		// successful call.
		if (isVisible()) {
			mHelp = new HelpWidget(this);
			addActor(mHelp);
			shown = true;
		}
		return shown;
	}

	public void updateColor(DynamicColor color) {
		// Unlike density and rotation, the plain-color button is updated too, so its preview
		// follows the brush color.
		for (TextureOption b: mTextureButtonGroup.getButtons())
			b.updateColor(color);
	}

	/**
	 * These are HSV values: zero saturation with value 1 is white, and value 0 is black.
	 */
	final Color BG_WHITE = new Color(0, 0, 1, 1);
	final Color BG_BLACK = new Color(0, 0, 0, 1);
	/**
	 * Set by the control button's click listener so that the help refresh skips one layout pass.
	 */
	boolean mSkipLayout = false;
	HelpWidget mHelp;
	private boolean mIgnoreCommand = true;

	private final ButtonGroup<TextureOption> mTextureButtonGroup;
	final TextureOption mNoTexture;
	final ControlPanel mControlPanel;

	private final Table mTextureButtonTable;
	private final Table mMainTable;

	/**
	 * Holds the auto/manual toggle and the two sliders. In auto mode it slides right so only the
	 * toggle lies left of its anchor.
	 */
	static class ControlPanel extends Table {
		public ControlPanel(TexturePalette p) {
			palette = p;
			// Both sliders are five toggle-button widths long; a 40-pixel button gives 200-pixel
			// sliders and 8-pixel right padding.
			final float sliderLength = mControlButton.getPrefWidth() * 5;
			final float padL = mControlButton.getPrefWidth() * 0.2f;
			defaults().padRight(padL);
			// The empty cell keeps the first column free, so the toggle in the second row sits
			// under it and the sliders line up.
			add();
			add(mDensitySlider = new DensitySlider(this, sliderLength));
			add(mDensityLabel).width(mDensityLabel.getPrefWidth() * 1.25f);
			row();
			add(mControlButton);
			add(mRotationSlider = new RotationSlider(this, sliderLength));
			add(mRotationLabel);
		
			mControlButton.addListener(new SingleClickListener() {
				@Override
				public void onClicked(InputEvent event, float x, float y) {
					SoundManager.instance().click();
					if (mControlButton.isChecked()){
						// Checked means manual mode; the panel slides over 0.4 s so the sliders
						// show.
						ControlPanel.this.addAction(Actions.moveTo(mManualModeX, ControlPanel.this.getY(), 0.4f, Interpolation.pow2Out));
						// Density is pushed as 2 minus the slider value, matching getDensity; auto
						// mode pushes RANDOM instead, so each option falls back to its hash-based
						// look.
						palette.updateDensity(2.0f - mDensitySlider.getValue());
						palette.updateRotation(mRotationSlider.getValue());
					} else {
						ControlPanel.this.addAction(Actions.moveTo(mAutoModeX, ControlPanel.this.getY(), 0.4f, Interpolation.pow2Out));
						palette.updateDensity(TextureOption.RANDOM);
						palette.updateRotation(TextureOption.RANDOM);
					}
					// Rebuilding the help moves its bubbles to match the new mode; the layout pass
					// that would undo the slide is skipped once.
					if (palette.mHelp != null) {
						palette.mSkipLayout = true;
						Koodler.instance().getUIStage().activateHelp(false); // quick
																			// refresh
					}
				}
			});
		}

		public float getButtonWidth() {
			return mControlButton.getPrefWidth();
		}

		/**
		 * Manual mode inverts the slider: 0.6 gives 1.4, 1.0 gives 1.0, 1.4 gives 0.6. Auto mode
		 * draws a new random value in [0.6, 1.4) on each call.
		 */
		public float getDensity() {
			float density;
			if (isInManualMode()) {
				density = 2.0f - mDensitySlider.getValue();
			} else {
				final float minDensity = mDensitySlider.getMinValue();
				final float maxDensity = mDensitySlider.getMaxValue();
				density = (float) (minDensity + Math.random()
						* (maxDensity - minDensity));
			}
			return density;
		}

		/**
		 * Manual mode converts the slider's degrees to radians, so 90 gives about 1.571. Auto mode
		 * draws a new random angle in [0, π/2) on each call.
		 */
		@Override
		public float getRotation() {
			return isInManualMode() ? 
					(float) (mRotationSlider.getValue() / 180f * Math.PI) : 
						(float) (Math.random() * Math.PI / 2.0);
		}

		// the whole panel area takes touches, not only its children
		@Override
		public Actor hit(float x, float y, boolean touchable) {
			// A point inside the preferred bounds that hits no child returns the panel, so touches
			// in the gaps between widgets do not fall through.
			Actor c = super.hit(x, y, touchable);
			if (c == null) {
				if (x >= 0 && x <= getPrefWidth() && y >= 0 && y <= getPrefHeight()) {
					c = this;
				}
			}
			return c;
		}

		public boolean isInManualMode() {
			return mControlButton.isChecked();
		}

		public void updatePosition(float right, float bottom) {
			// In auto mode the panel starts one button width left of right, so only its first
			// column, the toggle, lies left of that edge.
			mAutoModeX = right - mControlButton.getPrefWidth();
			mManualModeX = right - getPrefWidth();
			setPosition(isInManualMode() ? mManualModeX : mAutoModeX, bottom);
		}

		float mAutoModeX = 0;
		float mManualModeX = 0;

		final TexturePalette palette;
		/**
		 * Up shows the auto icon and checked shows the manual icon, so the checked state is the
		 * mode.
		 */
		final Button mControlButton = new Button(Resource.instance().getDrawable(
				"brushtexture-auto"), null, Resource.instance()
				.getDrawable("brushtexture-manual"));
		/**
		 * The density label shows the raw slider value, not the inverted density sent to the
		 * options.
		 */
		Label mDensityLabel = new Label("1.00", Resource.instance(), "numbers",
				Color.DARK_GRAY);
		Label mRotationLabel = new Label("00", Resource.instance(), "numbers",
				Color.DARK_GRAY);
		DensitySlider mDensitySlider;
		RotationSlider mRotationSlider;

		static class DensitySlider extends Slider {
			final ControlPanel panel;
			
			public DensitySlider(ControlPanel p, float length) {
				// Range 0.6 to 1.4 in steps of 0.01, starting at 1, which maps to density 1.
				super(0.6f, 1.4f, 0.01f, false, new Slider.SliderStyle(
						Resource.instance().getDrawable("slider-bg"), Resource.instance()
								.getDrawable("brushtexture-density-slider-knob")));
				panel = p;
				mLength =  length;
				setValue(1);
				addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						final float val = DensitySlider.this.getValue();
						panel.mDensityLabel.setText(String.format("%.2f", val));
						// Every change rescales the options right away, using the same inversion
						// as getDensity.
						panel.palette.updateDensity(2.0f - val);
					}
				});
			}

			@Override
			public float getPrefWidth() {
				return mLength;
			}

			private float mLength;
		}

		static class RotationSlider extends Slider {
			final ControlPanel panel;
			
			public RotationSlider(ControlPanel p, float length) {
				// Range 0 to 90 degrees in whole steps, starting at 0.
				super(0f, 90f, 1f, false, new Slider.SliderStyle(
						Resource.instance().getDrawable("slider-bg"), Resource.instance()
								.getDrawable("brushtexture-rotation-slider-knob")));
				panel = p;
				mLength =  length;
				setValue(0);
				addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// The value is cut to whole degrees before being shown and applied.
						final int val = (int) RotationSlider.this.getValue();
						panel.mRotationLabel.setText(String.format("%2d", val));
						panel.palette.updateRotation(val);
					}
				});
			}

			@Override
			public float getPrefWidth() {
				return mLength;
			}

			private float mLength;
		}
	}

	/**
	 * Places two help bubbles: one next to the plain-color button and one by the ControlPanel,
	 * whose anchor depends on the mode when the widget is built.
	 */
	static class HelpWidget extends WidgetGroup {
		public HelpWidget(TexturePalette p) {
			palette = p;
			addActor(mPlainColor);
					
			// The mode is read only here, so a mode switch needs a new HelpWidget; the toggle's
			// click listener rebuilds help for that.
			if (palette.mControlPanel.isInManualMode()) {
				addActor(mTextureControl = HelpManager
						.makeHelp(
								HelpManager.TEXTURE_PALETTE_CONTROL,
								HelpManager.Help.Anchor.S));
			} else {
				addActor(mTextureControl = HelpManager
						.makeHelp(
								HelpManager.TEXTURE_PALETTE_CONTROL,
								HelpManager.Help.Anchor.SE));
			}
		}

		@Override
		public void layout() {
			mPlainColor.layout();
			mTextureControl.layout();
			final float anchorSize = mPlainColor.getAnchorSize();
			float top = palette.mNoTexture.getY() + palette.mNoTexture.getPrefHeight();
			// The plain-color bubble sits to the right of that button, 0.4 of its height above its
			// bottom.
			mPlainColor.setPosition(palette.mNoTexture.getX() + palette.mNoTexture.getPrefWidth(), top
					- palette.mNoTexture.getPrefHeight() * 0.6f);
			// In portrait the control bubble is raised by another 1.5 anchor sizes.
			if (Settings.isPortrait()) {
				top += anchorSize * 1.5f;
			}
			if (palette.mControlPanel.isInManualMode()) {
				// For a panel at x 600, width 300, button 40 and help 200, the bubble goes to x
				// 600 - (300 + 200 - 40) / 2 = 370.
				mTextureControl
						.setPosition(
								palette.mControlPanel.getX()
										- (palette.mControlPanel.getPrefWidth()						
											+ mTextureControl.getPrefWidth()
										- palette.mControlPanel.getButtonWidth()) * 0.5f,
								top - anchorSize);
			} else {
				mTextureControl.setPosition(palette.mControlPanel.getX()
						- palette.mControlPanel.getPrefWidth() * 0.5f
						- mTextureControl.getPrefWidth(), top - anchorSize);
			}
		}

		final TexturePalette palette;
		private HelpManager.Help mPlainColor = HelpManager.makeHelp(
				HelpManager.TEXTURE_PALETTE_PLAINCOLOR, HelpManager.Help.Anchor.SW);
		private HelpManager.Help mTextureControl;
	}

	/**
	 * One texture choice. It stores the HSV background and pivot used to tint its preview and to
	 * build the command, and it scales and rotates itself to preview density and rotation.
	 */
	public static class TextureOption extends OverlayButton {
		
		public TextureOption(TexturePalette p, Color bgHSV, Color pivotHSV, 
				String base, String overlay, TextureOption master) {
			this(p, bgHSV, pivotHSV, base, overlay, master, false);
		}
		
		public TextureOption(TexturePalette p, Color bgHSV, Color pivotHSV, String base,
				String overlay, TextureOption master, boolean withUp) {
			palette = p;
			// The preview image is a ColoringDrawable drawn with the tint shader.
			setStyle(
					new ColoringDrawable(this, base, overlay), 
					withUp ? Resource.instance().getDrawable("brushtexture-up") : null, 
					Resource.instance().getDrawable("brushtexture-checked")
					);
			setSize(getPrefWidth(), getPrefHeight());
			mBgHSV = bgHSV;
			mPivotHSV = pivotHSV;
			mOverlay = overlay;
			// An option with no master is its own master, so the hash-based values always come
			// from the clear-background variant.
			mMaster = (master == null) ? this : master;

			setName(base);
			setTransform(true);
			// A centered origin makes scale and rotation act around the middle of the button.
			setOrigin(getPrefWidth() / 2, getPrefHeight() / 2);
			
			// Clicking pulses the button from its current scale and closes the palette when the
			// pulse ends.
			addListener(new SingleClickListener(0.2f) {
				@Override
				public void onClicked(InputEvent event, float x, float y) {
					SoundManager.instance().click();
					TextureOption.this.addAction(ClickAnimation.pulse(TextureOption.this.getScaleX(), 
							new Runnable() {
								@Override
								public void run() {
									palette.deactivate();
								}
							}));
				}
			});
			// Only the option that becomes checked updates the bound button; the one being
			// unchecked is ignored.
			addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					if (isChecked()) {
						palette.syncBoundButton(TextureOption.this);
					}
				}
			});
			
			// New options start in auto mode, matching the toggle's unchecked state.
			updateRotation(RANDOM);
			updateDensity(RANDOM);
		}
		
		/**
		 * In auto mode the panel gives a new random rotation and density on each apply.
		 */
		public void apply() {
			palette.handleSelectTextureCmd(mBgHSV, 
					mPivotHSV, getName(), mOverlay, palette.mControlPanel
					.getRotation(), palette.mControlPanel.getDensity());
		}
		
		public void updateColor(DynamicColor color) {
			// need to change the base for the NULL hint
			if (getName() == "t-null") {
				ColoringDrawable style = (ColoringDrawable) getStyle().imageUp;
				if (color.isRainbow()) {
					style.setBase("t-null-rainbow");
				} else {
					style.setBase("t-null");
				}
			}
			// The r channel holds the hue from here on.
			mIconTuner = ColorConverter.rgbToHSV(color);
			if (color.isRainbow()) {
				// offset the texture's own color
				mIconTuner.r = (mMaster.hashCode() % 100) * 0.01f;
			}
			// adjust to the state we are in
			mIconTuner.r -= mPivotHSV.r;
			mIconBg.set(mBgHSV);
			mIconBg.r += mIconTuner.r;
			// Saturation is scaled by the brush saturation and kept in [0, 1]; white and black
			// backgrounds have zero saturation, so they stay white and black.
			mIconBg.g = Math.min(Math
					.max(mIconBg.g * mIconTuner.g, 0), 1);
			mIconBg = ColorConverter.hsvToRGB(mIconBg);
		}

		public void updateDensity(float density) {
			mDensity = density;
			if (mDensity == RANDOM) {
				// Hash 47 gives 47 % 20 = 7, so scale 0.97. Options sharing a master share the
				// scale.
				setScale(0.90f + (mMaster.hashCode() % 20) * 0.01f);
			} else {
				// Callers pass the scale the brush gets, already inverted from the slider value.
				setScale(mDensity);
			}
		}

		public void updateRotation(float rotation) {
			mRotation = rotation;
			if (mRotation == RANDOM) {
				// Hash 47 gives 17 - 15 = 2 degrees, the same for every variant of that master.
				setRotation(mMaster.hashCode() % 30 - 15);
			} else {
				setRotation(mRotation);
			}
		}

		// our HSV
		Color mIconTuner;
		/**
		 * Recomputed by updateColor and passed to the tint shader with mIconTuner on each draw.
		 */
		Color mIconBg = new Color();

		private float mDensity = RANDOM;
		private float mRotation = RANDOM;

		private final Color mPivotHSV; // used as a pivot point
	    private final Color mBgHSV;
	    private final String mOverlay;
	    private TextureOption mMaster; // master of all clones, this option itself if none
	    final TexturePalette palette;
	    
	    /**
	     * Sentinel for density and rotation; slider values never reach it, since density is at
	     * least 0.6 and rotation at least 0.
	     */
	    public final static float RANDOM = -1.0f;

		/**
		 * Draws the base image through the tint shader, then the optional overlay without it.
		 */
		static class ColoringDrawable extends BaseDrawable {
			final TextureOption option;
			private Drawable mBase;
			private Drawable mOverlay;

			public ColoringDrawable(TextureOption o, String base, String overlay) {
				option = o;
				mBase = Resource.instance().getDrawable(base);
				if (overlay != null)
					mOverlay = Resource.instance().getDrawable(overlay);
				else
					mOverlay = null;

				setMinWidth(mBase.getMinWidth());
				setMinHeight(mBase.getMinHeight());
			}

			@Override
			public void draw(Batch batch, float x, float y, float width, float height) {
				// The shader gets the option's current background and tuner colors before the base
				// is drawn.
				ShaderRepo.BrushTextureColoring shader = ShaderRepo.brushTextureColoring();
				shader.setColor(option.mIconBg, option.mIconTuner);
				batch.setShader(shader);
				shader.setUniforms();
				mBase.draw(batch, x, y, width, height);
				// Resetting the shader before the overlay leaves the overlay and later batch draws
				// untinted.
				batch.setShader(null);
				if (mOverlay != null)
					mOverlay.draw(batch, x, y, width, height);
			}

			/**
			 * Only the image changes; the minimum size set in the constructor stays.
			 */
			public void setBase(String base) {
				mBase = Resource.instance().getDrawable(base);
			}
		}
	}
}
