/*
 * Shows a small draggable panel that holds an expand/contract toggle and, in ad builds outside the
 * trial period, a row or column with a rate button. A drag listener on the panel moves it while
 * keeping its center on the stage. Toggling the Expander sends the new checked state to the
 * CommandHandler, unless the toggle comes from a drag or a multi-tap. The rate button is rebuilt
 * on every resize to match the orientation, and it removes itself once FeatureLock reports the
 * rate feature unlocked.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;

public class ExpanderMiniPanel extends MiniPanel {

	/**
	 * Read by Expander to reject toggles that happen while the panel is being dragged.
	 */
	final DragListener mDragListener;
	private final CommandHandler mCommandHandler;
	/**
	 * Null whenever there is no feedback button to show; layout checks this before positioning it.
	 */
	private Table mFeedbacks;
	
	public ExpanderMiniPanel(CommandHandler handler) {
		mCommandHandler = handler;
		mDragListener = new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// The offsets are measured from the touch-down point, so the panel follows the
				// finger by the distance moved since the press.
				handleDraggingCmd(x - getTouchDownX(), y - getTouchDownY());
			}
		};
		addListener(mDragListener);
		add(new Expander(this));
		// The resize listener is registered only under the same condition, so panels built in
		// other modes never rebuild feedbacks.
		if (Koodler.platform().isAdsVersion() && !Koodler.platform().isInTrialPeriod()) {
			initFeedbacks(Koodler.instance().getWidth() > Koodler.instance().getHeight());
			Koodler.addListener(new Koodler.ResizeListener() {
				@Override
				public void onResize(float width, float height) {
					initFeedbacks(width > height);
				}
			});
		}
	}

	/**
	 * Each coordinate is clamped to [half pref size, stage size minus half pref size]; e.g. stage
	 * width 800 and pref width 100 give x in 50..750, so a drag to x 780 stops at 750.
	 */
	final void handleDraggingCmd(float dx, float dy) {
		Stage stage = getStage();
		float x = getX(), y = getY();
		// Keep the panel center inside the stage bounds
		float maxX = stage.getWidth() - getPrefWidth() * 0.5f, maxY = stage.getHeight() - getPrefHeight() * 0.5f;
		float minX = getPrefWidth() * 0.5f, minY = getPrefHeight() * 0.5f;
		setPosition(Math.min(maxX, Math.max(minX, x + dx)), Math.min(maxY, Math.max(minY, y + dy)));
	}
	
	
	@Override
	public boolean deactivate() {
		return false;
	}
	
	/**
	 * In portrait the feedback table goes above the panel and in landscape to its right, each at
	 * 0.55 of the summed sizes; e.g. pref height 80 and feedback height 60 put it at y = 77.
	 */
	@Override
	public void layout() {
		super.layout();
		Stage stage = getStage();
		// The stage is null before the panel is added, so the layout stops here until then.
		if (mFeedbacks == null || stage == null) return;
		if (stage.getWidth() <= stage.getHeight())
			mFeedbacks.setPosition(0.0f, (getPrefHeight() + mFeedbacks.getPrefHeight()) * 0.55f);
		else
			mFeedbacks.setPosition((getPrefWidth() + mFeedbacks.getPrefWidth()) * 0.55f, 0.0f);
	}

	final void handleExpandCmd(boolean expand) {
		mCommandHandler.uieventExpand(expand);
	}
	
	final void initFeedbacks(boolean landscape) {
		// Removing the previous table first keeps repeated resizes from stacking copies of the
		// buttons.
		if (mFeedbacks != null)
			mFeedbacks.remove();
		mFeedbacks = new Table();
		// Buttons
		Button rateus = new RateUs(this);
		mFeedbacks.defaults().space(rateus.getPrefWidth() * 0.5f);
		if (landscape) {
			// Release -1 means any stored unlock of -1 or more already counts as unlocked, so the
			// button is added only while the rate feature has never been unlocked.
			if (FeatureLock.isFeatureLocked(FeatureLock.FEATURE_RATE, -1, 0))
				mFeedbacks.add(rateus);
		} else  {
			if (FeatureLock.isFeatureLocked(FeatureLock.FEATURE_RATE, -1, 0)) {
				// Portrait starts a new row so the buttons stack; landscape keeps them in one row.
				mFeedbacks.row();
				mFeedbacks.add(rateus);
			}
		}

		// An empty table is dropped instead of attached, which leaves mFeedbacks null for layout.
		if (mFeedbacks.getChildren().size > 0) {
			addActor(mFeedbacks);
		} else {
			mFeedbacks = null;
		}
	}
	
	abstract class FeedbackButton extends ImageButton {

		public FeedbackButton(ExpanderMiniPanel panel, String image, final int feature) {
			super(Resource.instance().getDrawable(image));
			// This listener lives in FeatureLock's static list, and it removes the button once its
			// own feature unlocks.
			FeatureLock.addUnlockListener(new FeatureLock.UnlockListener() {
				@Override
				public void onUnlocked(int unlockedFeature) {
					if (unlockedFeature == feature)
						FeedbackButton.this.remove();
				}
			});
			addListener(new SingleClickListener() {
				@Override
				public void onClicked(InputEvent event, float x, float y) {
					FeedbackButton.this.onClicked();
				}
			});
			// Transform is needed for the 1.25 scale to render, and the origin set at the center
			// makes the scaling grow evenly around the button's middle.
			setTransform(true);
			setOrigin(getPrefWidth() * 0.5f, getPrefHeight() * 0.5f);
			setScale(1.25f);
		}

		protected abstract void onClicked();
		
	}
	
	class RateUs extends FeedbackButton {

		public RateUs(ExpanderMiniPanel panel) {
			super(panel, "featurelock-rate", FeatureLock.FEATURE_RATE);
		}
		
		@Override
		protected void onClicked() {
			Koodler.onRateKoodler(FeatureLock.FEATURE_RATE);
		}
		
	}
	
	class Expander extends ImageButton {

		public Expander(final ExpanderMiniPanel panel) {
			super(Resource.instance().getDrawable("expander"),
					null,
					Resource.instance().getDrawable("contractor"));
			// The first listener is the ClickListener that Button installs itself; its tap count
			// is used to spot double taps.
			final ClickListener listener = (ClickListener) getListeners().first();
			addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Cancelling the ChangeEvent makes Button undo the checked toggle, so a drag
					// or double tap leaves the expand state unchanged.
					if (panel.mDragListener.isDragging() || listener.getTapCount() > 1)
						event.cancel();
					else {
						SoundManager.instance().click(SoundManager.SoundType.LONG_CLICK);
						panel.handleExpandCmd(Expander.this.isChecked());						
					}
				}
			});
		}
		
	}
	
}
