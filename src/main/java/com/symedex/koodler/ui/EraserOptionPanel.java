/*
 * A bottom panel of eraser options: a checkable row with hard and soft erasers and a row of
 * erase-layer and erase-canvas buttons, each named after its drawable. Clicks play a pulse
 * animation, then reach the UI stage: checking an eraser sends cmdSelectEraser with its name,
 * while an erase button restores the previous painter and sends cmdEraseAll with its name. The
 * panel registers as a topic help provider, and showHelp adds callouts placed above the two erase
 * buttons.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.UIStage;

public class EraserOptionPanel extends PainterOptionPanel implements HelpManager.HelpProvider {

    private HelpWidget mHelp;
    
    /**
     * Handed to the eraser buttons' pulse animation, so the panel deactivates once the pulse ends.
     */
    final Runnable mDeactivator = new Runnable() {
		@Override public void run() {
			deactivate();
		}
	};

    private final EraserOptionChooser mEraserChooser;
    final EraseAllButton mEraseAllButton;
    final EraseAllButton mEraseLayerButton;
	
    public EraserOptionPanel() {
        setFillParent(true);
        mEraserChooser = new EraserOptionChooser(this);
        mEraserChooser.addErasers(
				new EraserOptionButton(this, "eraser-hard"),
                new EraserOptionButton(this, "eraser-soft"));
        // These varargs of EraseAllButton pick the overload that adds a spaced second bar.
        mEraserChooser.addErasers(
        		mEraseLayerButton = new EraseAllButton(this, "erase-layer"),
				mEraseAllButton = new EraseAllButton(this, "erase-canvas"));
        
		// The empty cell in an expanding first row pushes the option frame to the bottom.
		row().expandY();
        add();
		row();
        add(new OptionFrame(mEraserChooser)).expandX().fillX();
        hide();
        Koodler.instance().addHelpProvider(this, HelpManager.ProviderType.TOPIC);
    }
    
    final void handleEraseAllCmd(final String name) {
    	final UIStage uiStage = Koodler.instance().getUIStage();
    	// The stage lookup is null-checked, and a null stage drops the command.
    	if( uiStage != null ) {
    		uiStage.cmdEraseAll(name);
    	}
    }
    
    final void handleSelectEraserCmd(final String name) {
    	final UIStage uiStage = Koodler.instance().getUIStage();
    	if( uiStage != null ) {
    		uiStage.cmdSelectEraser(name);
    	}
    }
    
    public String getEraserId() {
    	return mEraserChooser.getSelectedOptionId();
    }
    
	@Override
	public boolean hideHelp() {
		if( mHelp != null ) {
			removeActor(mHelp);
			mHelp=null;
		}
		// Returns true whether or not a help widget was showing.
		return true;
	}

	public void selectEraser(String name) {
		mEraserChooser.selectOption(name);
	}

	@Override
	public void show() {
        Koodler.instance().getUIStage().showHelpMiniPanel();
		super.show();
	}
	
	@Override
	public boolean showHelp() {
    	// Help is added only while the panel is visible; otherwise false is returned.
    	if( isVisible() ) {
            addActor(mHelp = new HelpWidget(this));
            return true;
    	}
    	return false;
	}



	static class EraseAllButton extends OverlayButton {
		final EraserOptionPanel panel;
    	public EraseAllButton(final EraserOptionPanel panel, String name) {
    		super(Resource.instance().getDrawable(name));
    		this.panel = panel;
    		setName(name);
			// Transform is enabled with the origin at the centre, so any scale or rotation in the
			// click pulse happens around the button's middle.
			setTransform(true);
			setOrigin(getPrefWidth()/2, getPrefHeight()/2);
			final Runnable clickHandler = new Runnable() {
				@Override
				public void run() {
					final UIStage uiStage = Koodler.instance().getUIStage();
					if( uiStage != null ) {
						// The previous painter is restored before the erase command goes out, and
						// only if a stage exists.
						uiStage.uieventRestorePreviousPainter();
						EraseAllButton.this.panel.handleEraseAllCmd(getName());
					}
				}
			} ;
			addListener(new SingleClickListener() {
				@Override
				public void onClicked(InputEvent event, float x, float y) {
					SoundManager.instance().click();
					// The erase runs from the pulse's end rather than on the click itself.
					EraseAllButton.this.addAction(ClickAnimation.lightPulse(clickHandler));
				}
			});
    	}
    }
	
	public static class EraserOptionButton extends OverlayButton {
    	final EraserOptionPanel panel;
    	public EraserOptionButton(final EraserOptionPanel panel, String name) {
    		super(Resource.instance().getDrawable(name), null,
    				Resource.instance().getDrawable("option-checked"));
    		this.panel = panel;
    		setName(name);
			setTransform(true);
			setOrigin(getPrefWidth()/2, getPrefHeight()/2);
			addListener(new SingleClickListener() {
				@Override
				public void onClicked(InputEvent event, float x, float y) {
					SoundManager.instance().click();
					EraserOptionButton.this.addAction(ClickAnimation.lightPulse(panel.mDeactivator));
				}
			});
			// Forwards only when the change leaves this button checked, so the button being
			// unchecked as another is chosen sends no command.
			addListener(new ChangeListener() {
				@Override public void changed(ChangeEvent event, Actor actor) {
					if( isChecked() ) {
						panel.handleSelectEraserCmd(getName());
					}
				}
			});
    	}
    }

    public static class EraserOptionChooser extends OptionChooser {
		protected EraserOptionChooser(EraserOptionPanel panel) {
			super();
		}
		
		public void addErasers(EraseAllButton...buttons) {
			final EraserOptionBar verticalList = new EraserOptionBar(this, buttons);
			// Spacing and a double left pad come from the bar's default left space, setting this
			// bar apart from the eraser bar.
			float unit = verticalList.defaults().getSpaceLeft();
			mOptionBars.add(verticalList).space(unit).padLeft(2*unit);
		}
		
		public void addErasers(EraserOptionButton...buttons) {
			final EraserOptionBar verticalList = new EraserOptionBar(this, buttons);
			addOptionBar(verticalList);
		}
		
	    public static class EraserOptionBar extends OptionChooser.OptionBar {
			public EraserOptionBar(EraserOptionChooser chooser, Actor... actors) {
				super(1, actors);
			}
	    }
    }

	static class HelpWidget extends WidgetGroup {

		private HelpManager.Help mEraseLayer = HelpManager.makeHelp(HelpManager.ERASER_LAYER, HelpManager.Help.Anchor.SE);
		private HelpManager.Help mEraseAll;
		final EraserOptionPanel panel;

		public HelpWidget(EraserOptionPanel panel) {
			this.panel = panel;
			addActor(mEraseLayer);
			if( Settings.isPortrait() ) {
				addActor(mEraseAll = HelpManager.makeHelp(HelpManager.ERASER_ALL, HelpManager.Help.Anchor.S));
			} else {
				addActor(mEraseAll = HelpManager.makeHelp(HelpManager.ERASER_ALL, HelpManager.Help.Anchor.SW));
			}
		}
		
		@Override public void layout() {
			// Laying out each callout first gives valid preferred widths for the positions below.
			mEraseLayer.layout();
			mEraseAll.layout();
			Vector2 v = new Vector2();
			// Puts the callout's right edge at the button's centre: a button at x=100 and 60 wide
			// with a 200-wide callout gives 100-200+30 = -70, so the right edge lands at 130.
			v.x = panel.mEraseLayerButton.getX() - mEraseLayer.getPrefWidth() + panel.mEraseLayerButton.getPrefWidth()*0.5F;
			v.y = panel.mEraseLayerButton.getY() + panel.mEraseLayerButton.getPrefHeight();
			// Button coordinates are local to its bar, so they are lifted into the panel's space,
			// which holds this widget.
			panel.mEraseLayerButton.getParent().localToAscendantCoordinates(panel, v);
			mEraseLayer.setPosition(v.x, v.y);
			
			if( Settings.isPortrait() ) {
				// Portrait centres the callout over the button (100 + (60-200)/2 = 30); landscape
				// starts its left edge at the button's centre.
				v.x = (panel.mEraseAllButton.getX()) + (panel.mEraseAllButton.getPrefWidth() - mEraseAll.getPrefWidth())*0.5F;
			} else {
				v.x = (panel.mEraseAllButton.getX()) + panel.mEraseAllButton.getPrefWidth()*0.5F;
			}
			v.y = panel.mEraseAllButton.getY() + panel.mEraseAllButton.getPrefHeight();
			panel.mEraseAllButton.getParent().localToAscendantCoordinates(panel, v);
			mEraseAll.setPosition(v.x, v.y);
		}
	}
}
