package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.ShaderRepo;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.painter.Brush;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.DynamicColor;
import com.symedex.koodler.toolbox.ShaderDrawable;
import com.symedex.koodler.ui.OverlayButton.OverlayButtonStyle;

public class BrushTipOptionPanel extends OptionPanel {

	
	private final CommandHandler mCommandHandler;
	private boolean mIgnoreCommand;
	
	
	private final TipOptions mTipOptions;


	
	public BrushTipOptionPanel(CommandHandler commandHandler) {
		mCommandHandler = commandHandler;
		// Commands are muted during construction, so checking the default BLOB button doesn't
		// reach the command handler.
		mIgnoreCommand = true;
		
		mTipOptions = new TipOptions();
		add(mTipOptions);
		
		mIgnoreCommand = false;
		
	    hide();
	}
	
	
	/**
	 * Handle an command to select a brush tip.  This method will invoke the specific callback
	 * on the command handler, @see CommandHandler#cmdSelectBrushTip()
	 * 
	 * @param name The brush tip name, should match the icon of the button clicked.
	 */
	final void handleSelectTipCmd(String name) {
		if (mIgnoreCommand == false)
			mCommandHandler.cmdSelectBrushTip(name);
	}

	
	/**
	 * Set style of the bound button (which is in parent panel) to match the given button.
	 * @param button The button whose style is copied.
	 */
	final void syncBoundButton(TipOptions.TipButton button) {
		OverlayButton b = (OverlayButton) getBoundButton();
		
		if (b != null) {
			OverlayButtonStyle s1 = button.getStyle();
			OverlayButtonStyle s2 = b.getStyle();
			
			s2.up = s1.up;
			s2.imageUp = s1.imageUp;
			// Using overlayChecked as overlayUp keeps the checked marker visible on the bound
			// button.
			s2.overlayUp = s1.overlayChecked;
			
			b.invalidate();
		}
		
	}
	
	/**
	 * Return the current selected tip.
	 * @return The selected brush tip.
	 */
	public Brush.Tip getSelectedTip() {
		return mTipOptions.getSelectedTip();
	}
	
	/**
	 * As the brush chooser is popped up, we set the currently selected button.
	 */
	public void selectBrushTip(Brush.Tip tip) {
		mTipOptions.selectTip(tip);
	}

	
	/**
	 * Sync the style of the bounding button.
	 */
	public void syncBoundButton() {
		syncBoundButton(mTipOptions.getChecked());
	}
	
	
	/**
	 * Update the brush tip icons as color changes.
	 * @param color The new brush color.
	 */
	public void updateColor(DynamicColor color) {
		mTipOptions.updateIcons(color);
	}
	
	
	
	
	
	
	
	
	/** Inner class for the brush tip options */
	class TipOptions extends Table {
		
	    final Runnable mDeactivator = new Runnable() {
	        @Override public void run() {
	        	deactivate();
	        }
	    };

		private DynamicColor mBrushColor;
	    private final ButtonGroup<TipButton> mButtonGroup;
		

		public TipOptions() {
			
			mButtonGroup = new ButtonGroup<TipButton>();
			// A minimum of 0 keeps adding to the group from auto-checking a button. The limits are
			// tightened to exactly one after the BLOB default is checked.
			mButtonGroup.setMinCheckCount(0);
			mButtonGroup.setMaxCheckCount(0);
			
			TipButton tipButton;
			
			tipButton = new TipButton("tip-blob", "tip-blob-rainbow", Brush.Tip.BLOB);
			add(tipButton);
			tipButton.setChecked(true);
	
			tipButton = new TipButton("tip-square", "tip-square-rainbow", Brush.Tip.SQUARE);
			add(tipButton);
	
			tipButton = new TipButton("tip-highlight", "tip-highlight-rainbow", Brush.Tip.HIGHLIGHT);
			add(tipButton);
	
			// The tips form two rows of three.
			row();
			
			tipButton = new TipButton("tip-grainy", "tip-grainy-rainbow", Brush.Tip.GRAINY);
			add(tipButton);
	
			tipButton = new TipButton("tip-grainy-square", "tip-grainy-square-rainbow", Brush.Tip.GRAINY_SQUARE);
			add(tipButton);
	
			tipButton = new TipButton("tip-neon", "tip-neon-rainbow", Brush.Tip.NEON);
			add(tipButton);
			
			mButtonGroup.setMinCheckCount(1);
			mButtonGroup.setMaxCheckCount(1);
		}
		
		
		
		private Cell<TipButton> add(TipButton button) {
			mButtonGroup.add(button);
			return super.add(button);
		}
		
		public TipButton getChecked() {
			return mButtonGroup.getChecked();
		}
		
		public Brush.Tip getSelectedTip() {
			return mButtonGroup.getChecked().getTip();
		}
		
		public void selectTip(Brush.Tip tip) {
			TipButton button = null;
			// This records the state before setChecked. An already checked button fires no change
			// event, so syncing is left to this method only when the state changed.
			boolean wasChecked = false;
			for (Actor a : getChildren()) {
				// Every child is cast, so this table may hold only TipButtons.
				TipButton candidate = (TipButton) a;
				if (tip == candidate.getTip()) {
					button = candidate;
					wasChecked = button.isChecked();
					button.setChecked(true);
					break;
				}
			}
			
			if (wasChecked == false)
				syncBoundButton(button);
		}
		
		
		public void updateIcons(DynamicColor color) {
			// Colors are compared by reference. Passing the same DynamicColor instance again does
			// nothing, even if its value changed.
			if (mBrushColor != color) {
				mBrushColor = color;
	
				for (TipButton button : mButtonGroup.getButtons()) {
					button.changeColor(color);
				}
				
				// A rainbow color leaves the shared brushColoring shader's color as it was. Those
				// buttons use the rainbow icons, which don't use the shader.
				if (color.isRainbow() == false) {
					// Limit brightness of the brush color to at least 0.7
					Color hsv = ColorConverter.rgbToHSV(color);
					// The HSV value is raised to at least 0.7 before coloring the icons. For
					// example, a color with V = 0.4 keeps its hue and saturation but is drawn at V
					// = 0.7. A color at exactly 0.7 takes the else branch with the same result.
					if (hsv.b > 0.7f)
						ShaderRepo.brushColoring().setColor(color);
					else {
						hsv.b = 0.7f;
						ShaderRepo.brushColoring().setColor(ColorConverter.hsvToRGB(hsv));
					}
				}
				
				// The icon styles were just swapped, and the bound button copies drawables from
				// the checked button's current style. It must be re-synced.
				syncBoundButton();
			}
		}
				
		
		
		
		
		
		
		

		/** Button instance for a brush tip.  All buttons with brush tip are instances of this 
		 * class. */
		class TipButton extends OverlayButton {

	        private OverlayButtonStyle mRegularColorStyle;
	        private OverlayButtonStyle mRainbowColorStyle;
	        private Brush.Tip mTip;
	        
	        public TipButton(String icon, String rainbowIcon, Brush.Tip tip) {
	            Resource res = Resource.instance();
	            
	            // Regular icon with coloring shader
	            Drawable d = new ShaderDrawable(res.getDrawable(icon), ShaderRepo.brushColoring());
	            Drawable o = res.getDrawable("tip-checked");
	            
	            mRegularColorStyle = makeStyle(new ShaderDrawable(d, ShaderRepo.brushColoring()), null, o);
	            
	            // Rainbow icon without coloring shader.
	            d = res.getDrawable(rainbowIcon);
	            mRainbowColorStyle = makeStyle(d, null, o);
	            
	            // Buttons start with the rainbow icons until updateIcons supplies a color.
	            setStyle(mRainbowColorStyle);
	            // Icon name is used to identify command, so set normal icon name here.
	            setName(icon);

	            setTransform(true);
	            setOrigin(getPrefWidth() / 2, getPrefHeight() / 2);
	            
	            mTip = tip;

	            addListener(new SingleClickListener() {
	            	@Override public void onClicked(InputEvent event, float inputX, float inputY) {
	            		SoundManager.instance().click();
	                    addAction(ClickAnimation.pulse(mDeactivator));
	            	}
	            });

	            addListener(new ChangeListener() {
	                @Override public void changed(ChangeEvent event, Actor actor) {
	                    // Change events also fire on uncheck. Only the newly checked button
	                    // reports the tip.
	                    if (isChecked()) {
	                    	syncBoundButton(TipButton.this);
	                        // The name is always the regular icon name, even when the rainbow
	                        // style is shown.
	                        handleSelectTipCmd(getName());
	                    }
	                }
	            });

	        }
	        
	        public void changeColor(DynamicColor color) {
	        	if (color.isRainbow())
	        		setStyle(mRainbowColorStyle);
	        	else
	        		setStyle(mRegularColorStyle);
	        }

			public Brush.Tip getTip() {
				return mTip;
			}
		}

	}
	
}
