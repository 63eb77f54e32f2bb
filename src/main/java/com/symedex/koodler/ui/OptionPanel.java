package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A Panel that can be bound to a single Button.
 */
public class OptionPanel extends BasePanel implements Hidable{
    private Button mBoundButton;
    /** The last delayed show; not pooled, so it is never another action once it has ended. */
    private SequenceAction mPendingShow;

    protected OptionPanel() {
        super();
    }

    protected OptionPanel(Skin skin) {
        super(skin);
    }

    /**
     * Deactivate the bound Button.
     */
    @Override
    public boolean deactivate() {
        // Requires a bound button. Returns true only if this call unchecked it.
        boolean deactivated = false;

        if (mBoundButton.isChecked()) {
            mBoundButton.setChecked(false);
            deactivated = true;
        }

        return deactivated;
    }

    public Button getBoundButton() {
        return mBoundButton;
    }

    /**
     * Hide the Panel.
     */
    @Override
    public void hide() {
        // A show still waiting for its delay would make the panel visible after this.
        removeAction(mPendingShow);
        if (this.isVisible()) {
            this.setVisible(false);
        }
    }

    public void setBoundButton(Button button) {
        mBoundButton = button;
    }

    /**
     * Show the Panel.
     */
    @Override
    public void show() {
        show(0.0f);
    }

    /**
     * Show the Panel after a delay in seconds.
     *
     * @param delay delay in seconds before the Panel becomes visible
     */
    protected void show(float delay) {
        // Visibility is set by an action. isVisible stays false until the delay has passed, and a
        // zero delay applies it on the next act.
        if (!this.isVisible()) {
            this.addAction(mPendingShow = new SequenceAction(Actions.delay(delay), Actions.visible(true)));
        }
    }
}
