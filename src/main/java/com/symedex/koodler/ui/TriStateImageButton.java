/*
 * Image toggle button that adds a semi-active state on top of the checked flag and reports each
 * change to a subclass hook along with the previous state. A capture listener drops touches that
 * arrive within 0.45 s of an accepted one. A second capture listener records the checked flag
 * before the click toggles it. The bubble-phase listeners then map click and change events onto
 * INACTIVE, ACTIVE and SEMI_ACTIVE. Every listener checks mTemporaryDisableListeners, so code can
 * set the checked flag without any listener touching mState.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

abstract class TriStateImageButton extends ImageButton {

	public enum State {
		INACTIVE,
		SEMI_ACTIVE,
		ACTIVE,
	};

	/**
	 * INACTIVE pairs with an unchecked button and the other two states with a checked one, as the
	 * asserts in the query methods require.
	 */
	State mState = State.INACTIVE;
	boolean mJustTouched = false;
	boolean mIsPreviouslyChecked = false;
	boolean mTemporaryDisableListeners = false;

	public TriStateImageButton(Drawable skin) {
		super(skin);

		final Runnable enabler = new Runnable() { public void run() { mJustTouched = false; } };

		// prevent rapid double touches 
		addCaptureListener(new InputListener()
		{
			@Override
			public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
			{
				if (!mTemporaryDisableListeners) {
					if(mJustTouched) {
						event.cancel();
					} else {
						mJustTouched = true;
						// The delayed action clears mJustTouched, so every further touch down is
						// cancelled for 0.45 s after an accepted one.
						addAction(Actions.sequence(Actions.delay(0.45f),  Actions.run(enabler))); 
					}
				}

				return false; // the event should propagate
			}

		});


		addCaptureListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (!mTemporaryDisableListeners) {
					// The capture phase runs before the button's own click handling, so this
					// stores the checked flag as it was before the click.
					mIsPreviouslyChecked = isChecked();
				}
			}
		});


		addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (!mTemporaryDisableListeners) {
					// Only a click on an already checked button switches between semi-active and
					// active; the flag is cleared afterwards so a later click cannot reuse a stale
					// value.
					if (mIsPreviouslyChecked) {
						if (isSemiActive()) {
							State preState = mState;
							mState = State.ACTIVE;
							onChangeToActive(preState);
						} else {
							assert(isActive());
							mState = State.SEMI_ACTIVE;
							onChangeToSemiActive(State.ACTIVE);
						}
						mIsPreviouslyChecked = false;
					}
				}
			}
		});

		addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				if (!mTemporaryDisableListeners) {
					if (isChecked()) {
						mState = State.ACTIVE;
						onChangeToActive(State.INACTIVE);
					} else {
						State preState = mState;
						mState = State.INACTIVE;
						onChangeToInactive(preState);
					}
				}
			}
		});
	}

	public boolean isActive() {
		assert(isChecked());
		return mState == State.ACTIVE;
	}

	public boolean isInactive() {
		assert(!isChecked());
		return mState == State.INACTIVE;
	}

	public boolean isSemiActive() {
		assert(isChecked());
		return mState == State.SEMI_ACTIVE;
	}

	protected abstract void onChangeToActive(State preState);
	protected abstract void onChangeToInactive(State preState);
	protected abstract void onChangeToSemiActive(State preState);

	@Override
	public void setChecked(boolean isChecked) {
		super.setChecked(isChecked);
	}

	/**
	 * From unchecked, setChecked(true) fires the change listener, which sets ACTIVE and calls
	 * onChangeToActive(INACTIVE); the state is then not semi-active, so it becomes SEMI_ACTIVE and
	 * onChangeToSemiActive(ACTIVE) follows.
	 */
	public void setSemiActive() {
		if (!isChecked())
			setChecked(true);

		if (!isSemiActive()) {
			State preState = mState;
			mState = State.SEMI_ACTIVE;
			onChangeToSemiActive(preState);
		}
	}

	/**
	 * With the listeners suppressed, state never passes through ACTIVE, so from unchecked the only
	 * hook called is onChangeToSemiActive(INACTIVE).
	 */
	public void setSemiActiveUIOnly() {
		mTemporaryDisableListeners = true;
		setSemiActive();
		mTemporaryDisableListeners = false;
	}

}
