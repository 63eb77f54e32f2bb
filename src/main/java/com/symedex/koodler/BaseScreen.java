package com.symedex.koodler;

import com.badlogic.gdx.Screen;

/**
 * Base of the app's screens: holds the app. The lifecycle calls do nothing here; hide does not
 * dispose, because each screen disposes itself when hidden.
 */
public abstract class BaseScreen implements Screen {
    Koodler mKoodler;

    public BaseScreen(Koodler koodler) {
        mKoodler = koodler;
    }

    public Koodler getKoodler() {
        return mKoodler;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
    }
}
