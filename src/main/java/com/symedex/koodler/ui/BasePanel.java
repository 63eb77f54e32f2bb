package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class BasePanel extends Table {
    protected BasePanel() {
        disableMultiTouch();
    }

    protected BasePanel(Skin skin) {
        super(skin);
        disableMultiTouch();
    }

    private void disableMultiTouch() {
        // Cancel touches from any pointer other than the first one.
        addCaptureListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pointer 0 is the first finger; any other finger is cancelled during capture,
                // before children see it.
                if (pointer > 0) {
                    event.cancel();
                }
                // Returning false leaves the first finger's touch to the children underneath.
                return false;
            }
        });
    }

    // Returns false if there was nothing to deactivate.
    public abstract boolean deactivate();
}
