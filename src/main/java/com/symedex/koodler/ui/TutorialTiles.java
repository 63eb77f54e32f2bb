/*
 * Full-screen dimmed overlay that lays out three tutorial buttons in one row. Tapping a button
 * plays a click sound and starts a pulse animation that is given a runnable; the runnable
 * deactivates UI events and plays the help video whose id the button was built with.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;

public class TutorialTiles extends Table {
	public TutorialTiles() {
		super();
		setFillParent(true);
		
		TutorialButton btnSunflower = new TutorialButton(this, "tutorial-sunflower", "6ulhunAMvc0");
		TutorialButton btnFurry = new TutorialButton(this, "tutorial-furry", "KUdyHdaODrQ");
		TutorialButton btnTouch = new TutorialButton(this, "tutorial-photo-touch", "a3TXY3Fg8p4");
		
		// Cell spacing is 20% of the first button's preferred height, so a 200-high image gives
		// 40.
		defaults().space(btnSunflower.getPrefHeight() * 0.2f);

		add(btnSunflower);
		add(btnFurry);
		add(btnTouch);
		
		setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
		// The white background drawable is tinted by the table color, so it renders black.
		setColor(Color.BLACK);
	}
	
	@Override
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		// The background alpha is scaled to 75%, so whatever lies behind the overlay stays partly
		// visible.
		super.drawBackground(batch, parentAlpha*.75f, x, y);
	}
	

	class TutorialButton extends ImageButton {

		final TutorialTiles tiles;
		public TutorialButton(final TutorialTiles tiles, String skinName, final String videoId) {
			super(Resource.instance().getDrawable(skinName));
						
			this.tiles = tiles;
			
			// Transform and a centered origin let the pulse animation scale the button about its
			// middle.
			setTransform(true);			
			setOrigin(this.getPrefWidth()/2, this.getPrefHeight()/2);
			
			final Runnable clickHandler = new Runnable() {
				@Override
				public void run() {
					Koodler.instance().getMainScreen().getUIStage().uieventDeactivateAll();
					Koodler.instance().playHelpVideo(videoId);
				}
			};
			
			addListener(new SingleClickListener() {				
				@Override
				public void onClicked(InputEvent event, float x, float y) {
					SoundManager.instance().click();
					TutorialButton.this.addAction(ClickAnimation.strongPulse(clickHandler));
				}
			});
		}
	};
	
}
