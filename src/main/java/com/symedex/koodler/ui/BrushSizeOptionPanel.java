package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.painter.Brush;
import com.symedex.koodler.painter.Brush.Opacity;
import com.symedex.koodler.painter.Brush.Size;
import com.symedex.koodler.ui.OverlayButton.OverlayButtonStyle;

public class BrushSizeOptionPanel extends OptionPanel {
	
	private final CommandHandler mCommandHandler;
	private boolean mIgnoreCommand;  
	
	private final SizeOptions mSizeOptions;

	
	/**
	 * Constructs new option panel for brush size.
	 * 
	 * @param commandHandler The command handler for issuing commands.
	 */
	public BrushSizeOptionPanel(CommandHandler commandHandler) {
		mCommandHandler = commandHandler;
		// Commands are muted while the options are built, so checking the default button (which
		// fires its change listener) doesn't send a selection to the command handler.
		mIgnoreCommand = true;
		
		mSizeOptions = new SizeOptions();
		add(mSizeOptions);
		
		mIgnoreCommand = false;
		
		hide();
	}

	
	/**
	 * Handle an command to select a brush size.  This method will invoke the specific callback
	 * on the command handler, @see CommandHandler#cmdSelectBrushSize()
	 * 
	 * @param size The brush size.
	 * @param opacity The brush opacity.
	 */
	final void handleSelectSizeCmd(Brush.Size size, Brush.Opacity opacity) {
		if (mIgnoreCommand == false)
			mCommandHandler.cmdSelectBrushSize(size, opacity);
	}

	/**
	 * Set style of the bound button (which is in parent panel) to match the given button.
	 * @param button The button whose style is copied.
	 */
	final void syncBoundButton(Button button) {
		OverlayButton b = (OverlayButton) getBoundButton();
		
		if (b != null) {
			OverlayButtonStyle s1 = (OverlayButtonStyle) button.getStyle();
			OverlayButtonStyle s2 = b.getStyle();
			
			s2.imageUp = s1.imageUp;
			// The bound button shows the checked overlay even in its up state, marking it as the
			// current choice.
			s2.overlayUp = s1.overlayChecked;
			s2.up = s1.up;
			
			b.invalidate();
		}
		
	}
	

	
	
	/** Get the selected brush opacity.
	 * 
	 * @return Return an object of @see com.symedex.koodler.painter.Brush.Opacity
	 */
	public Opacity getSelectedOpacity() {
		return mSizeOptions.getSelectedOpacity();
	}
	
	/** Get the selected brush size.
	 * 
	 * @return Return an object of @see com.symedex.koodler.painter.Brush.Size
	 */
	public Size getSelectedSize() {
		return mSizeOptions.getSelectedSize();
	}
	
	/** 
	 * Set the selected button given brush size and opacity.
	 * 
	 * @param size Brush size
	 * @param opacity Brush opacity
	 */
	public void selectBrushSize(Brush.Size size, Brush.Opacity opacity) {
		mSizeOptions.selectBrushSize(size, opacity);
	}
	
	
	
	@Override
	public void setBoundButton(Button button) {
		super.setBoundButton(button);
		
		// set style of the bound button.
		syncBoundButton(mSizeOptions.getChecked());
	}




	
	/**
	 * Inner class for brush size options.
	 *
	 */
	class SizeOptions extends Table {

		final Runnable mDeactivator = new Runnable() {
			@Override public void run() {
				deactivate();
			}
		};
		
		private final ButtonGroup<CommandButton> mButtonGroup;
		
		
		public SizeOptions() {
			mButtonGroup = new ButtonGroup<CommandButton>();
			// With a minimum of 0, adding a button to the group doesn't check it by itself. The
			// limits go to exactly one only after every button is added and the default is
			// checked, so getChecked has a selection from then on.
			mButtonGroup.setMinCheckCount(0);
			mButtonGroup.setMaxCheckCount(0);
			
			String[] images = {"brushsize-01", "brushsize-02", "brushsize-03", "brushsize-04", "brushsize-05"};
			String[] backgrounds = {"brushsize-01-bg", "brushsize-02-bg", "brushsize-03-bg", "brushsize-04-bg", "brushsize-05-bg"};
			// Each opacity is a table row and each size a column within it.
			for (Opacity opacity : Brush.Opacity.values()) {
				for (Size size : Brush.Size.values()) {
					// Both name arrays are indexed by Size ordinal, so Size must have no more than
					// five values.
					CommandButton button = new CommandButton(images[size.ordinal()], backgrounds[size.ordinal()], size, opacity);
					add(button);
					
					if (size == Size.I && opacity == Opacity.I)
						button.setChecked(true);
					else
						button.setChecked(false);
				}
				row();
			}
			
			mButtonGroup.setMinCheckCount(1);
			mButtonGroup.setMaxCheckCount(1);
		}
		
		
		private Cell<CommandButton> add(CommandButton button) {
			mButtonGroup.add(button);
			return super.add(button);
		}
		
		public Button getChecked() {
			return mButtonGroup.getChecked();
		}
		
		public Opacity getSelectedOpacity() {
			return mButtonGroup.getChecked().getOpacity();
		}
		
		public Size getSelectedSize() {
			return mButtonGroup.getChecked().getSize();
		}
		
		public void selectBrushSize(Brush.Size size, Brush.Opacity opacity) {
			for (Actor a : getChildren()) {
				// Every child is cast, so this table may hold only CommandButtons.
				CommandButton button = (CommandButton) a;
				if (button.getSize() == size && button.getOpacity() == opacity) {
					// setChecked fires the change listener only if the state changes. A newly
					// checked button therefore also syncs the bound button and issues the command.
					// An already checked button, or a size/opacity pair with no button, changes
					// nothing.
					button.setChecked(true);
					break;
				}
			}
		}
		
		
		
		
		
		class CommandButton extends OverlayButton {
	        final Size mSize;
	        final Opacity mOpacity;
	        
			public CommandButton(String name, String bg, Size size, Opacity opacity) {
				
				// The sprite is copied so that tinting its alpha affects only this button.
				Sprite sprite = new Sprite(Resource.instance().getSprite(name));
				setStyle(
					new SpriteDrawable(sprite),
					null, 
					Resource.instance().getDrawable("brushsize-checked"),
					Resource.instance().getDrawable(bg), 
					null);
				
				setName(name);
				setTransform(true);
				// Centring the origin makes transform actions, which need setTransform, pivot
				// around the button's middle.
				setOrigin(getPrefWidth()/ 2, getPrefHeight() / 2);
				
				mSize = size;
				mOpacity = opacity;
				
				// update transparency of the sprite
				sprite.setColor(1, 1, 1, mOpacity.convertToWeight());
				
				addListener(new SingleClickListener() {
					@Override public void onClicked(InputEvent event, float inputX, float inputY) {
						SoundManager.instance().click();
						// The click animation closes the panel when it finishes.
						addAction(ClickAnimation.pulse(mDeactivator));
					}
				});
				
				addListener(new ChangeListener() {
					@Override public void changed(ChangeEvent event, Actor actor) {
						// Change events also fire on uncheck. Only the newly checked button
						// reports the selection.
						if (isChecked()) {
							syncBoundButton(CommandButton.this);
							handleSelectSizeCmd(mSize, mOpacity);
						}
					}
				});
			}
			
			
			public Opacity getOpacity() {
				return mOpacity;
			}

			
			public Size getSize() {
				return mSize;
			}
	        
		}
	}
}
